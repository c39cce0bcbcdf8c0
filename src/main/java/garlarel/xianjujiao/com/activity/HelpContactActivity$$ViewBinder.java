package garlarel.xianjujiao.com.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import butterknife.ButterKnife;

import com.classic.common.MultipleStatusView;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import garlarel.xianjujiao.com.R;

public class HelpContactActivity$$ViewBinder<T extends garlarel.xianjujiao.com.activity.HelpContactActivity>
  implements ButterKnife.ViewBinder<T>
{
  public void bind(ButterKnife.Finder finder, T target, Object source)
  {
    target.webView = ((WebView)finder.castView((View)finder.findRequiredView(source, R.id.content_view, "field 'webView'"), R.id.content_view, "field 'webView'"));
    target.toolbar = ((Toolbar)finder.castView((View)finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'"));
    target.progressBar = ((SmoothProgressBar)finder.castView((View)finder.findRequiredView(source, R.id.web_progress, "field 'smoothProgressBar'"), R.id.web_progress, "field 'smoothProgressBar'"));
    target.collectionButton = ((ImageButton)finder.castView((View)finder.findRequiredView(source, R.id.ib_collection, "field 'ibCollection2'"), R.id.ib_collection, "field 'ibCollection2'"));
    target.shareButton = ((ImageButton)finder.castView((View)finder.findRequiredView(source, R.id.ib_share, "field 'ibShare'"), R.id.ib_share, "field 'ibShare'"));
    target.statusView = ((MultipleStatusView)finder.castView((View)finder.findRequiredView(source, R.id.detail_msv, "field 'multipleStatusView'"), R.id.detail_msv, "field 'multipleStatusView'"));
  }
  
  /**
   * Nulls every bound field so the activity holds no view references after unbinding.
   */
  public void unbind(T target)
  {
    target.webView = null;
    target.toolbar = null;
    target.progressBar = null;
    target.collectionButton = null;
    target.shareButton = null;
    target.statusView = null;
  }
}

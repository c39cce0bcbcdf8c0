/*
 * Assigns HelpContactActivity's six annotated view fields from the source by id, with no click
 * handlers; unbind sets all six back to null. Each description string names the field reported
 * when findRequiredView cannot find its id.
 */
package garlarel.xianjujiao.com.activity;

import butterknife.ButterKnife;

import garlarel.xianjujiao.com.R;

public class HelpContactActivity$$ViewBinder<T extends garlarel.xianjujiao.com.activity.HelpContactActivity>
  implements ButterKnife.ViewBinder<T>
{
  public void bind(ButterKnife.Finder finder, T target, Object source)
  {
    // These ids come from the word news detail layout that HelpContactActivity inflates.
    target.webView = finder.castView(finder.findRequiredView(source, R.id.content_view, "field 'webView'"), R.id.content_view, "field 'webView'");
    target.toolbar = finder.castView(finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'");
    target.progressBar = finder.castView(finder.findRequiredView(source, R.id.web_progress, "field 'smoothProgressBar'"), R.id.web_progress, "field 'smoothProgressBar'");
    target.collectionButton = finder.castView(finder.findRequiredView(source, R.id.ib_collection, "field 'ibCollection2'"), R.id.ib_collection, "field 'ibCollection2'");
    target.shareButton = finder.castView(finder.findRequiredView(source, R.id.ib_share, "field 'ibShare'"), R.id.ib_share, "field 'ibShare'");
    target.statusView = finder.castView(finder.findRequiredView(source, R.id.detail_msv, "field 'multipleStatusView'"), R.id.detail_msv, "field 'multipleStatusView'");
  }
  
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

/*
 * Connects InviteFriendActivity's layout views to its fields and its share button to share(), for
 * a ButterKnife.bind call on the activity. bind looks up each required view id in the source,
 * casts it to the field's type and assigns it; the quoted description strings only label the
 * lookup in the error raised when a view is missing. unbind clears the five view fields again.
 */
package garlarel.xianjujiao.com.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import garlarel.xianjujiao.com.R;

public class InviteFriendActivity$$ViewBinder<T extends InviteFriendActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.content_view, "field 'webView'");
    target.webView = finder.castView(view, R.id.content_view, "field 'webView'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.web_progress, "field 'smoothProgressBar'");
    target.webProgress = finder.castView(view, R.id.web_progress, "field 'smoothProgressBar'");
    view = finder.findRequiredView(source, R.id.ib_collection, "field 'ibCollection2'");
    target.collectionButton = finder.castView(view, R.id.ib_collection, "field 'ibCollection2'");
    view = finder.findRequiredView(source, R.id.detail_msv, "field 'multipleStatusView'");
    target.multipleStatusView = finder.castView(view, R.id.detail_msv, "field 'multipleStatusView'");
    view = finder.findRequiredView(source, R.id.ib_share, "method 'share'");
    // The share click goes through a debouncing listener, so taps arriving in quick succession do
    // not each call share().
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.share();
      }
    });
  }

  @Override public void unbind(T target) {
    target.webView = null;
    target.toolbar = null;
    target.webProgress = null;
    target.collectionButton = null;
    target.multipleStatusView = null;
  }
}

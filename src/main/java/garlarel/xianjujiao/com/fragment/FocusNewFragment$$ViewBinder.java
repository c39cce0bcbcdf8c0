/*
 * Generated ButterKnife binder that fills the two annotated view fields of FocusNewFragment from
 * the inflated layout by id and clears them again on unbind.
 */
package garlarel.xianjujiao.com.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.classic.common.MultipleStatusView;

import garlarel.xianjujiao.com.R;
import garlarel.xianjujiao.com.view.PullToRefreshView;

public class FocusNewFragment$$ViewBinder<T extends FocusNewFragment> implements ButterKnife.ViewBinder<T> {

  /**
   * Each view is looked up as required, so binding fails with the given description if the id is
   * absent; the cast then assigns it to the fragment's package-visible field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.focus_msv, "field 'multiplestatusview'");
    target.multipleStatusView = finder.castView(view, R.id.focus_msv, "field 'multiplestatusview'");
    view = finder.findRequiredView(source, R.id.pull_to_refresh, "field 'pull_to_refresh'");
    target.pullToRefreshView = finder.castView(view, R.id.pull_to_refresh, "field 'pull_to_refresh'");
  }

  /**
   * Nulls both bound fields so the fragment stops referencing the old view tree.
   */
  @Override public void unbind(T target) {
    target.multipleStatusView = null;
    target.pullToRefreshView = null;
  }
}

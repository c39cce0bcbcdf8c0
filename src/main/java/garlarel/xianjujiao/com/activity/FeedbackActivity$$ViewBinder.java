/*
 * Binds FeedbackActivity's six annotated fields to views found in the source and attaches click
 * handlers for upload and clear; unbind clears the same six fields. The description string passed
 * to each lookup names the field reported if that id is missing from the layout.
 */
package garlarel.xianjujiao.com.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import garlarel.xianjujiao.com.R;

public class FeedbackActivity$$ViewBinder<T extends garlarel.xianjujiao.com.activity.FeedbackActivity>
  implements ButterKnife.ViewBinder<T>
{
  public void bind(ButterKnife.Finder finder, final T target, Object source)
  {
    target.wordCountView = finder.castView(finder.findRequiredView(source, R.id.tv_count, "field 'tvCount'"), R.id.tv_count, "field 'tvCount'");
    // A single lookup serves both the upload field and its click listener, which forwards to
    // uploadFeedback.
    View view = finder.findRequiredView(source, R.id.tv_upload, "field 'tvUpload' and method 'uploadFeedback'");
    target.uploadView = finder.castView(view, R.id.tv_upload, "field 'tvUpload'");
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View clickedView)
      {
        target.uploadFeedback();
      }
    });
    // view is reused for the clear button, which forwards its clicks to clearContent.
    view = finder.findRequiredView(source, R.id.tv_clear, "field 'tvClear' and method 'clearContent'");
    target.clearView = finder.castView(view, R.id.tv_clear, "field 'tvClear'");
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View clickedView)
      {
        target.clearContent();
      }
    });
    target.feedbackInput = finder.castView(finder.findRequiredView(source, R.id.et_feedback, "field 'etFeedback'"), R.id.et_feedback, "field 'etFeedback'");
    target.backButton = finder.castView(finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'"), R.id.iv_back, "field 'iv_back'");
    target.titleView = finder.castView(finder.findRequiredView(source, R.id.title, "field 'title'"), R.id.title, "field 'title'");
  }
  
  /**
   * Drops the view references held by the activity; the listeners set in bind stay on the views.
   */
  public void unbind(T target)
  {
    target.wordCountView = null;
    target.uploadView = null;
    target.clearView = null;
    target.feedbackInput = null;
    target.backButton = null;
    target.titleView = null;
  }
}

package com.alnonia.tracker;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;

final class ActivityTracker implements Application.ActivityLifecycleCallbacks {

  @Override
  public void onActivityResumed(final Activity activity) {
    final AlnoniaWebDissector tracker = AlnoniaWebDissector.getInstance();
    try {
      long now = System.currentTimeMillis();
      boolean newSession = now - tracker.lastHeartbeatTime > tracker.sessionTime;
      tracker.lastHeartbeatTime = now;
      Uri data = activity.getIntent() == null ? null : activity.getIntent().getData();
      String origin = data == null ? null : data.toString();
      String url = tracker.getActivityUrl(activity);
      if (newSession) {
        tracker.trackLaunch(url, origin);
      }
      tracker.pageViewId = EventSender.generateId();
      tracker.sendPageView(url, tracker.pageViewId, origin, null, newSession);
    } catch (Exception e) {
      tracker.sendError("activity", e);
    }
    tracker.gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
      @Override
      public boolean onSingleTapUp(MotionEvent e) {
        tracker.trackMouseEvent(e, activity, "singeltap");
        return true;
      }

      @Override
      public void onLongPress(MotionEvent e) {
        tracker.trackMouseEvent(e, activity, "longpresstap");
      }
    });
  }

  @Override
  public void onActivityPaused(Activity activity) {
    AlnoniaWebDissector.getInstance().lastHeartbeatTime = System.currentTimeMillis();
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
  }

  @Override
  public void onActivityStarted(Activity activity) {
  }

  @Override
  public void onActivityStopped(Activity activity) {
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
  }

  @Override
  public void onActivityDestroyed(Activity activity) {
  }
}

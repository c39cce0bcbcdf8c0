package com.alnonia.tracker;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

final class CrashHandler implements Thread.UncaughtExceptionHandler {
  private final Thread.UncaughtExceptionHandler previous;

  CrashHandler() {
    previous = Thread.getDefaultUncaughtExceptionHandler();
    Thread.setDefaultUncaughtExceptionHandler(this);
  }

  @Override
  public void uncaughtException(Thread thread, Throwable throwable) {
    AlnoniaWebDissector tracker = AlnoniaWebDissector.getInstance();
    try {
      tracker.sendException(tracker.currentActivityUrl, throwable, 0);
      // the hit goes out before the process ends
      EventSender.executor.submit(new Callable<Void>() {
        @Override
        public Void call() {
          return null;
        }
      }).get(5, TimeUnit.SECONDS);
    } catch (Exception e) {
      tracker.sendError("crash", e);
    }
    if (previous != null) {
      previous.uncaughtException(thread, throwable);
    }
  }
}

package com.alnonia.tracker;

final class ErrorReporter {
  private final EventSender sender = new EventSender();

  ErrorReporter(String url, boolean debug) {
    sender.urls = new String[] {url};
    sender.debug = debug;
  }

  void report(String query, Long time) {
    sender.send(query, time);
  }
}

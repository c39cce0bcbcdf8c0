package com.alnonia.videotracker.util;

import com.alnonia.videotracker.debug.TrackerLog;

/**
 * SDK内部的错误，写入日志
 */
public class SDKErrorReporter {

	private static SDKErrorReporter _instance = new SDKErrorReporter();

	public static SDKErrorReporter getInstance() {
		return _instance;
	}

	public void Report(String message) {
		TrackerLog.e("Error", "SDK error: " + message);
	}
}

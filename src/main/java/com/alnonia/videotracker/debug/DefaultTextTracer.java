package com.alnonia.videotracker.debug;

import android.util.Log;

/**
 * 默认的日志输出：android.util.Log
 */
public class DefaultTextTracer implements ITextTracer {

	public void e(String tag, String logInfo) {
		Log.e(tag, logInfo);
	}

	public void d(String tag, String logInfo) {
		Log.d(tag, logInfo);
	}

	public void i(String tag, String logInfo) {
		Log.i(tag, logInfo);
	}

	public void v(String tag, String logInfo) {
		Log.v(tag, logInfo);
	}

	public void w(String tag, String logInfo) {
		Log.w(tag, logInfo);
	}

	public void e(String tag, String logInfo, Exception ex) {
		Log.e(tag, logInfo, ex);
	}
}

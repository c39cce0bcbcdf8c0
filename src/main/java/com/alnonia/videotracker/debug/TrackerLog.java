/*
 * Routes log messages to a replaceable text tracer, filtered by a global level and prefixed with a
 * timestamp. Each method drops the message when logLevel is above its own level constant. It also
 * skips the message when the tracer or the message is null, and otherwise forwards "[yyyy-MM-dd
 * HH:mm:ss]" followed by the message. Errors thrown by the tracer are caught and written to the
 * Android log under the tag Alnonia instead.
 */
package com.alnonia.videotracker.debug;

import android.annotation.SuppressLint;
import android.util.Log;

import com.alnonia.videotracker.util.SDKErrorReporter;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TrackerLog {
	@SuppressLint("SimpleDateFormat")
	static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	/**
	 * The levels are ordered by value, not by declaration: VERBOSE 0, DEBUG 1, INFO 2, WARNNING 3,
	 * ERROR 4, NONE 10.
	 */
	public static final int VERBOSE = 0;
	
	public static final int INFO = 2;
	
	public static final int DEBUG = 1;
	
	public static final int WARNNING = 3;
	
	public static final int ERROR = 4;
	
	public static final int NONE = 10;
	
	/**
	 * A message passes when its level is at least logLevel; logLevel INFO (2) drops d and v but
	 * keeps i, w and e, and NONE drops everything.
	 */
	public static int logLevel = VERBOSE;
	
	/**
	 * Replaced by setTracker; setting it to null makes every method output nothing.
	 */
	private static ITextTracer _defaultInstance = new DefaultTextTracer();
	
	public static void setTracker(ITextTracer tracer){
		try {
			_defaultInstance = tracer;
		} catch (Exception e) {
			SDKErrorReporter.getInstance().Report(e.getMessage());
		}
	}
	
	public static void e(String tag, String logInfo){
		// ERROR is the highest message level, so only a logLevel above 4, such as NONE, suppresses
		// errors.
		if (logLevel > ERROR ) {
			return;
		}

		try {
			if (_defaultInstance != null && logInfo != null) {
				Date curDate = new Date();
				String cur = dateFormat.format(curDate);
				_defaultInstance.e(tag, "[" + cur + "]" + logInfo);
			}
		} catch (Exception ex) {
			// Failures inside the tracer never propagate to the caller.
			Log.e("Alnonia", "TextTracer.write error : " + ex.getMessage(), ex);
		}
	}
	
	public static void d(String tag, String logInfo){
		if (logLevel > DEBUG ) {
			return;
		}

		try {
			if (_defaultInstance != null && logInfo != null) {
				Date curDate = new Date();
				String cur = dateFormat.format(curDate);
				_defaultInstance.d(tag, "[" + cur + "]" + logInfo);
			}
		} catch (Exception ex) {
			Log.e("Alnonia", "TextTracer.write error : " + ex.getMessage(), ex);
		}
	}

	public static void i(String tag, String logInfo){
		if (logLevel > INFO ) {
			return;
		}

		try {
			if (_defaultInstance != null && logInfo != null) {
				Date curDate = new Date();
				String cur = dateFormat.format(curDate);
				_defaultInstance.i(tag, "[" + cur + "]" + logInfo);
			}
		} catch (Exception ex) {
			Log.e("Alnonia", "TextTracer.write error : " + ex.getMessage(), ex);
		}
	}

	public static void v(String tag, String logInfo){
		if (logLevel > VERBOSE ) {
			return;
		}

		try {
			if (_defaultInstance != null && logInfo != null) {
				Date curDate = new Date();
				String cur = dateFormat.format(curDate);
				_defaultInstance.v(tag, "[" + cur + "]" + logInfo);
			}
		} catch (Exception ex) {
			Log.e("Alnonia", "TextTracer.write error : " + ex.getMessage(), ex);
		}
	}

	public static void w(String tag, String logInfo){
		if (logLevel > WARNNING ) {
			return;
		}
		
		try {
			if (_defaultInstance != null && logInfo != null) {
				Date curDate = new Date();
				String cur = dateFormat.format(curDate);
				_defaultInstance.w(tag, "[" + cur + "]" + logInfo);
			}
		} catch (Exception ex) {
			Log.e("Alnonia", "TextTracer.write error : " + ex.getMessage(), ex);
		}
	}
	
	/**
	 * Behaves like the two-argument e, but also hands the exception to the tracer's three-argument
	 * e.
	 */
	public static void e(String tag, String logInfo , Exception ex){
		if (logLevel > ERROR ) {
			return;
		}

		try {
			if (_defaultInstance != null && logInfo != null) {
				Date curDate = new Date();
				String cur = dateFormat.format(curDate);
				_defaultInstance.e(tag, "[" + cur + "]" + logInfo, ex);
			}
		} catch (Exception e) {
			Log.e("Alnonia", "TextTracer.write error : " + e.getMessage(), e);
		}
	}
}

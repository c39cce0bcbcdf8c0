package com.alnonia.videotracker.debug;

public interface ITextTracer {
	void e(String tag, String logInfo);

	void d(String tag, String logInfo);

	void i(String tag, String logInfo);

	void v(String tag, String logInfo);

	void w(String tag, String logInfo);

	void e(String tag, String logInfo, Exception ex);
}

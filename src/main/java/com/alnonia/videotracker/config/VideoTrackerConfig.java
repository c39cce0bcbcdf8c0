package com.alnonia.videotracker.config;

public class VideoTrackerConfig {

	private static final String VERSION = "1.0.0";

	// 最近卡顿、流畅度所统计的分钟数
	private static final int RECENT_LENGTH = 5;

	// 播放中数据发送间隔(秒)
	private static long _dataSendInterval = 30;

	public static String getVersion() {
		return VERSION;
	}

	public static int getRecentLength() {
		return RECENT_LENGTH;
	}

	public static long getDataSendInterval() {
		return _dataSendInterval;
	}

	public static void setDataSendInterval(long seconds) {
		_dataSendInterval = seconds;
	}
}

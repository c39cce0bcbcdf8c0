package com.alnonia.videotracker.core;

/**
 * 视频的一秒及其被浏览的次数
 */
class ClipView {

	private int _viewCount = 0;

	public int getViewCount() {
		return _viewCount;
	}

	void addView() {
		_viewCount++;
	}
}

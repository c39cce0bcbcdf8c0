package com.alnonia.videotracker.core;

/**
 * 判断播放是否跳出(观看过少)
 */
class BounceInfoProvider {

	// 观看少于该秒数为跳出
	private static final int BOUNCE_SECONDS = 5;

	public Boolean getVodVideoIsBounce(ClipView[] clipViews, float playingTime) {
		int viewedSeconds = 0;
		if (clipViews != null) {
			for (ClipView clipView : clipViews) {
				if (clipView.getViewCount() > 0)
					viewedSeconds++;
			}
		}
		return viewedSeconds < BOUNCE_SECONDS && playingTime < BOUNCE_SECONDS;
	}

	public Boolean getLiveVideoIsBounce(float playingTime) {
		return playingTime < BOUNCE_SECONDS;
	}

	public Boolean getShiftVideoIsBounce(float playingTime) {
		return playingTime < BOUNCE_SECONDS;
	}
}

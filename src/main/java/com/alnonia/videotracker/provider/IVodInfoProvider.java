package com.alnonia.videotracker.provider;

public interface IVodInfoProvider extends IInfoProvider {
	/**
	 * 当前播放位置(秒)
	 */
	double getPosition();
}

package com.alnonia.videotracker.provider;

/**
 * 播放器向统计提供的信息
 */
public interface IInfoProvider {
	double getFramesPerSecond();

	double getBitrate();
}

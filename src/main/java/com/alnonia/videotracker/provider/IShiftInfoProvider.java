package com.alnonia.videotracker.provider;

import java.util.Date;

public interface IShiftInfoProvider extends IInfoProvider {
	/**
	 * 当前播放到的时刻
	 */
	Date getPosition();
}

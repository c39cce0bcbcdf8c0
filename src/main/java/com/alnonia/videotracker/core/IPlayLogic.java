package com.alnonia.videotracker.core;

import com.alnonia.videotracker.provider.IInfoProvider;

import java.util.Date;

/**
 * 数据发送逻辑(SendTimerLogic)所见的播放逻辑
 */
public interface IPlayLogic {
	EventListenerManager getPlayLogicEventListenerManager();

	GeneralStatisticsVideoResult getVideoResult();

	boolean getIsEnd();

	boolean getIsSuccessfullyEnd();

	String getPlayCmd();

	IInfoProvider getInfoProvider();

	Date getPlayerCreateTime();

	void setPlayerCreateTime(Date time);

	String getOldVideoState();

	// 1 可见，0 不可见
	int getVisibility();

	int getPlayedCount();
}

package com.alnonia.videotracker.core;

import java.util.Date;

/**
 * 缓冲即一次卡顿：记录其开始时间和时长(秒)
 */
class BufferingVideoStateHandler extends VideoStateHandler {

	private Date _beginTime = null;

	public BufferingVideoStateHandler(PlayLogic playLogic) {
		super(playLogic);
	}

	@Override
	public void beginHandle(String oldState) {
		super.beginHandle(oldState);
		_beginTime = new Date();
		playLogic.getVideoResult().stickStartTimeList.add(_beginTime);
	}

	@Override
	public void endHandle(String newState) {
		super.endHandle(newState);
		playLogic.getVideoResult().stickList.add((new Date().getTime() - _beginTime.getTime()) / 1000.0);
	}

}

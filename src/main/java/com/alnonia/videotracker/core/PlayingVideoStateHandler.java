package com.alnonia.videotracker.core;

import com.alnonia.videotracker.entity.MetaInfo;
import com.alnonia.videotracker.provider.IInfoProvider;
import com.alnonia.videotracker.provider.IShiftInfoProvider;
import com.alnonia.videotracker.provider.IVodInfoProvider;

import java.util.Date;

/**
 * 播放中：累计播放时长、浏览过的秒(由播放位置得出)、码率及帧率
 */
class PlayingVideoStateHandler extends VideoStateHandler {

	private double _beginPosition = -1;

	public PlayingVideoStateHandler(PlayLogic playLogic) {
		super(playLogic);
	}

	@Override
	public void beginHandle(String oldState) {
		super.beginHandle(oldState);
		GeneralStatisticsVideoResult result = playLogic.getVideoResult();
		if ("stopped".equals(oldState) || playLogic.getPlayedCount() == 0)
			result.playedCount = ++playLogic.playedCount;
		_beginPosition = getPosition();
		result.playingStartTime = new Date();
	}

	@Override
	public void endHandle(String newState) {
		super.endHandle(newState);
		GeneralStatisticsVideoResult result = playLogic.getVideoResult();
		long played = new Date().getTime() - result.playingStartTime.getTime();
		result.playingTime += played / 1000f;
		result.playingStartTime = null;

		double endPosition = getPosition();
		if (_beginPosition >= 0 && endPosition > _beginPosition)
			result.addViews(_beginPosition, endPosition);

		IInfoProvider provider = playLogic.getInfoProvider();
		MetaInfo meta = result.getMetaData();
		double bitrate = provider == null ? 0 : provider.getBitrate();
		if (bitrate <= 0 && meta != null)
			bitrate = meta.getBitrateKbps();
		Double bitrateTime = result.allBitrates.get((int) bitrate);
		result.allBitrates.put((int) bitrate, (bitrateTime == null ? 0 : bitrateTime) + played);
		double framerate = provider == null ? 0 : provider.getFramesPerSecond();
		if (framerate <= 0 && meta != null)
			framerate = meta.getFramesPerSecond();
		if (framerate > 0)
			result.framerates.add(framerate);
	}

	// 播放位置(秒)，不知道时为-1
	private double getPosition() {
		IInfoProvider provider = playLogic.getInfoProvider();
		if (provider instanceof IVodInfoProvider)
			return ((IVodInfoProvider) provider).getPosition();
		if (provider instanceof IShiftInfoProvider && ((IShiftInfoProvider) provider).getPosition() != null)
			return ((IShiftInfoProvider) provider).getPosition().getTime() / 1000.0;
		return -1;
	}

}

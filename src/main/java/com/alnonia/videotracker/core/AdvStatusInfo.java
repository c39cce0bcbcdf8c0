package com.alnonia.videotracker.core;

import com.alnonia.videotracker.entity.VideoInfo;

/**
 * 播放所带广告的状态
 */
public class AdvStatusInfo {
	public String advPlayID = null;
	public VideoInfo videoInfo = null;
	public Boolean isFinished = false;
}

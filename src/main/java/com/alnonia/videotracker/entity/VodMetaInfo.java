package com.alnonia.videotracker.entity;

public class VodMetaInfo extends MetaInfo {
	/**
	 * 视频时长(秒)
	 */
	public double videoDuration = 0;
}

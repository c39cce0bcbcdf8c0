/*
 * Mutable holder for a video's stream bitrate in Kbps, its frame rate and whether the bitrate can
 * vary. Both numbers start at 0 and the flag starts true until a setter changes them.
 */
package com.alnonia.videotracker.entity;

public class MetaInfo {

	private int _bitRateKbps = 0;

	/**
	 * Boxed Boolean, so setIsBitrateChangeable accepts null, and getIsBitrateChangeable then
	 * returns null.
	 */
	private Boolean _isBitrateChangeable = true;

    /// <summary>
    /// 视频码流是否可变
    /// </summary>
	public Boolean getIsBitrateChangeable() {
		return _isBitrateChangeable;
	}
	public void setIsBitrateChangeable(Boolean value){
        _isBitrateChangeable=value;
    }
	
	public void setBitrateKbps(int value){
        _bitRateKbps=value;
    }

    /// <summary>
    /// 视频码流。KBps。
    /// 0 表示不知道。
    /// </summary>
	public  int getBitrateKbps(){
        return _bitRateKbps;
    }

	
	/// <summary>
    /// 视频帧率信息。
    /// </summary>
    private int _framesPerSecond = 0;
    public int getFramesPerSecond()
	{	
		return _framesPerSecond;
	}
	
	public void setFramesPerSecond(int value)
	{	
		_framesPerSecond = value;
	}
}

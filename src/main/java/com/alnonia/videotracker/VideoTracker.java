package com.alnonia.videotracker;

import android.content.Context;

import com.alnonia.videotracker.core.Config;
import com.alnonia.videotracker.play.Play;

import java.util.HashMap;

/**
 * 视频统计的入口：每对数据档(VD, SD)一个实例，记录正在进行的播放。
 */
public class VideoTracker {

	private static HashMap<String, VideoTracker> _trackers = new HashMap<String, VideoTracker>();

	/**
	 * 每次发送数据前收到该播放的统计数字
	 */
	public static OnLogPost onLogPost = null;

	public interface OnLogPost {
		void log(String logInfo);
	}

	private String _vdProfileID = null;
	private String _sdProfileID = null;
	private HashMap<String, Play> _plays = new HashMap<String, Play>();

	private VideoTracker(String vdProfileID, String sdProfileID) {
		_vdProfileID = vdProfileID;
		_sdProfileID = sdProfileID;
	}

	public static synchronized VideoTracker getInstance(String vdProfileID, String sdProfileID, Context context) {
		Config.getInstance().setContext(context.getApplicationContext());
		Config.getInstance().setProfileId(vdProfileID != null ? vdProfileID : sdProfileID);
		String key = vdProfileID + "|" + sdProfileID;
		VideoTracker tracker = _trackers.get(key);
		if (tracker == null) {
			tracker = new VideoTracker(vdProfileID, sdProfileID);
			_trackers.put(key, tracker);
		}
		return tracker;
	}

	public String getVdProfileID() {
		return _vdProfileID;
	}

	public String getSdProfileID() {
		return _sdProfileID;
	}

	public synchronized void addPlay(String playID, Play play) {
		_plays.put(playID, play);
	}

	/**
	 * 播放结束：不再记录该播放；广告播放的结束告知其父播放
	 */
	public void notifyPlayEnd(String playID, String parentPlayID, Boolean isV33) {
		Play parent;
		synchronized (this) {
			_plays.remove(playID);
			parent = parentPlayID == null ? null : _plays.get(parentPlayID);
		}
		if (parent != null)
			parent.notifyChildPlayEnd(playID, isV33);
	}
}

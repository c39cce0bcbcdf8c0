package com.alnonia.videotracker.core;

import android.content.Context;
import android.os.Build;

import com.alnonia.videotracker.entity.ActionInfo;
import com.alnonia.videotracker.entity.MetaInfo;
import com.alnonia.videotracker.entity.VideoInfo;
import com.alnonia.videotracker.entity.VodMetaInfo;
import com.alnonia.videotracker.store.CookieStore;
import com.alnonia.videotracker.util.UniqueIDGenerator;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * 一次播放的统计数字
 */
class GeneralStatisticsVideoResult {

	public VideoInfo vidInfo = null;
	public int serialNumber = 0;
	// 0 加载成功，1 加载失败，-1 尚不知道
	public int isPlayFailed = -1;
	public double currentBitrateKbps = 0;
	public int totalPlayTime = 0;
	public int recentPlayingTime = 0;
	public boolean isBounce = false;
	public int clientTimeZone = TimeZoneProvider.getTimeZone();
	public String geography = "-";
	public int playedCount = 0;
	public String platform = "android";
	public String os = "Android " + Build.VERSION.RELEASE;
	public String browser = "-";
	public String hostingPageTitle = "-";
	public String hostingPageUrl = "-";
	public String hostingPageOriginalUrl = "-";
	public int clipViewBegin = 0;
	public ArrayList<AdvStatusInfo> ownedAdvs = new ArrayList<AdvStatusInfo>();

	private String _playID;
	private String _parentPlayID;
	private String _vdProfileID;
	private String _sdProfileID;
	private String _cmd;
	private String _cookieID;
	String userID = null;
	private MetaInfo _metaData = null;

	int loadingTime = 0;// 毫秒
	float playingTime = 0;// 秒，不含正在进行的一段
	Date playingStartTime = null;
	ArrayList<Double> stickList = new ArrayList<Double>();
	ArrayList<Date> stickStartTimeList = new ArrayList<Date>();
	private ArrayList<ClipView> _clipViews = new ArrayList<ClipView>();
	HashMap<Integer, Double> allBitrates = new HashMap<Integer, Double>();// 码率 -> 毫秒
	ArrayList<Double> framerates = new ArrayList<Double>();
	private ArrayList<ActionInfo> _userActions = new ArrayList<ActionInfo>();
	private HashMap<String, Integer> _errors = new HashMap<String, Integer>();

	public GeneralStatisticsVideoResult(String playID, String parentPlayID, String vdProfileID, String sdProfileID,
			VideoInfo videoInfo, String cmd, Context context) {
		_playID = playID;
		_parentPlayID = parentPlayID;
		_vdProfileID = vdProfileID;
		_sdProfileID = sdProfileID;
		vidInfo = videoInfo;
		_cmd = cmd;
		CookieStore store = CookieStore.getInstance("cookieStore", context);
		_cookieID = store.getValue("_GVD_TRACKER_CookieID");
		if (_cookieID == null) {
			_cookieID = UniqueIDGenerator.Generate();
			store.addOrSetValue("_GVD_TRACKER_CookieID", _cookieID);
		}
	}

	public String getCmd() {
		return _cmd;
	}

	public String getVdProfileID() {
		return _vdProfileID;
	}

	public String getSdProfileID() {
		return _sdProfileID;
	}

	public String getCookieID() {
		return _cookieID;
	}

	public String getUserID() {
		return userID;
	}

	public String getPlayID() {
		return _playID;
	}

	public void setPlayID(String playID) {
		_playID = playID;
	}

	public String getParentPlayID() {
		return _parentPlayID;
	}

	public MetaInfo getMetaData() {
		return _metaData;
	}

	void setMetaData(MetaInfo metaData) {
		_metaData = metaData;
	}

	public int getLoadingTime() {
		return loadingTime;
	}

	public float getPlayingTime() {
		Date start = playingStartTime;
		return playingTime + (start == null ? 0 : (new Date().getTime() - start.getTime()) / 1000f);
	}

	public int getStickTimes() {
		return FluencyInfoProvider.getStickTimes(stickList);
	}

	public double getTotalStickDuration() {
		return FluencyInfoProvider.getTotalStickDuration(stickList);
	}

	public int getFluency() {
		return FluencyInfoProvider.getFluency(stickList, getPlayingTime());
	}

	public int getRecentStickTimes(int minuteRange) {
		return FluencyInfoProvider.getRecentStickTimes(stickStartTimeList, minuteRange);
	}

	public int getRecentMinuteStickTimes(int minuteRange) {
		return FluencyInfoProvider.getRecentMinuteStickTimes(stickStartTimeList, minuteRange);
	}

	public double getRecentStickDuration(int recentStickTimes) {
		return FluencyInfoProvider.getRecentTotalStickDuration(stickList, recentStickTimes);
	}

	public int getRecentFluency(int minuteRange) {
		return FluencyInfoProvider.getRecentFluency(stickList, getRecentStickTimes(minuteRange),
				Math.min(getPlayingTime(), minuteRange * 60));
	}

	public HashMap<Integer, Double> getAllBitrates() {
		return allBitrates;
	}

	public double getAverageFramerate() {
		double total = 0;
		for (Double framerate : framerates)
			total += framerate;
		return framerates.isEmpty() ? 0 : total / framerates.size();
	}

	public ArrayList<ActionInfo> getUserActions() {
		return _userActions;
	}

	public HashMap<String, Integer> getErrors() {
		return _errors;
	}

	/**
	 * 扩展属性1至10，以~分隔
	 */
	public String getEditorListString() {
		VideoInfo v = vidInfo;
		String[] properties = { v.extendProperty1, v.extendProperty2, v.extendProperty3, v.extendProperty4,
				v.extendProperty5, v.extendProperty6, v.extendProperty7, v.extendProperty8, v.extendProperty9,
				v.extendProperty10 };
		int count = properties.length;
		while (count > 0 && properties[count - 1] == null)
			count--;
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < count; i++)
			builder.append(i > 0 ? "~" : "").append(properties[i] == null ? "-" : properties[i]);
		return builder.toString();
	}

	// 1 有未播完的广告
	public int getIsAdvBounced() {
		return getBouncedAdvID().equals("-") ? 0 : 1;
	}

	public String getBouncedAdvID() {
		for (AdvStatusInfo info : ownedAdvs) {
			if (!info.isFinished)
				return info.advPlayID;
		}
		return "-";
	}

	/**
	 * 每秒的浏览次数；点播为整片，回看从第一个浏览过的秒(clipViewBegin)开始
	 */
	public synchronized ClipView[] getClipViews() {
		if (_metaData instanceof VodMetaInfo)
			growClipViews((int) ((VodMetaInfo) _metaData).videoDuration);
		return _clipViews.toArray(new ClipView[0]);
	}

	// 浏览了从from到to秒
	synchronized void addViews(double from, double to) {
		if (_cmd == "sfpl") {
			if (_clipViews.isEmpty())
				clipViewBegin = (int) from;
			from -= clipViewBegin;
			to -= clipViewBegin;
		}
		for (int i = Math.max(0, (int) from); i < Math.ceil(to); i++) {
			growClipViews(i + 1);
			_clipViews.get(i).addView();
		}
	}

	private void growClipViews(int size) {
		while (_clipViews.size() < size)
			_clipViews.add(new ClipView());
	}

	/**
	 * 换新的播放ID后，统计重新开始
	 */
	public synchronized void resetVideoResult() {
		serialNumber = 0;
		loadingTime = 0;
		playingTime = 0;
		if (playingStartTime != null)
			playingStartTime = new Date();
		stickList.clear();
		stickStartTimeList.clear();
		_clipViews.clear();
		clipViewBegin = 0;
		allBitrates.clear();
		framerates.clear();
		_userActions.clear();
		_errors.clear();
	}
}

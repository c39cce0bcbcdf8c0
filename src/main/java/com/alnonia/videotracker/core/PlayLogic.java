package com.alnonia.videotracker.core;

import android.content.Context;

import com.alnonia.videotracker.VideoTracker;
import com.alnonia.videotracker.entity.ActionInfo;
import com.alnonia.videotracker.entity.MetaInfo;
import com.alnonia.videotracker.entity.VideoInfo;
import com.alnonia.videotracker.provider.IInfoProvider;

import java.util.Date;
import java.util.HashMap;

/**
 * 播放逻辑：播放的状态机，记录统计数字，并通知数据发送逻辑
 */
public class PlayLogic implements IPlayLogic {

	private String _playCmd = null;
	private IInfoProvider _provider = null;
	private EventListenerManager _playLogicEventListenerManager = new EventListenerManager();
	private GeneralStatisticsVideoResult _videoResult = null;
	private SendTimerLogic _sendTimerLogic = null;
	private VideoStateHandler _stateHandler = null;
	private String _videoState = "initial";
	private boolean _isVideoReady = false;
	private boolean _isEnd = false;
	private boolean _isSuccessfullyEnd = false;
	private int _visibility = 1;
	private Date _playerCreateTime = new Date();
	private Date _loadingBeginTime = null;
	int playedCount = 0;
	private int _lastEventID = 0;
	private HashMap<Integer, ActionInfo> _begunEvents = new HashMap<Integer, ActionInfo>();
	private HashMap<Integer, Date> _eventBeginTimes = new HashMap<Integer, Date>();

	public PlayLogic(String playID, String parentPlayID, String vdProfileID, String sdProfileID, VideoInfo videoInfo,
			IInfoProvider provider, String playCmd, Context context) {
		VideoTracker.getInstance(vdProfileID, sdProfileID, context);
		_playCmd = playCmd;
		_provider = provider;
		_videoResult = new GeneralStatisticsVideoResult(playID, parentPlayID, vdProfileID, sdProfileID, videoInfo,
				playCmd, context);
		_stateHandler = VideoStateHandler.getInstance(this, _videoState);
		_stateHandler.beginHandle(null);
		_sendTimerLogic = new SendTimerLogic(this);
	}

	private void notifyListeners(String eventKey) {
		_playLogicEventListenerManager.notifyListeners(new CusEvent(this, eventKey));
	}

	public void setVideoInfo(VideoInfo videoInfo) {
		_videoResult.vidInfo = videoInfo;
	}

	public void setMetaData(MetaInfo metaInfo) {
		_videoResult.setMetaData(metaInfo);
	}

	public Boolean getIsVideoReady() {
		return _isVideoReady;
	}

	public void beginLoading() {
		_loadingBeginTime = new Date();
		notifyListeners("_BeginLoadingEventKey");
	}

	public void openSuccess() {
		_isVideoReady = true;
		endLoading(0);
		notifyListeners("_LoadingSuccessEventKey");
	}

	public void openFailed() {
		endLoading(1);
	}

	private void endLoading(int failed) {
		if (_loadingBeginTime != null)
			_videoResult.loadingTime = (int) (new Date().getTime() - _loadingBeginTime.getTime());
		_videoResult.isPlayFailed = failed;
	}

	/**
	 * 状态改变：结束原状态的处理，通知发送，开始新状态的处理
	 */
	public void OnCurrentStateChanged(String state) {
		if (_isEnd || state == null || state.equals(_videoState))
			return;
		_stateHandler.endHandle(state);
		notifyListeners("_StateChangedEventKey");
		String oldState = _videoState;
		_videoState = state;
		_stateHandler = VideoStateHandler.getInstance(this, state);
		_stateHandler.beginHandle(oldState);
	}

	public void setVisibility(boolean isVis) {
		int visibility = isVis ? 1 : 0;
		if (visibility == _visibility)
			return;
		_visibility = visibility;
		notifyListeners(isVis ? "_RevisibleEventKey" : "_UnvisibleEventKey");
	}

	public void setPageUrl(String pageUrl) {
		if (_videoResult.hostingPageOriginalUrl.equals("-"))
			_videoResult.hostingPageOriginalUrl = pageUrl;
		_videoResult.hostingPageUrl = pageUrl;
	}

	public void setPageTitle(String pageTitle) {
		_videoResult.hostingPageTitle = pageTitle;
	}

	public void updateUserId(String userID) {
		_videoResult.userID = userID;
	}

	public boolean traceEvent(String eventName, String eventLabel, String eventParameter, int eventCount) {
		_videoResult.getUserActions().add(new ActionInfo(eventName, _videoState, eventLabel, eventParameter, "0", eventCount));
		return true;
	}

	public synchronized int beginEvent(String eventName, String eventLabel, String eventParameter, int eventCount) {
		_lastEventID++;
		_begunEvents.put(_lastEventID, new ActionInfo(eventName, _videoState, eventLabel, eventParameter, "1", eventCount));
		_eventBeginTimes.put(_lastEventID, new Date());
		return _lastEventID;
	}

	public synchronized boolean endEvent(int eventID) {
		ActionInfo info = _begunEvents.remove(eventID);
		if (info == null)
			return false;
		info.setDuration(new Date().getTime() - _eventBeginTimes.remove(eventID).getTime());
		_videoResult.getUserActions().add(info);
		return true;
	}

	public Boolean onError(String errorName) {
		Integer count = _videoResult.getErrors().get(errorName);
		_videoResult.getErrors().put(errorName, count == null ? 1 : count + 1);
		return true;
	}

	public void addAdvertismentInfo(AdvStatusInfo info) {
		_videoResult.ownedAdvs.add(info);
	}

	public void notifyAdvEnd(String advPlayID, Boolean isSwitch) {
		for (AdvStatusInfo info : _videoResult.ownedAdvs) {
			if (info.advPlayID.equals(advPlayID))
				info.isFinished = true;
		}
	}

	/**
	 * 结束播放：结束当前状态的处理，最后发送一次数据
	 */
	public void end(Boolean isV33) {
		if (_isEnd)
			return;
		_stateHandler.endHandle("ended");
		_isSuccessfullyEnd = _isVideoReady && "stopped".equals(_videoState);
		notifyListeners("_EndEventKey");
		_isEnd = true;
	}

	public EventListenerManager getPlayLogicEventListenerManager() {
		return _playLogicEventListenerManager;
	}

	public GeneralStatisticsVideoResult getVideoResult() {
		return _videoResult;
	}

	public boolean getIsEnd() {
		return _isEnd;
	}

	public boolean getIsSuccessfullyEnd() {
		return _isSuccessfullyEnd;
	}

	public String getPlayCmd() {
		return _playCmd;
	}

	public IInfoProvider getInfoProvider() {
		return _provider;
	}

	public Date getPlayerCreateTime() {
		return _playerCreateTime;
	}

	public void setPlayerCreateTime(Date time) {
		_playerCreateTime = time;
	}

	public String getOldVideoState() {
		return _videoState;
	}

	public int getVisibility() {
		return _visibility;
	}

	public int getPlayedCount() {
		return playedCount;
	}
}

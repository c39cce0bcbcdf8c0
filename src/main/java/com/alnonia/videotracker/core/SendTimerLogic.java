/*
 * Sends the play logic's playback statistics on timers whose schedule changes with events from the
 * player and from config updates. The constructor registers this object as a listener with both
 * event managers. fireCusEvent then maps each event key to a handler that usually sends at once
 * and then starts, replaces or cancels the one sendTimer field. While loading, the delays follow a
 * step table that ends at the configured frequency. While playing, a fixed period is used until a
 * config change is applied at the next tick. SendGeneralStatistics fills derived fields on the
 * result and passes it to DataSender, whose cvcsCheck can start a new play id through resetPlayer.
 */
package com.alnonia.videotracker.core;

import com.alnonia.videotracker.VideoTracker;
import com.alnonia.videotracker.config.VideoTrackerConfig;
import com.alnonia.videotracker.debug.TrackerLog;
import com.alnonia.videotracker.entity.VideoInfo;
import com.alnonia.videotracker.util.SendQueue;
import com.alnonia.videotracker.util.UniqueIDGenerator;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * SendTimerLogic.java 定义了数据发送的相关逻辑
 */
public class SendTimerLogic implements CusEventListener {

	/**
	 * Refreshed from the play logic on every send; the delayed-send thread and resetPlayer work on
	 * this same object.
	 */
	protected GeneralStatisticsVideoResult videoResult = null;

	protected Timer sendTimer = null;
	protected TimerTask sendTimerTask = null;
	/**
	 * Set after more than ten stalls in the last minute; while it is true, non-forced sends are
	 * skipped and one delayed send is pending.
	 */
	private boolean isMoreThanRecentStickTimes = false;

	protected String playId = null;

	protected IPlayLogic playLogic = null;

	/**
	 * Result of the previous send, handed to each new DataSender; resetPlayer clears it.
	 */
	protected String lastSendResult = null;
	protected Date lastSendTime = null;
	/**
	 * Start of the current playing stretch, used for recentPlayingTime; it is null while the
	 * player is hidden.
	 */
	protected Date lastPlayStartTime = null;
	
	protected final int initialSendInterval = 5 * 1000;
	protected final int delayedSendInterval = 30* 1000;

	public SendTimerLogic(IPlayLogic playLogic) {
		try {
			this.playLogic = playLogic;

			this.lastSendTime = new Date();
			lastSendTime.setTime(lastSendTime.getTime() - initialSendInterval);// 初始化数据发送时间
			this.lastPlayStartTime = new Date();
			// Backdated by 30 s, so a recentPlayingTime computed before any send already counts
			// about 30 seconds instead of zero.
			lastPlayStartTime.setTime(lastPlayStartTime.getTime()-delayedSendInterval);
			
			// Registers for player events and config events; if either step throws, the exception
			// is logged and the object is left partly wired.
			_playLogicEventListenerManager = this.playLogic.getPlayLogicEventListenerManager();
			_playLogicEventListenerManager.addCusListener(this);
			
			_configChangedEventListenerManager = UpdateConfigTimerLogic.getInstance().getConfigChangedEventListenerManager();
			_configChangedEventListenerManager.addCusListener(this);
			
		} catch (Exception e1) {
			TrackerLog.e("Error","SendTimerLogic - Build SendTimerLogic, exception!",e1);
		}
	}

	private EventListenerManager _playLogicEventListenerManager = null;
	private EventListenerManager _configChangedEventListenerManager = null;

	/**
	 * Loading delays in ms: 5 s, 5 s, 20 s, 30 s, then -1, which means the configured send
	 * frequency in seconds, or 60 s when that frequency is also -1.
	 */
	private int[] _loadingSendIntervalArray = new int[] { 5 * 1000,
			5 * 1000, 20 * 1000, 30 * 1000, -1 };
	/**
	 * Only ever advances, up to the last slot, so a later loading phase continues from where the
	 * earlier one stopped.
	 */
	private int _loadingSendIntervalArrayPosition = 0;
	private int _loadingTargetInterval = 60*1000;
	private int _loadingSendPeriod = 0;


	/**
	 * Interval in ms read from config on each update; DataSendingTimer_Tick compares it with the
	 * last applied value and applies it when the flag below is set.
	 */
	private int _newConfigSendInterval = 0;
	private int _oldConfigSendInterval = 0;
	private boolean _isConstantIntervalNeedChanged = false;

	// 当播放器发送BeginLoadingEventArg事件时引用该方法
	private void initLoadingDataSending() {
		if (_loadingSendIntervalArrayPosition < _loadingSendIntervalArray.length) {
			// 停止计时器
			if (sendTimer != null) {
				sendTimer.cancel();
				sendTimer = null;
			}

			// 开始非强制发送统计信息
			SendGeneralStatistics(false, true,false);
			// Example: at slot 4 the value is -1, so a frequency of 15 gives 15000 ms and a
			// frequency of -1 gives 60000 ms.
			this._loadingSendPeriod = this._loadingSendIntervalArray[this._loadingSendIntervalArrayPosition];
			if (_loadingSendPeriod == -1) {
				_loadingSendPeriod =  Config.getInstance().getSendFrequency() == -1?_loadingTargetInterval:Config.getInstance().getSendFrequency()*1000;
			}
			// 启动定时器
			sendTimer = new Timer();
			sendTimerTask = new TimerTask() {
				public void run() {
					LoadingDataSendingTimer_Tick();
				}
			};
			// The schedule is repeating, but every tick cancels this timer and installs a new one,
			// so the step table sets each next delay.
			sendTimer.schedule(sendTimerTask, _loadingSendPeriod,
					_loadingSendPeriod);
		}
	}

	// 定义数据发送定时器触发方法
	private void LoadingDataSendingTimer_Tick() {
		try {
			try {
				// Trace: init waits 5 s at slot 0, then ticks move to slot 1 (5 s), slot 2 (20 s),
				// slot 3 (30 s) and slot 4 (configured). After that the index is clamped at 4, so
				// the configured period repeats.
				_loadingSendIntervalArrayPosition ++;

				TrackerLog.i("Info", "开始非强制性发送数据");
				// 开始非强制发送统计信息
				SendGeneralStatistics(false, true,false);
				if (_loadingSendIntervalArrayPosition > _loadingSendIntervalArray.length - 1) {
					_loadingSendIntervalArrayPosition = _loadingSendIntervalArray.length - 1;
				}
				_loadingSendPeriod = this._loadingSendIntervalArray[this._loadingSendIntervalArrayPosition];
				if (_loadingSendPeriod == -1) {
					_loadingSendPeriod =  Config.getInstance().getSendFrequency() == -1?_loadingTargetInterval:Config.getInstance().getSendFrequency()*1000;
				}

				// Timer allows cancel from inside its own task; the current run finishes and the
				// old timer thread ends.
				sendTimer.cancel();
				sendTimer = new Timer();
				sendTimerTask = new TimerTask() {
					public void run() {
						LoadingDataSendingTimer_Tick();
					}
				};
				sendTimer.schedule(sendTimerTask, _loadingSendPeriod,
						_loadingSendPeriod);
			} catch (Exception e) {
				TrackerLog.e("Error","SendTimerLogic.LoadingDataSendingTimer_Tick - Data sending exception",e);

			}
		} catch (Throwable e) {
		}
	}

	// 初始化播放阶段的数据发送定时器
	private void initPlayingDataSendingTimer() {
		try {

			// Any earlier loading or playing timer is dropped before the new schedule starts.
			if (sendTimer != null) {
				sendTimer.cancel();
				sendTimer = null;
			}
			// With a frequency of -1 no playing timer is made, so only event-driven sends happen.
			if (Config.getInstance().getSendFrequency() != -1) {
				// 新建定时器，定期发送统计信息
				sendTimer = new Timer();
				sendTimerTask = new TimerTask() {
					public void run() {
						DataSendingTimer_Tick();
					}
				};
				// The first period comes from VideoTrackerConfig in seconds, widened to long
				// before the multiply.
				sendTimer.schedule(sendTimerTask,
						VideoTrackerConfig.getDataSendInterval() * 1000L,
						VideoTrackerConfig.getDataSendInterval() * 1000L);

			}
		} catch (Throwable e) {
		}
	}

	// 定义数据发送定时器触发方法
	private void DataSendingTimer_Tick() {
		try {
			TrackerLog.i("Info", "开始非强制性发送数据");
			// 开始非强制发送统计信息
			SendGeneralStatistics(false,true, false);
			// A new config interval takes effect only here, so the old period runs one more cycle.
			// Storing it as old means that repeated updates with the same value do not reschedule.
			if (this._isConstantIntervalNeedChanged == true) {
				sendTimer.cancel();
				sendTimer = new Timer();
				sendTimerTask = new TimerTask() {
					public void run() {
						DataSendingTimer_Tick();
					}
				};
				sendTimer.schedule(sendTimerTask, this._newConfigSendInterval,
						this._newConfigSendInterval);
				this._oldConfigSendInterval = this._newConfigSendInterval;
				this._isConstantIntervalNeedChanged = false;
			}
		} catch (Exception e) {
			TrackerLog.e("Error","SendTimerLogic.DataSendingTimer_Tick - Data sending exception",e);

		}
	}

	// SendGeneralStatistics 函数为发送数据函数
	private void SendGeneralStatistics(Boolean forced, Boolean setStartTime,Boolean isEnd) {
		try {
			
			UpdateConfigTimerLogic.getInstance().beginUpdateConfigTimer();
			
			this.videoResult = this.playLogic.getVideoResult();
			TrackerLog.i("Info", "以强制值为 " + forced + "发送数据");
			if (this.videoResult != null) {
				TrackerLog.i("Info", "统计信息存在");

				Date sendTime = new Date();
				// Nothing is sent once the play logic reports the end.
				if(!this.playLogic.getIsEnd()){
					// Updated before the send attempt, whether or not DataSender succeeds.
					this.lastSendTime = sendTime;
					
					postLogData();
					
					String playCmd = this.playLogic.getPlayCmd();
					// Ad playback takes its own path, with no bounce, bitrate, stall or reset
					// handling.
					if(playCmd == "adpl"){
						DataSender dataSender = new DataSender(this.lastSendResult);
						this.lastSendResult = dataSender.SendAdInfo(videoResult,playLogic.getIsSuccessfullyEnd());
					}else {	
						BounceInfoProvider bounceInfoProvider = new BounceInfoProvider();
						// Commands other than the three below keep the default of true.
						Boolean isBounce = true;
						if(playCmd == "vopl"){
							isBounce = bounceInfoProvider.getVodVideoIsBounce(videoResult.getClipViews(), videoResult.getPlayingTime());
						}else if(playCmd == "lvpl") {
							isBounce = bounceInfoProvider.getLiveVideoIsBounce(videoResult.getPlayingTime());
						}else if(playCmd == "sfpl") {
							isBounce = bounceInfoProvider.getShiftVideoIsBounce(videoResult.getPlayingTime());
						}
						this.videoResult.isBounce = isBounce;
						// Bitrate comes from the info provider first, then from the metadata, and
						// is 0 when neither exists.
						if(this.playLogic.getInfoProvider()!=null){
							this.videoResult.currentBitrateKbps = this.playLogic.getInfoProvider().getBitrate();
						}else if(this.videoResult.getMetaData()!=null){
							this.videoResult.currentBitrateKbps = this.videoResult.getMetaData().getBitrateKbps();
						}else{
							this.videoResult.currentBitrateKbps = 0;
						}
						// Whole seconds since the player was created; integer division drops the
						// remainder, so 12999 ms gives 12.
						this.videoResult.totalPlayTime = ((int)(sendTime.getTime() - this.playLogic.getPlayerCreateTime().getTime())) / 1000;
						TrackerLog.i("Info","数据获取过程结束，构造URL，并等待发送");
						
						// Counts only if the previous state was playing; for example, a stretch
						// that started 40 s ago gives 40.
						if(this.lastPlayStartTime != null && "playing".equals(this.playLogic.getOldVideoState())){
							this.videoResult.recentPlayingTime = Math.round(((new Date()).getTime() - this.lastPlayStartTime.getTime()) / 1000L);
						}else{
							this.videoResult.recentPlayingTime = 0;
						}
						
						Boolean isHidden = true;
						// A nonzero visibility means the player is visible; only 0 counts as
						// hidden.
						if (this.playLogic.getVisibility() != 0) { // 表示浏览器可见
							isHidden = false;
						}

						final Boolean finalIsHidden = isHidden;
						DataSender dataSender = new DataSender(this.lastSendResult);
	
						// A hidden player gets null here, so recentPlayingTime reads 0 until a
						// later send sets a start again.
						if (setStartTime)
							lastPlayStartTime = sendTime;
						if (setStartTime && isHidden)
							this.lastPlayStartTime = null;
						
						// The flag is checked first, so only one delayed thread runs at a time; it
						// sleeps 30 s, clears the flag and then sends.
						if(!this.isMoreThanRecentStickTimes && this.videoResult.getRecentMinuteStickTimes(1) > 10){ //最近一分钟卡顿超过10次
							this.isMoreThanRecentStickTimes = true;
							new Thread(){
								public void run() {
									try {
										Thread.sleep(delayedSendInterval);
										isMoreThanRecentStickTimes = false;
										// Recomputed after the sleep so that the value covers the
										// wait.
										if(lastPlayStartTime != null && "playing".equals(playLogic.getOldVideoState())){
											videoResult.recentPlayingTime = Math.round(((new Date()).getTime() - lastPlayStartTime.getTime()) / 1000L);
										}else{
											videoResult.recentPlayingTime = 0;
										}
										// The delayed send happens only if the call that started
										// it had setStartTime; the start time is reset either way.
										if(setStartTime){
											lastSendResult = dataSender.SendGeneralStatistics(videoResult,true,finalIsHidden, isEnd);
										}
										lastPlayStartTime = new Date();
										if(dataSender.cvcsCheck){
											resetPlayer();
										}
									} catch (Exception e) {
										TrackerLog.e("Error","SendTimerLogic.SendGeneralStatistics - Send delayed base info exception!",e);
									}
								};
							}.start();
						}
						// Forced sends still go out during a stall hold.
						if(!this.isMoreThanRecentStickTimes || forced){
							lastSendResult = dataSender.SendGeneralStatistics(videoResult,setStartTime,isHidden, isEnd);
						}
						// cvcsCheck, read after the send, leads to a new play identity.
						if(dataSender.cvcsCheck){
							resetPlayer();
						}
					}
				}
			}

		} catch (Exception e) {
			TrackerLog.e("Error","SendTimerLogic.SendGeneralStatistics - Send base info exception!",e);
		}
	}
	
	private void postLogData(){
		// Runs only when a log callback is set, and writes a readable summary of the result's
		// fields.
		if(VideoTracker.onLogPost != null){
			VideoTracker.OnLogPost logPoster = VideoTracker.onLogPost;
			if(videoResult.getVdProfileID() != null)
				logPoster.log("VD Profile:" + videoResult.getVdProfileID());
			if(videoResult.getSdProfileID() != null)
				logPoster.log("SD Profile:" + videoResult.getSdProfileID());
			
			VideoInfo info = videoResult.vidInfo;
		
			logPoster.log("采样率:" + Config.getInstance().getSamplingRate());
			logPoster.log("视频原始名称:"+ info.VideoOriginalName);
			logPoster.log("视频名称:"+ info.VideoName);
			logPoster.log("频道名称:"+ info.VideoTVChannel);
			logPoster.log("网站栏目:"+ info.VideoWebChannel);
			logPoster.log("专题:"+ info.VideoFocus);
			logPoster.log("标签:"+ info.VideoTag);
			logPoster.log("CDN:"+ info.Cdn);
			if(videoResult.getVdProfileID() != null) {
				if(videoResult.getMetaData() != null) {
					// Bitrate is logged only when the metadata says it cannot change.
					if(!videoResult.getMetaData().getIsBitrateChangeable()){
						logPoster.log("比特率"+ videoResult.getMetaData().getBitrateKbps());
					}
					logPoster.log("帧率："+ videoResult.getMetaData().getFramesPerSecond());
				}
			}
			logPoster.log("播放次数:"+ videoResult.playedCount);
			logPoster.log("加载时间:"+ videoResult.getLoadingTime());
			logPoster.log("播放长度:"+ Math.round(videoResult.getPlayingTime()));
			logPoster.log("是否播放失败:" + String.valueOf(videoResult.isPlayFailed==0));
			logPoster.log("缓冲次数:"+ videoResult.getStickTimes());
			logPoster.log("缓冲时长:"+ videoResult.getTotalStickDuration());
		}		
		
	}
	
	/**
	 * Starts a new play identity: a new id, the creation time set to now (so totalPlayTime
	 * restarts), the played count copied over, the result reset and the previous send result
	 * dropped.
	 */
	private void resetPlayer(){
		TrackerLog.i("Info", "重置播放器");
		// CVCS处理过程
		this.playId = UniqueIDGenerator.Generate();
		this.videoResult.setPlayID(this.playId);
		this.playLogic.setPlayerCreateTime(new Date()); // 播放器ID发生变化
		videoResult.playedCount = playLogic.getPlayedCount();
		videoResult.resetVideoResult(); 
		this.lastSendResult = null;
		this.lastSendTime = new Date();
	
	}

	//定义事件触发方法
	public void fireCusEvent(CusEvent event) {
		try {
			String type = event.getEventKey();
			// On begin-loading there is a forced send that keeps the start time, followed by the
			// loading step schedule; loading success and state changes switch to the fixed playing
			// timer.
			if (type == "_BeginLoadingEventKey") {
				SendGeneralStatistics(true,false, false);
				initLoadingDataSending();
			} else if (type == "_LoadingSuccessEventKey") {
				initPlayingDataSendingTimer();
			} else if (type == "_StateChangedEventKey") {
				SendGeneralStatistics(false,true, false);
				initPlayingDataSendingTimer();
			} else if (type == "_EndEventKey") {
				endSendTimer();
			} else if (type == "_UnvisibleEventKey") {
				invisibleEventTriggered();
			} else if (type == "_RevisibleEventKey") {
				revisibleEventTriggered();
			} else if (type == "_UpdateSfrEventKey") {
				afterUpdateConfig();
			} else if (type == "_FirstUpdateSfrEventKey"){
				firstUpdateSfrEvent_Tick();
			}
		} catch (Exception ex) {
			TrackerLog.e("Error","fireCusEvent - Custom event exception!",ex);
		}
	}
	
	private void revisibleEventTriggered(){
		SendGeneralStatistics(false, true,false); // 再次显示的情况下发送一次,重新置位startTime
		initPlayingDataSendingTimer();
	}
	
	private void endSendTimer(){
		// Two forced end sends are made: the first keeps the stretch start and the second resets
		// it. The timers are then cancelled so that no tick follows.
		SendGeneralStatistics(true, false,true);
		SendGeneralStatistics(true, true,true);
		if (sendTimer != null) {
			sendTimer.cancel();
			sendTimer = null;
		}
		
		if (sendTimerTask != null){
			sendTimerTask.cancel();
			sendTimerTask = null;
		}
	}
	
	private void invisibleEventTriggered(){
		// On hiding there is a forced send, then a send with setStartTime, which nulls
		// lastPlayStartTime if visibility then reads 0. Timers stop until revisibleEventTriggered
		// restarts them.
		SendGeneralStatistics(true, false,false);
		SendGeneralStatistics(false, true,false);
		if (sendTimer != null) {
			sendTimer.cancel();
			sendTimer = null;
		}
		
		if (sendTimerTask != null){
			sendTimerTask.cancel();
			sendTimerTask = null;
		}
	}
	
	private void afterUpdateConfig(){
		try {
			// Example: a frequency of 30 gives 30000 ms; the old value starts at 0, so the first
			// update with a nonzero frequency marks a change.
			this._newConfigSendInterval = Config.getInstance().getSendFrequency()*1000;
			if(this._oldConfigSendInterval != this._newConfigSendInterval){
				this._isConstantIntervalNeedChanged = true;
			}
		} catch (Exception e) {
			TrackerLog.e("Error","afterUpdateConfig - Get config info exception!",e);
		}
	}
	private void firstUpdateSfrEvent_Tick(){
		// Acts only when the update count is exactly 1; the thread flushes the send queue and sets
		// the count to 2, so later events of this kind are skipped.
		if(UpdateConfigTimerLogic.getInstance().getUpdatedCount() == 1){
			new Thread(new Runnable() {
				public void run() {
					SendQueue.getInstance().send();
					UpdateConfigTimerLogic.getInstance().setUpdatedCount(2);
					
				}
			}).start();
		}
	}
}

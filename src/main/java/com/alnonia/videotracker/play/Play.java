/*
 * Wraps one tracked playback around a PlayLogic instance. It stores the play ID, parent ID,
 * profile IDs and Android context, and forwards the player's events to that logic: preparing,
 * state changes, visibility, page data, custom and error events, and the end. Most forwarding
 * methods catch any exception, pass its message to SDKErrorReporter and return a fallback (false
 * or -1), so callers see failures only as those values. Ending a play marks it disposed and
 * notifies the VideoTracker for the same profile IDs before ending the logic. Ad plays created
 * here are registered with that tracker and recorded in this play's logic as unfinished.
 */
package com.alnonia.videotracker.play;

import android.content.Context;

import com.alnonia.videotracker.VideoTracker;
import com.alnonia.videotracker.core.AdvStatusInfo;
import com.alnonia.videotracker.core.PlayLogic;
import com.alnonia.videotracker.debug.TrackerLog;
import com.alnonia.videotracker.entity.MetaInfo;
import com.alnonia.videotracker.entity.VideoInfo;
import com.alnonia.videotracker.provider.IVodInfoProvider;
import com.alnonia.videotracker.util.SDKErrorReporter;
import com.alnonia.videotracker.util.UniqueIDGenerator;

/**
 * 抽象的播放对象，为VodPlay, VideoAdPlay, LivePlay和ShiftPlay的父类。
 */
public class Play {

    /**
     * Passed to VideoTracker.notifyPlayEnd when the play ends, and used as the parent ID of every
     * ad play created from this one.
     */
    private String _playID = null;

    /**
     * 大广告父播放任务id
     */
    private String _parentPlayID = null;

    /**
     * These profile IDs select the VideoTracker instance this play talks to, and they are handed
     * unchanged to any ad play it creates.
     */
    private String _vdProfileID = null;
    private String _sdProfileID = null;
    /**
     * Set to true by endPlay(Boolean) before any notification, and never reset in this class;
     * getIsEnded reports it.
     */
    private Boolean _disposed = false;
    /**
     * Receives every forwarded call. If it is null, each forwarding call throws
     * NullPointerException, which the wrapped methods catch and report.
     */
    protected PlayLogic playLogic = null;

    private Context _context = null;

    /**
     * 构造函数
     * 
     * @param playID
     *            播放任务ID
     * @param parentPlayID
     *            大广告父播放任务id
     * @param vdProfileID
     *            数据档
     * @param sdProfileID
     *            SD扩展标准数据档
     * @param videoInfo
     *            播放视频信息对象
     * @param playLogic
     *            播放逻辑管理对象
     */
    public Play(String playID, String parentPlayID, String vdProfileID, String sdProfileID, VideoInfo videoInfo,
                    PlayLogic playLogic, Context context) {
        try {
            // A null videoInfo is only logged, not rejected: construction continues and all the
            // fields below are still assigned.
            if (videoInfo == null) {
                TrackerLog.e("Error", "Parameter videoInfo should not be null.");
            }
            _playID = playID;
            _parentPlayID = parentPlayID;
            _vdProfileID = vdProfileID;
            _sdProfileID = sdProfileID;
            this.playLogic = playLogic;
            _context = context;
        } catch (Exception ex) {
            SDKErrorReporter.getInstance().Report(ex.getMessage());
        }
    }

    public void setVideoInfo(VideoInfo videoInfo) {
        try {
            this.playLogic.setVideoInfo(videoInfo);
        } catch (Exception ex) {
            SDKErrorReporter.getInstance().Report(ex.getMessage());
        }
    }

    /**
     * 根据视频信息创建一个VideoAdPlay对象
     * 
     * @param videoInfo
     *            视频信息
     * @param provider
     *            数据提供对象
     * @param playLogSequence
     *            唯一播放序列号(播放序号)
     * @return 返回VideoAdPlay对象
     */
    public VideoAdPlay newVideoAdPlay(VideoInfo videoInfo, IVodInfoProvider provider, int playLogSequence) {
        // A null videoInfo is only logged; the ad play is still created, registered and recorded.
        if (videoInfo == null) {
            TrackerLog.e("Error", "NewVideoAdPlay's parameter:VideoInfo should not be null.");
        }

        // The ad gets a newly generated ID of its own, while this play's ID is passed to it as the
        // parent ID.
        String advPlayID = UniqueIDGenerator.Generate();

        // Unlike most methods here, this one has no try/catch, so exceptions from the constructor,
        // the tracker or the logic reach the caller.
        VideoAdPlay vp = new VideoAdPlay(advPlayID, this._playID, this._vdProfileID, this._sdProfileID, videoInfo,
                        provider, _context);
        // Registers the ad under its new ID with the tracker for this play's profile IDs, the same
        // tracker endPlay later notifies.
        VideoTracker.getInstance(this._vdProfileID, this._sdProfileID, this._context).addPlay(advPlayID, vp);
        // Records the ad as unfinished in this play's logic; notifyChildPlayEnd later reports its
        // end using this same advPlayID.
        AdvStatusInfo info = new AdvStatusInfo();
        info.advPlayID = advPlayID;
        info.videoInfo = videoInfo;
        info.isFinished = false;
        this.playLogic.addAdvertismentInfo(info);

        return vp;
    }

    /**
     * @Title: beginPreparing
     * @Description:加载开始处理逻辑事件
     * @return void    返回类型
     * @throws
     */
    public void beginPreparing() {
        // Alias for beginPerparing; both behave the same.
        this.beginPerparing();
    }

    /**
     * 加载开始处理逻辑事件
     */
    public void beginPerparing() {
        try {
            // Loading starts only while the logic reports the video not ready, so a call made
            // after it reports ready does nothing.
            if (!this.playLogic.getIsVideoReady()) {
                this.playLogic.beginLoading();
            }
        } catch (Exception ex) {
            SDKErrorReporter.getInstance().Report(ex.getMessage());
        }

    }

    /**
     * @Title: generalEndPreparing
     * @Description:对应beginPreparing,处理加载结束 
     * @param @param isSuccess
     * @param @param metaInfo
     * @return void    返回类型
     * @throws
     */
    public void generalEndPreparing(Boolean isSuccess, MetaInfo metaInfo) {
        // Alias for generalEndPerparing; the subclasses' endPreparing methods also end up there.
        this.generalEndPerparing(isSuccess, metaInfo);
    }

    /**
     * 用于Vod,VideoAd等加载结束时的处理逻辑事件。
     * 
     * @param isSuccess
     *            是否加载视频内容成功,成功，返回true,否则返回false
     * @param metaInfo
     *            视频信息对象
     */
    public void generalEndPerparing(Boolean isSuccess, MetaInfo metaInfo) {
        // A null metaInfo returns early, so neither openSuccess nor openFailed runs, even when
        // isSuccess is false.
        if (metaInfo == null) {
            TrackerLog.e("Error", "generalEndPerparing's parameter:MetaInfo should not be null.");
            return;
        }
        try {
            // While the logic reports the video ready, further end-preparing calls are ignored.
            if (!this.playLogic.getIsVideoReady()) {
                // isSuccess is a boxed Boolean, so null throws NullPointerException on unboxing,
                // and the catch below reports it.
                if (isSuccess) {
                    // The metadata is stored before openSuccess is called; the failure branch
                    // never stores it.
                    this.playLogic.setMetaData(metaInfo);
                    this.playLogic.openSuccess();
                } else {
                    this.playLogic.openFailed();
                }
            }
        } catch (Exception ex) {
            SDKErrorReporter.getInstance().Report(ex.getMessage());
        }
    }

    /**
     * @Title: getIsVideoReady
     * @Description: 返回视频前端加载状态，成功或者失败，成功返回true,否则返回false
     * @return Boolean 返回类型
     * @throws
     */
    public Boolean getIsVideoReady() {
        // Starts false so that an exception from the logic yields "not ready" instead of
        // propagating.
        Boolean isVideoReady = false;
        try {
            isVideoReady = this.playLogic.getIsVideoReady();
        } catch (Exception ex) {
            SDKErrorReporter.getInstance().Report(ex.getMessage());
        }

        return isVideoReady;
    }

    /**
     * 状态改变事件。
     * 
     * @param currentState
     */
    public void onStateChanged(String currentState) {
        try {
            this.playLogic.OnCurrentStateChanged(currentState);
        } catch (Exception ex) {
            SDKErrorReporter.getInstance().Report(ex.getMessage());
        }
    }

    /**
     * 是否在视野内
     * 
     * @param isVis
     *            true 代表窗口可见，否则不可见
     */
    public void setVisibility(boolean isVis) {
        try {
            this.playLogic.setVisibility(isVis);
        } catch (Exception ex) {
            SDKErrorReporter.getInstance().Report(ex.getMessage());
        }
    }

    /**
     * 设置当前url
     * 
     * @param pageUrl
     */
    public void setPageUrl(String pageUrl) {
        try {
            this.playLogic.setPageUrl(pageUrl);
        } catch (Exception ex) {
            SDKErrorReporter.getInstance().Report(ex.getMessage());
        }
    }

    /**
     * 设置标题
     * 
     * @param pageTitle
     */
    public void setPageTitle(String pageTitle) {
        try {
            this.playLogic.setPageTitle(pageTitle);
        } catch (Exception ex) {
            SDKErrorReporter.getInstance().Report(ex.getMessage());
        }
    }

    /**
     * 上报行为事件，以事件方式记录。
     */
    public Boolean onBehavior(String behaviorType) {
        // A behavior is recorded as a custom event with "-" for both parameters and a count of 1,
        // the same call that traceEvent(behaviorType) makes.
        Boolean isSuccess = false;
        try {
            isSuccess = this.playLogic.traceEvent(behaviorType, "-", "-", 1);
        } catch (Exception ex) {
            SDKErrorReporter.getInstance().Report(ex.getMessage());
        }

        return isSuccess;

    }

    /**
     * 上报该播放的自定义事件。
     * 
     * @param eventName
     *            事件名称。
     * @param eventParameter1
     *            事件参数1。
     * @param eventParameter2
     *            事件参数2。
     * @param eventCount
     *            事件此参数。
     * @return 处理成功返回true，否则返回false。
     */
    public boolean traceEvent(String eventName, String eventParameter1, String eventParameter2, int eventCount) {
        // Returns false both when the logic reports failure and when it throws.
        boolean isSuccess = false;
        try {
            isSuccess = this.playLogic.traceEvent(eventName, eventParameter1, eventParameter2, eventCount);
        } catch (Exception ex) {
            SDKErrorReporter.getInstance().Report(ex.getMessage());
        }

        return isSuccess;
    }

    /**
     * 上报该播放的自定义事件。
     * 
     * @param eventName
     *            事件名称。
     * @param eventParameter1
     *            事件参数1。
     * @return 处理成功返回true，否则返回false。
     */
    public boolean traceEvent(String eventName, String eventParameter1) {
        boolean isSuccess = false;
        try {
            // The missing second parameter is filled with "-" and the count with 1, the same
            // defaults the other overloads use.
            isSuccess = this.playLogic.traceEvent(eventName, eventParameter1, "-", 1);
        } catch (Exception ex) {
            SDKErrorReporter.getInstance().Report(ex.getMessage());
        }

        return isSuccess;
    }

    /**
     * 上报该播放的自定义事件。
     * 
     * @param eventName
     *            事件名称。
     * @param eventCount
     *            事件此参数。
     * @return 处理成功返回true，否则返回false。
     */
    public boolean traceEvent(String eventName, int eventCount) {
        boolean isSuccess = false;
        try {
            // Both parameters default to "-", and the count is passed through unchanged.
            isSuccess = this.playLogic.traceEvent(eventName, "-", "-", eventCount);
        } catch (Exception ex) {
            SDKErrorReporter.getInstance().Report(ex.getMessage());
        }

        return isSuccess;

    }

    /**
     * 上报该播放的自定义事件。
     * 
     * @param eventName
     *            事件名称。
     * @return 处理成功返回true，否则返回false。
     */
    public boolean traceEvent(String eventName) {
        boolean isSuccess = false;
        try {
            // Fills every optional argument with its default: "-" for each parameter and 1 for the
            // count.
            isSuccess = this.playLogic.traceEvent(eventName, "-", "-", 1);
        } catch (Exception ex) {
            SDKErrorReporter.getInstance().Report(ex.getMessage());
        }
        return isSuccess;
    }

    /**
     * 开始该播放的自定义事件。
     * 
     * @param eventName
     *            事件名称。
     * @param eventLabel
     *            事件标签。
     * @param eventParameter
     *            事件参数。
     * @param eventCount
     *            事件次数。
     * @return 处理成功返回事件ID，否则返回-1。
     */
    public int beginEvent(String eventName, String eventLabel, String eventParameter, int eventCount) {
        // -1 is returned when the logic throws; otherwise the caller gets whatever ID the logic
        // assigns, to be passed later to endEvent.
        int eventID = -1;
        try {
            eventID = this.playLogic.beginEvent(eventName, eventLabel, eventParameter, eventCount);
        } catch (Exception ex) {
            SDKErrorReporter.getInstance().Report(ex.getMessage());
        }

        return eventID;
    }

    /**
     * 开始该播放的自定义事件。
     * 
     * @param eventName
     *            事件名称。
     * @param eventCount
     *            事件次数。
     * @return 处理成功返回事件ID，否则返回-1。
     */
    public int beginEvent(String eventName, int eventCount) {
        int eventID = -1;
        try {
            // Label and parameter default to "-", as in the other short overloads.
            eventID = this.playLogic.beginEvent(eventName, "-", "-", eventCount);
        } catch (Exception ex) {
            SDKErrorReporter.getInstance().Report(ex.getMessage());
        }

        return eventID;
    }

    /**
     * 开始该播放的自定义事件。
     * 
     * @param eventName
     *            事件名称。
     * @return 处理成功返回事件ID，否则返回-1。
     */
    public int beginEvent(String eventName) {
        int eventID = -1;
        try {
            eventID = this.playLogic.beginEvent(eventName, "-", "-", 1);
        } catch (Exception ex) {
            SDKErrorReporter.getInstance().Report(ex.getMessage());
        }

        return eventID;
    }

    /**
     * 开始该播放的自定义事件。
     * 
     * @param eventName
     *            事件名称。
     * @param eventLabel
     *            事件标签。
     * @return 处理成功返回事件ID，否则返回-1。
     */
    public int beginEvent(String eventName, String eventLabel) {
        int eventID = -1;
        try {
            eventID = this.playLogic.beginEvent(eventName, eventLabel, "-", 1);
        } catch (Exception ex) {
            SDKErrorReporter.getInstance().Report(ex.getMessage());
        }

        return eventID;
    }

    /**
     * 结束该播放的自定义事件。
     * 
     * @param eventID
     *            beginEvent()返回的事件ID。
     * @return 处理成功返回true，否则返回false。
     */
    public boolean endEvent(int eventID) {
        boolean isSuccess = false;
        try {
            // Pass the ID from a matching beginEvent call; a -1 from a failed beginEvent is
            // forwarded as is.
            isSuccess = this.playLogic.endEvent(eventID);
        } catch (Exception ex) {
            SDKErrorReporter.getInstance().Report(ex.getMessage());
        }

        return isSuccess;
    }

    /**
     * 错误事件。
     * 
     * @param eventName
     * @return
     */
    public Boolean onError(String eventName) {
        Boolean isSuccess = false;
        try {
            // Returns false when the logic throws; otherwise returns the logic's own result.
            isSuccess = this.playLogic.onError(eventName);
        } catch (Exception ex) {
            SDKErrorReporter.getInstance().Report(ex.getMessage());
        }

        return isSuccess;
    }

    /**
     * 广告播放结束。用于控制大小广告的切换。
     * 
     * @param adPlayID
     *            广告播放ID，VideoAdPlay.getPlayID()
     * @param isSwitch
     *            是否切换小广告
     */
    public void notifyChildPlayEnd(String adPlayID, Boolean isSwitch) {
        // Not wrapped in try/catch, so exceptions from the logic reach the caller. adPlayID should
        // be an ID returned by newVideoAdPlay.
        this.playLogic.notifyAdvEnd(adPlayID, isSwitch);
    }

    /**
     * 结束播放。
     */
    public void endPlay() {
        try {
            // Ends with the flag set to true.
            this.endPlay(true);
        } catch (Exception ex) {
            SDKErrorReporter.getInstance().Report(ex.getMessage());
        }
    }

    /**
     * 结束播放。
     * 
     * @param isV33 传给VideoTracker和播放逻辑的结束方式标志
     */
    public void endPlay(Boolean isV33) {
        try {
            // Marked disposed first, so getIsEnded returns true even if the notifications below
            // throw.
            this._disposed = true;
            // Uses this play's profile IDs, the same ones used when the play was registered by
            // PlayFactory or newVideoAdPlay.
            VideoTracker tracker = VideoTracker.getInstance(this._vdProfileID, this._sdProfileID, this._context);
            // The tracker is notified before the logic ends. The parent ID is null for vod, live
            // and shift plays.
            tracker.notifyPlayEnd(this._playID, this._parentPlayID, isV33);
            this.playLogic.end(isV33);
        } catch (Exception ex) {
            SDKErrorReporter.getInstance().Report(ex.getMessage());
        }
    }

    /**
     * 判断该播放(Play)是否结束。
     * 
     * @return 若该播放(Play)已结束，返回true，否则返回false。
     */
    public Boolean getIsEnded() {
        Boolean isEnded = false;
        try {
            isEnded = this._disposed;
        } catch (Exception ex) {
            SDKErrorReporter.getInstance().Report(ex.getMessage());
        }

        return isEnded;
    }

    /**
     * 返回Play的ID
     * 
     * @return Play的ID
     */
    public String getPlayID() {
        return this._playID;
    }
    
    /**
     * 更新用户的id
     * @param packageUserID 新的用户id
     */
    public void updateUserId(String packageUserID){
    	// Forwarded directly with no exception handling, so any failure reaches the caller.
    	this.playLogic.updateUserId(packageUserID);
    }
}

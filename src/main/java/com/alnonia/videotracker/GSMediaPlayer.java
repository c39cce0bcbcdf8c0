/*
 * Wraps MediaPlayer so that playback events reach a Play instance built by PlayFactory.
 * PlayFactory uses the play type, the VideoTracker's profile IDs, the video info and an info
 * provider chosen by type. The constructor registers internal listeners on the base player, while
 * the overridden setOn*Listener methods only store the caller's listeners, which the internal ones
 * call. Overridden control methods report a state to play before delegating. Meta info comes from
 * setMeta or endPrepared, or is built from the play type when preparing ends or fails.
 */
package com.alnonia.videotracker;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.alnonia.videotracker.entity.LiveMetaInfo;
import com.alnonia.videotracker.entity.MetaInfo;
import com.alnonia.videotracker.entity.ShiftMetaInfo;
import com.alnonia.videotracker.entity.VideoInfo;
import com.alnonia.videotracker.entity.VodMetaInfo;
import com.alnonia.videotracker.play.Play;
import com.alnonia.videotracker.play.PlayFactory;
import com.alnonia.videotracker.provider.IInfoProvider;
import com.alnonia.videotracker.provider.ILiveInfoProvider;
import com.alnonia.videotracker.provider.IShiftInfoProvider;
import com.alnonia.videotracker.provider.IVodInfoProvider;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Date;

public class GSMediaPlayer extends MediaPlayer {

	/**
	 * Replaced by resetVideoTracker; the internal listeners read this field at call time, so they
	 * follow the new instance.
	 */
	private Play play = null;
	/**
	 * Set when the base player reports prepared and cleared by resetVideoTracker; an error while
	 * it is false also ends preparing as failed.
	 */
	private boolean isPrepared = false;

	private Context context;
	private VideoInfo videoInfo;
	private String playType;
	private VideoTracker vt;
	private MetaInfo meta;

	/**
	 * Play type codes, matched with equals, that select the provider, the meta info class and the
	 * Play instance.
	 */
	public static final String PLAYTYPE_LIVE = "lvpl";
	public static final String PLAYTYPE_VOD = "vopl";
	public static final String PLAYTYPE_SHIFT = "sfpl";
	public static final String PLAYTYPE_VIDEOAD = "adpl";

	/* ***********************************get set***************************** */

	public void setVideoInfo(VideoInfo videoInfo) {
		// Forwards the new video info to the current play, if there is one.
		this.videoInfo = videoInfo;
		if (play != null)
			play.setVideoInfo(this.videoInfo);
	}

	public void setMeta(MetaInfo meta) {
		// A meta set here is kept, because the prepared and error listeners build one only when
		// meta is null.
		this.meta = meta;
	}

	public void resetVideoTracker(Context context, String playType,
			VideoInfo videoInfo) {
		// Ends the current play first, then clears meta and isPrepared so that the next prepare or
		// error builds state for the new video. An unmatched type leaves provider null. Listeners
		// are not registered again; the ones the constructor installed stay on the base player.
		IInfoProvider provider = null;
		play.endPlay();
		this.meta = null;
		this.isPrepared = false;
		this.context = context;
		this.videoInfo = videoInfo;
		this.playType = playType;

		if (this.playType.equals(PLAYTYPE_LIVE)) {
			provider = liveProvider;
		} else if (this.playType.equals(PLAYTYPE_VOD)) {
			provider = adProvider;
		} else if (this.playType.equals(PLAYTYPE_SHIFT)) {
			provider = shiftProvider;
		} else if (this.playType.equals(PLAYTYPE_VIDEOAD))
			provider = adProvider;

		this.play = PlayFactory.getPlayInstance(this.playType,
				this.vt.getVdProfileID(), this.vt.getSdProfileID(),
				this.videoInfo, provider, this.context);
	}

	public void onStateChanged(String state) {
		// seek完两秒内不报buffering
		if (("buffering".equals(state)
				&& (System.currentTimeMillis() - this.seekTime) < 2000)) {
			return;
		}

		if (play != null)
			play.onStateChanged(state);
	}

	/* ***************************************构造函数******************************** */

	public GSMediaPlayer(Context context, VideoTracker vt, String playType,
			VideoInfo vi) {
		// Provider fields are initialized before this body runs, so they are already set when
		// picked here. Registration goes through super because this class's own setOn*Listener
		// overrides only store the caller's listener.
		IInfoProvider provider = null;

		this.context = context;
		this.vt = vt;
		this.videoInfo = vi;
		this.playType = playType;

		if (this.playType.equals(PLAYTYPE_LIVE)) {
			provider = liveProvider;
		} else if (this.playType.equals(PLAYTYPE_VOD)) {
			provider = adProvider;
		} else if (this.playType.equals(PLAYTYPE_SHIFT)) {
			provider = shiftProvider;
		} else if (this.playType.equals(PLAYTYPE_VIDEOAD))
			provider = adProvider;

		super.setOnBufferingUpdateListener(internalOnBufferingUpdateListener);
		super.setOnCompletionListener(internalOnCompletionListener);
		super.setOnErrorListener(internalOnErrorListener);
		super.setOnInfoListener(internalOnInfoListener);
		super.setOnPreparedListener(internalOnPreparedListener);
		super.setOnSeekCompleteListener(internalOnSeekCompleteListener);

		this.play = PlayFactory.getPlayInstance(this.playType,
				this.vt.getVdProfileID(), this.vt.getSdProfileID(),
				this.videoInfo, provider, this.context);
	}

	/*
	 * responsible for get a metainfo instance
	 */
	private MetaInfo getMetaInfo(MediaPlayer player) {
		// Returns null for an unmatched play type. VOD and ad durations go from milliseconds to
		// whole seconds by integer division; e.g. 125400 ms gives 125.
		MetaInfo meta = null;
		if (playType.equals(PLAYTYPE_VIDEOAD) || playType.equals(PLAYTYPE_VOD)) {
			meta = new VodMetaInfo();
			((VodMetaInfo) meta).videoDuration = player.getDuration() / 1000;
		} else if (playType.equals(PLAYTYPE_LIVE)) {
			meta = new LiveMetaInfo();
		} else if (playType.equals(PLAYTYPE_SHIFT)) {
			meta = new ShiftMetaInfo();
		}

		return meta;
	}

	/*
	 * 内部类，forwards buffering updates to the user listener
	 */
	private OnBufferingUpdateListener internalOnBufferingUpdateListener = new OnBufferingUpdateListener() {
		// Buffering percentage is only forwarded, never reported to play.
		@Override
		public void onBufferingUpdate(MediaPlayer player, int percent) {
			if (mBufferingUpdateListener != null)
				mBufferingUpdateListener.onBufferingUpdate(player, percent);
		}
	};

	/*
	 * 内部类，reports the stopped state when playback completes
	 */
	private OnCompletionListener internalOnCompletionListener = new OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer player) {
			play.onStateChanged("stopped");
			if (mCompletionListener != null)
				mCompletionListener.onCompletion(player);
		}
	};

	/*
	 * 内部类，reports the error and the error_end state when an error occurs
	 */
	private OnErrorListener internalOnErrorListener = new OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer player, int what, int extra) {
			// Each error code is reported by name, with unrecognized codes reported as
			// MEDIA_ERROR_UNKNOWN, and then error_end follows.
			String errorType = null;
			switch (what) {
			case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
				errorType = "MEDIA_ERROR_SERVER_DIED";
				play.onError(errorType);
				break;
			case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
				errorType = "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK";
				play.onError(errorType);
				break;
			case MediaPlayer.MEDIA_ERROR_UNKNOWN:
				errorType = "MEDIA_ERROR_UNKNOWN";
				play.onError(errorType);
				break;
			default:
				errorType = "MEDIA_ERROR_UNKNOWN";
				play.onError(errorType);
			}
			play.onStateChanged("error_end");
			// With no caller listener this is false, and MediaPlayer then calls the completion
			// listener, which reports stopped after error_end.
			boolean handled = mErrorListener != null && mErrorListener.onError(player, what, extra);
			// if an error occurred before preparing finished, end preparing as failed
			if (!isPrepared) {
				if (meta == null)
					meta = getMetaInfo(player);
				play.generalEndPerparing(false, meta);
			}
			return handled;
		}
	};

	/**
	 * Time of the last seek start or completion in milliseconds; while it is 0, no buffering is
	 * suppressed.
	 */
	private long seekTime = 0;
	/*
	 * 内部类，reports buffering and playing states
	 */
	private OnInfoListener internalOnInfoListener = new OnInfoListener() {
		@Override
		public boolean onInfo(MediaPlayer player, int what, int extra) {
			// Buffering end is reported as playing, and buffering start is dropped within 2000 ms
			// of seekTime. Returns false whatever the caller's listener returns.
			switch (what) {
			case MediaPlayer.MEDIA_INFO_BUFFERING_END:
				play.onStateChanged("playing");
				break;
			case MediaPlayer.MEDIA_INFO_BUFFERING_START:
				if (System.currentTimeMillis() - seekTime > 2000)
					play.onStateChanged("buffering");
				break;
			}
			if (mInfoListener != null)
				mInfoListener.onInfo(player, what, extra);
			return false;
		}
	};

	/*
	 * 内部类，ends preparing when the player is prepared
	 */
	private OnPreparedListener internalOnPreparedListener = new OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer player) {
			// The caller's listener runs first, so a meta it supplies through setMeta there is
			// used instead of a built one.
			if (mPreparedListener != null)
				mPreparedListener.onPrepared(player);
			if(meta == null){
				meta = getMetaInfo(player);
			}
            isPrepared = true;
			play.generalEndPerparing(true, meta);
		}
	};

	/*
	 * 内部类，reports the playing state when a seek completes
	 */
	private OnSeekCompleteListener internalOnSeekCompleteListener = new OnSeekCompleteListener() {
		@Override
		public void onSeekComplete(MediaPlayer player) {
			// Stamping the time again here makes the 2000 ms buffering suppression count from seek
			// completion.
			seekTime = System.currentTimeMillis();
			play.onStateChanged("playing");
			if (mSeekCompleteListener != null)
				mSeekCompleteListener.onSeekComplete(player);
		}
	};

	/*
	 * 点播信息接口
	 */
	IVodInfoProvider vodProvider = new IVodInfoProvider() {

		@Override
		public double getFramesPerSecond() {
			return -1;
		}

		@Override
		public double getBitrate() {
			return 0;
		}

		@Override
		public double getPosition() {
			return getCurrentPosition() / 1000.0;
		}
	};

	/*
	 * 直播信息接口
	 */
	ILiveInfoProvider liveProvider = new ILiveInfoProvider() {

		@Override
		public double getFramesPerSecond() {
			return 0;
		}

		@Override
		public double getBitrate() {
			return 0;
		}
	};

	/*
	 * 回播信息接口
	 */
	IShiftInfoProvider shiftProvider = new IShiftInfoProvider() {
		@Override
		public double getFramesPerSecond() {
			return 0;
		}

		@Override
		public double getBitrate() {
			return 0;
		}

		@Override
		public Date getPosition() {
			return null;
		}
	};

	/*
	 * 点播及广告信息接口
	 */
	IVodInfoProvider adProvider = new IVodInfoProvider() {

		// Serves both the VOD and ad play types; position is converted to seconds, e.g. 1500 ms
		// gives 1.5.
		@Override
		public double getFramesPerSecond() {
			return -1;
		}

		@Override
		public double getBitrate() {
			return 0;
		}

		@Override
		public double getPosition() {
			return getCurrentPosition() / 1000.0;
		}
	};

	/**
	 * Caller listeners stored by the setOn*Listener overrides; when one is null, the internal
	 * listener only reports to play.
	 */
	private OnBufferingUpdateListener mBufferingUpdateListener = null;
	private OnCompletionListener mCompletionListener = null;
	private OnErrorListener mErrorListener = null;
	private OnInfoListener mInfoListener = null;
	private OnPreparedListener mPreparedListener = null;
	private OnSeekCompleteListener mSeekCompleteListener = null;

	/* *****************************重载，一些操作会影响到流采集数据************************** */
	@Override
	public void seekTo(int msec) throws IllegalStateException {
		// Stamps seekTime before reporting seeking, so buffering caused by this seek is not
		// reported.
		seekTime = System.currentTimeMillis();
		play.onStateChanged("seeking");
		super.seekTo(msec);
	}

	/**
	 * stop, pause and start report their state before calling the base method, so the state is
	 * already sent if that call throws IllegalStateException.
	 */
	@Override
	public void stop() throws IllegalStateException {
		play.onStateChanged("stopped");
		super.stop();
	}

	@Override
	public void pause() throws IllegalStateException {
		play.onStateChanged("paused");
		super.pause();
	}

	@Override
	public void start() throws IllegalStateException {
		play.onStateChanged("playing");
		super.start();
	}

	/*********************************** responsible to end the play***********************************/
	@Override
	public void release() {
		// Ends the play before the base player is released.
		play.endPlay();
		super.release();
	}

	/**************************** 告知开始准备************************************/
	@Override
	public void prepare() throws IOException, IllegalStateException {
		// Begins preparing on play; the prepared or error listener later ends it.
		play.beginPerparing();
		play.onStateChanged("preparing");
		super.prepare();
	}
	
	@Override
	public void prepareAsync() throws IllegalStateException {
		play.beginPerparing();
		play.onStateChanged("preparing");
		super.prepareAsync();
	}

	/************************************ 不影响流采集数据**************************************/

	@Override
	public void setDataSource(Context context, Uri uri) throws IOException,
			IllegalArgumentException, SecurityException, IllegalStateException {
		// Data source and looping calls only delegate and report nothing.
		super.setDataSource(context, uri);
	}

	@Override
	public void setDataSource(FileDescriptor fd, long offset, long length)
			throws IOException, IllegalArgumentException, IllegalStateException {
		super.setDataSource(fd, offset, length);
	}

	@Override
	public void setDataSource(FileDescriptor fd) throws IOException,
			IllegalArgumentException, IllegalStateException {
		super.setDataSource(fd);
	}

	@Override
	public void setDataSource(String path) throws IOException,
			IllegalArgumentException, IllegalStateException {
		super.setDataSource(path);
	}

	@Override
	public void setLooping(boolean looping) {
		super.setLooping(looping);
	}

	@Override
	public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
		// Stores the listener instead of calling super, so the internal listener stays registered
		// and forwards to this one.
		mBufferingUpdateListener = listener;
	}

	@Override
	public void setOnCompletionListener(OnCompletionListener listener) {
		mCompletionListener = listener;
	}

	@Override
	public void setOnErrorListener(OnErrorListener listener) {
		mErrorListener = listener;
	}

	@Override
	public void setOnInfoListener(OnInfoListener listener) {
		mInfoListener = listener;
	}

	@Override
	public void setOnPreparedListener(OnPreparedListener listener) {
		mPreparedListener = listener;
	}

	@Override
	public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
		mSeekCompleteListener = listener;
	}
	
	/**
	 * 处理完prepare，此处调用把meta信息给到流采集
	 */
	public void endPrepared(Boolean prepared, MetaInfo meta){
		// A null meta keeps the current one; if no meta is known at all, nothing is reported.
		if (meta != null)
			this.meta = meta;
		if(this.meta != null)
			play.generalEndPerparing(prepared, this.meta);
	}

	/**
	 * The shorter traceEvent and beginEvent overloads fill a missing area ID or container name
	 * with "-" and a missing index with 1.
	 */
	public boolean traceEvent(String clickAreaName, String clickAreaId, String containerName, int index) {
		return play.traceEvent(clickAreaName, clickAreaId, containerName, index);
	}

	public boolean traceEvent(String clickAreaName, String clickAreaId) {
		return play.traceEvent(clickAreaName, clickAreaId, "-", 1);
	}

	public boolean traceEvent(String clickAreaName,int index){
		return play.traceEvent(clickAreaName, "-", "-", index);
	}

	public boolean traceEvent(String clickAreaName){
		return play.traceEvent(clickAreaName, "-", "-", 1);
	}

	public int beginEvent(String clickAreaName, String clickAreaId, String containerName, int index){
		return play.beginEvent(clickAreaName, clickAreaId, containerName, index);
	}

	public int beginEvent(String clickAreaName,int index){
		return play.beginEvent(clickAreaName, "-", "-", index);
	}

	public void setVisible(boolean visible){
		play.setVisibility(visible);
	}

	public int beginEvent(String clickAreaName){
		return play.beginEvent(clickAreaName, "-", "-", 1);
	}

	public int beginEvent(String clickAreaName, String clickAreaId){
		return play.beginEvent(clickAreaName, clickAreaId, "-", 1);
	}

	public boolean endEvent(int eventID){
		return play.endEvent(eventID);
	}
}

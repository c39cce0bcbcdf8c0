/*
 * Serializes a playback statistics snapshot into a URL-encoded query string of short key=value
 * pairs joined by '&', and hands it to the send queue on a fresh thread. SendGeneralStatistics
 * fills either the SD field set or the VD field set, while SendAdInfo builds a smaller ad record.
 * Both skip sending when no profile ID is present. VD and ad strings that match the previous
 * string apart from their sn field are also not resent. Each dispatched send increments the
 * result's serialNumber, so the next string carries a new sn. Private helpers format maps, action
 * lists, bitrates and per-second view counts into the '!' and '~' delimited forms used inside
 * values.
 */
package com.alnonia.videotracker.core;

import com.alnonia.videotracker.config.VideoTrackerConfig;
import com.alnonia.videotracker.debug.TrackerLog;
import com.alnonia.videotracker.entity.ActionInfo;
import com.alnonia.videotracker.entity.VideoInfo;
import com.alnonia.videotracker.entity.VodMetaInfo;
import com.alnonia.videotracker.util.SDKErrorReporter;
import com.alnonia.videotracker.util.SendQueue;
import com.alnonia.videotracker.util.StringCompresser;
import com.alnonia.videotracker.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

class DataSender {
	/**
	 * Last sent string, compared by isEqual with each new string; while it is null every string
	 * counts as new.
	 */
	private String _previousData = null;
	//cv数据长度超过200时置为true
	public boolean cvcsCheck = false;
	/**
	 * previousData为上次发送的数据，用于判断此次数据是否重复
	 */
	public DataSender(String previousData) {
		this._previousData = previousData;
	}

	/**
	 * Returns the built string whether or not it was dispatched, and returns an empty string if
	 * anything thrown during building or dispatch is caught. isSd chooses the field set, and
	 * isBackground and isOffline only affect lc in the SD branch.
	 */
	public String SendGeneralStatistics(GeneralStatisticsVideoResult result,
                                        Boolean isSd, Boolean isBackground, Boolean isOffline) {
		try{
			TrackerLog.i("Info", "准备发送数据，等待测试点");
			StringBuilder builder = new StringBuilder();
			VideoInfo vidInfo = result.vidInfo;
			int profileCount = 1;// 用于判断是否有spl或vpl

			builder.append("gsve=" + encodeUrl(VideoTrackerConfig.getVersion()));
			builder.append("&");
			builder.append("gscm=" + encodeUrl(result.getCmd()));
			builder.append("&");
			TrackerLog.i("Info", "VdProfileID:" + result.getVdProfileID()
					+ "SDProfileID:" + result.getSdProfileID());
			builder.append("sn="
					+ encodeUrl(String.valueOf(result.serialNumber)));
			builder.append("&");
			TrackerLog.i("Info", "serialNumber = " + result.serialNumber);
			builder.append("v=" + encodeUrl(result.getCookieID()));
			builder.append("&");
			builder.append("p=" + encodeUrl(result.getPlayID()));
			builder.append("&");
			builder.append("n=" + encodeUrl(vidInfo.VideoName));
			builder.append("&");
			builder.append("ch=" + encodeUrl(vidInfo.VideoTVChannel));
			builder.append("&");
			builder.append("l=" + result.getLoadingTime());
			builder.append("&");
			TrackerLog.i("Info", "LoadingTime = " + result.getLoadingTime());
			// f maps isPlayFailed through getFailedFormat, so a stored 1 is sent as 2.
			builder.append("f="
					+ encodeUrl(String.valueOf(getFailedFormat(result))));
			builder.append("&");
			// 播放时长，四舍五入取整
			int playTime = Math.round(result.getPlayingTime());
			builder.append("pt=" + encodeUrl(String.valueOf(playTime)));
			builder.append("&");
			TrackerLog.i("Info", "播放时长 = " + playTime);
			builder.append("cdn=" + encodeUrl(vidInfo.Cdn));
			builder.append("&");
			builder.append("vd=" + encodeUrl(vidInfo.VideoID));
			builder.append("&");
			builder.append("ed=" + encodeUrl(result.getEditorListString()));
			builder.append("&");

			// 判断是SD还是Vd,因为只有SD需要添加的sp参数
			if (isSd) {
				// A null or empty SD profile ID sets profileCount to 0, which blocks sending
				// later, although the string is still built and returned.
				if ((result.getSdProfileID() != null)
						&& (!result.getSdProfileID().equals(""))) {
					builder.append("sp=" + encodeUrl(result.getSdProfileID()));
					builder.append("&");
				} else {
					profileCount = 0;
				}

				// 本段内容为最近卡顿时长相关
				if ((result.getSdProfileID() != null)
						&& (!result.getSdProfileID().equals(""))) {
					int recentLength = VideoTrackerConfig.getRecentLength();

					// rs is computed first because its count is the argument that rss uses.
					int recentStickTimes = result.getRecentStickTimes(recentLength);
					builder.append("rs=" + recentStickTimes);
					builder.append("&");
					builder.append("rss=" + result.getRecentStickDuration(recentStickTimes));
					builder.append("&");
					builder.append("rf="
							+ encodeUrl(String.valueOf(result
									.getRecentFluency(recentLength))));
					builder.append("&");
					// 近期播放时长
					builder.append("rpt=" + encodeUrl(String.valueOf(result.recentPlayingTime)));
					builder.append("&");
					// lc is 0 when offline; otherwise it is the configured background value in
					// background or the normal send frequency in foreground.
					if (isOffline) {
						builder.append("lc=0");
						builder.append("&");
					} else {
						if (isBackground) {
							builder.append("lc="
									+ Config.getInstance().getBackgroundlc());
							builder.append("&");
						} else {
							builder.append("lc="
									+ Config.getInstance().getSendFrequency());
							builder.append("&");
						}
					}
				}

				// 当前码率
				if ((result.getSdProfileID() != null)
						&& (!result.getSdProfileID().equals(""))) {
					if (result.getMetaData() != null) {
						// Pattern "#0" prints a whole number with no decimal point, e.g. 812.6
						// becomes "813".
						DecimalFormat df = new DecimalFormat();
						// 四舍五入,取整,不带小数点
						String style = "#0";
						df.applyPattern(style);
						// A changeable bitrate reports the current rate; otherwise the fixed rate
						// from the metadata is used.
						if (result.getMetaData().getIsBitrateChangeable()) {
							builder.append("cr=" + df.format(result.currentBitrateKbps));
						} else {
							builder.append("cr=" + df.format(result.getMetaData().getBitrateKbps()));
						}
						builder.append("&");
					}
				}
			} else {
				// Vd发送的一些参数,SD不需要的
				if ((result.getVdProfileID() != null)
						&& (!result.getVdProfileID().equals(""))) {
					builder.append("vp=" + encodeUrl(result.getVdProfileID()));
					builder.append("&");
				} else {
					profileCount = 0;
				}
				// 采样率
				builder.append("sr="
						+ DoubleToFixed(Config.getInstance().getSamplingRate(),3));
				builder.append("&");

				// vopl sends both the view string and the viewed rate, sfpl sends only the view
				// string, and other commands send neither.
				if (result.getCmd() == "vopl") {
					String cvcsData = GetCVCSSendingFormat(result);
					// The 200-character check is made on the raw cv value before URL encoding.
					if (cvcsData.length() > 200){
						cvcsCheck = true;
					}
					builder.append("cv=" + encodeUrl(cvcsData));
					builder.append("&");
					builder.append("vr=" + encodeUrl(GetViewedRate(result)));
					builder.append("&");
				} else if (result.getCmd() == "sfpl") {
					String cvcsData = GetCVCSSendingFormat(result);
					if (cvcsData.length() > 200){
						cvcsCheck = true;
					}
					builder.append("cv=" + encodeUrl(cvcsData));
					builder.append("&");
				}

				int adc = result.ownedAdvs.size();
				builder.append("adc=" + adc);
				builder.append("&");
				// 这个是是否弹出参数true,false
				builder.append("ab=" + result.getIsAdvBounced());
				builder.append("&");
				// 弹出唯一参数id
				builder.append("ba=" + result.getBouncedAdvID());
				builder.append("&");
				builder.append("at=" + encodeUrl(String.valueOf(result.totalPlayTime)));
				builder.append("&");

				// 本段内容为非最近卡顿时长相关（也可称为自打开页面至现在的卡顿相关）
				if ((result.getVdProfileID() != null)
						&& (!result.getVdProfileID().equals(""))) {
					builder.append("s="
							+ encodeUrl(String.valueOf(result.getStickTimes())));
					builder.append("&");
					builder.append("ss="
							+ encodeUrl(String.valueOf(result
									.getTotalStickDuration())));
					builder.append("&");
					builder.append("fl="
							+ encodeUrl(String.valueOf(result.getFluency())));
					builder.append("&");
				}

				// 参数uid长度大于32位就只显示32位
				String userID = result.getUserID();
				builder.append("uid="
						+ encodeUrl(StringUtil.getSubstring(
								StringUtil.trim(userID, " "), 32)));
				builder.append("&");

				builder.append("b=" + (result.isBounce ? "1" : "0"));
				builder.append("&");
				builder.append("tz=" + encodeUrl(String.valueOf(result.clientTimeZone)));
				builder.append("&");
				builder.append("ge=" + encodeUrl(result.geography));
				builder.append("&");
				TrackerLog.i("Info", "geography = " + result.geography);
				builder.append("on=" + encodeUrl(vidInfo.VideoOriginalName));
				builder.append("&");
				// In web channel and tag, '/' is replaced by '~' before encoding; a null value
				// passes through and encodeUrl turns it into "-".
				builder.append("wch="
						+ encodeUrl(vidInfo.VideoWebChannel == null ? null
								: vidInfo.VideoWebChannel.replace('/', '~')));
				builder.append("&");
				builder.append("fo=" + encodeUrl(vidInfo.VideoFocus));
				builder.append("&");
				builder.append("tg="
						+ encodeUrl(vidInfo.VideoTag == null ? null
								: vidInfo.VideoTag.replace('/', '~')));
				builder.append("&");
				builder.append("pc="
						+ encodeUrl(String.valueOf(result.playedCount)));
				builder.append("&");

				if (result.getMetaData() != null) {
					if(result.getCmd().equals("vopl")){
						// d is the video duration rounded to a whole number, sent only for vopl;
						// the metadata is cast to VodMetaInfo here.
						builder.append("d="+encodeUrl(String.valueOf((int)Math.round(((VodMetaInfo)result.getMetaData()).videoDuration))));
						builder.append("&");
					}
					if ((result.getVdProfileID() != null)
							&& (!result.getVdProfileID().equals(""))) {
						// 码率及其播放时长
						if (result.getMetaData().getIsBitrateChangeable()) {
							builder.append("r="
									+ GetBitrateSendingFormat(result
											.getAllBitrates()));
						} else {
							// A fixed bitrate gives a single entry, bitrate!playingTime~, with the
							// playing time left unrounded.
							builder.append("r="
									+ result.getMetaData().getBitrateKbps()
									+ "!" + result.getPlayingTime() + "~");
						}
						builder.append("&");
					}
					builder.append("fr="
							+ result.getMetaData().getFramesPerSecond());
					builder.append("&");
					builder.append("af="
							+ DoubleToFixed(result.getAverageFramerate(), 2));
					builder.append("&");
				}
				builder.append("pf=" + encodeUrl(result.platform));
				builder.append("&");
				builder.append("ac="
						+ encodeUrl(GetEventListSendingFormat(result.getUserActions())));
				builder.append("&");
				builder.append("e=" + encodeUrl(GetEventListSendingFormat(result.getErrors())));
				builder.append("&");

				builder.append("os=" + encodeUrl(result.os));
				builder.append("&");
				builder.append("bs=" + encodeUrl(result.browser));
				builder.append("&");
				builder.append("t=" + encodeUrl(result.hostingPageTitle));
				builder.append("&");
				builder.append("u=" + encodeUrl(vidInfo.VideoUrl));
				builder.append("&");
				// pu ends the VD string with no trailing '&', so o, when added, supplies its own
				// separator first.
				builder.append("pu=" + encodeUrl(result.hostingPageUrl));
				// 发生重定向时添加原始地址参数o
				if (!result.hostingPageUrl.equals(result.hostingPageOriginalUrl)) {
					builder.append("&");
					builder.append("o=" + encodeUrl(result.hostingPageOriginalUrl));
				}


				TrackerLog.i("Info", "profileCount=" + profileCount);
			}
			// Sending needs a non-empty profile ID for the chosen branch. An SD string is always
			// dispatched, because a non-empty SD ID bypasses the duplicate check; a VD string is
			// dispatched only when isEqual finds a difference from _previousData outside sn.
			if((profileCount > 0) && (!this.isLocal())){
				// 原有的判断，没有则为新的，需要发送，否则为原有数据不用发送
				TrackerLog.i("Info", "这是一次网络运行");
				if ((!isEqual(_previousData, builder.toString()))
						|| ((result.getSdProfileID() != null) && (!result
						.getSdProfileID().equals("")))) {
					// 在新线程中发送
					final String data = builder.toString();
					Thread t = new Thread(new Runnable()
					{
						public void run()
						{
							SendQueue.getInstance().enqueue(data, isSd);
						}
					});
					
					// Anything thrown inside the send thread is reported through SDKErrorReporter
					// with the exception's message.
					t.setUncaughtExceptionHandler(
						    new Thread.UncaughtExceptionHandler()
						    {
						      @Override
						      public void uncaughtException(Thread thread, Throwable e)
						      {
							SDKErrorReporter.getInstance().Report(e.getMessage());
						      }
						    }
						);
					
					t.start();
					// Incremented after start, so the string just dispatched keeps the old sn and
					// the next call uses the new one.
					result.serialNumber++;
				}
			}
			return builder.toString();
		} catch (Throwable e) {
			return "";
		}
	}

	/**
	 * 广告数据的发送处理
	 */
	public String SendAdInfo(GeneralStatisticsVideoResult result,Boolean isSuccessfullyEnd) {
		String temp = "";
		temp = "gsve=" + encodeUrl(VideoTrackerConfig.getVersion());
		temp += "&";
		// 判断是否是vpl
		TrackerLog.i("Info","VdProfileID:" + result.getVdProfileID() + "SDProfileID:" + result.getSdProfileID());
		// Counts how many of vp and sp are present; with neither, the string is built and returned
		// but not sent.
		int profileCount = 0;
		if (result.getVdProfileID() != null && !result.getVdProfileID().equals("")) {
			temp += "vp=" + encodeUrl(result.getVdProfileID());
			temp += "&";
			profileCount++;
		}
		// 判断是否是spl
		if (result.getSdProfileID() != null && !result.getSdProfileID().equals("")) {
			temp += "sp=" + encodeUrl(result.getSdProfileID());
			temp += "&";
			profileCount++;
		}
		temp += "uid="
				+ encodeUrl(StringUtil.getSubstring(
						StringUtil.trim(result.getUserID(), " "), 32));
		temp += "&";
		// gscm is appended without encodeUrl here.
		temp += "gscm=" + result.getCmd();
		temp += "&";
		// 采样率为1
		temp += "sr=1" + "&";
		temp += "sn=" + encodeUrl(String.valueOf(result.serialNumber));
		temp += "&";
		temp += "v=" + encodeUrl(result.getCookieID());
		temp += "&";
		temp += "p=" + encodeUrl(result.getPlayID());
		temp += "&";
		temp += "pp=" + encodeUrl(result.getParentPlayID());
		temp += "&";
		temp += "l=" + result.getLoadingTime();
		temp += "&";
		// 判断广告是否加载成功
		temp += "f=" + encodeUrl(String.valueOf(getFailedFormat(result)));
		temp += "&";

		temp += "b=" + (isSuccessfullyEnd ? "0" : "1");
		temp += "&";
		temp += "vd=" + encodeUrl(result.vidInfo.VideoID);
		temp += "&";
		temp += "on=" + encodeUrl(result.vidInfo.VideoOriginalName);
		temp += "&";
		temp += "tg=" + encodeUrl(result.vidInfo.VideoTag);
		temp += "&";
		temp += "u=" + encodeUrl(result.vidInfo.VideoUrl);
		temp += "&";
		temp += "cdn=" + encodeUrl((result == null || result.vidInfo == null) ? "-" : result.vidInfo.Cdn);
		temp += "&";
		
		if (result.getMetaData() != null) {
			// d is appended raw and last, with no trailing '&', after casting the metadata to
			// VodMetaInfo.
			temp += "d="+((VodMetaInfo)result.getMetaData()).videoDuration;
		}
		if((profileCount > 0) && (!this.isLocal())){
			// 原有的判断，没有则为新的，需要发送，否则为原有数据不用发送
			TrackerLog.i("Info", "这是一次网络运行");
			if (!isEqual(_previousData, temp)) {	
				// 在新线程中发送
				final String data = temp;
				Thread t = new Thread(new Runnable()
				{
					public void run()
					{						
						SendQueue.getInstance().enqueue(data, false);
					}
				});
				
				t.setUncaughtExceptionHandler(
					    new Thread.UncaughtExceptionHandler()
					    {
					      @Override
					      public void uncaughtException(Thread thread, Throwable e)
					      {
						SDKErrorReporter.getInstance().Report(e.getMessage());
					      }
					    }
					);
				
				t.start();
				result.serialNumber++;
			}
		}
		return temp;
	}

	private Boolean isLocal() {
		return false;
	}

	/**
	 * 判断两次要发送的信息是否一致，是则not new
	 */
	private Boolean isEqual(String previousData, String newData) {
		if (previousData == null || newData == null) {
			TrackerLog.i("Info", "此次发送的是新信息");
			return false;
		} else {
			// 去掉sn字段后比较左右两部分
			int previousSnStart = previousData.indexOf("sn=");
			int newSnStart = newData.indexOf("sn=");

			String previousLeft = previousData.substring(0, previousSnStart);
			String newLeft = newData.substring(0, newSnStart);

			int previousSnEnd = previousData.indexOf("&", previousSnStart);
			int newSnEnd = newData.indexOf("&", newSnStart);

			String previousRight = previousData.substring(previousSnEnd);
			String newRight = newData.substring(newSnEnd);

			if (previousLeft.equals(newLeft) && previousRight.equals(newRight)) {
				TrackerLog.i("Info", "此次发送的信息和上次相同");
				return true;
			} else {
				TrackerLog.i("Info", "此次发送的是新信息");
				return false;
			}
		}
	}

	/**
	 * Null or empty becomes "-" before encoding. UTF-8 form encoding turns "a b/c" into "a+b%2Fc",
	 * and "-" is returned if UTF-8 is unsupported.
	 */
	private String encodeUrl(String value) {
		if (value == null || value.equals("")) {
			value = "-";
		}
		String result = "-";
		try {
			result = URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			TrackerLog.e("Error", e.getLocalizedMessage());
		}
		return result;
	}

	/**
	 * Each entry becomes key!count~, e.g. {err=2} gives "err!2~", in HashMap iteration order; an
	 * empty map gives "".
	 */
	private String GetEventListSendingFormat(HashMap<String, Integer> map) {
		String result = "";
		for (String key : map.keySet()) {
			result += key + "!" + String.valueOf(map.get(key)) + "~";
		}
		return result;
	}

	/**
	 * Each action becomes name!category!label!value!type!duration!times~. A nonzero duration is
	 * divided by 1000 and given to three decimals, so 1500 becomes "1.500", while zero stays "0".
	 */
	private String GetEventListSendingFormat(
			ArrayList<ActionInfo> actionInfoList) {
		StringBuilder builder = new StringBuilder("");
		ActionInfo info;
		for (int i = 0; i < actionInfoList.size(); i++) {
			info = actionInfoList.get(i);
			String duration = "0";
			if (info.getDuration() != 0) {
				// 需要取整到毫秒
				duration = DoubleToFixed(((double) info.getDuration()) / 1000, 3);
			}
			builder.append(info.getActionName() + "!" + info.getCategory()
					+ "!" + info.getLabel() + "!" + info.getValue() + "!"
					+ info.getType() + "!" + duration + "!" + info.getTimes() + "~");
		}
		return builder.toString();
	}

	/**
	 * Builds the pattern "#0." plus one zero per decimal, so decimals 2 gives "#0.00" and 3.14159
	 * formats as "3.14".
	 */
	private String DoubleToFixed(double value, int decimals) {
		DecimalFormat df = new DecimalFormat();
		String style = "#0.";
		for (int i = 0; i < decimals; i++) {
			style += "0";
		}
		df.applyPattern(style);
		return df.format(value);
	}

	// 码率参数r的格式：码率!时间~码率2!时间2~
	private String GetBitrateSendingFormat(HashMap<Integer, Double> hashMap) {
		String result = "";
		for (Integer key : hashMap.keySet()) {
			DecimalFormat df = new DecimalFormat();
			// 四舍五入,取整,不带小数点
			String style = "#0";
			df.applyPattern(style);
			// Values are divided by 1000 and then rounded, e.g. {800=12700.0} gives "800!13~".
			double seconds = hashMap.get(key) / 1000;
			result += key + "!" + df.format(seconds) + "~";
		}
		return result;
	}

	/**
	 * 播放失败状态转换为发送格式：0 成功，2 载入失败，其他为 1
	 */
	private int getFailedFormat(GeneralStatisticsVideoResult result) {
		int currentFail = result.isPlayFailed;
		int newFail = 1;
		if (currentFail == 0) {
			newFail = 0;
		} else if (currentFail == 1) {
			newFail = 2;
		}
		return newFail;
	}

	// 浏览量对应的字符，超出上限的取最后一个
	private static final String[] _cvcsViewCount = { "0", "1", "2", "3", "4",
			"5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F", "G", "H",
			"I", "J" };

	/**
	 * 生成cv参数：开始的秒数~压缩后的每秒浏览量
	 */
	private String GetCVCSSendingFormat(GeneralStatisticsVideoResult result) {
		String toBeRet = "0~0";
		ClipView[] clipViewArr = result.getClipViews();
		if (clipViewArr != null && clipViewArr.length != 0) {
			// startIndex为开始传输的秒数
			int startIndex = 0;
			// vopl starts at second 0, and other commands start at clipViewBegin.
			if (result.getCmd() == "vopl") {
				startIndex = 0;
			} else {
				startIndex = result.clipViewBegin;
			}
			int length = clipViewArr.length;
			String cvcsContent = ""; // 未压缩的
			int maxLimit = _cvcsViewCount.length;
			
			//如果是传分片，则从第一个有浏览量的那秒开始
			//如果是传整片，则全传
			int itemBegin = 0;
			// For sfpl, leading seconds with no views are skipped and startIndex advances with
			// them. For example, clipViewBegin 10 and counts [0,0,3,25,1] give startIndex 12 and
			// content "3J1" before compression. If every second is zero, the content stays empty.
			if (result.getCmd() == "sfpl") {
				while(itemBegin < length && clipViewArr[itemBegin].getViewCount() <= 0) {
					itemBegin++;
					startIndex++;
				}
			} else {
				itemBegin = 0;
			}
			for (int i = itemBegin; i < length; i++) {
				ClipView clipView = clipViewArr[i];
				int vc = clipView.getViewCount();
				// Negative counts become 0, and counts of 20 or more become 19 ("J").
				if (vc < 0) {
					vc = 0;
				} else if (vc >= maxLimit) {
					vc = maxLimit - 1;
				}
				cvcsContent += _cvcsViewCount[vc];
			}

			TrackerLog.d("cv", cvcsContent);

			toBeRet = String.valueOf(startIndex) + "~"
					+ StringCompresser.compress(cvcsContent);
		}
		return toBeRet;
	}

	// 有浏览量的秒数占总秒数的比例
	private String GetViewedRate(GeneralStatisticsVideoResult result) {
		// With no clip data the result is "0.000"; otherwise it is viewed seconds over total
		// seconds to three decimals, e.g. 3 of 4 gives "0.750".
		String toBeRet = "0.000";
		ClipView[] clipViewArr = result.getClipViews();
		if (clipViewArr != null && clipViewArr.length != 0) {
			int viewedSeconds = 0;
			int length = clipViewArr.length;
			for (int i = 0; i < length; i++) {
				ClipView clipView = clipViewArr[i];
				if (clipView.getViewCount() > 0) {
					viewedSeconds++;
				}
			}
			toBeRet = new DecimalFormat("#0.000").format((double) viewedSeconds
					/ (double) length);
		}
		return toBeRet;
	}


}

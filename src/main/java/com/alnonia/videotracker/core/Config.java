package com.alnonia.videotracker.core;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

/**
 * SDK的配置：自身的常量(配置来源)以及远程配置下发的值
 */
public class Config {

	private static final String SOURCE_URL = "http://vdconfig.tracker.example/settings/";
	private static final String BACKUP_SOURCE_URL = "http://vdconfig-backup.tracker.example/settings/";

	private static Config _instance = null;

	private Context _context = null;
	private String _profileId = null;
	private double _samplingRate = 1;
	private List<String> _destinationAddresses = null;
	private List<String> _realDestinationAddresses = null;
	private int _backgroundlc = -1;
	private int _sendFrequency = -1;// 秒，未知时为-1
	private int _repeatCount = 0;
	private int _configUpdateState = 0;// 3 更新中，1 已结束
	private boolean _updateSucceed = false;

	public static synchronized Config getInstance() {
		if (_instance == null) {
			_instance = new Config();
		}
		return _instance;
	}

	public Context getContext() {
		return _context;
	}

	public void setContext(Context context) {
		_context = context;
	}

	public String getProfileId() {
		return _profileId;
	}

	public void setProfileId(String profileId) {
		_profileId = profileId;
	}

	public String getSourceUrl() {
		return SOURCE_URL;
	}

	public String getBackupSourceUrl() {
		return BACKUP_SOURCE_URL;
	}

	public double getSamplingRate() {
		return _samplingRate;
	}

	public void setSamplingRate(double samplingRate) {
		_samplingRate = samplingRate;
	}

	public List<String> getDestinationAddresses() {
		return _destinationAddresses;
	}

	public void setDestinationAddresses(List<String> addresses) {
		_destinationAddresses = addresses;
	}

	public List<String> getRealDestinationAddresses() {
		return _realDestinationAddresses;
	}

	public void setRealDestinationAddresses(List<String> addresses) {
		_realDestinationAddresses = addresses;
	}

	public int getBackgroundlc() {
		return _backgroundlc;
	}

	public void setBackgroundlc(int backgroundlc) {
		_backgroundlc = backgroundlc;
	}

	public int getSendFrequency() {
		return _sendFrequency;
	}

	public void setSendFrequency(int sendFrequency) {
		_sendFrequency = sendFrequency;
	}

	public int getRepeatCount() {
		return _repeatCount;
	}

	public void setRepeatCount(int repeatCount) {
		_repeatCount = repeatCount;
	}

	public void setConfigUpdateState(int state) {
		_configUpdateState = state;
	}

	public boolean isUpdateSucceed() {
		return _updateSucceed;
	}

	public void setUpdateSucceed(boolean updateSucceed) {
		_updateSucceed = updateSucceed;
	}

	/**
	 * 最近一次生效的配置，以配置文件的格式(见ConfigAnalysis)
	 */
	public String getConfigText() {
		return "sr=" + _samplingRate + "\naddr=" + TextUtils.join(",", _destinationAddresses) + "\nrealaddr="
				+ TextUtils.join(",", _realDestinationAddresses) + "\nbglc=" + _backgroundlc + "\nsfr=" + _sendFrequency;
	}
}

package com.alnonia.videotracker.core;

import com.alnonia.videotracker.debug.TrackerLog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 解析配置文件 <profile>.js：每行一个 名称=值 (sr 采样率, addr 接收地址, realaddr 实时接收地址, bglc 后台lc,
 * sfr 发送频率(秒))，地址以逗号分隔
 */
class ConfigAnalysis {

	private List<String> _lines = null;
	private double _sampleRate = 1;
	private List<String> _addrList = null;
	private List<String> _realaddrList = null;
	private int _backgroundlc = -1;
	private int _sendFrequency = -1;

	public ConfigAnalysis(List<String> lines) {
		_lines = lines;
	}

	public boolean Analysis() {
		if (_lines == null)
			return false;
		HashMap<String, String> values = new HashMap<String, String>();
		for (String line : _lines) {
			int eq = line.indexOf('=');
			if (eq > 0)
				values.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
		}
		try {
			_sampleRate = Double.parseDouble(values.get("sr"));
			_addrList = Arrays.asList(values.get("addr").split(","));
			_realaddrList = Arrays.asList(values.get("realaddr").split(","));
			_backgroundlc = Integer.parseInt(values.get("bglc"));
			_sendFrequency = Integer.parseInt(values.get("sfr"));
			return true;
		} catch (Exception e) {
			TrackerLog.i("Error", "ConfigAnalysis.Analysis - can't read the config file: " + e);
			return false;
		}
	}

	public double getSampleRate() {
		return _sampleRate;
	}

	public List<String> getAddrList() {
		return _addrList;
	}

	public List<String> getRealaddrList() {
		return _realaddrList;
	}

	public int getBackgroundlc() {
		return _backgroundlc;
	}

	public int getSendFrequency() {
		return _sendFrequency;
	}
}

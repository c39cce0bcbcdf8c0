package com.alnonia.videotracker.util;

import com.alnonia.videotracker.core.Config;
import com.alnonia.videotracker.debug.TrackerLog;
import com.alnonia.videotracker.entity.DataInfo;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 待发送的数据：取得配置之前留在队列中，之后以HTTP GET发往配置的接收地址(SD数据发往实时接收地址)
 */
public class SendQueue {

	private static SendQueue _instance = null;

	private Queue<DataInfo> _queue = new ConcurrentLinkedQueue<DataInfo>();

	public static synchronized SendQueue getInstance() {
		if (_instance == null) {
			_instance = new SendQueue();
		}
		return _instance;
	}

	public void enqueue(String data, boolean isSd) {
		_queue.add(new DataInfo(data, isSd));
		if (Config.getInstance().isUpdateSucceed())
			send();
	}

	public synchronized void send() {
		DataInfo info;
		while ((info = _queue.poll()) != null) {
			Config config = Config.getInstance();
			for (String address : info.isRealTimeData() ? config.getRealDestinationAddresses() : config.getDestinationAddresses()) {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(address + "?" + info.getMessage()).openConnection();
					connection.setConnectTimeout(30000);
					connection.setReadTimeout(30000);
					TrackerLog.i("Info", "SendQueue.send - " + address + " answered " + connection.getResponseCode());
					connection.disconnect();
				} catch (Exception e) {
					TrackerLog.e("Error", "SendQueue.send - can't send to " + address, e);
				}
			}
		}
	}
}

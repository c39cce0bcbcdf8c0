/*
 * Fetches a remote tracker configuration on a fixed timer and applies it to the shared Config
 * singleton. Each tick resets the retry count and sends an HTTP GET. A successful parse copies
 * sampling and address settings into Config, saves the config text in the cookie store, and
 * notifies listeners when the send frequency changes. Each failure raises the retry count and
 * calls UpdateConfig again, switching from the primary URL to the backup after three attempts,
 * until a limit is reached. At that point the config last saved in the cookie store is parsed
 * instead, at most once and only if no parse has succeeded yet.
 */
package com.alnonia.videotracker.core;

import com.alnonia.videotracker.config.VideoTrackerConfig;
import com.alnonia.videotracker.debug.TrackerLog;
import com.alnonia.videotracker.store.CookieStore;
import com.alnonia.videotracker.util.StringUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Singleton reached through getInstance; nothing is fetched until beginUpdateConfigTimer is
 * called, and listeners registered on getConfigChangedEventListenerManager receive the
 * send-frequency events.
 */
public class UpdateConfigTimerLogic {
	/**
	 * 300000 ms between ticks; the first tick runs immediately.
	 */
	private static final int _updateConfigInterval = 5 * 60 * 1000;
	private static String _sourceUrl = null;
	private static String _backupSourceUrl =null;
	private static String _targetUrl = null;
	private static String _profileId = null;
	private static volatile UpdateConfigTimerLogic _instance = null;
	private static boolean _isTimerBegin = false; // timer can only be begin one time
	private Timer _updateConfigTimer = null;// timer for updating remote configuration
	protected TimerTask updateConfigTask = null;// task for updating remote configuration
	/**
	 * Last send frequency applied; it starts at 0, so the first nonzero parsed frequency counts as
	 * a change.
	 */
	private long _oldSendFrequency = 0;
	/**
	 * True until a parse succeeds or the stored fallback has been tried; it guards the
	 * cookie-store fallback in configUpdateFail.
	 */
	private boolean _isNeededGetConfigFromConcreteStorage = true;
	private final static int MAX_CFG_SERVER_COUNT = 2;
	private int _updatedCount = 0;// count of send frequency changes, capped at MAX_CFG_SERVER_COUNT
	private final static int MAX_SINGLE_REPEAT_COUNT = 3;
	private CookieStore _cookieStore = null;
	private boolean _haveFailed = false;
	private EventListenerManager _configChangedEventListenerManager = null;
	/**
	 * get sourceUrl from configuration and initialize related data
	 * */
	UpdateConfigTimerLogic(){
		// These fields are assigned only here, so later changes to these Config values never reach
		// the fetch.
		_sourceUrl = Config.getInstance().getSourceUrl();
		_backupSourceUrl = Config.getInstance().getBackupSourceUrl();
		_profileId = Config.getInstance().getProfileId();
		_cookieStore = CookieStore.getInstance("concreteStore", Config.getInstance().getContext());
		_configChangedEventListenerManager = new EventListenerManager();
	}
	
	/**
	 * get singleton reference
	 * @return {@link UpdateConfigTimerLogic}
	 * */
	public static UpdateConfigTimerLogic getInstance(){
		// Double-checked locking; _instance is volatile, so a thread that sees it non-null also
		// sees the fully constructed object.
		if(_instance == null){
			synchronized (UpdateConfigTimerLogic.class) {
				if(_instance==null){
					_instance = new UpdateConfigTimerLogic();
				}
			}
		}
		return _instance;
	}
	
	/**
	 * begin a timer to GetConfig per 300s
	 */
	public void beginUpdateConfigTimer() {
		// _isTimerBegin is static, so only the first call starts a timer and later calls do
		// nothing.
		if (!_isTimerBegin) {
			_isTimerBegin = true;
			_updateConfigTimer = new Timer();
			updateConfigTask = new TimerTask() {
				@Override
				public void run() {
					UpdateConfig_Tick();
				}
			};
			_updateConfigTimer.schedule(updateConfigTask, 0, _updateConfigInterval);
		}
	}
	
	private void UpdateConfig_Tick() {
		try {
			// Each tick starts a fresh retry sequence, so failures from the previous tick do not
			// affect the URL choice.
			Config.getInstance().setRepeatCount(0);
			UpdateConfig();
		} catch (Exception e) {
	    	TrackerLog.e("Error", "UpdateConfigTimerLogic.UpdateConfig_Tick - Error occur while getting config message: " + e.getMessage(), e);
		}
	}

	private void UpdateConfig() {
		// State 3 is set before the request; the parse, failure and exception paths set it back to
		// 1.
		Config.getInstance().setConfigUpdateState(3);
		
		// Repeat counts 0 to 2 use the primary URL and 3 or more use the backup; with a backup
		// set, attempts 1 to 3 go to the primary and attempts 4 to 6 to the backup.
		_targetUrl = (Config.getInstance().getRepeatCount() < MAX_SINGLE_REPEAT_COUNT) ? _sourceUrl : _backupSourceUrl;
		
		// An empty target, such as a missing backup URL, counts as a failed attempt.
		if (!StringUtil.isNullOrEmpty(_targetUrl)) {
			try {
				Random random=new Random();
				// The URL becomes base + profileId + ".js?sn=" + a random double in [0,1), so each
				// request URL differs.
				_targetUrl= _targetUrl + _profileId + ".js?sn="+random.nextDouble();
				HttpGet get = new HttpGet(_targetUrl);
				
				HttpParams httpParameters = new BasicHttpParams();
				// Connect and read both time out after 30 seconds, so a stalled server fails the
				// attempt instead of holding the timer thread indefinitely.
				int timeoutConnection = 30000;
				HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
				int timeoutSocket = 30000;
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

				HttpClient client = new DefaultHttpClient(httpParameters);
				HttpResponse response = client.execute(get);
				// Only status 200 with a streaming entity is read; anything else is a failed
				// attempt.
				if (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
					HttpEntity httpEntity = response.getEntity();
					if (httpEntity.isStreaming()) {
						InputStream rawStream = httpEntity.getContent();
						BufferedReader reader = new BufferedReader(new InputStreamReader(rawStream));
						String line = "";
						List<String> configInfoLines = new ArrayList<String>();
						while ((line = reader.readLine()) != null) {
							configInfoLines.add(line);
						}
						OnComplete(configInfoLines);
					} else {
						TrackerLog.i("Error", "UpdateConfigTimerLogic.UpdateConfig - Error occur while getting config message: read config file error!");
						configUpdateFail();
					}
				} else {
					TrackerLog.i("Error", "UpdateConfigTimerLogic.UpdateConfig - Error occur while getting config message: http request can't get a correct return code!");
					configUpdateFail();
				}
			} catch (Exception e) {
				TrackerLog.e("Error", "UpdateConfigTimerLogic.UpdateConfig - Error occur while getting config message: " + e.getMessage(), e);
				configUpdateFail();
			}
		} else {
			configUpdateFail();
		}
	}
	
	private boolean analysisConfigAndUpdateLocalConfig(List<String> configInfoLines)
	{
		boolean ret = false;
		ConfigAnalysis configAnalysis = new ConfigAnalysis(configInfoLines);
		Config config = Config.getInstance();
		// On a failed parse, nothing in Config changes except the update state.
		if (configAnalysis.Analysis()) {
			config.setSamplingRate(configAnalysis.getSampleRate());
			config.setDestinationAddresses(configAnalysis.getAddrList());
			config.setRealDestinationAddresses(configAnalysis.getRealaddrList());
			config.setBackgroundlc(configAnalysis.getBackgroundlc());
			config.setSendFrequency(configAnalysis.getSendFrequency());
			config.setConfigUpdateState(1);
			config.setUpdateSucceed(true);
			// No shown code sets this back to true, so a successful parse disables the
			// stored-config fallback for the life of the instance.
			_isNeededGetConfigFromConcreteStorage = false;
			if (config.getSendFrequency() != _oldSendFrequency) {
				_oldSendFrequency = config.getSendFrequency();
				VideoTrackerConfig.setDataSendInterval(_oldSendFrequency);
				_configChangedEventListenerManager.notifyListeners(new CusEvent(this,"_UpdateSfrEventKey"));
				// Counts send-frequency changes up to MAX_CFG_SERVER_COUNT; parsed frequencies 30,
				// 60 and 90 give counts 1, 2 and 2.
				if(_updatedCount+1 <=MAX_CFG_SERVER_COUNT)
				{
					_updatedCount++;
				}
				else
				{
					_updatedCount = MAX_CFG_SERVER_COUNT;
				}
				// The first-update event fires only on the change that brings the count to 1,
				// unless setUpdatedCount lowers it again.
				if(_updatedCount==1)
				{
					_configChangedEventListenerManager.notifyListeners(new CusEvent(this,"_FirstUpdateSfrEventKey"));
				}
			}

			ret = true;
		} else {
			TrackerLog.i("Error", "UpdateConfigTimerLogic.analysisConfigAndUpdateLocalConfig - Error occur while getting config message: can't get config info!");
			config.setConfigUpdateState(1);
		}
		return ret;
	}
	
	private void configUpdateFail() {
		try {
			Config.getInstance().setRepeatCount(Config.getInstance().getRepeatCount() + 1);
			Config.getInstance().setConfigUpdateState(1);
			
			int maxRepeatCount = MAX_SINGLE_REPEAT_COUNT;
				
			// The limit is 3 attempts, or 6 when a backup URL exists, which matches the switch to
			// the backup after 3.
			if (!StringUtil.isNullOrEmpty(_backupSourceUrl))
				maxRepeatCount *= MAX_CFG_SERVER_COUNT;

			if (Config.getInstance().getRepeatCount() >= maxRepeatCount) {
				// The cookie-store fallback runs at most once; the flag is cleared whether or not
				// a stored value exists or parses.
				if (_isNeededGetConfigFromConcreteStorage) {
					String concreteConfig = _cookieStore.getValue("_GVD_TRACKER_CookieConcreteConfigKey");
					if(concreteConfig!=null)
					{
						List<String> lines =StringUtil.readAllLineToList(concreteConfig);
						if (lines != null) {
							if (!analysisConfigAndUpdateLocalConfig(lines))
							{
								if(!_haveFailed)
								{
									_haveFailed = true;
								}
							}
						}
					}
					_isNeededGetConfigFromConcreteStorage = false;
				}
				// Retrying stops here until the next tick resets the count.
				return;
			}
		} catch (Exception e) {
			TrackerLog.e("Error", "UpdateConfigTimerLogic.configUpdateFail - Update Config Fail! Detail Message: " + e.getMessage(), e); 
		}
		// Below the limit, or when the block above threw, the next attempt runs recursively on the
		// same thread.
		UpdateConfig();
	}

	/**
	 * Receives the fetched lines; if they fail to parse, it tries the config stored in the cookie
	 * store before counting the attempt as failed.
	 */
	public void OnComplete(List<String> configInfoLines) {
		try {
			if (analysisConfigAndUpdateLocalConfig(configInfoLines))
			{
				//Save the config info as cookie
				String configResult = Config.getInstance().getConfigText();
				if (configResult != null)
				{
					// The stored value is refreshed only after a successful parse.
					_cookieStore.addOrSetValue("_GVD_TRACKER_CookieConcreteConfigKey", configResult);	
				}	
			}
			else
			{
				//Read the config info from cookie and attempt to configure from it
				String concreteConfig = _cookieStore.getValue("_GVD_TRACKER_CookieConcreteConfigKey");
				// With no stored config, the attempt counts as failed and may retry.
				if(concreteConfig == null){
					configUpdateFail();
					return;
				}
				List<String> lines = StringUtil.readAllLineToList(concreteConfig);
				if (lines == null)
				{
					configUpdateFail();
				}
				 if (!analysisConfigAndUpdateLocalConfig(lines))
				 {
					configUpdateFail();
				 }
			}
		} catch (Exception e) {
			// An exception ends the attempt without a retry; only the update state is reset.
			Config.getInstance().setConfigUpdateState(1);
			TrackerLog.i("Error", "UpdateConfigTimerLogic.OnComplete - Error occur while completing loading config : " + e.getMessage());
		}
	}
	
	
	public EventListenerManager getConfigChangedEventListenerManager()
	{
		return _configChangedEventListenerManager;
	}
	
	public int getUpdatedCount()
	{
		return _updatedCount;
	}
	
	/**
	 * Setting this to 0 lets the next send-frequency change fire the first-update event again.
	 */
	public void setUpdatedCount(int count)
	{
		_updatedCount = count;
	}
}

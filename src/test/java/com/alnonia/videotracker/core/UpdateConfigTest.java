package com.alnonia.videotracker.core;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.alnonia.videotracker.VideoTracker;
import com.alnonia.videotracker.config.VideoTrackerConfig;
import com.alnonia.videotracker.store.CookieStore;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateConfigTest {
	private static final String SOURCE = "vdconfig.tracker.example /settings/";
	private static final String BACKUP = "vdconfig-backup.tracker.example /settings/";
	private final Config config = Config.getInstance();
	private Application app;

	@Before
	public void setUp() throws Exception {
		StubServer.ensureStarted();
		app = RuntimeEnvironment.getApplication();
	}

	/** One timer tick of a new UpdateConfigTimerLogic for the profile; the settings fetches that it made. */
	private List<String> fetch(String profile) throws Exception {
		int start = StubServer.hits().size();
		VideoTracker.getInstance(profile, null, app);
		config.setSamplingRate(0.5);
		config.setSendFrequency(-1);
		Method tick = UpdateConfigTimerLogic.class.getDeclaredMethod("UpdateConfig_Tick");
		tick.setAccessible(true);
		tick.invoke(new UpdateConfigTimerLogic());
		List<String> fetches = new ArrayList<>();
		for (String hit : StubServer.hits().subList(start, StubServer.hits().size()))
			if (hit.contains("/settings/"))
				fetches.add(hit.substring(4, hit.indexOf(".js?sn=")));
		return fetches;
	}

	/** The profile's settings come from the source, are applied and kept on the device. */
	@Test
	public void settingsAreFetchedAppliedAndKept() throws Exception {
		assertEquals(Arrays.asList(SOURCE + "c5-vd"), fetch("c5-vd"));
		assertEquals(1.0, config.getSamplingRate(), 0);
		assertEquals(5, config.getSendFrequency());
		assertEquals(5, VideoTrackerConfig.getDataSendInterval());
		assertEquals(120, config.getBackgroundlc());
		assertEquals(Arrays.asList("http://vdrecv.tracker.example/gs/vd"), config.getDestinationAddresses());
		assertEquals(Arrays.asList("http://vdrecv.tracker.example/gs/sd"), config.getRealDestinationAddresses());
		assertEquals(config.getConfigText(), CookieStore.getInstance("concreteStore", app)
				.getValue("_GVD_TRACKER_CookieConcreteConfigKey"));
	}

	/** Three tries at the source, then the backup; when all six fail, the kept settings are applied. */
	@Test
	public void failedFetchesTurnToTheBackupThenToTheKeptSettings() throws Exception {
		assertEquals(Arrays.asList(SOURCE + "down-vd", SOURCE + "down-vd", SOURCE + "down-vd", BACKUP + "down-vd"),
				fetch("down-vd"));
		String all = SOURCE + "alldown-vd";
		String backup = BACKUP + "alldown-vd";
		assertEquals(Arrays.asList(all, all, all, backup, backup, backup), fetch("alldown-vd"));
		assertEquals(1.0, config.getSamplingRate(), 0);
		assertEquals(5, config.getSendFrequency());
	}

	/** Settings fetched but unreadable: with nothing kept, one failure (three tries, then the backup); with settings kept, they are applied. */
	@Test
	public void unreadableSettingsCountAsAFailureOrTurnToTheKeptSettings() throws Exception {
		String bad = SOURCE + "bad-vd";
		assertEquals(Arrays.asList(bad, bad, bad, BACKUP + "bad-vd"), fetch("bad-vd"));
		assertEquals(Arrays.asList(bad), fetch("bad-vd"));
		assertEquals(1.0, config.getSamplingRate(), 0);
		assertEquals(5, config.getSendFrequency());
	}
}

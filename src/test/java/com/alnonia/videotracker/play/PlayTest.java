package com.alnonia.videotracker.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import com.alnonia.videotracker.StubHits;
import com.alnonia.videotracker.entity.LiveMetaInfo;
import com.alnonia.videotracker.entity.VideoInfo;
import com.alnonia.videotracker.entity.VodMetaInfo;
import com.alnonia.videotracker.provider.IVodInfoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {
	private Application app;
	private int start;

	@Before
	public void setUp() throws Exception {
		StubServer.ensureStarted();
		start = StubServer.hits().size();
		app = RuntimeEnvironment.getApplication();
	}

	private Play play(String type, String videoID, Object provider) {
		return PlayFactory.getPlayInstance(type, "vd1", "sd1", new VideoInfo(videoID), (IVodInfoProvider) provider, app);
	}

	private static VodMetaInfo meta(int seconds) {
		VodMetaInfo meta = new VodMetaInfo();
		meta.videoDuration = seconds;
		return meta;
	}

	/** A play driven by hand; its loading time, play time, stall, viewed seconds and bitrate are sent at its end. */
	@Test
	public void handDrivenPlaySendsItsFigures() throws Exception {
		double[] position = {0};
		VodPlay play = (VodPlay) play("vopl", "c2-" + start, new IVodInfoProvider() {
			public double getFramesPerSecond() { return 25; }
			public double getBitrate() { return 800; }
			public double getPosition() { return position[0]; }
		});
		play.setPageUrl("app://news/1");
		play.setPageTitle("News");
		play.updateUserId("member-7");
		play.beginPreparing();
		Thread.sleep(200);
		play.endPreparing(true, meta(10));
		play.onStateChanged("playing");
		Thread.sleep(1000);
		position[0] = 2.5;
		play.onStateChanged("buffering");
		Thread.sleep(300);
		play.onStateChanged("playing");
		position[0] = 3;
		play.setVisibility(false);
		play.setVisibility(true);
		play.endPlay();

		Uri end = StubHits.last(start, 3, "gs/vd", "c2-" + start);
		int loading = Integer.parseInt(end.getQueryParameter("l"));
		assertTrue(loading >= 200 && loading < 1000);
		assertEquals("0", end.getQueryParameter("f"));
		assertTrue(Integer.parseInt(end.getQueryParameter("pt")) >= 1);
		assertEquals("0~1120!7~", end.getQueryParameter("cv"));
		assertEquals("0.300", end.getQueryParameter("vr"));
		assertTrue(end.getQueryParameter("r").startsWith("800!"));
		assertEquals("25.00", end.getQueryParameter("af"));
		assertEquals("member-7", end.getQueryParameter("uid"));
		assertEquals("News", end.getQueryParameter("t"));
		assertEquals("app://news/1", end.getQueryParameter("pu"));
	}

	/** Events, lasting events, behaviours and errors go into the next data sent (ac=, e=). */
	@Test
	public void eventsAndErrorsAreSent() throws Exception {
		LivePlay play = (LivePlay) play("lvpl", "c3-" + start, null);
		play.endPreparing(true, new LiveMetaInfo());
		play.onStateChanged("playing");
		play.traceEvent("share", "weixin");
		int id = play.beginEvent("fullscreen");
		Thread.sleep(100);
		assertTrue(play.endEvent(id));
		play.onBehavior("like");
		play.onError("MEDIA_ERROR_UNKNOWN");
		play.onError("MEDIA_ERROR_UNKNOWN");
		play.endPlay();

		Uri end = StubHits.last(start, 1, "gs/vd", "c3-" + start);
		String ac = end.getQueryParameter("ac");
		assertTrue(ac.matches("share!playing!weixin!-!0!0!1~fullscreen!playing!-!-!1!\\d+\\.\\d{3}!1~like!playing!-!-!0!0!1~"));
		double lasted = Double.parseDouble(ac.split("!")[11]);
		assertTrue(lasted >= 0.1 && lasted < 10);
		assertEquals("MEDIA_ERROR_UNKNOWN!2~", end.getQueryParameter("e"));
	}

	/** An ad of a play sends adpl data with its parent (pp=); its end reaches the parent (adc=1, none bounced). */
	@Test
	public void adPlaySendsWithItsParent() throws Exception {
		Play parent = play("vopl", "c4-" + start, null);
		VideoAdPlay ad = parent.newVideoAdPlay(new VideoInfo("c4ad-" + start), null, 1);
		ad.beginPreparing();
		ad.endPreparing(true, meta(15));
		ad.onStateChanged("playing");
		ad.onStateChanged("stopped");
		ad.endPlay();
		parent.endPlay();

		Uri adEnd = StubHits.await(start, 1, "&vd=c4ad-" + start + "&", "&b=0&").get(0);
		assertEquals("1.0.0", adEnd.getQueryParameter("gsve"));
		assertEquals("adpl", adEnd.getQueryParameter("gscm"));
		assertEquals(parent.getPlayID(), adEnd.getQueryParameter("pp"));
		assertEquals("15.0", adEnd.getQueryParameter("d"));
		Uri parentEnd = StubHits.last(start, 1, "gs/vd", "c4-" + start);
		assertEquals("1", parentEnd.getQueryParameter("adc"));
		assertEquals("0", parentEnd.getQueryParameter("ab"));
	}

	/** Fluency: 100 × play time / (2 × (2 × stalls + stall seconds) + play time), play time at least 1 s; the recent one alike. */
	@Test
	public void fluencyWeighsStallsAgainstPlayTime() throws Exception {
		Play play = play("lvpl", "fl-" + start, null);
		play.onStateChanged("buffering");
		Thread.sleep(200);
		play.onStateChanged("paused");
		play.endPlay();

		Uri vd = StubHits.last(start, 1, "gs/vd", "fl-" + start);
		double stalled = Double.parseDouble(vd.getQueryParameter("ss"));
		assertEquals("1", vd.getQueryParameter("s"));
		assertEquals(String.valueOf(Math.round(100 / (2 * (2 + stalled) + 1))), vd.getQueryParameter("fl"));
		Uri sd = StubHits.last(start, 3, "gs/sd", "fl-" + start);
		assertEquals("1", sd.getQueryParameter("rs"));
		assertEquals(vd.getQueryParameter("fl"), sd.getQueryParameter("rf"));
	}

	/** A state name built at run time is handled as that state: the stall is counted. */
	@Test
	public void stateNamesBuiltAtRunTimeAreHandled() throws Exception {
		Play play = play("lvpl", "st-" + start, null);
		play.onStateChanged(new StringBuilder("buffer").append("ing").toString());
		play.onStateChanged("paused");
		play.endPlay();

		assertEquals("1", StubHits.last(start, 1, "gs/vd", "st-" + start).getQueryParameter("s"));
	}
}

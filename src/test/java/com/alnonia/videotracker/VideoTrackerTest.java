package com.alnonia.videotracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;

import com.alnonia.videotracker.debug.DefaultTextTracer;
import com.alnonia.videotracker.debug.ITextTracer;
import com.alnonia.videotracker.debug.TrackerLog;
import com.alnonia.videotracker.entity.VideoInfo;
import com.alnonia.videotracker.play.Play;
import com.alnonia.videotracker.play.PlayFactory;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VideoTrackerTest {
	private static final String VIDEO = "http://video.example/clip.mp4";
	private Application app;
	private int start;

	@Before
	public void setUp() throws Exception {
		StubServer.ensureStarted();
		start = StubServer.hits().size();
		app = RuntimeEnvironment.getApplication();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(3000, 0));
	}

	/** The README's player: its states reach the play, the user's listeners get their callbacks, data are sent. */
	@Test
	public void trackedPlayerSendsWhilePlayingAndAtTheEnd() throws Exception {
		List<String> callbacks = new ArrayList<>();
		VideoInfo info = new VideoInfo("c1-" + start);
		GSMediaPlayer player = new GSMediaPlayer(app, VideoTracker.getInstance("vd1", "sd1", app),
				GSMediaPlayer.PLAYTYPE_VOD, info);
		player.setOnPreparedListener(mp -> callbacks.add("prepared"));
		player.setOnSeekCompleteListener(mp -> callbacks.add("seeked"));
		player.setOnCompletionListener(mp -> callbacks.add("completed"));
		player.setDataSource(VIDEO);
		player.prepare();
		shadowOf(Looper.getMainLooper()).idle();
		player.start();
		Thread.sleep(1100);
		player.pause();
		assertTrue(Integer.parseInt(StubHits.last(start, 4, "gs/sd", info.VideoID).getQueryParameter("pt")) >= 1);
		player.seekTo(1000);
		player.start();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		player.stop();
		player.release();

		assertEquals("[prepared, seeked, completed]", callbacks.toString());
		Uri end = StubHits.last(start, 2, "gs/vd", info.VideoID);
		assertEquals("vopl", end.getQueryParameter("gscm"));
		assertEquals("0", end.getQueryParameter("f"));
		assertEquals("3", end.getQueryParameter("d"));
		assertEquals("1", end.getQueryParameter("pc"));
		assertTrue(Integer.parseInt(end.getQueryParameter("pt")) >= 1);
	}

	/** The player's error path: a player failing while preparing sends the error and a failed load (f=2), and tells the user's listener; handled there, it does not complete. */
	@Test
	public void playerFailingWhilePreparingSendsTheError() throws Exception {
		List<String> callbacks = new ArrayList<>();
		VideoInfo info = new VideoInfo("c1e-" + start);
		GSMediaPlayer player = new GSMediaPlayer(app, VideoTracker.getInstance("vd1", "sd1", app),
				GSMediaPlayer.PLAYTYPE_VOD, info);
		player.setOnErrorListener((mp, what, extra) -> callbacks.add("error " + what));
		player.setOnCompletionListener(mp -> callbacks.add("completed"));
		player.setDataSource(VIDEO);
		player.prepareAsync();
		shadowOf(player).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		player.release();

		assertEquals("[error 1]", callbacks.toString());
		Uri end = StubHits.last(start, 2, "gs/vd", info.VideoID);
		assertEquals("MEDIA_ERROR_UNKNOWN!1~", end.getQueryParameter("e"));
		assertEquals("2", end.getQueryParameter("f"));
	}

	/** The SDK's log lines reach the tracer set with setTracker; onLogPost gets the play's figures before a send. */
	@Test
	public void logReachesTheTracerAndOnLogPost() {
		List<String> lines = new ArrayList<>();
		List<String> posted = new ArrayList<>();
		TrackerLog.setTracker(new ITextTracer() {
			public void e(String tag, String logInfo) { lines.add(logInfo); }
			public void d(String tag, String logInfo) { lines.add(logInfo); }
			public void i(String tag, String logInfo) { lines.add(logInfo); }
			public void v(String tag, String logInfo) { lines.add(logInfo); }
			public void w(String tag, String logInfo) { lines.add(logInfo); }
			public void e(String tag, String logInfo, Exception ex) { lines.add(logInfo); }
		});
		VideoTracker.onLogPost = posted::add;
		try {
			Play play = PlayFactory.getPlayInstance(GSMediaPlayer.PLAYTYPE_LIVE, "vd1", "sd1", new VideoInfo("c6"), null, app);
			play.beginPreparing();
			play.endPlay();
		} finally {
			TrackerLog.setTracker(new DefaultTextTracer());
			VideoTracker.onLogPost = null;
		}
		assertTrue(lines.stream().anyMatch(line -> line.endsWith("以强制值为 true发送数据")));
		assertTrue(posted.contains("VD Profile:vd1"));
		assertTrue(posted.contains("缓冲次数:0"));
	}
}

package garlarel.xianjujiao.com.activity;

import static garlarel.xianjujiao.com.StubRun.hits;
import static garlarel.xianjujiao.com.StubRun.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.dl7.player.media.IjkPlayerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import garlarel.xianjujiao.com.R;
import garlarel.xianjujiao.com.StubRun;

@RunWith(RobolectricTestRunner.class)
public class LivePlayersTest {
    static final String TITLE = "市民热线直播：城市交通怎么管";
    static final String VIDEO = "http://news.example/live/stream3/301.m3u8";

    @Before
    public void stub() throws Exception {
        StubRun.start();
    }

    static <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup();
    }

    static VideoView video(IjkPlayerView player) {
        for (int i = 0; ; i++) {
            if (player.getChildAt(i) instanceof VideoView) return (VideoView) player.getChildAt(i);
        }
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean shows(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && ((TextView) child).getText().toString().equals(text)) return true;
        }
        return false;
    }

    /** Both live screens: details, comments, player, tabs, share, tapping the title. */
    static void checkLiveDetails(Activity activity, IjkPlayerView player, String host) throws Exception {
        ListView comments = activity.findViewById(R.id.lv_pinglun);
        idleUntil(() -> TITLE.equals(text(activity, R.id.title)) && comments.getCount() >= 2);
        assertTrue(hits().containsAll(java.util.Arrays.asList("GET " + host + " /api/live/getNewsDetail?news_id=301",
                "GET " + host + " /api/toutiao/getNewsComment?news_id=301")));
        assertEquals("直播时间：每周三 19:30", text(activity, R.id.tv_pleay_time).trim());
        assertEquals("交通部门负责人走进直播间，回答市民关心的交通问题。", text(activity, R.id.tv_miaoshu));
        assertEquals(VIDEO, shadowOf(video(player)).getVideoPath());
        assertTrue(shows(player, TITLE));
        assertEquals(View.VISIBLE, player.mPlayerThumb.getVisibility());

        activity.findViewById(R.id.ll_pinglun).performClick();
        assertEquals(View.VISIBLE, comments.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_miaoshu).getVisibility());
        activity.findViewById(R.id.ll_jieshao).performClick();
        assertEquals(View.GONE, comments.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_miaoshu).getVisibility());

        activity.findViewById(R.id.ib_search).performClick();
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(TITLE, send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("//shareTheNews?news_id=301"));

        activity.findViewById(R.id.ll_title_layout).performClick();
        assertTrue(video(player).isPlaying());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_titles).getVisibility());
    }

    @Test
    public void liveDetailsShowTheLiveAndRelayOutOnRotation() throws Exception {
        ActivityController<LiveDetailsActivity> controller = open(LiveDetailsActivity.class, new Intent().putExtra("news_id", "301"));
        LiveDetailsActivity activity = controller.get();
        checkLiveDetails(activity, (IjkPlayerView) activity.findViewById(R.id.player_view), "news-server.example");

        Configuration config = new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(config);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_layout_title).getVisibility());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, activity.findViewById(R.id.rl_PlayerView).getLayoutParams().height);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0);
        config.orientation = Configuration.ORIENTATION_PORTRAIT;
        controller.configurationChange(config);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_layout_title).getVisibility());
        assertEquals(540, activity.findViewById(R.id.rl_PlayerView).getLayoutParams().height);
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    @Test
    public void liveDetailsTwoShowTheLiveAndOutliveAKeyboardChange() throws Exception {
        ActivityController<LiveDetailsTwoActivity> controller = open(LiveDetailsTwoActivity.class, new Intent().putExtra("news_id", "301"));
        LiveDetailsTwoActivity activity = controller.get();
        ViewGroup frame = (ViewGroup) activity.findViewById(R.id.fl_first_player_view);
        checkLiveDetails(activity, (IjkPlayerView) frame.getChildAt(0), "news.example");

        Configuration config = new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        config.keyboardHidden = config.keyboardHidden == Configuration.KEYBOARDHIDDEN_YES ? Configuration.KEYBOARDHIDDEN_NO : Configuration.KEYBOARDHIDDEN_YES;
        controller.configurationChange(config);
        assertNotSame(activity, controller.get());
    }

    @Test
    public void liveVideoPlaysWithTitleAndThumbnailAndTakesTheVolumeKeys() throws Exception {
        ActivityController<LiveVideoActivity> controller = open(LiveVideoActivity.class, new Intent().putExtra("title", TITLE)
                .putExtra("videoUrl", VIDEO).putExtra("imageUrl", "http://news.example/images/301.bmp"));
        IjkPlayerView player = (IjkPlayerView) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
        VideoView video = video(player);
        assertEquals(VIDEO, shadowOf(video).getVideoPath());
        assertTrue(video.isPlaying());
        assertTrue(shows(player, TITLE));
        idleUntil(() -> ((BitmapDrawable) player.mPlayerThumb.getDrawable()).getBitmap().getWidth() == 16);
        assertTrue(hits().contains("GET news.example /images/301.bmp"));

        AudioManager audio = (AudioManager) controller.get().getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        assertTrue(controller.get().onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        controller.pause();
        assertEquals(ShadowVideoView.PAUSE, shadowOf(video).getCurrentVideoState());
        controller.resume();
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        controller.pause().stop().destroy();
        assertEquals(ShadowVideoView.STOP, shadowOf(video).getCurrentVideoState());
    }
}

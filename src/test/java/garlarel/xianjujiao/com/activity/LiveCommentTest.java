package garlarel.xianjujiao.com.activity;

import static garlarel.xianjujiao.com.StubRun.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.dl7.player.media.IjkPlayerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import garlarel.xianjujiao.com.R;
import garlarel.xianjujiao.com.StubRun;
import garlarel.xianjujiao.com.utils.SPUtils;

@RunWith(RobolectricTestRunner.class)
public class LiveCommentTest {
    @Before
    public void start() throws Exception {
        StubRun.start();
    }

    static <T extends android.app.Activity> ActivityController<T> live(Class<T> screen) {
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("news_id", "301")).setup();
    }

    @Test
    public void sendWithoutLoginOpensLogin() {
        LiveDetailsActivity screen = live(LiveDetailsActivity.class).get();
        screen.findViewById(R.id.tv_send).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sentCommentIsListedAfterReload() throws Exception {
        SPUtils.put(RuntimeEnvironment.getApplication(), "member_id", "1");
        LiveDetailsTwoActivity screen = live(LiveDetailsTwoActivity.class).get();
        ListView comments = (ListView) screen.findViewById(R.id.lv_pinglun);
        idleUntil(() -> comments.getCount() > 0);
        screen.findViewById(R.id.tv_send).performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        StubRun.hits();
        String text = "评论" + System.nanoTime();
        ((EditText) screen.findViewById(R.id.rt_comment)).setText(text);
        screen.findViewById(R.id.tv_send).performClick();
        idleUntil(() -> {
            for (int i = 0; i < comments.getCount(); i++) {
                if (text.equals(((CommentListData.Comment) comments.getItemAtPosition(i)).getApply_content())) return true;
            }
            return false;
        });
        assertTrue(StubRun.hits().stream().anyMatch(h ->
                h.startsWith("POST news.example /api/article/articleApply") && h.contains("member_id=1") && h.contains("news_id=301")));
    }

    @Test
    public void fieldTakesTheNextCommentOnceOneIsSent() throws Exception {
        SPUtils.put(RuntimeEnvironment.getApplication(), "member_id", "1");
        LiveDetailsActivity screen = live(LiveDetailsActivity.class).get();
        ListView comments = (ListView) screen.findViewById(R.id.lv_pinglun);
        EditText field = (EditText) screen.findViewById(R.id.rt_comment);
        idleUntil(() -> comments.getCount() > 0);
        int before = comments.getCount();
        field.setText("评论" + System.nanoTime());
        screen.findViewById(R.id.tv_send).performClick();
        idleUntil(() -> comments.getCount() == before + 1);
        assertEquals("", field.getText().toString());
        assertTrue(field.requestFocus());
    }

    @Test
    public void rotationMovesThePlayer() {
        ActivityController<LiveDetailsTwoActivity> controller = live(LiveDetailsTwoActivity.class);
        ViewGroup first = (ViewGroup) controller.get().findViewById(R.id.fl_first_player_view);
        ViewGroup screen = (ViewGroup) controller.get().findViewById(R.id.fl_screen);
        View player = first.getChildAt(0);
        assertTrue(player instanceof IjkPlayerView);
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertEquals(first, player.getParent());
        assertEquals(View.GONE, screen.getVisibility());
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        assertEquals(screen, player.getParent());
        assertEquals(View.VISIBLE, screen.getVisibility());
    }
}

package garlarel.xianjujiao.com.activity;

import static garlarel.xianjujiao.com.StubRun.hits;
import static garlarel.xianjujiao.com.StubRun.idleUntil;
import static garlarel.xianjujiao.com.StubRun.status;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import garlarel.xianjujiao.com.R;
import garlarel.xianjujiao.com.StubRun;

@RunWith(RobolectricTestRunner.class)
public class FactDetailsActivityTest {
    FactDetailsActivity activity;

    @Before
    public void stub() throws Exception {
        StubRun.start();
    }

    void open(String baoliaoId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FactDetailsActivity.class).putExtra("baoliao_id", baoliaoId);
        activity = Robolectric.buildActivity(FactDetailsActivity.class, intent).setup().get();
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void handledTipOffShowsItsHandlingAndReport() throws Exception {
        open("1");
        idleUntil(() -> visibility(R.id.ll_news) == View.VISIBLE);
        assertTrue(hits().contains("POST news.example /api/baoliao/detail baoliao_id=1"));
        assertEquals("城南路灯夜间不亮", text(R.id.tv_news_title));
        assertEquals("128浏览", text(R.id.tv_see_times));
        assertEquals("城南路一带的路灯连续一周夜间不亮，行人和车辆都很不方便。", text(R.id.tv_news_content));
        assertEquals("已处理", text(R.id.tv_news_type));
        assertEquals(View.VISIBLE, visibility(R.id.ll_chuli));
        assertEquals(View.VISIBLE, visibility(R.id.ll_baodao));
        assertEquals("市政部门已更换损坏的线路，路灯恢复照明。", text(R.id.tv_dispose_content));
        assertEquals("已报道。详见：城南路灯已全部修复报道！", text(R.id.tv_dispose_describe));
        assertTrue(text(R.id.tv_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
    }

    @Test
    public void reportOfATypeWithNoPageOpensNothing() {
        open("3");
        idleUntil(() -> visibility(R.id.ll_baodao) == View.VISIBLE);
        activity.findViewById(R.id.ll_baodao).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void unhandledTipOffHidesTheHandling() {
        open("2");
        idleUntil(() -> visibility(R.id.ll_news) == View.VISIBLE);
        assertEquals("未处理", text(R.id.tv_news_type));
        assertEquals(View.GONE, visibility(R.id.ll_chuli));
        assertEquals(View.GONE, visibility(R.id.ll_baodao));
    }

    @Test
    public void failingShowsTheErrorViewAndOfflineTheNoNetworkView() {
        open("404");
        idleUntil(() -> "加载失败".equals(status(activity.findViewById(R.id.multiplestatusview))));
        assertEquals(View.GONE, visibility(R.id.ll_news));

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        open("404");
        idleUntil(() -> "网络不可用".equals(status(activity.findViewById(R.id.multiplestatusview))));
    }
}

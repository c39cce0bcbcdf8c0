package garlarel.xianjujiao.com.activity;

import static garlarel.xianjujiao.com.StubRun.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import garlarel.xianjujiao.com.R;
import garlarel.xianjujiao.com.StubRun;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailTest {
    @Before
    public void start() throws Exception {
        StubRun.start();
    }

    static void assertOpensNewsPage(Intent started, Class<? extends WordNewsDetailActivity> screen, String newsId) {
        assertEquals(screen.getName(), started.getComponent().getClassName());
        assertEquals(newsId, started.getStringExtra("news_id"));
        WordNewsDetailActivity detail = Robolectric.buildActivity(screen, started).setup().get();
        WebView page = (WebView) detail.findViewById(R.id.content_view);
        assertEquals("http://news.example/shareTheNews?news_id=" + newsId, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void listRowOpensItsNews() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = (ListView) main.findViewById(R.id.lv_focus);
        idleUntil(() -> list.getCount() > 1);
        list.performItemClick(null, 1, 1);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals("http://news.example/images/102.bmp", started.getStringExtra("thumbUrl"));
        assertOpensNewsPage(started, AudioNewsDetailActivity.class, "102");
    }

    @Test
    public void baodaoOpensTheReport() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FactDetailsActivity.class).putExtra("baoliao_id", "1");
        FactDetailsActivity fact = Robolectric.buildActivity(FactDetailsActivity.class, intent).setup().get();
        View baodao = fact.findViewById(R.id.ll_baodao);
        idleUntil(() -> baodao.getVisibility() == View.VISIBLE);
        baodao.performClick();
        Intent started = shadowOf(fact).getNextStartedActivity();
        assertEquals("", started.getStringExtra("thumbUrl"));
        assertOpensNewsPage(started, WordNewsDetailActivity.class, "201");
    }
}

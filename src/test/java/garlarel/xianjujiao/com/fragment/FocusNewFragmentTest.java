package garlarel.xianjujiao.com.fragment;

import static garlarel.xianjujiao.com.StubRun.hits;
import static garlarel.xianjujiao.com.StubRun.idleUntil;
import static garlarel.xianjujiao.com.StubRun.status;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.othershe.calendarview.bean.DateBean;
import com.othershe.calendarview.weiget.CalendarView;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import garlarel.xianjujiao.com.R;
import garlarel.xianjujiao.com.StubRun;
import garlarel.xianjujiao.com.activity.MainActivity;
import garlarel.xianjujiao.com.activity.WordNewsDetailActivity;

@RunWith(RobolectricTestRunner.class)
public class FocusNewFragmentTest {
    Activity activity;
    ListView focus, zhuizong;

    @Before
    public void openApp() throws Exception {
        StubRun.start();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        focus = activity.findViewById(R.id.lv_focus);
        zhuizong = activity.findViewById(R.id.lv_zhuizong);
        idleUntil(() -> focus.getCount() > 0);
    }

    String title(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv_title)).getText().toString();
    }

    void click(int id) {
        activity.findViewById(id).performClick();
    }

    /** Pulls up at the bottom of the list; the result is shown once the status view leaves loading. */
    void pullUp() {
        View statusView = activity.findViewById(R.id.focus_msv);
        ((ScrollView) statusView.getParent()).scrollTo(0, statusView.getHeight());
        pull(-300);
        idleUntil(() -> "content".equals(status(statusView)));
    }

    void pull(float dy) {
        View view = activity.findViewById(R.id.pull_to_refresh);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 200 + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 200 + dy, 0));
    }

    @Test
    public void opensWithPageOneOfTheWenZhengList() throws Exception {
        assertTrue(hits().contains("GET api.example /api/jujiao/getLunboList?page=1"));
        assertEquals(10, focus.getCount());
        assertEquals("城南路灯夜间不亮，居民出行不便", title(focus, 0));
        assertEquals("content", status(activity.findViewById(R.id.focus_msv)));
    }

    @Test
    public void traceTabLoadsItsListAndAskGovernmentGoesBack() throws Exception {
        hits();
        click(R.id.ll_trace);
        idleUntil(() -> zhuizong.getCount() > 0);
        assertTrue(hits().contains("GET api.example /api/jujiao/getModuleNews?page=1"));
        assertEquals("城南路灯已全部修复", title(zhuizong, 0));
        assertEquals(View.VISIBLE, zhuizong.getVisibility());
        assertEquals(View.GONE, focus.getVisibility());

        pull(300);
        idleUntil(() -> "content".equals(status(activity.findViewById(R.id.focus_msv))));
        assertTrue(hits().contains("GET api.example /api/jujiao/getModuleNews?page=1"));
        zhuizong.performItemClick(null, 0, 0);
        Intent news = shadowOf(activity).getNextStartedActivity();
        assertEquals(WordNewsDetailActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("201", news.getStringExtra("news_id"));

        click(R.id.ll_ask_government);
        assertEquals(View.VISIBLE, focus.getVisibility());
        assertEquals(View.GONE, zhuizong.getVisibility());
    }

    /** A page that fails adds nothing and is asked for again on the next pull; an item of a type with no page opens nothing. */
    @Test
    public void failedNextPageAddsNothingAndComesAgainOnTheNextPull() throws Exception {
        StubRun.offline(this::pullUp);
        assertEquals(10, focus.getCount());
        pullUp();
        assertEquals(12, focus.getCount());
        click(R.id.ll_trace);
        idleUntil(() -> zhuizong.getCount() > 0);
        StubRun.offline(this::pullUp);
        assertEquals(10, zhuizong.getCount());

        pullUp();
        assertEquals(12, zhuizong.getCount());
        zhuizong.performItemClick(null, 11, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void pullingDownReloadsPageOneAndPullingUpLoadsTheNextUntilNoneAreLeft() throws Exception {
        View statusView = activity.findViewById(R.id.focus_msv);
        hits();
        pull(300);
        idleUntil(() -> "content".equals(status(statusView)));
        assertTrue(hits().contains("GET api.example /api/jujiao/getLunboList?page=1"));

        for (int page = 2; page <= 3; page++) {
            pullUp();
            assertTrue(hits().contains("GET api.example /api/jujiao/getLunboList?page=" + page));
            assertEquals(12, focus.getCount());
        }
        assertEquals("夜间施工影响居民休息", title(focus, 11));
    }

    @Test
    public void pastIssuesListTheChosenDayAndCancelCloses() throws Exception {
        View panel = activity.findViewById(R.id.ll_data);
        click(R.id.ll_past);
        assertEquals(View.VISIBLE, panel.getVisibility());
        click(R.id.tv_cancel);
        assertEquals(View.GONE, panel.getVisibility());

        LocalDate day = LocalDate.now(ZoneId.of("Asia/Shanghai")).minusDays(40);
        Calendar now = Calendar.getInstance();
        int months = now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1 - day.getYear() * 12 - day.getMonthValue();
        click(R.id.ll_past);
        for (int i = 0; i <= months; i++) click(R.id.iv_last_month);
        click(R.id.iv_next_month);
        assertEquals(day.getYear() + "年" + day.getMonthValue() + "月", ((TextView) activity.findViewById(R.id.title_data)).getText().toString());
        chooseDay(day);
        hits();
        click(R.id.tv_ok);
        assertEquals(View.GONE, panel.getVisibility());
        idleUntil(() -> focus.getCount() == 1);
        assertTrue(hits().contains("POST api.example /api/jujiao/wangqiList time=" + day.getYear() + "-" + day.getMonthValue() + "-" + day.getDayOfMonth()));
        assertEquals("夜间施工影响居民休息", title(focus, 0));
        pullUp();
        assertEquals(1, focus.getCount());

        click(R.id.ll_past);
        chooseDay(day.plusDays(day.getDayOfMonth() == 1 ? 1 : -1));
        click(R.id.tv_ok);
        idleUntil(() -> focus.getCount() == 0 && "暂无数据".equals(status(activity.findViewById(R.id.focus_msv))));
    }

    void chooseDay(LocalDate day) {
        CalendarView calendar = activity.findViewById(R.id.calendar);
        int[] solar = {day.getYear(), day.getMonthValue(), day.getDayOfMonth()};
        View cell = null;
        for (int row = 0; row < calendar.getChildCount(); row++) {
            ViewGroup days = (ViewGroup) calendar.getChildAt(row);
            for (int i = 0; i < days.getChildCount(); i++) {
                Object tag = days.getChildAt(i).getTag();
                if (tag != null && Arrays.equals(((DateBean) tag).getSolar(), solar)) cell = days.getChildAt(i);
            }
        }
        cell.performClick();
    }
}

package garlarel.xianjujiao.com.activity;

import static garlarel.xianjujiao.com.StubRun.hits;
import static garlarel.xianjujiao.com.StubRun.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import garlarel.xianjujiao.com.R;
import garlarel.xianjujiao.com.StubRun;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
    FeedbackActivity activity;
    EditText input;

    @Before
    public void open() throws Exception {
        StubRun.start();
        RuntimeEnvironment.getApplication().getSharedPreferences("share_data", 0).edit().putString("member_id", "7").commit();
        activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        input = (EditText) activity.findViewById(R.id.et_feedback);
    }

    void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    String count() {
        return ((TextView) activity.findViewById(R.id.tv_count)).getText().toString();
    }

    @Test
    public void postsTheFeedbackWithTheMemberAndCloses() throws Exception {
        assertEquals("还可输入200字", count());
        input.setText("路灯坏了");
        assertEquals("还可输入196字", count());
        click(R.id.tv_upload);
        idleUntil(activity::isFinishing);
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
        assertTrue(hits().contains("POST news.example /api/member/suggestionPost member_id=7&suggest=%E8%B7%AF%E7%81%AF%E5%9D%8F%E4%BA%86"));
    }

    @Test
    public void emptyInputIsRefusedAndClearRestoresTheHint() throws Exception {
        input.setText("abc");
        click(R.id.tv_clear);
        assertEquals("", input.getText().toString());
        assertEquals("请输入您的意见或建议", input.getHint().toString());
        assertEquals("还可输入200字", count());
        click(R.id.tv_upload);
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertFalse(hits().toString().contains("suggestionPost"));
    }

    @Test
    public void inputIsCappedAt200Characters() {
        String full = new String(new char[200]).replace('\0', '字');
        input.setText(full);
        assertEquals("还可输入0字", count());
        input.setSelection(200);
        input.getText().append("多");
        assertEquals(full, input.getText().toString());
        assertEquals("还可输入0字", count());
    }
}

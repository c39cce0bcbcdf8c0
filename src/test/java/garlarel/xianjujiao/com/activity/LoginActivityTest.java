package garlarel.xianjujiao.com.activity;

import static garlarel.xianjujiao.com.StubRun.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import garlarel.xianjujiao.com.R;
import garlarel.xianjujiao.com.StubRun;
import garlarel.xianjujiao.com.utils.SPUtils;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    static LoginActivity login(String phone, String password) throws Exception {
        StubRun.start();
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) screen.findViewById(R.id.et_password)).setText(password);
        screen.findViewById(R.id.tv_login).performClick();
        return screen;
    }

    @Test
    public void loginSavesMemberId() throws Exception {
        LoginActivity screen = login("13800000000", "123456");
        idleUntil(screen::isFinishing);
        assertEquals("1", SPUtils.get(screen, "member_id", ""));
    }

    @Test
    public void wrongPasswordSavesNothing() throws Exception {
        LoginActivity screen = login("13800000000", "wrong");
        idleUntil(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        assertEquals("", SPUtils.get(screen, "member_id", ""));
    }
}

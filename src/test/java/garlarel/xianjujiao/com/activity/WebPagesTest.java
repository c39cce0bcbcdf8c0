package garlarel.xianjujiao.com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import garlarel.xianjujiao.com.R;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    HelpContactActivity help(String status) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HelpContactActivity.class)
                .putExtra("url", "http://news.example/shareTheNews?news_id=101").putExtra("status", status);
        return Robolectric.buildActivity(HelpContactActivity.class, intent).setup().get();
    }

    @Test
    public void helpAndContactShowTheirPageAndStayOnIt() {
        HelpContactActivity contact = help("0");
        assertEquals("联系我们", contact.getSupportActionBar().getTitle());
        WebView web = (WebView) contact.findViewById(R.id.content_view);
        assertEquals("http://news.example/shareTheNews?news_id=101", shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://news.example/shareTheNews?news_id=102"));
        contact.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(contact.isFinishing());

        assertEquals("帮助", help("1").getSupportActionBar().getTitle());
    }

    @Test
    public void inviteShowsTheMembersPageAndShares() {
        RuntimeEnvironment.getApplication().getSharedPreferences("share_data", 0).edit().putString("member_id", "1").commit();
        InviteFriendActivity invite = Robolectric.buildActivity(InviteFriendActivity.class).setup().get();
        assertEquals("邀请好友", ((TextView) invite.findViewById(R.id.tv_title)).getText().toString());
        WebView web = (WebView) invite.findViewById(R.id.content_view);
        assertEquals("http://news-server.example//shareTheApp?member_id=1", shadowOf(web).getLastLoadedUrl());

        invite.findViewById(R.id.ib_share).performClick();
        Intent chooser = shadowOf(invite).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://news-server.example//shareTheApp?member_id=1"));

        shadowOf(Looper.getMainLooper()).idle();
        invite.findViewById(R.id.iv_back).performClick();
        assertTrue(invite.isFinishing());
    }
}

/*
 * Shows a member's invitation page in a WebView and offers to share an invitation link through the
 * share panel. onCreate binds the views, reads the stored member_id, then sets up the title bar
 * and loads the page; the id must be read first because both the loaded URL and the shared link
 * are built from it. Page load progress drives a progress bar, and share outcomes are reported as
 * short toasts.
 */
package garlarel.xianjujiao.com.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.classic.common.MultipleStatusView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import garlarel.xianjujiao.com.R;
import garlarel.xianjujiao.com.utils.SPUtils;
import garlarel.xianjujiao.com.utils.ToastUtil;
import garlarel.xianjujiao.com.utils.UiUtils;

public class InviteFriendActivity extends BaseActivity{


    @Bind(R.id.content_view) WebView webView;
    @Bind(R.id.toolbar) Toolbar toolbar;
    @Bind(R.id.web_progress) SmoothProgressBar webProgress;
    @Bind(R.id.ib_collection)
    ImageButton collectionButton;
    @Bind(R.id.detail_msv)
    MultipleStatusView multipleStatusView;
    ImageView backView;
    TextView titleView;

    private String memberId;
    private final String TAG = "NewVedioViewNewsDetail";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_news_detail);
        ButterKnife.bind(this);
        // Defaults to an empty string when no member_id is stored, so both URLs then end in
        // "member_id=" with no value.
        memberId = (String) SPUtils.get(UiUtils.getContext(),"member_id","");
        initViews();
        initDatas();
    }

    private void initViews() {
        // The back button and title are looked up by id here rather than bound with the other
        // fields; tapping back finishes the activity.
        backView = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView)findViewById(R.id.tv_title);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleView.setText("邀请好友");
    }

    /**
     * Builds a web card for the invitation URL, titled with the app name, with the app icon as
     * thumbnail and a fixed description, then opens the share panel for the four platforms in the
     * display list; the outcome goes to umShareListener.
     */
    @OnClick(R.id.ib_share) void share(){
        UMImage image = new UMImage(this, R.drawable.icon);
        String memberURL =  "http://news-server.example//shareTheApp?member_id="+memberId;
        UMWeb web = new UMWeb(memberURL);
        web.setTitle(getResources().getString(R.string.app_name));
        web.setThumb(image);
        web.setDescription("西安本地的资讯平台，提供本地的衣食住行的娱乐信息，以及本地重大突发新闻快看，西安新鲜有趣的头条信息");
        new ShareAction(this)
                .withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.QQ,SHARE_MEDIA. QZONE)
                .setCallback(umShareListener)
                .open();
    }

    /**
     * Reports each share outcome except start as a short toast; on error the toast appends the
     * throwable's message.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtil.showShort(InviteFriendActivity.this,"分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtil.showShort(InviteFriendActivity.this,"失败"+t.getMessage());

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.showShort(InviteFriendActivity.this,"分享取消");
        }
    };

    private void initDatas(){
        // The status view is switched straight from loading to content, so page loading is shown
        // by the progress bar rather than by the status view.
        multipleStatusView.showLoading();
        multipleStatusView.showContent();
        setWebContent();//设置web容器
    }

    //设置web容器
    private void setWebContent() {
        WebSettings webSettings=webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        // The bar stays visible while progress is below 100 and is hidden once the page reports
        // 100; for example progress 40 leaves it shown, 100 fills and hides it.
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                webProgress.setProgress(newProgress);
                if (webProgress != null && newProgress != 100)
                    webProgress.setVisibility(View.VISIBLE);
                else if (webProgress != null)
                    webProgress.setVisibility(View.GONE);
            }
        });
        // Same URL as the link sent by share(), so the page shown and the link shared point to the
        // same address.
        String memberURL =  "http://news-server.example//shareTheApp?member_id="+memberId;
        Log.e("debug",memberURL);
        webView.loadUrl(memberURL);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // The toolbar home item closes the screen; the item is still passed to the superclass
            // afterwards.
            case android.R.id.home:
                this.finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}

/*
 * Shows one live or video item, identified by the news_id extra of the starting intent, with a
 * player, an introduction tab, a comment tab and a comment box. getData starts two independent GET
 * requests, one for details and one for comments; their callbacks fill detailsData and
 * comment_data, and whichever finishes last decides what the shared status view shows. The details
 * callback configures the player, the comment callback refills comment_list in place, and posting
 * a comment re-runs the comment request. Orientation changes switch between a full-screen player
 * and the normal layout, and the share button sends a news link through the share panel.
 */
package garlarel.xianjujiao.com.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.classic.common.MultipleStatusView;
import com.dl7.player.media.IjkPlayerView;
import com.google.gson.Gson;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.regex.Pattern;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import garlarel.xianjujiao.com.R;
import garlarel.xianjujiao.com.adapter.LiveCommentAdapter;
import garlarel.xianjujiao.com.entity.LiveDetailsData;
import garlarel.xianjujiao.com.utils.NetUtils;
import garlarel.xianjujiao.com.utils.PicassoUtils;
import garlarel.xianjujiao.com.utils.SPUtils;
import garlarel.xianjujiao.com.utils.ToastUtil;
import garlarel.xianjujiao.com.utils.UiUtils;
import garlarel.xianjujiao.com.view.MyListView;

/**
 * 直播详情页面
 */

public class LiveDetailsActivity extends BaseActivity implements View.OnClickListener{
    private Gson gson;
    private LiveDetailsData detailsData;
    private CommentListData comment_data;//直播评论
    /**
     * Passed to the adapter in initViews and afterwards only cleared and refilled, followed by
     * notifyDataSetChanged, so the adapter keeps working on the same list.
     */
    private ArrayList<CommentListData.Comment> comment_list;
    private LiveCommentAdapter commentAdapter;
    private IjkPlayerView player_view;
    private MultipleStatusView multipleStatusView;//缺省页面
    private String news_id = "";
    private TextView tv_title,tv_pleay_time,tv_miaioshu,tv_miaoshu;
    private RelativeLayout rl_PlayerView;
    private MyListView lv_pinglun;
    private LinearLayout ll_jieshao,ll_pinglun;
    private View view_pinglun,view_jieshao;
    private String imageUrl;
    private String title;
    private TextView tv_jieshao,tv_pinglun,tv_send;
    private EditText rt_comment;
    private String videoUrl;
    /**
     * System UI flags saved on entering landscape and restored on returning to portrait.
     */
    private int mScreenUiVisibility;
    private ImageView iv_back,iv_share;
    private LinearLayout ll_title_layout,ll_content,ll_comment_edit;
    private TextView tv_title_live;
    private View ll_layout_title;
    /**
     * Regular expression matched against the whole video URL; any URL containing "stream3"
     * anywhere, such as one with "/stream3/" in its path, gives true.
     */
    private String pattern;
    private int width;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_live_details);
        // Set before getData, because the details callback matches the video URL against it.
        pattern=".*stream3.*";
        initViews();
        getData();
    }

    private void initViews() {
        // Gson and every view are set up here, before any request starts, since the request
        // callbacks use them.
        gson = new Gson();
        player_view = (IjkPlayerView)findViewById(R.id.player_view);
        multipleStatusView = (MultipleStatusView) findViewById(R.id.live_module_msv);
        tv_title = (TextView)findViewById(R.id.tv_titles);
        tv_miaioshu = (TextView)findViewById(R.id.tv_miaioshu);
        tv_pleay_time = (TextView)findViewById(R.id.tv_pleay_time);
        tv_miaoshu = (TextView)findViewById(R.id.tv_miaoshu);
        lv_pinglun = (MyListView)findViewById(R.id.lv_pinglun);
        ll_jieshao = (LinearLayout)findViewById(R.id.ll_jieshao);
        ll_pinglun = (LinearLayout)findViewById(R.id.ll_pinglun);
        tv_jieshao = (TextView)findViewById(R.id.tv_jieshao);
        tv_pinglun = (TextView)findViewById(R.id.tv_pinglun);
        view_jieshao= findViewById(R.id.view_jieshao);
        view_pinglun= findViewById(R.id.view_pinglun);
        ll_title_layout = (LinearLayout)findViewById(R.id.ll_title_layout);
        iv_back = (ImageView)findViewById(R.id.iv_back);
        tv_title_live = (TextView)findViewById(R.id.title);
        iv_share = (ImageView)findViewById(R.id.ib_search);
        rt_comment = (EditText)findViewById(R.id.rt_comment);
        tv_send = (TextView)findViewById(R.id.tv_send);
        ll_layout_title = findViewById(R.id.ll_layout_title);
        ll_content = (LinearLayout)findViewById(R.id.ll_content);
        ll_comment_edit = (LinearLayout)findViewById(R.id.ll_comment_edit);
        rl_PlayerView = (RelativeLayout)findViewById(R.id.rl_PlayerView);
        iv_share.setImageResource(R.mipmap.icon_share_video);
        iv_share.setVisibility(View.VISIBLE);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        tv_send.setOnClickListener(this);
        ll_jieshao.setOnClickListener(this);
        ll_pinglun.setOnClickListener(this);
        tv_jieshao.setTextColor(getResources().getColor(R.color.base_color));
        view_jieshao.setVisibility(View.VISIBLE);
        tv_miaoshu.setVisibility(View.VISIBLE);
        comment_list = new ArrayList<>();
        commentAdapter = new LiveCommentAdapter(comment_list);
        lv_pinglun.setAdapter(commentAdapter);
        width = rl_PlayerView.getLayoutParams().width;
    }
    private void getData() {
        // The starting intent must carry a String extra named news_id; it is read once and reused
        // for the detail, comment, post and share URLs.
        news_id = (String)getIntent().getExtras().get("news_id");
        // The two requests run concurrently, so their callbacks can arrive in either order.
        requesliveDetailsFromSever();
        requesCommentFromSever();
        setOnClick();
    }
    private void requesliveDetailsFromSever() {
        // Loading covers the page until a response arrives; success shows content, or the empty
        // state if parsing yields null, as Gson does for an empty body.
        multipleStatusView.showLoading();
        String url = String.format("http://news-server.example/api/live/getNewsDetail?news_id=%s",news_id);
        Log.e("LiveDetailsActivity",url);
        RequestParams params = new RequestParams(url);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("LiveDetailsActivity",result);
                multipleStatusView.showContent();
                detailsData = gson.fromJson(result,LiveDetailsData.class);
                if (detailsData ==null){
                    multipleStatusView.showEmpty();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failure shows the no-network state when the device is offline and the generic
                // error state otherwise.
                if (NetUtils.isNetConnected(LiveDetailsActivity.this)){
                    multipleStatusView.showError();
                }else {
                    multipleStatusView.showNoNetwork();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // onFinished runs after success or failure, so the views are filled only when a
                // detail object was parsed; a failed request leaves the player unconfigured.
                if (detailsData !=null){
                    imageUrl = detailsData.getData().getThumb_image();
                    tv_title_live.setText(detailsData.getData().getTitle());
                    tv_pleay_time.setText(Html.fromHtml(detailsData.getData().getContent()));
                    tv_miaoshu.setText(detailsData.getData().getJianjie());
                    videoUrl = detailsData.getData().getVideo();
                    title = detailsData.getData().getTitle();
                    // The match result is handed to the player as its image visibility flag.
                    boolean m3u8 = Pattern.matches(pattern, videoUrl);
                    // The thumbnail is loaded into the player only for a non-empty thumb_image,
                    // with default_image shown as a placeholder.
                    if (!detailsData.getData().getThumb_image().isEmpty()){
                        PicassoUtils.loadImageWithHolder(detailsData.getData().getThumb_image(), R.drawable.default_image,player_view.mPlayerThumb);
                    }

                    Log.e("debug",videoUrl);
                    player_view.setImageVisibility(m3u8);
                    // The player is initialised with orientation handling, the video path, danmaku
                    // off and the title; playback starts only when the title layout is tapped.
                    player_view.init().enableOrientation().setVideoPath(videoUrl).enableDanmaku(false).setTitle(title);
                }

            }
        });
    }

    private void requesCommentFromSever() {
        String url = String.format("http://news-server.example/api/toutiao/getNewsComment?news_id=%s",news_id);
        Log.e("LiveDetailsActivity",url);
        RequestParams params = new RequestParams(url);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("LiveDetailsActivity",result);
                // Content is shown only once details have been parsed, so a comment response that
                // arrives first leaves the details loading state in place.
                if (detailsData != null) {
                    multipleStatusView.showContent();
                }
                comment_data = gson.fromJson(result,CommentListData.class);
                // A null comment object replaces the whole page with the empty state, even when
                // details loaded.
                if (comment_data ==null){
                    multipleStatusView.showEmpty();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (NetUtils.isNetConnected(LiveDetailsActivity.this)){
                    multipleStatusView.showError();
                }else {
                    multipleStatusView.showNoNetwork();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                if (comment_data !=null){
                    // The list is cleared before the new comments are added, so refetching after a
                    // post replaces rather than appends.
                    comment_list.clear();
                    comment_list.addAll(comment_data.getArticle_apply());
                    commentAdapter.notifyDataSetChanged();
                }
            }
        });
    }
    private void postliveComment() {
        // Sends member_id, the comment text and news_id as form body fields to the comment
        // endpoint, showing the loading state meanwhile.
        multipleStatusView.showLoading();
        // The format string has no placeholder, so the extra argument is ignored and url equals
        // the plain endpoint; it is only logged.
        String url = String.format("http://news-server.example/api/article/articleApply",SPUtils.get(UiUtils.getContext(),"member_id","").toString()+news_id);
        RequestParams params = new RequestParams("http://news-server.example/api/article/articleApply");
        params.addBodyParameter("member_id",SPUtils.get(UiUtils.getContext(),"member_id","").toString());
        params.addBodyParameter("apply_content",rt_comment.getText().toString());
        params.addBodyParameter("news_id",news_id);
        Log.e("LiveDetailsActivity",url);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("LiveDetailsActivity",result);
                // Only a successful post empties the input; on failure the text stays in the box.
                rt_comment.setText("");
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (NetUtils.isNetConnected(LiveDetailsActivity.this)){
                    multipleStatusView.showError();
                }else {
                    multipleStatusView.showNoNetwork();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Runs after success or failure: the box loses focus and the comments are fetched
                // again, whose success callback shows the content again when details exist.
                rt_comment.clearFocus();
                requesCommentFromSever();
            }
        });
    }
    private void setOnClick() {
        ll_title_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title layout starts playback and hides three text views, which
                // nothing in this class shows again.
                player_view.start();
                tv_title.setVisibility(View.GONE);
                tv_miaioshu.setVisibility(View.GONE);
                tv_pleay_time.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The player follows the activity lifecycle: it is resumed, paused and destroyed together
        // with the activity.
        player_view.onResume();
        Log.e("LiveDetailsActivity", "onResume");
    }
    @Override
    protected void onPause() {
        super.onPause();
        player_view.onPause();
        Log.e("LiveDetailsActivity", "onPause");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        player_view.onDestroy();
        Log.e("LiveDetailsActivity", "onDestroy");
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys go to the player first; keys it does not handle fall through to the default
        // handling.
        return player_view.handleVolumeKey(keyCode) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // The two tabs are exclusive: the selected one gets the base colour and a visible
        // underline, the other black with an invisible one, and either the introduction text or
        // the comment list is shown.
        if (v == ll_jieshao){
            tv_jieshao.setTextColor(getResources().getColor(R.color.base_color));
            view_jieshao.setVisibility(View.VISIBLE);
            tv_pinglun.setTextColor(getResources().getColor(R.color.black));
            view_pinglun.setVisibility(View.INVISIBLE);
            tv_miaoshu.setVisibility(View.VISIBLE);
            lv_pinglun.setVisibility(View.GONE);
        }else if (v == ll_pinglun){
            tv_jieshao.setTextColor(getResources().getColor(R.color.black));
            view_jieshao.setVisibility(View.INVISIBLE);
            tv_pinglun.setTextColor(getResources().getColor(R.color.base_color));
            view_pinglun.setVisibility(View.VISIBLE);
            tv_miaoshu.setVisibility(View.GONE);
            lv_pinglun.setVisibility(View.VISIBLE);
        }else if (v == iv_back){
            finish();
        }else if (v == tv_send){
            // The keyboard is hidden first; posting needs a non-empty stored member_id, otherwise
            // the login screen opens, and an empty comment only shows a prompt toast.
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(rt_comment.getWindowToken(), 0);
            if (!SPUtils.get(UiUtils.getContext(),"member_id","").toString().isEmpty()){
                if (!rt_comment.getText().toString().isEmpty()){
                    postliveComment();
                }else {
                    ToastUtil.showShort(LiveDetailsActivity.this,"请输入评论内容");
                }
            }else {
                startActivity(new Intent(LiveDetailsActivity.this, LoginActivity.class));
            }
        }else if (v == iv_share){
            // imageUrl and title come from the details response, so sharing before it arrives uses
            // null for both.
            UMImage image = new UMImage(this, imageUrl);
            String url =  "http://news-server.example//shareTheNews?news_id="+news_id;
            UMWeb web = new UMWeb(url);
            web.setTitle(title);
            web.setThumb(image);
            web.setDescription(title);
            new ShareAction(LiveDetailsActivity.this)
                    .withMedia(web)
                    .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA. QZONE)
                    .setCallback(umShareListener)
                    .open();
        }
    }

    /**
     * Reports the share outcome as a short toast; failure appends the throwable's message and
     * start does nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtil.showShort(LiveDetailsActivity.this,"分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtil.showShort(LiveDetailsActivity.this,"失败"+t.getMessage());

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.showShort(LiveDetailsActivity.this,"分享取消");
        }
    };

    // 切换屏幕需要做的事情
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Called on orientation change: the player adjusts itself first, then the surrounding
        // layout switches between full-screen and normal mode.
        super.onConfigurationChanged(newConfig);
        // 重新调整 UI
        player_view.configurationChanged(newConfig);
        View decorView = getWindow().getDecorView();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Saves the current system UI flags before going full screen so portrait mode can
            // restore them.
            mScreenUiVisibility = decorView.getSystemUiVisibility();
            ll_layout_title.setVisibility(View.GONE);
            ll_content.setVisibility(View.GONE);
            ll_comment_edit.setVisibility(View.GONE);
            ViewGroup.LayoutParams video_params = rl_PlayerView.getLayoutParams();
            // Landscape hides the title bar, text content and comment bar and lets the player fill
            // the window under a translucent status bar.
            video_params.width = ViewGroup.LayoutParams.MATCH_PARENT ;
            video_params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            rl_PlayerView.setLayoutParams(video_params);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 非全屏模式
        } else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            ll_layout_title.setVisibility(View.VISIBLE);
            ll_content.setVisibility(View.VISIBLE);
            ll_comment_edit.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams video_params = rl_PlayerView.getLayoutParams();
            video_params.width = ViewGroup.LayoutParams.MATCH_PARENT ;
            // Portrait restores the other sections and sets the player height to a fixed 540,
            // which layout params treat as pixels, not density-independent units.
            video_params.height =540;
            rl_PlayerView.setLayoutParams(video_params);
            decorView.setSystemUiVisibility(mScreenUiVisibility);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}

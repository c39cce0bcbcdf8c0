/*
 * Shows one video item's detail screen: onCreate reads news_id from the launching Intent, then
 * fires two xUtils GET requests, one for the item's details and one for its comments, and fills an
 * IjkPlayerView, an intro tab and a comment tab from the Gson-parsed replies. Both requests run at
 * once and share one MultipleStatusView, so the callback that lands last decides which status is
 * shown. Posting a comment needs a stored member_id and ends by fetching the comment list again.
 * The player view is moved between two containers when the orientation changes, and the activity's
 * lifecycle and volume keys are passed to it.
 */
package garlarel.xianjujiao.com.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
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

public class LiveDetailsTwoActivity extends AppCompatActivity implements View.OnClickListener{
    private View rootView;
    private LiveDetailsData detailsData;
    private IjkPlayerView ijkPlayerView;
    private String videoUrl;
    private String title;
    /**
     * Parsed comment reply; onFinished of the comment request only copies rows out of it when it
     * is non-null.
     */
    private CommentListData comment_data;
    /**
     * Regex tested against the whole video URL; set in onCreate before any request starts.
     */
    private String pattern;
    /**
     * Filled from the Intent in getData and reused by the details, comment, post and share calls.
     */
    private String news_id = "";
    private TextView tv_title_live, tv_pinglun, tv_jieshao, tv_send, tv_title, tv_miaoshu, tv_miaioshu, tv_pleay_time;
    private Gson gson;
    private MultipleStatusView multipleStatusView;
    private LinearLayout ll_jieshao, ll_pinglun;
    private MyListView lv_pinglun;
    private LiveCommentAdapter commentAdapter;
    /**
     * Backing list handed to the adapter once; later refreshes mutate this same instance.
     */
    private ArrayList<CommentListData.Comment> comment_list;
    private LinearLayout ll_title_layout;
    private View view_jieshao, view_pinglun;
    private ImageView iv_share, iv_back;
    /**
     * Set only when the details load, and read by the share button, so they are null if sharing is
     * tapped before that.
     */
    private String imageUrl, miaoshu;
    private EditText rt_comment;
    private View ll_layout_title;
    private FrameLayout fl_screen, fl_first_player_view;
    private RelativeLayout rl_PlayerView;
    private int mScreenUiVisibility;
    private PowerManager.WakeLock wakeLock;
    private int hight;

    /**
     * Views and Gson must exist before getData starts requests, because the callbacks write into
     * them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = LayoutInflater.from(this).inflate(R.layout.act_live_details_two,
                null);
        setContentView(rootView);
        // Pattern.matches needs the regex to cover the entire string, so the leading and trailing
        // .* make it a "contains stream3" test: "x/stream3/y" matches, "x/stream4" does not.
        pattern = ".*stream3.*";
        initViews();
        getData();
    }

    private void initViews() {
        gson = new Gson();
        multipleStatusView = (MultipleStatusView) findViewById(R.id.live_module_msv);
        tv_title = (TextView) findViewById(R.id.tv_titles);
        tv_miaioshu = (TextView) findViewById(R.id.tv_miaioshu);
        tv_pleay_time = (TextView) findViewById(R.id.tv_pleay_time);
        tv_miaoshu = (TextView) findViewById(R.id.tv_miaoshu);
        lv_pinglun = (MyListView) findViewById(R.id.lv_pinglun);
        ll_jieshao = (LinearLayout) findViewById(R.id.ll_jieshao);
        ll_pinglun = (LinearLayout) findViewById(R.id.ll_pinglun);
        tv_jieshao = (TextView) findViewById(R.id.tv_jieshao);
        tv_pinglun = (TextView) findViewById(R.id.tv_pinglun);
        view_jieshao = findViewById(R.id.view_jieshao);
        view_pinglun = findViewById(R.id.view_pinglun);
        ll_title_layout = (LinearLayout) findViewById(R.id.ll_title_layout);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title_live = (TextView) findViewById(R.id.title);
        iv_share = (ImageView) findViewById(R.id.ib_search);

        rt_comment = (EditText) findViewById(R.id.rt_comment);
        tv_send = (TextView) findViewById(R.id.tv_send);

        ll_layout_title = findViewById(R.id.ll_layout_title);

        fl_screen = (FrameLayout) findViewById(R.id.fl_screen);
        fl_first_player_view = (FrameLayout) findViewById(R.id.fl_first_player_view);
        rl_PlayerView = (RelativeLayout) findViewById(R.id.rl_PlayerView);

        iv_share.setImageResource(R.mipmap.icon_share_video);
        iv_share.setVisibility(View.VISIBLE);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        tv_send.setOnClickListener(this);

        ll_jieshao.setOnClickListener(this);
        ll_pinglun.setOnClickListener(this);
        // Starts on the intro tab: its label is coloured, its indicator shown and the description
        // visible; the comment list keeps its layout default until a tab is tapped.
        tv_jieshao.setTextColor(getResources().getColor(R.color.base_color));
        view_jieshao.setVisibility(View.VISIBLE);
        tv_miaoshu.setVisibility(View.VISIBLE);

        comment_list = new ArrayList<>();
        commentAdapter = new LiveCommentAdapter(comment_list);
        lv_pinglun.setAdapter(commentAdapter);

        // The player is built in code and placed in fl_first_player_view; init runs here so that
        // onFinished of the details request can later chain setVideoPath on a ready view.
        ijkPlayerView = new IjkPlayerView(this);
        fl_first_player_view.addView(ijkPlayerView);
        ijkPlayerView.init();
    }

    private void getData() {
        // Throws if the Intent has no extras or if the news_id extra is not a String.
        news_id = (String) this.getIntent().getExtras().get("news_id");
        requesliveDetailsFromSever();
        requesCommentFromSever();
        setOnClick();
    }

    private void requesliveDetailsFromSever() {
        // The loading view stays until one of the two request callbacks replaces it.
        multipleStatusView.showLoading();
        String url = String.format("http://news.example/api/live/getNewsDetail?news_id=%s", news_id);
        Log.e("LiveDetailsActivity", url);
        RequestParams params = new RequestParams(url);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("LiveDetailsActivity", result);
                multipleStatusView.showContent();
                // The content view is shown first, and a null parse result then swaps in the empty
                // view.
                detailsData = gson.fromJson(result, LiveDetailsData.class);
                if (detailsData == null) {
                    multipleStatusView.showEmpty();
                }
            }

            // A live connection means the server or request failed, so the error view is shown;
            // otherwise the no-network view is shown.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (NetUtils.isNetConnected(LiveDetailsTwoActivity.this)) {
                    multipleStatusView.showError();
                } else {
                    multipleStatusView.showNoNetwork();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            // xUtils calls onFinished after success or error, so the views are filled only if a
            // parse succeeded; after an error they stay as laid out.
            @Override
            public void onFinished() {
                if (detailsData != null) {
                    imageUrl = detailsData.getData().getThumb_image();
                    tv_title_live.setText(detailsData.getData().getTitle());
                    tv_pleay_time.setText(Html.fromHtml(detailsData.getData().getContent()));
                    tv_miaoshu.setText(detailsData.getData().getJianjie());
                    videoUrl = detailsData.getData().getVideo();
                    title = detailsData.getData().getTitle();
                    miaoshu = detailsData.getData().getJianjie();
                    // The match result goes to setImageVisibility, so it decides the thumbnail's
                    // visibility over the player.
                    boolean match = Pattern.matches(pattern, videoUrl);
                    if(!detailsData.getData().getThumb_image().isEmpty()){
                        PicassoUtils.loadImageWithHolder(detailsData.getData().getThumb_image(), R.drawable.default_image, ijkPlayerView.mPlayerThumb);
                    }
                    Log.e("debug", videoUrl);
                    ijkPlayerView.setImageVisibility(match);
                    // Only configures the source and title; playback is started by the tap handler
                    // set in setOnClick.
                    ijkPlayerView
                            .enableOrientation()
                            .setVideoPath(videoUrl)
                            .enableDanmaku(false)
                            .setTitle(title);
                }
            }

        });

    }

    private void requesCommentFromSever() {
        String url = String.format("http://news.example/api/toutiao/getNewsComment?news_id=%s", news_id);
        Log.e("LiveDetailsActivity", url);
        RequestParams params = new RequestParams(url);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("LiveDetailsActivity", result);
                // Content is shown only once the details have parsed, so a comment reply that
                // arrives first does not hide the loading view.
                if (detailsData != null) {
                    multipleStatusView.showContent();
                }
                comment_data = gson.fromJson(result, CommentListData.class);
                if (comment_data == null) {
                    multipleStatusView.showEmpty();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (NetUtils.isNetConnected(LiveDetailsTwoActivity.this)) {
                    multipleStatusView.showError();
                } else {
                    multipleStatusView.showNoNetwork();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // clear and addAll work on the list given to the adapter in initViews, and
                // notifyDataSetChanged then redraws the rows.
                if (comment_data != null) {
                    comment_list.clear();
                    comment_list.addAll(comment_data.getArticle_apply());
                    commentAdapter.notifyDataSetChanged();
                }
            }

        });
    }

    /**
     * Sends member_id, the typed text and news_id as form fields; the input is cleared only on
     * success, but the comment list is fetched again in every case.
     */
    private void postliveComment() {
        // The follow-up comment fetch replaces this loading view with content only if the details
        // have already parsed.
        multipleStatusView.showLoading();
        String url = String.format("http://news.example/api/article/articleApply", SPUtils.get(UiUtils.getContext(), "member_id", "").toString() + news_id);
        RequestParams params = new RequestParams("http://news.example/api/article/articleApply");
        params.addBodyParameter("member_id", SPUtils.get(UiUtils.getContext(), "member_id", "").toString());
        params.addBodyParameter("apply_content", rt_comment.getText().toString());
        params.addBodyParameter("news_id", news_id);
        Log.e("LiveDetailsActivity", url);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("LiveDetailsActivity", result);
                rt_comment.setText("");
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (NetUtils.isNetConnected(LiveDetailsTwoActivity.this)) {
                    multipleStatusView.showError();
                } else {
                    multipleStatusView.showNoNetwork();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Reloads comments even after a failed post, so the list matches the server either
                // way.
                rt_comment.clearFocus();
                requesCommentFromSever();
            }

        });

    }

    /**
     * A tap on the title layout starts playback and hides the three overlay texts; they are not
     * shown again by this activity.
     */
    private void setOnClick() {
        ll_title_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ijkPlayerView.start();
                tv_title.setVisibility(View.GONE);
                tv_miaioshu.setVisibility(View.GONE);
                tv_pleay_time.setVisibility(View.GONE);
            }
        });
    }



    /**
     * The player gets the same resume, pause and destroy calls as the activity, so playback
     * follows the screen's state.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ijkPlayerView.onResume();
        Log.e("LiveDetailsActivity", "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        ijkPlayerView.onPause();
        Log.e("LiveDetailsActivity", "onPause");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ijkPlayerView.onDestroy();
        Log.e("LiveDetailsActivity", "onDestroy");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A volume key the player handles is consumed; every other key goes to the default
        // handling.
        if (ijkPlayerView.handleVolumeKey(keyCode)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //友盟分享监听
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {


        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtil.showShort(LiveDetailsTwoActivity.this, "分享成功");

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtil.showShort(LiveDetailsTwoActivity.this, "失败" + t.getMessage());

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.showShort(LiveDetailsTwoActivity.this, "分享取消");

        }
    };

    /**
     * Dispatches by view identity. The tab branches swap label colours and indicators: a hidden
     * indicator becomes INVISIBLE so it keeps its space, while the content it replaces becomes
     * GONE.
     */
    @Override
    public void onClick(View v) {
        if (v == ll_jieshao) {
            tv_jieshao.setTextColor(getResources().getColor(R.color.base_color));
            view_jieshao.setVisibility(View.VISIBLE);
            tv_pinglun.setTextColor(getResources().getColor(R.color.black));
            view_pinglun.setVisibility(View.INVISIBLE);
            tv_miaoshu.setVisibility(View.VISIBLE);
            lv_pinglun.setVisibility(View.GONE);
        } else if (v == ll_pinglun) {
            tv_jieshao.setTextColor(getResources().getColor(R.color.black));
            view_jieshao.setVisibility(View.INVISIBLE);
            tv_pinglun.setTextColor(getResources().getColor(R.color.base_color));
            view_pinglun.setVisibility(View.VISIBLE);
            tv_miaoshu.setVisibility(View.GONE);
            lv_pinglun.setVisibility(View.VISIBLE);
        } else if (v == iv_back) {
            finish();
        } else if (v == tv_send) {
            //发布评论
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden before the login and empty-text checks, so it closes on every
            // send tap.
            imm.hideSoftInputFromWindow(rt_comment.getWindowToken(), 0);
            // SPUtils returns "" when no member_id is stored, which is treated as logged out and
            // opens LoginActivity instead of posting.
            if (!SPUtils.get(UiUtils.getContext(), "member_id", "").toString().isEmpty()) {
                if (!rt_comment.getText().toString().isEmpty()) {
                    postliveComment();
                } else {
                    ToastUtil.showShort(LiveDetailsTwoActivity.this, "请输入评论内容");
                }

            } else {
                startActivity(new Intent(LiveDetailsTwoActivity.this, LoginActivity.class));
            }

        } else if (v == iv_share) {
            // Builds the share card from the thumbnail, title and description saved when the
            // details loaded, linked by news_id, and limits the share panel to four targets.
            UMImage image = new UMImage(LiveDetailsTwoActivity.this, imageUrl);
            String url = "http://news.example//shareTheNews?news_id=" + news_id;
            UMWeb web = new UMWeb(url);
            web.setTitle(title);//标题
            web.setThumb(image);  //缩略图
            web.setDescription(miaoshu);//描述
            new ShareAction(LiveDetailsTwoActivity.this)
                    .withMedia(web)
                    .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QZONE)
                    .setCallback(umShareListener)
                    .open();
        }

    }


    /*屏幕切换*/
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Android calls this only when the activity handles orientation changes itself instead of
        // being recreated. A view may have only one parent, so each branch empties the old
        // container before addView; otherwise addView throws IllegalStateException.
        super.onConfigurationChanged(newConfig);
        // Landscape puts the player back in fl_first_player_view and shows rl_PlayerView; portrait
        // moves it into fl_screen and hides rl_PlayerView.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {  //横屏
            if (ijkPlayerView != null) {
                fl_screen.setVisibility(View.GONE);
                fl_screen.removeAllViews();
                fl_first_player_view.removeAllViews();
                fl_first_player_view.addView(ijkPlayerView);
                rl_PlayerView.setVisibility(View.VISIBLE);
            }

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {  //竖屏
            fl_first_player_view.removeAllViews();
            fl_screen.addView(ijkPlayerView);
            fl_screen.setVisibility(View.VISIBLE);
            rl_PlayerView.setVisibility(View.GONE);
        }

    }

}

/*
 * Shows the details of one tip-off report, identified by the baoliao_id extra on the starting
 * intent. onCreate reads the id, binds the views, then posts the id to the detail endpoint, with
 * the status view showing loading meanwhile. A successful response is parsed with Gson into
 * detailsData. onFinished, which follows both success and error, fills the views only when that
 * parse produced an object. After that, tapping the coverage row opens a word, audio or video news
 * page chosen by the linked news type.
 */
package garlarel.xianjujiao.com.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.classic.common.MultipleStatusView;
import com.google.gson.Gson;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import garlarel.xianjujiao.com.R;
import garlarel.xianjujiao.com.entity.FactDetailsData;
import garlarel.xianjujiao.com.utils.DateUtils;
import garlarel.xianjujiao.com.utils.NetUtils;

/**
 * 爆料详情页面
 */

public class FactDetailsActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView title, tv_news_title, tv_see_times, tv_time, tv_news_type, tv_news_content,
            tv_dispose_time, tv_dispose_content, tv_dispose_describe,tv_zhuizong,tv_zhuizong_content;
    private LinearLayout ll_chuli, ll_baodao, ll_news;
    private MultipleStatusView multiplestatusview;
    //接收到的爆料id
    private String baoliao_id = "";
    /**
     * Null until a response parses; onFinished relies on this to skip setData after a failed
     * request.
     */
    private FactDetailsData detailsData;
    /**
     * Payload section of detailsData, cached by setData when it is present.
     */
    private FactDetailsData.InFo detailsDataInfo;
    private Gson gson;
    //判断处理事件中的新闻是哪种类型
    private static final int WORD_NEWS = 1;
    private static final int AUDIO_NEWS = 2;
    private static final int VIDEO_NEWS = 3;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fact_details);
        // getData must run before postData, which sends baoliao_id; findView must also precede it
        // because the request shows the loading state at once.
        getData();
        findView();
        postData();
    }

    /**
     * 接数据
     */
    private void getData() {
        gson = new Gson();
        // A missing extra leaves the default in place rather than storing null.
        if (getIntent().getStringExtra("baoliao_id") != null) {
            baoliao_id = getIntent().getStringExtra("baoliao_id");
        }
    }

    /**
     * 初始化UI控件
     */
    private void findView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        title = (TextView) findViewById(R.id.title);
        multiplestatusview = (MultipleStatusView) findViewById(R.id.multiplestatusview);
        tv_news_title = (TextView) findViewById(R.id.tv_news_title);
        tv_see_times = (TextView) findViewById(R.id.tv_see_times);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_news_type = (TextView) findViewById(R.id.tv_news_type);
        tv_news_content = (TextView) findViewById(R.id.tv_news_content);
        tv_dispose_time = (TextView) findViewById(R.id.tv_dispose_time);
        tv_dispose_content = (TextView) findViewById(R.id.tv_dispose_content);
        tv_dispose_describe = (TextView) findViewById(R.id.tv_dispose_describe);
        tv_zhuizong = (TextView) findViewById(R.id.tv_zhuizong);
        tv_zhuizong_content = (TextView) findViewById(R.id.tv_zhuizong_content);
        ll_chuli = (LinearLayout) findViewById(R.id.ll_chuli);
        ll_baodao = (LinearLayout) findViewById(R.id.ll_baodao);
        ll_news = (LinearLayout) findViewById(R.id.ll_news);
        // Only the back arrow and the coverage row get this listener; onClick tells them apart by
        // reference.
        ll_baodao.setOnClickListener(this);
        iv_back.setVisibility(View.VISIBLE);
        iv_back.setOnClickListener(this);
        title.setText("爆料详情");
    }

    /**
     * 网络请求
     */
    private void postData() {
        // Loading stays visible until onSuccess or onError replaces it.
        multiplestatusview.showLoading();
        String url = String.format("http://news.example/api/baoliao/detail");
        RequestParams params = new RequestParams("http://news.example/api/baoliao/detail");
        // The report id is the only body parameter of the POST.
        params.addBodyParameter("baoliao_id", baoliao_id);
        Log.e("FactDetailsActivity", url + "----baoliao_id-----" + baoliao_id);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("FactDetailsActivity", result);
                // Content is shown before parsing; the fields themselves are filled later in
                // onFinished.
                multiplestatusview.showContent();
                // Kept in a field so onFinished, which runs after this callback, can read the
                // parsed result.
                detailsData = gson.fromJson(result, FactDetailsData.class);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // With a connection present the failure is shown as an error; without one the
                // no-network view is shown.
                if (NetUtils.isNetConnected(FactDetailsActivity.this)) {
                    multiplestatusview.showError();

                } else {
                    multiplestatusview.showNoNetwork();
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Because this runs after errors too, the null check is what keeps setData from
                // running without a parsed response.
                if (detailsData != null) {
                    setData();
                }
            }
        });
    }

    /**
     * 点击事件处理
     */

    @Override
    public void onClick(View v) {
        if (v == iv_back) {
            finish();
        } else if (v == ll_baodao) {
            FactDetailsData.ChuLiNews chuLiNews = detailsData.getChuliNews();
            // A report with no linked news makes the tap do nothing.
            if (chuLiNews == null) {
                return;
            }
            Intent intent;
            Bundle bundle = new Bundle();
            // The target pages receive the news_id, with thumbUrl passed empty.
            bundle.putString("news_id", chuLiNews.getNews_id());
            bundle.putString("thumbUrl", "");
            // Type 1 opens word news, 2 audio and 3 video; for example, a linked item of type 2
            // starts AudioNewsDetailActivity with this bundle.
            switch (chuLiNews.getType()) {
                case WORD_NEWS:
                    intent = new Intent(this, WordNewsDetailActivity.class);
                    break;
                case AUDIO_NEWS:
                    intent = new Intent(this, AudioNewsDetailActivity.class);
                    break;
                case VIDEO_NEWS:
                    intent = new Intent(this, NewVideoNewsDetail.class);
                    break;
                default:
                    // no page for another type: the tap opens nothing
                    return;
            }
            intent.putExtras(bundle);
            startActivity(intent);
        }

    }

    /**
     * 请求得到的数据
     */
    private void setData() {
        // With no data section, nothing is filled and the news block keeps its layout visibility.
        if (detailsData.getData() != null) {
            ll_news.setVisibility(View.VISIBLE);
            detailsDataInfo = detailsData.getData();
            tv_news_title.setText(detailsDataInfo.getTitle());
            tv_see_times.setText(detailsDataInfo.getSee_times() + "浏览");
            tv_time.setText(DateUtils.dateFormatTwo(detailsDataInfo.getCreate_time()));
            // "1" marks a handled report: a green badge, and the handling and coverage rows are
            // made visible. Any other value shows the grey unhandled badge and leaves those rows
            // as the layout sets them.
            if (detailsDataInfo.getIsChuli().equals("1")) {
                tv_news_type.setText("已处理");
                tv_news_type.setTextColor(getResources().getColor(R.color.t77ce4c));
                tv_news_type.setBackgroundResource(R.drawable.corner_text_shape);
                ll_chuli.setVisibility(View.VISIBLE);
                ll_baodao.setVisibility(View.VISIBLE);
            } else {
                tv_news_type.setText("未处理");
                tv_news_type.setTextColor(getResources().getColor(R.color.text_gray));
                tv_news_type.setBackgroundResource(R.drawable.text_shape);

            }
            tv_news_content.setText(detailsDataInfo.getContent());
            // The handling time shows the report's create_time, the same value shown in tv_time.
            tv_dispose_time.setText(DateUtils.dateFormatTwo(detailsDataInfo.getCreate_time()));
            // A null handling text or follow-up leaves that field's layout text unchanged.
            if (detailsDataInfo.getChuliText()!=null){
                tv_dispose_content.setText(detailsDataInfo.getChuliText());
            }
            if (detailsDataInfo.getZhuizong()!=null){
                // The follow-up value fills both the summary sentence and its own field.
                tv_dispose_describe.setText("已报道。详见：" + detailsDataInfo.getZhuizong() + "报道！");
                tv_zhuizong_content.setText(detailsDataInfo.getZhuizong());
            }
        }
    }
}

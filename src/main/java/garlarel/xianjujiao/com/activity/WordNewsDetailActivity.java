package garlarel.xianjujiao.com.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.classic.common.MultipleStatusView;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import garlarel.xianjujiao.com.R;

/**
 * 新闻详情页面: shows the page of the news given by the "news_id" extra. AudioNewsDetailActivity
 * and NewVideoNewsDetail show theirs the same way.
 */
public class WordNewsDetailActivity extends BaseActivity {
    private WebView webView;
    private SmoothProgressBar webProgress;
    private String news_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_news_detail);
        news_id = getIntent().getStringExtra("news_id");
        initViews();
        setWebContent();
    }

    private void initViews() {
        webView = (WebView) findViewById(R.id.content_view);
        webProgress = (SmoothProgressBar) findViewById(R.id.web_progress);
        findViewById(R.id.ib_collection).setVisibility(View.GONE);
        findViewById(R.id.ib_share).setVisibility(View.GONE);
        ((MultipleStatusView) findViewById(R.id.detail_msv)).showContent();
        ((TextView) findViewById(R.id.tv_title)).setText("新闻详情");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    //设置web容器
    private void setWebContent() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                webProgress.setProgress(newProgress);
                webProgress.setVisibility(newProgress != 100 ? View.VISIBLE : View.GONE);
            }
        });
        webView.loadUrl("http://news.example/shareTheNews?news_id=" + news_id);
    }
}

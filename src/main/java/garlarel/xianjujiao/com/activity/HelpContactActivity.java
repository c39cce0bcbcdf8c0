/*
 * Shows the web page given by the url extra inside the word news detail layout. The activity
 * reuses that layout's toolbar, progress bar and status view, and hides its collection and share
 * buttons. The status extra picks the toolbar title: "0" for contact and "1" for help. Links
 * tapped inside the page are swallowed, so only the starting url loads, and the toolbar's up arrow
 * closes the page.
 */
package garlarel.xianjujiao.com.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.classic.common.MultipleStatusView;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import garlarel.xianjujiao.com.R;

public class HelpContactActivity extends AppCompatActivity {
    private String url;
    private String status;
    @Bind(R.id.content_view)
    WebView webView;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.web_progress)
    SmoothProgressBar progressBar;
    @Bind(R.id.ib_collection)
    ImageButton collectionButton;
    @Bind(R.id.ib_share)
    ImageButton shareButton;
    @Bind(R.id.detail_msv)
    MultipleStatusView statusView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_news_detail);
        ButterKnife.bind(this);
        // Both extras are read before initView, which needs status to pick the title.
        url = getIntent().getStringExtra("url");
        status = getIntent().getStringExtra("status");
        initView();
        initData();
    }

    private void initView() {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        // Values other than "0" and "1" set no title here.
        switch (status) {
            case "0":
                actionBar.setTitle("联系我们");
                break;
            case "1":
                actionBar.setTitle("帮助");
                break;
        }
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorBlack));
        // Hidden because this page wires no handlers to them.
        collectionButton.setVisibility(View.GONE);
        shareButton.setVisibility(View.GONE);
    }

    private void initData() {
        // Content is shown at once; load progress is reported through the progress bar instead.
        statusView.showContent();
        setWebContent();
    }

    /**
     * 开始加载网页
     */
    @SuppressWarnings("deprecation")
    private void setWebContent() {
        WebSettings webSettings = webView.getSettings();
        //开启  JavaScript 的支持:
        webSettings.setJavaScriptEnabled(true);
        //启用或禁用缩放，默认为true
        webSettings.setSupportZoom(true);
        //设置是否应使用其内置的变焦机制
        webSettings.setBuiltInZoomControls(true);
        //设置是否显示用户界面缩放控件
        webSettings.setDisplayZoomControls(false);
        //也可以扩展 WebChromeClient 获取到当前加载进度
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                if (progressBar != null) {
                    // The bar stays visible while progress is below 100 and hides once it reaches
                    // 100.
                    if (newProgress != 100) {
                        progressBar.setVisibility(View.VISIBLE);
                    } else {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }
        });
        //拦截网页内的所有跳转，不再加载新页面
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true cancels every navigation the page starts, so tapped links open
                // nothing.
                return true;
            }
        });
        // The url comes straight from the intent extra read in onCreate.
        webView.loadUrl(url);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        // The up arrow finishes the activity, and the call still falls through to the superclass.
        return super.onOptionsItemSelected(item);
    }
}

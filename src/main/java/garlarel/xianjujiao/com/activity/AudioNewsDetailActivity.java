package garlarel.xianjujiao.com.activity;

/**
 * 音频新闻详情页面: the news's page, as WordNewsDetailActivity shows it.
 */
public class AudioNewsDetailActivity extends WordNewsDetailActivity {
}

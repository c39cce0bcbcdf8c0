package garlarel.xianjujiao.com.activity;

/**
 * 视频新闻详情页面: the news's page, as WordNewsDetailActivity shows it.
 */
public class NewVideoNewsDetail extends WordNewsDetailActivity {
}

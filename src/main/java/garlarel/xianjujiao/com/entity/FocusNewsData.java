package garlarel.xianjujiao.com.entity;

import java.util.List;

/**
 * 聚焦-追踪的新闻
 */
public class FocusNewsData {
    public List<FocusNews> news;

    public static class FocusNews extends FocusHeaderData.FocusShuffling {
    }
}

package garlarel.xianjujiao.com.entity;

import java.util.List;

/**
 * 聚焦-追踪的新闻
 */
public class FocusNewsData {
    public List<FocusNews> news;

    public static class FocusNews {
        public String news_id;
        public String title;
        public String thumb_image;
        public String create_time;
        public int type;
    }
}

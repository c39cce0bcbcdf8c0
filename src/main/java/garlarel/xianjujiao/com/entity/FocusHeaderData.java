package garlarel.xianjujiao.com.entity;

import java.util.List;

/**
 * 聚焦-问政的新闻
 */
public class FocusHeaderData {
    public List<FocusShuffling> list;

    public static class FocusShuffling {
        public String news_id;
        public String title;
        public String thumb_image;
        public String create_time;
        public int type;
    }
}

package garlarel.xianjujiao.com.entity;

/**
 * 爆料详情
 */
public class FactDetailsData {
    private InFo data;
    private ChuLiNews chuliNews;

    public InFo getData() {
        return data;
    }

    public ChuLiNews getChuliNews() {
        return chuliNews;
    }

    public static class InFo {
        private String title;
        private String see_times;
        private String create_time;
        private String isChuli;
        private String content;
        private String chuliText;
        private String zhuizong;

        public String getTitle() {
            return title;
        }

        public String getSee_times() {
            return see_times;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getIsChuli() {
            return isChuli;
        }

        public String getContent() {
            return content;
        }

        public String getChuliText() {
            return chuliText;
        }

        public String getZhuizong() {
            return zhuizong;
        }
    }

    /**
     * 处理后报道的新闻
     */
    public static class ChuLiNews {
        private String news_id;
        private int type;

        public String getNews_id() {
            return news_id;
        }

        public int getType() {
            return type;
        }
    }
}

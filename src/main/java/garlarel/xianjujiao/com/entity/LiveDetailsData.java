package garlarel.xianjujiao.com.entity;

/**
 * 直播详情
 */
public class LiveDetailsData {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String thumb_image;
        private String title;
        private String content;
        private String jianjie;
        private String video;

        public String getThumb_image() {
            return thumb_image;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getJianjie() {
            return jianjie;
        }

        public String getVideo() {
            return video;
        }
    }
}

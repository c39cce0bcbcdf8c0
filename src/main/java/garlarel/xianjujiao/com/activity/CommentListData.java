package garlarel.xianjujiao.com.activity;

import java.util.List;

/**
 * 评论列表
 */
public class CommentListData {
    private List<Comment> article_apply;

    public List<Comment> getArticle_apply() {
        return article_apply;
    }

    public static class Comment {
        private String nickname;
        private String apply_content;
        private String create_time;

        public String getNickname() {
            return nickname;
        }

        public String getApply_content() {
            return apply_content;
        }

        public String getCreate_time() {
            return create_time;
        }
    }
}

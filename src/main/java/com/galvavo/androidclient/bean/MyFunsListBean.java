/*
 * List of followers: base code and error plus entries with id, name, image, news count and an
 * is_follow text flag. The flag is a string, unlike MyAttentionListBean's boolean.
 */
package com.galvavo.androidclient.bean;

import java.util.List;

/**
 * Reply of follow/followedListByUser: one page of the user's followers; is_follow is "1" when the
 * user follows back.
 */
public class MyFunsListBean extends BaseResponse {
    /**
     * Null until set; entries keep their order.
     */
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public static class Data {
        private String user_id;
        private String user_name;
        private String user_img_url;
        /**
         * Text count; parse before arithmetic.
         */
        private String news_num;
        /**
         * Compare as "1".equals(is_follow), so a null flag reads as not following instead of
         * throwing.
         */
        private String is_follow;

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getUser_img_url() {
            return user_img_url;
        }

        public void setUser_img_url(String user_img_url) {
            this.user_img_url = user_img_url;
        }

        public String getNews_num() {
            return news_num;
        }

        public void setNews_num(String news_num) {
            this.news_num = news_num;
        }

        public String getIs_follow() {
            return is_follow;
        }

        public void setIs_follow(String is_follow) {
            this.is_follow = is_follow;
        }
    }
}

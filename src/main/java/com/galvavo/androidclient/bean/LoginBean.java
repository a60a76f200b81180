/*
 * Login reply: base code and error plus a profile with id, score, sex, mobile, image, intro, name
 * and token, all strings. The profile is null until set, so check data before reading the token.
 */
package com.galvavo.androidclient.bean;

/**
 * Reply of user/login and user/weChatLogin: the user's profile and token.
 */
public class LoginBean extends BaseResponse {
    /**
     * Null until set; read it only after the reply's code shows success.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private String user_id;
        /**
         * Text, so parse it before doing arithmetic on the score.
         */
        private String user_score;
        /**
         * Stored as given; no encoding of its values is defined here.
         */
        private String user_sex;
        private String user_mobile;
        private String user_img_url;
        private String user_intro;
        private String user_name;
        /**
         * Held as a plain string; this class keeps no expiry or refresh state.
         */
        private String token;

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getUser_score() {
            return user_score;
        }

        public void setUser_score(String user_score) {
            this.user_score = user_score;
        }

        public String getUser_sex() {
            return user_sex;
        }

        public void setUser_sex(String user_sex) {
            this.user_sex = user_sex;
        }

        public String getUser_mobile() {
            return user_mobile;
        }

        public void setUser_mobile(String user_mobile) {
            this.user_mobile = user_mobile;
        }

        public String getUser_img_url() {
            return user_img_url;
        }

        public void setUser_img_url(String user_img_url) {
            this.user_img_url = user_img_url;
        }

        public String getUser_intro() {
            return user_intro;
        }

        public void setUser_intro(String user_intro) {
            this.user_intro = user_intro;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}

/*
 * Response carrying one user profile in a single Data object: name, avatar, sex, intro, score,
 * level and follow counts, plus whether that user is followed, a notify flag, a lock flag, a
 * background image with an edit permission, and car images. Every value is a String and is null
 * when never set, and the flag-like fields are not converted to booleans here.
 */
package com.galvavo.androidclient.bean;

public class OtherInfoBean extends BaseResponse {
    /**
     * Null until setData runs, so getData() must be checked before its fields are read.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Non-static inner class: each Data instance needs an enclosing OtherInfoBean.
     */
    public class Data{
        private String user_name;
        /**
         * user_lock is a plain String; this class does not act on it or hide any field because of
         * it.
         */
        private String user_lock;
        private String user_img_url;
        private String followed_num;
        private String user_sex;
        private String news_num;
        private String user_id;
        private String user_mobile;
        private String user_score;
        private String condition_num;
        /**
         * background_img_url and is_background_edit are independent; neither is checked against
         * the other.
         */
        private String background_img_url;
        /**
         * notify_flag and is_following are Strings, so compare them with equals; null means the
         * value was never set.
         */
        private String notify_flag;
        private String is_following;
        private String following_num;
        private String user_intro;
        /**
         * brand_img, car_img and car_set are stored exactly as set, with no URL or format check.
         */
        private String brand_img;
        private String car_img;
        private String car_set;
        private String user_level;
        private String travel_flag;
        private String drive_flag;
        private String is_background_edit;  //是否能编辑背景图片

        /**
         * Accessors are not in field order; the getters and setters below pair by name, not
         * position.
         */
        public String getIs_background_edit() {
            return is_background_edit;
        }

        public void setIs_background_edit(String is_background_edit) {
            this.is_background_edit = is_background_edit;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getUser_lock() {
            return user_lock;
        }

        public void setUser_lock(String user_lock) {
            this.user_lock = user_lock;
        }

        public String getTravel_flag() {
            return travel_flag;
        }

        public void setTravel_flag(String travel_flag) {
            this.travel_flag = travel_flag;
        }

        public String getUser_img_url() {
            return user_img_url;
        }

        public void setUser_img_url(String user_img_url) {
            this.user_img_url = user_img_url;
        }

        public String getDrive_flag() {
            return drive_flag;
        }

        public void setDrive_flag(String drive_flag) {
            this.drive_flag = drive_flag;
        }

        public String getFollowed_num() {
            return followed_num;
        }

        public void setFollowed_num(String followed_num) {
            this.followed_num = followed_num;
        }

        public String getUser_sex() {
            return user_sex;
        }

        public void setUser_sex(String user_sex) {
            this.user_sex = user_sex;
        }

        public String getNews_num() {
            return news_num;
        }

        public void setNews_num(String news_num) {
            this.news_num = news_num;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        /**
         * user_mobile is stored and returned unchanged, without any format check.
         */
        public String getUser_mobile() {
            return user_mobile;
        }

        public void setUser_mobile(String user_mobile) {
            this.user_mobile = user_mobile;
        }

        public String getUser_score() {
            return user_score;
        }

        public void setUser_score(String user_score) {
            this.user_score = user_score;
        }

        public String getCondition_num() {
            return condition_num;
        }

        public void setCondition_num(String condition_num) {
            this.condition_num = condition_num;
        }

        /**
         * Returns the stored URL String; an empty or null value is passed through for the caller
         * to handle.
         */
        public String getBackground_img_url() {
            return background_img_url;
        }

        public void setBackground_img_url(String background_img_url) {
            this.background_img_url = background_img_url;
        }

        public String getNotify_flag() {
            return notify_flag;
        }

        public void setNotify_flag(String notify_flag) {
            this.notify_flag = notify_flag;
        }

        public String getIs_following() {
            return is_following;
        }

        public void setIs_following(String is_following) {
            this.is_following = is_following;
        }

        /**
         * following_num and followed_num are separate counts; parse each before arithmetic, as
         * Integer.parseInt throws on null or empty.
         */
        public String getFollowing_num() {
            return following_num;
        }

        public void setFollowing_num(String following_num) {
            this.following_num = following_num;
        }

        public String getUser_intro() {
            return user_intro;
        }

        public void setUser_intro(String user_intro) {
            this.user_intro = user_intro;
        }

        public String getBrand_img() {
            return brand_img;
        }

        public void setBrand_img(String brand_img) {
            this.brand_img = brand_img;
        }

        public String getCar_img() {
            return car_img;
        }

        public void setCar_img(String car_img) {
            this.car_img = car_img;
        }

        public String getCar_set() {
            return car_set;
        }

        public void setCar_set(String car_set) {
            this.car_set = car_set;
        }

        /**
         * user_level is returned as stored; parse it before comparing numerically, since String
         * order puts "10" before "9".
         */
        public String getUser_level() {
            return user_level;
        }

        public void setUser_level(String user_level) {
            this.user_level = user_level;
        }
    }

}

/*
 * Response carrying one user profile in a single Data object: identity, avatar, sex, birthday,
 * intro, score and level, flag fields, and counts of follows, news, messages, conditions and
 * collections. Compared with OtherInfoBean.Data, it adds car_type_flag, user_birthday, message_num
 * and collection_num, and lacks the following, lock, notification and background fields. Every
 * value is a String and stays null when never set.
 */
package com.galvavo.androidclient.bean;

public class MySelfBean extends BaseResponse {
    /**
     * Null until setData runs; callers reading getData().getX() must check it first.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }
    /**
     * Non-static inner class, so a Data instance needs an enclosing MySelfBean.
     */
    public class Data{
        /**
         * The three flag fields are Strings, not booleans; compare them with equals and expect
         * null when absent.
         */
        private String car_type_flag;
        private String user_name;
        private String travel_flag;
        private String drive_flag;
        private String user_img_url;
        /**
         * followed_num and following_num are separate counts; nothing here keeps either consistent
         * with the other.
         */
        private String followed_num;
        private String user_sex;
        private String news_num;
        /**
         * Birthday is stored as an unparsed String; any date format is whatever was set.
         */
        private String user_birthday;
        /**
         * message_num, news_num and condition_num are independent Strings; no total is derived
         * from them.
         */
        private String message_num;
        private String user_id;
        private String user_mobile;
        /**
         * user_score and user_level are Strings; parse them before comparing numerically, since
         * String order puts "10" before "9".
         */
        private String user_score;
        private String condition_num;
        private String user_intro;
        private String following_num;
        private String user_level;
        private String collection_num;

        public String getCar_type_flag() {
            return car_type_flag;
        }

        public void setCar_type_flag(String car_type_flag) {
            this.car_type_flag = car_type_flag;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getTravel_flag() {
            return travel_flag;
        }

        public void setTravel_flag(String travel_flag) {
            this.travel_flag = travel_flag;
        }

        public String getDrive_flag() {
            return drive_flag;
        }

        public void setDrive_flag(String drive_flag) {
            this.drive_flag = drive_flag;
        }

        public String getUser_img_url() {
            return user_img_url;
        }

        public void setUser_img_url(String user_img_url) {
            this.user_img_url = user_img_url;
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

        public String getUser_birthday() {
            return user_birthday;
        }

        public void setUser_birthday(String user_birthday) {
            this.user_birthday = user_birthday;
        }

        public String getMessage_num() {
            return message_num;
        }

        public void setMessage_num(String message_num) {
            this.message_num = message_num;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getUser_mobile() {
            return user_mobile;
        }

        /**
         * setUser_mobile stores the value without any format check.
         */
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

        public String getUser_intro() {
            return user_intro;
        }

        public void setUser_intro(String user_intro) {
            this.user_intro = user_intro;
        }

        public String getFollowing_num() {
            return following_num;
        }

        public void setFollowing_num(String following_num) {
            this.following_num = following_num;
        }

        public String getUser_level() {
            return user_level;
        }

        public void setUser_level(String user_level) {
            this.user_level = user_level;
        }

        /**
         * Like the other counts, collection_num must be parsed before use; Integer.parseInt throws
         * on null or empty.
         */
        public String getCollection_num() {
            return collection_num;
        }

        public void setCollection_num(String collection_num) {
            this.collection_num = collection_num;
        }
    }
}

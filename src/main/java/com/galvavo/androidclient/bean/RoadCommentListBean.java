/*
 * Holds the reply listing the comments on one road condition. data is a list of Data rows, each
 * one comment together with its author's profile and car, and the reply's common fields come from
 * BaseResponse. Every value is a String, so callers convert times, levels and the like themselves.
 */
package com.galvavo.androidclient.bean;

import java.util.List;

/**
 * Reply of comment/commentListByCondition: the comments on one road condition.
 */
public class RoadCommentListBean extends BaseResponse {
    /**
     * The comment rows in the order they were set; null until setData is called.
     */
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    /**
     * One comment row: the comment's id, text and time, then the author's id, name, picture URL,
     * level and sex, then car_set and brand_img. The getters and setters only store and return,
     * with no checks, so any field may be null.
     */
    public static class Data {
        private String comment_id;
        private String comment_content;
        /**
         * Kept as the raw text given; no date parsing happens here.
         */
        private String comment_time;
        private String user_id;
        private String user_name;
        private String user_img_url;
        /**
         * A String like every other field, even where the value looks numeric, so parse it where
         * it is used.
         */
        private String user_level;
        private String user_sex;
        private String car_set;
        private String brand_img;

        public String getComment_id() {
            return comment_id;
        }

        public void setComment_id(String comment_id) {
            this.comment_id = comment_id;
        }

        public String getComment_content() {
            return comment_content;
        }

        public void setComment_content(String comment_content) {
            this.comment_content = comment_content;
        }

        public String getComment_time() {
            return comment_time;
        }

        public void setComment_time(String comment_time) {
            this.comment_time = comment_time;
        }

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

        public String getUser_level() {
            return user_level;
        }

        public void setUser_level(String user_level) {
            this.user_level = user_level;
        }

        public String getUser_sex() {
            return user_sex;
        }

        public void setUser_sex(String user_sex) {
            this.user_sex = user_sex;
        }

        public String getCar_set() {
            return car_set;
        }

        public void setCar_set(String car_set) {
            this.car_set = car_set;
        }

        public String getBrand_img() {
            return brand_img;
        }

        public void setBrand_img(String brand_img) {
            this.brand_img = brand_img;
        }
    }
}

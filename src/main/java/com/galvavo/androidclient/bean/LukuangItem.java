/*
 * Flat record of one road_condition entry, with its poster's name, avatar and level, car fields,
 * and counts of comments and of correct and error marks. It is Serializable and has only String
 * fields, so a whole item can be put in a Bundle or Intent extra as one value. No method does more
 * than read or write its field.
 */
package com.galvavo.androidclient.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding, removing or
 * retyping a field makes previously serialized instances fail to deserialize.
 */
public class LukuangItem implements Serializable {
    private String comment_num;
    private String road_condition_id;
    /**
     * Latitude and longitude are Strings; callers must parse them, and a null or non-numeric value
     * throws when passed to Double.parseDouble.
     */
    private String road_condition_latitude;
    private String user_name;
    private String image_url;
    /**
     * error_num, correct_num and correct_rate are stored separately; the rate is not recomputed
     * from the two counts here.
     */
    private String error_num;
    /**
     * Tags arrive as one String; any splitting into separate tags is up to the caller.
     */
    private String road_condition_tags;
    /**
     * travel_flag and drive_flag are Strings, so compare them with equals, not ==.
     */
    private String travel_flag;
    private String contraction_url;
    private String user_img_url;
    /**
     * road_condition_time and interval_time are kept as given; no parsing or relation between them
     * is enforced.
     */
    private String road_condition_time;
    private String drive_flag;
    private String road_condition_bewrite;
    private String correct_num;
    private String road_condition_longitude;
    private String interval_time;
    /**
     * result is a free String field; no getter interprets it.
     */
    private String result;
    private String user_id;
    private String news_type_id;
    private String correct_rate;
    private String road_condition_address;
    private String user_level;
    private String brand_img;
    /**
     * brand_img and car_set, like every field here, stay null when never set.
     */
    private String car_set;

    /**
     * comment_num is a String count; convert it with Integer.parseInt before arithmetic, which
     * throws on null or empty.
     */
    public String getComment_num() {
        return comment_num;
    }

    public void setComment_num(String comment_num) {
        this.comment_num = comment_num;
    }

    public String getRoad_condition_id() {
        return road_condition_id;
    }

    public void setRoad_condition_id(String road_condition_id) {
        this.road_condition_id = road_condition_id;
    }

    public String getRoad_condition_latitude() {
        return road_condition_latitude;
    }

    public void setRoad_condition_latitude(String road_condition_latitude) {
        this.road_condition_latitude = road_condition_latitude;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getError_num() {
        return error_num;
    }

    public void setError_num(String error_num) {
        this.error_num = error_num;
    }

    public String getRoad_condition_tags() {
        return road_condition_tags;
    }

    public void setRoad_condition_tags(String road_condition_tags) {
        this.road_condition_tags = road_condition_tags;
    }

    public String getTravel_flag() {
        return travel_flag;
    }

    public void setTravel_flag(String travel_flag) {
        this.travel_flag = travel_flag;
    }

    public String getContraction_url() {
        return contraction_url;
    }

    public void setContraction_url(String contraction_url) {
        this.contraction_url = contraction_url;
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

    public String getRoad_condition_time() {
        return road_condition_time;
    }

    public void setRoad_condition_time(String road_condition_time) {
        this.road_condition_time = road_condition_time;
    }

    public String getRoad_condition_bewrite() {
        return road_condition_bewrite;
    }

    public void setRoad_condition_bewrite(String road_condition_bewrite) {
        this.road_condition_bewrite = road_condition_bewrite;
    }

    public String getCorrect_num() {
        return correct_num;
    }

    public void setCorrect_num(String correct_num) {
        this.correct_num = correct_num;
    }

    public String getRoad_condition_longitude() {
        return road_condition_longitude;
    }

    public void setRoad_condition_longitude(String road_condition_longitude) {
        this.road_condition_longitude = road_condition_longitude;
    }

    public String getInterval_time() {
        return interval_time;
    }

    public void setInterval_time(String interval_time) {
        this.interval_time = interval_time;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getNews_type_id() {
        return news_type_id;
    }

    public void setNews_type_id(String news_type_id) {
        this.news_type_id = news_type_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getCorrect_rate() {
        return correct_rate;
    }

    public void setCorrect_rate(String correct_rate) {
        this.correct_rate = correct_rate;
    }

    public String getRoad_condition_address() {
        return road_condition_address;
    }

    public void setRoad_condition_address(String road_condition_address) {
        this.road_condition_address = road_condition_address;
    }

    public String getUser_level() {
        return user_level;
    }

    public void setUser_level(String user_level) {
        this.user_level = user_level;
    }

    public String getBrand_img() {
        return brand_img;
    }

    public void setBrand_img(String brand_img) {
        this.brand_img = brand_img;
    }

    /**
     * Getters return the stored reference directly, so a null field reaches the caller as null.
     */
    public String getCar_set() {
        return car_set;
    }

    public void setCar_set(String car_set) {
        this.car_set = car_set;
    }
}

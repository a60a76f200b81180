/*
 * Brand list reply: a status string and a list of brands, each with an id, a name and an initial.
 * It does not extend BaseResponse, so isOk is not available and callers read status themselves.
 */
package com.galvavo.androidclient.bean;

import java.util.List;

/**
 * che300 brand list.
 */
public class CarBrandBean {
    /**
     * Kept as raw text; nothing here interprets its values.
     */
    private String status;
    private List<Data> brand_list;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<Data> getBrand_list() {
        return brand_list;
    }

    public void setBrand_list(List<Data> brand_list) {
        this.brand_list = brand_list;
    }

    public static class Data {
        /**
         * Text id, compared with equals rather than as a number.
         */
        private String brand_id;
        private String brand_name;
        /**
         * Stored as given; nothing in this class groups or sorts brands by it.
         */
        private String initial;

        public String getBrand_id() {
            return brand_id;
        }

        public void setBrand_id(String brand_id) {
            this.brand_id = brand_id;
        }

        public String getBrand_name() {
            return brand_name;
        }

        public void setBrand_name(String brand_name) {
            this.brand_name = brand_name;
        }

        public String getInitial() {
            return initial;
        }

        public void setInitial(String initial) {
            this.initial = initial;
        }
    }
}

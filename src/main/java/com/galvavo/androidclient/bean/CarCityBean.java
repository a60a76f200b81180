/*
 * City list reply: a status string and a flat list of cities. Each city has its own id and name,
 * its province's id and name, an admin code and an initial, all as strings. It does not extend
 * BaseResponse, so success has to be read from status directly.
 */
package com.galvavo.androidclient.bean;

import java.util.List;

/**
 * che300 city list.
 */
public class CarCityBean {
    private String status;
    /**
     * Null until set; order is kept as set.
     */
    private List<Data> city_list;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<Data> getCity_list() {
        return city_list;
    }

    public void setCity_list(List<Data> city_list) {
        this.city_list = city_list;
    }

    public static class Data {
        /**
         * Text id, compared with equals, not by number.
         */
        private String city_id;
        private String city_name;
        /**
         * Each city repeats its province's id and name, so a flat list can be grouped by province
         * without a second list.
         */
        private String prov_id;
        private String prov_name;
        /**
         * Kept as text, so any leading zeros survive and comparison is by string.
         */
        private String admin_code;
        /**
         * Stored as given; no grouping by initial happens here.
         */
        private String initial;

        public String getCity_id() {
            return city_id;
        }

        public void setCity_id(String city_id) {
            this.city_id = city_id;
        }

        public String getCity_name() {
            return city_name;
        }

        public void setCity_name(String city_name) {
            this.city_name = city_name;
        }

        public String getProv_id() {
            return prov_id;
        }

        public void setProv_id(String prov_id) {
            this.prov_id = prov_id;
        }

        public String getProv_name() {
            return prov_name;
        }

        public void setProv_name(String prov_name) {
            this.prov_name = prov_name;
        }

        public String getAdmin_code() {
            return admin_code;
        }

        public void setAdmin_code(String admin_code) {
            this.admin_code = admin_code;
        }

        public String getInitial() {
            return initial;
        }

        public void setInitial(String initial) {
            this.initial = initial;
        }
    }
}

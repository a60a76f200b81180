/*
 * Series list reply: a status string and the series of one brand, each with an id, a name and a
 * picture field, all strings. Status is read directly, since this does not extend BaseResponse.
 */
package com.galvavo.androidclient.bean;

import java.util.List;

/**
 * che300 series list of one brand.
 */
public class CarSeriesBean {
    private String status;
    /**
     * Null until set; order kept as set.
     */
    private List<Data> series_list;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<Data> getSeries_list() {
        return series_list;
    }

    public void setSeries_list(List<Data> series_list) {
        this.series_list = series_list;
    }

    public static class Data {
        /**
         * Text id, compared with equals.
         */
        private String series_id;
        private String series_name;
        /**
         * Kept as a plain string; nothing here loads or checks it.
         */
        private String series_pic;

        public String getSeries_id() {
            return series_id;
        }

        public void setSeries_id(String series_id) {
            this.series_id = series_id;
        }

        public String getSeries_name() {
            return series_name;
        }

        public void setSeries_name(String series_name) {
            this.series_name = series_name;
        }

        public String getSeries_pic() {
            return series_pic;
        }

        public void setSeries_pic(String series_pic) {
            this.series_pic = series_pic;
        }
    }
}

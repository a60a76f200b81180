/*
 * Model list reply: a status string and the models of one series, each with an id, a name and a
 * liter value, all strings. It does not extend BaseResponse, so status is checked by the caller.
 */
package com.galvavo.androidclient.bean;

import java.io.Serializable;
import java.util.List;

/**
 * che300 model list of one series. A model is handed back in an Intent, so Data is Serializable.
 */
public class CarModelBean {
    private String status;
    /**
     * Null until set; entries stay in the order they were set.
     */
    private List<Data> model_list;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<Data> getModel_list() {
        return model_list;
    }

    public void setModel_list(List<Data> model_list) {
        this.model_list = model_list;
    }

    public static class Data implements Serializable {
        /**
         * Text id, compared with equals.
         */
        private String model_id;
        private String model_name;
        /**
         * Stored as text, so it must be parsed before any numeric comparison, e.g.
         * Double.parseDouble("1.6") gives 1.6.
         */
        private String liter;

        public String getModel_id() {
            return model_id;
        }

        public void setModel_id(String model_id) {
            this.model_id = model_id;
        }

        public String getModel_name() {
            return model_name;
        }

        public void setModel_name(String model_name) {
            this.model_name = model_name;
        }

        public String getLiter() {
            return liter;
        }

        public void setLiter(String liter) {
            this.liter = liter;
        }
    }
}

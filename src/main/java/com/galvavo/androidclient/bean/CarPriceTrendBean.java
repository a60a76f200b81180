/*
 * Price trend reply: a status, an error message, and a list of year and price pairs, all strings.
 * It does not extend BaseResponse, so status and error_msg are read directly.
 */
package com.galvavo.androidclient.bean;

import java.util.List;

/**
 * che300 price trend: the valuation per registration year.
 */
public class CarPriceTrendBean {
    private String status;
    /**
     * Separate from status; nothing here links the two.
     */
    private String error_msg;
    /**
     * Null until set; entries stay in the order set.
     */
    private List<Data> trend;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getError_msg() {
        return error_msg;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }

    public List<Data> getTrend() {
        return trend;
    }

    public void setTrend(List<Data> trend) {
        this.trend = trend;
    }

    public static class Data {
        /**
         * Year and price stay text, so sorting compares characters, not numbers; parse them first,
         * e.g. Integer.parseInt("2015").
         */
        private String register_year;
        private String eval_price;

        public String getRegister_year() {
            return register_year;
        }

        public void setRegister_year(String register_year) {
            this.register_year = register_year;
        }

        public String getEval_price() {
            return eval_price;
        }

        public void setEval_price(String eval_price) {
            this.eval_price = eval_price;
        }
    }
}

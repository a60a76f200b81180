/*
 * Holds one price evaluation result: top-level status, error text and model details, plus a list
 * of per-condition price rows in eval_prices. Unlike the other response beans here, it does not
 * extend BaseResponse, so it carries its own status and error_msg. Every value is a String, so
 * callers must parse prices, and any field never set stays null.
 */
package com.galvavo.androidclient.bean;

import java.util.List;

public class CarPriceBean {
    /**
     * status and error_msg are independent fields; nothing here clears one when the other is set.
     */
    private String status;
    private String error_msg;
    private String default_car_condition;
    private String discharge_standard;
    private String model_price;
    private String detail_report_url;
    /**
     * One Data row per condition; null until set, and its order is whatever the setter received.
     */
    private List<Data> eval_prices;

    public String getStatus() {
        return status;
    }
    public String getError_msg() {
        return error_msg;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }
    public void setStatus(String status) {
        this.status = status;
    }

    public String getDefault_car_condition() {
        return default_car_condition;
    }

    public void setDefault_car_condition(String default_car_condition) {
        this.default_car_condition = default_car_condition;
    }

    public String getDischarge_standard() {
        return discharge_standard;
    }

    public void setDischarge_standard(String discharge_standard) {
        this.discharge_standard = discharge_standard;
    }

    public String getModel_price() {
        return model_price;
    }

    public void setModel_price(String model_price) {
        this.model_price = model_price;
    }

    public String getDetail_report_url() {
        return detail_report_url;
    }

    public void setDetail_report_url(String detail_report_url) {
        this.detail_report_url = detail_report_url;
    }

    public List<Data> getEval_prices() {
        return eval_prices;
    }

    public void setEval_prices(List<Data> eval_prices) {
        this.eval_prices = eval_prices;
    }

    /**
     * Data is a non-static inner class, so new Data() needs an enclosing CarPriceBean instance,
     * and each row holds a reference to that instance.
     */
    public class Data{
        /**
         * The condition this row's prices apply to; nothing links it to default_car_condition on
         * the outer bean.
         */
        private String condition;
        private String dealer_buy_price;
        private String dealer_price;
        private String individual_price;
        private String individual_low_sold_price;
        private String dealer_high_sold_price;
        private String dealer_low_sold_price;
        private String dealer_low_buy_price;

        public String getCondition() {
            return condition;
        }

        public void setCondition(String condition) {
            this.condition = condition;
        }

        /**
         * Every price getter returns the stored String as is; no formatting, range check or number
         * conversion is done.
         */
        public String getDealer_low_buy_price() {
            return dealer_low_buy_price;
        }

        public void setDealer_low_buy_price(String dealer_low_buy_price) {
            this.dealer_low_buy_price = dealer_low_buy_price;
        }

        public String getDealer_buy_price() {
            return dealer_buy_price;
        }

        public void setDealer_buy_price(String dealer_buy_price) {
            this.dealer_buy_price = dealer_buy_price;
        }

        public String getIndividual_low_sold_price() {
            return individual_low_sold_price;
        }

        public void setIndividual_low_sold_price(String individual_low_sold_price) {
            this.individual_low_sold_price = individual_low_sold_price;
        }

        public String getIndividual_price() {
            return individual_price;
        }

        public void setIndividual_price(String individual_price) {
            this.individual_price = individual_price;
        }

        public String getDealer_low_sold_price() {
            return dealer_low_sold_price;
        }

        public void setDealer_low_sold_price(String dealer_low_sold_price) {
            this.dealer_low_sold_price = dealer_low_sold_price;
        }

        public String getDealer_price() {
            return dealer_price;
        }

        public void setDealer_price(String dealer_price) {
            this.dealer_price = dealer_price;
        }

        /**
         * High and low sold prices are stored separately; nothing here enforces that high is not
         * below low.
         */
        public String getDealer_high_sold_price() {
            return dealer_high_sold_price;
        }

        public void setDealer_high_sold_price(String dealer_high_sold_price) {
            this.dealer_high_sold_price = dealer_high_sold_price;
        }
    }
}

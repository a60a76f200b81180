/*
 * List response of score conversions; each Data row holds a product name, the amount converted,
 * the conversion time and the current score, all as Strings.
 */
package com.galvavo.androidclient.bean;

import java.util.List;

public class MyScoreChangeListBean extends BaseResponse {
    /**
     * data is public as well as wrapped by accessors, so code may read or replace the list
     * directly; null until set.
     */
    public List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    /**
     * Non-static inner class: creating a row with new needs an enclosing MyScoreChangeListBean.
     */
    public class Data{
        private String convert_num;
        private String convert_time;
        private String current_score;
        private String product_name;

        public String getConvert_num() {
            return convert_num;
        }

        public void setConvert_num(String convert_num) {
            this.convert_num = convert_num;
        }

        public String getCurrent_score() {
            return current_score;
        }

        public void setCurrent_score(String current_score) {
            this.current_score = current_score;
        }

        public String getProduct_name() {
            return product_name;
        }

        public void setProduct_name(String product_name) {
            this.product_name = product_name;
        }

        public String getConvert_time() {
            return convert_time;
        }

        public void setConvert_time(String convert_time) {
            this.convert_time = convert_time;
        }
    }
}

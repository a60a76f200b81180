/*
 * List response of score records; each Data row holds an active time, a score amount, the current
 * score, a record id and opration_type, all kept as Strings.
 */
package com.galvavo.androidclient.bean;

import java.util.List;

public class MyScoreRecordListBean extends BaseResponse {

    /**
     * Public and also wrapped by accessors, so the list can be replaced directly; it stays null
     * until set.
     */
    public List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so each row keeps a reference to its enclosing list bean.
     */
    public class Data{
        private String active_time;
        private String score_num;
        private String current_score;
        private String score_in_id;
        /**
         * opration_type is a raw String; this class maps it to no fixed set of values.
         */
        private String opration_type;

        public String getActive_time() {
            return active_time;
        }

        public void setActive_time(String active_time) {
            this.active_time = active_time;
        }

        public String getScore_num() {
            return score_num;
        }

        public void setScore_num(String score_num) {
            this.score_num = score_num;
        }

        public String getCurrent_score() {
            return current_score;
        }

        public void setCurrent_score(String current_score) {
            this.current_score = current_score;
        }

        public String getScore_in_id() {
            return score_in_id;
        }

        public void setScore_in_id(String score_in_id) {
            this.score_in_id = score_in_id;
        }

        public String getOpration_type() {
            return opration_type;
        }

        public void setOpration_type(String opration_type) {
            this.opration_type = opration_type;
        }
    }
}

/*
 * Violation query reply: a result code and reason at top level, and a result holding hphm and a
 * list of violations. Each violation's date, area, act, fen, money and handled are strings, so any
 * totals need parsing first. This does not extend BaseResponse, so success is read from
 * resultcode.
 */
package com.galvavo.androidclient.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Juhe violation query: resultcode 200 is success. A violation is handed on in an Intent, so
 * Result.Data is Serializable.
 */
public class CarWZListBean {
    /**
     * Text, so success is checked against the string form with equals, not an int.
     */
    private String resultcode;
    private String reason;
    /**
     * Null until set, so check it before reading hphm or lists.
     */
    private Result result;

    public String getResultcode() {
        return resultcode;
    }

    public void setResultcode(String resultcode) {
        this.resultcode = resultcode;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public static class Result {
        private String hphm;
        /**
         * Null until set; violations keep the order they were set in.
         */
        private List<Data> lists;

        public String getHphm() {
            return hphm;
        }

        public void setHphm(String hphm) {
            this.hphm = hphm;
        }

        public List<Data> getLists() {
            return lists;
        }

        public void setLists(List<Data> lists) {
            this.lists = lists;
        }

        public static class Data implements Serializable {
            private String date;
            private String area;
            private String act;
            /**
             * fen and money are text; summing money "100" and "50" means parsing each, giving 150.
             */
            private String fen;
            private String money;
            /**
             * Kept as text rather than a boolean, so compare it as a string.
             */
            private String handled;

            public String getDate() {
                return date;
            }

            public void setDate(String date) {
                this.date = date;
            }

            public String getArea() {
                return area;
            }

            public void setArea(String area) {
                this.area = area;
            }

            public String getAct() {
                return act;
            }

            public void setAct(String act) {
                this.act = act;
            }

            public String getFen() {
                return fen;
            }

            public void setFen(String fen) {
                this.fen = fen;
            }

            public String getMoney() {
                return money;
            }

            public void setMoney(String money) {
                this.money = money;
            }

            public String getHandled() {
                return handled;
            }

            public void setHandled(String handled) {
                this.handled = handled;
            }
        }
    }
}

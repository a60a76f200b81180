package com.galvavo.androidclient.bean;

import java.util.List;

/**
 * Reply of roadCondition/roadConditionList: one page of road conditions and the timestamp to send
 * with the next page.
 */
public class LukuangBean extends BaseResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private String timestamp;
        private List<LukuangItem> rows;

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public List<LukuangItem> getRows() {
            return rows;
        }

        public void setRows(List<LukuangItem> rows) {
            this.rows = rows;
        }
    }
}

/*
 * Response wrapper adding one LukuangItem, held in data, on top of BaseResponse.
 */
package com.galvavo.androidclient.bean;

public class LukuangDetailBean extends BaseResponse {
    private LukuangItem data;

    public LukuangItem getData() {
        return data;
    }

    public void setData(LukuangItem data) {
        this.data = data;
    }
}

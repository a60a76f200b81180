package com.galvavo.androidclient.bean;

/**
 * Reply of token/get: data is the new token.
 */
public class TokenBean extends BaseResponse {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}

package com.galvavo.androidclient.bean;

/**
 * Envelope of the app server's replies: code 1 is success, -1 asks for a new login, and error
 * says what went wrong. Subclasses add their own data.
 */
public class BaseResponse {
    private String code;
    private String error;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public boolean isOk() {
        return "1".equals(code);
    }
}

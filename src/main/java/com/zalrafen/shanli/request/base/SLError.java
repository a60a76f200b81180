/*
 * Error value passed to failure callbacks. It holds a numeric type (one of the constants below, 0
 * by default), an optional server code and a user-facing message, and any of these may be unset.
 */
package com.zalrafen.shanli.request.base;

public class SLError {
    private int error_type;
    private String error_code;
    private String error_msg;

    public SLError() {
    }

    public SLError(int error_type) {
        this.error_type = error_type;
    }

    public SLError(int error_type, String error_msg) {
        this.error_type = error_type;
        this.error_msg = error_msg;
    }

    public String getError_code() {
        return error_code;
    }

    public void setError_code(String error_code) {
        this.error_code = error_code;
    }

    public String getError_msg() {
        return error_msg;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }

    /**
     * BaseController uses LOCAL_NETWORK_ERROR when there is no connection and
     * UNSUPPORT_REQUEST_ERROR for a method other than GET or POST.
     */
    public static final int LOCAL_NETWORK_ERROR = -1;
    public static final int UNSUPPORT_REQUEST_ERROR = -2;
    public static final int REQUEST_ERROR = -3;
    public static final int DATA_NULL_ERROR = -4;
    public static final int DATA_JSONPARSE_ERROR = -5;
    public static final int UNKNOWN_ERROR = 0;

    @Override
    public String toString() {
        return "SLError{" +
                "error_type=" + error_type +
                ", error_code='" + error_code + '\'' +
                ", error_msg='" + error_msg + '\'' +
                '}';
    }
}

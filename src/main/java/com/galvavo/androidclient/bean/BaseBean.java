/*
 * A reply carrying a message at top level and another inside data, beside the base code and error;
 * the two messages are separate fields and are set independently.
 */
package com.galvavo.androidclient.bean;

/**
 * Reply to an action, with the server's message about it.
 */
public class BaseBean extends BaseResponse {
    private String message;
    /**
     * Null until set, so check data before reading its nested message.
     */
    private Data data;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private String message;

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}

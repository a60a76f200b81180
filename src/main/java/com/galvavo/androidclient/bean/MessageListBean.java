/*
 * Message list reply: base code and error plus a list of messages, each with an id, a title and an
 * active time as strings.
 */
package com.galvavo.androidclient.bean;

import java.util.List;

/**
 * Reply of message/messageList: one page of messages.
 */
public class MessageListBean extends BaseResponse {
    /**
     * Null until set; messages keep the order set.
     */
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public static class Data {
        private String message_id;
        private String title;
        /**
         * Kept as text, so sorting by it compares characters unless it is parsed first.
         */
        private String active_time;

        public String getMessage_id() {
            return message_id;
        }

        public void setMessage_id(String message_id) {
            this.message_id = message_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getActive_time() {
            return active_time;
        }

        public void setActive_time(String active_time) {
            this.active_time = active_time;
        }
    }
}

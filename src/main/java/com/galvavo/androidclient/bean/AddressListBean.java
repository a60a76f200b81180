/*
 * Holds the address list reply: code and error come from the base reply, and each entry has an id,
 * a receiver's name and phone, an address, details and a selected flag. Every value is a String,
 * even the id and the flag, so callers compare or parse them as text. The list stays null until it
 * is set.
 */
package com.galvavo.androidclient.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of address/addressList. An address is handed to the edit screen in an Intent, so Data is
 * Serializable.
 */
public class AddressListBean extends BaseResponse {
    /**
     * Null until set; the order of entries is the order they are set in, with no sorting here.
     */
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public static class Data implements Serializable {
        /**
         * Kept as text, so ids compare with equals, not by number.
         */
        private String address_id;
        private String receiving_name;
        private String receiving_mobile;
        private String receiving_address;
        private String receiving_details;
        /**
         * The flag is text rather than a boolean, so it must be compared as a string.
         */
        private String selected_flag;

        public String getAddress_id() {
            return address_id;
        }

        public void setAddress_id(String address_id) {
            this.address_id = address_id;
        }

        public String getReceiving_name() {
            return receiving_name;
        }

        public void setReceiving_name(String receiving_name) {
            this.receiving_name = receiving_name;
        }

        public String getReceiving_mobile() {
            return receiving_mobile;
        }

        public void setReceiving_mobile(String receiving_mobile) {
            this.receiving_mobile = receiving_mobile;
        }

        public String getReceiving_address() {
            return receiving_address;
        }

        public void setReceiving_address(String receiving_address) {
            this.receiving_address = receiving_address;
        }

        public String getReceiving_details() {
            return receiving_details;
        }

        public void setReceiving_details(String receiving_details) {
            this.receiving_details = receiving_details;
        }

        public String getSelected_flag() {
            return selected_flag;
        }

        public void setSelected_flag(String selected_flag) {
            this.selected_flag = selected_flag;
        }
    }
}

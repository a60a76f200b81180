/*
 * The user's own profile reply: base code and error plus id, name, mobile, sex, birthday and intro
 * as strings, and two int licence flags. The profile is null until set.
 */
package com.galvavo.androidclient.bean;

/**
 * Reply of user/mySelfInfo. drive_flag and travel_flag are the licence states -1, 0, 1 or 2.
 */
public class MyInfoBean extends BaseResponse {
    /**
     * Null until set, so check it before reading any field.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private String user_id;
        private String user_name;
        private String user_mobile;
        private String user_sex;
        /**
         * Kept as text; nothing here parses or checks its format.
         */
        private String user_birthday;
        private String user_intro;
        /**
         * A primitive int, so an unset flag reads 0, which is also one of the listed states and
         * cannot be told apart from it.
         */
        private int drive_flag;
        /**
         * Same as drive_flag: an unset value reads 0.
         */
        private int travel_flag;

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getUser_mobile() {
            return user_mobile;
        }

        public void setUser_mobile(String user_mobile) {
            this.user_mobile = user_mobile;
        }

        public String getUser_sex() {
            return user_sex;
        }

        public void setUser_sex(String user_sex) {
            this.user_sex = user_sex;
        }

        public String getUser_birthday() {
            return user_birthday;
        }

        public void setUser_birthday(String user_birthday) {
            this.user_birthday = user_birthday;
        }

        public String getUser_intro() {
            return user_intro;
        }

        public void setUser_intro(String user_intro) {
            this.user_intro = user_intro;
        }

        public int getDrive_flag() {
            return drive_flag;
        }

        public void setDrive_flag(int drive_flag) {
            this.drive_flag = drive_flag;
        }

        public int getTravel_flag() {
            return travel_flag;
        }

        public void setTravel_flag(int travel_flag) {
            this.travel_flag = travel_flag;
        }
    }
}

/*
 * A place as latitude, longitude and address strings, fixed at construction with no setters; the
 * map screen parses the coordinates with Double.parseDouble.
 */
package com.galvavo.androidclient.bean;

import java.io.Serializable;

/**
 * A road condition's place, handed to the map screen in an Intent.
 */
public class LukuangInfo implements Serializable {
    /**
     * Must hold text that parses as a double, or the map screen throws when it reads it.
     */
    private String latitude;
    private String longitude;
    private String address;

    public LukuangInfo(String latitude, String longitude, String address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getAddress() {
        return address;
    }
}

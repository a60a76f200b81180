package com.galvavo.androidclient.bean;

/**
 * An area shown on the address wheel.
 */
public class AreaBean {
    private String areaName;

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }
}

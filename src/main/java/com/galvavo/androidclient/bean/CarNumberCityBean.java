/*
 * One province group: its name labels the group row in CarCityExpandAdapter and its cities become
 * that group's children, in list order.
 */
package com.galvavo.androidclient.bean;

import java.util.List;

/**
 * One province with its registration cities.
 */
public class CarNumberCityBean {
    private String province;
    private String province_code;
    /**
     * Must be non-null when handed to CarCityExpandAdapter, which reads its size and items
     * directly.
     */
    private List<CarNumberCity> carCity;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setProvince_code(String province_code) {
        this.province_code = province_code;
    }

    public List<CarNumberCity> getCarCity() {
        return carCity;
    }

    public void setCarCity(List<CarNumberCity> carCity) {
        this.carCity = carCity;
    }
}

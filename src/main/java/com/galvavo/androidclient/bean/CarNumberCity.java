/*
 * Holds one registration city as plain strings: a code, a name, the plate prefix shown before the
 * name in CarCityExpandAdapter, and the engine, class and registration settings. Only the code,
 * name, prefix, engineno and classno can be read back; the others have setters alone.
 */
package com.galvavo.androidclient.bean;

import java.io.Serializable;

/**
 * A city where a car can be registered, with Juhe's rules for engine and frame numbers. Filled by
 * hand and handed back in an Intent.
 */
public class CarNumberCity implements Serializable {
    /**
     * Kept as text and compared with equals.
     */
    private String city_code;
    private String city_name;
    /**
     * Shown before the city name in the city list row, separated by two spaces.
     */
    private String abbr;
    private String engine;
    /**
     * Readable through getEngineno, unlike engine, which has only a setter.
     */
    private String engineno;
    private String classa;
    private String classno;
    private String regist;
    private String registno;

    public String getCity_code() {
        return city_code;
    }

    public void setCity_code(String city_code) {
        this.city_code = city_code;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getAbbr() {
        return abbr;
    }

    public void setAbbr(String abbr) {
        this.abbr = abbr;
    }

    public void setEngine(String engine) {
        this.engine = engine;
    }

    public String getEngineno() {
        return engineno;
    }

    public void setEngineno(String engineno) {
        this.engineno = engineno;
    }

    public void setClassa(String classa) {
        this.classa = classa;
    }

    public String getClassno() {
        return classno;
    }

    public void setClassno(String classno) {
        this.classno = classno;
    }

    public void setRegist(String regist) {
        this.regist = regist;
    }

    public void setRegistno(String registno) {
        this.registno = registno;
    }
}

/*
 * Holds a country or region name paired with its dialing code. Both values are set only through
 * the constructor.
 */
package com.pritatix.sdk.channel.pritatix.bean;

/**
 * 国家/地区及手机区号
 */
public class CountryBean {

    private String name;
    private String area;//区号，如 86

    public String getName() {
        return name;
    }

    public String getArea() {
        return area;
    }

    public CountryBean(String name, String area) {
        this.name = name;
        this.area = area;
    }
}

/*
 * Holds a van's latitude, longitude and plate number as the strings the server sends. Any numeric
 * use needs parsing first.
 */
package com.app.beebox.bean;

/**
 * Where a 直通车 van is (getZtc).
 */
public class BbZtc {

    private String lat;
    private String lng;
    private String cph; // plate number

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getCph() {
        return cph;
    }

    public void setCph(String cph) {
        this.cph = cph;
    }
}

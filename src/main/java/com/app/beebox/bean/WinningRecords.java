/*
 * Holds a single text field, datetimestamp, with its getter and setter; nothing here parses it.
 */
package com.app.beebox.bean;

/**
 * A prize won.
 */
public class WinningRecords {

    private String datetimestamp;

    public String getDatetimestamp() {
        return datetimestamp;
    }

    public void setDatetimestamp(String datetimestamp) {
        this.datetimestamp = datetimestamp;
    }
}

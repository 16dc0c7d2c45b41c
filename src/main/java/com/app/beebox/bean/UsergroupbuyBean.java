/*
 * Holds the number and end time of an open group buy as text. It is Serializable so it can travel
 * inside an Intent extra.
 */
package com.app.beebox.bean;

import java.io.Serializable;

/**
 * The open group buy of a group-buy goods (SpellListBean.usergroupbuy).
 */
public class UsergroupbuyBean implements Serializable {

    private static final long serialVersionUID = 1L;
    private String groupbuyno;
    /**
     * Check for "0000" before parsing, because that value doesn't fit the date pattern.
     */
    private String enddatetime; // yyyy-MM-dd HH:mm:ss, or 0000

    public String getGroupbuyno() {
        return groupbuyno;
    }

    public void setGroupbuyno(String groupbuyno) {
        this.groupbuyno = groupbuyno;
    }

    public String getEnddatetime() {
        return enddatetime;
    }

    public void setEnddatetime(String enddatetime) {
        this.enddatetime = enddatetime;
    }
}

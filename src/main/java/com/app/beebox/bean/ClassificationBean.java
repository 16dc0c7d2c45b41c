/*
 * Plain data holder for one category as parsed from the server: its id, name, background value and
 * a single label string.
 */
package com.app.beebox.bean;

/**
 * A goods category with its sub-labels (getGoodsType).
 */
public class ClassificationBean {

    /**
     * Kept as a string, like the other server ids in these beans.
     */
    private String id;
    private String typename;
    private String typeBg;
    private String typelabel; // sub-labels separated by commas, "" for none

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public String getTypeBg() {
        return typeBg;
    }

    public void setTypeBg(String typeBg) {
        this.typeBg = typeBg;
    }

    public String getTypelabel() {
        return typelabel;
    }

    public void setTypelabel(String typelabel) {
        this.typelabel = typelabel;
    }
}

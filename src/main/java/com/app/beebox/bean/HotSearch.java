package com.app.beebox.bean;

/**
 * A hot-search label of the search page (getHotSearchLabel).
 */
public class HotSearch {

    /**
     * Only the name is kept; this label carries no id.
     */
    private String labelname;

    public String getLabelname() {
        return labelname;
    }

    public void setLabelname(String labelname) {
        this.labelname = labelname;
    }
}

package com.app.beebox.bean;

import android.graphics.Bitmap;

/**
 * A hot-search label of the home page (appHome hotSearchLabels).
 */
public class HotSearchLabels {

    /**
     * Id "0" marks a label whose icon is bm rather than labellogo. Compare with "0".equals(id),
     * not ==.
     */
    private String id;
    private String labelname;
    private String labellogo;
    private Bitmap bm; // icon the app holds itself, for id "0"

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLabelname() {
        return labelname;
    }

    public void setLabelname(String labelname) {
        this.labelname = labelname;
    }

    public String getLabellogo() {
        return labellogo;
    }

    public void setLabellogo(String labellogo) {
        this.labellogo = labellogo;
    }

    public Bitmap getBm() {
        return bm;
    }

    public void setBm(Bitmap bm) {
        this.bm = bm;
    }
}

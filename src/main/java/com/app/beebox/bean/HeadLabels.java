package com.app.beebox.bean;

import java.util.List;

/**
 * A labelled block of the home page (appHome headLabels) with its goods.
 */
public class HeadLabels {

    private String labellogo;
    /**
     * Null until setGoodsList is called, so check it before iterating.
     */
    private List<GoodsList> goodsList;

    public String getLabellogo() {
        return labellogo;
    }

    public void setLabellogo(String labellogo) {
        this.labellogo = labellogo;
    }

    public List<GoodsList> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<GoodsList> goodsList) {
        this.goodsList = goodsList;
    }
}

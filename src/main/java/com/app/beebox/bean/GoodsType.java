package com.app.beebox.bean;

/**
 * A goods category (getGoodsType).
 */
public class GoodsType {

    private String id;
    private String typename;
    private String typeBg;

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
}

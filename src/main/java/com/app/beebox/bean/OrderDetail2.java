/*
 * Holds one goods line of an order as text fields. Being Serializable lets the whole object travel
 * in an Intent extra through putExtra and come back with getSerializableExtra. Price and quantity
 * stay strings, so any total must be computed after parsing both.
 */
package com.app.beebox.bean;

import java.io.Serializable;

/**
 * One goods line of an order; carried to CommitActivity to be reviewed.
 */
public class OrderDetail2 implements Serializable {

    /**
     * Fixed at 1 so that instances written before a field is added still deserialize; the new
     * field then comes back as null.
     */
    private static final long serialVersionUID = 1L;
    private String id;
    private String goodsid;
    private String goodsname;
    private String goodsimg;
    private String price;
    private String goodsnum;
    private String specType;
    /**
     * Compare with "已评论".equals(comStatus), which also returns false for a null status instead of
     * throwing.
     */
    private String comStatus; // 已评论 once reviewed

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGoodsid() {
        return goodsid;
    }

    public void setGoodsid(String goodsid) {
        this.goodsid = goodsid;
    }

    public String getGoodsname() {
        return goodsname;
    }

    public void setGoodsname(String goodsname) {
        this.goodsname = goodsname;
    }

    public String getGoodsimg() {
        return goodsimg;
    }

    public void setGoodsimg(String goodsimg) {
        this.goodsimg = goodsimg;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getGoodsnum() {
        return goodsnum;
    }

    public void setGoodsnum(String goodsnum) {
        this.goodsnum = goodsnum;
    }

    public String getSpecType() {
        return specType;
    }

    public void setSpecType(String specType) {
        this.specType = specType;
    }

    public String getComStatus() {
        return comStatus;
    }

    public void setComStatus(String comStatus) {
        this.comStatus = comStatus;
    }
}

/*
 * Holds one group-buy order as seven text fields with getters and setters. Nothing here parses or
 * checks them, so counts, prices and times all reach the caller as strings.
 */
package com.app.beebox.bean;

/**
 * One group-buy order of the user (getUserGroupOrder).
 */
public class GroupOrderBean {

    private String id;
    private String goodsimg;
    private String goodsname;
    /**
     * The joined count is text, so compare it only after Integer.parseInt. As strings, "10" sorts
     * before "9".
     */
    private String joinnums;
    private String totalprice;
    /**
     * Check for "0000" before parsing with the yyyy-MM-dd HH:mm:ss pattern. That value doesn't fit
     * the pattern, and SimpleDateFormat.parse would throw ParseException.
     */
    private String enddatetime; // yyyy-MM-dd HH:mm:ss, or 0000
    private String groupbuyno;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGoodsimg() {
        return goodsimg;
    }

    public void setGoodsimg(String goodsimg) {
        this.goodsimg = goodsimg;
    }

    public String getGoodsname() {
        return goodsname;
    }

    public void setGoodsname(String goodsname) {
        this.goodsname = goodsname;
    }

    public String getJoinnums() {
        return joinnums;
    }

    public void setJoinnums(String joinnums) {
        this.joinnums = joinnums;
    }

    public String getTotalprice() {
        return totalprice;
    }

    public void setTotalprice(String totalprice) {
        this.totalprice = totalprice;
    }

    public String getEnddatetime() {
        return enddatetime;
    }

    public void setEnddatetime(String enddatetime) {
        this.enddatetime = enddatetime;
    }

    public String getGroupbuyno() {
        return groupbuyno;
    }

    public void setGroupbuyno(String groupbuyno) {
        this.groupbuyno = groupbuyno;
    }
}

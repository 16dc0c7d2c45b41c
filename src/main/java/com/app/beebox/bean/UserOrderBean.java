/*
 * Holds one order with its goods lines. The status and the pay channel are the exact Chinese
 * labels the server sends, so callers branch on them with equals against those texts.
 */
package com.app.beebox.bean;

import java.util.List;

/**
 * One order of the user (getUserOrderList), with its goods lines.
 */
public class UserOrderBean {

    /**
     * An int, matching the id parameter of AlipayTool.pay, unlike the String ids of the goods
     * lines in orderDetail.
     */
    private int id;
    /**
     * The order date is orderno.substring(0, 8). A value shorter than eight characters would make
     * substring throw.
     */
    private String orderno; // starts with yyyyMMdd
    private String orderstatus; // 待付款 / 待发货 / 已发货 / 已完成
    private String paychannel; // 支付宝 / 余额支付 / 货到付款 / 七天结算
    private String totalprice;
    private List<OrderDetail2> orderDetail;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOrderno() {
        return orderno;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public String getOrderstatus() {
        return orderstatus;
    }

    public void setOrderstatus(String orderstatus) {
        this.orderstatus = orderstatus;
    }

    public String getPaychannel() {
        return paychannel;
    }

    public void setPaychannel(String paychannel) {
        this.paychannel = paychannel;
    }

    public String getTotalprice() {
        return totalprice;
    }

    public void setTotalprice(String totalprice) {
        this.totalprice = totalprice;
    }

    public List<OrderDetail2> getOrderDetail() {
        return orderDetail;
    }

    public void setOrderDetail(List<OrderDetail2> orderDetail) {
        this.orderDetail = orderDetail;
    }
}

/*
 * Holds one parcel the user sent as a plain data holder. Each field is written through its setter,
 * and only eight fields can be read back through a getter: id, name, state, bidsNum, arrival time,
 * photo, send time and overTime. The rest can be set but are not readable through this class. All
 * fields are text except the state, the expresser comment type, the pay method, the star level and
 * overTime, so a reader must parse any numbers or times it needs.
 */
package com.app.beebox.bean;

/**
 * A parcel the user sent (getExpressList.do, expresstype 1), filled by hand.
 */
public class Express {

    private String expressId;
    private String sendName;
    private String sendMobile;
    private String expressName;
    /**
     * The coordinates arrive and stay as strings. Convert them with Double.parseDouble before any
     * map or distance use; that call throws on an empty or non-numeric value.
     */
    private String longitude;
    private String latitude;
    private String expressAddr;
    /**
     * An Express whose state was never set reads 0, which lies outside the 1..5 range, so a switch
     * over the states should treat 0 as unset.
     */
    private int expressState; // 1..5
    private String zipCode;
    private String expressWight;
    private String bidsNum;
    private String recipientName;
    private String recipientAddr;
    private String recipientMobile;
    private String comment;
    private String arrivalTime;
    private String photo;
    private String sendTime;
    private int expresserCommentType;
    private String expresserComment;
    /**
     * The amount is text, so parse it before doing arithmetic. Joining "5" and "3" as strings
     * gives "53", not 8.
     */
    private String payMoney;
    private int payMethod;
    private String expresserId;
    /**
     * Kept as a long so it compares directly with System.currentTimeMillis(). For example,
     * overTime 1000 against a current time of 2000 means the waiting parcel has already lapsed.
     */
    private long overTime; // epoch ms the waiting parcel lapses at
    private String expresserMobile;
    private String expresserName;
    private String orderCode;
    private int serviceStarLevel;
    private String arrivalOverTime;

    public String getExpressId() {
        return expressId;
    }

    public void setExpressId(String expressId) {
        this.expressId = expressId;
    }

    public void setSendName(String sendName) {
        this.sendName = sendName;
    }

    public void setSendMobile(String sendMobile) {
        this.sendMobile = sendMobile;
    }

    public String getExpressName() {
        return expressName;
    }

    public void setExpressName(String expressName) {
        this.expressName = expressName;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setExpressAddr(String expressAddr) {
        this.expressAddr = expressAddr;
    }

    public int getExpressState() {
        return expressState;
    }

    public void setExpressState(int expressState) {
        this.expressState = expressState;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public void setExpressWight(String expressWight) {
        this.expressWight = expressWight;
    }

    public String getBidsNum() {
        return bidsNum;
    }

    public void setBidsNum(String bidsNum) {
        this.bidsNum = bidsNum;
    }

    public void setRecipientName(String recipientName) {
        this.recipientName = recipientName;
    }

    public void setRecipientAddr(String recipientAddr) {
        this.recipientAddr = recipientAddr;
    }

    public void setRecipientMobile(String recipientMobile) {
        this.recipientMobile = recipientMobile;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }

    public void setArrivalTime(String arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public void setExpresserCommentType(int expresserCommentType) {
        this.expresserCommentType = expresserCommentType;
    }

    public void setExpresserComment(String expresserComment) {
        this.expresserComment = expresserComment;
    }

    public void setPayMoney(String payMoney) {
        this.payMoney = payMoney;
    }

    public void setPayMethod(int payMethod) {
        this.payMethod = payMethod;
    }

    public void setExpresserId(String expresserId) {
        this.expresserId = expresserId;
    }

    public long getOverTime() {
        return overTime;
    }

    public void setOverTime(long overTime) {
        this.overTime = overTime;
    }

    public void setExpresserMobile(String expresserMobile) {
        this.expresserMobile = expresserMobile;
    }

    public void setExpresserName(String expresserName) {
        this.expresserName = expresserName;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public void setServiceStarLevel(int serviceStarLevel) {
        this.serviceStarLevel = serviceStarLevel;
    }

    public void setArrivalOverTime(String arrivalOverTime) {
        this.arrivalOverTime = arrivalOverTime;
    }
}

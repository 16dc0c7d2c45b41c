/*
 * Holds one shipping address as getters and setters over the server's fields, plus one screen-only
 * flag. It is Serializable so it can travel in an intent extra and be stored in preferences, as
 * PayActivity does under "addressBean".
 */
package com.app.beebox.bean;

import java.io.Serializable;

/**
 * One shipping address of the user (getUserShipAddress).
 */
public class AddressBean implements Serializable {

    /**
     * Keeping this fixed lets copies already saved to preferences still deserialize after
     * compatible field changes.
     */
    private static final long serialVersionUID = 1L;
    /**
     * The server's address id, which PayActivity sends as addressId when placing an order.
     */
    private String id;
    private String userid;
    private String name;
    private String mobile;
    private String pcb; // province, city and district
    private String detailaddress;
    private boolean ifShowManage; // the list's edit bar is open; not from the server

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPcb() {
        return pcb;
    }

    public void setPcb(String pcb) {
        this.pcb = pcb;
    }

    public String getDetailaddress() {
        return detailaddress;
    }

    public void setDetailaddress(String detailaddress) {
        this.detailaddress = detailaddress;
    }

    public boolean isIfShowManage() {
        return ifShowManage;
    }

    public void setIfShowManage(boolean ifShowManage) {
        this.ifShowManage = ifShowManage;
    }
}

/*
 * Holds one locker parcel after updateRreceipt. Every field is a String named after the server's
 * own key, so a JSON mapper that matches keys to property names fills it without renaming. Even
 * the flags type and yzf are text, so callers must test them with equals("1"), not as numbers or
 * booleans.
 */
package com.app.beebox.bean;

/**
 * A locker parcel after updateRreceipt, under the server's key names.
 */
public class NewModel {

    private String message;
    /**
     * Compare with "1".equals(type) so that a null type reads as not waiting instead of throwing.
     */
    private String type; // 1 waiting, 2 taken
    private String qrimage;
    private String yzf; // 1 = paid or free
    private String password;
    private String orderno;
    private String address;
    private String cdate;
    private String gqdate;
    /**
     * Test with TextUtils.isEmpty rather than == null, because a waiting parcel carries an empty
     * string here.
     */
    private String indate; // taken at, empty while waiting
    private String revicedname;
    private String revicedmobile;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getQrimage() {
        return qrimage;
    }

    public void setQrimage(String qrimage) {
        this.qrimage = qrimage;
    }

    public String getYzf() {
        return yzf;
    }

    public void setYzf(String yzf) {
        this.yzf = yzf;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getOrderno() {
        return orderno;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCdate() {
        return cdate;
    }

    public void setCdate(String cdate) {
        this.cdate = cdate;
    }

    public String getGqdate() {
        return gqdate;
    }

    public void setGqdate(String gqdate) {
        this.gqdate = gqdate;
    }

    public String getIndate() {
        return indate;
    }

    public void setIndate(String indate) {
        this.indate = indate;
    }

    public String getRevicedname() {
        return revicedname;
    }

    public void setRevicedname(String revicedname) {
        this.revicedname = revicedname;
    }

    public String getRevicedmobile() {
        return revicedmobile;
    }

    public void setRevicedmobile(String revicedmobile) {
        this.revicedmobile = revicedmobile;
    }
}

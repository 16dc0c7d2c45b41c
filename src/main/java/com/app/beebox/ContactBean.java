/*
 * Plain data holder for one chat contact. It holds a numeric key, the contact's Easemob chat id,
 * nickname, avatar and phone number, plus the phone number of the user who owns the contact list,
 * each read and written through a matching getter and setter with no checks.
 */
package com.app.beebox;

public class ContactBean {
    /**
     * Stays 0 until set, since int fields default to zero, while the String fields start as null.
     */
    private int id;                  //主键id
    private String contactschatid;   //联系人环信id
    private String contactsnick;     //联系人昵称
    private String contactsavatar;   //联系人头像
    private String contactsno;       //联系人手机号
    private String selfuserno;       //本人手机号


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContactschatid() {
        return contactschatid;
    }

    public void setContactschatid(String contactschatid) {
        this.contactschatid = contactschatid;
    }

    public String getContactsnick() {
        return contactsnick;
    }

    public void setContactsnick(String contactsnick) {
        this.contactsnick = contactsnick;
    }

    public String getContactsavatar() {
        return contactsavatar;
    }

    public void setContactsavatar(String contactsavatar) {
        this.contactsavatar = contactsavatar;
    }

    public String getContactsno() {
        return contactsno;
    }

    public void setContactsno(String contactsno) {
        this.contactsno = contactsno;
    }

    public String getSelfuserno() {
        return selfuserno;
    }

    public void setSelfuserno(String selfuserno) {
        this.selfuserno = selfuserno;
    }
}

/*
 * Plain holder of four String values for one contact: chat id, nickname, avatar and number. Each
 * value is stored and returned unchanged, starts null, and the class is not Serializable.
 */
package com.app.beebox.bean;

public class CodeBean {

	private String contactsChatId;
	private String contactsNick;
	private String contactsAvatar;
	private String contactsNo;

	public String getContactsChatId() {
		return contactsChatId;
	}

	public void setContactsChatId(String contactsChatId) {
		this.contactsChatId = contactsChatId;
	}

	public String getContactsNick() {
		return contactsNick;
	}

	public void setContactsNick(String contactsNick) {
		this.contactsNick = contactsNick;
	}

	public String getContactsAvatar() {
		return contactsAvatar;
	}

	public void setContactsAvatar(String contactsAvatar) {
		this.contactsAvatar = contactsAvatar;
	}

	public String getContactsNo() {
		return contactsNo;
	}

	public void setContactsNo(String contactsNo) {
		this.contactsNo = contactsNo;
	}
}

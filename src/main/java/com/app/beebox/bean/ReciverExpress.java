/*
 * Serializable record of one received parcel: two int fields and ten String fields covering pickup
 * codes, the storage location, dates and courier contact, with plain getters and setters. The
 * class is final, so it cannot be subclassed. Its explicit serialVersionUID keeps serialized
 * copies readable when fields change.
 */
package com.app.beebox.bean;

import java.io.Serializable;

public final class ReciverExpress implements Serializable {
	private static final long serialVersionUID = 3575596483428452913L;

	/**
	 * Int fields default to 0 when never set, so 0 cannot be told apart from a missing value.
	 */
	private int reciverId;
	private int expressSate;
	/**
	 * Codes are stored as given, with no check on their length or content.
	 */
	private String qrcode;
	private String password;
	private String orderCode;
	private String saveLoc;
	/**
	 * Dates are plain Strings with no parsing, so their format is whatever the setter was given.
	 */
	private String saveDate;
	private String overDate;
	private String reciverDate;
	private String expresserName;
	private String expressMobile;
	private String yzf;
	
	public String getYzf() {
		return yzf;
	}

	public void setYzf(String yzf) {
		this.yzf = yzf;
	}
	
	public int getReciverId() {
		return reciverId;
	}

	public void setReciverId(int reciverId) {
		this.reciverId = reciverId;
	}

	public int getExpressSate() {
		return expressSate;
	}

	public void setExpressSate(int expressSate) {
		this.expressSate = expressSate;
	}

	public String getQrcode() {
		return qrcode;
	}

	public void setQrcode(String qrcode) {
		this.qrcode = qrcode;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getOrderCode() {
		return orderCode;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	public String getSaveLoc() {
		return saveLoc;
	}

	public void setSaveLoc(String saveLoc) {
		this.saveLoc = saveLoc;
	}

	public String getSaveDate() {
		return saveDate;
	}

	public void setSaveDate(String saveDate) {
		this.saveDate = saveDate;
	}

	public String getOverDate() {
		return overDate;
	}

	public void setOverDate(String overDate) {
		this.overDate = overDate;
	}

	public String getReciverDate() {
		return reciverDate;
	}

	public void setReciverDate(String reciverDate) {
		this.reciverDate = reciverDate;
	}

	public String getExpresserName() {
		return expresserName;
	}

	public void setExpresserName(String expresserName) {
		this.expresserName = expresserName;
	}

	public String getExpressMobile() {
		return expressMobile;
	}

	public void setExpressMobile(String expressMobile) {
		this.expressMobile = expressMobile;
	}

}

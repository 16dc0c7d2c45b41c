/*
 * Serializable holder of six String fields for one advertorial record. The getters and setters
 * store and return values unchanged with no checks, so every field stays null until it is set.
 */
package com.app.beebox.bean;

import java.io.Serializable;

public class AdvertorialBean implements Serializable {
	/**
	 * A fixed version id keeps previously serialized objects readable after fields are added or
	 * removed, instead of failing on a mismatch of the computed id.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String bttp;
	private String bt;
	private String fbsj;
	private String remarks;
	private String nr;

	public String getNr() {
		return nr;
	}

	public void setNr(String nr) {
		this.nr = nr;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBttp() {
		return bttp;
	}

	public void setBttp(String bttp) {
		this.bttp = bttp;
	}

	public String getBt() {
		return bt;
	}

	public void setBt(String bt) {
		this.bt = bt;
	}

	public String getFbsj() {
		return fbsj;
	}

	public void setFbsj(String fbsj) {
		this.fbsj = fbsj;
	}
}

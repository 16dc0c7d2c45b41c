/*
 * Serializable holder for three string fields, shmc, lxr and shtp, each with a plain getter and
 * setter and no validation.
 */
package com.app.beebox.bean;

import java.io.Serializable;

public class TenantBean  implements Serializable{
private static final long serialVersionUID = 1L;
	private String shmc;
	private String lxr;
	private String shtp;
	public String getShmc() {
		return shmc;
	}
	public void setShmc(String shmc) {
		this.shmc = shmc;
	}
	public String getLxr() {
		return lxr;
	}
	public void setLxr(String lxr) {
		this.lxr = lxr;
	}
	public String getShtp() {
		return shtp;
	}
	public void setShtp(String shtp) {
		this.shtp = shtp;
	}
	
	
	
}

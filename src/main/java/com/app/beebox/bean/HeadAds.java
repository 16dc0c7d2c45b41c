/*
 * Serializable holder of the same six String fields as BodyAdsList, describing one ad entry. The
 * getters and setters store and return values unchanged, and every field is null until set.
 */
package com.app.beebox.bean;

import java.io.Serializable;

public class HeadAds implements Serializable {
	/**
	 * A fixed version id keeps serialized instances readable when fields change; together with
	 * implementing Serializable, it is the only difference from BodyAdsList.
	 */
	private static final long serialVersionUID = 1L;
	private String  id;
	private String  adsimage;
	private String  adsurl;
	private String  adstype;
	private String  adstxt;
	private String  createdate;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getAdsimage() {
		return adsimage;
	}
	public void setAdsimage(String adsimage) {
		this.adsimage = adsimage;
	}
	public String getAdsurl() {
		return adsurl;
	}
	public void setAdsurl(String adsurl) {
		this.adsurl = adsurl;
	}
	public String getAdstype() {
		return adstype;
	}
	public void setAdstype(String adstype) {
		this.adstype = adstype;
	}
	public String getAdstxt() {
		return adstxt;
	}
	public void setAdstxt(String adstxt) {
		this.adstxt = adstxt;
	}
	public String getCreatedate() {
		return createdate;
	}
	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}
	
}

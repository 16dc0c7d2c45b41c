/*
 * Plain holder of six String fields describing one ad entry, with getters and setters that store
 * and return values unchanged.
 */
package com.app.beebox.bean;

/**
 * Has the same fields as HeadAds but is not Serializable, so it cannot be written with Java
 * serialization or passed as a Serializable Intent extra.
 */
public class BodyAdsList {
	private String id;
	private String adsimage;
	private String adsurl;
	private String adstype;
	private String adstxt;
	private String createdate;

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

/*
 * Holds one version record as five strings (id, number, description, time and URL) with plain
 * accessors. Unlike the Serializable beans beside it, it implements no interface, so it cannot go
 * into an Intent as a Serializable extra.
 */
package com.app.beebox.bean;

/**
 * 版本升级
 *
 */
public class VersionDean {
	private String id;
	private String versionno;
	private String versiondesc;
	private String versiontime;
	private String versionurl;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getVersionno() {
		return versionno;
	}
	public void setVersionno(String versionno) {
		this.versionno = versionno;
	}
	public String getVersiondesc() {
		return versiondesc;
	}
	public void setVersiondesc(String versiondesc) {
		this.versiondesc = versiondesc;
	}
	public String getVersiontime() {
		return versiontime;
	}
	public void setVersiontime(String versiontime) {
		this.versiontime = versiontime;
	}
	public String getVersionurl() {
		return versionurl;
	}
	public void setVersionurl(String versionurl) {
		this.versionurl = versionurl;
	}

}

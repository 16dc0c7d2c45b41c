/*
 * Holds user account fields as Serializable strings with plain accessors and no logic.
 */
package com.app.beebox.bean;

import java.io.Serializable;

public class UserLogin  implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * A plain string field like the rest, so it is written out in full whenever the object is
	 * serialized.
	 */
	private String privatecode;
	private String useravatar;
	/**
	 * useravatar and useravator are two separate fields with their own accessors. Setting one
	 * leaves the other unchanged, so callers must read the one the data source filled.
	 */
	private String useravator;
	private String regmobile;
	private String userType;
	private String nickname;
	private String id;
	private String chatid;
	public String getPrivatecode() {
		return privatecode;
	}
	public void setPrivatecode(String privatecode) {
		this.privatecode = privatecode;
	}
	public String getUseravatar() {
		return useravatar;
	}
	public void setUseravatar(String useravatar) {
		this.useravatar = useravatar;
	}
	public String getUseravator() {
		return useravator;
	}
	public void setUseravator(String useravator) {
		this.useravator = useravator;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getRegmobile() {
		return regmobile;
	}
	public void setRegmobile(String regmobile) {
		this.regmobile = regmobile;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getChatid() {
		return chatid;
	}
	public void setChatid(String chatid) {
		this.chatid = chatid;
	}




	/**
	 * Declared after the accessors above, but it serializes like every other field; its position
	 * in the class has no effect.
	 */
	private String userno;
	public String getUserno() {
		return userno;
	}
	public void setUserno(String userno) {
		this.userno = userno;
	}
	public String getUserType() {
		return userType;
	}
	public void setUserType(String userType) {
		this.userType = userType;
	}

	
}

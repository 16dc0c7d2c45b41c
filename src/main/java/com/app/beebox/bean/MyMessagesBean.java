/*
 * Data holder for one message record: twelve String fields for ids, sender and recipient, body,
 * status, type, group buy data and times, plus a nested ToUser object. The getters and setters
 * store and return values unchanged with no checks. The class is not Serializable.
 */
package com.app.beebox.bean;

public class MyMessagesBean {

	private String id;
	private String msgfrom;
	private String fromnick;
	private String msgbody;
	private String msgto;
	/**
	 * Status and type are Strings, so callers compare text values rather than numbers.
	 */
	private String msgstatus;
	private String msgtype;
	private String groupbuyno;
	private String groupclosetime;
	/**
	 * Times are kept as raw text; any ordering or formatting must parse them first.
	 */
	private String msgsendtime;
	private String fkuserno;
	private String goodsId;
	/**
	 * Nested object held by reference; it is null until setToUser is called.
	 */
	private ToUser toUser;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMsgfrom() {
		return msgfrom;
	}

	public void setMsgfrom(String msgfrom) {
		this.msgfrom = msgfrom;
	}

	public String getFromnick() {
		return fromnick;
	}

	public void setFromnick(String fromnick) {
		this.fromnick = fromnick;
	}

	public String getMsgbody() {
		return msgbody;
	}

	public void setMsgbody(String msgbody) {
		this.msgbody = msgbody;
	}

	public String getMsgto() {
		return msgto;
	}

	public void setMsgto(String msgto) {
		this.msgto = msgto;
	}

	public String getMsgstatus() {
		return msgstatus;
	}

	public void setMsgstatus(String msgstatus) {
		this.msgstatus = msgstatus;
	}

	public String getMsgtype() {
		return msgtype;
	}

	public void setMsgtype(String msgtype) {
		this.msgtype = msgtype;
	}

	public String getGroupbuyno() {
		return groupbuyno;
	}

	public void setGroupbuyno(String groupbuyno) {
		this.groupbuyno = groupbuyno;
	}

	public String getGroupclosetime() {
		return groupclosetime;
	}

	public void setGroupclosetime(String groupclosetime) {
		this.groupclosetime = groupclosetime;
	}

	public String getMsgsendtime() {
		return msgsendtime;
	}

	public void setMsgsendtime(String msgsendtime) {
		this.msgsendtime = msgsendtime;
	}

	public String getFkuserno() {
		return fkuserno;
	}

	public void setFkuserno(String fkuserno) {
		this.fkuserno = fkuserno;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public ToUser getToUser() {
		return toUser;
	}

	public void setToUser(ToUser toUser) {
		this.toUser = toUser;
	}

}

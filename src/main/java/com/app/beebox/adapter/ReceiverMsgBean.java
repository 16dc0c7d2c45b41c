/*
 * Plain data holder for one received message, with a getter and setter per field and no logic or
 * validation. Every field is a String, including the times and ids. ReceMsgAdapter reads fromnick,
 * msgtype and msgstatus from it to build each row.
 */
package com.app.beebox.adapter;

public class ReceiverMsgBean {
	private String id;
	private String msgfrom;
	private String fromavator;// 头像
	private String fromnick;// 昵称
	private String msgbody;// 消息
	/*
	 * 发送对象
	 */
	private String msgto;
	/*
	 * 消息状态
	 */
	private String msgstatus;
	/*
	 * 消息类型
	 */
	private String msgtype;
	private String groupbuyno;
	/*
	 * 团购截止时间
	 */
	private String groupclosetime;
	/**
	 * 消息发送时间
	 */
	private String msgsendtime;
	private String fkuserno;

	private String goodsId;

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

	public String getFromavator() {
		return fromavator;
	}

	public void setFromavator(String fromavator) {
		this.fromavator = fromavator;
	}

	public String getFromnick() {
		return fromnick;
	}

	/**
	 * Concatenated directly into the row sentence, so a null nickname shows as the text "null".
	 */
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

	/**
	 * Whatever is set here is displayed verbatim as the row's status.
	 */
	public void setMsgstatus(String msgstatus) {
		this.msgstatus = msgstatus;
	}

	public String getMsgtype() {
		return msgtype;
	}

	/**
	 * The adapter compares this value with 好友邀请 exactly, so any other spelling is shown as a
	 * group-buy invitation.
	 */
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

}

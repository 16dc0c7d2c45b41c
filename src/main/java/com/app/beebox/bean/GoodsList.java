/*
 * Serializable data holder for one goods entry, with a getter and setter for each of its seventeen
 * fields and a toString that lists most of them. Prices, timestamps and flags are kept as Strings,
 * so callers must parse them before arithmetic or comparison. The three counts are ints that
 * default to zero. Because it is Serializable, an instance can travel whole as an Intent extra.
 */
package com.app.beebox.bean;

import java.io.Serializable;

public class GoodsList implements Serializable {
	/**
	 * serialVersionUID为实体类设计做准备，如果没有在类中定义serialVersionUID，那么类中的成员发生变化就会运行时报错
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String goodsname;
	/**
	 * Prices are text: comparing "9.9" with "10" as Strings puts "10" first because '1' sorts
	 * before '9', so parse them before comparing.
	 */
	private String goodsoriginprice;
	private String goodssaleprice;
	/**
	 * Stock count is an int here, while GoodsTDetails keeps the same field as a String.
	 */
	private int goodstocknum;
	private String goodslabel;
	private String goodsimages;
	private String goodsdescrible;
	private String starttimestamp;
	/**
	 * Flags are Strings, so checks must compare text rather than test a boolean.
	 */
	private String secondkillflag;
	private String topflag;
	private String attachImgs;
	/**
	 * goodNum and salesVolumn are separate from the stock count; all three read 0 when the source
	 * never set them.
	 */
	private int goodNum;
	private String specType;
	private String zstp;
	private String tsjg;
	private int salesVolumn;

	public int getSalesVolumn() {
		return salesVolumn;
	}

	public void setSalesVolumn(int salesVolumn) {
		this.salesVolumn = salesVolumn;
	}

	public String getTsjg() {
		return tsjg;
	}

	public void setTsjg(String tsjg) {
		this.tsjg = tsjg;
	}

	public String getZstp() {
		return zstp;
	}

	public void setZstp(String zstp) {
		this.zstp = zstp;
	}

	public String getSpecType() {
		return specType;
	}

	public void setSpecType(String specType) {
		this.specType = specType;
	}

	public int getGoodNum() {
		return goodNum;
	}

	public void setGoodNum(int goodNum) {
		this.goodNum = goodNum;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGoodsname() {
		return goodsname;
	}

	public void setGoodsname(String goodsname) {
		this.goodsname = goodsname;
	}

	public String getGoodsoriginprice() {
		return goodsoriginprice;
	}

	public void setGoodsoriginprice(String goodsoriginprice) {
		this.goodsoriginprice = goodsoriginprice;
	}

	public String getGoodssaleprice() {
		return goodssaleprice;
	}

	public void setGoodssaleprice(String goodssaleprice) {
		this.goodssaleprice = goodssaleprice;
	}

	public int getGoodstocknum() {
		return goodstocknum;
	}

	public void setGoodstocknum(int goodstocknum) {
		this.goodstocknum = goodstocknum;
	}

	public String getGoodslabel() {
		return goodslabel;
	}

	public void setGoodslabel(String goodslabel) {
		this.goodslabel = goodslabel;
	}

	public String getGoodsimages() {
		return goodsimages;
	}

	public void setGoodsimages(String goodsimages) {
		this.goodsimages = goodsimages;
	}

	public String getGoodsdescrible() {
		return goodsdescrible;
	}

	public void setGoodsdescrible(String goodsdescrible) {
		this.goodsdescrible = goodsdescrible;
	}

	public String getStarttimestamp() {
		return starttimestamp;
	}

	public void setStarttimestamp(String starttimestamp) {
		this.starttimestamp = starttimestamp;
	}

	public String getSecondkillflag() {
		return secondkillflag;
	}

	public void setSecondkillflag(String secondkillflag) {
		this.secondkillflag = secondkillflag;
	}

	public String getTopflag() {
		return topflag;
	}

	public void setTopflag(String topflag) {
		this.topflag = topflag;
	}

	public String getAttachImgs() {
		return attachImgs;
	}

	public void setAttachImgs(String attachImgs) {
		this.attachImgs = attachImgs;
	}

	/**
	 * Lists every field except zstp and tsjg, with salesVolumn placed before specType; null
	 * Strings print as null.
	 */
	@Override
	public String toString() {
		return "GoodsList [id=" + id + ", goodsname=" + goodsname
				+ ", goodsoriginprice=" + goodsoriginprice
				+ ", goodssaleprice=" + goodssaleprice + ", goodstocknum="
				+ goodstocknum + ", goodslabel=" + goodslabel
				+ ", goodsimages=" + goodsimages + ", goodsdescrible="
				+ goodsdescrible + ", starttimestamp=" + starttimestamp
				+ ", secondkillflag=" + secondkillflag + ", topflag=" + topflag
				+ ", attachImgs=" + attachImgs + ", goodNum=" + goodNum
				+ ", salesVolumn=" + salesVolumn + ", specType=" + specType
				+ "]";
	}
}

/*
 * Data holder for a goods detail record: the same twelve goods fields that GoodsList starts with,
 * plus the list of Goodscomments attached to the entry. Unlike GoodsList, it keeps the stock count
 * as a String and is not Serializable, so it cannot be passed as a Serializable extra.
 */
package com.app.beebox.bean;

import java.util.List;

public class GoodsTDetails {
	private String id;
	private String goodsname;
	private String goodsoriginprice;
	private String goodssaleprice;
	/**
	 * Stock is text here; a numeric check needs parsing first, and Integer.parseInt throws on
	 * empty or non-digit input.
	 */
	private String goodstocknum;
	private String goodslabel;
	private String goodsimages;
	private String goodsdescrible;
	private String starttimestamp;
	private String secondkillflag;
	private String topflag;
	private String attachImgs;
	/**
	 * Null until setGoodscomments is called, so readers must handle a missing list as well as an
	 * empty one.
	 */
	private List<Goodscomments> goodscomments;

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

	public String getGoodstocknum() {
		return goodstocknum;
	}

	public void setGoodstocknum(String goodstocknum) {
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
	 * Returns the stored list itself with no copy, so changes made through it alter this object.
	 */
	public List<Goodscomments> getGoodscomments() {
		return goodscomments;
	}

	/**
	 * Keeps the caller's list by reference.
	 */
	public void setGoodscomments(List<Goodscomments> goodscomments) {
		this.goodscomments = goodscomments;
	}

}

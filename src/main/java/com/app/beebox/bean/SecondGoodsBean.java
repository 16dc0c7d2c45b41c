/*
 * Holds one goods record as plain fields, each with a getter and setter, and has no logic of its
 * own. Prices, the start timestamp and the flags are kept as strings exactly as given, so any
 * parsing or comparison happens in the caller. Unlike SpellListBean, it does not implement
 * Serializable, so it cannot be passed through an Intent as a Serializable extra.
 */
package com.app.beebox.bean;

public class SecondGoodsBean {
	  private String specType;
      private String id;
      private String goodsname;
      private String goodsoriginprice;
      private String goodssaleprice;
      /**
       * Stock count is the only numeric field. It starts at 0 until set, while every String field
       * starts as null.
       */
      private int goodstocknum;
      private String goodslabel;
      private String goodsdescrible;
      /**
       * Stored as text. The setter and getter do no format check, so an empty or malformed value
       * passes straight through.
       */
      private String starttimestamp;
      private String secondkillflag;
      private String topflag;
      private String goodsimages;
    
      
	    public String getSpecType() {
		    return specType;
	    }
	    public void setSpecType(String specType) {
		    this.specType = specType;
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
		public String getGoodsimages() {
			return goodsimages;
		}
		public void setGoodsimages(String goodsimages) {
			this.goodsimages = goodsimages;
		}
   
}

/*
 * Carries one goods entry plus its group-buy state as plain fields with paired accessors and no
 * logic. It implements Serializable, so a whole instance, including the nested usergroupbuy
 * object, can travel in an Intent or Bundle. Most fields share names with SecondGoodsBean and are
 * kept as raw strings, while stock and sales volume are ints. The ifSelect field holds a selection
 * state that the caller toggles; nothing in this class sets it.
 */
package com.app.beebox.bean;

import java.io.Serializable;

public class SpellListBean implements Serializable{
/**
 * Fixed at 1 so serialized forms stay compatible. Changing it makes instances written with the old
 * value fail to deserialize with InvalidClassException.
 */
private static final long serialVersionUID = 1L;
	 private String goodslabel;	
     private String secondkillflag;
     private String starttimestamp;
     private String id;
     private String topflag;
     private String goodssaleprice;
 	 private String goodsoriginprice;
     private String goodsimages;
     private String goodsdescrible;
     private String attachImgs;
     private String goodsname;
     private String specType;
     private String groupBuyFlag; 
     /**
      * Kept as the raw string given. It is not parsed to a date or duration here.
      */
     private String closeGroupTime;
     /**
      * Both counts default to 0 when the source supplies nothing.
      */
     private int goodstocknum; 
     private int salesVolumn;	
     /**
      * Serializing this bean also serializes this reference. A non-null value must therefore
      * itself be Serializable, or writing the object throws NotSerializableException.
      */
     private UsergroupbuyBean usergroupbuy;
     /**
      * Defaults to false for a new instance. The accessor follows the JavaBean boolean form
      * isIfSelect, so the property reads as ifSelect.
      */
     private boolean ifSelect;
     
	    public boolean isIfSelect() {
		    return ifSelect;
	    }
	    public void setIfSelect(boolean ifSelect) {
		    this.ifSelect = ifSelect;
	    }
	    public UsergroupbuyBean getUsergroupbuy() {
		    return usergroupbuy;
	    }
	    public void setUsergroupbuy(UsergroupbuyBean usergroupbuy) {
		    this.usergroupbuy = usergroupbuy;
	    }
		public String getAttachImgs() {
			return attachImgs;
		}
		public void setAttachImgs(String attachImgs) {
			this.attachImgs = attachImgs;
		}
		public String getCloseGroupTime() {
			return closeGroupTime;
		}
		public void setCloseGroupTime(String closeGroupTime) {
			this.closeGroupTime = closeGroupTime;
		}
		public String getGoodsdescrible() {
			return goodsdescrible;
		}
		public void setGoodsdescrible(String goodsdescrible) {
			this.goodsdescrible = goodsdescrible;
		}
		public String getGoodsimages() {
			return goodsimages;
		}
		public void setGoodsimages(String goodsimages) {
			this.goodsimages = goodsimages;
		}
		public String getGoodslabel() {
			return goodslabel;
		}
		public void setGoodslabel(String goodslabel) {
			this.goodslabel = goodslabel;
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
		public String getGroupBuyFlag() {
			return groupBuyFlag;
		}
		public void setGroupBuyFlag(String groupBuyFlag) {
			this.groupBuyFlag = groupBuyFlag;
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public int getSalesVolumn() {
			return salesVolumn;
		}
		public void setSalesVolumn(int salesVolumn) {
			this.salesVolumn = salesVolumn;
		}
		public String getSecondkillflag() {
			return secondkillflag;
		}
		public void setSecondkillflag(String secondkillflag) {
			this.secondkillflag = secondkillflag;
		}
		public String getSpecType() {
			return specType;
		}
		public void setSpecType(String specType) {
			this.specType = specType;
		}
		public String getStarttimestamp() {
			return starttimestamp;
		}
		public void setStarttimestamp(String starttimestamp) {
			this.starttimestamp = starttimestamp;
		}
		public String getTopflag() {
			return topflag;
		}
		public void setTopflag(String topflag) {
			this.topflag = topflag;
		}
     
     

}

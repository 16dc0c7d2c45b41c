/*
 * Holds six string fields describing a group buy (goods id, group number, remaining time, image,
 * name and total price) with plain accessors. It is Serializable so an instance can be handed
 * between screens.
 */
package com.app.beebox.bean;

import java.io.Serializable;

/**
 * 拼团 参团成功 备注成功
 */
public class StartGroupBuy  implements Serializable{
	/**
	 * Fixed version id. Changing it breaks deserialization of instances written with the old
	 * value.
	 */
	private static final long serialVersionUID = 1L;
	private String goodsid;//商品id
    private String groupbuyno;//团号
    private String enddatetime;//剩余时间
    private String goodsimg;//商品图片
    private String goodsname;//商品名称
    /**
     * Total price stays a string, so sums or formatting belong to the caller.
     */
    private String totalprice;//总价格
    
    
   
    
	public String getGoodsid() {
		return goodsid;
	}
	public void setGoodsid(String goodsid) {
		this.goodsid = goodsid;
	}
	public String getGroupbuyno() {
		return groupbuyno;
	}
	public void setGroupbuyno(String groupbuyno) {
		this.groupbuyno = groupbuyno;
	}
	public String getEnddatetime() {
		return enddatetime;
	}
	public void setEnddatetime(String enddatetime) {
		this.enddatetime = enddatetime;
	}
	
    public String getGoodsimg() {
		return goodsimg;
	}
	public void setGoodsimg(String goodsimg) {
		this.goodsimg = goodsimg;
	}
	public String getGoodsname() {
		return goodsname;
	}
	public void setGoodsname(String goodsname) {
		this.goodsname = goodsname;
	}
	
	public String getTotalprice() {
		return totalprice;
	}
	public void setTotalprice(String totalprice) {
		this.totalprice = totalprice;
	}
    
    
}

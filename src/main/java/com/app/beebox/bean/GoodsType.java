package com.app.beebox.bean;

/**
 * A goods category (getGoodsType), as the home page reads it.
 */
public class GoodsType extends ClassificationBean {
}

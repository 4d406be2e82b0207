/*
 * Describes one goods combination for display: picture, price, market and attribute prices and
 * stock text, plus a SKU list attached afterwards through setSkuBean. Only the full constructor
 * sets the first six fields; the no-argument one leaves them null or 0.
 */
package com.example.jiuyi.bean;

import java.util.List;

/** The goods as the attribute popup shows it: the chosen combination's picture, prices and stock. */
public class GoodsDetail {
    private String image;
    private String id;
    private String price;
    private double market_price;
    private double attr_price;
    private String attr_number;
    private List<SkuBean> skuBean;

    public GoodsDetail() {
    }

    public GoodsDetail(String image, String id, double price, double market_price, double attr_price, String attr_number) {
        this.image = image;
        this.id = id;
        // The price arrives as a double but is stored as its String.valueOf text, so 12.5 becomes
        // "12.5" and 12 becomes "12.0".
        this.price = String.valueOf(price);
        this.market_price = market_price;
        this.attr_price = attr_price;
        this.attr_number = attr_number;
    }

    public String getImage() {
        return image;
    }

    public String getPrice() {
        return price;
    }

    public double getMarket_price() {
        return market_price;
    }

    public double getAttr_price() {
        return attr_price;
    }

    public String getAttr_number() {
        return attr_number;
    }

    public List<SkuBean> getSkuBean() {
        return skuBean;
    }

    public void setSkuBean(List<SkuBean> skuBean) {
        this.skuBean = skuBean;
    }
}

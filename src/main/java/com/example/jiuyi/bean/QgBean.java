/*
 * Holds one goods tile in the shop's lists: the id, name, thumbnail, prices, sales and flash-sale
 * state. Unlike the answer-only beans it has a setter for every field, so code can build a tile or
 * change it after parsing, for example updating the time left. Prices and sales stay as text.
 */
package com.example.jiuyi.bean;

/** A goods tile of the shop's lists; daojishi_second is the flash sale's time left in ms. */
public class QgBean {
    private int goods_id;
    private String goods_name;
    private String goods_thumb;
    private String shop_price;
    private String sales;
    /**
     * This is a long because milliseconds overflow an int after 2,147,483,647 ms, about 24.8 days.
     * A 30-day countdown of 2,592,000,000 ms would wrap negative in an int.
     */
    private long daojishi_second;
    private String now_price;
    private String discount;
    /**
     * This is an int flag, left at 0 when the answer has no such key.
     */
    private int is_qgou;

    public int getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(int goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_thumb() {
        return goods_thumb;
    }

    public void setGoods_thumb(String goods_thumb) {
        this.goods_thumb = goods_thumb;
    }

    public String getShop_price() {
        return shop_price;
    }

    public void setShop_price(String shop_price) {
        this.shop_price = shop_price;
    }

    public String getSales() {
        return sales;
    }

    public void setSales(String sales) {
        this.sales = sales;
    }

    public long getDaojishi_second() {
        return daojishi_second;
    }

    public void setDaojishi_second(long daojishi_second) {
        this.daojishi_second = daojishi_second;
    }

    public String getNow_price() {
        return now_price;
    }

    public void setNow_price(String now_price) {
        this.now_price = now_price;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public int getIs_qgou() {
        return is_qgou;
    }

    public void setIs_qgou(int is_qgou) {
        this.is_qgou = is_qgou;
    }
}

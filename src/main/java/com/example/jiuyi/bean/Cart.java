/*
 * Mutable holders for a cart grouped by shop: each Cart is one shop with its list of ListBean rows
 * and a checkGroup flag. Each row carries goods fields plus the checkChild, show and select flags.
 * Nothing here links the flags. Setting checkGroup leaves every row's checkChild as it is, so code
 * that ticks a shop must also tick its rows, and the reverse.
 */
package com.example.jiuyi.bean;

import java.util.List;

/** A shop's group of the cart, with its rows; the check flags are the screen's own. */
public class Cart {
    private String shop_id;
    private String shop_name;
    /**
     * Held by reference: setList replaces the list, and changing the list that getList returns
     * changes this group.
     */
    private List<ListBean> list;
    /**
     * false until set, so a newly built group starts unticked.
     */
    private boolean checkGroup;

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public boolean isCheckGroup() {
        return checkGroup;
    }

    public void setCheckGroup(boolean checkGroup) {
        this.checkGroup = checkGroup;
    }

    /** A cart row: mid is its id in the cart, daojishi_second the flash sale's time left in ms. */
    public static class ListBean {
        private int goods_id;
        private String goods_name;
        private String goods_price;
        private String market_price;
        private String goods_thumb;
        private String goods_attr;
        private String goods_attr_id;
        /**
         * The quantity is kept as text, as the prices are, so arithmetic on them needs parsing
         * first.
         */
        private String goods_number;
        private String mid;
        private String discount;
        /**
         * A long, so times beyond the int range fit: an int of milliseconds ends at 2,147,483,647
         * ms, about 24.8 days.
         */
        private long daojishi_second;
        /**
         * Read as a plain int flag; left unset, it is 0.
         */
        private int is_qgou;
        /**
         * checkChild, show and select start false, and each changes only through its own setter.
         */
        private boolean checkChild;
        private boolean show;
        private boolean select;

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

        public String getGoods_price() {
            return goods_price;
        }

        public void setGoods_price(String goods_price) {
            this.goods_price = goods_price;
        }

        public String getMarket_price() {
            return market_price;
        }

        public void setMarket_price(String market_price) {
            this.market_price = market_price;
        }

        public String getGoods_thumb() {
            return goods_thumb;
        }

        public void setGoods_thumb(String goods_thumb) {
            this.goods_thumb = goods_thumb;
        }

        public String getGoods_attr() {
            return goods_attr;
        }

        public void setGoods_attr(String goods_attr) {
            this.goods_attr = goods_attr;
        }

        /**
         * goods_attr_id has a setter but no getter, so once set it is never read through this
         * class.
         */
        public void setGoods_attr_id(String goods_attr_id) {
            this.goods_attr_id = goods_attr_id;
        }

        public String getGoods_number() {
            return goods_number;
        }

        public void setGoods_number(String goods_number) {
            this.goods_number = goods_number;
        }

        public String getMid() {
            return mid;
        }

        public void setMid(String mid) {
            this.mid = mid;
        }

        public String getDiscount() {
            return discount;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        public long getDaojishi_second() {
            return daojishi_second;
        }

        public void setDaojishi_second(long daojishi_second) {
            this.daojishi_second = daojishi_second;
        }

        public int getIs_qgou() {
            return is_qgou;
        }

        public void setIs_qgou(int is_qgou) {
            this.is_qgou = is_qgou;
        }

        public boolean isCheckChild() {
            return checkChild;
        }

        public void setCheckChild(boolean checkChild) {
            this.checkChild = checkChild;
        }

        public boolean isShow() {
            return show;
        }

        public void setShow(boolean show) {
            this.show = show;
        }

        /**
         * Named getSelect rather than isSelect; callers read the select flag through this name.
         */
        public boolean getSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}

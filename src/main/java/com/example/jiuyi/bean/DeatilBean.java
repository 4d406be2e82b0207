/*
 * Holds a goods detail response as one data object whose getters return its fields unchanged.
 * Number, prices, discount and sales stay strings as received, so callers parse them before any
 * arithmetic, while is_qgou and shop_id are ints. Nothing is computed or checked here: a key
 * absent from the response leaves its String null and its int 0.
 */
package com.example.jiuyi.bean;

/** The answer of Index/goods_detail (its pictures and countdown are read from the JSON itself). */
public class DeatilBean {
    /**
     * Null when the response has no data object, so callers must check getData() before reading
     * any field through it.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String number;
        private String shop_price;
        private String now_price;
        private String discount;
        /**
         * Read as a raw int flag; an absent value reads as 0, which a caller cannot tell apart
         * from a sent 0.
         */
        private int is_qgou;
        private int shop_id;
        private String goods_name;
        private String sales;
        private String shipping_fee_msg;
        private String content;
        private String tiaozhuan_url;
        private String goods_thumb;

        public String getNumber() {
            return number;
        }

        public String getShop_price() {
            return shop_price;
        }

        public String getNow_price() {
            return now_price;
        }

        public String getDiscount() {
            return discount;
        }

        public int getIs_qgou() {
            return is_qgou;
        }

        public int getShop_id() {
            return shop_id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getSales() {
            return sales;
        }

        public String getShipping_fee_msg() {
            return shipping_fee_msg;
        }

        public String getContent() {
            return content;
        }

        public String getTiaozhuan_url() {
            return tiaozhuan_url;
        }

        public String getGoods_thumb() {
            return goods_thumb;
        }
    }
}

/*
 * Describes the goods rows of a goods list answer. Only the nested GoodsBean has fields: its id,
 * name, the two prices, the discount, the sales and a thumbnail. The outer ShopListBean and
 * DataBean declare none, so they act only as the names that GoodsBean sits under. Prices and sales
 * stay as the answer's text.
 */
package com.example.jiuyi.bean;

/** A goods list answer (Index/get_goods): its goods tiles. */
public class ShopListBean {

    public static class DataBean {

        public static class GoodsBean {
            /**
             * The key here is id, not goods_id as in QgBean, so converting between the two types
             * must map it by hand.
             */
            private int id;
            private String goods_name;
            private String shop_price;
            private String now_price;
            private String discount;
            private String sales;
            private String goods_thumb;

            public int getId() {
                return id;
            }

            public String getGoods_name() {
                return goods_name;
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

            public String getSales() {
                return sales;
            }

            public String getGoods_thumb() {
                return goods_thumb;
            }
        }
    }
}

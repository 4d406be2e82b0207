/*
 * Wraps one page of orders: data holds the orders, each with id, shop name, amount, status code
 * and its goods lines. Amounts, prices and discounts stay strings while status_code and
 * goods_number are ints, so totals need parsing first. No setters exist; missing strings and lists
 * stay null and missing ints read 0.
 */
package com.example.jiuyi.bean;

import java.util.List;

/** One page of the order list (Order/order_list). */
public class OrderBeans {
    private String code;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Only the order list is held; unlike the other page beans there is no all_page, so this
         * response gives no page total.
         */
        private List<OrderBean> order;

        public List<OrderBean> getOrder() {
            return order;
        }

        public static class OrderBean {
            private int id;
            private String shop_name;
            private String order_amount;
            /**
             * Raw int status; an absent value reads 0.
             */
            private int status_code;
            private List<GoodsBean> goods;

            public int getId() {
                return id;
            }

            public String getShop_name() {
                return shop_name;
            }

            public String getOrder_amount() {
                return order_amount;
            }

            public int getStatus_code() {
                return status_code;
            }

            public List<GoodsBean> getGoods() {
                return goods;
            }

            public static class GoodsBean {
                private String goods_name;
                private String goods_price;
                /**
                 * An int while goods_price is a String, so a line total needs parsing, e.g. "9.90"
                 * parsed and multiplied by 3 gives 29.7.
                 */
                private int goods_number;
                private String attr_name;
                private String discount;
                private String goods_thumb;

                public String getGoods_name() {
                    return goods_name;
                }

                public String getGoods_price() {
                    return goods_price;
                }

                public int getGoods_number() {
                    return goods_number;
                }

                public String getAttr_name() {
                    return attr_name;
                }

                public String getDiscount() {
                    return discount;
                }

                public String getGoods_thumb() {
                    return goods_thumb;
                }
            }
        }
    }
}

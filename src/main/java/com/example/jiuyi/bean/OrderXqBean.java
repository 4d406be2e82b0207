/*
 * Holds the parsed detail of one order: who receives it, the money, the times of each step, a
 * status code and the list of goods. DataBean and GoodsBean both implement Serializable, so
 * DataBean can travel whole in an Intent or Bundle extra to the refund screen. GoodsBean must be
 * Serializable too, because DataBean holds a list of them, and serializing DataBean writes every
 * element of that list. Any field added to either class must also be serializable, or writing the
 * extra fails.
 */
package com.example.jiuyi.bean;

import java.io.Serializable;
import java.util.List;

/** One order with its goods (Order/order_detail); its data goes on to the refund screen. */
public class OrderXqBean {
    private String code;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Every field type here is a String, an int or a List, so the whole graph can be serialized.
     * No serialVersionUID is declared, so one is derived from the class shape.
     */
    public static class DataBean implements Serializable {
        private int id;
        private int shop_id;
        private String shop_name;
        private String consignee;
        private String phone;
        private String address;
        private String email;
        /**
         * The order number is kept as text, so leading zeros and long values survive as sent.
         */
        private String order_sn;
        private String order_amount;
        private String shipping_fee;
        private String shipping_fee_msg;
        /**
         * The four times are kept as the answer's text. A step not reached yet may come as empty
         * or null, so check before showing it.
         */
        private String add_time;
        private String pay_time;
        private String shipping_time;
        private String confirm_time;
        /**
         * num is text even though it reads like a count, so compare it as a string or parse it
         * first.
         */
        private String num;
        /**
         * This is an int status, and a missing key reads as 0.
         */
        private int status_code;
        /**
         * The list instance put here must itself be serializable for DataBean to pass through an
         * extra.
         */
        private List<GoodsBean> goods;

        public int getId() {
            return id;
        }

        public int getShop_id() {
            return shop_id;
        }

        public String getShop_name() {
            return shop_name;
        }

        public String getConsignee() {
            return consignee;
        }

        public String getPhone() {
            return phone;
        }

        public String getAddress() {
            return address;
        }

        public String getEmail() {
            return email;
        }

        public String getOrder_sn() {
            return order_sn;
        }

        public String getOrder_amount() {
            return order_amount;
        }

        public String getShipping_fee() {
            return shipping_fee;
        }

        public String getShipping_fee_msg() {
            return shipping_fee_msg;
        }

        public String getAdd_time() {
            return add_time;
        }

        public String getPay_time() {
            return pay_time;
        }

        public String getShipping_time() {
            return shipping_time;
        }

        public String getConfirm_time() {
            return confirm_time;
        }

        public String getNum() {
            return num;
        }

        public int getStatus_code() {
            return status_code;
        }

        public List<GoodsBean> getGoods() {
            return goods;
        }

        /**
         * This must stay Serializable because it is an element of DataBean's goods list.
         */
        public static class GoodsBean implements Serializable {
            private int goods_id;
            private String goods_name;
            private String goods_price;
            private int goods_number;
            private String discount;
            private String attr_name;
            private String goods_thumb;

            public int getGoods_id() {
                return goods_id;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public String getGoods_price() {
                return goods_price;
            }

            public int getGoods_number() {
                return goods_number;
            }

            public String getDiscount() {
                return discount;
            }

            public String getAttr_name() {
                return attr_name;
            }

            public String getGoods_thumb() {
                return goods_thumb;
            }
        }
    }
}

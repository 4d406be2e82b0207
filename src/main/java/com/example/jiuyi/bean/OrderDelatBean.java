/*
 * Holds the parsed preview of an order for a single goods item. The top level carries the status
 * code, the message and a DataBean. DataBean holds the totals, the shop, the shipping fee and the
 * delivery contact, and nests one GoodsBean for the item itself. No field has a setter, so values
 * arrive only by reflection, matched to the answer's JSON keys by their snake_case names. A
 * renamed field is left at null or 0.
 */
package com.example.jiuyi.bean;

/** The preview of a one-goods order (Order/write_order). */
public class OrderDelatBean {
    private String code;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Money values are kept as the text the answer sends, so any arithmetic on them needs an
         * explicit parse first.
         */
        private String order_amount;
        /**
         * This is the order-level count. GoodsBean keeps its own goods_number, read from a
         * separate key.
         */
        private int goods_number;
        private String shop_name;
        private String shipping_fee;
        private String shipping_fee_msg;
        private String email;
        private String consignee;
        private String phone;
        private String address;
        /**
         * This is an int flag, so a missing key reads as 0.
         */
        private int is_address;
        /**
         * The goods is a single object here, where the cart preview holds a list of goods for each
         * shop.
         */
        private GoodsBean goods;

        public String getOrder_amount() {
            return order_amount;
        }

        public int getGoods_number() {
            return goods_number;
        }

        public String getShop_name() {
            return shop_name;
        }

        public GoodsBean getGoods() {
            return goods;
        }

        public String getShipping_fee_msg() {
            return shipping_fee_msg;
        }

        public String getEmail() {
            return email;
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

        public String getShipping_fee() {
            return shipping_fee;
        }

        public int getIs_address() {
            return is_address;
        }

        public static class GoodsBean {
            private String goods_name;
            private String now_price;
            private String discount;
            private int goods_number;
            private String attr_name;
            private int is_qgou;
            private String goods_thumb;

            public String getGoods_name() {
                return goods_name;
            }

            public String getNow_price() {
                return now_price;
            }

            public String getDiscount() {
                return discount;
            }

            public int getGoods_number() {
                return goods_number;
            }

            public String getAttr_name() {
                return attr_name;
            }

            public int getIs_qgou() {
                return is_qgou;
            }

            public String getGoods_thumb() {
                return goods_thumb;
            }
        }
    }
}

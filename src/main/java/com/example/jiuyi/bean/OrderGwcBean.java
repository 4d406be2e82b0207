/*
 * Holds the parsed preview of an order placed from the cart. DataBean carries the overall amount
 * and the delivery contact. Its shop list splits the chosen goods by shop, and each ShopBean has
 * its own count, subtotal, shipping fee and goods list. As in the single-goods preview, nothing
 * shown sets the fields except reflection by key name, so each field must keep its exact JSON key
 * name. An absent key leaves a list null and an int 0.
 */
package com.example.jiuyi.bean;

import java.util.List;

/** The preview of a cart order (Order/cart_write_order): the chosen rows grouped by shop. */
public class OrderGwcBean {
    private String code;
    private String msg;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * This is the whole order's amount. Each ShopBean carries its own order_amount for that
         * shop's part.
         */
        private String order_amount;
        private String consignee;
        private String phone;
        private String address;
        private String email;
        /**
         * This is an int flag, so a missing key reads as 0 rather than null.
         */
        private int is_address;
        /**
         * Callers walk this list and then each shop's goods. It is null when the answer has no
         * shop key, and empty when the cart selection yields no shops.
         */
        private List<ShopBean> shop;

        public List<ShopBean> getShop() {
            return shop;
        }

        public String getOrder_amount() {
            return order_amount;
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

        public int getIs_address() {
            return is_address;
        }

        public static class ShopBean {
            private String shop_name;
            private int goods_number;
            /**
             * This is the subtotal for this shop only, kept as text like the other money fields.
             */
            private String order_amount;
            private String shipping_fee;
            private String shipping_fee_msg;
            /**
             * This list holds only the goods that belong to this shop.
             */
            private List<GoodsBean> goods;

            public String getShop_name() {
                return shop_name;
            }

            public int getGoods_number() {
                return goods_number;
            }

            public String getOrder_amount() {
                return order_amount;
            }

            public String getShipping_fee_msg() {
                return shipping_fee_msg;
            }

            public String getShipping_fee() {
                return shipping_fee;
            }

            public List<GoodsBean> getGoods() {
                return goods;
            }

            /**
             * The cart goods have no is_qgou field, unlike the single-goods preview, so any such
             * key in the answer is not kept here.
             */
            public static class GoodsBean {
                private String goods_name;
                private String now_price;
                private int goods_number;
                private String discount;
                private String attr_name;
                private String goods_thumb;

                public String getGoods_name() {
                    return goods_name;
                }

                public String getNow_price() {
                    return now_price;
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
}

/*
 * Holds the signed-in user's shop application: the pictures sent in, the contact details, the
 * review state and the reason for a refusal. It is nested as data and then shop. With no shop key,
 * getShop() returns null, so check for null before reading the review state.
 */
package com.example.jiuyi.bean;

/** The signed-in user's application to open a shop (User/my_shop). */
public class WykdBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private ShopBean shop;

        public ShopBean getShop() {
            return shop;
        }

        public static class ShopBean {
            private int id;
            /**
             * The four pictures are kept as the paths the answer gives. They are strings, and
             * nothing here adds a host.
             */
            private String business_pic;
            private String card_pic;
            private String wx_pic;
            private String bank_pic;
            private String person;
            private String phone;
            private String address;
            private String email;
            /** 0 under review, 1 refused (see reason), 2 approved. */
            private int is_shenhe;
            /**
             * This text goes with is_shenhe 1. For the other states it may be empty or null.
             */
            private String reason;

            public int getId() {
                return id;
            }

            public String getBusiness_pic() {
                return business_pic;
            }

            public String getCard_pic() {
                return card_pic;
            }

            public String getWx_pic() {
                return wx_pic;
            }

            public String getBank_pic() {
                return bank_pic;
            }

            public String getPerson() {
                return person;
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

            public int getIs_shenhe() {
                return is_shenhe;
            }

            public String getReason() {
                return reason;
            }
        }
    }
}

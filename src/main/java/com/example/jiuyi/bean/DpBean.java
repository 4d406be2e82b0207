/*
 * Holds a shop profile response: one data object of six strings, read back unchanged by getters. A
 * key missing from the response leaves its field null, and getData() returns null if the data
 * object itself is missing.
 */
package com.example.jiuyi.bean;

/** The answer of Index/shop_detail: a shop's profile. */
public class DpBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private String address;
        private String shop_info;
        private String shop_pic;
        private String phone;
        private String shop_logo;

        public String getName() {
            return name;
        }

        public String getAddress() {
            return address;
        }

        public String getShop_info() {
            return shop_info;
        }

        public String getShop_pic() {
            return shop_pic;
        }

        public String getPhone() {
            return phone;
        }

        public String getShop_logo() {
            return shop_logo;
        }
    }
}

/*
 * Holds an address-list reply: a code string and a list of address entries, each with id,
 * consignee, phone, province, city, address, email and is_check. msg is held but has no getter.
 */
package com.example.jiuyi.bean;

import java.util.List;

/** The user's delivery addresses (User/address_list). */
public class AddressBean {
    private String code;
    private String msg;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String consignee;
        private String phone;
        private String province;
        private String city;
        private String address;
        private String email;
        /**
         * An int, so a missing value reads as 0, as id does; callers compare it as a number, not
         * as text.
         */
        private int is_check;

        public int getId() {
            return id;
        }

        public String getConsignee() {
            return consignee;
        }

        public String getPhone() {
            return phone;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getAddress() {
            return address;
        }

        public String getEmail() {
            return email;
        }

        public int getIs_check() {
            return is_check;
        }
    }
}

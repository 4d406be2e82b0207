/*
 * Keeps one delivery address that nothing changes after construction: the constructor sets all
 * eight fields and only getters follow, so editing an address means building a new instance. Being
 * Serializable lets the whole object be passed as a serialized extra.
 */
package com.example.jiuyi.bean;

import java.io.Serializable;

/** One delivery address as the list shows it and the editor receives it. */
public class DeliveryAddressInfoBean implements Serializable {
    private int id;
    private String consignee_name;
    private String consignee_phone;
    private String pro_name;
    private String city_name;
    private String address;
    private boolean is_default;
    private String email;

    /**
     * No argument is checked or defaulted, so nulls are stored as given, and swapping same-typed
     * neighbours such as pro_name and city_name still compiles.
     */
    public DeliveryAddressInfoBean(int id, String consignee_name, String consignee_phone, String pro_name, String city_name,
                                   String address, boolean is_default, String email) {
        this.id = id;
        this.consignee_name = consignee_name;
        this.consignee_phone = consignee_phone;
        this.pro_name = pro_name;
        this.city_name = city_name;
        this.address = address;
        this.is_default = is_default;
        this.email = email;
    }

    public int getId() {
        return id;
    }

    public String getConsignee_name() {
        return consignee_name;
    }

    public String getConsignee_phone() {
        return consignee_phone;
    }

    public String getPro_name() {
        return pro_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getAddress() {
        return address;
    }

    /**
     * The boolean getter keeps the field's is_ prefix, hence the doubled isIs_default name.
     */
    public boolean isIs_default() {
        return is_default;
    }

    public String getEmail() {
        return email;
    }
}

package com.example.jiuyi.bean;

/** The answer of Index/get_cat for a level-2 category list: the same shape as level 1's. */
public class ShopEjBean extends ShopYjBean {
}

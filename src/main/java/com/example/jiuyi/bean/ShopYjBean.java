/*
 * Holds the level-1 goods categories, where each DataBean is an id, a name and a picture.
 * ShopEjBean extends it unchanged for level 2, so a change here changes both.
 */
package com.example.jiuyi.bean;

import java.util.List;

/** The answer of Index/get_cat: goods categories (level 1). */
public class ShopYjBean {
    /**
     * data is a list at the top level, not an object, so the answer's data must be a JSON array.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String cat_name;
        private String pic;

        public int getId() {
            return id;
        }

        public String getCat_name() {
            return cat_name;
        }

        public String getPic() {
            return pic;
        }
    }
}

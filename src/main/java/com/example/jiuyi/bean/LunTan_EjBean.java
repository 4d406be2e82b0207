package com.example.jiuyi.bean;

import java.util.List;

/** The sub-categories of one forum section (luntan_cat type=2). */
public class LunTan_EjBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String cat_name;
        /** Chosen in the picker; set on the client only. */
        private boolean select;

        public int getId() {
            return id;
        }

        public String getCat_name() {
            return cat_name;
        }

        public boolean getSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}

/*
 * Holds the forum sections as a plain list rather than a page: there is no all_page, and each
 * entry gives id, name, post count, picture and sub-category names. select is the only field with
 * a setter; keeping just one section selected is up to the caller, as setSelect clears no other
 * entry.
 */
package com.example.jiuyi.bean;

import java.util.List;

/** Forum sections (luntan_cat type=1): each with its post count, picture and sub-categories. */
public class LunTanBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String cat_name;
        private int count;
        private String pic;
        /**
         * Sub-categories carry only a name here, with no id.
         */
        private List<CateBean> cate;
        /** Chosen in a picker; set on the client only. */
        private boolean select;

        public int getId() {
            return id;
        }

        public String getCat_name() {
            return cat_name;
        }

        public int getCount() {
            return count;
        }

        public String getPic() {
            return pic;
        }

        public List<CateBean> getCate() {
            return cate;
        }

        public boolean getSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public static class CateBean {
            private String cat_name;

            public String getCat_name() {
                return cat_name;
            }
        }
    }
}

package com.example.jiuyi.bean;

import java.util.List;

/** The provinces with their cities (User/region); each element of data is read as a DataBean. */
public class ProvinceBean {
    private List<DataBean> data;

    public static class DataBean {
        private String name;
        private List<AttrBean> attr;

        public String getName() {
            return name;
        }

        public List<AttrBean> getAttr() {
            return attr;
        }

        public static class AttrBean {
            private String name;

            public String getName() {
                return name;
            }
        }
    }
}

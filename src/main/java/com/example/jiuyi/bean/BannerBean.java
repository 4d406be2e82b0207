/*
 * Holds a banner reply: data lists the banners, each with a picture path, a goods_id and a tid,
 * read through getters only; unset ints read as 0.
 */
package com.example.jiuyi.bean;

import java.util.List;

/** The banners of a page (Index/banner). */
public class BannerBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String pic;
        private int goods_id;
        private int tid;

        public String getPic() {
            return pic;
        }

        public int getGoods_id() {
            return goods_id;
        }

        public int getTid() {
            return tid;
        }
    }
}

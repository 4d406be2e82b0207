/*
 * Holds the answer of the flash-sale goods request: the number of pages and one page of goods.
 * Each GoodsBean keeps only the current price, the shop price and the thumbnail, so keys without a
 * matching field are dropped.
 */
package com.example.jiuyi.bean;

import java.util.List;

/** The answer of Index/get_goods_qgou: the flash-sale goods and their page count. */
public class QgBeanTow {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * This is the total page count the answer reports, and it reads as 0 when the key is
         * absent.
         */
        private int all_page;
        private List<GoodsBean> goods;

        public int getAll_page() {
            return all_page;
        }

        public List<GoodsBean> getGoods() {
            return goods;
        }

        /**
         * This goods row has no id or name field, so the answer's goods values can only be read
         * through the three getters below.
         */
        public static class GoodsBean {
            private String now_price;
            private String shop_price;
            private String goods_thumb;

            public String getNow_price() {
                return now_price;
            }

            public String getShop_price() {
                return shop_price;
            }

            public String getGoods_thumb() {
                return goods_thumb;
            }
        }
    }
}

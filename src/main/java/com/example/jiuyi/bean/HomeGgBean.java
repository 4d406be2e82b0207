/*
 * Wraps one page of posts: data gives the page total, a total count string and the post list, and
 * each post may carry its cover size. Only dianzan_count and is_dianzan have setters, so a card's
 * values can be changed in place after the page is loaded; every other field stays as the response
 * gave it.
 */
package com.example.jiuyi.bean;

import java.util.List;

/** A page of posts (wenan_list, guanzhu_wenan_list, shoucang_list, dianzan_list). */
public class HomeGgBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Page total as an int, while count beside it stays a String; an absent value reads 0.
         */
        private int all_page;
        private String count;
        /**
         * Null when the key is absent, so an adapter must not assume an empty list.
         */
        private List<WenanNewsBean> wenan_news;

        public int getAll_page() {
            return all_page;
        }

        public String getCount() {
            return count;
        }

        public List<WenanNewsBean> getWenan_news() {
            return wenan_news;
        }

        /** One card of the feed. */
        public static class WenanNewsBean {
            private int id;
            private int type;
            private String title;
            private String nickname;
            private String pic;
            private String index_thumb;
            private int is_zd;
            private int dianzan_count;
            private int is_dianzan;
            /**
             * Null when the post has no size object. Width and height are doubles, so dividing
             * height by width gives the cover's ratio without integer truncation, e.g. 600 by 400
             * gives 1.5.
             */
            private IndexBean index;

            public int getId() {
                return id;
            }

            public int getType() {
                return type;
            }

            public String getTitle() {
                return title;
            }

            public String getNickname() {
                return nickname;
            }

            public String getPic() {
                return pic;
            }

            public String getIndex_thumb() {
                return index_thumb;
            }

            public int getIs_zd() {
                return is_zd;
            }

            public int getDianzan_count() {
                return dianzan_count;
            }

            /**
             * Nothing here ties this to setIs_dianzan; keeping the count and the flag consistent
             * is left to whoever calls both.
             */
            public void setDianzan_count(int dianzan_count) {
                this.dianzan_count = dianzan_count;
            }

            public int getIs_dianzan() {
                return is_dianzan;
            }

            public void setIs_dianzan(int is_dianzan) {
                this.is_dianzan = is_dianzan;
            }

            public IndexBean getIndex() {
                return index;
            }

            /** The cover picture's size in pixels. */
            public static class IndexBean {
                private double width;
                private double height;

                public double getWidth() {
                    return width;
                }

                public double getHeight() {
                    return height;
                }
            }
        }
    }
}

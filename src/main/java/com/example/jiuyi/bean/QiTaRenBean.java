/*
 * Holds one page of another user's forum posts, nested as data and then luntan_news. Each post
 * carries its text, category, author, time, comment count, media type and images.
 * Adapter_quanzi_qtyh reads these getters to show them. A missing list comes back null, and a
 * missing int field reads as 0.
 */
package com.example.jiuyi.bean;

import java.util.List;

/** A page of another user's forum posts (luntan_list by user), as Adapter_quanzi_qtyh shows them. */
public class QiTaRenBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<LuntanNewsBean> luntan_news;

        public List<LuntanNewsBean> getLuntan_news() {
            return luntan_news;
        }

        public static class LuntanNewsBean {
            private int id;
            private String content;
            private String cat_name;
            private String nickname;
            private String pic;
            private String add_time;
            /**
             * The comment count is an int here, while the other counts in these answers are often
             * text, so format it before showing it.
             */
            private int comment_count;
            /** 1 images, 2 video. */
            private int type;
            /**
             * These image paths are used when type is 1. They may be null or empty for a video
             * post.
             */
            private List<String> image;
            /**
             * is_zd is an int flag and is_own is a String, so the two need different comparisons.
             */
            private int is_zd;
            private String is_own;

            public int getId() {
                return id;
            }

            public String getContent() {
                return content;
            }

            public String getCat_name() {
                return cat_name;
            }

            public String getNickname() {
                return nickname;
            }

            public String getPic() {
                return pic;
            }

            public String getAdd_time() {
                return add_time;
            }

            public int getComment_count() {
                return comment_count;
            }

            public int getType() {
                return type;
            }

            public List<String> getImage() {
                return image;
            }

            public int getIs_zd() {
                return is_zd;
            }

            public String getIs_own() {
                return is_own;
            }
        }
    }
}

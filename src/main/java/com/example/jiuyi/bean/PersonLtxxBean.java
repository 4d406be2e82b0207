/*
 * Holds the forum post that a message refers to, nested as data and then luntan_news. The post
 * carries its author, text, category, time, type and images. Only the post is kept, so any other
 * keys in the answer are dropped.
 */
package com.example.jiuyi.bean;

import java.util.List;

/** A forum message's detail (get_luntan_comment_detail): the post it is about. */
public class PersonLtxxBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private LuntanNewsBean luntan_news;

        public LuntanNewsBean getLuntan_news() {
            return luntan_news;
        }

        public static class LuntanNewsBean {
            private int id;
            private int user_id;
            private String content;
            /**
             * These are the post's image paths. The list is null when the key is absent and empty
             * when there are no images.
             */
            private List<String> image;
            private String cat_name;
            private String add_time;
            /**
             * This is an int type code, and a missing key reads as 0.
             */
            private int type;
            private String pic;
            private String nickname;
            /**
             * is_zd is an int while is_own is a String. Compare the first with a number and the
             * second with text.
             */
            private int is_zd;
            private String is_own;

            public int getId() {
                return id;
            }

            public int getUser_id() {
                return user_id;
            }

            public String getContent() {
                return content;
            }

            public List<String> getImage() {
                return image;
            }

            public String getCat_name() {
                return cat_name;
            }

            public String getAdd_time() {
                return add_time;
            }

            public int getType() {
                return type;
            }

            public String getPic() {
                return pic;
            }

            public String getNickname() {
                return nickname;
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

/*
 * Wraps one page of forum post comments: data gives the page total and the comments, each with
 * author, time, text, images, two int flags and replies holding just nickname, text and images.
 * The comment and reply types implement Serializable so a comment with its replies can be put into
 * an extra; DataBean and the outer class do not, so the page itself cannot travel that way. No
 * setters exist.
 */
package com.example.jiuyi.bean;

import java.io.Serializable;
import java.util.List;

/** A page of a forum post's comments (luntan_comment_list), each with its first replies. */
public class LunTanXqPlBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int all_page;
        private List<LuntanNewsBean> luntan_news;

        public int getAll_page() {
            return all_page;
        }

        public List<LuntanNewsBean> getLuntan_news() {
            return luntan_news;
        }

        /** A comment; it travels to the reply thread screen as a Serializable extra. */
        public static class LuntanNewsBean implements Serializable {
            private int id;
            private int user_id;
            private String nickname;
            private String pic;
            private String add_time;
            private String content;
            /**
             * Serializing a comment also writes this list and every reply in comment, so the whole
             * nested object graph goes along.
             */
            private List<String> image;
            private int is_houtai;
            private int is_own;
            private List<CommentBean> comment;

            public int getId() {
                return id;
            }

            public int getUser_id() {
                return user_id;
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

            public String getContent() {
                return content;
            }

            public List<String> getImage() {
                return image;
            }

            public int getIs_houtai() {
                return is_houtai;
            }

            public int getIs_own() {
                return is_own;
            }

            public List<CommentBean> getComment() {
                return comment;
            }

            /**
             * Must stay Serializable: the enclosing comment holds a list of these, and serializing
             * the comment would otherwise throw NotSerializableException.
             */
            public static class CommentBean implements Serializable {
                private String nickname;
                private String content;
                private List<String> image;

                public String getNickname() {
                    return nickname;
                }

                public String getContent() {
                    return content;
                }

                public List<String> getImage() {
                    return image;
                }
            }
        }
    }
}

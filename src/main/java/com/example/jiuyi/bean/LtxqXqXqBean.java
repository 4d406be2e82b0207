/*
 * Wraps one page of a reply thread: data gives the page total and the replies, each with its
 * author, text, time, pictures and the nickname it answers. No setters exist, so missing strings
 * and lists stay null and missing ints read 0.
 */
package com.example.jiuyi.bean;

import java.util.List;

/** A page of one comment's reply thread (luntan_comment_detail). */
public class LtxqXqXqBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Page total as an int; 0 when the key is absent.
         */
        private int all_page;
        private List<CommentBean> comment;

        public int getAll_page() {
            return all_page;
        }

        public List<CommentBean> getComment() {
            return comment;
        }

        public static class CommentBean {
            private int id;
            private int user_id;
            /** 2 a reply to the comment, 3 a reply to a reply. */
            private int type;
            private int is_own;
            private String content;
            private String return_nickname;
            private String nickname;
            private String add_time;
            private String pic;
            /**
             * Picture URLs of the reply in response order; null when the key is absent, so check
             * before counting them.
             */
            private List<String> image;

            public int getId() {
                return id;
            }

            public int getUser_id() {
                return user_id;
            }

            public int getType() {
                return type;
            }

            public int getIs_own() {
                return is_own;
            }

            public String getContent() {
                return content;
            }

            public String getReturn_nickname() {
                return return_nickname;
            }

            public String getNickname() {
                return nickname;
            }

            public String getAdd_time() {
                return add_time;
            }

            public String getPic() {
                return pic;
            }

            public List<String> getImage() {
                return image;
            }
        }
    }
}

/*
 * Wraps one page of a post's comments: data holds the page total and the comments, and each
 * comment carries its own list of replies. WenanCommentBean and CommentBean declare the same
 * eleven fields, the comment adding its reply list, but they are separate types and neither
 * extends the other. No setters exist, so missing strings read null and missing ints 0.
 */
package com.example.jiuyi.bean;

import java.util.List;

/** A page of a post's comments, each with its replies (Wenan/wenan_comment_list). */
public class HomePjBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Page total as an int; 0 when the key is absent.
         */
        private int all_page;
        private List<WenanCommentBean> wenan_comment;

        public int getAll_page() {
            return all_page;
        }

        public List<WenanCommentBean> getWenan_comment() {
            return wenan_comment;
        }

        public static class WenanCommentBean {
            private int id;
            private int user_id;
            /**
             * The is_ flags are raw ints whose values come from the response; an absent flag reads
             * 0.
             */
            private int is_own;
            private int is_dianzan;
            private int is_zuozhe;
            private int is_houtai;
            private String nickname;
            private String content;
            private String add_time;
            private String pic;
            /**
             * A String here though the feed card holds an int dianzan_count, so a caller parses it
             * before arithmetic, e.g. Integer.parseInt("12") + 1 gives 13.
             */
            private String dianzan_count;
            /**
             * Null when the comment has no reply list in the response; check before iterating.
             */
            private List<CommentBean> comment;

            public int getId() {
                return id;
            }

            public int getUser_id() {
                return user_id;
            }

            public int getIs_own() {
                return is_own;
            }

            public int getIs_dianzan() {
                return is_dianzan;
            }

            public int getIs_zuozhe() {
                return is_zuozhe;
            }

            public int getIs_houtai() {
                return is_houtai;
            }

            public String getNickname() {
                return nickname;
            }

            public String getContent() {
                return content;
            }

            public String getAdd_time() {
                return add_time;
            }

            public String getPic() {
                return pic;
            }

            public String getDianzan_count() {
                return dianzan_count;
            }

            public List<CommentBean> getComment() {
                return comment;
            }

            /** A reply under the comment. */
            public static class CommentBean {
                /**
                 * Same fields and types as the enclosing comment, including the String
                 * dianzan_count, but with no reply list of its own, so nesting goes only one level
                 * deep.
                 */
                private int id;
                private int user_id;
                private int is_own;
                private int is_dianzan;
                private int is_zuozhe;
                private int is_houtai;
                private String nickname;
                private String content;
                private String add_time;
                private String pic;
                private String dianzan_count;

                public int getId() {
                    return id;
                }

                public int getUser_id() {
                    return user_id;
                }

                public int getIs_own() {
                    return is_own;
                }

                public int getIs_dianzan() {
                    return is_dianzan;
                }

                public int getIs_zuozhe() {
                    return is_zuozhe;
                }

                public int getIs_houtai() {
                    return is_houtai;
                }

                public String getNickname() {
                    return nickname;
                }

                public String getContent() {
                    return content;
                }

                public String getAdd_time() {
                    return add_time;
                }

                public String getPic() {
                    return pic;
                }

                public String getDianzan_count() {
                    return dianzan_count;
                }
            }
        }
    }
}

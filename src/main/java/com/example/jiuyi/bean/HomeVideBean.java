/*
 * Wraps one post's detail: data holds a single post with its author, int flags, text, category,
 * counts and image list. The counts dianzan_count, shoucang_count and comment_count come as
 * strings while user_id and the is_ flags are ints, so callers parse counts before changing them.
 * No setters exist; a missing key leaves a String or the list null and an int 0.
 */
package com.example.jiuyi.bean;

import java.util.List;

/** One post with its author and counts (Wenan/wenan_detail). */
public class HomeVideBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * A single object, not a list as in the page beans; the chain getData().getWenan_news()
         * needs a null check at each step.
         */
        private WenanNewsBean wenan_news;

        public WenanNewsBean getWenan_news() {
            return wenan_news;
        }

        public static class WenanNewsBean {
            private int id;
            private int user_id;
            private int is_own;
            private int is_guanzhu;
            private int is_dianzan;
            private int is_shoucang;
            private String title;
            private String content;
            private String pic;
            private String nickname;
            private String add_time;
            private String cat_name;
            private String tiaozhuan_url;
            /**
             * Same key name as the feed card's int dianzan_count but a String here, so the two
             * cannot be assigned to each other without parsing.
             */
            private String dianzan_count;
            private String shoucang_count;
            private String comment_count;
            /**
             * Image URLs in response order; null when the key is absent.
             */
            private List<String> image;

            public int getId() {
                return id;
            }

            public int getUser_id() {
                return user_id;
            }

            public int getIs_own() {
                return is_own;
            }

            public int getIs_guanzhu() {
                return is_guanzhu;
            }

            public int getIs_dianzan() {
                return is_dianzan;
            }

            public int getIs_shoucang() {
                return is_shoucang;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public String getPic() {
                return pic;
            }

            public String getNickname() {
                return nickname;
            }

            public String getAdd_time() {
                return add_time;
            }

            public String getCat_name() {
                return cat_name;
            }

            public String getTiaozhuan_url() {
                return tiaozhuan_url;
            }

            public String getDianzan_count() {
                return dianzan_count;
            }

            public String getShoucang_count() {
                return shoucang_count;
            }

            public String getComment_count() {
                return comment_count;
            }

            public List<String> getImage() {
                return image;
            }
        }
    }
}

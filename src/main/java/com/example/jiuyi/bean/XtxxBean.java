/*
 * Holds one page of system messages and the total page count. Each message carries its id, title,
 * time, summary, picture and read flag.
 */
package com.example.jiuyi.bean;

import java.util.List;

/** A page of system messages (get_news), each with its read state. */
public class XtxxBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * This is the total page count, and it reads as 0 when the answer lacks the key.
         */
        private int all_page;
        private List<NewsBean> news;

        public int getAll_page() {
            return all_page;
        }

        public List<NewsBean> getNews() {
            return news;
        }

        public static class NewsBean {
            private int id;
            private String title;
            private String add_time;
            private String profile;
            private String pic;
            /**
             * This is an int flag, so a message without the key reads as 0.
             */
            private int is_read;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getAdd_time() {
                return add_time;
            }

            public String getProfile() {
                return profile;
            }

            public String getPic() {
                return pic;
            }

            public int getIs_read() {
                return is_read;
            }
        }
    }
}

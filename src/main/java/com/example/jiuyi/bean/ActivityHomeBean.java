/*
 * Holds one news article reply, read through data.news: title, tid, content, a list of image
 * paths, tiaozhuan_url and num. There are only getters, so any object left unset reads as null,
 * and tid reads as 0.
 */
package com.example.jiuyi.bean;

import java.util.List;

/** A news article of the home page (Index/shouye_news_detail). */
public class ActivityHomeBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private NewsBean news;

        public NewsBean getNews() {
            return news;
        }

        public static class NewsBean {
            private String title;
            /** 1 pictures, 2 video. */
            private int tid;
            private String content;
            private List<String> image;
            private String tiaozhuan_url;
            /**
             * num is kept as text; a caller that needs a number must parse it first.
             */
            private String num;

            public String getTitle() {
                return title;
            }

            public int getTid() {
                return tid;
            }

            public String getContent() {
                return content;
            }

            public List<String> getImage() {
                return image;
            }

            public String getTiaozhuan_url() {
                return tiaozhuan_url;
            }

            public String getNum() {
                return num;
            }
        }
    }
}

/*
 * Wraps one page of forum messages: data gives the page total and the messages, each with sender
 * nickname and picture, time, content, images, two int codes and is_read. Only NewsBean is
 * Serializable, so a single message can travel as an extra while the page wrapper cannot. No
 * setters exist, so is_read stays as the response gave it and showing a message as read needs a
 * fresh fetch or separate state.
 */
package com.example.jiuyi.bean;

import java.io.Serializable;
import java.util.List;

/** A page of forum messages (get_luntan_comment): comments and replies on my posts, with their read state. */
public class LunTanXxBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int all_page;
        private List<NewsBean> news;

        public int getAll_page() {
            return all_page;
        }

        public List<NewsBean> getNews() {
            return news;
        }

        /** One message; it travels to the message detail as a Serializable extra. */
        public static class NewsBean implements Serializable {
            private int id;
            private String nickname;
            private String pic;
            private String add_time;
            /**
             * type and img_type are raw int codes; an absent one reads 0.
             */
            private int type;
            private int img_type;
            private List<String> image;
            private String content;
            private int is_read;

            public int getId() {
                return id;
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

            public int getType() {
                return type;
            }

            public int getImg_type() {
                return img_type;
            }

            public List<String> getImage() {
                return image;
            }

            public String getContent() {
                return content;
            }

            public int getIs_read() {
                return is_read;
            }
        }
    }
}

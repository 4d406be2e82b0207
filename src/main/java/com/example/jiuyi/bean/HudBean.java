/*
 * Wraps one page of entries: data gives the page total and the list, each entry an id with a
 * nickname and picture. No setters exist, so a missing list stays null and a missing all_page
 * reads 0.
 */
package com.example.jiuyi.bean;

import java.util.List;

/** A page of the signed-in user's blacklist (Index/lahei_list). */
public class HudBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int all_page;
        private List<LaheiBean> lahei;

        public int getAll_page() {
            return all_page;
        }

        public List<LaheiBean> getLahei() {
            return lahei;
        }

        public static class LaheiBean {
            /** The blacklist entry (what lahei_cancel takes). */
            private int id;
            private String nickname;
            private String pic;

            public int getId() {
                return id;
            }

            public String getNickname() {
                return nickname;
            }

            public String getPic() {
                return pic;
            }
        }
    }
}

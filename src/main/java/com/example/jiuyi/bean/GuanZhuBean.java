package com.example.jiuyi.bean;

import java.util.List;

/** A page of a user's follows or fans (Wenan/user_guanzhu). */
public class GuanZhuBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int all_page;
        private List<GuanzhuBean> guanzhu;

        public int getAll_page() {
            return all_page;
        }

        public List<GuanzhuBean> getGuanzhu() {
            return guanzhu;
        }

        /** One follow: from_user_id follows to_user_id. */
        public static class GuanzhuBean {
            private String nickname;
            private String id_number;
            private String pic;
            /** 2 when the asker follows the row's user, 1 when not. */
            private int is_guanzhu;
            /** 1 when the list is the asker's own (its buttons show). */
            private int is_own;
            private int to_user_id;
            private int from_user_id;

            public String getNickname() {
                return nickname;
            }

            public String getId_number() {
                return id_number;
            }

            public String getPic() {
                return pic;
            }

            public int getIs_guanzhu() {
                return is_guanzhu;
            }

            public int getIs_own() {
                return is_own;
            }

            public int getTo_user_id() {
                return to_user_id;
            }

            public int getFrom_user_id() {
                return from_user_id;
            }

            /** Whether the asker follows the row's user: is_guanzhu as the lists' buttons read it. */
            public boolean getGuanZhu() {
                return is_guanzhu == 2;
            }

            public void setGuanZhu(boolean guanZhu) {
                is_guanzhu = guanZhu ? 2 : 1;
            }
        }
    }
}

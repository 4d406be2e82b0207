package com.example.jiuyi.bean;

/** A user's homepage (Wenan/userinfo): the profile, the follow counts and how the asker stands to it. */
public class ZhuYeBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String pic;
        /** 1 when the asker is this user. */
        private int is_own;
        /** 1 when the asker follows this user. */
        private int is_guanzhu;
        /** How many this user follows, and how many follow this user (shown as they come). */
        private String my_gz_count;
        private String gz_mi_count;
        private String nickname;
        private String id_number;
        private String profession;
        private String birthday;
        private String email;
        private String phone;
        private String wx;
        /** "email,phone,wechat", 1 hidden. */
        private String is_yc;
        /** 1 male, 2 female. */
        private int sex;

        public String getPic() {
            return pic;
        }

        public int getIs_own() {
            return is_own;
        }

        public int getIs_guanzhu() {
            return is_guanzhu;
        }

        public String getMy_gz_count() {
            return my_gz_count;
        }

        public String getGz_mi_count() {
            return gz_mi_count;
        }

        public String getNickname() {
            return nickname;
        }

        public String getId_number() {
            return id_number;
        }

        public String getProfession() {
            return profession;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getEmail() {
            return email;
        }

        public String getPhone() {
            return phone;
        }

        public String getWx() {
            return wx;
        }

        public String getIs_yc() {
            return is_yc;
        }

        public int getSex() {
            return sex;
        }
    }
}

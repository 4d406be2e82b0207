/*
 * Holds the signed-in user's profile as User/index returns it. Fragment_Mine checks the answer's
 * code on the raw JSON and then reads this class for the nickname and avatar path. The top level
 * keeps only data, so code and msg are not part of this object.
 */
package com.example.jiuyi.bean;

/** The signed-in user's own profile (User/index), as the edit form shows it. */
public class PersonBjzlBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * This is a path on the API host. Fragment_Mine prefixes the host before loading it, and
         * keeps the current avatar when the path is empty.
         */
        private String pic;
        /** "email,phone,wechat", 1 hidden. */
        private String is_yc;
        /**
         * Fragment_Mine sets this straight into its name view, so a null nickname shows as empty
         * text.
         */
        private String nickname;
        private String profession;
        private String birthday;
        private String phone;
        private String email;
        private String wx;
        /** 1 male, 2 female. */
        private int sex;

        public String getPic() {
            return pic;
        }

        public String getIs_yc() {
            return is_yc;
        }

        public String getNickname() {
            return nickname;
        }

        public String getProfession() {
            return profession;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getPhone() {
            return phone;
        }

        public String getEmail() {
            return email;
        }

        public String getWx() {
            return wx;
        }

        public int getSex() {
            return sex;
        }
    }
}

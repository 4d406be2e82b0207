package com.example.jiuyi.bean;

/** Named only as a list's element type (Fragment_zanguo keeps an unused list of them). */
public class HomeBean {

    public static class DataBean {

        public static class NewsBean {
        }
    }
}

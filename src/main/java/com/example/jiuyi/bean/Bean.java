package com.example.jiuyi.bean;

import java.util.List;

/** A post row of Tiezi_Adapter: its text and its pictures. */
public class Bean {
    private String name;
    private List<String> img;

    public String getName() {
        return name;
    }

    public List<String> getImg() {
        return img;
    }
}

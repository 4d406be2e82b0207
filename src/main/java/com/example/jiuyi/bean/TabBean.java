package com.example.jiuyi.bean;

/** One tab of a list: its title and the id of what it shows. */
public class TabBean {
    private String name;
    private int id;

    public TabBean(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    @Override
    public String toString() {
        return "TabBean{name='" + name + "', id=" + id + "}";
    }
}

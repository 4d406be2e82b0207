/*
 * Holds one reason name, set once by the constructor; no setter follows.
 */
package com.example.jiuyi.bean;

/** A report reason. */
public class JuBaoBean {
    private String name;

    public JuBaoBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

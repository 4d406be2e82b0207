package com.example.jiuyi.bean;

/** A chat partner as the IM kit shows it: id, name and avatar URL. */
public class Friend {
    private String userId;
    private String name;
    private String portraitUri;

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getPortraitUri() {
        return portraitUri;
    }
}

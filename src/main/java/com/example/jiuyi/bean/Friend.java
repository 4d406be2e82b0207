package com.example.jiuyi.bean;

/**
 * An IM contact: its IM user id, name and avatar URL, as the user-info provider hands them to the kit.
 */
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

// Stand-in for the JShare SDK (not served): a share target.
package cn.jiguang.share.android.api;

public class Platform {
    public static final int SHARE_WEBPAGE = 3;

    private final String name;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

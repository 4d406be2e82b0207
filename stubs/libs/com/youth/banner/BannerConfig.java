// Stand-in for banner 1.x (com.youth.banner, not served): the banner's style and indicator place.
package com.youth.banner;

public class BannerConfig {
    public static final int CIRCLE_INDICATOR = 1;
    public static final int CIRCLE_INDICATOR_TITLE = 4;
    public static final int CENTER = 6;
    public static final int RIGHT = 7;
}

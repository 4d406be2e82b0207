package com.example.jiuyi.uitls;

/** Guards buttons against a second tap in quick succession. */
public class Btn_Utils {
    private static final int MIN_DELAY_TIME = 1000;
    private static long lastClickTime;

    /** True when the click may proceed: the last accepted one is at least a second ago. */
    public static boolean isFastClick() {
        long currentClickTime = System.currentTimeMillis();
        boolean flag = currentClickTime - lastClickTime >= MIN_DELAY_TIME;
        if (flag) {
            lastClickTime = currentClickTime;
        }
        return flag;
    }
}

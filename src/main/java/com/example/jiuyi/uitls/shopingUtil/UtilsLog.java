/*
 * Wraps android.util.Log with one fixed tag and a DEBUG switch. Each static method forwards its
 * message at its own level (d, i, e, w, and f for Log.wtf) only when DEBUG is true, which it
 * always is here.
 */
package com.example.jiuyi.uitls.shopingUtil;

import android.util.Log;

public class UtilsLog {

    /**
     * log标志
     */
    private static final String TAG = "CAONIMA";
    /**
     * 是否显示log
     */
    private static final Boolean DEBUG = true;

    /**
     * 定义Log打印的等级
     */

    public static void d(String msg) {//Debug信息

        if (DEBUG) {
            Log.d(TAG, msg);
        }

    }

    public static void i(String msg) {//一般信息

        if (DEBUG) {

            Log.i(TAG, msg);
        }

    }

    public static void e(String msg) {//错误信息

        if (DEBUG) {

            Log.e(TAG, msg);
        }

    }

    public static void w(String msg) {//警告信息

        if (DEBUG) {

            Log.w(TAG, msg);

        }

    }

    public static void f(String msg) {

        if (DEBUG) {

            Log.wtf(TAG, msg);
        }

    }

}

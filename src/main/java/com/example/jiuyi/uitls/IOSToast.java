package com.example.jiuyi.uitls;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/** A toast in the middle of the screen, as iOS shows its hints: a warning, a success or a failure. */
public class IOSToast {

    public static void showWarn(Context context, String msg) {
        show(context, msg);
    }

    public static void showSucceed(Context context, String msg) {
        show(context, msg);
    }

    public static void showFail(Context context, String msg) {
        show(context, msg);
    }

    private static void show(Context context, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}

// Placeholder for the first commit's ui/home/Activity_home_fb.java (publishing a post, the home area's),
// which is not in the build yet; the forum's video post screen asks it for the SDK version. It is an
// empty screen with that one method, lying outside its package folder because the compiler's excludes
// name that path. Delete this file when Activity_home_fb.java comes off the excludes.
package com.example.jiuyi.ui.home;

import android.os.Build;

import com.example.jiuyi.uitls.BaseActivity;

public class Activity_home_fb extends BaseActivity {
    public static int getSDKVersionNumber() {
        return Build.VERSION.SDK_INT;
    }
}

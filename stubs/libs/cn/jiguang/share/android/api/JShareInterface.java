// Stand-in for the JShare SDK (not served). Sharing hands the content to the WeChat client, which
// is not on this device (nor can it be had here): every share ends in onError, as the SDK answers
// on a device without WeChat, on the main thread.
package cn.jiguang.share.android.api;

import android.os.Handler;
import android.os.Looper;

public class JShareInterface {
    /** The error code of a share whose client app is not installed. */
    private static final int CLIENT_NOT_INSTALLED = 40009;

    public static void share(String platformName, ShareParams params, PlatActionListener listener) {
        Platform platform = new Platform(platformName);
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(platform, 9, CLIENT_NOT_INSTALLED,
                new IllegalStateException(platformName + " client is not installed")));
    }
}

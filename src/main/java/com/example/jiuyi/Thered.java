/*
 * Fetches a user's follow list synchronously. Guanzhu posts page 1, type 1, the user id and the
 * token through OkHttpUtils while a loading dialog is shown. It then blocks the calling thread on
 * a latch until the callback fires. It returns the raw response text, or null when the network
 * request fails.
 */
package com.example.jiuyi;

import android.app.Activity;

import com.example.jiuyi.uitls.IOSToast;
import com.example.jiuyi.uitls.LoadingDialog;
import com.example.jiuyi.uitls.LogUtil;
import com.example.jiuyi.uitls.OkHttpUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class Thered {

    /**
     * Result slot written by the callback before it counts down the latch. Because of that order,
     * the read after await sees the written value.
     */
    public String Sj=null;
    public String Guanzhu(final int id, final String token, final Activity activity) {
        final LoadingDialog dialog = new LoadingDialog(activity);
        dialog.show();
        Map<String, Object> map = new HashMap<>();
        map.put("page", 1);
        map.put("type", 1);
        map.put("user_id", id);
        map.put("token", token);
        final CountDownLatch answered = new CountDownLatch(1);
        OkHttpUtils.sendRequest("https://app.example/index/Wenan/user_guanzhu", map, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                Sj = null;
                answered.countDown();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        IOSToast.showWarn(activity, "网络加载失败");
                        dialog.dismiss();
                    }
                });
            }

            @Override
            public void onResponse(final String response) {
                LogUtil.e("AAA", "论坛=====" + response);
                Sj = response;
                answered.countDown();
                // On success the dialog is dismissed only while the activity is still alive. The
                // failure path dismisses it unconditionally, together with a warning toast.
                if (activity != null && !activity.isFinishing()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    });
                }

            }
        });
        try {
            // Waits with no timeout. If the thread is interrupted, the interrupt flag is restored
            // and whatever Sj holds at that moment, possibly null, is returned.
            answered.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return Sj;
    }
}

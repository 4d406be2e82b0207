package com.example.jiuyi;

import android.app.Activity;

import com.example.jiuyi.uitls.IOSToast;
import com.example.jiuyi.uitls.LoadingDialog;
import com.example.jiuyi.uitls.LogUtil;
import com.example.jiuyi.uitls.OkHttpUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class Thered {

    public String Sj=null;
    public String Guanzhu(final int id, final String token, final Activity activity) {
        final LoadingDialog dialog = new LoadingDialog(activity);
        dialog.show();
        Map<String, Object> map = new HashMap<>();
        map.put("page", 1);
        map.put("type", 1);
        map.put("user_id", id);
        map.put("token", token);
        OkHttpUtils.sendRequest("https://app.example/index/Wenan/user_guanzhu", map, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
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
                if (activity != null && !activity.isFinishing()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Thered.this.Sj =response;
                            dialog.dismiss();
                        }
                    });
                }

            }
        });
        return Sj;
    }
}

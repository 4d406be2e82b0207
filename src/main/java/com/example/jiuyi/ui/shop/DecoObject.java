/*
 * Lets a web page's JavaScript drive navigation in the app through AppModel, which takes an action
 * name. Both known names send the local "XXKZF" broadcast with ZFCG=yes, open either
 * Activity_Myorder with index 2 or MainActivity, and finish the hosting WebNextText; any other
 * name is only logged.
 */
package com.example.jiuyi.ui.shop;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.example.jiuyi.MainActivity;
import com.example.jiuyi.ui.person.Activity_Myorder;
import com.example.jiuyi.uitls.LogUtil;

public class DecoObject {

    /**
     * The hosting activity serves as the Context for the broadcast and the intents, and it is
     * finished after navigating.
     */
    private WebNextText activity;

    public DecoObject(WebNextText activity) {
        this.activity = activity;
    }

    /**
     * Exposed to page scripts; names are matched exactly and are case-sensitive.
     */
    @JavascriptInterface
    public void AppModel(String name) {
        LogUtil.e("AAA", "点击" + name);
        if (name.equals("click_order")) {//查看订单
            Intent intent = new Intent("XXKZF");
            intent.putExtra("ZFCG", "yes");
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);

            Intent intent1 = new Intent(activity, Activity_Myorder.class);
            Bundle bundle = new Bundle();
            bundle.putInt("index", 2);
            intent1.putExtras(bundle);
            activity.startActivity(intent1);
            activity.finish();
        } else if (name.equals("click_index")) {//回首页
            Intent intent = new Intent("XXKZF");
            intent.putExtra("ZFCG", "yes");
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);

            Intent intent1 = new Intent(activity, MainActivity.class);
            activity.startActivity(intent1);
            activity.finish();
        }
    }

}

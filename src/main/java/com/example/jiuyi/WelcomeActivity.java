/*
 * Entry screen for deep links. When the launching intent carries a URI, it opens MainActivity,
 * finishes, and hands the URI to the JMLink router. Without a URI it runs JMLink's checkYYB. On
 * success it simply finishes; on failure it falls back to the WellCome splash screen.
 */
package com.example.jiuyi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import cn.jiguang.jmlinksdk.api.JMLinkAPI;
import cn.jiguang.jmlinksdk.api.YYBCallback;

public class WelcomeActivity extends Activity {

    private final static String TAG = "WelcomeActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.wellcome);

        init();
    }

    private void init() {
        Uri data = getIntent().getData();
        Log.e(TAG, "data = " + data);

        if (data != null) {

            Intent intent = new Intent(this, MainActivity.class);
            this.startActivity(intent);
            // finish only marks the activity to close. The router call below still runs in this
            // same pass, after MainActivity has been requested.
            finish();

            JMLinkAPI.getInstance().router(data);
        } else {
            JMLinkAPI.getInstance().checkYYB(new YYBCallback() {
                @Override
                public void onSuccess() {
                    finish();
                }

                @Override
                public void onFailed() {
                    gotoDefault();
                    finish();
                }
            });
        }
    }

    /**
     * Starts the splash screen and closes this one. The caller's own finish afterwards has no
     * further effect.
     */
    private void gotoDefault() {
        // fetch splash image
        startActivity(new Intent(WelcomeActivity.this,WellCome.class));
        finish();
    }
}

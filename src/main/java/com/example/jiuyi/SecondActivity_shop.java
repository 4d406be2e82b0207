/*
 * Routes a launch from the JMLink key jiuyi_key to a detail screen, using the same steps as the
 * goods router. It takes the type and id out of the intent extras and opens the post, video or
 * shop detail screen for that id. It then closes itself, so the user returns past it. Afterwards
 * the JMLink parameter map is formatted line by line. The stored login token is read from the
 * isloading preferences when it starts.
 */
package com.example.jiuyi;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.ImageView;

import cn.jiguang.jmlinksdk.api.JMLinkAPI;
import cn.jiguang.jmlinksdk.api.annotation.JMLinkRouter;

import com.example.jiuyi.ui.home.Activity_home_xq;
import com.example.jiuyi.ui.home.Activity_home_xq_video;
import com.example.jiuyi.ui.shop.Activity_xsdz_xq;
import com.example.jiuyi.uitls.BaseActivity;
import com.example.jiuyi.uitls.LogUtil;

import java.util.Map;

@JMLinkRouter(keys = "jiuyi_key")
public class SecondActivity_shop extends BaseActivity {

    private SharedPreferences sharedPreferences;
    private String token;
    private ImageView img_gg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = getSharedPreferences("isloading", MODE_PRIVATE);
        // An empty string means no token has been saved.
        token = sharedPreferences.getString("token", "");
        // With both values empty at the start, a launch that carries no type extra falls through
        // every branch and opens nothing.
        String type = "", id = "";
        //receive data from application
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.keySet().size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (String key : bundle.keySet()) {
                sb.append(key);
                sb.append(" - ");
                sb.append(bundle.getSerializable(key));
                sb.append("\n");
                bundle.get(key);
                LogUtil.e("AAAA", "Key=" + key + ", content=" + bundle.getString(key));
                // Each extra is compared by key name, so type and id are picked up in any order.
                // Other keys are logged and then ignored.
                if ("type".equals(key)) {
                    type = bundle.getString("type");
                } else if ("id".equals(key)) {
                    id = bundle.getString("id");
                }
                LogUtil.e("AAA", "type=" + type + ", id=" + id);
            }
            // Only type 1 adds the fixed height of 600. Types 2 and 10 forward the id alone, and
            // unknown types leave this activity on screen.
            if (type.equals("1")) { //跳贴子详情
                Intent intent = new Intent(this, Activity_home_xq.class);
                Bundle bundle1 = new Bundle();
                bundle1.putString("id", id);
                bundle1.putInt("height",600);
                intent.putExtras(bundle1);
                this.startActivity(intent);
                finish();
            } else if (type.equals("2")) { //跳视频详情
                Intent intent = new Intent(this, Activity_home_xq_video.class);
                Bundle bundle1 = new Bundle();
                bundle1.putString("id", id);
                intent.putExtras(bundle1);
                this.startActivity(intent);
                finish();
                LogUtil.e("AAA", "id--" + id);
            } else if (type.equals("10")) { //跳商城详情
                Intent intent = new Intent(this, Activity_xsdz_xq.class);
                Bundle bundle1 = new Bundle();
                bundle1.putString("id", id);
                intent.putExtras(bundle1);
                this.startActivity(intent);
                finish();
                LogUtil.e("AAA", "id--" + id);
            }
        }
        //receive data from JMLink
        Map<String, String> varMap = JMLinkAPI.getInstance().getParams();
        // When the map is empty the loop is skipped. Each entry otherwise adds one line in the
        // form key - value.
        if (varMap.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> entry : varMap.entrySet()) {
                sb.append(entry.getKey());
                sb.append(" - ");
                sb.append(entry.getValue());
                sb.append("\n");
            }
        }
    }

    /**
     * Returns the JPUSH_APPKEY meta-data value from this package's manifest. Any exception during
     * the lookup, including a missing meta-data bundle, is printed and leaves the empty string as
     * the result.
     */
    private String getAppkey() {
        String key = "";
        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(SecondActivity_shop.this.getPackageName(), PackageManager.GET_META_DATA);
            key = appInfo.metaData.getString("JPUSH_APPKEY");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return key;
    }
}

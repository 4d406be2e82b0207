/*
 * Changes the user's password. It reads the saved token, then on tv_bc sends the old password, the
 * new one and its confirmation exactly as typed to the server. The server's msg is shown as a
 * toast, and the screen closes only when the reply's code is "1"; otherwise the user stays and can
 * correct the fields.
 */
package com.example.jiuyi.ui.person;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.example.jiuyi.R;
import com.example.jiuyi.uitls.BaseActivity;
import com.example.jiuyi.uitls.IOSToast;
import com.example.jiuyi.uitls.LogUtil;
import com.example.jiuyi.uitls.OkHttpUtils;
import com.example.jiuyi.uitls.ToastUtils;
import com.leaf.library.StatusBarUtil;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class person_xgmm extends BaseActivity {
    private TextView tv_bc;
    private EditText edit_qrmm,edit_xmm,edit_ymm;
    private Toolbar toolbar;
    private RelativeLayout relat_back;
    private SharedPreferences sharedPreferences;
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_xgmm);
        sharedPreferences = getSharedPreferences("isloading", Context.MODE_PRIVATE);
        // If no token was saved, an empty string is sent.
        token = sharedPreferences.getString("token","");
        findId();
        btn();
    }

    private void findId(){
        tv_bc = findViewById(R.id.tv_bc);
        edit_qrmm = findViewById(R.id.edit_qrmm);
        edit_xmm = findViewById(R.id.edit_xmm);
        edit_ymm = findViewById(R.id.edit_ymm);
        toolbar = findViewById(R.id.toolbar);
        // The status bar colour is set here, after the toolbar is found, not in onCreate.
        StatusBarUtil.setGradientColor(this, toolbar);
        relat_back = findViewById(R.id.relat_back);
    }

    private void btn(){
        relat_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_bc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tj();
            }
        });
    }

    /**
     * No check on the three fields is done here. Empty or mismatched values are sent and left to
     * the server, whose msg explains the outcome.
     */
    private void Tj(){
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", token);
        map.put("oldpassword", edit_ymm.getText().toString());
        map.put("password",edit_xmm.getText().toString());
        map.put("repassword",edit_qrmm.getText().toString());
        OkHttpUtils.sendRequest("https://api.shop.example/index/User/edit_password", map, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IOSToast.showWarn(person_xgmm.this, "网络加载失败");
                    }
                });
            }

            @Override
            public void onResponse(final String response)  {
                LogUtil.e("AAA", "轮播" + response);
                // Skips the toast and finish if the user has already left the screen before the
                // reply arrives.
                if (person_xgmm.this != null && !person_xgmm.this.isFinishing())
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                ToastUtils.showToast(person_xgmm.this, jsonObject.getString("msg"));
                                // getString accepts both a numeric 1 and a string "1" as success.
                                // On any other code the screen stays open with the typed values
                                // intact.
                                if (jsonObject.getString("code").equals("1")) {
                                    finish();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
            }
        });

    }
}

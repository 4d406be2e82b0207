/*
 * Signs the user in with two chained posts. The phone and password go to the login endpoint, and
 * the session token it returns is then exchanged for the IM token and profile. Only after both
 * succeed are the values written to the "isloading" preferences, a local broadcast sent and
 * MainActivity started in place of this screen. Both requests answer on OkHttp's thread, so each
 * callback moves to the UI thread before touching dialogs, toasts or preferences. The register and
 * forgot-password links just open their screens.
 */
package com.example.jiuyi.loging;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.example.jiuyi.MainActivity;
import com.example.jiuyi.R;
import com.example.jiuyi.uitls.BaseActivity_tm;
import com.example.jiuyi.uitls.IOSToast;
import com.example.jiuyi.uitls.LoadingDialog;
import com.example.jiuyi.uitls.OkHttpUtils;
import com.example.jiuyi.uitls.ToastUtils;
import com.gyf.immersionbar.ImmersionBar;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login with phone and password. On success it fetches the IM token, saves the session in
 * "isloading" under the keys the rest of the app reads, and opens MainActivity.
 */
public class Loging_Mian extends BaseActivity_tm {

    private EditText edit_phone, edit_mima;
    private Button btn_loging;
    private TextView tv_zc, tv_wjmm;
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loging_mian);
        ImmersionBar.with(this)
                .statusBarColor(R.color.bj)
                .init();
        // Opened here because Get_token writes the session through this field, so it must exist
        // before any response can arrive.
        sharedPreferences = getSharedPreferences("isloading", MODE_PRIVATE);
        edit_phone = findViewById(R.id.edit_phone);
        edit_mima = findViewById(R.id.edit_mima);
        btn_loging = findViewById(R.id.btn_loging);
        tv_zc = findViewById(R.id.tv_zc);
        tv_wjmm = findViewById(R.id.tv_wjmm);
        tv_zc.setOnClickListener(new View.OnClickListener() {//注册
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Loging_Mian.this, Loging_Regest.class));
            }
        });
        tv_wjmm.setOnClickListener(new View.OnClickListener() {//忘记密码
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Loging_Mian.this, Loging_wjmm.class));
            }
        });
        btn_loging.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only empty fields are rejected; a phone or password made of spaces is sent to
                // the server unchanged.
                if (edit_phone.getText().toString().equals("")) {
                    IOSToast.showWarn(Loging_Mian.this, "请输入手机号");
                } else if (edit_mima.getText().toString().equals("")) {
                    IOSToast.showWarn(Loging_Mian.this, "请输入密码");
                } else {
                    Loging();
                }
            }
        });
    }

    private void Loging() {
        // Each request makes its own non-cancelable dialog (LoadingDialog calls
        // setCancelable(false)), and both callback branches dismiss it, so the user is blocked
        // until the network answers or fails.
        LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        HashMap<String, Object> map = new HashMap<>();
        map.put("phone", edit_phone.getText().toString());
        map.put("password", edit_mima.getText().toString());
        // OkHttpUtils turns each map value into a form field with String.valueOf.
        OkHttpUtils.sendRequest("https://api.example/index/Logreg/do_login", map, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        ToastUtils.showToast(Loging_Mian.this, "网络加载失败,请检查网络");
                    }
                });
            }

            @Override
            public void onResponse(String response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        try {
                            JSONObject json = new JSONObject(response);
                            String code = json.getString("code");
                            String msg = json.getString("msg");
                            // On success the login token and the user's id travel on to Get_token.
                            // Nothing is saved yet, so a failure in the second step leaves no
                            // half-written session.
                            if (code.equals("1")) {
                                JSONObject data = json.getJSONObject("data");
                                Get_token(data.getString("token"), data.getString("id"));
                            } else {
                                // For any code other than "1", the server's msg is shown as given.
                                IOSToast.showFail(Loging_Mian.this, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    private void Get_token(String token, String ID) {
        // This second dialog appears right after the first was dismissed in the same UI-thread
        // runnable.
        LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        HashMap<String, Object> map = new HashMap<>();
        // Only the login token is sent; ID stays in the closure and is stored later as userId_ID,
        // apart from the IM userId the server returns.
        map.put("token", token);
        OkHttpUtils.sendRequest("https://api.example/index/Im/get_token", map, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        ToastUtils.showToast(Loging_Mian.this, "网络加载失败,请检查网络");
                    }
                });
            }

            @Override
            public void onResponse(String response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        try {
                            JSONObject json = new JSONObject(response);
                            String code = json.getString("code");
                            String msg = json.getString("msg");
                            // The msg is toasted whatever the code, so the user sees the server's
                            // text on failure as well as on success.
                            ToastUtils.showToast(Loging_Mian.this, msg);
                            if (code.equals("1")) {
                                JSONObject data = json.getJSONObject("data");
                                // All six values go out in one commit, which writes synchronously
                                // before the broadcast and the new screen start, so anything
                                // reading these keys afterwards sees the new session.
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("token", token);
                                editor.putString("Im_Token", data.getString("token"));
                                editor.putString("userId", data.getString("userId"));
                                editor.putString("userId_ID", ID);
                                editor.putString("name", data.getString("name"));
                                editor.putString("pic", data.getString("pic"));
                                editor.commit();
                                // The carts wait for this to reload with the new token.
                                Intent loging = new Intent("Loging_shop");
                                // Receivers registered for the action "Loging_shop" get this
                                // through LocalBroadcastManager, which delivers only within this
                                // app's process.
                                loging.putExtra("loging_shop", "yes");
                                LocalBroadcastManager.getInstance(Loging_Mian.this).sendBroadcast(loging);
                                startActivity(new Intent(Loging_Mian.this, MainActivity.class));
                                // Finishing removes the login screen, so Back from MainActivity
                                // does not return here.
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

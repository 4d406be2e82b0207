/*
 * Drives a phone sign-up screen: the user picks a country code, requests a verification code,
 * fills in phone, code and password, and submits once the agreement box is ticked. findId binds
 * the views and registers the activity as the text watcher for all three fields, and btn wires the
 * click handlers. Yzm and Regest build form maps from the fields plus the country code and send
 * them through OkHttpUtils; their callbacks move to the main thread before touching views.
 * countryNumbers, set by onActivityResult, and the TimeCount held in time are the state these
 * paths share.
 */
package com.example.jiuyi.loging;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.example.jiuyi.R;
import com.example.jiuyi.uitls.BaseActivity_tm;
import com.example.jiuyi.uitls.IOSToast;
import com.example.jiuyi.uitls.LoadingDialog;
import com.example.jiuyi.uitls.LogUtil;
import com.example.jiuyi.uitls.OkHttpUtils;
import com.example.jiuyi.uitls.Xzqh.CountryActivity;
import com.gyf.immersionbar.ImmersionBar;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own TextWatcher, so a single afterTextChanged handles edits from every
 * registered field.
 */
public class Loging_Regest extends BaseActivity_tm implements TextWatcher {
    private RelativeLayout relat_back;
    private TextView tv_number, tv_yhxy, tv_ysxy;
    private EditText edit_phone, edit_yzm, edit_mima;
    private Button btn_sure, btn_hqyzm;
    private LinearLayout linner_quhao;
    private CheckBox check_box;

    /**
     * Countdown for the code button. It is assigned on each accepted tap and cancelled from Yzm's
     * callbacks, which rely on it being set before Yzm runs.
     */
    private TimeCount time;
    /**
     * Dial code without its first character. It stays null until a country is chosen, and while it
     * is null the requests derive the code from tv_number instead.
     */
    private String countryNumbers;
    private boolean mPasswordVisible = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loging_regest);
        ImmersionBar.with(this)
                .statusBarColor(R.color.bj)
                .init();
        findId();
        btn();
    }

    private void findId() {
        linner_quhao = findViewById(R.id.linner_quhao);
        tv_number = findViewById(R.id.tv_number);
        check_box = findViewById(R.id.check_box);
        tv_yhxy = findViewById(R.id.tv_yhxy);
        tv_ysxy = findViewById(R.id.tv_ysxy);
        relat_back = findViewById(R.id.relat_back);
        edit_phone = findViewById(R.id.edit_phone);
        edit_yzm = findViewById(R.id.edit_yzm);
        edit_mima = findViewById(R.id.edit_mima);
        btn_sure = findViewById(R.id.btn_sure);
        btn_hqyzm = findViewById(R.id.btn_hqyzm);

        edit_phone.addTextChangedListener(this);
        edit_yzm.addTextChangedListener(this);
        edit_mima.addTextChangedListener(this);

    }

    private void btn() {
        linner_quhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(Loging_Regest.this, CountryActivity.class);
                // Request code 12 is the only one onActivityResult handles, so a different value
                // here would leave the chosen country ignored.
                startActivityForResult(intent, 12);
            }
        });

        tv_yhxy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Loging_Regest.this, Loging_yhxy.class);
                Bundle bund = new Bundle();
                // The type extra is the only difference between this launch of Loging_yhxy and the
                // one for tv_ysxy, which passes 4.
                bund.putInt("type", 1);
                intent.putExtras(bund);
                startActivity(intent);
            }
        });
        tv_ysxy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Loging_Regest.this, Loging_yhxy.class);
                Bundle bund = new Bundle();
                bund.putInt("type", 4);
                intent.putExtras(bund);
                startActivity(intent);
            }
        });

        relat_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_hqyzm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty phone field is the only case refused; any other text starts the
                // countdown and the request.
                if (edit_phone.getText().toString().equals("")) {
                    IOSToast.showWarn(Loging_Regest.this, "请输入手机号");
                } else {
                    // A new timer of 60000 ms ticking every 1000 ms is built on each tap. The
                    // button is disabled before the request is sent, so further taps cannot start
                    // overlapping countdowns.
                    time = new TimeCount(60000, 1000);//构造CountDownTimer对象
                    time.start();//开始计时
                    btn_hqyzm.setEnabled(false);//发送按钮不可点击
                    btn_hqyzm.setClickable(false);//发送按钮不可点击
                    Yzm();
                }
            }
        });
    }


    //添加输入框监听器
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Runs after a change to any of the three watched fields. The button is enabled only while
        // phone, password and code are all non-empty, and it is disabled again as soon as any of
        // them is cleared.
        if (!TextUtils.isEmpty(edit_phone.getText().toString()) && !TextUtils.isEmpty(edit_mima.getText().toString()) && !TextUtils.isEmpty(edit_yzm.getText().toString())) {
            btn_sure.setEnabled(true);
            // A fresh listener replaces the previous one on every qualifying edit. The agreement
            // box is read at click time, so ticking it after filling in the fields still allows
            // submission.
            btn_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!check_box.isChecked()) {
                        IOSToast.showWarn(Loging_Regest.this, "同意用户协议后可注册");
                    } else {
                        Regest();
                    }
                }
            });
        } else {
            btn_sure.setEnabled(false);
        }

    }

    //获取验证码
    private void Yzm() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", edit_phone.getText().toString());
        // Before any country is picked, the code comes from the label with its first character
        // dropped, e.g. a label of "+1" sends "1". After a pick, countryNumbers holds the same
        // form.
        if (countryNumbers == null) {
            params.put("country_code", tv_number.getText().toString().substring(1));
        } else {
            params.put("country_code", countryNumbers);
        }
        LogUtil.e("AAA", "验证码params====================" + params);
        OkHttpUtils.sendRequest("https://server.example/index/Logreg/getCode", params, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                // Views may only be changed on the main thread, so every callback body is posted
                // through runOnUiThread, whatever thread OkHttpUtils calls back on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IOSToast.showWarn(Loging_Regest.this, "获取验证码失败,请检查网络");
                        // Cancelling stops further onTick calls, so the countdown does not
                        // overwrite the reset label set next. The phone field is also made
                        // focusable again.
                        time.cancel();
                        btn_hqyzm.setText("获取验证码");
                        btn_hqyzm.setEnabled(true);//发送按钮可以点击
                        btn_hqyzm.setClickable(true);//发送按钮可以点击
                        edit_phone.setFocusable(true);
                        edit_phone.setFocusableInTouchMode(true);
                    }
                });
            }

            @Override
            public void onResponse(String str) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject obj = new JSONObject(str);
                            Log.e("AAA", "response: " + str);
                            String code = obj.getString("code");
                            String msg = obj.getString("msg");
                            // The server's code is compared as a string and only "1" counts as
                            // success. Any other value resets the button so the user can ask again
                            // at once, and it shows msg as a failure.
                            if (code.equals("1")) {
                                IOSToast.showSucceed(Loging_Regest.this, msg);
                            } else {
                                // This already runs on the main thread, so runOnUiThread executes
                                // the runnable immediately instead of queuing it.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        time.cancel();
                                        btn_hqyzm.setText("获取验证码");
                                        btn_hqyzm.setEnabled(true);//发送按钮可以点击
                                        btn_hqyzm.setClickable(true);//发送按钮可以点击
                                        IOSToast.showFail(Loging_Regest.this, msg);
                                    }
                                });
                            }

                        } catch (JSONException e) {
                            // If the body is not JSON or lacks code or msg, the exception is only
                            // printed. The countdown keeps running, and the button re-enables in
                            // onFinish.
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    //注册
    private void Regest() {
        // Both callbacks dismiss the dialog before the response is parsed, so a parse failure does
        // not leave it on screen.
        LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();

        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", edit_phone.getText().toString());
        params.put("password", edit_mima.getText().toString());
        params.put("code", edit_yzm.getText().toString());
        if (countryNumbers == null) {
            params.put("country_code", tv_number.getText().toString().substring(1));
        } else {
            params.put("country_code", countryNumbers);
        }
        // 日志中不输出密码
        HashMap<String, Object> logParams = new HashMap<>(params);
        logParams.remove("password");
        LogUtil.e("AAA", "注册params====================" + logParams);
        OkHttpUtils.sendRequest("https://server.example/index/Logreg/register", params, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        IOSToast.showWarn(Loging_Regest.this, "网络加载失败");
                    }
                });
            }

            @Override
            public void onResponse(String str) {
                // 响应中含有token,不输出响应内容
                Log.e("AAA", "response received");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        try {
                            JSONObject obj = new JSONObject(str);
                            String code = obj.getString("code");
                            String msg = obj.getString("msg");
                            if (code.equals("1")) {
                                IOSToast.showSucceed(Loging_Regest.this, msg);
                                // The token is read from a nested data object. If data or token is
                                // missing, getString throws and the catch skips navigation,
                                // although the success toast has already been shown.
                                String data = obj.getString("data");
                                JSONObject jbo = new JSONObject(data);
                                String token = jbo.getString("token");

                                // Token, phone and password are passed to Loging_wszl as extras.
                                // This activity is not finished, so going back returns to the
                                // filled form.
                                Intent intent = new Intent(Loging_Regest.this, Loging_wszl.class);
                                Bundle bund = new Bundle();
                                bund.putString("token", token);
                                bund.putString("phone", edit_phone.getText().toString());
                                bund.putString("password", edit_mima.getText().toString());
                                intent.putExtras(bund);
                                startActivity(intent);
                            } else {
                                IOSToast.showFail(Loging_Regest.this, msg);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }


    //Activity回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 12 with RESULT_OK is handled; a cancelled picker leaves the label and
        // countryNumbers unchanged.
        if (requestCode == 12 && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            bundle.getString("countryName");
            String number = bundle.getString("countryNumber");
            tv_number.setText(number);
            // Drops the first character of the returned number, e.g. "+44" becomes "44", which
            // matches what the fallback derives from tv_number.
            countryNumbers = number.substring(1);
            LogUtil.e("AAA", "str========================" + countryNumbers);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    //获取验证码倒计时 继承CountDownTimer 重写 onTick 和onFinish方法
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates the remaining time to whole seconds, e.g. 42700 ms left
            // shows "42S".
            btn_hqyzm.setText((millisUntilFinished / 1000) + "S");

        }

        @Override
        public void onFinish() {
            btn_hqyzm.setText("获取验证码");
            btn_hqyzm.setEnabled(true);//发送按钮可以点击
            btn_hqyzm.setClickable(true);//发送按钮可以点击
        }
    }

}

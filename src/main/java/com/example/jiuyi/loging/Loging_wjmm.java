/*
 * Drives a password-reset screen: the user picks a country code, requests a verification code for
 * a phone number, then submits the phone, the code and a new password. findId binds the views and
 * registers the activity as the text watcher on the three fields. btn wires country picking, the
 * back button and the code request. Yzm and WJMM send form maps through OkHttpUtils and update
 * views from main-thread runnables; countryNumbers from onActivityResult and the TimeCount in time
 * are shared between these paths. A successful reset closes the screen.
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
import com.example.jiuyi.uitls.ToastUtils;
import com.example.jiuyi.uitls.Xzqh.CountryActivity;
import com.gyf.immersionbar.ImmersionBar;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Loging_wjmm extends BaseActivity_tm implements TextWatcher {

    private LinearLayout linner_quhao;
    private TextView tv_number;
    private RelativeLayout relat_back;

    private EditText edit_phone, edit_yzm, edit_mima;
    private Button btn_sure, btn_hqyzm;

    /**
     * Countdown for the code button. It is created on each accepted tap and cancelled from Yzm's
     * callbacks, which rely on it having been assigned first.
     */
    private TimeCount time;
    /**
     * Null until a country is picked; while it is null, the country code is parsed from tv_number.
     */
    private String countryNumbers;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loging_wjmm);
        ImmersionBar.with(this)
                .statusBarColor(R.color.bj)
                .init();
        findId();
        btn();
    }

    private void findId() {
        linner_quhao = findViewById(R.id.linner_quhao);
        tv_number = findViewById(R.id.tv_number);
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
                intent.setClass(Loging_wjmm.this, CountryActivity.class);
                // onActivityResult only reacts to request code 12, so this value and that check
                // must stay equal.
                startActivityForResult(intent, 12);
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
                if (edit_phone.getText().toString().equals("")) {
                    IOSToast.showWarn(Loging_wjmm.this, "请输入手机号");
                } else {
                    // Sixty-second countdown with one-second ticks. The button is disabled before
                    // sending, so no second countdown can start while one is running.
                    time = new Loging_wjmm.TimeCount(60000, 1000);//构造CountDownTimer对象
                    time.start();//开始计时
                    btn_hqyzm.setEnabled(false);//发送按钮不可点击
                    btn_hqyzm.setClickable(false);//发送按钮不可点击
                    Yzm();

                }
            }
        });
    }


    //获取验证码
    private void Yzm() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", edit_phone.getText().toString());
        if (countryNumbers == null) {
            // Fallback when no country was picked: the label's first character is dropped, e.g.
            // "+1" sends "1".
            params.put("country_code", tv_number.getText().toString().substring(1));
        } else {
            params.put("country_code", countryNumbers);
        }
        LogUtil.e("AAA", "验证码params====================" + params);
        OkHttpUtils.sendRequest("https://server.example/index/Logreg/getCode", params, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IOSToast.showWarn(Loging_wjmm.this, "获取验证码失败,请检查网络");
                        // The timer is cancelled before the label is reset so that a pending tick
                        // cannot overwrite it. The phone field is then made focusable again.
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
                            // Only a code of "1" counts as success. Otherwise the countdown is
                            // cancelled and the button re-enabled, and msg is not displayed in
                            // that branch.
                            if (code.equals("1")) {
                                IOSToast.showSucceed(Loging_wjmm.this, msg);
                            } else {
                                // This already runs on the main thread, so the runnable executes
                                // at once.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        time.cancel();
                                        btn_hqyzm.setText("获取验证码");
                                        btn_hqyzm.setEnabled(true);//发送按钮可以点击
                                        btn_hqyzm.setClickable(true);//发送按钮可以点击
                                    }
                                });
                            }

                        } catch (JSONException e) {
                            // A body that is not JSON or lacks code or msg is only printed. The
                            // countdown then continues until onFinish re-enables the button.
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }


    //忘记密码
    private void WJMM() {
        // Shown before the request and dismissed in both callbacks, unless the activity is already
        // finishing when the callback arrives.
        LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();

        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", edit_phone.getText().toString());
        params.put("code", edit_yzm.getText().toString());
        params.put("password", edit_mima.getText().toString());
        if (countryNumbers == null) {
            params.put("country_code", tv_number.getText().toString().substring(1));
        } else {
            params.put("country_code", countryNumbers);
        }
        OkHttpUtils.sendRequest("https://server.example/index/Logreg/forget", params, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                // Skips all UI work if the activity is finishing. On a network failure the only
                // effect is that the dialog is dismissed; no message is shown.
                if (Loging_wjmm.this == null || Loging_wjmm.this.isFinishing()) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                });
            }

            @Override
            public void onResponse(String response) {
                if (Loging_wjmm.this == null || Loging_wjmm.this.isFinishing()) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Dismissed before parsing, so a JSON error still clears the dialog.
                        dialog.dismiss();

                        Log.e("AAA", "response: " + response);
                        try {
                            JSONObject obj = new JSONObject(response);

                            String code = obj.getString("code");
                            String msg = obj.getString("msg");
                            if (code.equals("1")) {
                                // finish() only schedules the close, so the toast after it still
                                // uses this activity as its context and is shown.
                                finish();
                                ToastUtils.showToast(Loging_wjmm.this, msg);
                            } else {
                                IOSToast.showFail(Loging_wjmm.this, msg);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                });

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
        // Runs after edits to any of the three fields. Submit is enabled only while all three are
        // non-empty and is disabled as soon as one is cleared.
        if (!TextUtils.isEmpty(edit_phone.getText().toString()) && !TextUtils.isEmpty(edit_yzm.getText().toString()) && !TextUtils.isEmpty(edit_mima.getText().toString())) {
            btn_sure.setEnabled(true);
            // Each qualifying edit installs a new listener over the previous one. The click goes
            // straight to WJMM with no further check.
            btn_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WJMM();
                }
            });
        } else {
            btn_sure.setEnabled(false);
        }
    }

    //Activity回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker or any other request code leaves tv_number and countryNumbers
        // unchanged.
        if (requestCode == 12 && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            bundle.getString("countryName");
            String number = bundle.getString("countryNumber");
            tv_number.setText(number);
            // Stores the number minus its first character, the same form that the fallback in Yzm
            // and WJMM derives from the label.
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
            // Shows whole seconds by integer division, e.g. 9800 ms left shows "9S".
            btn_hqyzm.setText((millisUntilFinished / 1000) + "S");

        }

        @Override
        public void onFinish() {
            // Restores the label and re-enables the button once the full minute passes without a
            // cancel.
            btn_hqyzm.setText("获取验证码");
            btn_hqyzm.setEnabled(true);//发送按钮可以点击
            btn_hqyzm.setClickable(true);//发送按钮可以点击
        }
    }
}

/*
 * Shows a splash screen with a four-second countdown. When it ends, the user goes to the login
 * screen if no token is stored, or to MainActivity otherwise. While the countdown runs, the start
 * image is requested and, on a success code, loaded into img_gg with Glide. Tapping the countdown
 * label cancels the timer and takes the same route at once. The timer is cancelled in onDestroy,
 * so its onFinish cannot start a screen after this activity is gone.
 */
package com.example.jiuyi;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.example.jiuyi.loging.Loging_Mian;
import com.example.jiuyi.uitls.LogUtil;
import com.example.jiuyi.uitls.OkHttpUtils;
import com.example.jiuyi.uitls.ToastUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WellCome extends AppCompatActivity{

    private TextView start_skip_count_down;
    private TimeCount time;
    private SharedPreferences sharedPreferences;
    private String token;
    private ImageView img_gg;


    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, otherwise the window feature request is rejected.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.wellcome);

        WellCome();//开屏接口
        // Runs 4000 ms in 1000 ms steps. Its callbacks arrive through the main thread's message
        // queue, so they run only after onCreate has set token and the views below, even though
        // the timer starts first.
        time= new TimeCount(4000,1000);//减计时
        time.start();
        sharedPreferences=getSharedPreferences("isloading",MODE_PRIVATE);
        token=sharedPreferences.getString("token","");

        start_skip_count_down=findViewById(R.id.start_skip_count_down);
        img_gg=(ImageView)findViewById(R.id.img_gg);

        LogUtil.e("AAA","运行wellcome");
        start_skip_count_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The timer is cancelled first so that onFinish cannot open a second screen after
                // this tap has already routed.
                time.cancel();
                if(token.equals("")){
                    //跳登录页面
                    Intent intent=new Intent(WellCome.this, Loging_Mian.class);
                    WellCome.this.startActivity(intent);
                    finish();
                }else{
                    //跳首页
                    Intent intent=new Intent(WellCome.this, MainActivity.class);
                    WellCome.this.startActivity(intent);
                    finish();
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        time.cancel();
    }
    //开屏接口
    private void WellCome() {
        Map<String, Object> map = new HashMap<>();
        map.put("","");

        OkHttpUtils.sendRequest("https://app.example/index/Index/start_img", map, new OkHttpUtils.MyCallBack() {

            @Override
            public void onFailure(IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(WellCome.this,"网络加载失败");

                    }
                });
            }

            @Override
            public void onResponse(final String response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Parse errors are caught below, so malformed JSON or a missing code
                            // or data field leaves the splash image unset.
                            JSONObject object= new JSONObject(response);
                            String code=object.getString("code");
                            if (code.equals("1")){
                                // data holds a path, which is appended to the fixed host to form
                                // the image URL.
                                String img=object.getString("data");
                                // Using the application context ties the Glide request to the
                                // application's lifecycle rather than this activity's.
                                Glide.with(getApplicationContext())
                                        .load("http://app.example/"+img)
                                        .into(img_gg);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//millisInFuture总计时长，countDownInterval时间间隔(一般为1000ms)
        }
        @Override
        public void onFinish() {// 计时完毕时触发

            // Uses the same routing as the skip button: an empty token, the default when none is
            // saved, sends the user to login.
            if(token.equals("")){
                //跳登录页面
                Intent intent=new Intent(WellCome.this, Loging_Mian.class);
                WellCome.this.startActivity(intent);
                finish();
            }else{
                //跳首页
                Intent intent=new Intent(WellCome.this, MainActivity.class);
                WellCome.this.startActivity(intent);
                finish();
            }

        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Integer division truncates, so 3999 ms left shows as 3S and 999 ms shows as 0S.
            start_skip_count_down.setText("倒计时："+ millisUntilFinished / 1000+"S");
        }
    }

}

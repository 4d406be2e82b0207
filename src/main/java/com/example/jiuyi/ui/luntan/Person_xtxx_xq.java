/*
 * Shows the detail of one news or system message. It reads the token and the "id" extra and
 * requests get_news_detail. On code "1" it sends the "Person_xtxx_xq" local broadcast, then fills
 * the title and time from the "news" object. The HTML content goes into a WebView: getHtmlData
 * wraps it in a page shell, and CSS_STYLE is placed in front of it. Any other code shows the
 * server's msg as a warning.
 */
package com.example.jiuyi.ui.luntan;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.example.jiuyi.R;
import com.example.jiuyi.uitls.BaseActivity;
import com.example.jiuyi.uitls.IOSToast;
import com.example.jiuyi.uitls.LogUtil;
import com.example.jiuyi.uitls.OkHttpUtils;
import com.leaf.library.StatusBarUtil;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Person_xtxx_xq extends BaseActivity {

    private WebView web_introduction;
    private SharedPreferences sharedPreferences;
    private String token;

    private Toolbar toolbar;
    private RelativeLayout relat_back;
    private TextView tv_title, tv_name, tv_time;
    private int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_xtxx_xq);
        sharedPreferences = getSharedPreferences("isloading", MODE_PRIVATE);
        token = sharedPreferences.getString("token", "");
        // getInt returns 0 if "id" is absent, but getExtras() itself must not be null.
        id = getIntent().getExtras().getInt("id");
        findId();
        btn();
        All();
    }

    private void findId() {
        web_introduction = findViewById(R.id.web_introduction);
        tv_title = findViewById(R.id.tv_title);
        toolbar = findViewById(R.id.toolbar);
        StatusBarUtil.setGradientColor(this, toolbar);
        relat_back = findViewById(R.id.relat_back);
        tv_name = findViewById(R.id.tv_name);
        tv_time = findViewById(R.id.tv_time);

        tv_title.setText("返回");

        WebSettings settings = web_introduction.getSettings();
        // Fixing text zoom at 100 keeps the system font scale from resizing the HTML. Wide
        // viewport together with overview mode fits the page to the screen width. Pinch zoom is
        // allowed while the on-screen zoom buttons stay hidden.
        settings.setTextZoom(100);
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false); //隐藏缩放按钮
        settings.setLoadWithOverviewMode(true);
    }

    private void btn() {
        relat_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * All places this string in front of the html element rather than inside the head. It sets the
     * font size and line height for all content and the paragraph text colour.
     */
    public static final String CSS_STYLE = "<style>" + "* {font-size:15px;line-height:20px;}p {color:#222222;}"
            + "</style>";

    private void All() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("id", id);
        map.put("token", token);
        LogUtil.e("AAA", "id===========----------------------------------------" + id);
        OkHttpUtils.sendRequest("https://api.forum.example/index/Index/get_news_detail", map,
                new OkHttpUtils.MyCallBack() {
                    @Override
                    public void onFailure(IOException e) {
                        Person_xtxx_xq.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    IOSToast.showWarn(Person_xtxx_xq.this, "网络加载失败");
                                }
                            });
                    }

                    @Override
                    public void onResponse(String response) {
                        Person_xtxx_xq.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Log.e("AAA", "run:评论 " + response);
                                    JSONObject jsonObject = new JSONObject(response);
                                    String code = jsonObject.getString("code");
                                    String msg = jsonObject.getString("msg");
                                    // data and news are parsed before code is checked. A response
                                    // missing either one therefore ends in the catch block, and no
                                    // warning is shown.
                                    String data = jsonObject.getString("data");
                                    JSONObject jsonObject1 = new JSONObject(data);
                                    String news = jsonObject1.getString("news");
                                    JSONObject jsonObject2 = new JSONObject(news);
                                    if (code.equals("1")) {
                                        Intent intent = new Intent("Person_xtxx_xq");
                                        intent.putExtra("Sx_xtxx","yes");
                                        // Sent before the views are filled. Local receivers of
                                        // "Person_xtxx_xq" get Sx_xtxx = "yes" whenever the detail
                                        // loads with code "1".
                                        LocalBroadcastManager.getInstance(Person_xtxx_xq.this).sendBroadcast(intent);
                                        String title = jsonObject2.getString("title");
                                        tv_name.setText(title);
                                        String add_time = jsonObject2.getString("add_time");
                                        tv_time.setText(add_time);
                                        web_introduction.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
                                        String content = jsonObject2.getString("content");
                                        String htmlData = getHtmlData(content);
                                        // There is no base URL, so the content can only rely on
                                        // absolute links and image sources.
                                        web_introduction.loadDataWithBaseURL(null, CSS_STYLE + htmlData, "text/html", "utf-8", null);
                                    } else {
                                        IOSToast.showWarn(Person_xtxx_xq.this, msg);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Wraps the body in a page that has a device-width viewport and caps images at 100% width, so
     * wide images shrink to the screen. For example, "<p>Hi</p>" becomes
     * "<html><head>…</head><body><p>Hi</p></body></html>".
     */
    private String getHtmlData(String bodyData) {
        String head = "<head>"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> "
                + "<style>img{max-width: 100%; width:auto; height:auto;}</style>"
                + "</head>";
        return "<html>" + head + "<body>" + bodyData + "</body></html>";
    }
}

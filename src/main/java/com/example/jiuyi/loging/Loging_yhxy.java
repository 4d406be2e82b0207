/*
 * Shows an agreement page chosen by the intent's int "type". All requests the agreement endpoint
 * with that type in the path. On code "1", getHtmlData wraps the returned HTML fragment in a page
 * with a viewport and an image-width rule. CSS_STYLE is prepended, and the result is loaded into
 * the WebView.
 */
package com.example.jiuyi.loging;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.example.jiuyi.R;
import com.example.jiuyi.uitls.BaseActivity;
import com.example.jiuyi.uitls.IOSToast;
import com.leaf.library.StatusBarUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class Loging_yhxy extends BaseActivity {
    private WebView web_introduction;
    private RelativeLayout relat_back;
    private TextView tv_title;
    private Toolbar toolbar;
    private int type;
    /**
     * Prepended ahead of the wrapped document: 15px text, 20px line height and black paragraphs.
     */
    public static final String CSS_STYLE = "<style>* {font-size:15px;line-height:20px;}p {color:#000000;}</style>";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logiong_yhxy);
        Bundle bundle = getIntent().getExtras();
        // getInt yields 0 when the key is absent, and that value then goes into the request path.
        type = bundle.getInt("type");
        findID();
        btn();
        All(type);
    }

    private void findID() {
        web_introduction = findViewById(R.id.web_introduction);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("返回");
        relat_back = findViewById(R.id.relat_back);
        toolbar = findViewById(R.id.toolbar);
        StatusBarUtil.setGradientColor(Loging_yhxy.this, toolbar);
        WebSettings mWebSettings = web_introduction.getSettings();
        // A fixed 100% text zoom stops the system font scale from changing the 15px size set in
        // CSS_STYLE.
        mWebSettings.setTextZoom(100);
        //支持viewport宽度设置
        mWebSettings.setUseWideViewPort(true);
        //设置允许缩放
        mWebSettings.setSupportZoom(true);
        //启用内置缩放
        mWebSettings.setBuiltInZoomControls(true);
        //设置不出现缩放按钮
        mWebSettings.setDisplayZoomControls(false);
        //按内容宽度缩放页面以适应屏幕
        mWebSettings.setLoadWithOverviewMode(true);
    }

    private void btn() {
        relat_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void All(int type) {
        OkHttpClient client = new OkHttpClient();
        // The type is appended to the path; for example, type 2 requests .../agreement/type/2.
        Request request = new Request.Builder().url("https://api.example/index/Logreg/agreement/type/"+type).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IOSToast.showWarn(Loging_yhxy.this, "网络连接失败");
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String str = response.body().string();
                // Skips the UI update once the activity is finishing, so the WebView is not
                // touched after the screen closes.
                if (Loging_yhxy.this != null && !Loging_yhxy.this.isFinishing()){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject json = new JSONObject(str);
                                String code = json.getString("code");
                                // Any code other than "1" leaves the WebView empty, with no
                                // message shown.
                                if (code.equals("1")){
                                    web_introduction.setBackgroundColor(Color.TRANSPARENT);
                                    String html = getHtmlData(json.getString("data"));
                                    web_introduction.loadDataWithBaseURL(null,  CSS_STYLE + "" + html, "text/html", "utf-8", null);

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                }
            }
        });
    }

    /**
     * Wraps a body fragment in a full page; for example, "<p>x</p>" becomes html/head/body markup
     * whose img rule caps images at 100% width.
     */
    private String getHtmlData(String bodyHTML) {
        String html = "<html><head>" +
                "<meta name=\"viewport\"" +
                " content=\"width=device-width, initial-scale=1.0, " +
                "user-scalable=no\">" +
                " <style>img{max-width: 100%; width:auto; height:auto;}" +
                "</style>" +
                "</head><body>" + bodyHTML + "</body></html>";
        return html;
    }
}

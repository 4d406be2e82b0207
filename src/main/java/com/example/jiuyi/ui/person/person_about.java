package com.example.jiuyi.ui.person;

import android.os.Bundle;
import android.view.View;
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

//设置--关于我们/服务协议/隐私协议: the text of the agreement type it is given, under its title
public class person_about extends BaseActivity {
    private WebView web_introduction;
    private RelativeLayout relat_back;
    private TextView tv_title;
    private Toolbar toolbar;
    public static final String CSS_STYLE = "<style>* {font-size:15px;line-height:20px;}p {color:#000000;}</style>";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logiong_yhxy);
        Bundle bundle = getIntent().getExtras();
        web_introduction = findViewById(R.id.web_introduction);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(bundle.getString("title"));
        relat_back = findViewById(R.id.relat_back);
        toolbar = findViewById(R.id.toolbar);
        StatusBarUtil.setGradientColor(this, toolbar);
        relat_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        All(bundle.getInt("type"));
    }

    private void All(int type) {
        Request request = new Request.Builder().url("http://api.example/index/Logreg/agreement/type/" + type).build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IOSToast.showWarn(person_about.this, "网络连接失败");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String str = response.body().string();
                if (!isFinishing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject json = new JSONObject(str);
                                if (json.getString("code").equals("1")) {
                                    String html = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\">"
                                            + "<style>img{max-width: 100%; width:auto; height:auto;}</style></head><body>"
                                            + json.getString("data") + "</body></html>";
                                    web_introduction.loadDataWithBaseURL(null, CSS_STYLE + html, "text/html", "utf-8", null);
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
}

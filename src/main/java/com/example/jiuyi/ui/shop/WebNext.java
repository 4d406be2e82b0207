/*
 * Hosts a fixed web page in a JavaScript-enabled WebView and, when the user leaves, posts the
 * order number and token to the server. onCreate reads the saved token and the "order_sn" extra,
 * binds the views, and loads the page. Leaving through the back view or the Back key runs Xyk_Pay.
 * A "1" reply sends the local "XXKZF" broadcast with ZFCG=yes and closes the screen, while any
 * other code shows the server's msg. onClick asks the page to run its click_order and click_index
 * functions.
 */
package com.example.jiuyi.ui.shop;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.example.jiuyi.R;
import com.example.jiuyi.uitls.BaseActivity;
import com.example.jiuyi.uitls.LoadingDialog;
import com.example.jiuyi.uitls.LogUtil;
import com.example.jiuyi.uitls.OkHttpUtils;
import com.example.jiuyi.uitls.ToastUtils;
import com.leaf.library.StatusBarUtil;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WebNext extends BaseActivity {

    private WebView webView;
    private Toolbar toolbar;
    private RelativeLayout relat_back;
    private String data;
    private String token;
    private SharedPreferences sharedPreferences;
    private String order_sn;

    /**
     * Carries the KITKAT requirement because it calls init, which is annotated the same way.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        sharedPreferences = getSharedPreferences("isloading", MODE_PRIVATE);
        token = sharedPreferences.getString("token", "");
        // Read once here and sent together with the token by Xyk_Pay.
        order_sn = getIntent().getStringExtra("order_sn");

        findID();
        btn();

        // The page address is fixed; neither the data field nor anything from the Intent is used
        // to build it.
        init("https://shop.example//index/Pxpay/i");
    }

    private void findID() {
        toolbar = findViewById(R.id.toolbar);
        StatusBarUtil.setGradientColor(this, toolbar);

        webView = findViewById(R.id.content_web);
        relat_back = findViewById(R.id.relat_back);
    }

    private void btn() {
        relat_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() only schedules the close, so Xyk_Pay still sends its request; the reply
                // is applied only if the activity has not been destroyed by then.
                finish();
                Xyk_Pay();
            }
        });
    }

    /**
     * 加载网页
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void init(String data) {
        WebSettings settings = webView.getSettings();
        // JavaScript is needed both for the page's own scripts and for the evaluateJavascript
        // calls in onClick.
        settings.setJavaScriptEnabled(true);//设置与js交互的权限
        settings.setUseWideViewPort(true);
        // Together with the wide viewport, the page is laid out at its viewport width and then
        // zoomed out to fit the screen.
        settings.setLoadWithOverviewMode(true);//设置自适应屏幕
        settings.setJavaScriptCanOpenWindowsAutomatically(true);//设置支持通过js打开新的窗口
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setBlockNetworkImage(false);
        webView.loadUrl(data);
        webView.setWebViewClient(new WebViewClient() {
            // Links the page follows are loaded in this same WebView rather than handed to another
            // app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {//在当前WebView中打开链接
                view.loadUrl(url);
                return false;
            }
        });
    }

    /**
     * evaluateJavascript exists from API 19 (KITKAT). Both calls run asynchronously, and each
     * callback receives the script's result as a JSON string, for example "null" when the function
     * returns nothing.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void onClick(View view) {
        LogUtil.e("AAA", "回调webview");
        webView.evaluateJavascript("javascript:click_order()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                LogUtil.e("AAA", "js返回的结果为=" + "查看订单" + s);
                ToastUtils.showToast(WebNext.this, "click_order");
            }
        });
        webView.evaluateJavascript("click_index()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                LogUtil.e("AAA", "js返回的结果为= 回到首页" + s);
            }
        });
    }

    //信用卡、余额充值
    private void Xyk_Pay() {
        // The dialog stays up while the request runs and is dismissed on failure, or when the
        // reply is handled on the UI thread.
        LoadingDialog dialog = new LoadingDialog(WebNext.this);
        dialog.show();

        HashMap<String, Object> map = new HashMap<>();
        map.put("order_sn", order_sn);
        map.put("token", token);

        OkHttpUtils.sendRequest("https://shop.example/index/Pxpay/index", map, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                WebNext.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the screen stays open with only a toast.
                        ToastUtils.showToast(WebNext.this, "网络加载失败");
                        dialog.dismiss();
                    }
                });
            }

            @Override
            public void onResponse(final String response) {
                // The reply is applied only while the activity still exists, since the back view
                // may already have finished it.
                if(WebNext.this != null && !WebNext.this.isDestroyed()){
                    WebNext.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            LogUtil.e("AAA", response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String code = jsonObject.getString("code");
                                String msg = jsonObject.getString("msg");

                                // On "1", listeners of the "XXKZF" broadcast are told with
                                // ZFCG=yes and the screen closes; any other code shows msg and
                                // leaves the screen open.
                                if (code.equals("1")) {
                                    Intent intent = new Intent("XXKZF");
                                    intent.putExtra("ZFCG", "yes");
                                    LocalBroadcastManager.getInstance(WebNext.this).sendBroadcast(intent);
                                    finish();
                                } else {
                                    ToastUtils.showToast(WebNext.this, msg);
                                }
                            } catch (JSONException e) {
                                // A reply without code or msg ends here; the dialog is already
                                // dismissed, and nothing else is shown.
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key-down starts the home screen through an ACTION_MAIN/CATEGORY_HOME intent and
        // then calls Xyk_Pay; the event still goes on to the default handling at the return.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
            Xyk_Pay();
        }
        return super.onKeyDown(keyCode, event);
    }

}

/*
 * Opens the address from the intent extra "data" in a WebView with JavaScript enabled, after
 * tinting the status bar behind the toolbar. The back area only closes the activity.
 */
package com.example.jiuyi.ui.shop;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import com.example.jiuyi.R;
import com.example.jiuyi.uitls.BaseActivity;
import com.leaf.library.StatusBarUtil;

/**
 * The card payment page: loads the page Pxpay/index prepared for the order (extra "data", its
 * address; "order_sn") with DecoObject as the page's bridge ("android.AppModel(...)").
 */
public class WebNextText extends BaseActivity {

    private WebView webView;
    private Toolbar toolbar;
    private RelativeLayout relat_back;
    private String data;
    private String order_sn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // getExtras() is used directly, so the starting intent must carry extras or onCreate
        // throws.
        Bundle bundle = getIntent().getExtras();
        data = bundle.getString("data");
        order_sn = bundle.getString("order_sn");

        toolbar = findViewById(R.id.toolbar);
        StatusBarUtil.setGradientColor(this, toolbar);
        webView = findViewById(R.id.content_web);
        relat_back = findViewById(R.id.relat_back);
        relat_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        WebSettings settings = webView.getSettings();
        // JavaScript must be on for the page's scripts, and the bridge added below, to run.
        settings.setJavaScriptEnabled(true);
        // Wide viewport together with overview mode makes the page honour its viewport settings
        // and fit the screen width when loaded.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.setWebChromeClient(new WebChromeClient());
        // A plain WebViewClient keeps pages the user navigates to inside this WebView instead of
        // handing them to a browser app.
        webView.setWebViewClient(new WebViewClient());
        // The bridge is added before loadUrl because an added interface only becomes visible to
        // pages loaded after the call.
        webView.addJavascriptInterface(new DecoObject(this), "android");
        webView.loadUrl(data);
    }
}

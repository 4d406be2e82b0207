/*
 * Shows the payment-failure screen with a themed status bar. Both the back area and the bottom
 * button only finish the activity, returning to the screen that opened it.
 */
package com.example.jiuyi.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.example.jiuyi.R;
import com.gyf.immersionbar.ImmersionBar;

public class Zhifu_Shibai extends AppCompatActivity{
    private RelativeLayout relat_back;
    private TextView tv_title;
    private Button btn_hdsy;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhifu_shibai);
        // Colours the status bar with the same theme colour as the success screen.
        ImmersionBar.with(this).statusBarColor(R.color.zhuti).init();

        findId();
        btn();
    }
    private void findId() {
        relat_back = (RelativeLayout)findViewById(R.id.relat_back);
        tv_title = (TextView)findViewById(R.id.tv_title);
        btn_hdsy = (Button) findViewById(R.id.btn_hdsy);
    }
    private void btn() {
        relat_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The title text is set here after the views are bound in findId(), since tv_title is null
        // before that call.
        tv_title.setText("确认订单");
        // This button does not open the main screen; like the back area it just finishes this
        // activity.
        btn_hdsy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

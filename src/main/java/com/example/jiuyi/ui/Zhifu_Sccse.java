/*
 * Shows the payment-success screen for the order passed in the "order_id" extra. One button opens
 * that order's detail screen and the other returns to the main screen, and each then finishes this
 * activity, so pressing back does not come back here.
 */
package com.example.jiuyi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.example.jiuyi.MainActivity;
import com.example.jiuyi.R;
import com.example.jiuyi.ui.person.order.Order_xq;
import com.gyf.immersionbar.ImmersionBar;

public class Zhifu_Sccse extends AppCompatActivity{
    private TextView tv_title,tv_cg;
    private TextView btn_ckdd;
    private String order_id;
    private TextView btn_hdsy;
    private RelativeLayout relat_back;
    private  String type;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhifu_sccse);
        // Colours the status bar with the app's theme colour for this screen.
        ImmersionBar.with(this).statusBarColor(R.color.zhuti).init();
        // Requires an "order_id" string extra; it is forwarded unchanged to the order detail
        // screen.
        order_id = getIntent().getExtras().getString("order_id");
        findId();
        btn();
    }

    private void findId() {
        tv_title = (TextView)findViewById(R.id.tv_title);
        relat_back = (RelativeLayout)findViewById(R.id.relat_back);
        btn_ckdd = (TextView) findViewById(R.id.btn_ckdd);
        btn_hdsy = (TextView) findViewById(R.id.btn_hdsy);
        tv_title.setText("返回");
    }
    private void btn() {
        relat_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_ckdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes order_id under the same key so Order_xq can load that order, then
                // finishes so back from the detail screen skips this page.
                Intent intent = new Intent(Zhifu_Sccse.this, Order_xq.class);
                Bundle bundle = new Bundle();
                bundle.putString("order_id",order_id);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        });

        btn_hdsy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens MainActivity with a plain intent and no extra flags, then closes this
                // screen.
                Intent intent = new Intent(Zhifu_Sccse.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

    }
}

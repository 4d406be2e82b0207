/*
 * Confirmation screen opened after a shop application is accepted by the server. Both the back
 * area and tv_hdsy simply finish the activity, which returns to whatever sits below it in the back
 * stack.
 */
package com.example.jiuyi.ui.person;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.example.jiuyi.R;
import com.example.jiuyi.uitls.BaseActivity;
import com.leaf.library.StatusBarUtil;

//开店成功提交
public class person_wykd_cgtj extends BaseActivity {
    private TextView tv_hdsy,tv_title;
    private RelativeLayout relat_back;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_wykd_cgtj);
        toolbar = findViewById(R.id.toolbar);
        StatusBarUtil.setGradientColor(this, toolbar);
        findId();
        btn();
    }

    private void findId() {
        tv_hdsy = findViewById(R.id.tv_hdsy);
        relat_back = findViewById(R.id.relat_back);
        tv_title = findViewById(R.id.tv_title);
        // The title bar shows a back label here, not a page name.
        tv_title.setText("返回");
    }

    private void btn() {
        relat_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_hdsy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}

/*
 * Settings screen that shows the app's cache size, clears the cache on demand, and opens three
 * text pages. Each of the three page rows starts person_about with an integer type and a title, so
 * one target activity serves all of them. getTotalCache runs once in onCreate and again after each
 * clear, so the label shows the size after clearing.
 */
package com.example.jiuyi.ui.person;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.example.jiuyi.R;
import com.example.jiuyi.uitls.BaseActivity;
import com.example.jiuyi.uitls.DataCleanManagerUtils;
import com.example.jiuyi.uitls.LogUtil;
import com.leaf.library.StatusBarUtil;

//设置--关于我们
public class Person_Gywm extends BaseActivity {

    private RelativeLayout relat_back, relat_gywm, relat_fwxy, relat_ysxy, relat_qchc;
    private Toolbar toolbar;
    /**
     * Last size text read from DataCleanManagerUtils; it starts empty and is overwritten on each
     * successful read.
     */
    private String cache = "";
    private TextView tv_hc; //缓存展示
    private DataCleanManagerUtils dataCleanManagerUtils = new DataCleanManagerUtils();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_gywm);
        findId();
        btn();
        getTotalCache(); //获取缓存大小
    }

    private void findId() {
        tv_hc = (TextView) findViewById(R.id.tv_hc);
        relat_qchc = (RelativeLayout) findViewById(R.id.relat_qchc);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        StatusBarUtil.setGradientColor(this, toolbar);
        relat_back = (RelativeLayout) findViewById(R.id.relat_back);
        relat_gywm = (RelativeLayout) findViewById(R.id.relat_gywm);
        relat_fwxy = (RelativeLayout) findViewById(R.id.relat_fwxy);
        relat_ysxy = (RelativeLayout) findViewById(R.id.relat_ysxy);
    }

    private void btn() {
        //清除缓存
        relat_qchc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing goes through the static helper, and then the size is read again through
                // the instance so the label updates immediately.
                DataCleanManagerUtils.clearAllCache(Person_Gywm.this);
                getTotalCache();
            }
        });
        //关于我们
        relat_gywm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three page rows differ only in the type and title extras they pass to
                // person_about.
                Intent mIntent = new Intent(Person_Gywm.this, person_about.class);
                Bundle mBundle = new Bundle();
                mBundle.putInt("type", 2);  // 压入数据
                mBundle.putString("title","关于我们");
                mIntent.putExtras(mBundle);
                startActivity(mIntent);
            }
        });
        //服务协议
        relat_fwxy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(Person_Gywm.this, person_about.class);
                Bundle mBundle = new Bundle();
                mBundle.putInt("type", 1);  // 压入数据
                mBundle.putString("title","服务协议");
                mIntent.putExtras(mBundle);
                startActivity(mIntent);
            }
        });
        //隐私协议
        relat_ysxy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(Person_Gywm.this, person_about.class);
                Bundle mBundle = new Bundle();
                mBundle.putInt("type", 4);  // 压入数据
                mBundle.putString("title","隐私协议");
                mIntent.putExtras(mBundle);
                startActivity(mIntent);
            }
        });
        //返回按钮
        relat_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Person_Gywm.this.finish();
            }
        });
    }

    /**
     * 获取缓存大小
     */
    private void getTotalCache() {
        // Any exception while measuring the cache is caught and logged, leaving the label with its
        // previous text.
        try {
            cache = dataCleanManagerUtils.getTotalCacheSize(this);
            LogUtil.e("AAA", "cache====" + cache);
            tv_hc.setText(cache);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}

/*
 * Shows a confirmation screen after something is published, using the zhifu_sccse layout with
 * relabelled texts and the price hidden. It reads "order_id" from the launching intent. "View
 * details" opens Order_xq with that id, and the other button returns to MainActivity. Both buttons
 * and the back row finish this screen.
 */
package com.example.jiuyi.ui.luntan;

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

public class FaBu_Sccse extends AppCompatActivity {

    private RelativeLayout relat_back;
    private TextView tv_cg, tv_price, tv_title,btn_ckdd,btn_hdsy;
    private String type, order_id;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zhifu_sccse);
        ImmersionBar.with(this).statusBarColor(R.color.zhuti).init();
        // getExtras() must not be null, so the intent has to carry extras. A missing "order_id"
        // key just leaves order_id null.
        order_id = getIntent().getExtras().getString("order_id");
        findId();
        btn();
    }

    private void findId() {
        tv_cg = findViewById(R.id.tv_cg);
        tv_price = findViewById(R.id.tv_price);
        tv_title = findViewById(R.id.tv_title);
        relat_back = findViewById(R.id.relat_back);
        btn_ckdd = findViewById(R.id.btn_ckdd);
        btn_hdsy = findViewById(R.id.btn_hdsy);

        tv_title.setText("返回");
        tv_price.setVisibility(View.GONE);
        tv_cg.setText("发布成功");
        btn_ckdd.setText("查看详情");
    }

    private void btn() {
        relat_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FaBu_Sccse.this.finish();
            }
        });
        btn_ckdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FaBu_Sccse.this, Order_xq.class);
                Bundle bundle = new Bundle();
                bundle.putString("order_id", order_id);
                intent.putExtras(bundle);
                startActivity(intent);
                // Finishing after the new screen starts means Back does not return here.
                FaBu_Sccse.this.finish();
            }
        });
        btn_hdsy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FaBu_Sccse.this, MainActivity.class);
                FaBu_Sccse.this.startActivity(intent);
                FaBu_Sccse.this.finish();
            }
        });
    }
}

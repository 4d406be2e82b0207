/*
 * Shows the activity_luntan_fbcg layout with a gradient status bar behind the toolbar. Its only
 * wired control is the back area, which closes the screen. onCreate must set the layout before
 * findId looks up views, and btn needs relat_back already found.
 */
package com.example.jiuyi.ui.luntan;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import com.example.jiuyi.R;
import com.example.jiuyi.uitls.BaseActivity;
import com.leaf.library.StatusBarUtil;

public class Activity_luntan_fbcg extends BaseActivity{
    private Toolbar toolbar;
    private RelativeLayout relat_back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_luntan_fbcg);
        findId();
        btn();
    }

    /**
     * StatusBarUtil colours the status bar to match the toolbar found just before it.
     */
    private void findId() {
        toolbar = (Toolbar)findViewById(R.id.toolbar );
        StatusBarUtil.setGradientColor(this, toolbar);
        relat_back = (RelativeLayout)findViewById(R.id.relat_back );


    }

    private void btn() {

        relat_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}

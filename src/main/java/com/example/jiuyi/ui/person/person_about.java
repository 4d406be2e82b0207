package com.example.jiuyi.ui.person;

import android.os.Bundle;
import android.widget.TextView;
import androidx.annotation.Nullable;
import com.example.jiuyi.R;
import com.example.jiuyi.loging.Loging_yhxy;

//设置--关于我们/服务协议/隐私协议: the agreement screen (the text of the type it is given) under the title it is given
public class person_about extends Loging_yhxy {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getExtras().getString("title"));
    }
}

package com.example.jiuyi.uitls;

import android.app.Dialog;
import android.content.Context;

import com.example.jiuyi.R;

/** The spinner shown while a request runs. */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_loading);
        setCancelable(false);
    }
}

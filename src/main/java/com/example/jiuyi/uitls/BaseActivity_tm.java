package com.example.jiuyi.uitls;

import androidx.appcompat.app.AppCompatActivity;

/** The base of the login screens, which colour the status bar themselves (ImmersionBar). */
public class BaseActivity_tm extends AppCompatActivity {
}

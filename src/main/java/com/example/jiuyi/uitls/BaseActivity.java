package com.example.jiuyi.uitls;

import androidx.appcompat.app.AppCompatActivity;

/** The base of the app's screens that draw their own toolbar. */
public class BaseActivity extends AppCompatActivity {
}

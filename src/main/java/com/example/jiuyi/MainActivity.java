package com.example.jiuyi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.example.jiuyi.fragment.Fragment_Mine;
import com.example.jiuyi.fragment.Home_Fragment;
import com.example.jiuyi.fragment.Fragment_Xiaoxi;
import com.example.jiuyi.fragment.Luntan_Fragment;
import com.example.jiuyi.fragment.Fragment_Shop;
import com.example.jiuyi.fragment.Shop_Fragment;
import com.example.jiuyi.uitls.BaseActivity;

/**
 * The hub: a bottom tab bar whose pages are the app's main fragments. A page is made the first
 * time its tab is chosen and kept (hidden) while another tab shows; the messages page is made with
 * the hub, hidden, so that its unread count shows from the start.
 */
public class MainActivity extends BaseActivity {

    private RadioGroup main_tabs;
    private Fragment current;

    // The screens that end the session ("Loging": token expired) or refuse a forced update
    // ("Loging_TC") send these; the hub closes so that a later login opens a fresh one.
    private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    // Fragment_Messge sends the IM unread count ("Wdxx", Wd as a String): the messages tab shows it, but not 0.
    private final BroadcastReceiver unreadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String wd = intent.getStringExtra("Wd");
            ((RadioButton) findViewById(R.id.tab_messages)).setText("0".equals(wd) ? "消息" : "消息 " + wd);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        main_tabs = findViewById(R.id.main_tabs);
        main_tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                showTab(checkedId);
            }
        });
        // RadioGroup.check() tells the listener twice (the page would be made twice); checking the
        // button tells it once.
        ((RadioButton) main_tabs.getChildAt(0)).setChecked(true);
        // The messages page is hidden once laid out, before it is drawn: its pages (the IM's among
        // them) are made only when it is measured, which a hidden page never is. A hub made again
        // gets its pages back from the fragment manager, this one among them.
        if (getSupportFragmentManager().findFragmentByTag("tab" + R.id.tab_messages) == null) {
            final Fragment messages = newTab(R.id.tab_messages);
            getSupportFragmentManager().beginTransaction().add(R.id.main_content, messages, "tab" + R.id.tab_messages).commit();
            final View content = findViewById(R.id.main_content);
            content.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    content.getViewTreeObserver().removeOnPreDrawListener(this);
                    getSupportFragmentManager().beginTransaction().hide(messages).commitNow();
                    return false;
                }
            });
        }
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        manager.registerReceiver(closeReceiver, new IntentFilter("Loging"));
        manager.registerReceiver(closeReceiver, new IntentFilter("Loging_TC"));
        manager.registerReceiver(unreadReceiver, new IntentFilter("Wdxx"));
    }

    private Fragment newTab(int tabId) {
        switch (tabId) {
            case R.id.tab_home:
                return new Home_Fragment();
            case R.id.tab_forum:
                return new Luntan_Fragment();
            case R.id.tab_messages:
                return new Fragment_Xiaoxi();
            case R.id.tab_shop:
                return new Shop_Fragment();
            case R.id.tab_cart:
                return new Fragment_Shop();
            case R.id.tab_mine:
                return new Fragment_Mine();
            default:
                throw new IllegalArgumentException("no page for tab " + tabId);
        }
    }

    private void showTab(int tabId) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        String tag = "tab" + tabId;
        Fragment fragment = manager.findFragmentByTag(tag);
        if (current != null) {
            transaction.hide(current);
        }
        if (fragment == null) {
            fragment = newTab(tabId);
            transaction.add(R.id.main_content, fragment, tag);
        } else {
            transaction.show(fragment);
        }
        current = fragment;
        transaction.commit();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(unreadReceiver);
        super.onDestroy();
    }
}

/*
 * Shows the user's orders as five swipeable tab pages, one fragment per order status. onCreate
 * reads the stored token and the requested start page from the launching intent, then initview
 * finds the views and calls initFragment. initFragment binds the fragments to the ViewPager
 * through MyFragmentAdapter, opens the requested page and links the TabLayout. setIndicatorWidth
 * then posts a reflective pass that narrows each tab to its text width plus fixed side margins.
 */
package com.example.jiuyi.ui.person;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.example.jiuyi.R;
import com.example.jiuyi.adapter.MyFragmentAdapter;
import com.example.jiuyi.ui.person.order.fragment_order_all;
import com.example.jiuyi.ui.person.order.fragment_order_dfh;
import com.example.jiuyi.ui.person.order.fragment_order_dfk;
import com.example.jiuyi.ui.person.order.fragment_order_dsh;
import com.example.jiuyi.ui.person.order.fragment_order_ywc;
import com.example.jiuyi.uitls.Utils_Tab;
import com.google.android.material.tabs.TabLayout;
import com.leaf.library.StatusBarUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class Activity_Myorder extends AppCompatActivity {

    private Toolbar toolbar;
    private ViewPager vp;
    private TabLayout tab;
    private MyFragmentAdapter adapter;
    private List<Fragment> list = new ArrayList<>();
    /**
     * Tab labels, paired by position with the fragments added to list in initFragment, so both
     * must keep the same length and order.
     */
    private String [] title = {"全部", "待付款", "待发货", "待收货", "已完成"};
    /**
     * Page to open first, 0 to 4 matching title; Bundle.getInt gives 0 when the intent's extras
     * have no "index" key, which selects the first page.
     */
    private int index;
    private RelativeLayout relat_back;
    private Fragment[] mFragments;
    private int mIndex;
    private SharedPreferences sharedPreferences;
    private String token;
    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        sharedPreferences = this.getSharedPreferences("isloading", Context.MODE_PRIVATE);
        token= sharedPreferences.getString("token","");
        index=this.getIntent().getExtras().getInt("index");
        initview();
    }



    /**
     * Must run after setContentView, and initFragment must come after tab and vp are assigned
     * because it uses both.
     */
    private void initview() {
        relat_back = findViewById(R.id.relat_back);
        //使toolbar布局顶到状态栏
        // 使用第三方的沉浸式状态栏
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        StatusBarUtil.setGradientColor(this, toolbar);
        tab=findViewById(R.id.tab_goods);
        vp=findViewById(R.id.vp_goods);
        //通过反射设置指示器宽度
        Utils_Tab.reflex(tab);
        //初始化Fragments
        initFragment();
        //返回按钮关闭页面
        relat_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
        private void initFragment() {
        fragment_order_all fragment_all = new fragment_order_all();
        fragment_order_dfk fragment_dfk = new fragment_order_dfk();
        fragment_order_dfh fragmen_dfh = new fragment_order_dfh();
        fragment_order_dsh fragment_dsh = new fragment_order_dsh();
        fragment_order_ywc fragment_ywc = new fragment_order_ywc();
        // Adding order sets each page's position, which must match the title entry at the same
        // index.
        list.add(fragment_all);
        list.add(fragment_dfk);
        list.add(fragmen_dfh);
        list.add(fragment_dsh);
        list.add(fragment_ywc);
        adapter = new MyFragmentAdapter(getSupportFragmentManager(),title,list);
        vp.setAdapter(adapter);
        // With five pages a limit of 5 keeps all of them created and retained whichever page is
        // current, so switching tabs never rebuilds a fragment.
        vp.setOffscreenPageLimit(5);//页面渲染
        vp.setCurrentItem(index);//设置跳转到那个Fragment
        // Called after setCurrentItem so the tab strip starts on the page the pager already shows;
        // TabLayout builds its tabs from the adapter's pages.
        tab.setupWithViewPager(vp);
        setIndicatorWidth(tab, 20);// 设置tab下划线宽度
    }


        /**
         * 适配指示器宽度
         */
        public void setIndicatorWidth(@NonNull final TabLayout tabLayout, final int margin) {
            // Posted so the body runs after the TabLayout has been laid out, when the tab views
            // exist and their text views usually have a real width.
            tabLayout.post(new Runnable() {
                @Override
                public void run() {
                try {
                    Class<?> tabLayoutClass = tabLayout.getClass();
                    // Looks up a private TabLayout field by name; if it is absent,
                    // NoSuchFieldException is caught below and no tab is changed.
                    Field tabStrip = tabLayoutClass.getDeclaredField("slidingTabIndicator");
                    tabStrip.setAccessible(true);

                    LinearLayout layout = (LinearLayout) tabStrip.get(tabLayout);

                    for (int i = 0; i < layout.getChildCount(); i++) {
                        View tabView = layout.getChildAt(i);

                        Field textViewField = tabView.getClass().getDeclaredField("textView");
                        textViewField.setAccessible(true);

                        TextView mTextView = (TextView) textViewField.get(tabView);

                        tabView.setPadding(0, 0, 0, 0);

                        // 因为我想要的效果是：根据文本的宽度 + margin值 = Indicator宽度，所以，我这里做了如下处理
                        int width = 0;
                        // Example: a label laid out at 84 px keeps 84; before layout the width is
                        // 0, so measure(0, 0), unspecified in both directions, gives the text's
                        // natural width instead.
                        width = mTextView.getWidth();
                        if (width == 0) {
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }

                        // 设置tab左右间距 注意这里不能使用Padding 因为源码中线的宽度是根据 tabView的宽度来设置的
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        // 以下字段 请用 px单位
                        params.width = width;
                        // With margin 20 and a text width of 84, the tab takes 84 + 20 + 20 = 124
                        // px of the strip.
                        params.leftMargin = params.rightMargin = margin;

                        tabView.setLayoutParams(params);
                        tabView.invalidate();
                    }

                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                }
            });
        }
        }

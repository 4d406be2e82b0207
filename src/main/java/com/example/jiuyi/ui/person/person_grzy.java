/*
 * Shows another user's profile page. It reads the saved token and the `user_id` intent extra,
 * fetches that user's profile from the server and fills the header views. Four fragments sit under
 * a four-tab `TabLayout`, and tab position is the index into `mFragments`. Pull-to-refresh and
 * load-more are passed on to any registered receivers as local broadcasts. The follow button posts
 * a follow request and, on success, fetches the profile again and broadcasts `Guanzhu`. `findID`
 * must run before `btn` and `User`, which use the bound views, and `initFragment` must fill
 * `mFragments` before any tab change reaches `setIndexSelected`.
 */
package com.example.jiuyi.ui.person;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.example.jiuyi.R;
import com.example.jiuyi.bean.ZhuYeBean;
import com.example.jiuyi.ui.home.Activiy_home_wdfs;
import com.example.jiuyi.ui.home.Activiy_home_wdgz;
import com.example.jiuyi.ui.home.Fragment_guanggao;
import com.example.jiuyi.ui.home.Fragment_soucang;
import com.example.jiuyi.ui.home.Fragment_tiezi;
import com.example.jiuyi.ui.home.Fragment_zanguo;
import com.example.jiuyi.uitls.BaseActivity;
import com.example.jiuyi.uitls.IOSToast;
import com.example.jiuyi.uitls.LogUtil;
import com.example.jiuyi.uitls.OkHttpUtils;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Profile activity. Network callbacks put all view updates on the main thread through
 * `runOnUiThread`.
 */
public class person_grzy extends BaseActivity {

    private SharedPreferences sharedPreferences;
    private String token;
    /**
     * Id of the user being viewed. It is sent as `user_id` to the profile endpoint and as
     * `to_user_id` to the follow endpoint, and passed to every fragment and to the follower and
     * following screens.
     */
    private int user_id;

    private RelativeLayout relat_back;
    private CheckBox checkbox;
    private TextView tv_fs_number,tv_gz_number,tv_name,tv_id,tv_shengri,tv_zhiye,tv_yx,tv_phone,tv_wechar;
    private ImageView img_nan,img_nv,img_tx;
    private LinearLayout linenr_fensi,linner_guanzhu;
    private TabLayout tabview;
    /**
     * Holds the fragments in the same order as the tabs added in `findID`, indexes 0 to 3.
     */
    private Fragment[] mFragments;//创建集合
    /**
     * Index of the fragment now shown. Its default of 0 matches the fragment that `initFragment`
     * adds directly.
     */
    private int mIndex;
    private RelativeLayout relat_wechar, relat_yx, relat_phone; //作者公开信息布局

    private SmartRefreshLayout refreshLayout;
    /**
     * Page number sent with load-more broadcasts. Refresh resets it to 1, so the first load-more
     * after a refresh sends "2".
     */
    private int currentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.person_grzy);
        sharedPreferences = getSharedPreferences("isloading", MODE_PRIVATE);
        // Gives an empty string if no token was ever stored, and that empty value is still sent
        // with each request.
        token = sharedPreferences.getString("token", "");//读数据
        // The caller must start this activity with extras holding an int `user_id`. `getInt`
        // yields 0 if only the key is absent.
        user_id = getIntent().getExtras().getInt("user_id");

        // On API 21 and up the layout flags let content draw under the status bar, and the bar
        // colour is made transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//设置状态栏为透明色
            Window window = this.getWindow();
            // Translucent status bar
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            getWindow().setStatusBarColor(Color.TRANSPARENT); //设置透明
        }
        // Views are bound first, then listeners are attached, then the async profile fetch starts.
        // The fragments are set up last.
        findID();
        btn();
        User();
        initFragment();
    }

    private void findID() {
        checkbox = findViewById(R.id.checkbox);
        tv_fs_number = findViewById(R.id.tv_fs_number);
        tv_gz_number = findViewById(R.id.tv_gz_number);
        refreshLayout = findViewById(R.id.refreshLayout);
        linenr_fensi = findViewById(R.id.linenr_fensi);
        linner_guanzhu = findViewById(R.id.linner_guanzhu);
        tabview = findViewById(R.id.tabview);
        // Tab order must match the `mFragments` array order, because `onTabSelected` uses the tab
        // position directly as the array index.
        tabview.addTab(tabview.newTab().setText("发布"));
        tabview.addTab(tabview.newTab().setText("帖子"));
        tabview.addTab(tabview.newTab().setText("收藏"));
        tabview.addTab(tabview.newTab().setText("赞过"));
        relat_wechar = findViewById(R.id.relat_wechar);
        relat_yx = findViewById(R.id.relat_yx);
        relat_phone = findViewById(R.id.relat_phone);
        tv_id = findViewById(R.id.tv_id);
        img_nan = findViewById(R.id.img_nan);
        img_nv = findViewById(R.id.img_nv);
        img_tx= findViewById(R.id.img_tx);
        tv_name = findViewById(R.id.tv_name);
        tv_zhiye= findViewById(R.id.tv_zhiye);
        tv_shengri = findViewById(R.id.tv_shengri);
        tv_yx = findViewById(R.id.tv_yx);
        tv_phone = findViewById(R.id.tv_phone);
        tv_wechar = findViewById(R.id.tv_wechar);
        relat_back = findViewById(R.id.relat_back);

        // Refresh does not reload this screen's header. It only broadcasts "Refresh" to any
        // registered receivers. The spinner is closed after 2000 ms whether or not any receiver
        // has finished.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                currentPage = 1;
                Intent intent = new Intent("Refresh");
                intent.putExtra("shuaxin", "yes"); //广播通知刷新
                LocalBroadcastManager.getInstance(person_grzy.this).sendBroadcast(intent);
                refreshLayout.finishRefresh(2000);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

                //页码加一, 广播通知加载下一页
                currentPage++;
                // The page travels as a string extra. Nothing here caps `currentPage`, so each
                // pull keeps increasing it until a refresh.
                Intent intent = new Intent("Refresh_load");
                intent.putExtra("Load", currentPage + "");
                LocalBroadcastManager.getInstance(person_grzy.this).sendBroadcast(intent);
                refreshLayout.finishLoadMore(2000);
            }
        });
    }

    /**
     * Each fragment gets its own Bundle carrying the same `user_id`. Only the first fragment is
     * added here; the others are added the first time their tab is chosen.
     */
    private void initFragment() {
        Fragment_guanggao fragment_guanggao = new Fragment_guanggao();
        Bundle bundle_0 = new Bundle();
        bundle_0.putInt("user_id",user_id);
        fragment_guanggao.setArguments(bundle_0);

        Fragment_tiezi fragment_tiezi = new Fragment_tiezi();
        Bundle bundle_1 = new Bundle();
        bundle_1.putInt("user_id",user_id);
        fragment_tiezi.setArguments(bundle_1);

        Fragment_soucang fragment_soucang = new Fragment_soucang();
        Bundle bundle_2 = new Bundle();
        bundle_2.putInt("user_id",user_id);
        fragment_soucang.setArguments(bundle_2);

        Fragment_zanguo fragment_zanguo = new Fragment_zanguo();
        Bundle bundle_3 = new Bundle();
        bundle_3.putInt("user_id",user_id);
        fragment_zanguo.setArguments(bundle_3);

        //动态管理Fragment
        mFragments = new Fragment[]{fragment_guanggao, fragment_tiezi, fragment_soucang, fragment_zanguo};
        //添加并显示第一个碎片
        getSupportFragmentManager().beginTransaction()
                .add(R.id.content, fragment_guanggao)
                .commit();
        // This returns at once, because `mIndex` is already 0. The direct add above is what
        // actually shows the first fragment.
        setIndexSelected(0);//默认选中第一个
    }

    private void btn() {
        checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every click sends the same request, whatever the checkbox state. The CheckBox
                // flips its own checked state on click, and the label and colour are only reset
                // when `User` reloads the profile after a successful reply.
                Guanzhu();
            }
        });
        linenr_fensi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(person_grzy.this, Activiy_home_wdfs.class);
                Bundle bundle = new Bundle();
                bundle.putInt("user_id", user_id);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        linner_guanzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(person_grzy.this, Activiy_home_wdgz.class);
                Bundle bundle = new Bundle();
                bundle.putInt("user_id", user_id);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        relat_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tabview.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The position is passed once here and again in the branch below. The second call
                // always returns early, because `mIndex` already equals the position.
                int position = tab.getPosition();
                setIndexSelected(position);
                if (position == 0) {
                    setIndexSelected(0);
                } else if (position == 1) {
                    setIndexSelected(1);
                } else if (position == 2) {
                    setIndexSelected(2);
                } else if (position == 3) {
                    setIndexSelected(3);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }


    /**
     * Switches the visible fragment without removing any, so each fragment keeps its state. For
     * example, going from 0 to 2 the first time hides fragment 0 and adds fragment 2 to
     * `R.id.content`. Going back to 0 later hides 2 and only shows 0, since it is already added.
     * Selecting the current index does nothing.
     */
    private void setIndexSelected(int index) {
        if (mIndex == index) {
            return;
        }

        // The index must be within 0 to 3, since it is used directly on `mFragments`.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        //隐藏
        ft.hide(mFragments[mIndex]);
        //显示
        if (!mFragments[index].isAdded()) {
            ft.add(R.id.content, mFragments[index]).show(mFragments[index]);
        } else {
            ft.show(mFragments[index]);
        }
        // Commit is queued and not run at once, but `mIndex` is updated right away, so a repeat
        // call with the same index is still skipped.
        ft.commit();
        //再次赋值
        mIndex = index;
    }

    //关注
    private void Guanzhu() {
        // Only the target user and the token are sent. The screen learns the new follow state
        // solely from the profile fetch that follows a success code.
        HashMap<String, Object> map = new HashMap<>();
        map.put("to_user_id", user_id);
        map.put("token", token);
        OkHttpUtils.sendRequest("https://app-server.example/index/Wenan/add_guanzhu", map, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(final IOException e) {
                // The warning is posted to the main thread because it touches the UI.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IOSToast.showWarn(person_grzy.this, "网络加载失败");
                    }
                });
            }

            @Override
            public void onResponse(final String response) {
                LogUtil.e("AAA", "论坛=====" + response);
                // A reply that arrives after the activity has started finishing is dropped, so no
                // view of a closing screen is touched.
                if (person_grzy.this == null || person_grzy.this.isFinishing()) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String str = jsonObject.getString("code");
                            // `getString` turns a numeric `code` into text, so 1 and "1" both
                            // match. Any other code is ignored silently, and a missing `code`
                            // throws the `JSONException` caught below.
                            if (str.equals("1")) {
                                //重新刷新用户详情主页
                                User();
                                // Lets any receivers listening for "Guanzhu" know that the follow
                                // state changed.
                                Intent intent = new Intent("Guanzhu");
                                intent.putExtra("Gz","yes");
                                LocalBroadcastManager.getInstance(person_grzy.this).sendBroadcast(intent);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Fetches the viewed user's profile and refreshes every header view. It runs at start-up and
     * again after each successful follow request.
     */
    private void User() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("user_id", user_id);
        map.put("token", token);
        OkHttpUtils.sendRequest("https://app-server.example/index/Wenan/userinfo", map, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(final IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IOSToast.showWarn(person_grzy.this, "网络加载失败");
                    }
                });
            }

            @Override
            public void onResponse(final String response) {
                LogUtil.e("AAA", "详情======" + response);
                if (person_grzy.this == null || person_grzy.this.isFinishing()) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                                String str = jsonObject.getString("code");
                                if (str.equals("1")){
                                    // The whole response is parsed again with Gson into
                                    // `ZhuYeBean`. The `JSONObject` above is used only to check
                                    // the code.
                                    ZhuYeBean zhuYeBean = new Gson().fromJson(response, ZhuYeBean.class);
                                    //加载头像
                                    if (!zhuYeBean.getData().getPic().equals("")) {
                                        // The picture field is a relative path joined onto the
                                        // server host and cropped to a circle. When it is empty,
                                        // the layout's default image stays.
                                        Glide.with(person_grzy.this).load("http://app-server.example/" + zhuYeBean.getData().getPic()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(img_tx);
                                    }
                                    // An `is_own` of 0 means the viewer is not this user, so the
                                    // follow button is shown with its state. Any other value hides
                                    // it, so users cannot follow themselves.
                                    if (zhuYeBean.getData().getIs_own() == 0) {
                                        checkbox.setVisibility(View.VISIBLE);
                                        //此人不是本人
                                        if (zhuYeBean.getData().getIs_guanzhu() == 0) {
                                            //没关注
                                            checkbox.setChecked(false);
                                            checkbox.setTextColor(getResources().getColor(R.color.zhuti));
                                            checkbox.setText("关注");
                                        } else {
                                            //已关注
                                            checkbox.setChecked(true);
                                            checkbox.setTextColor(getResources().getColor(R.color.ccc));
                                            checkbox.setText("已关注");
                                        }
                                    } else {
                                        checkbox.setVisibility(View.GONE);
                                    }
                                    // The following count goes to the following view and the
                                    // followers count to the follower view, matching the two
                                    // clickable areas that open those lists.
                                    tv_gz_number.setText(zhuYeBean.getData().getMy_gz_count());
                                    tv_fs_number.setText(zhuYeBean.getData().getGz_mi_count());
                                    tv_name.setText(zhuYeBean.getData().getNickname());
                                    tv_id.setText("id：" + zhuYeBean.getData().getId_number());
                                    tv_zhiye.setText("职业：" + zhuYeBean.getData().getProfession());
                                    tv_shengri.setText("生日：" + zhuYeBean.getData().getBirthday());
                                    tv_yx.setText("邮箱：" + zhuYeBean.getData().getEmail());
                                    tv_phone.setText("电话：" + zhuYeBean.getData().getPhone());
                                    tv_wechar.setText("微信：" + zhuYeBean.getData().getWx());

                                    //隐藏标记: 第0位邮箱, 第2位手机号, 第4位微信, 1为隐藏
                                    String str_yc = zhuYeBean.getData().getIs_yc();
                                    // Only characters 0, 2 and 4 are read; characters 1 and 3 are
                                    // skipped. A non-empty value needs at least five characters,
                                    // and only `JSONException` is caught here. An empty value
                                    // leaves all three rows at their current visibility.
                                    if (!str_yc.equals("")) {
                                        LogUtil.e("AAA", "str.substring(0,1)====" + str_yc.substring(0, 1));
                                        if (str_yc.substring(0, 1).equals("1")) {
                                            //隐藏邮箱
                                            relat_yx.setVisibility(View.GONE);
                                        } else {
                                            //显示邮箱
                                            relat_yx.setVisibility(View.VISIBLE);
                                        }
                                        if (str_yc.substring(2, 3).equals("1")) {
                                            //隐藏手机号
                                            relat_phone.setVisibility(View.GONE);
                                        } else {
                                            //显示手机号
                                            relat_phone.setVisibility(View.VISIBLE);
                                        }
                                        if (str_yc.substring(4, 5).equals("1")) {
                                            //隐藏微信
                                            relat_wechar.setVisibility(View.GONE);
                                        } else {
                                            //显示微信
                                            relat_wechar.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    //性别 1男 2女
                                    if (zhuYeBean.getData().getSex() == 1) {
                                        // For a sex value other than 1 or 2, neither icon's
                                        // visibility is changed.
                                        img_nan.setVisibility(View.VISIBLE);
                                        img_nv.setVisibility(View.GONE);
                                    } else if (zhuYeBean.getData().getSex() == 2) {
                                        img_nan.setVisibility(View.GONE);
                                        img_nv.setVisibility(View.VISIBLE);
                                    }
                                }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }
}

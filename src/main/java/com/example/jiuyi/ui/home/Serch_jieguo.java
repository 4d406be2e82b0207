/*
 * Shows search results for a keyword passed in through the launching intent, in a two-column
 * staggered grid that pages through a server list endpoint and lets the user like an item.
 * onCreate reads the stored token, then findId sets up the grid, adapter and refresh listeners,
 * and btn wires the clear, back and Enter-to-search actions. All posts page, token and keyword and
 * appends the returned items to the shared beans list. Refresh and a new search clear beans and
 * reset currentPage to 1, while load-more increments it. Dz toggles a like and patches the tapped
 * item in place; a code of "1000" from either request clears stored preferences, opens the login
 * screen and broadcasts "Loging".
 */
package com.example.jiuyi.ui.home;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.example.jiuyi.R;
import com.example.jiuyi.adapter.HomeAdapter;
import com.example.jiuyi.bean.HomeGgBean;
import com.example.jiuyi.loging.Loging_Mian;
import com.example.jiuyi.uitls.BaseActivity;
import com.example.jiuyi.uitls.IOSToast;
import com.example.jiuyi.uitls.LogUtil;
import com.example.jiuyi.uitls.OkHttpUtils;
import com.example.jiuyi.uitls.RecyclerViewSpacesItemDecoration;
import com.google.gson.Gson;
import com.leaf.library.StatusBarUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Serch_jieguo extends BaseActivity
{
    private RelativeLayout relat_back;
    private ImageView          img_detail;
    private RecyclerView recy_all;
    private EditText edit_serch;

    /**
     * Backing list handed to HomeAdapter by reference, so every clear or addAll here must be
     * followed by notifyDataSetChanged; all mutations run on the UI thread, either in listeners or
     * inside runOnUiThread callbacks.
     */
    private List<HomeGgBean.DataBean.WenanNewsBean> beans = new ArrayList<>();
    private HomeAdapter          adapter_home;
    private SmartRefreshLayout refreshLayout;
    /**
     * One-based page number sent as "page": refresh and a new search set it to 1, and each
     * load-more adds one, so a first load followed by two load-mores requests pages 1, 2 and 3.
     */
    private int currentPage = 1;
    /**
     * Last submitted keyword, used by refresh and load-more; text typed but not yet submitted with
     * Enter is not searched.
     */
    private String serch;
    private SharedPreferences sharedPreferences;
    private String token;
    private LinearLayout linner_no;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.serch_jieguo);
        // Same preference file that a "1000" response clears; the token defaults to an empty
        // string when none is stored.
        sharedPreferences=getSharedPreferences("isloading",MODE_PRIVATE);
        token = sharedPreferences.getString("token", "");
        Bundle extras = getIntent().getExtras();
        // Expects the launching intent to carry the keyword under the extra "serch".
        serch = extras.getString("serch");
        findId();
        btn();
    }

    private void findId()
    {
        img_detail = (ImageView) findViewById(R.id.img_detail);
        linner_no = (LinearLayout) findViewById(R.id.linner_no);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        recy_all = (RecyclerView) findViewById(R.id.recy_all);
        relat_back = (RelativeLayout) findViewById(R.id.relat_back);
        edit_serch = (EditText) findViewById(R.id.edit_serch);
        // Puts the incoming keyword in the box so the user can edit it and search again.
        edit_serch.setText(serch);
        toolbar=(Toolbar)findViewById(R.id.toolbar);
        StatusBarUtil.setGradientColor(this, toolbar);
        adapter_home = new HomeAdapter(Serch_jieguo.this, beans);
        StaggeredGridLayoutManager stagg_linear = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recy_all.setLayoutManager(stagg_linear);
        recy_all.setAdapter(adapter_home);
        HashMap<String, Integer> spaceMap = new HashMap<>();
        spaceMap.put("right_decoration", 20);
        spaceMap.put("left_decoration", 20);
        spaceMap.put("bottom_decoration", 34);
        // A like tap in the adapter passes the item id, its position and the like count it showed,
        // which Dz uses to patch that item.
        adapter_home.setCallBackListener(new HomeAdapter.CallBackListener()
        {
            @Override
            public void OnCheckListion(int list_id, int postion,int number)
            {
                Dz(list_id,postion,number);
            }
        });
        recy_all.addItemDecoration(new RecyclerViewSpacesItemDecoration(spaceMap));
        recy_all.setNestedScrollingEnabled(false);
        // Starts the first load through the refresh listener registered below, so the initial page
        // goes through the same path as pull-to-refresh.
        refreshLayout.autoRefresh();
        //下拉刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Empties the grid before requesting page 1, so results from the earlier pages are
                // not shown above the fresh ones.
                beans.clear();
                adapter_home.notifyDataSetChanged();
                if(beans.size()==0) {
                    currentPage=1;
                    All(serch);
                }
                // Closes the refresh spinner after a 2000 ms delay, whether or not the request has
                // returned.
                refreshLayout.finishRefresh(2000);
            }
        });
        //上拉加载更多
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Advances to the next page before requesting it; the response is appended to
                // beans rather than replacing them.
                currentPage++;
                All(serch);

                refreshLayout.finishLoadMore(2000);
            }
        });
    }
    private void btn()
    {
        img_detail.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only empties the text box; serch and the shown results stay as they are until
                // Enter is pressed.
                edit_serch.setText("");
            }
        });
        relat_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        edit_serch.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Acting only on ACTION_DOWN keeps one Enter press from running the search twice,
                // once on press and once on release.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    // An empty box shows a toast and sends no request; text made only of spaces
                    // passes this check.
                    if (!edit_serch.getText().toString().equals(""))
                    {
                        beans.clear();
                        adapter_home.notifyDataSetChanged();
                        serch = edit_serch.getText().toString();
                        currentPage = 1;
                        All(serch);
                    }
                    else
                    {
                        Toast.makeText(Serch_jieguo.this, "请输入搜索关键字", Toast.LENGTH_SHORT).show();
                    }

                }
                // Returning false lets the EditText go on handling the key itself.
                return false;
            }
        });
    }
    private  void  All(String sesarch) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("page", currentPage);
        map.put("token", token);
        map.put("search",sesarch);
        OkHttpUtils.sendRequest("https://api.example/index/Wenan/wenan_list", map, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                // Skips the UI work when the activity is already finishing.
                if(Serch_jieguo.this!=null&&!Serch_jieguo.this.isFinishing())
                {
                    Serch_jieguo.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            IOSToast.showWarn(Serch_jieguo.this, "网络加载失败");
                        }
                    });
                }
            }

            @Override
            public void onResponse(String response) {
                LogUtil.e("AAA", "ALL=====" + response);
                if(Serch_jieguo.this!=null&&!Serch_jieguo.this.isFinishing())
                {
                    Serch_jieguo.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // getString turns a numeric code into text, so both 1 and "1" from
                                // the server match here.
                                if(jsonObject.getString("code").equals("1"))
                                {
                                    HomeGgBean bean = new Gson().fromJson(response, HomeGgBean.class);
                                    //获取页码
                                    if (bean.getData().getAll_page() == 0) {
                                        //为空
                                        linner_no.setVisibility(View.VISIBLE);
                                    }
                                    else {
                                        linner_no.setVisibility(View.GONE);
                                    }
                                    // Appends rather than replaces, so pages pile up in order as
                                    // load-more runs.
                                    beans.addAll(bean.getData().getWenan_news());
                                    adapter_home.notifyDataSetChanged();

                                }
                                else if(jsonObject.getString("code").equals("1000"))
                                {
                                    // commit writes synchronously, so the token and every other
                                    // stored value are gone before the login screen opens.
                                    sharedPreferences.edit().clear().commit();
                                    //跳转登录
                                    Intent intent2 = new Intent(Serch_jieguo.this, Loging_Mian.class);
                                    startActivity(intent2);
                                    Intent intent = new Intent("Loging");
                                    intent.putExtra("loging", "yes");
                                    LocalBroadcastManager.getInstance(Serch_jieguo.this).sendBroadcast(intent);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });

                }

            }
        });
    }

    /**
     * number is the count the item showed when tapped; the new count is derived from it locally
     * instead of being read from the server.
     */
    private void  Dz(int list_id,int postion,int number) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", token);
        map.put("list_id", list_id);
        map.put("type", 1);
        LogUtil.e("AAA", "list_id===" + list_id);
        OkHttpUtils.sendRequest("https://api.example/index/Wenan/add_dianzan", map, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                if(Serch_jieguo.this!=null&&!Serch_jieguo.this.isFinishing())
                {
                    Serch_jieguo.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            IOSToast.showWarn(Serch_jieguo.this, "网络加载失败");
                        }
                    });
                }
            }

            @Override
            public void onResponse(String response) {
                LogUtil.e("AAA", "ALL=====" + response);
                if(Serch_jieguo.this!=null&&!Serch_jieguo.this.isFinishing())
                {
                    Serch_jieguo.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // The list may have been cleared or reloaded between the tap and
                                // the response, so the item is only updated if the same position
                                // still holds the same id; for example, a tap on id 57 at position
                                // 3 is dropped if a refresh left fewer than four items or another
                                // id there.
                                if(jsonObject.getString("code").equals("1") && postion < beans.size() && beans.get(postion).getId() == list_id)
                                {
                                    // The server returns the new like state: with 1 the count
                                    // becomes number+1 (10 becomes 11), and with 0 it becomes
                                    // number-1 (10 becomes 9).
                                    int is_dianzan=new JSONObject(jsonObject.getString("data")).getInt("is_dianzan");
                                    beans.get(postion).setIs_dianzan(is_dianzan);
                                    if(is_dianzan==0) {
                                        beans.get(postion).setDianzan_count(number-1);
                                    }
                                    else {
                                        beans.get(postion).setDianzan_count(number+1);
                                    }
                                    adapter_home.notifyDataSetChanged();

                                }
                                else if(jsonObject.getString("code").equals("1000"))
                                {
                                    sharedPreferences.edit().clear().commit();
                                    //跳转登录
                                    Intent intent2 = new Intent(Serch_jieguo.this, Loging_Mian.class);
                                    startActivity(intent2);
                                    Intent intent = new Intent("Loging");
                                    intent.putExtra("loging", "yes");
                                    LocalBroadcastManager.getInstance(Serch_jieguo.this).sendBroadcast(intent);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });

                }

            }
        });
    }

}

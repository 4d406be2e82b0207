/*
 * Shows the user's blacklist as a paged list with pull-to-refresh and load-more, and lets an entry
 * be removed after confirmation. onCreate reads the stored token, findId wires the views, adapter
 * and refresh listeners, and Hmd fetches the first page. Hmd posts the token and currentPage, then
 * appends the returned entries to Data on the UI thread; refresh clears Data and reloads page 1,
 * while load-more first bumps currentPage. An item's cancel callback opens dialog, whose confirm
 * button calls Qxlh; on success Qxlh triggers a refresh and sends a local "HOME_LIST" broadcast.
 */
package com.example.jiuyi.ui.person;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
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
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.example.jiuyi.R;
import com.example.jiuyi.adapter.Adapter_hmd;
import com.example.jiuyi.bean.HudBean;
import com.example.jiuyi.uitls.IOSToast;
import com.example.jiuyi.uitls.LogUtil;
import com.example.jiuyi.uitls.OkHttpUtils;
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

public class Activity_hmd extends AppCompatActivity {
    private SharedPreferences sharedPreferences;
    private SmartRefreshLayout refreshLayout;
    /**
     * 1-based page sent with each list request; reset to 1 on refresh and incremented before each
     * load-more, so it names the page most recently requested.
     */
    private int currentPage = 1;
    private LinearLayout linner_no;
    private Adapter_hmd adapter_hmd;
    private TextView tv_title;
    private RelativeLayout relat_back;
    private Toolbar toolbar;
    private RecyclerView recy_all;
    private String token;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hmd);
        sharedPreferences = this.getSharedPreferences("isloading", Context.MODE_PRIVATE);
        token= sharedPreferences.getString("token","");
        // findId must run before Hmd: the response handler uses linner_no, recy_all and
        // adapter_hmd, which stay null until findId assigns them.
        findId();
        btn();
        Hmd();
    }




    private void findId() {
        refreshLayout = findViewById(R.id.refreshLayout);
        linner_no=findViewById(R.id.linner_no);
        tv_title = findViewById(R.id.tv_title);
        relat_back = findViewById(R.id.relat_back);
        recy_all = findViewById(R.id.recy_all);
        tv_title.setText("我的黑名单");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        StatusBarUtil.setGradientColor(this, toolbar);

        // Data is initialized at its declaration, so it already exists here although declared
        // further down; each later change to it is followed by notifyDataSetChanged.
        adapter_hmd=new Adapter_hmd(Activity_hmd.this,Data);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recy_all.setLayoutManager(layoutManager);
        recy_all.setAdapter(adapter_hmd);
        recy_all.setNestedScrollingEnabled(false);//禁止滑动
        adapter_hmd.setCallBackListener(new Adapter_hmd.CallBackListener() {
            @Override
            public void OnQuxiaoListion(int id) {
                dialog(id);
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                //数据刷新时，清除列表数据
                Data.clear();
                adapter_hmd.notifyDataSetChanged();
                // Always true right after clear(), so every refresh restarts at page 1 and reloads
                // through Hmd.
                if (Data.size()==0){
                    //第一页重新加载
                    currentPage=1;
                    Hmd();
                }
                // Ends the spinner after a fixed 2000 ms delay whether or not the reload has
                // answered; the list updates whenever Hmd's response arrives.
                refreshLayout.finishRefresh( 2000);//数据刷新完成后，结束刷新  2秒
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                //上拉加载数据时，页面进行自增
                currentPage++;
                //加载更多数据
                Hmd();
                refreshLayout.finishLoadMore( 2000);//加载更多完成后，结束加载更多  2秒
            }
        });
    }

    private void btn() {
        relat_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * Entries currently shown; Hmd only appends, so pages accumulate in response order until a
     * refresh clears the list.
     */
    private List<HudBean.DataBean.LaheiBean> Data = new ArrayList<>();
    private void Hmd() {
        HashMap<String,Object> map = new HashMap<>();
        map.put("token",token);
        map.put("page",currentPage);
        // Both MyCallBack handlers switch to the UI thread with runOnUiThread before touching
        // views.
        OkHttpUtils.sendRequest("https://api.example/index/Index/lahei_list",map,new OkHttpUtils.MyCallBack(){

            @Override
            public void onFailure(IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IOSToast.showWarn(Activity_hmd.this, "网络加载失败");
                    }
                });
            }

            @Override
            public void onResponse(String response) {
                // Skips the update once the activity is finishing, so a late response leaves a
                // closing screen alone.
                if (Activity_hmd.this == null || Activity_hmd.this.isFinishing()) {
                    return;
                }else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                LogUtil.e("AAA", "未读消息=================" + response);
                                JSONObject jsonObject = new JSONObject(response);
                                // The body is parsed twice: JSONObject reads code, and Gson maps
                                // the whole payload into HudBean for the page count and entries.
                                HudBean hudBean = new Gson().fromJson(response, HudBean.class);
                                // Only code "1" updates the screen; any other code leaves Data and
                                // the views unchanged and shows no message.
                                if (jsonObject.getString("code").equals("1")){
                                   // all_page of 0 means there are no pages, so the empty-state
                                   // layout replaces the list; any other value shows the list.
                                   if (hudBean.getData().getAll_page()==0){
                                       linner_no.setVisibility(View.VISIBLE);
                                       recy_all.setVisibility(View.GONE);
                                   }else {
                                       linner_no.setVisibility(View.GONE);
                                       recy_all.setVisibility(View.VISIBLE);
                                   }
                                    // Appended to what is already there, so on load-more page 2
                                    // lands after page 1.
                                    Data.addAll(hudBean.getData().getLahei());
                                    adapter_hmd.notifyDataSetChanged();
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


    private void Qxlh(int id) {
        HashMap<String,Object> map = new HashMap<>();
        // Only the entry id is sent; it comes from the adapter callback through dialog.
        map.put("id",id);
        OkHttpUtils.sendRequest("https://api.example/index/Index/lahei_cancel",map,new OkHttpUtils.MyCallBack(){

            @Override
            public void onFailure(IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IOSToast.showWarn(Activity_hmd.this, "网络加载失败");
                    }
                });
            }

            @Override
            public void onResponse(String response) {
                if (Activity_hmd.this == null || Activity_hmd.this.isFinishing()) {
                    return;
                }else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                JSONObject jsonObject = new JSONObject(response);
                               if (jsonObject.getString("code").equals("1")){
                                  // autoRefresh fires the OnRefreshListener set in findId, which
                                  // clears Data and refetches page 1, so the removed entry drops
                                  // out of the list.
                                  refreshLayout.autoRefresh();
                                   // Sent only after a successful cancel, to receivers registered
                                   // in this process for the "HOME_LIST" action, with extra HOME
                                   // set to "yes".
                                   Intent intent = new Intent("HOME_LIST");
                                   intent.putExtra("HOME","yes");
                                   LocalBroadcastManager.getInstance(Activity_hmd.this).sendBroadcast(intent);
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
     * Confirmation step between the item's cancel callback and Qxlh; dismissing with back or the
     * cancel button sends nothing.
     */
    private void dialog(int id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(Activity_hmd.this, R.style.TransparentDialog);
        View view = View.inflate(Activity_hmd.this, R.layout.dialog_tcdl, null);
        builder.setView(view);
        //设置提示框可取消
        builder.setCancelable(true);
        RelativeLayout btn_qx=(RelativeLayout) view.findViewById(R.id.btn_qx);
        RelativeLayout btn_sure=(RelativeLayout) view.findViewById(R.id.btn_sure);
        TextView tv_title=(TextView) view.findViewById(R.id.tv_title);
        tv_title.setText("确定取消拉黑");
        final AlertDialog dialogssss = builder.create();
        dialogssss.show();
        btn_qx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogssss.dismiss();
            }
        });
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the id captured when dialog was opened, and starts the request before the
                // dialog closes.
                Qxlh(id);
                dialogssss.dismiss();
            }
        });
    }
}

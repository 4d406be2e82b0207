/*
 * Shows a paged list of the users followed by the user whose id arrives in the launching Intent,
 * and lets the viewer follow or unfollow each one. The no-argument Guanzhu posts the current page
 * to the user_guanzhu endpoint and appends the rows to Data, the same list the adapter renders.
 * Pull-to-refresh empties Data and reloads page 1, while load-more advances currentPage and
 * appends. A tap reported by the adapter opens a confirm dialog, and its confirm button calls
 * Guanzhu(int, int), which posts add_guanzhu and sets that row's followed flag from the server's
 * reply. Each network callback switches to the UI thread before it touches Data or any view.
 */
package com.example.jiuyi.ui.home;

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
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.example.jiuyi.R;
import com.example.jiuyi.Thered;
import com.example.jiuyi.adapter.Adapter_home_wdgz;
import com.example.jiuyi.bean.GuanZhuBean;
import com.example.jiuyi.uitls.BaseActivity;
import com.example.jiuyi.uitls.IOSToast;
import com.example.jiuyi.uitls.LoadingDialog;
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

public class Activiy_home_wdgz extends BaseActivity {

    private Toolbar toolbar;
    private SmartRefreshLayout refresh;
    private LinearLayout linner_no;
    private RelativeLayout relat_back;
    private TextView tv_title;
    private RecyclerView recy_all;
    private Adapter_home_wdgz adapter;
    /**
     * Created once and handed to the adapter in findId, so it must be changed in place with clear
     * and addAll; assigning a new list would leave the adapter showing the old one.
     */
    private List<GuanZhuBean.DataBean.GuanzhuBean> Data = new ArrayList<>();
    /**
     * One-based page number sent as "page"; onRefresh sets it back to 1 and onLoadMore raises it
     * before each request.
     */
    private int currentPage = 1;


    private SharedPreferences sharedPreferences;
    private String token;
    private Thered Thered;
    private int user_id;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_wdgz);
        sharedPreferences = getSharedPreferences("isloading", Context.MODE_PRIVATE);
        // Falls back to an empty string when no token has been saved, and that value is still sent
        // with every request.
        token = sharedPreferences.getString("token", "");
        Intent intent = getIntent();
        // The launching Intent must carry extras, or getExtras() returns null and this line
        // throws; getInt gives 0 when the "user_id" key is missing.
        user_id = intent.getExtras().getInt("user_id");
        findId();
        btn();
    }

    private void findId() {
        toolbar = findViewById(R.id.toolbar);
        StatusBarUtil.setGradientColor(this,toolbar);
        refresh = findViewById(R.id.refresh);
        linner_no = findViewById(R.id.linner_no);
        relat_back = findViewById(R.id.relat_back);
        tv_title = findViewById(R.id.tv_title);
        recy_all = findViewById(R.id.recy_all);
        tv_title.setText("我的关注");
        // The adapter gets a reference to Data, so every later change to Data only needs a
        // notifyDataSetChanged call.
        adapter = new Adapter_home_wdgz(Activiy_home_wdgz.this, Data);
        StaggeredGridLayoutManager linearLayoutManager = new StaggeredGridLayoutManager(1,
                StaggeredGridLayoutManager.VERTICAL);
        recy_all.setLayoutManager(linearLayoutManager);
        recy_all.setAdapter(adapter);
        recy_all.setNestedScrollingEnabled(false);
        adapter.setCallBackListener(new Adapter_home_wdgz.CallBackListener() {
            @Override
            public void OnCheckListion(int user_id, int postion, boolean is_Guanzhu) {
                dialog(user_id, postion, is_Guanzhu);
            }
        });


        refresh.autoRefresh();//第一次进入触发自动刷新
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Rows are cleared before page 1 is requested, because the response handler only
                // appends; without this the refreshed page would be added below the old rows.
                Data.clear();
                adapter.notifyDataSetChanged();
                currentPage = 1;
                Guanzhu();
                // The refresh header is closed after a fixed 2000 ms, whether or not the response
                // has arrived.
                refreshlayout.finishRefresh(2000);
            }
        });
        refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // The page is raised before sending, so after page 1 has loaded, load-more asks
                // for page 2.
                currentPage++;
                Guanzhu();
                refreshlayout.finishLoadMore(2000);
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
     * 我的关注
     */
    private void Guanzhu() {
        // 创建一个LoadingDialog对象
        final LoadingDialog dialog = new LoadingDialog(this);
        // Every call makes its own loading dialog, and both the failure and the response callbacks
        // dismiss it.
        dialog.show();
        HashMap<String, Object> Map = new HashMap<>();
        Map.put("page", currentPage);
        Map.put("type", 1);
        Map.put("user_id", user_id);
        Map.put("token", token);
        OkHttpUtils.sendRequest("https://api.example/index/Wenan/user_guanzhu", Map, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        IOSToast.showWarn(Activiy_home_wdgz.this, "网络加载失败");
                    }
                });
            }

            @Override
            public void onResponse(String response) {
                LogUtil.e("AAA", "论坛=====" + response);
                // Once the activity is finishing, the reply is dropped, so no views are updated
                // and the dialog is not dismissed from here.
                if (Activiy_home_wdgz.this != null && !isFinishing()) {
                    Activiy_home_wdgz.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // Only code "1" fills the list; any other code just closes the
                                // dialog, and a JSONException from parsing or from a missing
                                // "code" is caught below.
                                if (jsonObject.getString("code").equals("1")) {
                                    GuanZhuBean homeBean = new Gson().fromJson(response, GuanZhuBean.class);
                                    // The empty view depends on the server's all_page total rather
                                    // than on the size of this page, so it appears only when there
                                    // are no pages at all.
                                    if (homeBean.getData().getAll_page() == 0) {
                                        linner_no.setVisibility(View.VISIBLE);
                                    } else {
                                        linner_no.setVisibility(View.GONE);
                                    }
                                    Data.addAll(homeBean.getData().getGuanzhu());
                                    adapter.notifyDataSetChanged();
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
     * 关注
     */
    private void Guanzhu(int user_id, int Postion) {
        // 创建一个LoadingDialog对象
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        // In this method and in dialog, user_id is the parameter, the id of the user being
        // followed, and it hides the field that holds the list owner's id.
        HashMap<String, Object> Map = new HashMap<>();
        Map.put("to_user_id", user_id);
        Map.put("token", token);
        OkHttpUtils.sendRequest("https://api.example/index/Wenan/add_guanzhu", Map, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        IOSToast.showWarn(Activiy_home_wdgz.this, "网络加载失败");
                    }
                });
            }

            @Override
            public void onResponse(String response) {
                LogUtil.e("AAA", "论坛=====" + response);
                if (Activiy_home_wdgz.this != null && !isFinishing()) {
                    Activiy_home_wdgz.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // The reply is applied only if the row at Postion still exists and
                                // still belongs to this user. A refresh or load-more during the
                                // request can change Data; for example, if a refresh empties Data,
                                // then Postion 3 < 0 is false and the reply is ignored.
                                if (jsonObject.getString("code").equals("1") && Postion < Data.size() && Data.get(Postion).getTo_user_id() == user_id) {
                                    String data = jsonObject.getString("data");
                                    JSONObject jsonObject1 = new JSONObject(data);
                                    int is_guanzhu = jsonObject1.getInt("is_guanzhu");
                                    // 1 marks the row as followed, and any other value marks it as
                                    // not followed.
                                    if (is_guanzhu == 1) {
                                        Data.get(Postion).setGuanZhu(true);
                                    } else {
                                        Data.get(Postion).setGuanZhu(false);
                                    }
                                    adapter.notifyDataSetChanged();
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
     * 弹出框
     */
    private void dialog(int user_id, int postion, boolean is_Guanzhu) {
        // 创建构造器
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.TransparentDialog);
        View inflate = View.inflate(this, R.layout.dialog_tcdl, null);
        builder.setView(inflate);
        // Back or an outside tap closes the dialog without sending anything.
        builder.setCancelable(true);
        RelativeLayout btn_qx = inflate.findViewById(R.id.btn_qx);
        RelativeLayout btn_sure = inflate.findViewById(R.id.btn_sure);
        TextView tv_title = inflate.findViewById(R.id.tv_title);
        // The prompt follows the row's current state: a followed user gets the unfollow question,
        // and any other user gets the follow question.
        if (is_Guanzhu) {
            tv_title.setText("确定不再关注？");
        } else {
            tv_title.setText("确定关注？");
        }
        final AlertDialog dialog = builder.create();
        dialog.show();
        btn_qx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request shows its own loading dialog, so closing this confirm dialog right
                // afterwards does not hide that progress.
                Guanzhu(user_id, postion);
                dialog.dismiss();
            }
        });
    }
}

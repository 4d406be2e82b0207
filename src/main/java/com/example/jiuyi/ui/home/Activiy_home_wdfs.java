/*
 * Shows a paged list of followers for the user id passed in the "user_id" extra, and lets the
 * viewer follow or unfollow each one. Pull-to-refresh resets the page to 1 and clears the list
 * before loading; load-more advances the page and appends the results. Tapping the follow control
 * on a row opens a confirm dialog. Confirming calls the two-argument Guanzhu, which toggles the
 * follow on the server and updates only that row, and only if it still holds the same user.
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
import com.example.jiuyi.adapter.Adapter_home_wdfs;
import com.example.jiuyi.bean.GuanZhuBean;
import com.example.jiuyi.uitls.BaseActivity;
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

public class Activiy_home_wdfs extends BaseActivity {
    private SharedPreferences sharedPreferences;
    private RelativeLayout relat_back;
    private Toolbar toolbar;
    private TextView tv_title, tv_gz;
    private RecyclerView recy_all;
    private LinearLayout linner_no;
    private Adapter_home_wdfs adapter;
    private int user_id;
    /**
     * The 1-based page number sent to the server: refresh sets it to 1 and each load-more adds
     * one, e.g. 1 becomes 2.
     */
    private int currentPage = 1;
    /**
     * The adapter is given this same list, so Guanzhu fills it and updates follow flags on its
     * rows in place.
     */
    private List<GuanZhuBean.DataBean.GuanzhuBean> Data = new ArrayList<>();
    private String token;
    private SmartRefreshLayout refresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_wdgz);
        sharedPreferences = getSharedPreferences("isloading", Context.MODE_PRIVATE);
        token = sharedPreferences.getString("token", "");
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Bundle.getInt returns 0 when the extra is missing, and that 0 would then be sent as the
        // user to list.
        user_id = bundle.getInt("user_id");
        findId();
        btn();
    }

    private void findId() {
        toolbar = findViewById(R.id.toolbar);
        StatusBarUtil.setGradientColor(this, toolbar);
        refresh = findViewById(R.id.refresh);
        linner_no = findViewById(R.id.linner_no);
        tv_gz = findViewById(R.id.tv_gz);
        relat_back = findViewById(R.id.relat_back);
        tv_title = findViewById(R.id.tv_title);
        recy_all = findViewById(R.id.recy_all);
        // The layout is shared with a following list, so this screen sets its own title and hides
        // tv_gz.
        tv_title.setText("我的粉丝");
        adapter = new Adapter_home_wdfs(Activiy_home_wdfs.this, Data);
        // A single-column vertical staggered grid lays the rows out as a plain list.
        StaggeredGridLayoutManager linearLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recy_all.setLayoutManager(linearLayoutManager);
        recy_all.setAdapter(adapter);
        recy_all.setNestedScrollingEnabled(false);
        tv_gz.setVisibility(View.GONE);
        // The adapter reports the row's user id, its position and whether the viewer already
        // follows that user; all three go to the dialog.
        adapter.setCallBackListener(new Adapter_home_wdfs.CallBackListener() {
            @Override
            public void OnCheckListion(final int user_id, final int postion, boolean GuanZhu) {
                dialog(user_id,postion,GuanZhu);
            }
        });

        // onCreate never calls Guanzhu directly; the first page is loaded through the refresh
        // listener set below.
        refresh.autoRefresh();
        refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The page is reset and the old rows are cleared and redrawn before the request,
                // so the refreshed page 1 does not pile up under the old rows.
                currentPage = 1;
                Data.clear();
                adapter.notifyDataSetChanged();
                Guanzhu();
                // The indicator closes after 2000 ms no matter when the request finishes.
                refreshLayout.finishRefresh(2000);
            }
        });
        refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The next page's rows are appended below the ones already loaded, because
                // load-more does not clear Data.
                currentPage++;
                Guanzhu();
                refreshLayout.finishLoadMore(2000);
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
     * Loads one page of the user's followers; type 2 asks the server for followers.
     */
    private void Guanzhu() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("page", currentPage);//第几页
        map.put("type", 2);//2：粉丝
        map.put("user_id", user_id);//被查看的用户id
        map.put("token", token);//验证token
        OkHttpUtils.sendRequest("https://api.example/index/Wenan/user_guanzhu", map, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IOSToast.showWarn(Activiy_home_wdfs.this, "网络加载失败");
                    }
                });

            }


            @Override
            public void onResponse(final String response) {
                LogUtil.e("AAA", "论坛=====" + response);
                if (Activiy_home_wdfs.this == null || Activiy_home_wdfs.this.isFinishing()) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("code").equals("1")) {
                                GuanZhuBean guanZhuBean = new Gson().fromJson(response, GuanZhuBean.class);
                                // An all_page of 0 means the user has no followers, so the
                                // empty-state view is shown; any other value hides it.
                                if (guanZhuBean.getData().getAll_page() == 0) {
                                    linner_no.setVisibility(View.VISIBLE);
                                    LogUtil.e("AAA", "运行这里边空");
                                } else {
                                    linner_no.setVisibility(View.GONE);
                                    LogUtil.e("AAA", "运行这里边部位空");
                                }
                                // Appends the page's rows; on refresh Data was already cleared, so
                                // this effectively replaces the list.
                                Data.addAll(guanZhuBean.getData().getGuanzhu());
                                adapter.notifyDataSetChanged();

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
     * Toggles the viewer's follow of the given user on the server. The position says which row to
     * update with the new state.
     */
    private void Guanzhu(int user_id,final int postion) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("to_user_id", user_id); //关注或取关的用户id
        map.put("token", token);
        OkHttpUtils.sendRequest("https://api.example/index/Wenan/add_guanzhu", map, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IOSToast.showWarn(Activiy_home_wdfs.this, "网络加载失败");
                    }
                });

            }


            @Override
            public void onResponse(final String response) {
                LogUtil.e("AAA", "论坛=====" + response);
                if (Activiy_home_wdfs.this == null || Activiy_home_wdfs.this.isFinishing()) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The list may have been refreshed while the request was in flight.
                            // The bounds check and the matching from_user_id make sure only the
                            // same user's row is changed, and they prevent an out-of-range index.
                            if (jsonObject.getString("code").equals("1") && postion < Data.size() && Data.get(postion).getFrom_user_id() == user_id) {
                               String data=jsonObject.getString("data");
                               JSONObject jsonObject1=new JSONObject(data);
                               // The nested "data" object's is_guanzhu decides the new state: 1
                               // means now followed, any other value means not followed.
                               if (jsonObject1.getInt("is_guanzhu")==1){
                                   Data.get(postion).setGuanZhu(true);
                               }else {
                                   Data.get(postion).setGuanZhu(false);
                               }
                               adapter.notifyDataSetChanged();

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
     * Asks for confirmation before toggling: the title depends on the current follow state, and
     * only the confirm button sends the request.
     */
    private void dialog(final int user_id, final int postion, boolean Guanzhu) {
        AlertDialog.Builder builder = new AlertDialog.Builder(Activiy_home_wdfs.this, R.style.TransparentDialog);
        View view = View.inflate(Activiy_home_wdfs.this, R.layout.dialog_tcdl, null);
        builder.setView(view);
        builder.setCancelable(true);
        RelativeLayout btn_qx = view.findViewById(R.id.btn_qx);
        RelativeLayout btn_sure = view.findViewById(R.id.btn_sure);
        TextView tv_title = view.findViewById(R.id.tv_title);
        if (Guanzhu) {
            tv_title.setText("确定不再关注？");
        } else {
            tv_title.setText("确定关注？");
        }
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
                // The request runs asynchronously, so the dialog closes at once and the row
                // updates later in the callback.
                Guanzhu(user_id, postion);
                dialogssss.dismiss();
            }
        });
    }

}

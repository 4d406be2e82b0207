/*
 * Shows the user's forum messages as a paged, single-column list with pull-to-refresh and
 * load-more. onCreateView reads the token, puts the adapter over the shared beans list, wires the
 * refresh handlers, requests page 1 and registers a local receiver. Each successful response
 * appends its news items to beans and refreshes the adapter, and a page count of 0 shows the empty
 * view. A "Person_ltxx" broadcast with Sx=yes starts the same reset-and-reload path as a pull. The
 * receiver is removed in onDestroy.
 */
package com.example.jiuyi.ui.person;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.example.jiuyi.R;
import com.example.jiuyi.adapter.Ltxx_Adapter;
import com.example.jiuyi.bean.LunTanXxBean;
import com.example.jiuyi.uitls.IOSToast;
import com.example.jiuyi.uitls.LogUtil;
import com.example.jiuyi.uitls.OkHttpUtils;
import com.example.jiuyi.uitls.RecyclerViewSpacesItemDecoration;
import com.google.gson.Gson;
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

/**
 * TODO:论坛消息界面
 * */
public class Fragment_ltxx extends Fragment {

    private RecyclerView recy_lt;
    private Ltxx_Adapter adapter;

    private SharedPreferences sharedPreferences;

    private String token;

    /**
     * The adapter holds this same list instance, so the list is changed in place and then
     * notifyDataSetChanged is called.
     */
    private List<LunTanXxBean.DataBean.NewsBean> beans = new ArrayList<>();
    private SmartRefreshLayout refreshLayout;

    /**
     * Page numbers start at 1. Load-more raises the number and refresh sets it back to 1.
     */
    private int currentPage = 1;

    private LinearLayout linner_no;




    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_ltxx, null, false);
        sharedPreferences = getActivity().getSharedPreferences("isloading", Context.MODE_PRIVATE);
        token = sharedPreferences.getString("token","");
        linner_no=view.findViewById(R.id.linner_no);
        recy_lt=view.findViewById(R.id.recy_lt);
        adapter = new Ltxx_Adapter(getContext(), beans);
        refreshLayout = (SmartRefreshLayout)view.findViewById(R.id.refreshLayout);//刷新组件
        refreshLayout. setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The old rows are cleared before page 1 is requested again, because responses
                // append; without this, a refresh would duplicate the list.
                beans.clear();
                adapter.notifyDataSetChanged();

                if (beans.size() == 0) {
                    currentPage = 1;
                    All();
                }
                // The refresh indicator closes after a fixed delay of 2000 ms, whether or not the
                // response has arrived.
                refreshLayout.finishRefresh(2000);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page number moves before the request goes out, for example from 1 to 2 so
                // that All sends page 2, and a failed request does not move it back.
                currentPage = currentPage + 1;
                All();
                refreshLayout.finishLoadMore(2000);
            }
        });
        //单列垂直排列
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        //将布局管理器设置给 RecycleView
        recy_lt.setLayoutManager(staggeredGridLayoutManager);
        //设置ReccleView的适配器
        recy_lt.setAdapter(adapter);
        //recycleView 中每个子项之间的间隔
        HashMap<String, Integer> hashMap = new HashMap<>();
        hashMap.put("bottom_decoration", 2);
        recy_lt.addItemDecoration(new RecyclerViewSpacesItemDecoration(hashMap));
        //关闭嵌套滑动，避免与外层滚动冲突
        recy_lt.setNestedScrollingEnabled(false);

        All();
        registerReceiver();
        return view;
    }
    /**
     * Posts the current page and the token. Responses arrive off the main thread and are posted to
     * it only while the host activity exists and is not finishing.
     */
    private void All() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", currentPage);
        params.put("token", token);

        OkHttpUtils.sendRequest("https://shop-api.example/index/Index/get_luntan_comment", params, new OkHttpUtils.MyCallBack() {


            @Override
            public void onFailure(IOException e) {
                // 界面没有关闭调用
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            IOSToast.showWarn(getActivity(), "网络加载失败");

                        }
                    });
                }
            }

            @Override
            public void onResponse(final String jsonString) {
                LogUtil.e("AAA","详情======"+jsonString);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(jsonString);
                                String code = jsonObject.getString("code");
                                if (code.equals("1")){
                                    LunTanXxBean ltbb = new Gson().fromJson(jsonString, LunTanXxBean.class);

                                    // An all_page of 0 means there are no messages, so the empty
                                    // view is shown in place of the list.
                                    if (ltbb.getData().getAll_page() == 0) {
                                        linner_no.setVisibility(View.VISIBLE);
                                    } else {
                                        linner_no.setVisibility(View.GONE);
                                    }
                                    // Appends rather than replaces, which is why refresh has to
                                    // clear beans first.
                                    beans.addAll(ltbb.getData().getNews());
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
     * TODO:收到刷新广播时自动刷新列表
     * */
    private android.content.BroadcastReceiver mAdDownLoadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String Sx = intent.getStringExtra("Sx");
            if (Sx!=null&&Sx.equals("yes")){
                // autoRefresh starts the pull-refresh animation and calls the onRefresh handler
                // above, which clears the list and reloads page 1.
                refreshLayout.autoRefresh();
            }
        }
    };

    private LocalBroadcastManager broadcastReceiver;
    /**
     * TODO:注册本地广播
     * */
    private void registerReceiver() {
        // The manager is kept so that onDestroy can unregister the same receiver.
        broadcastReceiver = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter filter = new IntentFilter();
        filter.addAction("Person_ltxx");
        broadcastReceiver.registerReceiver(mAdDownLoadReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the registration made in onCreateView. This relies on onCreateView having run,
        // since that is where broadcastReceiver is assigned.
        broadcastReceiver.unregisterReceiver(mAdDownLoadReceiver);
    }
}

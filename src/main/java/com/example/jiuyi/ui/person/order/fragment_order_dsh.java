/*
 * Shows one page-by-page list of the user's orders, fetched from the order_list endpoint with
 * status 2. onCreateView builds the list, wires the pull gestures, loads page 1 and registers a
 * local broadcast receiver. The list `beans` is shared with the adapter, so every change is
 * followed by notifyDataSetChanged. `currentPage` decides which page the next request asks for:
 * All() resets the list from page 1, and All_laod() appends the next page. Network callbacks move
 * their work to the UI thread, and they do nothing once the host activity is gone or finishing.
 */
package com.example.jiuyi.ui.person.order;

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
import com.example.jiuyi.adapter.Order_Adapter;
import com.example.jiuyi.bean.OrderBeans;
import com.example.jiuyi.uitls.IOSToast;
import com.example.jiuyi.uitls.LoadingDialog;
import com.example.jiuyi.uitls.LogUtil;
import com.example.jiuyi.uitls.OkHttpUtils;
import com.example.jiuyi.uitls.RecyclerViewSpacesItemDecoration;
import com.example.jiuyi.uitls.ToastUtils;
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

public class fragment_order_dsh extends Fragment {

    private RecyclerView recy_all;
    private Order_Adapter adapter;
    /**
     * The same list object is handed to the adapter, so it must be changed in place
     * (clear/addAll/remove) and never reassigned, or the adapter would keep showing the old list.
     */
    private List<OrderBeans.DataBean.OrderBean> beans = new ArrayList<>();
    private SmartRefreshLayout refreshLayout;
    /**
     * Page number sent with the next request; reset to 1 for a full reload and raised by one
     * before each load-more.
     */
    private int currentPage = 1;
    private SharedPreferences sharedPreferences;
    /**
     * Session token read from preferences; an empty string if none is stored, and it is sent as
     * is.
     */
    private String token;
    /**
     * Placeholder shown when the first page comes back with no orders.
     */
    private LinearLayout linner_kong;
    /**
     * Holds the LocalBroadcastManager that registers the receiver in onCreateView, so
     * onDestroyView can unregister it from the same instance.
     */
    private LocalBroadcastManager broadcastReceiver;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent; the fragment manager attaches the returned view itself.
        View inflate = inflater.inflate(R.layout.fragment_order_qb, null, false);
        sharedPreferences = getActivity().getSharedPreferences("isloading", Context.MODE_PRIVATE);

        token = sharedPreferences.getString("token", "");
        recy_all = inflate.findViewById(R.id.recy_all);
        linner_kong = inflate.findViewById(R.id.linner_kong);
        adapter = new Order_Adapter(getContext(), beans);
        // A staggered grid with one column gives a plain vertical list.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recy_all.setLayoutManager(layoutManager);
        recy_all.setAdapter(adapter);
        HashMap<String, Integer> hashMap = new HashMap<>();
        hashMap.put("bottom_decoration", 26);
        // The decoration takes a map of spacing keys; here only a bottom gap of 26 is set for each
        // item.
        recy_all.addItemDecoration(new RecyclerViewSpacesItemDecoration(hashMap));

        recy_all.setNestedScrollingEnabled(false);

        refreshLayout = inflate.findViewById(R.id.refreshLayout);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Clearing first makes the size check below true, so a pull-down always restarts
                // from page 1.
                beans.clear();
                adapter.notifyDataSetChanged();
                if (beans.size() == 0) {
                    currentPage = 1;
                    All();
                }
                // Closes the refresh indicator after 2000 ms, whether or not the request has
                // answered.
                refreshLayout.finishRefresh(2000);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Raised before the request, so the first pull-up after the initial load asks for
                // page 2.
                currentPage++;

                All_laod();
                refreshLayout.finishLoadMore(2000);
            }
        });

        // Initial load: start from an empty list at page 1.
        beans.clear();
        currentPage = 1;
        All();

        // Registered once the views and adapter exist, because the receiver reloads through them.
        registerReceiver();
        return inflate;
    }

    /**
     * Loads page `currentPage` with a blocking loading dialog and appends the result. Callers
     * clear `beans` and set the page to 1 first. It also decides whether the empty placeholder is
     * shown.
     */
    private void All() {
        LoadingDialog ld = new LoadingDialog(getContext());
        ld.show();
        // Same endpoint and parameters as All_laod; only the page value changes between calls.
        final String uri = "https://shop.example/index/Order/order_list";
        HashMap<String, Object> map = new HashMap<>();
        map.put("page", currentPage);
        map.put("token", token);
        map.put("status", 2);

        OkHttpUtils.sendRequest(uri, map, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                // A late reply after the fragment has left its activity is dropped; the dialog is
                // then not dismissed here.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ld.dismiss();
                        IOSToast.showWarn(getActivity(), "网络加载失败");
                    }
                });
            }

            @Override
            public void onResponse(final String response) {
                if(getActivity()==null || getActivity().isFinishing()){
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ld.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Only code "1" updates the list; any other code leaves it unchanged,
                            // with the dialog already gone and no message.
                            if (jsonObject.getString("code").equals("1")) {
                                OrderBeans orderbeans = new Gson().fromJson(response, OrderBeans.class);
                                // An empty order list prints as "[]", so a first page with no
                                // orders shows the placeholder and any data hides it.
                                if (orderbeans.getData().getOrder().toString().equals("[]")) {
                                    linner_kong.setVisibility(View.VISIBLE);
                                } else {
                                    linner_kong.setVisibility(View.GONE);
                                }
                                beans.addAll(orderbeans.getData().getOrder());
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
     * Load-more request for `currentPage`. Unlike All() it shows no dialog and never touches the
     * placeholder. An empty page only shows a "no more" warning, and the page number stays raised.
     */
    private void All_laod() {
        final String uri = "https://shop.example/index/Order/order_list";
        HashMap<String, Object> map = new HashMap<>();
        map.put("page", currentPage);
        map.put("token", token);
        map.put("status", 2);

        OkHttpUtils.sendRequest(uri, map, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IOSToast.showWarn(getActivity(), "网络加载失败");
                    }
                });
            }

            @Override
            public void onResponse(final String response) {
                if(getActivity()==null || getActivity().isFinishing()){
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            //创建json完成相关操作
                            LogUtil.e("AAA", response);
                            JSONObject jsonObject = new JSONObject(response);

                            if (jsonObject.getString("code").equals("1")) {

                                // Results are appended, so page 2 goes after page 1; an empty page
                                // adds nothing.
                                OrderBeans orderbeans = new Gson().fromJson(response, OrderBeans.class);
                                if (orderbeans.getData().getOrder().toString().equals("[]")) {
                                    IOSToast.showWarn(getActivity(), "没有更多了");
                                }
                                beans.addAll(orderbeans.getData().getOrder());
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
     * Asks the server to delete order `id`. On code "1" it removes the row at index `postion` in
     * `beans`. The caller must pass the index that matches that order in the current list.
     */
    private void Delat(final int id, final int postion) {
        final String uri = "https://shop.example/index/Order/order_delete/";
        final HashMap<String, Object> map = new HashMap<>();
        map.put("id", id);
        OkHttpUtils.sendRequest(uri, map, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(getContext(), "网络加载失败");
                    }
                });
            }

            @Override
            public void onResponse(final String response) {
                if(getActivity()==null || getActivity().isFinishing()){
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            //创建json完成相关操作

                            LogUtil.e("AAA", response);
                            JSONObject jsonObject = new JSONObject(response);
                            // The server's message is toasted on success and on failure alike.
                            ToastUtils.showToast(getContext(), jsonObject.getString("msg"));
                            if (jsonObject.getString("code").equals("1")) {
                                // Removal is by index, so the list must not have been reloaded
                                // between the tap and this reply.
                                beans.remove(postion);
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
     * Listens for both the "Order_Sx" and "Order_SQTK" actions; the receiver looks only at the
     * extras, not at which action arrived.
     */
    private void registerReceiver() {
        broadcastReceiver = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter filter = new IntentFilter();
        filter.addAction("Order_Sx");
        filter.addAction("Order_SQTK");
        broadcastReceiver.registerReceiver(mAdDownLoadReceiver, filter);
    }

    /**
     * Reloads from page 1 when extra "SQ" or extra "Sx" equals "yes". If both are "yes", the two
     * blocks each run and All() is called twice. Missing extras are null and are skipped.
     */
    private BroadcastReceiver mAdDownLoadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String SX = intent.getStringExtra("Sx");
            String KX = intent.getStringExtra("SQ");

            if (KX != null && KX.equals("yes")) {
                beans.clear();
                adapter.notifyDataSetChanged();
                if (beans.size() == 0) {
                    currentPage = 1;
                    All();
                }
            }
            if (SX != null && SX.equals("yes")) {
                beans.clear();
                adapter.notifyDataSetChanged();
                if (beans.size() == 0) {
                    currentPage = 1;
                    All();
                }
            }
        }
    };

    /**
     * Unregisters here, matching the registration in onCreateView, so broadcasts cannot reach a
     * list whose views are destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 取消广播监听
        broadcastReceiver.unregisterReceiver(mAdDownLoadReceiver);
    }

}

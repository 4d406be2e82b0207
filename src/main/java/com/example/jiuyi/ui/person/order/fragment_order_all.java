/*
 * Shows the user's orders (status 5 in each request) in a list with pull-to-refresh and load-more.
 * All fetches the current page behind a loading dialog and toggles the empty-state view, and
 * All_laod appends a further page; both add into the shared beans list that the adapter renders. A
 * local broadcast receiver, registered in onCreateView and unregistered in onDestroyView, reloads
 * from page 1 when another screen sends Order_Sx or Order_SQTK with a "yes" extra, as the refund
 * screen does after a successful request. Network callbacks return early when the host activity is
 * gone and post all UI work to the main thread.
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
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class fragment_order_all extends Fragment {
    private RecyclerView recy_all;
    private Order_Adapter adapter;
    /**
     * Orders from all loaded pages, in load order; the adapter holds this same list, so each
     * change is followed by notifyDataSetChanged.
     */
    private List<OrderBeans.DataBean.OrderBean> beans = new ArrayList<>();
    private SharedPreferences sharedPreferences;
    private String token;
    /**
     * The page number is 1-based and goes with the next request; it is reset to 1 on refresh or
     * broadcast and raised by one before each load-more.
     */
    private int currentPage = 1;
    private SmartRefreshLayout refreshLayout;
    private LinearLayout linner_kong;
    /**
     * Holds the activity's LocalBroadcastManager, set in registerReceiver and used again in
     * onDestroyView to unregister.
     */
    private LocalBroadcastManager broadcastReceiver;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_qb, null, false);
        sharedPreferences = getActivity().getSharedPreferences("isloading", Context.MODE_PRIVATE);
        token = sharedPreferences.getString("token", "");
        recy_all = view.findViewById(R.id.recy_all);
        linner_kong = view.findViewById(R.id.linner_kong);
        adapter = new Order_Adapter(getContext(), beans);
        StaggeredGridLayoutManager linearLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recy_all.setLayoutManager(linearLayoutManager);
        recy_all.setAdapter(adapter);
        Map<String, Integer> space = new HashMap<>();
        space.put("bottom_decoration", 26);
        recy_all.addItemDecoration(new RecyclerViewSpacesItemDecoration(space));
        recy_all.setNestedScrollingEnabled(false);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        //下拉刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // The list is emptied first so stale rows vanish; the size check then always
                // passes, so every refresh restarts at page 1.
                beans.clear();
                adapter.notifyDataSetChanged();
                if (beans.size() == 0) {
                    currentPage = 1;
                    All();
                }
                // The refresh indicator closes after 2000 ms whether or not the request has
                // finished.
                refreshlayout.finishRefresh(2000);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is advanced before the request and is not rolled back on failure, so
                // the next load-more asks for the page after it.
                currentPage++;
                All_laod();
                refreshLayout.finishLoadMore(2000);
            }
        });
        // The beans field outlives the view, so it is cleared before the first load of a newly
        // created view to avoid duplicate rows.
        beans.clear();
        currentPage = 1;
        All();
        registerReceiver();
        return view;
    }
    private void All() {
        final LoadingDialog dialog = new LoadingDialog(getContext());
        dialog.show();
        HashMap<String, Object> map = new HashMap<>();
        map.put("page", currentPage);
        map.put("token", token);
        map.put("status", 5);
        OkHttpUtils.sendRequest("https://shop-api.example/index/Order/order_list", map, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IOSToast.showWarn(getActivity(), "网络加载失败");
                        dialog.dismiss();
                    }
                });
            }

            @Override
            public void onResponse(final String response) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        try {
                            LogUtil.e("AAA", "response==" + response);
                            JSONObject object = new JSONObject(response);
                            // Only code "1" is processed; any other code leaves the list as it was
                            // with no message.
                            if (object.getString("code").equals("1")) {
                                OrderBeans orderBeans = new Gson().fromJson(response, OrderBeans.class);
                                // An empty List prints as "[]", so this shows the empty-state view
                                // when the page has no orders, e.g. a first page with zero
                                // results.
                                if (orderBeans.getData().getOrder().toString().equals("[]")){
                                    linner_kong.setVisibility(View.VISIBLE);
                                }else {
                                    linner_kong.setVisibility(View.GONE);
                                }
                                beans.addAll(orderBeans.getData().getOrder());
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
    private void All_laod() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("page", currentPage);
        map.put("token", token);
        map.put("status", 5);
        OkHttpUtils.sendRequest("https://shop-api.example/index/Order/order_list", map, new OkHttpUtils.MyCallBack() {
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
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            LogUtil.e("AAA", response);
                            JSONObject object = new JSONObject(response);
                            if (object.getString("code").equals("1")) {
                                OrderBeans orderBeans = new Gson().fromJson(response, OrderBeans.class);
                                // An empty further page only warns that there is nothing more;
                                // currentPage stays advanced and nothing is appended.
                                if (orderBeans.getData().getOrder().toString().equals("[]")){
                                    IOSToast.showWarn(getActivity(), "没有更多了");
                                }
                                beans.addAll(orderBeans.getData().getOrder());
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
     * Deletes order id on the server and, on code "1", removes the row at postion, which must
     * still point to the same order when the reply arrives. The server's msg is shown whatever the
     * code.
     */
    private void Delat(int id, final int postion) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("id", id);
        OkHttpUtils.sendRequest("https://shop-api.example/index/Order/order_delete/", map, new OkHttpUtils.MyCallBack() {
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
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.e("AAA", response);
                        try {
                            JSONObject object = new JSONObject(response);
                            ToastUtils.showToast(getContext(), object.getString("msg"));
                            if (object.getString("code").equals("1")) {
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
    private BroadcastReceiver mAdDownLoadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The two extras are checked separately, so an intent with both set to "yes" starts
            // two reloads from page 1.
            String aa = intent.getStringExtra("Sx");
            String bb = intent.getStringExtra("SQ");
            if (bb != null && bb.equals("yes")) {
                beans.clear();
                adapter.notifyDataSetChanged();
                if (beans.size() == 0) {
                    currentPage = 1;
                    All();
                }
            }
            if (aa != null && aa.equals("yes")) {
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
     * Registers on the host activity's LocalBroadcastManager for both order-change actions;
     * onCreateView calls this once per view creation.
     */
    private void registerReceiver() {
        broadcastReceiver = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("Order_Sx");
        intentFilter.addAction("Order_SQTK");
        broadcastReceiver.registerReceiver(mAdDownLoadReceiver, intentFilter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView so a recreated view does not leave an extra
        // receiver running.
        broadcastReceiver.unregisterReceiver(mAdDownLoadReceiver);
    }

}

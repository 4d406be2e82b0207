/*
 * Shows the forum post list. onCreateView sets up a single-column RecyclerView whose adapter
 * shares the beans list, then calls All to fetch posts of type 1. All shows a loading dialog and
 * posts the request, then on the UI thread appends the parsed items to beans and shows or hides
 * the empty-state layout. Pull-to-refresh and a local "Luntan_Xq" broadcast carrying luntan=yes
 * both clear beans and call All again. The receiver is registered in onCreateView and unregistered
 * in onDestroyView, so each view lifetime holds exactly one registration.
 */
package com.example.jiuyi.fragment;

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
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.example.jiuyi.R;
import com.example.jiuyi.adapter.LuntanAdapter;
import com.example.jiuyi.bean.LunTanBean;
import com.example.jiuyi.loging.Loging_Mian;
import com.example.jiuyi.uitls.IOSToast;
import com.example.jiuyi.uitls.LoadingDialog;
import com.example.jiuyi.uitls.LogUtil;
import com.example.jiuyi.uitls.OkHttpUtils;
import com.example.jiuyi.uitls.RecyclerViewSpacesItemDecoration;
import com.google.gson.Gson;
import com.leaf.library.StatusBarUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Luntan_Fragment extends Fragment {


    private RecyclerView recy_luntan;
    private Toolbar toolbar;
    private SharedPreferences sharedPreferences;

    private LuntanAdapter adapter_home;

    private String token;


    /**
     * The adapter is given this same list object, so changes made here show up after
     * notifyDataSetChanged; it is only changed on the UI thread.
     */
    private List<LunTanBean.DataBean> beans = new ArrayList<>();

    /**
     * The empty-state layout, shown when the server returns an empty data list.
     */
    private LinearLayout linner_no;
    /**
     * Despite its name, this holds the LocalBroadcastManager, not a receiver; it is set in
     * registerReceiver and used again in onDestroyView.
     */
    private LocalBroadcastManager broadcastReceiver;
    private SmartRefreshLayout refreshLayout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_luntan, null, false);
        sharedPreferences = getActivity().getSharedPreferences("isloading", Context.MODE_PRIVATE);
        refreshLayout = inflate.findViewById(R.id.refreshLayout);

        token = sharedPreferences.getString("token", "");
        toolbar = inflate.findViewById(R.id.toolbar);
        recy_luntan = inflate.findViewById(R.id.recy_luntan);
        linner_no = inflate.findViewById(R.id.linner_no);
        StatusBarUtil.setGradientColor(getActivity(), toolbar);

        adapter_home = new LuntanAdapter(getContext(), beans);
        // A staggered grid with a span count of 1 lays the posts out as a single vertical column.
        StaggeredGridLayoutManager mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recy_luntan.setLayoutManager(mStaggeredGridLayoutManager);
        recy_luntan.setAdapter(adapter_home);
        HashMap<String, Integer> map = new HashMap<>();
        // Only a bottom spacing of 6, under the key "bottom_decoration", is passed to the
        // decoration.
        map.put("bottom_decoration", 6);
        recy_luntan.addItemDecoration(new RecyclerViewSpacesItemDecoration(map));
        recy_luntan.setNestedScrollingEnabled(false);

        // Loading more is disabled, so pull-to-refresh is the only gesture, and All always fetches
        // the whole list.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // All() appends to beans, so the list must be emptied first or every post would
                // appear twice; the adapter is told at once.
                beans.clear();
                adapter_home.notifyDataSetChanged();
                if (beans.size() == 0) {

                    All();
                }
                // The refresh animation is ended after a 2000 ms delay, whether or not the request
                // has finished by then.
                refreshlayout.finishRefresh(2000);
            }
        });

        // A view made again finds the posts of the one before in beans.
        beans.clear();
        All();
        registerReceiver();
        return inflate;
    }

    /**
     * 获取论坛内容
     */
    private void All() {
        //显示加载框
        final LoadingDialog dialog = new LoadingDialog(getContext());
        dialog.show();
        HashMap<String, Object> params = new HashMap<>();
        // The request always asks for type 1; no paging or token is sent.
        params.put("type", 1);
        OkHttpUtils.sendRequest("https://app-server.example/index/Index/luntan_cat", params, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                //联网失败
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IOSToast.showWarn(getActivity(), "网络连接失败");
                        dialog.dismiss();
                    }
                });

            }

            @Override
            public void onResponse(String response) {
                //联网成功
                LogUtil.e("AAA", "论坛=====" + response);
                // Unlike the failure path, this also stops when the activity is finishing, so no
                // views are touched while the screen closes.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is dismissed before parsing, so a reply that fails to parse
                        // still closes it.
                        dialog.dismiss();
                        try {
                            JSONObject object = new JSONObject(response);
                            if (object.getString("code").equals("1")) {
                                Gson gson = new Gson();
                                LunTanBean homeBean = gson.fromJson(response, LunTanBean.class);
                                // An empty list prints as "[]" and shows the empty-state layout.
                                // addAll then runs either way, adding nothing when the list is
                                // empty.
                                if (homeBean.getData().toString().equals("[]")) {
                                    linner_no.setVisibility(View.VISIBLE);
                                } else {
                                    linner_no.setVisibility(View.GONE);
                                }
                                // Items are appended, not replaced, which is why every caller
                                // clears beans first.
                                beans.addAll(homeBean.getData());
                                adapter_home.notifyDataSetChanged();
                            } else if (object.getString("code").equals("1000")) {
                                // Code 1000 wipes the shared preferences, opens the login screen
                                // and sends a "Loging" broadcast with loging=yes; any other code
                                // is ignored.
                                sharedPreferences.edit().clear().commit();
                                Intent intent = new Intent(getContext(), Loging_Mian.class);
                                startActivity(intent);
                                //发送广播
                                Intent intent1 = new Intent("Loging");
                                intent1.putExtra("loging", "yes");
                                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent1);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    //广播接收器
    private BroadcastReceiver mAdDownLoadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts with this action but without luntan equal to "yes" are ignored, and a
            // null extra is checked first.
            String luntan = intent.getStringExtra("luntan");
            if (luntan != null && luntan.equals("yes")) {
                beans.clear();
                adapter_home.notifyDataSetChanged();
                All();
            }
        }
    };

    /**
     * 动态注册广播
     */
    private void registerReceiver() {
        // Only the "Luntan_Xq" action is registered, with the local manager, so broadcasts sent
        // through the system-wide context do not reach this receiver.
        broadcastReceiver = LocalBroadcastManager.getInstance(getContext());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("Luntan_Xq");
        broadcastReceiver.registerReceiver(mAdDownLoadReceiver, intentFilter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Pairs with registerReceiver() in onCreateView, so a broadcast cannot reach this fragment
        // after its view is destroyed, and a view made again registers it once.
        broadcastReceiver.unregisterReceiver(mAdDownLoadReceiver);

    }
}

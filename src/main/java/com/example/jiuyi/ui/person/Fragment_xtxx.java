/*
 * Shows a paged list of system messages fetched from the shop server, with pull-to-refresh and
 * load-more. onCreateView reads the saved login token once, binds the adapter to the shared beans
 * list, and then calls All for page 1. All posts the current page and token. Back on the UI
 * thread, it appends the returned news items and toggles the empty-state view. Refresh clears
 * beans and resets the page to 1, load-more advances the page first, and a local broadcast can
 * start a refresh from another screen.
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
import com.example.jiuyi.adapter.Xtxx_Adapter;
import com.example.jiuyi.bean.XtxxBean;
import com.example.jiuyi.uitls.IOSToast;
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
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_xtxx extends Fragment {
    private RecyclerView recy_lt;
    private Xtxx_Adapter adapter;
    /**
     * Backing list shared with the adapter by reference; each change here is followed by a notify
     * call so the list view stays in step.
     */
    private List<XtxxBean.DataBean.NewsBean> beans = new ArrayList<>();
    /**
     * Page number sent on the next request; starts at 1, is set back to 1 on refresh and is
     * incremented before each load-more.
     */
    private int currentPage = 1;
    private SmartRefreshLayout refreshLayout;
    private SharedPreferences sharedPreferences;
    /**
     * Login token read from the isloading preferences; it is an empty string if none was saved,
     * and it is sent as is.
     */
    private String token;
    private LinearLayout linner_no;
    private LocalBroadcastManager broadcastReceiver;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_ltxx, null, false);
        sharedPreferences = getActivity().getSharedPreferences("isloading", Context.MODE_PRIVATE);
        token = sharedPreferences.getString("token", "");
        recy_lt = root.findViewById(R.id.recy_lt);
        linner_no = root.findViewById(R.id.linner_no);
        adapter = new Xtxx_Adapter(getContext(), beans);
        // One span in vertical orientation, so the staggered grid lays items out as a single
        // column.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recy_lt.setLayoutManager(layoutManager);
        recy_lt.setAdapter(adapter);
        Map<String, Integer> spaceValueMap = new HashMap<>();
        // Only a bottom spacing entry is supplied to the spacing decoration.
        spaceValueMap.put("bottom_decoration", 2);
        recy_lt.addItemDecoration(new RecyclerViewSpacesItemDecoration(spaceValueMap));
        // Turns off nested scrolling so the list's scroll gestures are not passed up to its parent
        // as nested scroll events.
        recy_lt.setNestedScrollingEnabled(false);
        refreshLayout = root.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                //清空数据
                beans.clear();
                // Notifying right after clearing keeps the adapter from showing rows that no
                // longer exist while the new page loads.
                adapter.notifyDataSetChanged();
                // The list was just cleared, so this check passes and page 1 is requested fresh.
                if (beans.size() == 0) {
                    currentPage = 1;
                    All();
                }
                // Closes the refresh indicator after a 2000 ms delay, independent of when the
                // request returns.
                refreshLayout.finishRefresh(2000);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is advanced before the request so All asks for the next page; its
                // results are appended, not replaced.
                currentPage++;
                All();
                refreshLayout.finishLoadMore(2000);
            }
        });
        // Initial load of page 1; registerReceiver follows so that broadcasts can trigger later
        // refreshes.
        All();
        registerReceiver();
        return root;
    }

    /**
     * Each call only appends to beans; the caller decides whether the list is cleared first.
     * Example: after a refresh, the page 1 items fill an empty list, and a following load-more
     * adds the page 2 items after them.
     */
    private void All() {
        Map<String, Object> params = new HashMap<>();
        params.put("page", currentPage);
        params.put("token", token);
        OkHttpUtils.sendRequest("https://shop.example/index/Index/get_news", params, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                // The callback may arrive after the fragment has left its activity, so the UI work
                // is skipped when there is no live activity.
                if (Fragment_xtxx.this.getActivity() != null && !Fragment_xtxx.this.getActivity().isFinishing()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            IOSToast.showWarn(getActivity(), "网络加载失败");
                        }
                    });
                }
            }

            @Override
            public void onResponse(final String response) {
                if (Fragment_xtxx.this.getActivity() != null && !Fragment_xtxx.this.getActivity().isFinishing()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                final String code = jsonObject.getString("code");
                                // Only code "1" is handled; any other code leaves the list and the
                                // empty view unchanged.
                                if (code.equals("1")) {
                                    XtxxBean bean = new Gson().fromJson(response, XtxxBean.class);
                                    // An all_page of 0 means the server reports no pages at all,
                                    // so the empty-state layout is shown.
                                    if (bean.getData().getAll_page() == 0) {
                                        linner_no.setVisibility(View.VISIBLE);
                                    } else {
                                        linner_no.setVisibility(View.GONE);
                                    }
                                    beans.addAll(bean.getData().getNews());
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

    //本地广播 刷新
    private BroadcastReceiver mAdDownLoadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only an Sx_xtxx extra equal to "yes" triggers a refresh; a missing extra is ignored.
            String sx = intent.getStringExtra("Sx_xtxx");
            if (sx != null) {
                if (sx.equals("yes")) {
                    // autoRefresh plays the refresh animation and fires the same onRefresh
                    // listener, which clears the list and reloads page 1.
                    refreshLayout.autoRefresh();
                }
            }
        }
    };

    private void registerReceiver() {
        // Registers on the activity's local broadcast manager for action Person_xtxx_xq; onDestroy
        // undoes this registration.
        broadcastReceiver = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter filter = new IntentFilter();
        filter.addAction("Person_xtxx_xq");
        broadcastReceiver.registerReceiver(mAdDownLoadReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here stops broadcasts from reaching a fragment that is being destroyed.
        broadcastReceiver.unregisterReceiver(mAdDownLoadReceiver);
    }

}

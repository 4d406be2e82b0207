/*
 * Builds the home screen: a carousel of slides on top and a two-column staggered feed of posts
 * below, fetched from the backend page by page under one of three tabs. All three tabs share one
 * item list. Selecting a tab installs that tab's own refresh and load-more listeners, so the last
 * selected tab decides which loader and page counter the pull gestures drive. The feed loaders and
 * Dz parse JSON on the UI thread, change the shared list and notify HomeAdapter; a code "1000"
 * reply clears the stored preferences and opens the login screen. A version check may show an
 * update dialog, and local broadcasts from other screens can start a refresh.
 */
package com.example.jiuyi.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.example.jiuyi.R;
import com.example.jiuyi.adapter.HomeAdapter;
import com.example.jiuyi.bean.BannerBean;
import com.example.jiuyi.bean.HomeGgBean;
import com.example.jiuyi.bean.LunTanBean;
import com.example.jiuyi.bean.TabBean;
import com.example.jiuyi.loging.Loging_Mian;
import com.example.jiuyi.ui.home.Activity_home_fb;
import com.example.jiuyi.ui.home.Activity_home_xq;
import com.example.jiuyi.ui.home.Activity_home_xq_video;
import com.example.jiuyi.ui.home.Serch_histoy;
import com.example.jiuyi.uitls.GlideImageLoader;
import com.example.jiuyi.uitls.IOSToast;
import com.example.jiuyi.uitls.LoadingDialog;
import com.example.jiuyi.uitls.LogUtil;
import com.example.jiuyi.uitls.OkHttpUtils;
import com.example.jiuyi.uitls.RecyclerViewSpacesItemDecoration;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.leaf.library.StatusBarUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.listener.OnBannerListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The views and the local receiver are set up in onCreateView, and the receiver is removed in
 * onDestroyView, so both follow the view's lifetime rather than the fragment's.
 */
public class Home_Fragment extends Fragment {
    private Toolbar toolbar;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recy_all;
    private SharedPreferences sharedPreferences;
    /**
     * Login token, read once from preferences in onCreateView and sent with every feed and like
     * request; it is an empty string when none is stored.
     */
    private String token;
    /**
     * linner_no is the empty-state view, which each feed loader shows or hides only after a first
     * page arrives.
     */
    private LinearLayout linner_wdtd, linner_gcjsq, linner_kthy, linner_jfsc, linner_no;
    private HomeAdapter adapter_home;
    /**
     * The one list behind HomeAdapter for all three tabs. It is never reassigned, only cleared and
     * appended to, and each change is followed by notifyDataSetChanged so the adapter sees it.
     */
    private List<HomeGgBean.DataBean.WenanNewsBean> beans = new ArrayList<>();
    private Banner bunner;
    /**
     * Slide data. Banner replaces it with the parsed list on a code "1" reply, and the first-tab
     * refresh handlers swap in an empty list before asking again.
     */
    private List<BannerBean.DataBean> bannerBeans = new ArrayList<>();
    /**
     * Page counter for the first tab, starting at 1. Its refresh resets it to 1 and each load-more
     * raises it before the request, so two load-mores after a refresh ask for pages 2 and 3.
     */
    private int currentPage = 1;
    /**
     * Page counter for the third tab, driven by that tab's refresh and load-more listeners in the
     * same way.
     */
    private int currentPage_gz = 1;
    /**
     * Page counter for the second tab, driven the same way by its own listeners.
     */
    private int currentPage_fx = 1;
    RelativeLayout relat_fb, relat_serch;
    private List<LunTanBean.DataBean> Data = new ArrayList<>();
    private TabLayout tab;
    private int TabId;
    private List<TabBean> Tabs = new ArrayList<>();
    /**
     * Index of the last selected tab, 0 to 2, in the order the tabs are added in onCreateView.
     */
    private int position = 0;
    /**
     * Handles the local broadcasts registered in registerReceiver by checking only the extras, not
     * the action. A "Delat" or "HOME" extra equal to "yes" calls autoRefresh, which runs whichever
     * refresh listener the current tab installed. If both extras are "yes", autoRefresh is called
     * twice.
     */
    private BroadcastReceiver mAdDownLoadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String Delat = intent.getStringExtra("Delat");
            String HOME = intent.getStringExtra("HOME");

            // The null checks let intents without this extra pass through with no effect.
            if (Delat != null) {
                if (Delat.equals("yes")) {
                    refreshLayout.autoRefresh();
                }
            }
            if (HOME != null) {
                if (HOME.equals("yes")) {
                    refreshLayout.autoRefresh();
                }
            }


        }
    };
    /**
     * Holds the LocalBroadcastManager, not a receiver; it is set in registerReceiver and needed
     * again in onDestroyView to unregister.
     */
    private LocalBroadcastManager broadcastReceiver;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, null, false);


        // The "isloading" preferences hold the token, and this same object is cleared when a reply
        // carries code "1000".
        sharedPreferences = getActivity().getSharedPreferences("isloading", Context.MODE_PRIVATE);
        token = sharedPreferences.getString("token", "");

        toolbar = view.findViewById(R.id.toolbar);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        linner_no = view.findViewById(R.id.linner_no);
        tab = view.findViewById(R.id.tab);
        relat_serch = view.findViewById(R.id.relat_serch);

        StatusBarUtil.setGradientColor(getActivity(), toolbar);

        bunner = view.findViewById(R.id.bunner);

        relat_fb = view.findViewById(R.id.relat_fb);
        recy_all = view.findViewById(R.id.recy_all);
        // The adapter is given the shared list itself, which is why the loaders change beans in
        // place.
        adapter_home = new HomeAdapter(getContext(), beans);
        // Two vertical columns whose items may differ in height.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recy_all.setLayoutManager(manager);
        recy_all.setAdapter(adapter_home);
        // Spacing per side, keyed by the names RecyclerViewSpacesItemDecoration reads; no top
        // entry is given.
        HashMap<String, Integer> map = new HashMap<>();
        map.put("right_decoration", 20);
        map.put("left_decoration", 20);
        map.put("bottom_decoration", 34);
        recy_all.addItemDecoration(new RecyclerViewSpacesItemDecoration(map));
        // Nested scrolling is off for the list. Further pages come from the refresh layout's
        // load-more callback, not from a scroll listener on the list.
        recy_all.setNestedScrollingEnabled(false);
        // The adapter reports a like tap with the post id, the item's index in beans and the count
        // it displayed; Dz later writes the result back to that same index.
        adapter_home.setCallBackListener(new HomeAdapter.CallBackListener() {
            @Override
            public void OnCheckListion(int id, int position, int dianzan_count) {
                Dz(id, position, dianzan_count);
            }
        });

        // The tabs are added in a fixed order, and onTabSelected relies on indexes 0, 1 and 2
        // matching this order.
        tab.addTab(tab.newTab().setText("推荐"));
        tab.addTab(tab.newTab().setText("发现"));
        tab.addTab(tab.newTab().setText("关注"));


        Banner();
        btn();

        registerReceiver();
        getVersion();

        // The listener is attached after the tabs were added, so TabLayout's automatic selection
        // of the first added tab never reaches it; the first tab's initial handlers come from btn
        // instead. Reselecting the current tab does nothing, since onTabReselected is empty.
        tab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                position = tab.getPosition();
                // Unlike the other two branches, this one empties the list and resets the page
                // before autoRefresh, so old items disappear at once instead of when the refresh
                // callback runs.
                if (position == 0) {
                    beans.clear();
                    adapter_home.notifyDataSetChanged();
                    currentPage = 1;
                    refreshLayout.autoRefresh();
                    // Each selection replaces the refresh and load-more listeners, so from now on
                    // pull-to-refresh and load-more drive only this tab's loader and page counter.
                    refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                        @Override
                        public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                            beans.clear();
                            adapter_home.notifyDataSetChanged();
                            // Replaced, not emptied: the slides shown until the answer
                            // still read the list they were made from.
                            bannerBeans = new ArrayList<>();
                            // The list was just cleared, so this branch runs on every refresh.
                            if (beans.size() == 0) {
                                currentPage = 1;
                                Banner();
                                All();
                            }
                            // The refresh indicator closes after 2000 ms whatever the request's
                            // progress; the request is not awaited.
                            refreshlayout.finishRefresh(2000);
                        }
                    });

                    refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                        @Override
                        public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                            // All reads currentPage when it builds its request, so the increment
                            // has to come first.
                            currentPage++;
                            All();
                            refreshlayout.finishLoadMore(2000);
                        }
                    });
                } else if (position == 1) {
                    // Second tab: refresh reloads through All_Fx from page 1, and load-more
                    // advances currentPage_fx.
                    refreshLayout.autoRefresh();
                    refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                        @Override
                        public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                            beans.clear();
                            adapter_home.notifyDataSetChanged();
                            if (beans.size() == 0) {
                                currentPage_fx = 1;
                                All_Fx();
                            }
                            refreshlayout.finishRefresh(2000);
                        }
                    });

                    refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                        @Override
                        public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                            currentPage_fx++;
                            All_Fx();
                            refreshlayout.finishLoadMore(2000);
                        }
                    });
                } else if (position == 2) {
                    // Third tab: the same pattern with All_Gz and currentPage_gz.
                    refreshLayout.autoRefresh();
                    refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                        @Override
                        public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                            beans.clear();
                            adapter_home.notifyDataSetChanged();
                            if (beans.size() == 0) {
                                currentPage_gz = 1;
                                All_Gz();
                            }
                            refreshlayout.finishRefresh(2000);
                        }
                    });

                    refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                        @Override
                        public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                            currentPage_gz++;
                            All_Gz();
                            refreshlayout.finishLoadMore(2000);
                        }
                    });
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        return view;
    }

    /**
     * 点击
     */
    private void btn() {
        // Starts the first feed load and installs the first tab's refresh and load-more handlers.
        // autoRefresh is called before the listener is set, because the refresh callback arrives
        // later from the layout's refresh animation, by which time the listener below is in place.
        refreshLayout.autoRefresh();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                beans.clear();
                adapter_home.notifyDataSetChanged();
                // Replaced, not emptied: the slides shown until the answer
                // still read the list they were made from.
                bannerBeans = new ArrayList<>();
                // Besides reloading the carousel and the first page, this handler also repeats the
                // version check; the first-tab handler installed by onTabSelected does not.
                if (beans.size() == 0) {
                    currentPage = 1;
                    Banner();
                    All();
                    getVersion();
                }
                refreshlayout.finishRefresh(2000);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // The page is raised before All builds its request, so after a refresh set it to
                // 1, successive load-mores ask for pages 2, 3 and so on.
                currentPage++;
                All();
                refreshlayout.finishLoadMore(2000);
            }
        });

        // Opens the search screen here and the publish screen below; neither intent carries
        // extras.
        relat_serch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), Serch_histoy.class);
                startActivity(intent);
            }
        });

        relat_fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), Activity_home_fb.class);
                startActivity(intent);
            }
        });
    }


    /**
     * 轮播
     */
    private void Banner() {
        // Fetches the carousel with a GET that carries no token, using a client created for this
        // call alone.
        OkHttpClient client = new OkHttpClient();
        Request build = new Request.Builder()
                .url("https://backend.example/index/Index/banner/type/1")
                .build();

        Call call = client.newCall(build);

        // OkHttp runs these callbacks off the main thread, so every view change is posted with
        // runOnUiThread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // When the fragment is no longer attached or its activity is finishing, the
                // failure is dropped without a message.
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
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here, on the callback thread, and can be read only once. It is
                // read even when the activity check below then returns.
                String str = response.body().string();
                LogUtil.e("AAA", "轮播============" + str);
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                } else {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(str);
                                // getString turns a numeric code into text, so both 1 and "1"
                                // match. Any other code leaves the carousel as it was.
                                if (jsonObject.getString("code").equals("1")) {
                                    Gson gson = new Gson();
                                    BannerBean data = gson.fromJson(str, BannerBean.class);
                                    bannerBeans = data.getData();
                                    List<String> bit = new ArrayList<>();
                                    // Each slide's pic path is appended to the server's base
                                    // address, keeping the reply order so that slide index i
                                    // matches data index i in the click handler.
                                    for (int i = 0; i < bannerBeans.size(); i++) {
                                        bit.add("http://backend.example/" + bannerBeans.get(i).getPic());
                                    }
                                    // 设置轮播图
                                    bunner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
                                    // start() comes after all the setters because the carousel
                                    // applies these settings when it starts; slides turn every
                                    // 5000 ms with a circle indicator on the right.
                                    bunner.setImageLoader(new GlideImageLoader());
                                    bunner.setImages(bit);
                                    bunner.isAutoPlay(true);
                                    bunner.setDelayTime(5000);
                                    bunner.setIndicatorGravity(BannerConfig.RIGHT);
                                    bunner.start();

                                    // A click maps the slide index back into the parsed data. A
                                    // goods_id of 0 opens nothing, tid 1 opens the detail screen
                                    // with a height of 600, and any other tid opens the video
                                    // detail screen. For example, a tapped slide with goods_id 15
                                    // and tid 1 opens Activity_home_xq with id "15".
                                    bunner.setOnBannerListener(new OnBannerListener() {
                                        @Override
                                        public void OnBannerClick(int position) {
                                            if (data.getData().get(position).getGoods_id() != 0) {

                                                if (data.getData().get(position).getTid() == 1) {

                                                    Intent intent = new Intent(getContext(), Activity_home_xq.class);
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("id", data.getData().get(position).getGoods_id() + "");
                                                    bundle.putInt("height", 600);
                                                    intent.putExtras(bundle);
                                                    startActivity(intent);

                                                } else {
                                                    Intent intent = new Intent(getContext(), Activity_home_xq_video.class);
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("id", data.getData().get(position).getGoods_id() + "");
                                                    intent.putExtras(bundle);
                                                    startActivity(intent);
                                                }
                                            }
                                        }
                                    });


                                }
                            } catch (JSONException e) {
                                // A malformed reply is only printed, and the carousel keeps its
                                // previous slides.
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 热门
     */
    private void All() {
        // Loads one page of the first tab's feed for currentPage. is_hot 1 is what tells this
        // request apart from All_Fx, which calls the same endpoint without it. A loading dialog
        // covers the request and is dismissed on failure or on reply.
        LoadingDialog dialog = new LoadingDialog(getContext());
        dialog.show();
        HashMap<String, Object> map = new HashMap<>();
        map.put("page", currentPage);
        map.put("token", token);
        map.put("is_hot", 1);
        LogUtil.e("AAA", "热门page===" + currentPage);

        String url_data_all = "https://backend.example/index/Wenan/wenan_list";
        OkHttpUtils.sendRequest(url_data_all, map, new OkHttpUtils.MyCallBack() {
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
            public void onResponse(String response) {
                LogUtil.e("AAA", "热门=====" + response);
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Dismissed before parsing, so it closes even when the JSON is malformed.
                        dialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("code").equals("1")) {
                                Gson gson = new Gson();
                                HomeGgBean homeGgBean = gson.fromJson(response, HomeGgBean.class);

                                // The empty-state view is decided only on page 1: an empty first
                                // page shows it, while an empty page 3 leaves it as it was.
                                if (currentPage == 1) {
                                    if (homeGgBean.getData().getWenan_news().size() == 0) {
                                        linner_no.setVisibility(View.VISIBLE);
                                    } else {
                                        linner_no.setVisibility(View.GONE);
                                    }
                                }

                                // Items are appended. The refresh handlers cleared the list before
                                // page 1, so later pages accumulate below the earlier ones.
                                beans.addAll(homeGgBean.getData().getWenan_news());
                                adapter_home.notifyDataSetChanged();
                            } else if (jsonObject.getString("code").equals("1000")) {
                                // Code "1000" wipes every value in the "isloading" preferences
                                // with a synchronous commit, opens the login screen and broadcasts
                                // "Loging" with loging "yes" to other listeners. The list is left
                                // untouched.
                                sharedPreferences.edit().clear().commit();
                                Intent intent = new Intent(getContext(), Loging_Mian.class);
                                startActivity(intent);

                                Intent i = new Intent("Loging");
                                i.putExtra("loging", "yes");
                                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(i);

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
     * 关注
     */
    private void All_Gz() {
        // Loads one page of the third tab's feed for currentPage_gz from its own endpoint, without
        // is_hot; the reply is handled as in All.
        LoadingDialog dialog = new LoadingDialog(getContext());
        dialog.show();
        HashMap<String, Object> map = new HashMap<>();
        map.put("page", currentPage_gz);
        map.put("token", token);
        LogUtil.e("AAA", "关注page===" + currentPage_gz);

        String url_data_all = "https://backend.example/index/Wenan/guanzhu_wenan_list";
        OkHttpUtils.sendRequest(url_data_all, map, new OkHttpUtils.MyCallBack() {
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
            public void onResponse(String response) {
                LogUtil.e("AAA", "关注====" + response);
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("code").equals("1")) {
                                Gson gson = new Gson();
                                HomeGgBean homeGgBean = gson.fromJson(response, HomeGgBean.class);

                                // Checked against currentPage_gz, so only this tab's first page
                                // decides the empty-state view.
                                if (currentPage_gz == 1) {
                                    if (homeGgBean.getData().getWenan_news().size() == 0) {
                                        linner_no.setVisibility(View.VISIBLE);
                                    } else {
                                        linner_no.setVisibility(View.GONE);
                                    }
                                }

                                beans.addAll(homeGgBean.getData().getWenan_news());
                                adapter_home.notifyDataSetChanged();
                            } else if (jsonObject.getString("code").equals("1000")) {
                                sharedPreferences.edit().clear().commit();
                                Intent intent = new Intent(getContext(), Loging_Mian.class);
                                startActivity(intent);

                                Intent i = new Intent("Loging");
                                i.putExtra("loging", "yes");
                                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(i);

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
     * 发现
     */
    private void All_Fx() {
        // Loads one page of the second tab's feed for currentPage_fx from the same endpoint as All
        // but without is_hot; the reply is handled as in All.
        LoadingDialog dialog = new LoadingDialog(getContext());
        dialog.show();
        HashMap<String, Object> map = new HashMap<>();
        map.put("page", currentPage_fx);
        map.put("token", token);
        LogUtil.e("AAA", "发现page===" + currentPage_fx);

        String url_data_all = "https://backend.example/index/Wenan/wenan_list";
        OkHttpUtils.sendRequest(url_data_all, map, new OkHttpUtils.MyCallBack() {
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
            public void onResponse(String response) {
                LogUtil.e("AAA", "发现=====" + response);
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("code").equals("1")) {
                                Gson gson = new Gson();
                                HomeGgBean homeGgBean = gson.fromJson(response, HomeGgBean.class);

                                // Only the second tab's first page decides the empty-state view.
                                if (currentPage_fx == 1) {
                                    if (homeGgBean.getData().getWenan_news().size() == 0) {
                                        linner_no.setVisibility(View.VISIBLE);
                                    } else {
                                        linner_no.setVisibility(View.GONE);
                                    }
                                }
                                beans.addAll(homeGgBean.getData().getWenan_news());
                                adapter_home.notifyDataSetChanged();
                            } else if (jsonObject.getString("code").equals("1000")) {
                                sharedPreferences.edit().clear().commit();
                                Intent intent = new Intent(getContext(), Loging_Mian.class);
                                startActivity(intent);

                                Intent i = new Intent("Loging");
                                i.putExtra("loging", "yes");
                                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(i);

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
     * 点赞
     */
    private void Dz(int id, int postion, int number) {
        // Toggles a like (type 1) on the post id and patches the item at postion with the server's
        // answer instead of reloading the page. No loading dialog is shown.
        HashMap<String, Object> map_pl = new HashMap<>();
        map_pl.put("token", token);
        map_pl.put("list_id", id);
        map_pl.put("type", 1);
        LogUtil.e("AAA", "list_id===" + id);

        String url_data_pl = "https://backend.example/index/Wenan/add_dianzan";
        OkHttpUtils.sendRequest(url_data_pl, map_pl, new OkHttpUtils.MyCallBack() {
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
            public void onResponse(String response) {
                LogUtil.e("AAA", "ALL=====" + response);
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("code").equals("1")) {
                                String data = jsonObject.getString("data");
                                JSONObject jsonObject1 = new JSONObject(data);
                                // is_dianzan is the like state after the toggle. The count is
                                // adjusted from the number the adapter displayed: for example, 5
                                // becomes 6 when is_dianzan is 1 and 4 when it is 0.
                                int is_dianzan = jsonObject1.getInt("is_dianzan");

                                // postion is the index the adapter reported at tap time, so it
                                // must still address the same item in beans when the reply
                                // arrives.
                                beans.get(postion).setIs_dianzan(is_dianzan);
                                if (is_dianzan == 0) {
                                    beans.get(postion).setDianzan_count(number - 1);
                                } else {
                                    beans.get(postion).setDianzan_count(number + 1);
                                }
                                adapter_home.notifyDataSetChanged();
                            } else if (jsonObject.getString("code").equals("1000")) {
                                sharedPreferences.edit().clear().commit();
                                Intent intent = new Intent(getContext(), Loging_Mian.class);
                                startActivity(intent);

                                Intent i = new Intent("Loging");
                                i.putExtra("loging", "yes");
                                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(i);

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
     * Compares the installed versionName with the server's version as numbers and offers an update
     * when the server's is higher. It runs from onCreateView and from the first tab's refresh
     * handler in btn.
     */
    private void getVersion() {
        LogUtil.e("AAA", "版本更新====");
        PackageManager pm = getActivity().getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(getActivity().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        final String version = pi.versionName;
        String url = "https://backend.example/index/Index/version";
        OkHttpUtils.sendRequest(url, new HashMap<String, Object>(), new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IOSToast.showFail(getActivity(), "网络加载失败");
                    }
                });

            }

            @Override
            public void onResponse(String response) {
                LogUtil.e("AAA", "版本更新====" + response);
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // msg is read before the code check, so a reply without it ends in the
                            // catch and shows nothing.
                            String msg = jsonObject.getString("msg");

                            if (jsonObject.getString("code").equals("1")) {
                                String data = jsonObject.getString("data");
                                // An empty data string means there is no update information, and
                                // nothing is shown.
                                if (!data.equals("")) {
                                    JSONObject jsonObject1 = new JSONObject(data);
                                    Double version_code = jsonObject1.getDouble("version");
                                    String url = jsonObject1.getString("url");
                                    int is_update = jsonObject1.getInt("is_update");

                                    // Both sides are compared as doubles. An installed "1.2"
                                    // against a server 1.3 prompts, while an equal or lower server
                                    // version does nothing.
                                    Double version1 = Double.valueOf(version);

                                    if (version_code > version1) {
                                        // is_update 0 gives a prompt that can be dismissed (type
                                        // 0); any other value gives a forced one that cannot be
                                        // cancelled (type 1).
                                        if (is_update == 0) {
                                            dialog(url, true, 0);
                                        } else {
                                            dialog(url, false, 1);
                                        }
                                    }
                                }
                            } else {
                                IOSToast.showWarn(getActivity(), msg);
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
     * 更新弹窗 type 0：提示 1：强制
     */
    private void dialog(final String link, boolean cancelables, int type) {
        // Shows the update dialog on the dialog_tcdl layout. cancelables controls whether back and
        // outside taps close it, and type decides what the cancel button does.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.TransparentDialog);
        View view = View.inflate(getContext(), R.layout.dialog_tcdl, null);
        builder.setView(view);
        builder.setCancelable(cancelables);

        final TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        RelativeLayout btn_qx = (RelativeLayout) view.findViewById(R.id.btn_qx);
        RelativeLayout btn_sure = (RelativeLayout) view.findViewById(R.id.btn_sure);

        tv_title.setText("立即前往更新");
        // Showing the dialog before the buttons get listeners is fine, because the listeners are
        // set on the UI thread before any tap can be handled.
        final AlertDialog dialogssss = builder.create();
        dialogssss.show();

        btn_qx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In prompt mode, cancel just closes the dialog. In forced mode, it also
                // broadcasts "Loging_TC" with Tc "yes" and finishes the host activity, so
                // declining a forced update leaves the screen.
                if (type == 0) {
                    dialogssss.dismiss();
                } else {
                    dialogssss.dismiss();
                    Intent intent = new Intent("Loging_TC");
                    intent.putExtra("Tc", "yes");
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                    getActivity().finish();
                }
            }
        });

        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the link to whatever app handles ACTION_VIEW for it, then closes the
                // dialog in both modes.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(link));
                startActivity(intent);
                dialogssss.dismiss();
            }
        });

    }

    /**
     * 注册
     */
    private void registerReceiver() {
        // Listens for two local actions, "Delat_home" and "HOME_LIST". The receiver itself only
        // looks at extras, so either action triggers a refresh when its extra is "yes".
        broadcastReceiver = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("Delat_home");
        intentFilter.addAction("HOME_LIST");
        broadcastReceiver.registerReceiver(mAdDownLoadReceiver, intentFilter);
    }

    /**
     * Removes the receiver registered in onCreateView; without this, a broadcast after the view is
     * gone would call autoRefresh on a refresh layout that no longer belongs to a live view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        broadcastReceiver.unregisterReceiver(mAdDownLoadReceiver);
    }
}

/*
 * Builds a shop home screen inside a fragment from four server calls: a banner carousel, a strip
 * of categories, a strip of flash-sale goods and a paged, two-column grid of new goods.
 * onCreateView binds the views, wires pull-to-refresh and load-more, then starts all four loaders.
 * Each loader posts its result to the UI thread and drops it if the host activity is null or
 * finishing. The loaders share list fields with the refresh handler: refresh empties them and
 * resets the page to 1, while load-more raises currentPage and appends the next page to Data. The
 * category and new-goods calls treat a response code of "1000" as a lost session: they clear the
 * stored preferences and open the login screen.
 */
package com.example.jiuyi.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.example.jiuyi.R;
import com.example.jiuyi.adapter.CountDownAdapter;
import com.example.jiuyi.adapter.Shop_FlAdapter;
import com.example.jiuyi.adapter.Shop_ZhekouAdapter;
import com.example.jiuyi.bean.BannerBean;
import com.example.jiuyi.bean.QgBean;
import com.example.jiuyi.bean.QgBeanTow;
import com.example.jiuyi.bean.ShopYjBean;
import com.example.jiuyi.loging.Loging_Mian;
import com.example.jiuyi.ui.shop.Activity_Fenlei;
import com.example.jiuyi.ui.shop.Activity_Serch;
import com.example.jiuyi.ui.shop.Activity_xsdz_xq;
import com.example.jiuyi.uitls.GlideImageLoader;
import com.example.jiuyi.uitls.IOSToast;
import com.example.jiuyi.uitls.LoadingDialog;
import com.example.jiuyi.uitls.LogUtil;
import com.example.jiuyi.uitls.OkHttpUtils;
import com.example.jiuyi.uitls.RecyclerViewSpacesItemDecoration;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Shop_Fragment extends Fragment {

    /**
     * Copy of at most the first five entries of ShopFl, rebuilt on each category answer and handed
     * to the category strip's adapter.
     */
    private List<ShopYjBean.DataBean> ShopFl_one;
    private RecyclerView recy_fl,recy_xszk,recy_shop;
    /**
     * All categories received since the last refresh; Fenlei appends to it and the refresh handler
     * empties it.
     */
    private List<ShopYjBean.DataBean> ShopFl = new ArrayList<>();
    private Shop_FlAdapter shop_flAdapter;
    private SmartRefreshLayout refreshLayout;
    private Toolbar toolbar;
    private Banner bunner;
    private RelativeLayout relat_fl_all, relat_xsqg;
    /**
     * Adapter of the new-goods grid, built once over Data, so a change to Data only shows after
     * notifyDataSetChanged.
     */
    private CountDownAdapter shop_adapter;
    /**
     * Flash-sale goods received since the last refresh; QiangGou appends to it and the refresh
     * handler empties it.
     */
    private List<QgBeanTow.DataBean.GoodsBean> QgBean = new ArrayList<>();
    private Shop_ZhekouAdapter shop_zhekouAdapter;
    /**
     * Copy of at most the first four entries of QgBean, given to the flash-sale strip's adapter.
     */
    private List<QgBeanTow.DataBean.GoodsBean> QgBean_One;
    /**
     * Items of the new-goods grid, filled page by page from raw JSON by XinPin and read directly
     * by shop_adapter.
     */
    private List<QgBean> Data = new ArrayList<>();
    private EditText edit_serch;
    /**
     * Page number XinPin asks for; it starts at 1, load-more raises it before each call and
     * refresh puts it back to 1.
     */
    private int currentPage = 1;
    /**
     * List behind the banner slides; each banner answer replaces it, and so does refresh.
     */
    private List<BannerBean.DataBean> bannerBeans = new ArrayList<>();
    private SharedPreferences sharedPreferences;
    /**
     * Value stored under "token" in the "isloading" preferences, read once when the view is built;
     * an empty string when nothing is stored.
     */
    private String token;
    /**
     * Shown when the new-goods answer reports zero pages, hidden otherwise.
     */
    private LinearLayout linner_no;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.shop_fragment, null, false);

        // The preferences are kept in a field because the category and new-goods handlers clear
        // them on a lost session.
        sharedPreferences = getActivity().getSharedPreferences("isloading", Context.MODE_PRIVATE);
        token = sharedPreferences.getString("token", "");
        refreshLayout = view.findViewById(R.id.refreshLayout);
        edit_serch = view.findViewById(R.id.edit_serch);
        relat_xsqg = view.findViewById(R.id.relat_xsqg);
        recy_xszk = view.findViewById(R.id.recy_xszk);
        recy_shop = view.findViewById(R.id.recy_shop);
        recy_fl = view.findViewById(R.id.recy_fl);
        relat_fl_all = view.findViewById(R.id.relat_fl_all);
        toolbar = view.findViewById(R.id.toolbar);
        bunner = view.findViewById(R.id.bunner);
        linner_no = view.findViewById(R.id.linner_no);
        StatusBarUtil.setGradientColor(getActivity(), toolbar);// 设置渐变效果


        // The grid adapter is bound to Data before the first XinPin call, so each page appended
        // later needs only a notifyDataSetChanged.
        shop_adapter = new CountDownAdapter(getContext(), Data);
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        HashMap<String, Integer> map = new HashMap<>();
        // Spacing values handed to the item decoration by key; they work out to 13 for right and
        // left and 25 for bottom.
        map.put("right_decoration", 35 - 22);
        map.put("left_decoration", 35 - 22);
        map.put("bottom_decoration", 47 - 22);
        recy_shop.addItemDecoration(new RecyclerViewSpacesItemDecoration(map));
        recy_shop.setLayoutManager(manager);
        recy_shop.setAdapter(shop_adapter);
        // With no item animator, the full-list notifications after each page or refresh redraw
        // without change animations, and nested scrolling is switched off for the grid.
        recy_shop.setItemAnimator(null);
        recy_shop.setNestedScrollingEnabled(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Every list is emptied before reloading. Without this, the append-style loaders
                // would stack the new responses on top of the old items. The new-goods adapter
                // shows Data itself, so it is told at once. The banner's list is replaced, not
                // emptied: the slides shown until the answer still read it.
                Data.clear();
                shop_adapter.notifyDataSetChanged();
                QgBean.clear();
                ShopFl.clear();
                bannerBeans = new ArrayList<>();
                if (Data.size() == 0) {
                    // The page goes back to 1 before XinPin runs, so the reload starts from the
                    // first page of new goods, not the page load-more had reached.
                    currentPage = 1;
                    XinPin();
                    QiangGou();
                    Fenlei();
                    Banner();
                }
                // The spinner is closed after a fixed delay of 2000 ms, not when the four answers
                // arrive.
                refreshLayout.finishRefresh(2000);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The counter is raised before the call, so XinPin asks for the next page, and its
                // items are appended below those already shown.
                currentPage++;
                XinPin();
                refreshLayout.finishLoadMore(2000);
            }
        });
        // Handlers are wired before the first loads. The four loaders run in parallel and their
        // answers may arrive in any order; each touches only its own views and lists.
        btn();
        Fenlei();
        QiangGou();
        XinPin();
        Banner();
        return view;
    }

    /**
     * Wires the two navigation entry points: the all-categories row and the search field.
     */
    private void btn() {
        relat_fl_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), Activity_Fenlei.class);
                Bundle bundle = new Bundle();
                bundle.putString("id","");
                bundle.putString("position","");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        edit_serch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 如果是回车键
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Enter produces both a down and an up event, and only the down event gets
                    // here, so one press opens the search screen once. The keyboard is hidden
                    // using the window token of whichever view in the activity has focus.
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    //隐藏软件盘，在启动跳转
                    Intent intent = new Intent(getContext(), Activity_Serch.class);
                    Bundle bundle = new Bundle();
                    // The typed text is passed unchanged, even when empty, under the "Serch" key.
                    bundle.putString("Serch",edit_serch.getText().toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                    // Returning false leaves the key event unconsumed, so the field still gets its
                    // default Enter handling.
                    return false;
                }
                return false;
            }
        });
    }

    /**
     * Fetches the banner list with a plain GET on a new OkHttpClient instead of through
     * OkHttpUtils, and sets up the carousel from it. OkHttp runs both callbacks off the main
     * thread, so views are touched only inside runOnUiThread.
     */
    private void Banner() {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url("https://shop.example/index/Index/banner/type/2")
                .build();
        Call call = client.newCall(request);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed request only shows a warning toast; the carousel keeps whatever it
                // showed before.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IOSToast.showWarn(getActivity(), "网络连接失败");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here, on OkHttp's thread, and only the resulting string is
                // carried into the UI runnable.
                final String str = response.body().string();
                LogUtil.e("AAA", "轮播" + str);
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                } else {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(str);
                                // Any code other than "1" leaves the carousel as it was. A
                                // malformed body ends in the JSONException catch, which only
                                // prints the trace.
                                if (jsonObject.getString("code").equals("1")) {
                                    Gson gson = new Gson();
                                    BannerBean bannerBean = gson.fromJson(str, BannerBean.class);
                                    // The list is replaced, not appended to. A click reads this
                                    // answer's list, the one the images were built from, not the
                                    // field a refresh replaces before its answer comes.
                                    bannerBeans = bannerBean.getData();
                                    List<String> images = new ArrayList<>();
                                    for (int i = 0; i < bannerBeans.size(); i++) {
                                        // Each slide URL is the fixed host prefix followed by the
                                        // item's pic path, in the same order as bannerBeans, so
                                        // slide position i matches item i.
                                        images.add("http://shop.example/" + bannerBeans.get(i).getPic());
                                    }
                                    // The carousel is set up again on each answer, with circular
                                    // indicators on the right and auto-play every 3000 ms, and
                                    // then started.
                                    bunner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
                                    bunner.setImageLoader(new GlideImageLoader());
                                    bunner.setImages(images);
                                    bunner.isAutoPlay(true);
                                    bunner.setDelayTime(3000);
                                    bunner.setIndicatorGravity(BannerConfig.RIGHT);
                                    bunner.start();
                                    // A tap on the slide at position p opens the product page for
                                    // the goods id of the p-th item of this answer, turned into a
                                    // string by concatenation with an empty string.
                                    bunner.setOnBannerListener(new OnBannerListener() {
                                        @Override
                                        public void OnBannerClick(int position) {
                                            LogUtil.e("AAA", "点击轮播0000000000000");
                                            Intent intent = new Intent(getContext(), Activity_xsdz_xq.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putString("id", bannerBean.getData().get(position).getGoods_id() + "");
                                            intent.putExtras(bundle);
                                            startActivity(intent);
                                        }
                                    });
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
     * Loads categories with type 1 through OkHttpUtils and fills the five-column strip from the
     * result.
     */
    private void Fenlei() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", 1);
        OkHttpUtils.sendRequest("https://shop.example/index/Index/get_cat", map, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                // The null check comes first because getActivity() returns null once the fragment
                // is detached. In that case no toast is shown.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IOSToast.showWarn(getActivity(), "网络连接失败");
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
                            LogUtil.e("AAA", "分类===========" + response);
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("code").equals("1")) {
                                Gson gson = new Gson();
                                ShopYjBean shopYjBean = gson.fromJson(response, ShopYjBean.class);
                                // Items are appended to whatever ShopFl already holds; only
                                // onRefresh empties it first.
                                ShopFl.addAll(shopYjBean.getData());
                                // Only the first five categories are shown, one full row of the
                                // five-column grid below. A shorter list is shown whole. The strip
                                // gets a copy, so a refresh can empty ShopFl under it.
                                if (ShopFl.size() >= 5) {
                                    ShopFl_one = new ArrayList<>(ShopFl.subList(0, 5));
                                } else {
                                    ShopFl_one = new ArrayList<>(ShopFl);
                                }


                                // A new adapter and grid manager are made on each answer, so the
                                // strip shows the copy built from this answer.
                                shop_flAdapter = new Shop_FlAdapter(getContext(), ShopFl_one);
                                GridLayoutManager GridLayoutManager = new GridLayoutManager(getContext(), 5);
                                recy_fl.setLayoutManager(GridLayoutManager);
                                recy_fl.setAdapter(shop_flAdapter);
                                recy_fl.setNestedScrollingEnabled(false);
                                shop_flAdapter.notifyDataSetChanged();
                            }else if (jsonObject.getString("code").equals("1000")){
                                // Code "1000" clears every value in the "isloading" preferences,
                                // not just the token, and writes at once with commit(). It then
                                // opens the login screen and broadcasts a local "Loging" intent
                                // with loging set to "yes" for any registered receiver.
                                sharedPreferences.edit().clear().commit();
                                Intent intent = new Intent(getContext(), Loging_Mian.class);
                                startActivity(intent);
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

    /**
     * Loads flash-sale goods. The page is always 1 here, because the strip shows only its first
     * row.
     */
    private void QiangGou() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("page", 1);
        OkHttpUtils.sendRequest("https://shop.example/index/Index/get_goods_qgou", map, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IOSToast.showWarn(getActivity(), "网络连接失败");
                    }
                });
            }

            @Override
            public void onResponse(final String response) {
                LogUtil.e("AAA", "显示抢购: ================" + response);
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("code").equals("1")) {
                                Gson gson = new Gson();
                                QgBeanTow qgBeanTow = gson.fromJson(response, QgBeanTow.class);
                                // The whole section is hidden when the answer reports zero pages
                                // and shown otherwise, so a later refresh that finds goods brings
                                // it back.
                                if (qgBeanTow.getData().getAll_page()==0){
                                    relat_xsqg.setVisibility(View.GONE);
                                }else {
                                    relat_xsqg.setVisibility(View.VISIBLE);
                                }
                                // New goods are appended to QgBean; only onRefresh empties it.
                                QgBean.addAll(qgBeanTow.getData().getGoods());
                                // The strip shows the first four items, one row of the four-column
                                // grid. A shorter list is shown whole. The strip gets a copy, so a
                                // refresh can empty QgBean under it.
                                if (QgBean.size() >= 4) {
                                    QgBean_One = new ArrayList<>(QgBean.subList(0, 4));
                                } else {
                                    QgBean_One = new ArrayList<>(QgBean);
                                }
                                // The strip's adapter and four-column manager are rebuilt on each
                                // answer over the fresh copy.
                                shop_zhekouAdapter = new Shop_ZhekouAdapter(getContext(), QgBean_One);
                                GridLayoutManager GridLayoutManager = new GridLayoutManager(getContext(), 4);
                                recy_xszk.setLayoutManager(GridLayoutManager);
                                recy_xszk.setAdapter(shop_zhekouAdapter);
                                recy_xszk.setNestedScrollingEnabled(false);
                                shop_zhekouAdapter.notifyDataSetChanged();
                            }else  if (jsonObject.getString("code").equals("0")){
                                // Code "0" also hides the section; any other code leaves its
                                // visibility as it was.
                                relat_xsqg.setVisibility(View.GONE);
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
     * Loads the page named by currentPage of goods flagged is_new, parses each item by hand into a
     * QgBean and appends it to Data. A loading dialog is shown for each call and dismissed on
     * every path: failure, missing activity, and a parsed or unparsable answer.
     */
    private void XinPin() {
        final LoadingDialog dialog = new LoadingDialog(getContext());
        dialog.show();
        HashMap<String, Object> map = new HashMap<>();
        map.put("page", currentPage);
        map.put("is_new", 1);
        OkHttpUtils.sendRequest("https://shop.example/index/Index/get_goods", map, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    // The dialog is dismissed even when the activity is gone, before the early
                    // return.
                    dialog.dismiss();
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        IOSToast.showWarn(getActivity(), "网络连接失败");
                    }
                });

            }

            @Override
            public void onResponse(final String response) {
                LogUtil.e("AAA", "新品: ================" + response);
                if (getActivity() == null || getActivity().isFinishing()) {
                    dialog.dismiss();
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("code").equals("1")) {
                                // The data object is read as a string and parsed again, and its
                                // goods array the same way. A missing key throws JSONException,
                                // which stops parsing at that point.
                                final String data = jsonObject.getString("data");
                                JSONObject jsonObject1 = new JSONObject(data);
                                final String goods = jsonObject1.getString("goods");
                                // all_page is compared as text. getString also turns a numeric 0
                                // into "0", so both forms show the empty view.
                                if (jsonObject1.getString("all_page").equals("0")) {
                                    linner_no.setVisibility(View.VISIBLE);
                                } else {
                                    linner_no.setVisibility(View.GONE);
                                }
                                JSONArray jsonArray = new JSONArray(goods);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    QgBean qgBean = new QgBean();
                                    JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                                    int id = jsonObject2.getInt("id");
                                    String goods_name = jsonObject2.getString("goods_name");
                                    String goods_thumb = jsonObject2.getString("goods_thumb");
                                    String shop_price = jsonObject2.getString("shop_price");
                                    String sales = jsonObject2.getString("sales");
                                    long daojishi_second = 0;
                                    String daojishi_second1 = jsonObject2.getString("daojishi_second");
                                    // An empty daojishi_second is taken as 0; otherwise getLong
                                    // reads it, and a value that is not numeric throws
                                    // JSONException.
                                    if (daojishi_second1.equals("")) {
                                        daojishi_second = 0;
                                    } else {
                                        daojishi_second = jsonObject2.getLong("daojishi_second");
                                    }
                                    String now_price = jsonObject2.getString("now_price");
                                    String discount = jsonObject2.getString("discount");
                                    int is_qgou = jsonObject2.getInt("is_qgou");

                                    qgBean.setGoods_id(id);
                                    qgBean.setGoods_name(goods_name);
                                    qgBean.setGoods_thumb(goods_thumb);
                                    qgBean.setShop_price(shop_price);
                                    qgBean.setSales(sales);
                                    // The value is stored multiplied by 1000, so 90 from the
                                    // server becomes 90000, and 0 stays 0.
                                    qgBean.setDaojishi_second(daojishi_second * 1000);
                                    qgBean.setNow_price(now_price);
                                    qgBean.setDiscount(discount);
                                    qgBean.setIs_qgou(is_qgou);
                                    // Items are appended, so pages pile up in the order their
                                    // answers arrive.
                                    Data.add(qgBean);
                                }
                                // One full-list notification after the loop redraws the grid with
                                // the items just added.
                                shop_adapter.notifyDataSetChanged();
                            }else if (jsonObject.getString("code").equals("1000")){
                                // Same lost-session handling as in Fenlei.
                                sharedPreferences.edit().clear().commit();
                                Intent intent = new Intent(getContext(), Loging_Mian.class);
                                startActivity(intent);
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


}

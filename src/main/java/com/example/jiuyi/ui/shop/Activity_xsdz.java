/*
 * Shows a paged, two-column grid of goods from a goods endpoint, filtered by whatever is typed in
 * edit_serch. onCreate runs findId to build the grid, adapter and listeners, btn for the back
 * view, and then QiangGou for page 1. QiangGou shows a LoadingDialog and posts the page and search
 * text; on the UI thread it dismisses the dialog and appends the parsed goods to Data, which the
 * adapter shares. Enter in the box and pull-to-refresh clear Data and restart at page 1, while
 * load-more raises currentPage and appends.
 */
package com.example.jiuyi.ui.shop;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.example.jiuyi.R;
import com.example.jiuyi.adapter.CountDownAdapter;
import com.example.jiuyi.bean.QgBean;
import com.example.jiuyi.uitls.BaseActivity;
import com.example.jiuyi.uitls.IOSToast;
import com.example.jiuyi.uitls.LoadingDialog;
import com.example.jiuyi.uitls.LogUtil;
import com.example.jiuyi.uitls.OkHttpUtils;
import com.example.jiuyi.uitls.RecyclerViewSpacesItemDecoration;
import com.leaf.library.StatusBarUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_xsdz extends BaseActivity {

    private List<String> list = new ArrayList<>();
    private RecyclerView recy_all;
    /**
     * Same list object adapter_home reads; it is changed only in UI-thread code, and each change
     * is followed by a notify unless parsing fails midway.
     */
    private List<QgBean> Data = new ArrayList<>();//销售中商品
    private CountDownAdapter adapter_home;//用于显示当前秒杀中商品商品的一个适配器

    private Toolbar toolbar;
    private EditText edit_serch;
    /**
     * Page numbers start at 1; refresh or Enter resets this to 1, and load-more raises it before
     * the request.
     */
    private int currentPage = 1;
    private SmartRefreshLayout refreshLayout;
    private RelativeLayout relat_back;
    private LinearLayout linner_no;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xsdz);
        findId();
        btn();
        QiangGou();
    }

    private void findId() {
        linner_no = findViewById(R.id.linner_no);
        refreshLayout = findViewById(R.id.refreshLayout);

        edit_serch = findViewById(R.id.edit_serch);
        recy_all = findViewById(R.id.recy_all);
        toolbar = findViewById(R.id.toolbar);
        relat_back = findViewById(R.id.relat_back);

        StatusBarUtil.setGradientColor(this, toolbar);

        adapter_home = new CountDownAdapter(Activity_xsdz.this, Data);
        // Two vertical columns; the staggered layout lets cards of differing heights pack without
        // row gaps.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recy_all.setLayoutManager(layoutManager);
        recy_all.setAdapter(adapter_home);
        HashMap<String, Integer> spaceDecorationMap = new HashMap<>();
        spaceDecorationMap.put("right_decoration", 20);
        spaceDecorationMap.put("left_decoration", 20);
        spaceDecorationMap.put("bottom_decoration", 34);
        // Side gaps of 20 and a bottom gap of 34, wider than the search screen's 13 and 25; the
        // decoration is added once, because decorations accumulate.
        recy_all.addItemDecoration(new RecyclerViewSpacesItemDecoration(spaceDecorationMap));
        // With no item animator, full redraws after notifyDataSetChanged show no change
        // animations.
        recy_all.setItemAnimator(null);
        recy_all.setNestedScrollingEnabled(false);

        edit_serch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter triggers a search, so the key-up does not send a
                // second request.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // Clearing and notifying first empties the grid; with Data now empty the size
                    // check passes, so page 1 is fetched with the text now typed.
                    Data.clear();
                    adapter_home.notifyDataSetChanged();
                    if (Data.size() == 0) {
                        currentPage = 1;
                        QiangGou();
                    }
                }
                // Returning false leaves the key unconsumed, so the EditText still handles it.
                return false;
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Old rows are dropped before the reload so the new page 1 is not appended after
                // stale results.
                Data.clear();
                adapter_home.notifyDataSetChanged();
                if (Data.size() == 0) {
                    currentPage = 1;
                    QiangGou();
                }
                // The header closes after a fixed 2000 ms delay, independent of when the reply
                // arrives.
                refreshLayout.finishRefresh(2000);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Raised before the call, so from page 1 two load-mores request pages 2 and then
                // 3, each appended to what is already shown.
                currentPage++;
                QiangGou();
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

    private void QiangGou() {
        // Each call creates its own dialog, and both callbacks dismiss it on the UI thread; a
        // refresh and a load-more running together therefore each close their own dialog.
        LoadingDialog dialog = new LoadingDialog(Activity_xsdz.this);
        dialog.show();
        HashMap<String, Object> map = new HashMap<>();
        map.put("page", currentPage);
        map.put("search", edit_serch.getText().toString());
        OkHttpUtils.sendRequest("https://shop.example/index/Index/get_goods_qgou", map, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                Activity_xsdz.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure only a warning appears; Data and currentPage stay as they
                        // were, so after a failed load-more the counter is one past the last page
                        // received.
                        dialog.dismiss();
                        IOSToast.showWarn(Activity_xsdz.this,"网络加载失败");
                    }
                });
            }

            @Override
            public void onResponse(String response) {
                LogUtil.e("AAA", "response: ================" + response);
                Activity_xsdz.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is dismissed before parsing, so a JSONException below cannot
                        // leave it on screen.
                        dialog.dismiss();
                        try {
                            JSONObject jsonObject1 = new JSONObject(response);
                            String code = jsonObject1.getString("code");
                            // Only "1" is handled; any other code, including the "1000" the search
                            // screen reacts to, does nothing beyond closing the dialog.
                            if (code.equals("1")) {
                                String data = jsonObject1.getString("data");
                                JSONObject jsonObject = new JSONObject(data);
                                String goods = jsonObject.getString("goods");
                                LogUtil.e("AAA", "阿达撒: ================" + goods);
                                String all_page = jsonObject.getString("all_page");//所有页数
                                // all_page is compared as a string: "0" shows the linner_no view,
                                // any other value hides it, and goods are parsed either way.
                                if(all_page.equals("0")){
                                    linner_no.setVisibility(View.VISIBLE);
                                }else {
                                    linner_no.setVisibility(View.GONE);
                                }
                                JSONArray jsonArray2 = new JSONArray(goods);
                                for (int i = 0; i < jsonArray2.length(); i++) {
                                    QgBean shopBean = new QgBean();//商品
                                    JSONObject jsonObject2 = jsonArray2.getJSONObject(i);
                                    // Items here carry their id under "goods_id", whereas the
                                    // search screen reads "id".
                                    int id = jsonObject2.getInt("goods_id");
                                    String goods_name = jsonObject2.getString("goods_name");
                                    String goods_thumb = jsonObject2.getString("goods_thumb");
                                    String shop_price = jsonObject2.getString("shop_price");
                                    String sales = jsonObject2.getString("sales");
                                    long daojishi_second;
                                    // An empty daojishi_second string becomes 0; otherwise getLong
                                    // accepts a JSON number or a numeric string.
                                    if (jsonObject2.getString("daojishi_second").equals("")) {
                                        daojishi_second = 0;
                                    } else {
                                        daojishi_second = jsonObject2.getLong("daojishi_second");
                                    }
                                    String now_price = jsonObject2.getString("now_price");
                                    String discount = jsonObject2.getString("discount");
                                    int is_qgou = jsonObject2.getInt("is_qgou");

                                    LogUtil.e("AAA", "阿达撒: ================");

                                    shopBean.setGoods_id(id);
                                    shopBean.setGoods_name(goods_name);
                                    shopBean.setGoods_thumb(goods_thumb);
                                    shopBean.setShop_price(shop_price);
                                    shopBean.setSales(sales);
                                    // Stored in milliseconds; for example, 45 seconds becomes
                                    // 45000.
                                    shopBean.setDaojishi_second(daojishi_second * 1000);
                                    shopBean.setNow_price(now_price);
                                    shopBean.setDiscount(discount);
                                    shopBean.setIs_qgou(is_qgou);

                                    Data.add(shopBean);
                                }
                                // A single notify after the whole page has been appended.
                                adapter_home.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            // A malformed item stops the loop there; rows already added stay in
                            // Data without a notify.
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

}

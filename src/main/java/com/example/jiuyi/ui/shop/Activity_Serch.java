/*
 * Shows a paged, two-column grid of goods matching a search term that arrives in the launching
 * Intent's "Serch" extra. onCreate reads that extra and the saved token, findId wires the grid,
 * adapter and refresh callbacks and puts the term in the search box, btn adds Back and Enter
 * handling, and XinPin fetches the first page. Each load posts currentPage with the current text
 * of edit_serch, then parses the reply on the UI thread and appends goods to Data, which the
 * adapter shares. Pull-to-refresh and Enter clear Data and restart at page 1, while load-more
 * raises the page so new rows append after the old.
 */
package com.example.jiuyi.ui.shop;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.example.jiuyi.R;
import com.example.jiuyi.adapter.CountDownAdapter;
import com.example.jiuyi.bean.QgBean;
import com.example.jiuyi.loging.Loging_Mian;
import com.example.jiuyi.uitls.BaseActivity;
import com.example.jiuyi.uitls.IOSToast;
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

public class Activity_Serch extends BaseActivity {

    private EditText edit_serch;
    private String Serch;
    private Toolbar toolbar;
    private RelativeLayout realt_back;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recy_serch;
    private CountDownAdapter shop_adapter;
    /**
     * Same list object the adapter reads; it is changed only inside UI-thread code, and each
     * change is followed by a notify call except when parsing fails midway.
     */
    private List<QgBean> Data = new ArrayList<>();//销售中商品
    /**
     * Page numbers start at 1; refresh or a new search resets this to 1, and load-more raises it
     * before the request is sent.
     */
    private int currentPage = 1;
    private LinearLayout linner_no;
    private String token;
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_serch);

        //接收搜索栏的数据
        Bundle extras = getIntent().getExtras();
        // Serch is used only to fill edit_serch in findId; XinPin reads the box's text, not this
        // field.
        Serch = extras.getString("Serch");

        sharedPreferences = getSharedPreferences("isloading", MODE_PRIVATE);
        token = sharedPreferences.getString("token", "");
        findId();//初始化控件，设置适配器
        btn();//设置点击与按键监听
        // Must come after findId, because XinPin reads edit_serch and fills Data through
        // shop_adapter, and both are set up there.
        XinPin();//访问网络
    }

    private void findId() {
        linner_no=findViewById(R.id.linner_no);
        edit_serch = findViewById(R.id.edit_serch);
        refreshLayout = findViewById(R.id.refreshLayout);
        recy_serch = findViewById(R.id.recy_serch);
        realt_back = findViewById(R.id.realt_back);
        toolbar = findViewById(R.id.toolbar);
        StatusBarUtil.setGradientColor(Activity_Serch.this, toolbar);

        //搜索结果商品的适配器
        shop_adapter = new CountDownAdapter(Activity_Serch.this, Data);
        // Two columns stacked vertically; the staggered layout lets cards of differing heights
        // pack without row gaps.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

        HashMap<String, Integer> spaceDecorationMap1 = new HashMap<>();
        spaceDecorationMap1.put("right_decoration", 13);
        spaceDecorationMap1.put("left_decoration", 13);
        spaceDecorationMap1.put("bottom_decoration", 25);
        // Added once here; item decorations accumulate, so adding this again on every load would
        // widen the gaps each time.
        recy_serch.addItemDecoration(new RecyclerViewSpacesItemDecoration(spaceDecorationMap1));

        recy_serch.setLayoutManager(layoutManager);
        recy_serch.setAdapter(shop_adapter);
        // With no item animator, the full redraw after each notifyDataSetChanged happens without
        // change animations.
        recy_serch.setItemAnimator(null);
        // The list does not pass its scrolling on to an enclosing scrolling parent.
        recy_serch.setNestedScrollingEnabled(false);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Clearing and notifying first empties the grid at once; with Data now empty the
                // size check passes, so page 1 is fetched again with whatever the box holds.
                Data.clear();
                shop_adapter.notifyDataSetChanged();
                if (Data.size() == 0) {
                    currentPage = 1;
                    XinPin();
                }
                // The header closes after a fixed 2000 ms delay, whether or not the request has
                // returned by then.
                refreshLayout.finishRefresh(2000);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is raised before the call so XinPin asks for the next one; starting
                // from page 1, two load-mores request pages 2 and then 3, each appended after the
                // rows already in Data.
                currentPage++;
                XinPin();
                refreshLayout.finishLoadMore(2000);
            }
        });
        // Puts the incoming term in the box before the first XinPin call in onCreate reads it
        // back.
        edit_serch.setText(Serch);
    }

    private void btn() {
        realt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        edit_serch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter starts a search, so the matching key-up does not send
                // a second request.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // Same reset as pull-to-refresh: empty the grid, return to page 1 and search
                    // with the text now typed.
                    Data.clear();
                    shop_adapter.notifyDataSetChanged();
                    if (Data.size() == 0) {
                        currentPage = 1;
                        XinPin();
                    }
                }
                // Returning false leaves the event unconsumed, so the EditText still handles the
                // key itself.
                return false;
            }
        });
    }
    /**
     * Sends the page number and search text through OkHttpUtils; each callback posts its work with
     * runOnUiThread before touching views or Data. Results are always appended, so callers that
     * want a fresh list clear Data first.
     */
    private void XinPin() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("page", currentPage);
        map.put("search", edit_serch.getText().toString());
        OkHttpUtils.sendRequest("https://shop.example/index/Index/get_goods", map, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                Activity_Serch.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed request only shows a warning; Data and currentPage are left
                        // unchanged, so after a failed load-more the counter already points one
                        // page past the last one received.
                        IOSToast.showWarn(Activity_Serch.this, "网络加载失败");
                    }
                });
            }

            @Override
            public void onResponse(String response) {
                LogUtil.e("AAA", "新品: ================" + response);
                Activity_Serch.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            JSONObject jsonObject1 = new JSONObject(response);
                            String code = jsonObject1.getString("code");
                            // "1" carries goods and "1000" is handled below as a lost login; any
                            // other code is ignored and shows nothing.
                            if (code.equals("1")) {
                                String data = jsonObject1.getString("data");
                                JSONObject jsonObject = new JSONObject(data);
                                String goods = jsonObject.getString("goods");//销售中的商品
                                String all_page = jsonObject.getString("all_page");//所有页数
                                // all_page is compared as a string: "0" shows the linner_no view
                                // and any other value hides it, and the goods array is parsed
                                // either way.
                                if(all_page.equals("0")){
                                    linner_no.setVisibility(View.VISIBLE);
                                }else {
                                    linner_no.setVisibility(View.GONE);
                                }
                                JSONArray jsonArray2 = new JSONArray(goods);
                                for (int i = 0; i < jsonArray2.length(); i++) {
                                    QgBean shopBean = new QgBean();//商品
                                    JSONObject jsonObject2 = jsonArray2.getJSONObject(i);
                                    int id = jsonObject2.getInt("id");
                                    String goods_name = jsonObject2.getString("goods_name");
                                    String goods_thumb = jsonObject2.getString("goods_thumb");
                                    String shop_price = jsonObject2.getString("shop_price");
                                    String sales = jsonObject2.getString("sales");
                                    long daojishi_second;
                                    // An empty daojishi_second string becomes 0; otherwise getLong
                                    // accepts the value whether it arrives as a JSON number or a
                                    // numeric string.
                                    if (jsonObject2.getString("daojishi_second").equals("")) {
                                        daojishi_second = 0;
                                    } else {
                                        daojishi_second = jsonObject2.getLong("daojishi_second");
                                    }
                                    String now_price = jsonObject2.getString("now_price");
                                    String discount = jsonObject2.getString("discount");
                                    int is_qgou = jsonObject2.getInt("is_qgou");

                                    shopBean.setGoods_id(id);
                                    shopBean.setGoods_name(goods_name);
                                    shopBean.setGoods_thumb(goods_thumb);
                                    shopBean.setShop_price(shop_price);
                                    shopBean.setSales(sales);
                                    // The countdown is stored in milliseconds; for example, a
                                    // value of 90 seconds is set as 90000.
                                    shopBean.setDaojishi_second(daojishi_second * 1000);
                                    shopBean.setNow_price(now_price);
                                    shopBean.setDiscount(discount);
                                    shopBean.setIs_qgou(is_qgou);

                                    // Goods are appended in server order, after any pages already
                                    // loaded.
                                    Data.add(shopBean);
                                }
                                // One notify for the whole page rather than one per row.
                                shop_adapter.notifyDataSetChanged();
                            } else if (code.equals("1000")) {
                                sharedPreferences.edit().clear().commit();
                                Intent intent1 = new Intent(Activity_Serch.this, Loging_Mian.class);
                                startActivity(intent1);
                                Intent intent = new Intent("Loging");
                                intent.putExtra("loging", "yes");
                                LocalBroadcastManager.getInstance(Activity_Serch.this).sendBroadcast(intent);
                            }
                        } catch (JSONException e) {
                            // A malformed reply, or a good with a missing key, stops parsing at
                            // that point; rows added before it stay in Data, but
                            // notifyDataSetChanged is not called for them.
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

}

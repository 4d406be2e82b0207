/*
 * Shows one shop's page. The header holds the shop's name, address, rich-text description, cover
 * image, rounded logo and a tap-to-dial phone row, and below it sits a two-column grid of the
 * shop's goods. The shop id arrives as the "shop_id" intent extra and is sent with both requests.
 * All fetches the header details, while XinPin fetches one page of goods per call and appends it
 * to the list the grid adapter reads, sharing the currentPage counter with the refresh and
 * load-more handlers. Both requests answer on a callback and hop to the UI thread before touching
 * views.
 */
package com.example.jiuyi.ui.shop;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.example.jiuyi.R;
import com.example.jiuyi.adapter.CountDownAdapter;
import com.example.jiuyi.bean.BannerBean;
import com.example.jiuyi.bean.DpBean;
import com.example.jiuyi.bean.Friend;
import com.example.jiuyi.bean.QgBean;
import com.example.jiuyi.bean.ShopListBean;
import com.example.jiuyi.loging.Loging_Mian;
import com.example.jiuyi.uitls.BaseActivity;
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
import com.zzhoujay.richtext.RichText;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_DianPu extends BaseActivity {

    //店铺ID
    private String shop_id;

    private Toolbar toolbar;
    private RelativeLayout relat_back;

    private TextView tv_name;
    private ImageView img_title;
    private LinearLayout linenr_address;

    private TextView tv_address;

    private TextView tv_phone;

    private LinearLayout linenr_bohao;

    //详情
    private TextView tv_content;

    //店铺logo
    private ImageView img_dp;

    private SmartRefreshLayout refreshLayout;
    private CountDownAdapter adapter_home;
    private RecyclerView recy_all;

    private List<ShopListBean.DataBean.GoodsBean> New = new ArrayList<>();

    private List<String> lsit = new ArrayList<>();

    private List<BannerBean.DataBean> bannerBeans = new ArrayList<>();

    /**
     * Page number that XinPin sends. It starts at 1, pull-to-refresh resets it to 1, and it goes
     * up by one before each load-more request.
     */
    private int currentPage = 1;

    /**
     * The same list object is handed to CountDownAdapter, so every add or clear here is followed
     * by a notify on the UI thread, as XinPin and the refresh handler do.
     */
    private List<QgBean> beans = new ArrayList<>();

    private String pic;
    private String name;

    private String Im_Token;
    private String userId;

    /**
     * Opened on the "isloading" preferences file; XinPin clears it entirely when the server
     * answers code 1000.
     */
    private SharedPreferences sharedPreferences;


    ArrayList<Friend> userIdList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dianpu);
        sharedPreferences = getSharedPreferences("isloading", Context.MODE_PRIVATE);
        // getExtras() is dereferenced directly, so the starting Intent has to carry a bundle. A
        // missing "shop_id" key yields null, which is then sent as the shop id.
        shop_id = getIntent().getExtras().getString("shop_id");

        LogUtil.e("AAA", "shop_id" + shop_id);
        // findId must run first: it finds the views and creates the adapter that the responses of
        // All and XinPin write into.
        findId();
        btn();
        All();
        XinPin();
    }

    private void findId() {
        linenr_bohao = findViewById(R.id.linenr_bohao);
        refreshLayout = findViewById(R.id.refreshLayout);
        tv_content = findViewById(R.id.tv_content);
        linenr_address = findViewById(R.id.linenr_address);
        tv_phone = findViewById(R.id.tv_phone);
        tv_address = findViewById(R.id.tv_address);
        img_dp = findViewById(R.id.img_dp);
        img_title = findViewById(R.id.img_title);
        tv_name = findViewById(R.id.tv_name);
        toolbar = findViewById(R.id.toolbar);
        recy_all = findViewById(R.id.recy_all);

        relat_back = findViewById(R.id.relat_back);
        StatusBarUtil.setGradientColor(Activity_DianPu.this, toolbar);

        //两列商品列表
        adapter_home = new CountDownAdapter(Activity_DianPu.this, beans);
        // Two vertical columns of goods; the staggered layout lets cells of different heights pack
        // without gaps.
        StaggeredGridLayoutManager layoutManager2 = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recy_all.setLayoutManager(layoutManager2);
        recy_all.setAdapter(adapter_home);

        HashMap<String, Integer> spaceMap2 = new HashMap<>();
        spaceMap2.put("right_decoration", 20);
        spaceMap2.put("left_decoration", 20);
        spaceMap2.put("bottom_decoration", 34);
        recy_all.addItemDecoration(new RecyclerViewSpacesItemDecoration((spaceMap2)));
        // With no item animator, the frequent notifyDataSetChanged calls redraw the grid without
        // change animations.
        recy_all.setItemAnimator(null);
        recy_all.setNestedScrollingEnabled(false);


        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {

                // The list is emptied and the adapter told at once, so old goods vanish before
                // page 1 is requested again. The shop details are reloaded too.
                beans.clear();
                adapter_home.notifyDataSetChanged();
                if (beans.size() == 0) {
                    currentPage = 1;
                    All();
                    XinPin();

                }
                //刷新事件
                refreshLayout.finishRefresh(2000);
            }
        });

        //上拉事件
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page goes up before the request is sent, so the first pull-up after opening
                // asks for page 2.
                currentPage++;


                XinPin();

                // The indicator is closed after a fixed 2000 ms delay rather than when XinPin
                // answers, so the response may arrive after it has closed.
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
     * 店铺详情
     */
    private void All() {

        // Only this request shows a loading dialog; XinPin runs alongside without one.
        LoadingDialog dialog = new LoadingDialog(Activity_DianPu.this);
        dialog.show();

        HashMap<String, Object> params = new HashMap<>();
        params.put("shop_id", shop_id);
        OkHttpUtils.sendRequest("https://api.example/index/Index/shop_detail", params, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(final IOException e) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        IOSToast.showWarn(Activity_DianPu.this, "网络加载失败");
                        dialog.dismiss();
                    }
                });
            }

            @Override
            public void onResponse(final String response) {
                LogUtil.e("AAA", "轮播" + response);
                // Nothing is posted once the activity is finishing, so no views are touched after
                // the user has left; in that case the dialog is not dismissed here.
                if (Activity_DianPu.this != null && !Activity_DianPu.this.isFinishing()) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // Code "1" marks success. Any other code leaves the header
                                // unchanged, and a body that isn't JSON or lacks "code" lands in
                                // the catch below.
                                if (jsonObject.getString("code").equals("1")) {
                                    // The whole body is parsed again with Gson into DpBean, whose
                                    // data object supplies every header field used below.
                                    DpBean bean = new Gson().fromJson(response, DpBean.class);

                                    tv_name.setText(bean.getData().getName());
                                    tv_address.setText(bean.getData().getAddress());

                                    // shop_info holds markup that RichText renders as formatted
                                    // text into the description view.
                                    RichText.from(bean.getData().getShop_info()).into(tv_content);


                                    //店铺图片
                                    RequestOptions requestOptions1 = new RequestOptions()
                                            .placeholder(R.mipmap.img_fb)
                                            .error(R.mipmap.img_fb);
                                    // The image field is a path appended to a fixed host prefix.
                                    // The placeholder shows while loading and also replaces a
                                    // failed load.
                                    Glide.with(Activity_DianPu.this).load("http://api.example/" + bean.getData().getShop_pic())
                                            .apply(requestOptions1)
                                            .into(img_title);


                                    //电话
                                    tv_phone.setText(bean.getData().getPhone());

                                    // The dial handler is attached only after a successful
                                    // response, so tapping the row before then does nothing.
                                    linenr_bohao.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            LogUtil.e("AAA", "data.getData().getPhone()=====================" + bean.getData().getPhone());
                                            callPhone(bean.getData().getPhone());
                                        }
                                    });

                                    RequestOptions options2 = new RequestOptions()
                                            .placeholder(R.mipmap.img_fb)
                                            .error(R.mipmap.img_fb);


                                    //店铺logo圆角
                                    RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(12));
                                    // RoundedCorners(12) rounds the logo's corners with a 12-pixel
                                    // radius; unlike the cover image, this load sets no
                                    // placeholder.
                                    Glide.with(Activity_DianPu.this).load("http://api.example/" + bean.getData().getShop_logo())
                                            .apply(requestOptions)
                                            .into(img_dp);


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
     * 新品
     */
    private void XinPin() {


        HashMap<String, Object> params = new HashMap<>();
        // currentPage is read when the request is built, so later changes do not affect a request
        // already sent.
        params.put("page", currentPage);
        params.put("shop_id", shop_id);

        OkHttpUtils.sendRequest("https://api.example/index/Index/get_goods", params, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        IOSToast.showWarn(Activity_DianPu.this, "网络加载失败");
                    }
                });
            }

            @Override
            public void onResponse(final String response) {
                LogUtil.e("AAA", "新品: ================" + response);

                runOnUiThread(new Runnable() {
                    public void run() {

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("code").equals("1")) {

                                // "data" is read as a string and parsed again into an object, and
                                // its "goods" array is read the same way.
                                String data = jsonObject.getString("data");
                                JSONObject jsonObject1_data = new JSONObject(data);

                                String goods = jsonObject1_data.getString("goods");


                                JSONArray jsonArray1 = new JSONArray(goods);
                                // Each goods entry becomes a QgBean appended to beans, so pages
                                // accumulate until a refresh clears the list.
                                for (int i = 0; i < jsonArray1.length(); i++) {
                                    QgBean qgBean = new QgBean();
                                    JSONObject o = jsonArray1.getJSONObject(i);

                                    int id = o.getInt("id");
                                    String goods_name = o.getString("goods_name");

                                    String goods_thumb = o.getString("goods_thumb");

                                    String shop_price = o.getString("shop_price");

                                    String sales = o.getString("sales");

                                    long daojishi_second;
                                    // An empty countdown string counts as 0. Any other value must
                                    // parse as a number, or getLong throws and the JSONException
                                    // catch stops the loop at that entry.
                                    if (o.getString("daojishi_second").equals("")) {
                                        daojishi_second = 0;
                                    } else {
                                        daojishi_second = o.getLong("daojishi_second");
                                    }


                                    String now_price = o.getString("now_price");

                                    String discount = o.getString("discount");

                                    int is_qgou = o.getInt("is_qgou");

                                    qgBean.setGoods_id(id);
                                    qgBean.setGoods_name(goods_name);
                                    qgBean.setGoods_thumb(goods_thumb);
                                    qgBean.setShop_price(shop_price);
                                    qgBean.setSales(sales);
                                    // Stored scaled by 1000: a value of 90 becomes 90000, and 0
                                    // stays 0.
                                    qgBean.setDaojishi_second(daojishi_second * 1000);
                                    qgBean.setNow_price(now_price);
                                    qgBean.setDiscount(discount);
                                    qgBean.setIs_qgou(is_qgou);
                                    beans.add(qgBean);

                                }
                                // One notify after the loop redraws the grid with the whole page
                                // added.
                                adapter_home.notifyDataSetChanged();
                            } else if (jsonObject.getString("code").equals("1000")) {
                                sharedPreferences.edit().clear().commit();
                                Intent intent = new Intent(Activity_DianPu.this, Loging_Mian.class);
                                startActivity(intent);
                                Intent intent1 = new Intent("Loging");
                                intent1.putExtra("loging", "yes");
                                LocalBroadcastManager.getInstance(Activity_DianPu.this).sendBroadcast(intent1);
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });


    }

    public void callPhone(String number) {
        Intent intent = new Intent();
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call.
        intent.setAction(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + number));
        startActivity(intent);
    }
}

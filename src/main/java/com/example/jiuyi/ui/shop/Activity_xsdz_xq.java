/*
 * Shows the detail page of one goods item and lets the user buy it or add it to the cart. onCreate
 * reads login data saved under "isloading", takes the goods id from the intent extras and connects
 * to RongIM. It then starts the detail request (All), the attribute-group request (Shuxing) and
 * the contact request (Kefu); the detail response in turn starts Token for the shop's chat user.
 * The detail fills the header, prices, discount, HTML description, banner and a countdown run by
 * handler and runnable. Buy and add open either the plain quantity popup in popView, or a rebuilt
 * attribute popup in mPopWindow whose selections query get_attr_cs through SHU. Fields such as
 * count, Sku_id, skuBeen, goodsDetail, ZheKou and attr_number carry state between these callbacks,
 * so the popups expect the detail and attribute responses to have arrived.
 */
package com.example.jiuyi.ui.shop;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.PlatActionListener;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.api.ShareParams;
import cn.jiguang.share.wechat.Wechat;
import cn.jiguang.share.wechat.WechatMoments;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.jiuyi.R;
import com.example.jiuyi.bean.DeatilBean;
import com.example.jiuyi.bean.Friend;
import com.example.jiuyi.bean.GoodsDetail;
import com.example.jiuyi.bean.SkuBean;
import com.example.jiuyi.loging.Loging_Mian;
import com.example.jiuyi.ui.shop.sku.SkuListAdapter;
import com.example.jiuyi.uitls.BaseActivity;
import com.example.jiuyi.uitls.GlideImageLoader;
import com.example.jiuyi.uitls.IOSToast;
import com.example.jiuyi.uitls.ImageLoader;
import com.example.jiuyi.uitls.ImageLookActivity;
import com.example.jiuyi.uitls.LoadingDialog;
import com.example.jiuyi.uitls.LogUtil;
import com.example.jiuyi.uitls.ObservableScrollView;
import com.example.jiuyi.uitls.OkHttpUtils;
import com.example.jiuyi.uitls.PopupWindowHelper;
import com.google.gson.Gson;
import com.previewlibrary.GPreviewBuilder;
import com.previewlibrary.ZoomMediaLoader;
import com.previewlibrary.enitity.ThumbViewInfo;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.listener.OnBannerListener;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as a RongIM.UserInfoProvider: getUserInfo answers a user id by searching userIdList.
 */
public class Activity_xsdz_xq extends BaseActivity implements RongIM.UserInfoProvider {

    private android.widget.ImageView ivBack;
    RelativeLayout lvHeader;
    private ImageView goodsImage, pop_goods_param_image;
    private TextView goodsSelect;
    private TextView skuCount;
    private TextView goodsPrice, layout_goods_param_count;
    private ListView goodsParamList;
    private TextView add, tv_time_hour, tv_time_fen, tv_time_miao, btn_gm, btn_gwc;
    private SkuListAdapter skuListAdapter;
    private ObservableScrollView scrollView;
    private Banner banners;
    private TextView tv_xq, layout_goods_param_price, tv_price, tv_mark_price, tv_spxq, tv_xl, pop_reduce, pop_num, pop_affirm, pop_gec_affirm, tv_hy_prices, tv_name, tv_hy_price, tv_zk, tv_zk_pop;
    private WebView web_introduction;
    /**
     * Replaced by SHU and SHU_One with a new instance on each attribute query, so anything
     * attached to it, such as the group list, must be set again afterwards.
     */
    private GoodsDetail goodsDetail;
    /**
     * Attribute groups parsed by Shuxing, each holding its options as PopGoods. The same list is
     * passed to goodsDetail and to the popup adapter, so a selection flag set through any of them
     * is visible to all.
     */
    private List<SkuBean> skuBeen = new ArrayList<>();
    public String price = "";
    /**
     * Ids of the selected options joined with commas; skuNanme collects their names the same way.
     */
    private String skuId = "";
    private String skuNanme = "";
    /**
     * Comma-joined option ids sent as attr_id to the order screen and the cart endpoint; an empty
     * value makes the confirm button refuse with a toast.
     */
    private String Sku_id = "";
    /**
     * Quantity shared by both popups. It starts at 1, the minus buttons stop at 1, and it is not
     * reset when a popup is reopened.
     */
    private int count = 1;
    /**
     * Stock string from the latest get_attr_cs response; the value "0" blocks the confirm button.
     */
    public String attr_number = "";
    public Double attr_price = 0.0;
    /**
     * Numeric form of the detail's discount string, read by SHU_One; SHU parses ZheKou instead.
     */
    public Double Discount = 0.0;
    private RelativeLayout relat_zk, relat_delat, relat_dp, relat_kf, relat_tool;
    private RelativeLayout relat_back, relat_zk_pop_no;
    Bitmap bitmap;
    private ImageView img_zk, img_xianshi, iv_shopping_cart, img_fenxiang;
    /**
     * ZheKou, id and goods_thumb are filled from the intent and the detail response; the fr_
     * values come from Token and are used to open a private chat.
     */
    private String token, ZheKou, id, goods_thumb, Im_Token, fr_userId, fr_name, fr_pic, fr_token, wechar, phone;
    private SharedPreferences sharedPreferences;
    private String userId, pic, name;
    /**
     * Set to 1 by the add button and 2 by the buy button; the popup confirm button reads it to
     * choose between AddGwc and the order screen.
     */
    private int jinru;
    /**
     * Remaining countdown seconds taken from daojishi_second; the runnable decrements it every
     * second and both order intents pass it on.
     */
    private long time;
    private TextView affirm, number, reduce, tv_zk_pop_no;
    private int shop_id;
    private TextView tv_shopingfee;
    private LinearLayout linner_time;
    private PopupWindow mPopWindow;
    /**
     * is_qgou flag from the detail: 0 shows the img_zk/param_zk badge, any other value shows the
     * img_xianshi/param_xs badge and the countdown row.
     */
    int QiangGou;
    private double market_price_sx;
    private double price_sx;
    private double market_price;
    private double shop_price;
    View spiteLine;
    /**
     * Rebound each time a quantity dialog opens, so it always refers to the dialog currently
     * shown.
     */
    private EditText detalis_num_edit;
    private PopupWindowHelper popupWindowHelper;
    /**
     * Quantity-only popup, inflated once in findId and reused whenever the goods has no attribute
     * groups.
     */
    private View popView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findId must run before btn, since btn sets visibility on pop_affirm and pop_gec_affirm.
        // The requests start last because their callbacks write into the views bound here.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xsdz_xq);
        //设置透明状态栏,这样才能让 ContentView 向上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // Translucent status bar
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        sharedPreferences = getSharedPreferences("isloading", Context.MODE_PRIVATE);
        token = sharedPreferences.getString("token", "");
        Im_Token = sharedPreferences.getString("Im_Token", "");
        userId = sharedPreferences.getString("userId", "");
        name = sharedPreferences.getString("name", "");
        pic = sharedPreferences.getString("pic", "");
        // The caller must pass an "id" extra; without any extras getExtras returns null and the
        // next line throws.
        Bundle extras = getIntent().getExtras();
        id = extras.getString("id");
        // Connects with the saved token; an invalid token sends the user to the login screen from
        // connectRongServer.
        connectRongServer(Im_Token);
        LogUtil.e("AAA", "ID===========================" + id);
        goodsDetail = new GoodsDetail();

        findId();
        btn();
        initView();
        All();
        Shuxing();
        Kefu();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending countdown tick so runnable stops reposting itself after the activity
        // is gone.
        handler.removeCallbacks(runnable);
    }

    /**
     * Binds the page views and builds the quantity-only popup with its minus, plus, manual-entry,
     * confirm and close handlers. These popup views are created once and live as long as the
     * activity.
     */
    @SuppressLint("WrongViewCast")
    private void findId() {
        img_fenxiang = findViewById(R.id.img_fenxiang);
        img_zk = findViewById(R.id.img_zk);
        img_xianshi = findViewById(R.id.img_xianshi);
        tv_shopingfee = findViewById(R.id.tv_shopingfee);
        iv_shopping_cart = findViewById(R.id.iv_shopping_cart);
        tv_zk = findViewById(R.id.tv_zk);
        btn_gwc = findViewById(R.id.btn_gwc);
        btn_gm = findViewById(R.id.btn_gm);
        web_introduction = findViewById(R.id.web_introduction);
        tv_xl = findViewById(R.id.tv_xl);
        tv_name = findViewById(R.id.tv_name);
        tv_mark_price = findViewById(R.id.tv_mark_price);
        relat_zk = findViewById(R.id.relat_zk);
        tv_price = findViewById(R.id.tv_price);
        linner_time = findViewById(R.id.linner_time);
        tv_time_hour = findViewById(R.id.tv_time_hour);
        tv_time_fen = findViewById(R.id.tv_time_fen);
        tv_time_miao = findViewById(R.id.tv_time_miao);
        relat_kf = findViewById(R.id.relat_kf);
        relat_dp = findViewById(R.id.relat_dp);
        relat_tool = findViewById(R.id.relat_tool);
        relat_back = findViewById(R.id.relat_backs);
        scrollView = findViewById(R.id.scrollView_a);
        lvHeader = findViewById(R.id.lv_header);
        ivBack = findViewById(R.id.iv_back);
        tv_spxq = findViewById(R.id.tv_spxq);
        banners = findViewById(R.id.bunner);
        spiteLine = findViewById(R.id.spite_line);
        popView = LayoutInflater.from(this).inflate(R.layout.pop_details_sku_num, null);
        popupWindowHelper = new PopupWindowHelper(popView, this);
        // Local variable that only closes this popup; the field of the same name is bound in
        // findById to the attribute popup's close area.
        RelativeLayout relat_delat = popView.findViewById(R.id.relat_delat);
        pop_affirm = popView.findViewById(R.id.pop_affirm);
        pop_gec_affirm = popView.findViewById(R.id.pop_gec_affirm);
        pop_goods_param_image = popView.findViewById(R.id.pop_goods_param_image);
        layout_goods_param_count = popView.findViewById(R.id.layout_goods_param_count);
        layout_goods_param_price = popView.findViewById(R.id.layout_goods_param_price);
        // This tv_mark_price belongs to popView, not to the page, hence the separate field from
        // tv_mark_price.
        tv_hy_prices = popView.findViewById(R.id.tv_mark_price);
        pop_reduce = popView.findViewById(R.id.pop_reduce);
        pop_num = popView.findViewById(R.id.pop_num);
        tv_zk_pop_no = popView.findViewById(R.id.tv_zk_pop_no);
        relat_zk_pop_no = popView.findViewById(R.id.relat_zk_pop_no);
        TextView pop_add = popView.findViewById(R.id.pop_add);
        // Minus stops at 1, so this button alone never takes count below 1.
        pop_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (count == 1) {
                    return;
                }
                count--;
                pop_num.setText("" + count);
            }
        });
        // Plus has no upper limit here; stock is not checked on this path.
        pop_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("AAA", "点击数量加: ");
                count++;
                Log.e("AAA", "count: " + count);

                pop_num.setText("" + count);
            }
        });
        // Buy path for goods without attributes: attr_id is sent empty and the quantity as text,
        // e.g. count 3 becomes "3".
        pop_affirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Activity_xsdz_xq.this, delaitle_order.class);
                Bundle bundle = new Bundle();
                bundle.putString("goods_id", "" + id);
                bundle.putString("goods_number", "" + count);
                bundle.putString("attr_id", "");
                bundle.putLong("time", time);
                intent.putExtras(bundle);
                startActivity(intent);
                popupWindowHelper.dismiss();

            }
        });
        // Tapping the number opens a dialog for typing the quantity directly.
        pop_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Activity_xsdz_xq.this);
                View view = View.inflate(Activity_xsdz_xq.this, R.layout.detalis_num, null);
                builder.setView(view);
                builder.setCancelable(true);
                detalis_num_edit = view.findViewById(R.id.detalis_num_edit);
                Button detalis_quxiao = view.findViewById(R.id.detalis_quxiao);
                Button details_sure = view.findViewById(R.id.details_sure);
                AlertDialog dialog = builder.create();
                dialog.show();
                detalis_quxiao.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                details_sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // An empty entry resets the quantity to 1; otherwise the typed text is
                        // shown and parsed with Integer.parseInt, which throws if the text is not
                        // an integer.
                        if (detalis_num_edit.getText().toString().equals("")) {
                            pop_num.setText("1");
                            count = 1;
                        } else {
                            pop_num.setText(detalis_num_edit.getText().toString());
                            count = Integer.parseInt(detalis_num_edit.getText().toString());
                        }

                        dialog.dismiss();
                    }
                });

            }
        });
        relat_delat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowHelper.dismiss();
            }
        });


    }

    private void btn() {
        // The cart icon only opens Activity_Shop; it sends no goods data.
        iv_shopping_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Activity_xsdz_xq.this, Activity_Shop.class);
                startActivity(intent);
            }
        });

        btn_gm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Re-attaches skuBeen because SHU and SHU_One replace goodsDetail with a new
                // object that lacks the group list.
                goodsDetail.setSkuBean(skuBeen);
                pop_affirm.setVisibility(View.VISIBLE);
                pop_gec_affirm.setVisibility(View.GONE);
                // No attribute groups loaded yet or at all: show the quantity-only popup with the
                // buy confirm button and stop here.
                if (goodsDetail.getSkuBean() == null || goodsDetail.getSkuBean().size() == 0) {
                    popupWindowHelper.showFromBottom(view);
                    return;
                }
                jinru = 2;
                // Resets every group to its first option before the attribute popup is built, so
                // the popup opens with a known default.
                cleanSelectParam();
                showPopupWindow();
            }
        });
        btn_gwc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goodsDetail.setSkuBean(skuBeen);
                pop_affirm.setVisibility(View.GONE);
                pop_gec_affirm.setVisibility(View.VISIBLE);
                // Same split as the buy button, but the quantity popup shows the add button, whose
                // click handler is replaced on every tap and posts without attr_id.
                if (goodsDetail.getSkuBean() == null || goodsDetail.getSkuBean().size() == 0) {
                    popupWindowHelper.showFromBottom(view);
                    pop_gec_affirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AddGwc_no();
                            popupWindowHelper.dismiss();
                        }
                    });
                    return;
                }
                jinru = 1;
                cleanSelectParam();
                showPopupWindow();

            }
        });
        relat_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        relat_kf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // fr_userId and fr_name stay null until the Token response arrives, so a tap
                // before that starts the chat without them.
                if (RongIM.getInstance() != null)
                    RongIM.getInstance().startPrivateChat(Activity_xsdz_xq.this, fr_userId, fr_name);
            }
        });
    }

    /**
     * Builds a new attribute popup on every open instead of reusing one, so handlers and field
     * bindings always point at the current popup.
     */
    private void showPopupWindow() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_goods_param, null);
        mPopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setContentView(contentView);
        //入场、出场动画
        mPopWindow.setAnimationStyle(R.style.AnimationFromButtom);
        // Outside touches are ignored, so the popup closes only through relat_delat, the confirm
        // path or the cart response.
        mPopWindow.setFocusable(false);
        mPopWindow.setOutsideTouchable(false);
        View rootview = LayoutInflater.from(this).inflate(R.layout.activity_xsdz_xq, null);
        //执行窗口
        mPopWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
        // Dims the whole window to half opacity; every close path sets it back with
        // darkenBackground(1.0f).
        darkenBackground(0.5f);
        // findById must come before inits because inits attaches the adapter to goodsParamList
        // bound here.
        findById(contentView);
        inits();
    }


    /**
     * Binds the attribute popup's views into fields, shows stock, discount, badge, image and
     * prices from goodsDetail, and rebuilds the selection strings from the current flags.
     */
    private void findById(View contentView) {
        ImageView param_xs = contentView.findViewById(R.id.param_xs);
        ImageView param_zk = contentView.findViewById(R.id.param_zk);
        RelativeLayout relat_zk = contentView.findViewById(R.id.relat_zk);
        relat_delat = contentView.findViewById(R.id.relat_delat);
        tv_zk_pop = contentView.findViewById(R.id.tv_zk_pop);
        tv_hy_price = contentView.findViewById(R.id.tv_mark_price);
        goodsImage = contentView.findViewById(R.id.layout_goods_param_image);
        goodsSelect = contentView.findViewById(R.id.layout_goods_param_select);
        skuCount = contentView.findViewById(R.id.layout_goods_param_count);
        goodsPrice = contentView.findViewById(R.id.layout_goods_param_price);
        goodsParamList = contentView.findViewById(R.id.layout_goods_param_list);
        reduce = contentView.findViewById(R.id.layout_reduce);
        number = contentView.findViewById(R.id.layout_num);
        add = contentView.findViewById(R.id.layout_add);
        affirm = contentView.findViewById(R.id.layout_affirm);
        //这里页可以自己取部分数据显示
        skuCount.setText("库存：" + goodsDetail.getAttr_number());
        LogUtil.e("AAA", "进来的时候------------goodsDetail.getMarket_price()" + "" + goodsDetail.getMarket_price());
        tv_zk_pop.setText(this.ZheKou);
        // Exact string test: only "0.0" hides the discount row, so a discount returned as "0"
        // would still show it.
        if (ZheKou.equals("0.0")) {
            relat_zk.setVisibility(View.GONE);
        } else {
            relat_zk.setVisibility(View.VISIBLE);
        }
        if (QiangGou == 0) {
            param_zk.setVisibility(View.VISIBLE);
            param_xs.setVisibility(View.GONE);
        } else {
            param_xs.setVisibility(View.VISIBLE);
            param_zk.setVisibility(View.GONE);
        }
        // The close area dismisses the popup and restores full window brightness.
        relat_delat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow.dismiss();
                darkenBackground(1.0f);
            }
        });
        Glide.with(this).load("http://shop.example/" + goodsDetail.getImage()).into(goodsImage);
        price = goodsDetail.getPrice();
        String s = "";
        // Appends to skuId and skuNanme without clearing them first; the item-click handler in
        // inits clears both before it rebuilds them.
        for (int i = 0; i < goodsDetail.getSkuBean().size(); i++) {
            for (int j = 0; j < goodsDetail.getSkuBean().get(i).getPopGoodses().size(); j++) {
                //如果选择了
                if (goodsDetail.getSkuBean().get(i).getPopGoodses().get(j).isSelected()) {
                    skuId += goodsDetail.getSkuBean().get(i).getPopGoodses().get(j).getId() + ",";
                    skuNanme += goodsDetail.getSkuBean().get(i).getPopGoodses().get(j).getName() + "  ";
                    s += goodsDetail.getSkuBean().get(i).getPopGoodses().get(j).getName() + "\t\t";
                    String sku_id = "";
                    // Builds Sku_id from the first option of every group, whichever option is
                    // flagged. After cleanSelectParam the two agree; for groups whose first ids
                    // are "3" and "7" this gives "3,7," and the substring below trims it to "3,7".
                    for (int m = 0; m < skuBeen.size(); m++) {
                        sku_id = sku_id + skuBeen.get(m).getPopGoodses().get(0).getId() + ",";
                    }
                    Sku_id = sku_id.substring(0, sku_id.length() - 1);
                }
            }
        }
        goodsSelect.setText("已选：" + s);
        // Both prices are rounded to two places for display, e.g. 12.345 shows as 12.35.
        goodsPrice.setText("" + formatDouble2(goodsDetail.getAttr_price()));
        tv_hy_price.setText("" + formatDouble2(goodsDetail.getMarket_price()));

        // Same manual-entry dialog as in the quantity popup, writing to this popup's number view
        // and to the shared count.
        number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Activity_xsdz_xq.this);
                View view = View.inflate(Activity_xsdz_xq.this, R.layout.detalis_num, null);
                builder.setView(view);
                builder.setCancelable(true);
                detalis_num_edit = view.findViewById(R.id.detalis_num_edit);
                Button detalis_quxiao = view.findViewById(R.id.detalis_quxiao);
                Button details_sure = view.findViewById(R.id.details_sure);
                AlertDialog dialog = builder.create();
                dialog.show();
                detalis_quxiao.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                details_sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (detalis_num_edit.getText().toString().equals("")) {
                            number.setText("1");
                            count = 1;
                        } else {
                            number.setText(detalis_num_edit.getText().toString());
                            count = Integer.parseInt(detalis_num_edit.getText().toString());
                        }

                        dialog.dismiss();
                    }
                });

            }
        });

        // Minus stops at 1; plus below has no upper limit, so the stock check happens only on
        // confirm.
        reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (count == 1) {
                    return;
                }
                count--;
                number.setText("" + count);
            }
        });
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                count++;
                number.setText("" + count);
            }
        });
        // Confirm checks, in order, that an attribute id string exists, that option names were
        // collected and that stock is not "0", then adds to the cart or opens the order screen
        // depending on jinru.
        affirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("".equals(Sku_id)) {
                    Toast.makeText(Activity_xsdz_xq.this, "请选择商品规格", Toast.LENGTH_SHORT).show();
                    return;
                }
                if ("".equals(skuNanme)) {
                    Toast.makeText(Activity_xsdz_xq.this, "请选择商品规格", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (attr_number.equals("0")) {
                    IOSToast.showWarn(Activity_xsdz_xq.this, "库存不足，请看看其他的商品吧");
                    return;
                }
                // The add path leaves the popup open until the cart response arrives; AddGwc
                // dismisses it and restores brightness.
                if (jinru == 1) {
                    AddGwc(count, Sku_id);
                } else {
                    Log.e("AAA", "Sku_id:------------------------------ " + Sku_id);
                    Intent intent = new Intent(Activity_xsdz_xq.this, delaitle_order.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("goods_id", "" + id);
                    bundle.putString("goods_number", "" + count);
                    bundle.putString("attr_id", Sku_id);
                    bundle.putLong("time", time);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    mPopWindow.dismiss();
                    // Clears Sku_id only on the buy path so the next popup starts without a stale
                    // id.
                    Sku_id = "";
                    darkenBackground(1.0f);
                }
            }
        });

    }

    /**
     * 实例化整个sku类别弹窗列表
     */
    private void inits() {
        // The adapter receives the same list object as skuBeen, so flag changes made in the click
        // handler are what it draws after notifyDataSetChanged.
        skuListAdapter = new SkuListAdapter(this, goodsDetail.getSkuBean());
        goodsParamList.setAdapter(skuListAdapter);
        skuListAdapter.setCallBackListener(new SkuListAdapter.CallBackListener() {
            @Override
            public void onItemGridClick(int childPosition, int parentPosition) {

                for (int i = 0; i < goodsDetail.getSkuBean().size(); i++) {
                    if (parentPosition == i) {
                        for (int j = 0; j < goodsDetail.getSkuBean().get(i).getPopGoodses().size(); j++) {
                            if (childPosition == j) {
                                goodsDetail.getSkuBean().get(i).getPopGoodses().get(j).setSelected(true);

                            } else {
                                goodsDetail.getSkuBean().get(i).getPopGoodses().get(j).setSelected(false);
                            }
                        }
                    }
                }
                // Clears and rebuilds the id and name strings from every group, so they always
                // reflect the current flags.
                price = goodsDetail.getPrice();
                skuId = "";
                skuNanme = "";
                String s = "";
                for (int i = 0; i < goodsDetail.getSkuBean().size(); i++) {
                    for (int j = 0; j < goodsDetail.getSkuBean().get(i).getPopGoodses().size(); j++) {
                        //如果选择了
                        if (goodsDetail.getSkuBean().get(i).getPopGoodses().get(j).isSelected()) {
                            skuId += goodsDetail.getSkuBean().get(i).getPopGoodses().get(j).getId() + ",";
                            skuNanme += goodsDetail.getSkuBean().get(i).getPopGoodses().get(j).getName() + ",";
                            s += goodsDetail.getSkuBean().get(i).getPopGoodses().get(j).getName() + "\t\t";
                        }
                    }
                }
                goodsSelect.setText("已选：" + s);

                // Trims the trailing comma, e.g. "3,9," becomes "3,9", then queries price and
                // stock for that combination. If nothing is selected, Sku_id keeps its previous
                // value.
                if (skuId.length() != 0) {
                    skuId = skuId.substring(0, skuId.length() - 1);
                    Sku_id = skuId;
                    SHU(skuId);
                }
            }
        });

    }


    /**
     * Links scrolling to the title bar's transparency and to the header and banner offsets.
     */
    private void initView() {
        float tabHeight = getResources().getDimension(R.dimen.title_height);
        float headHeight = getResources().getDimension(R.dimen.head_height);
        //监听滚动事件
        scrollView.setOnScrollListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScroll(int currentX, int currentY, boolean isUser) {
                // Scroll distance over which the title bar fades in. With a head height of 300 and
                // a title height of 100 the offset is 200, so the bar is fully opaque from 200
                // pixels on.
                float offset = headHeight - tabHeight;
                // Three cases: a scroll within the head fades and moves the header; a scroll past
                // the head fixes the bar opaque and shows the title and divider; a user scroll
                // within the head fades again and hides them. A user scroll past the head changes
                // nothing.
                if (!isUser && currentY <= offset) {//代码改变滚动时 或者手指在Head中滚动
                    //设置状态栏的透明度
                    relat_tool.setBackgroundColor(ContextCompat.getColor(Activity_xsdz_xq.this, R.color.transparent));
                    TitleAlphaChange(currentY, offset);
                    HeaderTranslate(currentY);
                } else {
                    if (!isUser && currentY > offset) {
                        //背景不透明/标题颜色黑色
                        TitleAlphaChange(1, 1f);
                        HeaderTranslate(headHeight);
                        tv_spxq.setVisibility(View.VISIBLE);
                        spiteLine.setVisibility(View.VISIBLE);
                    } else if (isUser && currentY <= offset) {
                        TitleAlphaChange(currentY, offset);
                        HeaderTranslate(currentY);
                        tv_spxq.setVisibility(View.GONE);
                        spiteLine.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * 背景的改变
     *
     * @param f
     */
    public void darkenBackground(Float f) {
        // Window alpha affects the whole activity window, so 0.5 dims everything behind the popup
        // and 1.0 restores it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    /**
     * 移动scrollview中header布局
     */
    private void HeaderTranslate(float currentY) {
        // Moves the header up by the full scroll and the banner down by half of it, e.g. a scroll
        // of 100 gives -100 and +50, so the banner appears to move slower.
        lvHeader.setTranslationY(-currentY);
        banners.setTranslationY(currentY / 2);
    }

    /**
     * 改变标题颜色和透明度
     *
     * @param y
     * @param offsets
     */
    private void TitleAlphaChange(int y, float offsets) {
        // Alpha grows with the scroll share of the offset: y 50 over offset 200 gives scale 0.25
        // and alpha 63. It requires relat_tool to have a background drawable.
        float scale = (float) Math.abs(y) / Math.abs(offsets);
        int alpha = (int) (255 * scale);
        relat_tool.getBackground().setAlpha(alpha);
    }

    /**
     * Created during field initialisation on the UI thread, so posted runnables run on the main
     * looper and may update views.
     */
    Handler handler = new Handler();

    /**
     * One countdown tick: decrement, redraw and repost after 1000 ms while time is still positive.
     * All starts it with zero delay, so the first tick decrements at once.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {

            time--;
            // Splits on the full-width colon that formatLongToTimeStr puts between the parts; both
            // must use the same character.
            String[] split = formatLongToTimeStr(time).split("：");
            for (int i = 0; i < split.length; i++) {
                if (i == 0) {
                    tv_time_hour.setText(split[0] + "小时");
                }
                if (i == 1) {
                    tv_time_fen.setText(split[1] + "分钟");
                }
                if (i == 2) {
                    tv_time_miao.setText(split[2] + "秒");
                }
            }
            if (time > 0) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Splits a second count into hours, minutes and seconds without zero padding. For example 3724
     * seconds gives 62 minutes and 4 seconds, then 1 hour and 2 minutes, so the result is "1：2：4".
     */
    public String formatLongToTimeStr(Long l) {
        int hour = 0;
        int minute = 0;
        int second = 0;

        second = l.intValue();
        if (second > 60) {
            minute = second / 60; //取整
            second = second % 60; //取余
        }
        if (minute > 60) {
            hour = minute / 60;
            minute = minute % 60;
        }
        return (hour + "：" + minute + "：" + second);
    }

    /*****
     * 开始请求数据 商品详情
     */
    private void All() {
        //显示数据
        final LoadingDialog dialog = new LoadingDialog(Activity_xsdz_xq.this);
        // The loading dialog is dismissed in both callbacks, but only if the activity is still
        // running when the response arrives.
        dialog.show();
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        String url = "https://shop.example/index/Index/goods_detail";
        // Callback work that touches views is posted with runOnUiThread before running.
        OkHttpUtils.sendRequest(url, params, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        IOSToast.showWarn(Activity_xsdz_xq.this, "网络加载失败");
                    }
                });
            }

            @Override
            public void onResponse(final String response) {
                LogUtil.e("AAA", "数据源==========" + response);
                if (Activity_xsdz_xq.this == null || Activity_xsdz_xq.this.isFinishing()) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Only code "1" with a non-null data value fills the page; any other
                            // reply leaves the views at their layout defaults.
                            if (jsonObject.getString("code").equals("1")) {
                                if (jsonObject.getString("data").toString().equals("null")) {
                                    return;
                                }
                                // Gson fills DeatilBean from the whole response; the raw JSON is
                                // parsed again below for the countdown and the image list.
                                final DeatilBean deatilBean = new Gson().fromJson(response, DeatilBean.class);

                                layout_goods_param_count.setText("(库存：" + deatilBean.getData().getNumber() + ")");

                                // Numeric prices are kept for SHU and SHU_One; parseDouble throws
                                // NumberFormatException on text that is not a number.
                                shop_price = Double.parseDouble(deatilBean.getData().getShop_price());
                                market_price = Double.parseDouble(deatilBean.getData().getNow_price());

                                layout_goods_param_price.setText(deatilBean.getData().getShop_price());
                                // ZheKou, QiangGou and shop_id are read later when the attribute
                                // popup is built, which is why the popup expects this response to
                                // have arrived.
                                ZheKou = deatilBean.getData().getDiscount();
                                QiangGou = deatilBean.getData().getIs_qgou();
                                shop_id = deatilBean.getData().getShop_id();

                                tv_price.setText(deatilBean.getData().getShop_price());
                                tv_hy_prices.setText(deatilBean.getData().getNow_price());
                                tv_mark_price.setText(deatilBean.getData().getNow_price());
                                tv_zk_pop_no.setText(deatilBean.getData().getDiscount());
                                tv_name.setText(deatilBean.getData().getGoods_name());
                                Discount = Double.parseDouble(deatilBean.getData().getDiscount());
                                tv_zk.setText(deatilBean.getData().getDiscount());
                                tv_xl.setText("已有" + deatilBean.getData().getSales() + "人付款");
                                tv_shopingfee.setText("(" + deatilBean.getData().getShipping_fee_msg() + ")");
                                web_introduction.setBackgroundColor(Color.TRANSPARENT);
                                // The description is wrapped in a full HTML page and CSS_STYLE is
                                // prepended, so font size and paragraph colour apply to the
                                // content.
                                String allHtml = getHtmlData(deatilBean.getData().getContent());


                                web_introduction.loadDataWithBaseURL(null, CSS_STYLE + allHtml + "", "text/html", "utf-8", null);


                                JSONObject dataObject = new JSONObject(jsonObject.getString("data"));
                                //判断时间是否为空
                                if (!dataObject.getString("daojishi_second").equals("")) {
                                    time = dataObject.getLong("daojishi_second");
                                }

                                // The share handler captures this response, so it shares the link,
                                // name, thumbnail and content of the detail currently shown.
                                img_fenxiang.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog(deatilBean.getData().getTiaozhuan_url(), deatilBean.getData().getGoods_name(), deatilBean.getData().getGoods_thumb(), deatilBean.getData().getContent());
                                    }
                                });
                                if (deatilBean.getData().getIs_qgou() == 0) {
                                    img_zk.setVisibility(View.VISIBLE);
                                    img_xianshi.setVisibility(View.GONE);
                                    linner_time.setVisibility(View.GONE);
                                } else {
                                    linner_time.setVisibility(View.VISIBLE);
                                    img_xianshi.setVisibility(View.VISIBLE);
                                    img_zk.setVisibility(View.GONE);
                                }
                                // The countdown starts for every goods; when is_qgou is 0 its row
                                // is hidden but the ticks still run.
                                handler.postDelayed(runnable, 0);
                                // Same exact "0.0" test as the attribute popup, applied to the
                                // page row and the quantity popup row.
                                if (deatilBean.getData().getDiscount().equals("0.0")) {
                                    relat_zk.setVisibility(View.GONE);
                                    relat_zk_pop_no.setVisibility(View.GONE);
                                    LogUtil.e("AAA", "折扣为0");
                                } else {
                                    relat_zk.setVisibility(View.VISIBLE);
                                    relat_zk_pop_no.setVisibility(View.VISIBLE);
                                    LogUtil.e("AAA", "折扣不为0");
                                }
                                goods_thumb = deatilBean.getData().getGoods_thumb();

                                final RequestOptions options = new RequestOptions()
                                        .placeholder(R.mipmap.img_fb)
                                        .error(R.mipmap.img_fb);
                                Glide.with(Activity_xsdz_xq.this).load("http://shop.example/" + deatilBean.getData().getGoods_thumb()).apply(options).into(pop_goods_param_image);

                                relat_dp.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(Activity_xsdz_xq.this, Activity_DianPu.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("shop_id", "" + shop_id);
                                        intent.putExtras(bundle);
                                        Log.e("AAA", "跳转shop_id: " + shop_id);
                                        startActivity(intent);
                                    }
                                });
                                // Requested only now because it needs the shop_id taken from this
                                // response.
                                Token(shop_id);

                                layout_goods_param_price.setText(deatilBean.getData().getShop_price());
                                // The image field holds a JSON array text; each entry is prefixed
                                // with the server host before going to the banner.
                                JSONObject jsonObject1 = new JSONObject(jsonObject.getString("data"));
                                String image = jsonObject1.getString("image");
                                JSONArray jsonArray = new JSONArray(image);
                                List<String> list = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    list.add("http://shop.example/" + jsonArray.getString(i));
                                }
                                //图片加载类
                                banners.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
                                banners.setImageLoader(new GlideImageLoader());
                                //设置图片集合
                                banners.setImages(list);
                                //设置自动轮播，默认为true
                                banners.isAutoPlay(true);
                                //设置轮播时间
                                banners.setDelayTime(5000);
                                //设置指示器位置（当banner模式中有指示器时)
                                banners.setIndicatorGravity(BannerConfig.RIGHT);
                                //banner设置方法全部调用完毕时最后调用
                                banners.start();
                                // Each click rebuilds the preview list with empty bounds and opens
                                // ImageLookActivity at the tapped index with a number indicator.
                                banners.setOnBannerListener(new OnBannerListener() {
                                    @Override
                                    public void OnBannerClick(int i) {
                                        //注意 这里的ImageLoader一定要设置 否则不会显示大图
                                        ZoomMediaLoader.getInstance().init(new ImageLoader());
                                        ArrayList<ThumbViewInfo> sharedList = new ArrayList<>();
                                        sharedList.clear();
                                        for (int j = 0; j < list.size(); j++) {
                                            Rect bounds = new Rect();
                                            LogUtil.e("AAA", "list.get(i)===" + list.get(j));
                                            ThumbViewInfo pic = new ThumbViewInfo(list.get(j));
                                            pic.setBounds(bounds);
                                            sharedList.add(pic);
                                        }
                                        GPreviewBuilder.from(Activity_xsdz_xq.this)
                                                .to(ImageLookActivity.class)
                                                .setData(sharedList)
                                                .setCurrentIndex(i)
                                                .setSingleFling(true)
                                                .setType(GPreviewBuilder.IndicatorType.Number)
                                                .start();//启动
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });


            }
        });


    }

    /*****
     * 开始请求数据 商品属性
     */
    private void Shuxing() {
        // Each of the n groups in the response is appended to skuBeen; the list is never cleared,
        // so the method relies on being called once.
        final LoadingDialog dialog = new LoadingDialog(Activity_xsdz_xq.this);
        dialog.show();
        Map<String, Object> params = new HashMap<>();
        params.put("goods_id", id);
        String url = "https://shop.example/index/Index/get_goods_attr/";
        OkHttpUtils.sendRequest(url, params, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                if (Activity_xsdz_xq.this == null || Activity_xsdz_xq.this.isFinishing()) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        IOSToast.showWarn(Activity_xsdz_xq.this, "网络加载失败");
                    }
                });


            }

            @Override
            public void onResponse(final String response) {
                if (Activity_xsdz_xq.this == null || Activity_xsdz_xq.this.isFinishing()) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        LogUtil.e("AAA", "获取属性=========" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String msg = jsonObject.getString("msg");
                            if (jsonObject.getString("code").equals("1")) {
                                String data = jsonObject.getString("data");
                                JSONArray jsonArray = new JSONArray(data);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    SkuBean skuBean = new SkuBean();
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    String id = object.getString("id");
                                    String name = object.getString("name");
                                    String attr = object.getString("attr");
                                    List<SkuBean.PopGoods> popGoodsList = new ArrayList<>();
                                    JSONArray jsonArray1 = new JSONArray(attr);
                                    for (int j = 0; j < jsonArray1.length(); j++) {
                                        SkuBean.PopGoods popGoods = new SkuBean.PopGoods();
                                        JSONObject object1 = jsonArray1.getJSONObject(j);
                                        String s_id = object1.getString("id");
                                        String s_name = object1.getString("name");
                                        popGoods.setId(s_id);
                                        popGoods.setName(s_name);
                                        popGoodsList.add(popGoods);
                                    }
                                    skuBean.setPop_id(id);
                                    skuBean.setPop_list_name(name);
                                    skuBean.setPopGoodses(popGoodsList);
                                    skuBeen.add(skuBean);
                                    goodsDetail.setSkuBean(skuBeen);
                                    // Runs inside the group loop, so n groups fire n get_attr_cs
                                    // queries, each with the first-option ids of the groups parsed
                                    // so far. For groups with first ids 3 and 7 the calls send "3"
                                    // and then "3,7"; each response replaces goodsDetail in
                                    // whatever order they arrive.
                                    String sku_id1 = "";
                                    for (int k = 0; k < skuBeen.size(); k++) {
                                        LogUtil.e("AAA", "skuBeen.get(j).getPopGoodses().get(0).getId()=====" + skuBeen.get(k).getPopGoodses().get(0).getId());
                                        sku_id1 = sku_id1 + skuBeen.get(k).getPopGoodses().get(0).getId() + ",";
                                    }
                                    String s = sku_id1.substring(0, sku_id1.length() - 1);
                                    SHU_One(s);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });


            }
        });

    }

    /*****
     * 加入购物车
     */
    private void AddGwc(int count, String Sku_id) {
        // The count parameter shadows the field; callers pass the popup's quantity and the
        // comma-joined option ids.
        Map<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("goods_id", id);
        params.put("attr_id", Sku_id);
        params.put("goods_number", count);
        String url = "https://shop.example/index/Cart/add_cart";
        OkHttpUtils.sendRequest(url, params, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                if (Activity_xsdz_xq.this == null || Activity_xsdz_xq.this.isFinishing()) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IOSToast.showWarn(Activity_xsdz_xq.this, "网络加载失败");
                    }
                });
            }

            @Override
            public void onResponse(String response) {
                if (Activity_xsdz_xq.this == null || Activity_xsdz_xq.this.isFinishing()) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);
                            String msg = jsonObject.getString("msg");
                            // Success shows the server message and broadcasts "shop_sx" with
                            // sx=yes locally so listeners can reload cart data; other codes show
                            // nothing here.
                            if (jsonObject.getString("code").equals("1")) {

                                IOSToast.showWarn(Activity_xsdz_xq.this, msg);
                                //发送广播
                                Intent intent = new Intent("shop_sx");
                                intent.putExtra("sx", "yes");
                                LocalBroadcastManager.getInstance(Activity_xsdz_xq.this).sendBroadcast(intent);
                            }
                            // The popup closes and brightness returns whatever the code was, but
                            // only if the response parsed as JSON.
                            mPopWindow.dismiss();
                            darkenBackground(1.0f);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                });

            }
        });
    }

    /**
     * Cart request for goods without attributes: no attr_id is sent and the shared count is used.
     * The caller dismisses the popup right after sending.
     */
    private void AddGwc_no() {
        Map<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("goods_id", id);
        params.put("goods_number", count);
        String url = "https://shop.example/index/Cart/add_cart";
        OkHttpUtils.sendRequest(url, params, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                if (Activity_xsdz_xq.this == null || Activity_xsdz_xq.this.isFinishing()) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IOSToast.showWarn(Activity_xsdz_xq.this, "网络加载失败");
                    }
                });
            }

            @Override
            public void onResponse(String response) {
                if (Activity_xsdz_xq.this == null || Activity_xsdz_xq.this.isFinishing()) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);
                            Log.e("AAA", "response: " + response);
                            String msg = jsonObject.getString("msg");

                            // Unlike AddGwc, the server message is shown for failure codes as
                            // well.
                            if (jsonObject.getString("code").equals("1")) {
                                IOSToast.showWarn(Activity_xsdz_xq.this, msg);
                                //发送广播
                                Intent intent = new Intent("shop_sx");
                                intent.putExtra("sx", "yes");
                                LocalBroadcastManager.getInstance(Activity_xsdz_xq.this).sendBroadcast(intent);
                            } else {
                                IOSToast.showWarn(Activity_xsdz_xq.this, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                });

            }
        });
    }

    /*****
     * 主看属性
     */
    private void SHU(String Sku_id) {
        //显示数据
        final LoadingDialog dialog = new LoadingDialog(Activity_xsdz_xq.this);
        dialog.show();
        Map<String, Object> params = new HashMap<>();
        params.put("goods_id", id);
        params.put("attr_id", Sku_id);
        String url = "https://shop.example/index/Index/get_attr_cs/";
        // A failed request only closes the loading dialog; the popup keeps its previous price,
        // stock and image.
        OkHttpUtils.sendRequest(url, params, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                dialog.dismiss();

            }

            @Override
            public void onResponse(final String response) {
                dialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    LogUtil.e("AAA", "属性=============" + response);
                    String msg = jsonObject.getString("msg");

                    if (jsonObject.getString("code").equals("1")) {
                        String data = jsonObject.getString("data");
                        JSONObject jsonObject1 = new JSONObject(data);
                        attr_price = jsonObject1.getDouble("attr_price");
                        attr_number = jsonObject1.getString("attr_number");
                        final String attr_pic = jsonObject1.getString("attr_pic");

                        // ZheKou is treated as a rate out of 10. With attr_price 200 and ZheKou
                        // "8.5" the member price is 200 × 8.5 / 10 = 170; a rate of 0 or less
                        // keeps the full price.
                        Double discountRate = Double.parseDouble(ZheKou);
                        LogUtil.e("AAA", "ZheKou===" + ZheKou);
                        if (discountRate <= 0) {
                            market_price_sx = attr_price;
                        } else {
                            market_price_sx = ((attr_price * discountRate) / 10);
                        }
                        // goodsDetail is rebuilt from this response, so the group list is attached
                        // again on the UI thread before the adapter repaints.
                        goodsDetail = new GoodsDetail(attr_pic, id, shop_price, market_price_sx, attr_price, attr_number);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LogUtil.e("AAA", "点击的时候----market_price_sx===" + market_price_sx);
                                //显示数据
                                goodsDetail.setSkuBean(skuBeen);
                                tv_hy_price.setText("" + formatDouble2(market_price_sx));
                                goodsPrice.setText("" + formatDouble2(attr_price));
                                skuCount.setText("库存：" + attr_number);
                                final RequestOptions options = new RequestOptions()
                                        .placeholder(R.mipmap.img_fb)
                                        .error(R.mipmap.img_fb);
                                Glide.with(Activity_xsdz_xq.this).load("http://shop.example/" + attr_pic).apply(options).into(goodsImage);

                                // Redraws the options so the newly flagged one appears selected.
                                skuListAdapter.notifyDataSetChanged();
                            }
                        });

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });
    }

    /*****
     * 主看属性
     */
    private void SHU_One(String Sku_id) {
        //显示数据
        final LoadingDialog dialog = new LoadingDialog(Activity_xsdz_xq.this);
        dialog.show();
        Map<String, Object> params = new HashMap<>();
        params.put("goods_id", id);
        params.put("attr_id", Sku_id);
        String url = "https://shop.example/index/Index/get_attr_cs/";
        OkHttpUtils.sendRequest(url, params, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                dialog.dismiss();

            }

            @Override
            public void onResponse(final String response) {
                Log.e("AAA", "属性response:-------------------- " + response);
                dialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String msg = jsonObject.getString("msg");

                    if (jsonObject.getString("code").equals("1")) {
                        String data = jsonObject.getString("data");
                        JSONObject jsonObject1 = new JSONObject(data);
                        attr_price = jsonObject1.getDouble("attr_price");
                        attr_number = jsonObject1.getString("attr_number");
                        final String attr_pic = jsonObject1.getString("attr_pic");
                        // mark is computed only for the log line below.
                        final double mark = market_price + attr_price;
                        LogUtil.e("AAA", "Discount==========" + Discount);
                        // Same rate-out-of-10 rule as SHU, but based on the numeric Discount from
                        // the detail response instead of ZheKou.
                        if (Discount <= 0) {
                            market_price_sx = attr_price;
                        } else {
                            market_price_sx = ((attr_price * Discount) / 10);
                        }
                        LogUtil.e("AAA", "mark=====" + mark);
                        goodsDetail = new GoodsDetail(attr_pic, id, price_sx, market_price_sx, attr_price, attr_number);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });
    }

    /*****
     * 客服
     */
    private void Kefu() {
        // Uses a plain OkHttpClient GET, not OkHttpUtils, and only stores the returned phone and
        // wx values in phone and wechar.
        OkHttpClient GetPhone = new OkHttpClient();
        Request SJH = new Request.Builder().url("https://shop.example/index/Index/get_phone").build();
        GetPhone.newCall(SJH).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IOSToast.showWarn(Activity_xsdz_xq.this, "网络连接失败");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before the finishing check, so it is consumed even if the
                // activity has closed.
                final String json = response.body().string();
                if (Activity_xsdz_xq.this == null || Activity_xsdz_xq.this.isFinishing()) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            LogUtil.e("AAA", "客服=" + json);

                            JSONObject jsonObject = new JSONObject(json);
                            if (jsonObject.getString("code").equals("1")) {
                                JSONObject jsonObject1 = new JSONObject(jsonObject.getString("data"));
                                phone = jsonObject1.getString("app_phone");
                                wechar = jsonObject1.getString("app_wx");

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });


            }
        });
    }


    /*****
     * 客服
     */
    private void Token(int sj_shop_id) {
        Map<String, Object> params = new HashMap<>();
        params.put("shop_id", sj_shop_id);
        LogUtil.e("AAA", "店铺的shop_id===================" + sj_shop_id);
        String url = "https://shop.example/index/Im/get_user";
        // Fetches the RongIM user behind the shop so relat_kf can open a private chat with it.
        OkHttpUtils.sendRequest(url, params, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IOSToast.showWarn(Activity_xsdz_xq.this, "网络连接失败");
                    }
                });
            }

            @Override
            public void onResponse(final String response) {
                // 响应中含有 token，不写入日志
                LogUtil.e("AAA", "获取店铺tou: ================");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            if (jsonObject.getString("code").equals("1")) {
                                JSONObject dataObject = new JSONObject(jsonObject.getString("data"));

                                fr_userId = dataObject.getString("userId");
                                fr_token = dataObject.getString("token");
                                fr_name = dataObject.getString("name");
                                fr_pic = dataObject.getString("pic");

                                // Puts the shop's name and avatar into RongIM's cache so the chat
                                // screen can show them.
                                RongIM.getInstance().refreshUserInfoCache(new UserInfo(fr_userId, fr_name, Uri.parse(fr_pic)));

                            } else if (jsonObject.getString("code").equals("1000")) {
                                sharedPreferences.edit().clear().commit();
                                Intent intent = new Intent(Activity_xsdz_xq.this, Loging_Mian.class);
                                startActivity(intent);
                                Intent intent1 = new Intent("Loging");
                                intent1.putExtra("loging", "yes");
                                LocalBroadcastManager.getInstance(Activity_xsdz_xq.this).sendBroadcast(intent1);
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
     * Flags option 0 of every group and clears the rest, matching the first-option ids SHU_One
     * preloaded, so the popup's initial price and stock belong to the selection it shows.
     */
    private void cleanSelectParam() {
        if (skuBeen == null) {
            return;
        }
        for (int i = 0; i < skuBeen.size(); i++) {
            SkuBean skuBean = skuBeen.get(i);
            for (int j = 0; j < skuBean.getPopGoodses().size(); j++) {
                if (j == 0) {
                    skuBean.getPopGoodses().get(j).setSelected(true);
                } else {
                    skuBean.getPopGoodses().get(j).setSelected(false);
                }
            }
        }
    }

    /**
     * Prepended to the description page: 15px text, 20px line height and black paragraphs.
     */
    public static final String CSS_STYLE = "<style>* {font-size:15px;line-height:20px;}p {color:#000000;}</style>";

    /**
     * The viewport meta sizes the page to the device width and the img rule keeps pictures within
     * the screen width.
     */
    private String getHtmlData(String bodyHTML) {
        String head = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}</style></head><body>";
        String end = "</body></html>";
        return head + bodyHTML + end;
    }

    /**
     * Shares the goods as a webpage: starts the thumbnail download, shows the share popup dimmed
     * at half opacity, and restores brightness when the popup closes.
     */
    private void dialog(final String Url, final String title, String goods_thumb, String content) {
        //下载图片并转bitmap
        returnBitMap("http://shop.example/" + goods_thumb);
        final View view = LayoutInflater.from(this).inflate(R.layout.pop_activity_home, null);
        RelativeLayout relat_wehcar = view.findViewById(R.id.relat_wehcar);
        RelativeLayout relat_qq = view.findViewById(R.id.relat_qq);
        TextView tv_quxiao = view.findViewById(R.id.tv_quxiao);
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
        popupWindow.setOutsideTouchable(true);
        View rootView = LayoutInflater.from(this).inflate(R.layout.activity_home, null);
        popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.5f;
        getWindow().setAttributes(params);
        // Restores brightness for any kind of dismissal, including a tap outside; the cancel
        // button also restores it before dismissing.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params.alpha = 1.0f;
                getWindow().setAttributes(params);
            }
        });
        tv_quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                params.alpha = 1.0f;
                getWindow().setAttributes(params);
                popupWindow.dismiss();
            }
        });
        // Shares title, text, link and optional image to Wechat.Name; the results are only logged.
        relat_wehcar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //微信分享
                ShareParams shareParams = new ShareParams();
                shareParams.setShareType(Platform.SHARE_WEBPAGE);
                shareParams.setTitle(title);
                shareParams.setText(title);
                shareParams.setUrl(Url);
                //设置bitmap对象
                if (bitmap != null) {
                    shareParams.setImageData(bitmap);
                }
                // 执行图文分享
                JShareInterface.share(Wechat.Name, shareParams, new PlatActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        Log.d("AAAA", "onComplete");
                    }

                    @Override
                    public void onError(Platform platform, int i, int i1, Throwable throwable) {
                        Log.d("AAAA", "onError");

                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        Log.d("AAAA", "onCancel");

                    }
                });
                popupWindow.dismiss();
            }
        });

        // Despite its name, relat_qq shares to WechatMoments.Name with the same parameters.
        relat_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //朋友圈分享
                ShareParams shareParams = new ShareParams();
                shareParams.setShareType(Platform.SHARE_WEBPAGE);
                shareParams.setTitle(title);
                shareParams.setText(title);
                shareParams.setUrl(Url);
                //设置bitmap对象
                if (bitmap != null) {
                    shareParams.setImageData(bitmap);
                }
                // 执行图文分享
                JShareInterface.share(WechatMoments.Name, shareParams, new PlatActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        Log.d("AAAA", "onComplete");
                    }

                    @Override
                    public void onError(Platform platform, int i, int i1, Throwable throwable) {
                        Log.d("AAAA", "onError");

                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        Log.d("AAAA", "onCancel");
                    }
                });
                popupWindow.dismiss();

            }
        });
    }


    // 在后台线程下载url指向的图片并存入bitmap

    public Bitmap returnBitMap(final String url) {
        //显示数据
        final LoadingDialog dialog = new LoadingDialog(Activity_xsdz_xq.this);
        dialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                LogUtil.e("AAA", "url===" + url);
                URL myFileUrl = null;
                try {
                    myFileUrl = new URL(url);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                try {
                    HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = null;
                    is = conn.getInputStream();
                    // On an IOException this assignment is skipped and bitmap keeps its previous
                    // value.
                    bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                    dialog.dismiss();
                } catch (IOException e) {
                    e.printStackTrace();
                    dialog.dismiss();
                }
            }
        }).start();


        return bitmap;
    }

    private void connectRongServer(String token) {

        // onTokenIncorrect logs the user out the same way Token does for code "1000"; success and
        // error are only logged.
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                Log.e("TAG", "参数错误");
                sharedPreferences.edit().clear().commit();
                Intent intent1 = new Intent(Activity_xsdz_xq.this, Loging_Mian.class);
                startActivity(intent1);
                Intent intent = new Intent("Loging");
                intent.putExtra("loging", "yes");
                LocalBroadcastManager.getInstance(Activity_xsdz_xq.this).sendBroadcast(intent);
            }

            @Override
            public void onSuccess(String s) {

                Log.e("TAG", "成功");
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

                Log.e("TAG", "失败");
            }

        });

    }

    /**
     * Source for getUserInfo; this class never adds entries, so in this class every lookup ends
     * with null.
     */
    ArrayList<Friend> userIdList = new ArrayList<>();

    @Override
    public UserInfo getUserInfo(String s) {
        //这里面只写SDK加载进来之后, 设置提供用户信息的方法, 方法中的String参数就是Open ID.
        for (Friend friend : userIdList) {
            if (friend.getUserId().equals(s)) {
                Log.e("TAG", friend.getPortraitUri());
                return new UserInfo(friend.getUserId(), friend.getName(), Uri.parse(friend.getPortraitUri()));
            }
        }
        Log.e("TAG", "UserId is : " + s);
        return null;
    }

    /**
     * new BigDecimal(double) uses the exact binary value, so 2.675, stored slightly below 2.675,
     * rounds to 2.67, while 12.345 rounds to 12.35. The result is a double again, so 12.5 is not
     * shown as 12.50.
     */
    private double formatDouble2(double d) {
        // 四舍五入保留两位小数
        BigDecimal bg = new BigDecimal(d).setScale(2, RoundingMode.HALF_UP);
        return bg.doubleValue();
    }

}

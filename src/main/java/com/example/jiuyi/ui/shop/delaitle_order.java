/*
 * Shows an order-confirmation screen for buying one goods item, then creates the order on the
 * server and lets the user pay through a chosen channel. onCreate reads the login token from
 * shared preferences and the goods id, number, attribute and countdown from the launching intent,
 * binds the views, wires the clicks, loads the order preview with All(), registers a local
 * broadcast receiver and starts a one-second countdown. When the preview reports a saved address,
 * the submit button calls Add_Order(), which creates the order, stores its order_id and opens a
 * bottom popup offering three payment methods. Each payment method posts to its own server
 * endpoint and hands the reply to a platform SDK or another screen. Alipay results come back to
 * the main thread through mHandler, and other outcomes arrive as local broadcasts that either
 * close this screen or reload the preview.
 */
package com.example.jiuyi.ui.shop;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.example.jiuyi.R;
import com.example.jiuyi.bean.OrderDelatBean;
import com.example.jiuyi.loging.Loging_Mian;
import com.example.jiuyi.ui.Zhifu_Sccse;
import com.example.jiuyi.ui.Zhifu_Shibai;
import com.example.jiuyi.ui.person.MyDeliveryAddressActivity;
import com.example.jiuyi.uitls.IOSToast;
import com.example.jiuyi.uitls.LoadingDialog;
import com.example.jiuyi.uitls.LogUtil;
import com.example.jiuyi.uitls.OkHttpUtils;
import com.example.jiuyi.uitls.PayResult;
import com.example.jiuyi.uitls.ToastUtils;
import com.google.gson.Gson;
import com.leaf.library.StatusBarUtil;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every network callback switches to the UI thread with runOnUiThread before touching views or
 * dialogs, and most of them skip the response entirely once the activity is finishing.
 */
public class delaitle_order extends AppCompatActivity {

    private ImageView img_shop;
    private Toolbar toolbar;
    private LinearLayout linner_zhekou,linner_time;
    private List<String> StringData = new ArrayList<>();
    private List<String> Data = new ArrayList<>();
    private TextView tv_mail,price_xj;
    private TextView tv_time_hour,tv_time_fen,tv_time_miao;
    RelativeLayout relat_dz_no, rela_address, relat_tjdd;
    private TextView tv_man, tv_num, tv_arrt, tv_zk,tv_title;
    private String image_path = "";
    private List<LocalMedia> selectList = new ArrayList<>();
    private int themeId;
    /**
     * Read once from the intent extras and sent unchanged to both the preview and order-creation
     * requests, so the created order matches the item that was previewed; token is the empty
     * string when no login is stored.
     */
    private String goods_id,goods_number,token,attr_id;
    private SharedPreferences sharedPreferences;
    private TextView tv_shop_name, tv_name, tv_price, tv_yf, tv_all_number, tv_all;
    private TextView details_address, details_address_phone, details_address_name;
    RelativeLayout relat_back;
    /**
     * Remaining countdown in seconds, taken from the "time" extra and decremented once per tick by
     * runnable; findId also reads it to decide whether the countdown row is shown, so it must be
     * set before findId runs.
     */
    private long time;
    /**
     * Message.what value that the Alipay worker thread uses to tag its result; mHandler only acts
     * on this value.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Recreated on every toWXPay call, so the appid from the most recent payment reply is the one
     * that gets registered.
     */
    private IWXAPI iwxapi;
    /**
     * order_id stays unset until Add_Order succeeds; mHandler and Yue_Pay pass it on to the
     * success screen. result is not read in the shown code, because Zhifubao declares its own
     * local result.
     */
    String result = "",order_id;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult splits the raw string returned by PayTask.pay, and the status is
                    // then compared as a string, not parsed as a number.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    LogUtil.e("AAA", "resultStatus:============== " + resultStatus);
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        //就跳到成功；
                        Intent intent = new Intent(delaitle_order.this, Zhifu_Sccse.class);
                        Bundle s = new Bundle();
                        s.putString("order_id", order_id);
                        s.putString("type", "shangcheng");
                        intent.putExtras(s);
                        startActivity(intent);
                        finish();

                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(delaitle_order.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                    } else {
                        // Any other status opens the failure screen but does not finish this
                        // activity, so the user can come back and pick a payment method again.
                        Intent intent = new Intent(delaitle_order.this, Zhifu_Shibai.class);
                        startActivity(intent);

                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    /**
     * Separate plain handler used only for the countdown, so removeCallbacks in onDestroy can
     * cancel the ticks without touching mHandler's messages.
     */
    Handler handler=new Handler();
    /**
     * Each tick decrements first and then renders. For example, if time starts at 3725, the first
     * tick shows 3724 seconds as "1：2：4", because 3724/60 is 62 minutes with 4 seconds left, and
     * 62/60 is 1 hour with 2 minutes left. That renders as 1小时, 2分钟, 4秒.
     */
    Runnable runnable=new Runnable() {
        @Override
        public void run() {
            time--;
            // The split uses the same full-width colon that formatLongToTimeStr puts between its
            // fields, so it always yields exactly three parts: hours, minutes and seconds.
            String[] ss = formatLongToTimeStr(time).split("：");
            for (int i = 0; i < ss.length; i++) {
                if (i == 0) {
                    tv_time_hour.setText(ss[0] + "小时");
                }
                if (i == 1) {
                    tv_time_fen.setText(ss[1] + "分钟");
                }
                if (i == 2) {
                    tv_time_miao.setText(ss[i] + "秒");
                }
            }

            // Rescheduling stops once time reaches 0, so the last value shown is 0：0：0. If time
            // started at zero or below, the runnable still runs once (with the row hidden) before
            // this check stops it.
            if (time > 0){
                //如果计算出的时间大于0（即活动还没有结束）就再次刷新时间
                handler.postDelayed(this, 1000);//每秒刷新一次
            }
        }
    };



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_order);

        // The token is read from the "isloading" preferences file, which the code 1000 paths clear
        // on logout.
        sharedPreferences = getSharedPreferences("isloading", MODE_PRIVATE);
        token = sharedPreferences.getString("token", "");
        // The launching intent is expected to carry a bundle with goods_id, goods_number, time and
        // attr_id; a missing long defaults to 0, which hides the countdown.
        Bundle bundle = this.getIntent().getExtras();
        goods_id = bundle.getString("goods_id");
        goods_number = bundle.getString("goods_number");
        time = bundle.getLong("time");
        attr_id = bundle.getString("attr_id");
        Log.e("AAA", "time: " + time);
        // findId must run before btn and All, because both of them use the views it binds.
        findId();

        btn();
        All();
        //注册广播
        registerReceiver();
        // Posting with zero delay makes the first tick, and so the first displayed value, run
        // right after onCreate instead of one second later.
        handler.postDelayed(runnable, 0);
    }

    /**
     * Holds the LocalBroadcastManager instance, not a receiver, so that onDestroy can unregister
     * through the same manager.
     */
    private LocalBroadcastManager broadcastReceiver;

    /**
     * Looks only at the extras, never at the action. "add" equal to "yes" reloads the preview so a
     * changed address shows up, while "wechar" or "ZFCG" equal to "yes" closes the screen. Each
     * extra is checked on its own, so one intent can trigger more than one branch.
     */
    private BroadcastReceiver mAdDownLoadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String add = intent.getStringExtra("add");
            final String wechar = intent.getStringExtra("wechar");
            final String ZFCG = intent.getStringExtra("ZFCG");

            if (wechar != null && wechar.equals("yes")) {
                finish();
            }

            if (add != null && add.equals("yes")) {
                All();

            }
            if (ZFCG != null && ZFCG.equals("yes")) {
                finish();
            }
        }
    };

    private void registerReceiver() {
        broadcastReceiver = LocalBroadcastManager.getInstance(this);
        IntentFilter filter = new IntentFilter();
        // Any of these three actions reaches the same receiver, and the extras alone decide what
        // happens.
        filter.addAction("sucss");
        filter.addAction("add_address");
        filter.addAction("XXKZF");
        broadcastReceiver.registerReceiver(mAdDownLoadReceiver, filter);
    }

    /*
     * 取消广播
     */
    @Override
    public void onDestroy() {
        // Unregisters from the same manager used in registerReceiver and cancels pending countdown
        // ticks, so that neither updates views after the activity is gone.
        super.onDestroy();
        broadcastReceiver.unregisterReceiver(mAdDownLoadReceiver);
        handler.removeCallbacks(runnable);
    }

    private void findId() {
        tv_mail = findViewById(R.id.tv_mail);
        toolbar = findViewById(R.id.toolbar);
        StatusBarUtil.setGradientColor(this, toolbar);
        tv_man = (TextView) findViewById(R.id.tv_man);
        img_shop = findViewById(R.id.img_shop);
        tv_shop_name = findViewById(R.id.tv_shop_name);
        linner_zhekou = (LinearLayout) findViewById(R.id.linner_zhekou);
        tv_num = findViewById(R.id.tv_num);
        tv_arrt = findViewById(R.id.tv_arrt);
        tv_zk = findViewById(R.id.tv_zk);
        tv_price = findViewById(R.id.tv_price);
        tv_name = findViewById(R.id.tv_name);
        tv_time_hour = findViewById(R.id.tv_time_hour);
        tv_time_fen = findViewById(R.id.tv_time_fen);
        tv_time_miao = findViewById(R.id.tv_time_miao);
        linner_time = findViewById(R.id.linner_time);
        details_address = (TextView) findViewById(R.id.details_address);
        details_address_phone = findViewById(R.id.details_address_phone);
        details_address_name = findViewById(R.id.details_address_name);
        rela_address = findViewById(R.id.rela_address);
        relat_dz_no = findViewById(R.id.relat_dz_no);
        tv_yf = (TextView) findViewById(R.id.tv_yf);
        // Depends on time having been read in onCreate before this method is called; with a
        // countdown of zero or less, the whole hours/minutes/seconds row is hidden.
        if(time<=0){
            linner_time.setVisibility(View.GONE);
        }else {
            linner_time.setVisibility(View.VISIBLE);
        }
        tv_all = findViewById(R.id.tv_all);
        tv_all_number = findViewById(R.id.tv_all_number);
        price_xj = findViewById(R.id.price_xj);
        relat_tjdd = findViewById(R.id.relat_tjdd);
        tv_title = findViewById(R.id.tv_title);
        relat_back = findViewById(R.id.relat_back);
        tv_title.setText("确认订单");

    }

    /**
     * The value is treated as whole seconds and cut to an int, and the fields are not zero-padded.
     * For example, 59 gives "0：0：59" and 3600 gives 60 minutes, which becomes "1：0：0". Hours are
     * not capped at 24.
     */
    public String formatLongToTimeStr(Long l) {
        int hour = 0;
        int minute = 0;
        int second = l.intValue();
        if (second >= 60) {
            minute = second / 60;         //取整
            second = second % 60;         //取余
        }
        if (minute >= 60) {
            hour = minute / 60;
            minute = minute % 60;
        }
        return hour + "：" + minute + "："+ second;
    }


    /*
     * 点击事件
     */

    private void btn() {
        // Opens the address list with type "1". Once an address has been added, the receiver's
        // "add" path re-runs All(), which switches the screen to the address-present state.
        relat_dz_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(delaitle_order.this, MyDeliveryAddressActivity.class);
                Bundle s = new Bundle();
                s.putString("type", "1");
                intent.putExtras(s);
                startActivity(intent);
            }
        });

        relat_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Fetches the order preview by posting goods_id, token, goods_number and attr_id, with a
     * loading dialog shown until the reply or the failure arrives. It may run several times,
     * because the address broadcast calls it again, and each run replaces the submit listener.
     */
    private void All() {
        LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        HashMap<String, Object> params = new HashMap<>();
        params.put("goods_id", goods_id);
        params.put("token", token);
        params.put("goods_number", goods_number);
        params.put("attr_id", attr_id);
        OkHttpUtils.sendRequest("https://shop.example/index/Order/write_order", params, new OkHttpUtils.MyCallBack() {

            @Override
            public void onFailure(IOException e) {
                delaitle_order.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IOSToast.showWarn(delaitle_order.this, "网络连接失败");
                        dialog.dismiss();
                    }
                });

            }

            @Override
            public void onResponse(final String response) {
                // When the activity is already finishing, the response is dropped without touching
                // the UI.
                if (delaitle_order.this != null && !delaitle_order.this.isFinishing()) {

                    delaitle_order.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            LogUtil.e("AAA", "回调---------------" + response);

                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // The server's code is compared as a string. Only on "1" is the
                                // whole response mapped with Gson into OrderDelatBean to fill in
                                // the views.
                                if (jsonObject.getString("code").equals("1")) {
                                    OrderDelatBean orderDelatBean = new Gson().fromJson(response, OrderDelatBean.class);
                                    price_xj.setText("N" + orderDelatBean.getData().getOrder_amount());
                                    tv_all_number.setText("共" + orderDelatBean.getData().getGoods_number() + "件商品 ,合计：");
                                    tv_shop_name.setText(orderDelatBean.getData().getShop_name());
                                    tv_name.setText(orderDelatBean.getData().getGoods().getGoods_name());
                                    tv_price.setText(orderDelatBean.getData().getGoods().getNow_price());
                                    tv_zk.setText(orderDelatBean.getData().getGoods().getDiscount());
                                    tv_man.setText("(" + orderDelatBean.getData().getShipping_fee_msg() + ")");
                                    tv_num.setText("x" + orderDelatBean.getData().getGoods().getGoods_number());
                                    tv_mail.setText("E-mail：" + orderDelatBean.getData().getEmail());
                                    // An empty attribute name hides the attribute label; otherwise
                                    // the label is shown and filled on the line after the quantity
                                    // check.
                                    if(orderDelatBean.getData().getGoods().getAttr_name().equals("")){
                                        tv_arrt.setVisibility(View.GONE);//属性
                                    }else {
                                        tv_arrt.setVisibility(View.VISIBLE);//属性
                                    }
                                    // When is_qgou is 0, only the seconds field is hidden; the
                                    // hours and minutes fields keep the visibility chosen in
                                    // findId.
                                    if(orderDelatBean.getData().getGoods().getIs_qgou()==0){
                                        tv_time_miao.setVisibility(View.GONE);
                                    }else {
                                        tv_time_miao.setVisibility(View.VISIBLE);
                                    }
                                    tv_arrt.setText(orderDelatBean.getData().getGoods().getAttr_name());//属性
                                    // The discount row is hidden only when the discount is exactly
                                    // the text "0.0", because this is a string comparison and not
                                    // a numeric one.
                                    if(orderDelatBean.getData().getGoods().getDiscount().equals("0.0")){//折扣
                                        linner_zhekou.setVisibility(View.GONE);
                                    }else {
                                        linner_zhekou.setVisibility(View.VISIBLE);
                                    }
                                    tv_all.setText("N" + orderDelatBean.getData().getOrder_amount());
                                    details_address_name.setText(orderDelatBean.getData().getConsignee());
                                    details_address_phone.setText(orderDelatBean.getData().getPhone());
                                    details_address.setText(orderDelatBean.getData().getAddress());
                                    // A shipping fee of exactly "0.00" is shown as free shipping
                                    // (包邮); any other value is shown as the amount followed by 元.
                                    if (orderDelatBean.getData().getShipping_fee().equals("0.00")) {
                                        tv_yf.setText("包邮");
                                    } else {
                                        tv_yf.setText(orderDelatBean.getData().getShipping_fee() + "元");
                                    }
                                    // The thumbnail field holds a relative path, which is prefixed
                                    // with the shop host before Glide loads it into the image
                                    // view.
                                    Glide.with(delaitle_order.this).load("http://shop.example/" + orderDelatBean.getData().getGoods().getGoods_thumb()).into(img_shop);
                                    // is_address 0 shows the "add address" prompt, and submitting
                                    // only warns the user to add an address. A value of 1 shows
                                    // the saved address and makes submit create the order. Any
                                    // other value leaves the views and listeners from the previous
                                    // state untouched.
                                    if (orderDelatBean.getData().getIs_address() == 0) {
                                        //没有数据
                                        relat_dz_no.setVisibility(View.VISIBLE);
                                        relat_tjdd.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                IOSToast.showWarn(delaitle_order.this, "请添加收货地址");
                                            }
                                        });
                                        rela_address.setVisibility(View.GONE);
                                    } else if (orderDelatBean.getData().getIs_address() == 1) {
                                        //有数据
                                        relat_dz_no.setVisibility(View.GONE);
                                        rela_address.setVisibility(View.VISIBLE);
                                        relat_tjdd.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                //提交订单  跳支付界面
                                                Add_Order();
                                            }
                                        });

                                        // Tapping the saved address opens the same address list as
                                        // the empty-address prompt, so the user can change it.
                                        rela_address.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(delaitle_order.this, MyDeliveryAddressActivity.class);
                                                Bundle s = new Bundle();
                                                s.putString("type", "1");
                                                intent.putExtras(s);
                                                startActivity(intent);
                                            }
                                        });
                                    }
                                } else if (jsonObject.getString("code").equals("1000")) {
                                    sharedPreferences.edit().clear().commit();
                                    Intent intent = new Intent(delaitle_order.this, Loging_Mian.class);
                                    startActivity(intent);
                                    Intent intent1 = new Intent("Loging");
                                    intent1.putExtra("loging", "yes");
                                    LocalBroadcastManager.getInstance(delaitle_order.this).sendBroadcast(intent1);
                                }else if(jsonObject.getString("code").equals("0")){
                                    finish();
                                    ToastUtils.showToast(delaitle_order.this,jsonObject.getString("msg"));
                                }else {
                                    IOSToast.showWarn(delaitle_order.this, jsonObject.getString("msg"));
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
     * Creates the order with the same four parameters as the preview, without a loading dialog. On
     * success it keeps order_id in the field and passes order_sn and order_amount to whichever
     * payment method the user picks.
     */
    private void Add_Order() {

        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("goods_id", goods_id);
        params.put("goods_number", goods_number);
        params.put("attr_id", attr_id);
        OkHttpUtils.sendRequest("https://shop.example/index/Order/add_order ", params, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                delaitle_order.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IOSToast.showWarn(delaitle_order.this, "网络加载失败");
                    }
                });

            }

            @Override
            public void onResponse(final String response) {
                if (delaitle_order.this != null && !delaitle_order.this.isFinishing()) {
                    delaitle_order.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.e("AAA", response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.getString("code").equals("1")) {
                                    String data = jsonObject.getString("data");
                                    JSONObject jsonObject1 = new JSONObject(data);
                                    order_id = jsonObject1.getString("order_id");
                                    String order_sn = jsonObject1.getString("order_sn");
                                    String order_amount = jsonObject1.getString("order_amount");
                                    View views = LayoutInflater.from(delaitle_order.this).inflate(R.layout.pop_order, null);
                                    LinearLayout liner_xx_pay, linner_zfb_pay, linner_wx_pay;
                                    RelativeLayout relat_qx;
                                    liner_xx_pay = views.findViewById(R.id.liner_xx_pay);
                                    linner_zfb_pay = views.findViewById(R.id.liner_zfb_pay);
                                    linner_wx_pay = views.findViewById(R.id.linner_wx_pay);
                                    relat_qx = views.findViewById(R.id.relat_qx);

                                    //弹出支付方式选择框
                                    final PopupWindow popupWindow = new PopupWindow(views, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    //设置为透明显示
                                    popupWindow.setBackgroundDrawable(delaitle_order.this.getResources().getDrawable(android.R.color.transparent));
                                    popupWindow.setOutsideTouchable(true);

                                    View rootview = LayoutInflater.from(delaitle_order.this).inflate(R.layout.detail_order, null);

                                    // 设置popWindow弹出窗体的动画效果
                                    popupWindow.setAnimationStyle(com.example.jiuyi.R.style.AnimationFromButtom);

                                    popupWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);

                                    // Dims the whole activity window to half opacity while the
                                    // popup is open. Every way the popup closes (cancel, a payment
                                    // choice or an outside tap) goes through the dismiss listener
                                    // below, which restores full opacity.
                                    final WindowManager.LayoutParams params = getWindow().getAttributes();
                                    // 当弹出pop时将背景变换为半透明
                                    params.alpha = 0.5f;
                                    getWindow().setAttributes(params);


                                    //实现点击背景消失的效果
                                    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                        @Override
                                        public void onDismiss() {
                                            // 将背景还原不透明
                                            params.alpha = 1.0f;
                                            getWindow().setAttributes(params);
                                        }
                                    });
                                    relat_qx.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            popupWindow.dismiss();
                                        }
                                    });

                                    // Each payment choice dismisses the popup first, which
                                    // restores the window opacity, and then starts its request
                                    // with the same order_sn and amount.
                                    linner_wx_pay.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            popupWindow.dismiss();
                                            Wechar_Pay(order_sn, order_amount);
                                        }
                                    });
                                    linner_zfb_pay.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            popupWindow.dismiss();
                                            Zfb_Pay(order_sn, order_amount);
                                        }
                                    });
                                    // The liner_xx_pay row leads to Xyk_Pay, the web-page payment
                                    // flow.
                                    liner_xx_pay.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            popupWindow.dismiss();
                                            Xyk_Pay(order_sn, order_amount);
                                        }
                                    });
                                } else if (jsonObject.getString("code").equals("1000")) {
                                    sharedPreferences.edit().clear().commit();
                                    Intent intent = new Intent(delaitle_order.this, Loging_Mian.class);
                                    startActivity(intent);
                                    Intent intent1 = new Intent("Loging");
                                    intent1.putExtra("loging", "yes");
                                    LocalBroadcastManager.getInstance(delaitle_order.this).sendBroadcast(intent1);

                                } else {
                                    IOSToast.showWarn(delaitle_order.this, jsonObject.getString("msg"));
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
     * Requests WeChat payment parameters for the order. On code "1", the signing fields returned
     * in data are handed to toWXPay.
     */
    private void Wechar_Pay(String order_sn, String order_amount) {
        LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        HashMap<String, Object> params = new HashMap<>();
        params.put("order_amount", order_amount);
        params.put("order_sn", order_sn);
        OkHttpUtils.sendRequest("https://shop.example/index/Wechat/WechatPayment", params, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                delaitle_order.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IOSToast.showWarn(delaitle_order.this, "网络加载失败");
                        dialog.dismiss();
                    }
                });

            }

            @Override
            public void onResponse(final String response) {
                if (delaitle_order.this != null && !delaitle_order.this.isFinishing()) {
                    delaitle_order.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            LogUtil.e("AAA", response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String code = jsonObject.getString("code");
                                String msg = jsonObject.getString("msg");
                                String data = jsonObject.getString("data");
                                // data is parsed as an object before code is checked, so a reply
                                // whose data is not a JSON object ends in the catch block, with no
                                // message shown to the user.
                                JSONObject jsonObject1 = new JSONObject(data);

                                if (code.equals("1")) {
                                    String appid = jsonObject1.getString("appid");
                                    String partnerid = jsonObject1.getString("partnerid");
                                    String prepayid = jsonObject1.getString("prepayid");
                                    String noncestr = jsonObject1.getString("noncestr");
                                    String timestamp = jsonObject1.getString("timestamp");
                                    String sign = jsonObject1.getString("sign");
                                    String money = jsonObject1.getString("money");
                                    toWXPay(appid, partnerid, prepayid, noncestr, timestamp, sign);
                                } else {
                                    IOSToast.showWarn(delaitle_order.this, msg);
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
     * Posts the order with the token to the web payment endpoint. On success it opens WebNextText
     * with the raw data string and order_sn, and that screen carries the rest of the payment.
     */
    private void Xyk_Pay(String order_sn, String order_amount) {
        LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        HashMap<String, Object> params = new HashMap<>();
        params.put("order_amount", order_amount);
        params.put("order_sn", order_sn);
        params.put("token", token);
        OkHttpUtils.sendRequest("https://shop.example/index/Pxpay/index", params, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                delaitle_order.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IOSToast.showWarn(delaitle_order.this, "网络加载失败");
                        dialog.dismiss();
                    }
                });

            }

            @Override
            public void onResponse(final String response) {
                if (delaitle_order.this != null && !delaitle_order.this.isFinishing()) {
                    delaitle_order.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            LogUtil.e("AAA", response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String code = jsonObject.getString("code");
                                String msg = jsonObject.getString("msg");
                                String data = jsonObject.getString("data");

                                if (code.equals("1")) {
                                    // 跳转 webview 加载
                                    Intent intent = new Intent(delaitle_order.this, WebNextText.class);
                                    Bundle s = new Bundle();
                                    s.putString("data", data);
                                    s.putString("order_sn", order_sn);
                                    intent.putExtras(s);
                                    startActivity(intent);
                                } else {
                                    IOSToast.showWarn(delaitle_order.this, msg);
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
     * Creates a new WeChat API object, registers the returned appid and sends a PayReq built only
     * from the server's values plus the fixed package value "Sign=WXPay". sendReq is called from a
     * new thread.
     */
    private void toWXPay(String appid, String partnerid, String prepayid, String noncestr, String timestamp, String sign) {
        //初始化
        iwxapi = WXAPIFactory.createWXAPI(this, null);
        // 将该app注册到微信
        iwxapi.registerApp(appid);
        Runnable payRunnable = new Runnable() {  //发起请求

            @Override

            public void run() {
                PayReq payReq = new PayReq();    //调用weChat支付


                payReq.appId = appid;

                payReq.partnerId = partnerid;

                payReq.prepayId = prepayid;

                payReq.packageValue = "Sign=WXPay";

                payReq.nonceStr = noncestr;

                payReq.timeStamp = timestamp;

                payReq.sign = sign;

                iwxapi.sendReq(payReq);

            }

        };



        Thread thread = new Thread(payRunnable);

        thread.start();

    }

    /*
     * 支付宝支付
     */

    private void Zfb_Pay(String order_sn, String order_amount) {
        LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        HashMap<String, Object> params = new HashMap<>();
        params.put("order_amount", order_amount);
        params.put("order_sn", order_sn);
        OkHttpUtils.sendRequest("https://shop.example/index/Alipay/AliapyPayment", params, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                delaitle_order.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IOSToast.showWarn(delaitle_order.this, "网络加载失败");
                        dialog.dismiss();
                    }
                });

            }

            @Override
            public void onResponse(final String response) {
                if (delaitle_order.this != null && !delaitle_order.this.isFinishing()) {
                    delaitle_order.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String code = jsonObject.getString("code");
                                String msg = jsonObject.getString("msg");
                                String data = jsonObject.getString("data");
                                JSONObject jsonObject1 = new JSONObject(data);
                                if (code.equals("1")) {
                                    String pid = jsonObject1.getString("pid");
                                    String alipay_account = jsonObject1.getString("alipay_account");
                                    String alipay_rsaPrivateKey = jsonObject1.getString("alipay_rsaPrivateKey");
                                    // This local response shadows the callback parameter of the
                                    // same name and holds the signed order string that PayTask
                                    // receives.
                                    String response = jsonObject1.getString("response");
                                    Zhifubao(response, pid, alipay_rsaPrivateKey, alipay_account);
                                } else {
                                    IOSToast.showWarn(delaitle_order.this, msg);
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
     * call alipay sdk pay. 调用SDK支付
     */
    private void Zhifubao(final String sing, String pid, String alipay_rsaPrivateKey, String alipay_account) {
        if (TextUtils.isEmpty(pid)
                || TextUtils.isEmpty(alipay_rsaPrivateKey)
                || TextUtils.isEmpty(alipay_account)) {
            new AlertDialog.Builder(this).setTitle("警告").setMessage("需要配置PARTNER | RSA_PRIVATE| SELLER")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialoginterface, int i) {
                        }
                    }).show();
            return;
        }
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // PayTask.pay blocks until the Alipay flow ends, and the second argument true asks
                // the SDK to show its own loading indicator.
                PayTask alipay = new PayTask(delaitle_order.this);
                //调用支付接口
                String result = alipay.pay(sing, true);
                // The result is wrapped in a Message tagged SDK_PAY_FLAG and sent to mHandler,
                // which handles it on the main thread where activities can be started.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Pays the order through the balance endpoint with the token. The server message is toasted
     * whatever the code, and only code "1" opens the success screen with the stored order_id and
     * closes this one.
     */
    private void Yue_Pay(String order_sn, String order_amount) {
        LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        HashMap<String, Object> params = new HashMap<>();
        params.put("order_amount", order_amount);
        params.put("order_sn", order_sn);
        params.put("token", token);
        OkHttpUtils.sendRequest("https://shop.example/index/Yue/YuePayment", params, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                delaitle_order.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IOSToast.showWarn(delaitle_order.this, "网络加载失败");
                        dialog.dismiss();
                    }
                });

            }

            @Override
            public void onResponse(final String response) {
                if (delaitle_order.this != null && !delaitle_order.this.isFinishing()) {
                    delaitle_order.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            LogUtil.e("AAA", "运行余额支付====" + response);

                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String code = jsonObject.getString("code");
                                String msg = jsonObject.getString("msg");
                                ToastUtils.showToast(delaitle_order.this, msg);
                                if (code.equals("1")) {
                                    Intent intent = new Intent(delaitle_order.this, Zhifu_Sccse.class);
                                    Bundle s = new Bundle();
                                    s.putString("order_id", order_id);
                                    s.putString("type", "shangcheng");
                                    intent.putExtras(s);
                                    startActivity(intent);
                                    finish();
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


}

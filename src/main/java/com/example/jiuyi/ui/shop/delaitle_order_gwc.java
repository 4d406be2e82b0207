/*
 * Builds the order confirmation screen for items taken from the cart and carries the user from
 * order creation through to payment. onCreate reads the login token from preferences and the item
 * ids and quantities from the launching intent, then All() posts them to the cart preview endpoint
 * and fills the goods list, address block and total. All() also wires the submit button according
 * to whether an address exists; submitting calls Add_Order, which creates the order and opens a
 * bottom popup offering card, Alipay and WeChat payment. Alipay results return through mHandler on
 * the main thread, while a local broadcast receiver reloads the preview after an address change or
 * closes the screen when payment finishes elsewhere.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alipay.sdk.app.PayTask;
import com.example.jiuyi.R;
import com.example.jiuyi.adapter.Detail_Order_Adapter_Gwc;
import com.example.jiuyi.bean.OrderGwcBean;
import com.example.jiuyi.loging.Loging_Mian;
import com.example.jiuyi.ui.Zhifu_Sccse;
import com.example.jiuyi.ui.Zhifu_Shibai;
import com.example.jiuyi.ui.person.MyDeliveryAddressActivity;
import com.example.jiuyi.uitls.IOSToast;
import com.example.jiuyi.uitls.LoadingDialog;
import com.example.jiuyi.uitls.LogUtil;
import com.example.jiuyi.uitls.OkHttpUtils;
import com.example.jiuyi.uitls.PayResult;
import com.example.jiuyi.uitls.RecyclerViewSpacesItemDecoration;
import com.example.jiuyi.uitls.ToastUtils;
import com.google.gson.Gson;
import com.leaf.library.StatusBarUtil;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class delaitle_order_gwc extends AppCompatActivity {
    private Toolbar toolbar;
    private TextView tv_mail;
    /**
     * Opened under the name isloading; the same store is wiped when the server reports code 1000
     * in Add_Order.
     */
    private SharedPreferences sharedPreferences;//存储本地
    /**
     * Read once in onCreate and sent with the preview, order, card-payment, balance and voucher
     * requests; the WeChat and Alipay requests do not include it.
     */
    private String token;//用户凭证
    private RecyclerView recy_good;
    /**
     * Built over the same Good list instance, so filling or clearing Good and calling
     * notifyDataSetChanged is what changes the rows on screen.
     */
    private Detail_Order_Adapter_Gwc order_adapter;
    private TextView details_address;
    private TextView details_address_name;
    /**
     * Set only when Add_Order succeeds and read later by the payment success paths, so a payment
     * result arriving before an order was created would pass a null order_id to the success
     * screen.
     */
    String order_id;
    private TextView tv_title;
    private TextView details_address_phone;

    private TextView tv_hy_price;
    private TextView tv_jf_price;
    private TextView tv_yh_price;
    private TextView tv_yhj;
    private TextView tv_all;//商品总金额；

    /**
     * Accumulates every uploaded image path across uploads, while Data is what image_path is
     * rebuilt from.
     */
    private List<String> StringData = new ArrayList<>();
    private List<String> Data = new ArrayList<>();
    /**
     * Comma-joined list of uploaded image paths, rebuilt in thered after each upload and sent as
     * the image parameter when a voucher is uploaded.
     */
    private String image_path = "";     //凭证图片路径
    private List<LocalMedia> selectList = new ArrayList<>();//上传的图片
    private int themeId;
    /**
     * Placeholder row shown when the preview reports no address; tapping it opens the address
     * screen.
     */
    RelativeLayout relat_dz_no;
    /**
     * Row showing consignee, phone and address; shown only when the preview reports an address.
     */
    RelativeLayout rela_address;
    /**
     * Submit button; its click listener is attached only inside All() once the preview has loaded,
     * so before that tapping it does nothing.
     */
    RelativeLayout relat_tjdd;
    /**
     * Created fresh in toWXPay for each WeChat payment, since the app id comes from the payment
     * response rather than from a constant.
     */
    private IWXAPI iwxapi;//微信支付注册
    /**
     * Goods of the order as returned by the preview request; All() appends to it, so it must be
     * cleared before a reload or items would appear twice.
     */
    private List<OrderGwcBean.DataBean.ShopBean> Good = new ArrayList<>();

    RelativeLayout relat_back;
    /**
     * Cart item ids taken from the ids extra, passed unchanged to both the preview and the order
     * creation requests.
     */
    private String goods_id;
    /**
     * Quantities taken from the g_numbers extra, sent alongside ids so the server can pair each
     * item with its count.
     */
    private String goods_number;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_order_gwc);

        sharedPreferences = getSharedPreferences("isloading", MODE_PRIVATE);
        token = sharedPreferences.getString("token", "");

        // The launcher must supply an extras bundle holding ids and g_numbers; both are kept as
        // strings and forwarded as they are.
        Bundle bundle = getIntent().getExtras();
        goods_id = bundle.getString("ids");
        goods_number = bundle.getString("g_numbers");

        findId();
        btn();
        All();
        registerReceiver();//注册广播
    }

    /**
     * Binds the views, sets the title and attaches the goods adapter; it must run before All()
     * because the response handler writes into these fields.
     */
    private void findId() {
        tv_mail = findViewById(R.id.tv_mail);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        StatusBarUtil.setGradientColor(delaitle_order_gwc.this, toolbar);//设置状态栏颜色渐变
        details_address = (TextView) findViewById(R.id.details_address);
        details_address_phone = (TextView) findViewById(R.id.details_address_phone);
        details_address_name = (TextView) findViewById(R.id.details_address_name);
        rela_address = (RelativeLayout) findViewById(R.id.rela_address);

        relat_dz_no = findViewById(R.id.relat_dz_no);
        tv_all = (TextView) findViewById(R.id.tv_all);
        recy_good = findViewById(R.id.recy_good);
        relat_tjdd = findViewById(R.id.relat_tjdd);
        tv_title = findViewById(R.id.tv_title);
        relat_back = findViewById(R.id.relat_back);
        tv_title.setText("确认订单");


        order_adapter = new Detail_Order_Adapter_Gwc(delaitle_order_gwc.this, Good);
        // A staggered grid with one vertical column behaves as a plain list here.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recy_good.setLayoutManager(staggeredGridLayoutManager);
        recy_good.setAdapter(order_adapter);

        // The decoration reads its gaps from this map by key, so only a bottom gap of 10 is added
        // under each item.
        HashMap<String, Integer> spaceSizeMap = new HashMap<>();
        spaceSizeMap.put("bottom_decoration", 10);
        recy_good.addItemDecoration(new RecyclerViewSpacesItemDecoration(spaceSizeMap));
        //禁止滑动，联动RecycView和ScrollView
        recy_good.setNestedScrollingEnabled(false);


    }

    /**
     * Attaches only the listeners that do not depend on server data; the submit and address-row
     * listeners are set later by All() once the address state is known.
     */
    private void btn() {

        relat_dz_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(delaitle_order_gwc.this, MyDeliveryAddressActivity.class);
                Bundle bundle = new Bundle();
                // Passes type 1 to the address screen, the same extra used by the address row in
                // All(), so both entry points open it in the same mode.
                bundle.putString("type", "1");
                intent.putExtras(bundle);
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
     * Loads the order preview and fills the screen; it is also called again by the broadcast
     * receiver after Good has been cleared, which is why it appends rather than replaces.
     */
    private void All() {
        LoadingDialog dialog = new LoadingDialog(delaitle_order_gwc.this);
        dialog.show();//加载动画
        HashMap<String, Object> stringObjectHashMap = new HashMap<>();
        stringObjectHashMap.put("ids", goods_id);
        stringObjectHashMap.put("token", token);
        // Sent as three flat parameters; the server gets the ids and counts exactly as the cart
        // screen supplied them.
        stringObjectHashMap.put("g_numbers", goods_number);

        OkHttpUtils.sendRequest("https://shop.example/index/Order/cart_write_order", stringObjectHashMap, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(final IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        IOSToast.showWarn(delaitle_order_gwc.this, "网络加载失败");
                    }
                });
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(final String response) {
                // Skips all UI work once the activity is finishing, so a late response cannot
                // touch views of a closed screen; the loading dialog is then left to go away with
                // the window.
                if (delaitle_order_gwc.this != null && !delaitle_order_gwc.this.isFinishing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.e("AAA", "订单===" + response);
                            dialog.dismiss();
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // Only code 1 fills the screen and code 0 shows the message and
                                // closes; any other code just dismisses the dialog and leaves the
                                // screen empty with no submit listener.
                                if (jsonObject.getString("code").equals("1")) {
                                    Gson gson = new Gson();
                                    OrderGwcBean orderdelaitleBean = gson.fromJson(response, OrderGwcBean.class);
                                    // Appends rather than replaces, so a reload without clearing
                                    // Good first would list every item twice.
                                    Good.addAll(orderdelaitleBean.getData().getShop());
                                    order_adapter.notifyDataSetChanged();
                                    tv_all.setText("N" + orderdelaitleBean.getData().getOrder_amount());  //商品总金额
                                    details_address_name.setText(orderdelaitleBean.getData().getConsignee());
                                    details_address_phone.setText(orderdelaitleBean.getData().getPhone());
                                    details_address.setText(orderdelaitleBean.getData().getAddress());
                                    tv_mail.setText("E-mail："+orderdelaitleBean.getData().getEmail());
                                    // Values other than 0 or 1 leave both address layouts as the
                                    // layout file defines them and attach no listener to the
                                    // submit button.
                                    if (orderdelaitleBean.getData().getIs_address() == 0) {//0没有地址 1有地址
                                        relat_dz_no.setVisibility(View.VISIBLE);
                                        rela_address.setVisibility(View.GONE);
                                        // With no address, submit only warns, so no order can be
                                        // created until an address exists and the preview is
                                        // reloaded.
                                        relat_tjdd.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                IOSToast.showWarn(delaitle_order_gwc.this, "请添加收货地址");
                                            }
                                        });


                                    } else if (orderdelaitleBean.getData().getIs_address() == 1) {
                                        relat_dz_no.setVisibility(View.GONE);
                                        rela_address.setVisibility(View.VISIBLE);

                                        relat_tjdd.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Only reachable when the preview reported an
                                                // address, which keeps order creation behind that
                                                // check.
                                                Add_Order();
                                            }
                                        });


                                        // Tapping the filled address row opens the same address
                                        // screen as the placeholder row, so the user can change
                                        // the address before submitting.
                                        rela_address.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(delaitle_order_gwc.this, MyDeliveryAddressActivity.class);
                                                Bundle bundle = new Bundle();
                                                bundle.putString("type", "1");
                                                intent.putExtras(bundle);
                                                startActivity(intent);
                                            }
                                        });

                                    }
                                } else if (jsonObject.getString("code").equals("0")) {
                                    ToastUtils.showToast(delaitle_order_gwc.this, jsonObject.getString("msg"));
                                    // A code 0 preview closes the screen after the toast, since
                                    // there is nothing to confirm.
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

    /**
     * Sent by Add_Order as the hb_id parameter; nothing in this class assigns it after
     * construction.
     */
    String result = "";

    /**
     * Creates the order from the same ids and counts as the preview, then offers the payment
     * choices; each tap on submit sends a new creation request.
     */
    private void Add_Order() {
        HashMap<String, Object> stringObjectHashMap = new HashMap<>();
        stringObjectHashMap.put("token", token);
        stringObjectHashMap.put("ids", goods_id);
        stringObjectHashMap.put("g_numbers", goods_number);
        stringObjectHashMap.put("hb_id", result);//红包id
        // Order source value 1 is sent with every creation request from this screen.
        stringObjectHashMap.put("type", 1);//订单来源

        OkHttpUtils.sendRequest("https://shop.example/index/Order/cart_add_order ", stringObjectHashMap, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IOSToast.showWarn(delaitle_order_gwc.this, "网络加载失败");
                    }
                });
            }

            @Override
            public void onResponse(final String response) {
                if (delaitle_order_gwc.this != null && !delaitle_order_gwc.this.isFinishing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.e("AAA",  response);
                            try {
                                JSONObject jsonObject1 = new JSONObject(response);
                                // Code 1 creates the order, code 1000 forces a new login, and any
                                // other code shows the server message.
                                if (jsonObject1.getString("code").equals("1")) {
                                    // The data field is read as a string and parsed again, so it
                                    // must hold a JSON object with order_id, order_sn and
                                    // order_amount or the whole branch ends in the catch.
                                    String data = jsonObject1.getString("data");
                                    JSONObject jsonObject = new JSONObject(data);
                                    // Stored in the field rather than a local because the Alipay
                                    // handler and the other success paths read it after this
                                    // callback has returned.
                                    order_id = jsonObject.getString("order_id");  //订单id
                                    // Order number and amount are captured as final locals so the
                                    // three payment click listeners below can pass them on.
                                    final String order_sn = jsonObject.getString("order_sn");  //订单编号
                                    final String order_amount = jsonObject.getString("order_amount");  //订单总金额

                                    //通知其他页面刷新
                                    Intent intent = new Intent("shop_sx");//把普通消息封装成Intent

                                    intent.putExtra("sx", "yes");
                                    // Sent on the local broadcast manager, so only receivers
                                    // registered in this app process for shop_sx see it.
                                    LocalBroadcastManager.getInstance(delaitle_order_gwc.this).sendBroadcast(intent);//将消息发送出去

                                    View view = LayoutInflater.from(delaitle_order_gwc.this).inflate(R.layout.pop_order, null);
                                    LinearLayout liner_xx_pay = view.findViewById(R.id.liner_xx_pay);
                                    LinearLayout liner_zfb_pay = view.findViewById(R.id.liner_zfb_pay);
                                    LinearLayout linner_wx_pay = view.findViewById(R.id.linner_wx_pay);
                                    RelativeLayout relat_qx = view.findViewById(R.id.relat_qx);
                                    // Full width and wrap-content height, shown at the bottom of
                                    // the window as a sheet.
                                    final PopupWindow popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
                                    // Outside touches dismiss the popup, which also runs the
                                    // dismiss listener and restores the window alpha.
                                    popupWindow.setOutsideTouchable(true);

                                    // A newly inflated layout is passed as the anchor; with
                                    // Gravity.BOTTOM and offsets of zero the popup sits at the
                                    // bottom edge.
                                    View rootview = LayoutInflater.from(delaitle_order_gwc.this).inflate(R.layout.detail_order, null);
                                    popupWindow.setAnimationStyle(R.style.AnimationFromButtom);
                                    popupWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
                                    final WindowManager.LayoutParams params = getWindow().getAttributes();
                                    // Dims the activity to half opacity while the popup is open;
                                    // the dismiss listener sets alpha back to 1, so every way of
                                    // closing the popup restores the screen.
                                    params.alpha = 0.5f;//设置透明度
                                    getWindow().setAttributes(params);
                                    //设置屏幕透明度改变
                                    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                        @Override
                                        public void onDismiss() {
                                            params.alpha = 1;
                                            getWindow().setAttributes(params);
                                        }
                                    });
                                    relat_qx.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            popupWindow.dismiss();
                                        }
                                    });
                                    linner_wx_pay.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Each payment option dismisses the popup first so the
                                            // window is undimmed before the loading dialog of the
                                            // chosen payment appears.
                                            popupWindow.dismiss();
                                            Wechar_Pay(order_sn, order_amount);
                                        }
                                    });
                                    liner_zfb_pay.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            popupWindow.dismiss();
                                            Zfb_Pay(order_sn, order_amount);
                                        }
                                    });
                                    liner_xx_pay.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            popupWindow.dismiss();
                                            Xyk_Pay(order_sn,order_amount);
                                        }
                                    });
                                } else if (jsonObject1.getString("code").equals("1000")) {
                                    // 清空Preferences
                                    sharedPreferences.edit().clear().commit();
                                    //在其他界面做一定操作
                                    Intent loging = new Intent(delaitle_order_gwc.this, Loging_Mian.class);
                                    startActivity(loging);
                                    // Broadcasts Loging with loging=yes so other screens listening
                                    // in this process can react to the forced logout.
                                    Intent intent1 = new Intent("Loging");
                                    intent1.putExtra("loging", "yes");
                                    LocalBroadcastManager.getInstance(delaitle_order_gwc.this).sendBroadcast(intent1);
                                } else {
                                    IOSToast.showWarn(delaitle_order_gwc.this, jsonObject1.getString("msg"));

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


    //银行卡支付
    private void Xyk_Pay(String order_sn, String order_amount) {

        LoadingDialog dialog=new LoadingDialog(delaitle_order_gwc.this);
        dialog.show();
        HashMap<String, Object> stringObjectHashMap = new HashMap<>();
        stringObjectHashMap.put("order_amount", order_amount);  //支付金额
        stringObjectHashMap.put("order_sn", order_sn);
        stringObjectHashMap.put("token", token);
        OkHttpUtils.sendRequest("https://shop.example/index/Pxpay/index", stringObjectHashMap, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IOSToast.showWarn(delaitle_order_gwc.this, "网络加载失败");
                        dialog.dismiss();
                    }
                });
            }

            @Override
            public void onResponse(final String response) {
                if (delaitle_order_gwc.this != null && !delaitle_order_gwc.this.isFinishing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The dialog is dismissed before parsing, so a malformed response
                            // still clears the spinner and only prints the stack trace.
                            dialog.dismiss();
                            LogUtil.e("AAA",  response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // code, msg and data are all read before the code is checked, so a
                                // response missing any of them ends in the catch with no message
                                // shown.
                                String code = jsonObject.getString("code");
                                String msg = jsonObject.getString("msg");
                                String data = jsonObject.getString("data");
                                if (code.equals("1")) {
                                    Intent intent = new Intent(delaitle_order_gwc.this, WebNextText.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("data", data);
                                    bundle.putString("order_sn", order_sn);
                                    intent.putExtras(bundle);
                                    startActivity(intent);


                                } else {
                                    IOSToast.showWarn(delaitle_order_gwc.this, msg);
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

    //上传支付凭证
    private void Xxzf(final String order_id) {
        HashMap<String, Object> stringObjectHashMap = new HashMap<>();
        stringObjectHashMap.put("token", token);
        stringObjectHashMap.put("order_id", order_id);
        stringObjectHashMap.put("image", image_path);

        OkHttpUtils.sendRequest("https://shop.example/index/Yue/upload_pz", stringObjectHashMap, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IOSToast.showWarn(delaitle_order_gwc.this, "网络加载失败");
                    }
                });
            }

            @Override
            public void onResponse(final String response) {
                if (delaitle_order_gwc.this != null && !delaitle_order_gwc.this.isFinishing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.e("AAA", response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // The server message is shown whatever the code, before the
                                // success or failure screen opens.
                                ToastUtils.showToast(delaitle_order_gwc.this, jsonObject.getString("msg"));
                                if (jsonObject.getString("code").equals("1")) {
                                    Intent intent1 = new Intent(delaitle_order_gwc.this, Zhifu_Sccse.class);
                                    Bundle bundle1 = new Bundle();
                                    bundle1.putString("order_id", order_id);
                                    bundle1.putString("type", "shangcheng");
                                    intent1.putExtras(bundle1);
                                    startActivity(intent1);
                                    finish();
                                } else {
                                    Intent intent = new Intent(delaitle_order_gwc.this, Zhifu_Shibai.class);
                                    startActivity(intent);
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

    //微信支付
    private void Wechar_Pay(String order_sn, String order_amount) {
        LoadingDialog dialog = new LoadingDialog(delaitle_order_gwc.this);
        dialog.show();//加载动画
        HashMap<String, Object> stringObjectHashMap = new HashMap<>();
        stringObjectHashMap.put("order_amount", order_amount);  //支付金额
        stringObjectHashMap.put("order_sn", order_sn);  //订单编号

        OkHttpUtils.sendRequest("https://shop.example/index/Wechat/WechatPayment", stringObjectHashMap, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IOSToast.showWarn(delaitle_order_gwc.this, "网络加载失败");
                        dialog.dismiss();
                    }
                });
            }

            @Override
            public void onResponse(final String response) {
                if (delaitle_order_gwc.this != null && !delaitle_order_gwc.this.isFinishing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            LogUtil.e("AAA",  response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                final String code = jsonObject.getString("code");
                                String msg = jsonObject.getString("msg");
                                // data is parsed as a JSON object before the code is checked, so a
                                // failure response whose data is not an object lands in the catch
                                // instead of showing msg.
                                final String data = jsonObject.getString("data");
                                JSONObject jsonObject1 = new JSONObject(data);
                                if (code.equals("1")) {
                                    // All six fields are required by the WeChat pay request; a
                                    // missing one throws and aborts the payment before anything is
                                    // sent.
                                    final String appid = jsonObject1.getString("appid");
                                    final String partnerid = jsonObject1.getString("partnerid");
                                    final String prepayid = jsonObject1.getString("prepayid");
                                    final String noncestr = jsonObject1.getString("noncestr");
                                    final String timestamp = jsonObject1.getString("timestamp");
                                    final String sign = jsonObject1.getString("sign");
                                    jsonObject1.getString("money");
                                    toWXPay(appid, partnerid, prepayid, noncestr, timestamp, sign);


                                } else {
                                    IOSToast.showWarn(delaitle_order_gwc.this, msg);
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
     * Registers the app id returned by the server, builds the PayReq from the signed fields and
     * sends it from a background thread; the outcome is not returned here but arrives later
     * through the WeChat callback flow.
     */
    private void toWXPay(final String appid, String partnerid, String prepayid, String noncestr, String timestamp, String sign) {
        // Passing null defers the app id to registerApp on the next line, so one code path works
        // with whichever app id the server returns.
        iwxapi = WXAPIFactory.createWXAPI(delaitle_order_gwc.this, null);
        iwxapi.registerApp(appid);

        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayReq request = new PayReq();
                request.appId = appid;
                request.partnerId = partnerid;
                request.prepayId = prepayid;
                // Fixed package value that the WeChat SDK expects for app payments; the signature
                // covers it, so it must match what the server signed.
                request.packageValue = "Sign=WXPay";
                request.nonceStr = noncestr;
                request.timeStamp = timestamp;
                request.sign = sign;
                iwxapi.sendReq(request);
            }
        };
        // 异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    //支付宝支付
    private void Zfb_Pay(String order_sn, String order_amount) {
        LoadingDialog dialog = new LoadingDialog(delaitle_order_gwc.this);
        dialog.show();
        HashMap<String, Object> stringObjectHashMap = new HashMap<>();
        stringObjectHashMap.put("order_amount", order_amount);  //支付金额
        stringObjectHashMap.put("order_sn", order_sn);
        OkHttpUtils.sendRequest("https://shop.example/index/Alipay/AliapyPayment", stringObjectHashMap, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IOSToast.showWarn(delaitle_order_gwc.this, "网络加载失败");
                        dialog.dismiss();
                    }
                });
            }

            @Override
            public void onResponse(final String response) {
                if (delaitle_order_gwc.this != null && !delaitle_order_gwc.this.isFinishing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                final String code = jsonObject.getString("code");
                                String msg = jsonObject.getString("msg");
                                // 响应中含商户私钥，只记录状态
                                LogUtil.e("AAA", "code: " + code + ", msg: " + msg);
                                final String data = jsonObject.getString("data");
                                JSONObject jsonObject1 = new JSONObject(data);
                                if (code.equals("1")) {
                                    final String pid = jsonObject1.getString("pid");
                                    final String alipay_account = jsonObject1.getString("alipay_account");
                                    final String alipay_rsaPrivateKey = jsonObject1.getString("alipay_rsaPrivateKey");
                                    // The value under response is the signed order string that
                                    // PayTask consumes as is.
                                    final String sing = jsonObject1.getString("response");
                                    Zhifubao(sing, pid, alipay_rsaPrivateKey, alipay_account);


                                } else {
                                    IOSToast.showWarn(delaitle_order_gwc.this, msg);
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
     * Starts the Alipay SDK with the signed order string after checking that the three merchant
     * settings are present; the result is posted to mHandler because PayTask.pay blocks and cannot
     * run on the main thread.
     */
    private void Zhifubao(final String sing, String pid, String alipay_rsaPrivateKey, String alipay_account) {
        // 商家账号、商家私钥、商家pid任一为空时提示配置
        if (TextUtils.isEmpty(pid) || TextUtils.isEmpty(alipay_rsaPrivateKey) || TextUtils.isEmpty(alipay_account)) {
            // The alert only informs; it has an empty click handler, and the early return keeps
            // PayTask from starting.
            new AlertDialog.Builder(delaitle_order_gwc.this).setTitle("警告").setMessage("需要配置PARTNER | RSA_PRIVATE| SELLER")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialoginterface, int i) {
                        }
                    }).show();
            return;
        }
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(delaitle_order_gwc.this);
                // Blocks the background thread until the Alipay flow ends; true asks the SDK to
                // show its own loading indicator meanwhile.
                String result = alipay.pay(sing, true);

                Message msg = new Message();
                // Tagged with SDK_PAY_FLAG so handleMessage can tell this result apart from any
                // other message sent to the same handler.
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };


        // 异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Message code for Alipay results; mHandler handles no other value.
     */
    private static final int SDK_PAY_FLAG = 1;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // Wraps the raw string returned by PayTask.pay; only its result status decides
                    // which screen comes next.
                    PayResult payResult = new PayResult((String) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    payResult.getResult();// 同步返回需要验证的信息
                    // Status 9000 opens the success screen and closes this one, 8000 only shows a
                    // toast and keeps the user here, and any other value opens the failure screen.
                    String resultStatus = payResult.getResultStatus();
                    LogUtil.e("AAA", "resultStatus:============== " + resultStatus);
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Intent intent = new Intent(delaitle_order_gwc.this, Zhifu_Sccse.class);
                        Bundle bundle = new Bundle();
                        // Reads the order_id field saved by Add_Order so the success screen knows
                        // which order was paid.
                        bundle.putString("order_id", order_id);
                        bundle.putString("type", "shangcheng");
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // 判断resultStatus 为"8000"则代表支付结果确认中
                        Toast.makeText(delaitle_order_gwc.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                    } else {
                        // The failure screen is opened on top, leaving this screen in place so the
                        // user can return and pay again.
                        Intent intent = new Intent(delaitle_order_gwc.this, Zhifu_Shibai.class);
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
     * Pays from the account balance using the token, showing the server message first; code 1
     * opens the success screen and closes this one, code 0 opens the failure screen, and other
     * codes only show the message.
     */
    private void Yue_Pay(String order_sn, String money) {
        LoadingDialog dialog = new LoadingDialog(delaitle_order_gwc.this);
        dialog.show();
        HashMap<String, Object> stringObjectHashMap = new HashMap<>();
        stringObjectHashMap.put("order_amount", money);  //支付金额
        stringObjectHashMap.put("order_sn", order_sn);
        stringObjectHashMap.put("token", token);
        OkHttpUtils.sendRequest("https://shop.example/index/Yue/YuePayment", stringObjectHashMap, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IOSToast.showWarn(delaitle_order_gwc.this, "网络加载失败");
                        dialog.dismiss();
                    }
                });
            }

            @Override
            public void onResponse(final String response) {
                if (delaitle_order_gwc.this != null && !delaitle_order_gwc.this.isFinishing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            LogUtil.e("AAA",  response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String code = jsonObject.getString("code");
                                String msg = jsonObject.getString("msg");
                                String data = jsonObject.getString("data");
                                ToastUtils.showToast(delaitle_order_gwc.this, msg);
                                // data must parse as a JSON object or the method ends in the catch
                                // before either result screen opens.
                                new JSONObject(data);
                                if (code.equals("1")) {
                                    Intent intent = new Intent(delaitle_order_gwc.this, Zhifu_Sccse.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("order_id", order_id);
                                    bundle.putString("type", "shangcheng");
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    finish();

                                } else if (code.equals("0")) {
                                    Intent intent = new Intent(delaitle_order_gwc.this, Zhifu_Shibai.class);
                                    startActivity(intent);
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
     * Uploads one image file as a multipart form field named file on OkHttp's own client, then
     * rebuilds image_path from every path received so far.
     */
    private void thered(String path) {
        LoadingDialog dialog = new LoadingDialog(delaitle_order_gwc.this);
        dialog.show();
        //创建文件
        File file = new File(path); //图片路径+图片名字
        //创建客户端
        OkHttpClient client = new OkHttpClient();
        RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet_stream"), file);
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MediaType.parse("multipart/form-data"))
                .addFormDataPart("file", file.getName(), fileBody)
                .build();
        Request request = new Request.Builder()
                .url("https://shop.example/index/Common/upload ")
                .post(requestBody)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the OkHttp callback thread and only the parsed result
                // touches fields on the UI thread; this callback does not check isFinishing.
                final String str = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(str);
                            jsonObject.getString("code");
                            String data = jsonObject.getString("data");
                            // Appending to Data and then rebuilding image_path from all of it
                            // makes the string grow with each upload, for example two uploads
                            // yield a,b, with a trailing comma.
                            Data.add(data);
                            if (StringData != null) {
                                // Adds the whole of Data each time, so StringData gets earlier
                                // paths again on every later upload.
                                StringData.addAll(Data);//图片集合
                                image_path = "";
                                for (int i = 0; i < Data.size(); i++) {
                                    image_path += Data.get(i) + ",";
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


    /**
     * Local broadcast manager kept as a field so onDestroy unregisters the receiver on the same
     * instance that registered it.
     */
    private LocalBroadcastManager broadcastReceiver;

    //注册广播接收器
    private void registerReceiver() {
        // Listens for sucss, add_address and XXKZF; the receiver below decides what to do from the
        // extras, not from the action name.
        broadcastReceiver = LocalBroadcastManager.getInstance(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("sucss");
        filter.addAction("add_address");
        filter.addAction("XXKZF");
        broadcastReceiver.registerReceiver(mAdDownLoadReceiver, filter);

    }

    /* 收到通知送达之后选择要执行的动作操作*/
    private BroadcastReceiver mAdDownLoadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String add = intent.getStringExtra("add");
            String wechar = intent.getStringExtra("wechar");
            String sucess = intent.getStringExtra("ZFCG");
            if (wechar != null && wechar.equals("yes")) {
                finish();
            }

            if (add != null && add.equals("yes")) {
                // Emptying the list before All() keeps the reload from listing the goods twice,
                // because All() appends the new items to Good.
                Good.clear();
                if (Good.size() == 0) {
                    // All() shows a new loading dialog and requests the preview again, so the
                    // address block and the submit listener are set afresh for the current
                    // address.
                    All();
                }

            }
            if (sucess != null && sucess.equals("yes")) {
                finish();
            }

        }
    };


    @Override
    public void onDestroy() {
        // Unregistering here pairs with the registration in onCreate; without it the local
        // broadcast manager would keep this activity reachable after it closes.
        super.onDestroy();
        // 移除广播接收器
        broadcastReceiver.unregisterReceiver(mAdDownLoadReceiver);
    }
}

/*
 * Shows the signed-in user's shopping cart as shop groups with their items, and lets the user tick
 * items, change counts, check out or delete, with a running total. onCreate reads the token from
 * the "isloading" preferences, wires the listeners and the broadcast receiver, then calls
 * getCartList. getCartList fetches the cart on an OkHttp thread, parses it into Cart groups and
 * hands them on the UI thread to addToCart, which builds the ShopCartAdapter. The adapter reports
 * back through the check and count interfaces, and each callback edits the shared cartList beans,
 * refreshes the adapter and calls calculate. The clickState field switches the bottom button
 * between checkout (0) and delete (1), and local broadcasts make the screen reload the cart or
 * change its logged-in view.
 */
package com.example.jiuyi.ui.shop;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.example.jiuyi.R;
import com.example.jiuyi.bean.Cart;
import com.example.jiuyi.loging.Loging_Mian;
import com.example.jiuyi.uitls.BaseActivity;
import com.example.jiuyi.uitls.IOSToast;
import com.example.jiuyi.uitls.LoadingDialog;
import com.example.jiuyi.uitls.LogUtil;
import com.example.jiuyi.uitls.ToolUtils;
import com.example.jiuyi.uitls.shopingUtil.ShopCartAdapter;
import com.leaf.library.StatusBarUtil;

import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both adapter callback interfaces so the adapter can report ticks and count changes
 * back to this screen; each of those callbacks returns at once while cartList is empty.
 */
public class Activity_Shop extends BaseActivity implements ShopCartAdapter.CheckInterface, ShopCartAdapter.ModifyCountInterface {
    private RelativeLayout relat_back;
    private TextView tv_yx;
    private LinearLayout linner_js;
    private SharedPreferences sharedPreferences;
    private String token;
    /**
     * 0 is normal mode, where the bottom button checks out; 1 is edit mode, where the same button
     * deletes. The edit toggle, the goPay listener and calculate all read it, and a successful
     * delat_shop resets it to 0.
     */
    private int clickState = 0;
    ExpandableListView atyCartList;
    CheckBox allCheckBox;
    TextView totalPrice;
    TextView goPay;
    /**
     * Shared model for the adapter: each Cart is one shop group and its ListBean children are the
     * items. The adapter is built over this same list object, so clearing or refilling it changes
     * what the adapter sees.
     */
    private List<Cart> cartList;
    private ShopCartAdapter adapter;
    /**
     * Running total kept as a decimal string, rebuilt from "0.00" on every calculate call.
     */
    private String price = "0.00";
    /**
     * Scratch value for doAdd and doReduce, reloaded from the bean's goods_number on each call
     * rather than carried between calls.
     */
    private int currentCount = 1;
    private Toolbar toolbar;
    private String select_cart_ids = "";
    private String cart_ids = "";
    private TextView relat_guanli;
    private RelativeLayout shoping_no;
    private TextView qujiesuan;
    ImageView imagssShop;
    /**
     * Comma-joined mid values of the ticked items, rebuilt on each goPay click; cart_ids holds the
     * same text without its trailing comma.
     */
    private String detalis_id;
    private RelativeLayout relat_loging_no;
    private Button btn_loging;
    private String jiesuan_id;
    private String jiesuan_num;
    private int kc_number;
    TextView actionBarEdit;
    private LocalBroadcastManager broadcastReceiver;
    private LinearLayout linner_jiesuan;
    String msg_tj;
    String is_tejia;
    /**
     * Views must be found before the login check and before onClicked, because the listeners set
     * there read them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        // The value stored under "token" in the "isloading" preferences decides the logged-in
        // state; an empty string is treated as logged out.
        sharedPreferences = getSharedPreferences("isloading", Context.MODE_PRIVATE);
        token = sharedPreferences.getString("token", "");
        toolbar = findViewById(R.id.toolbar);
        StatusBarUtil.setGradientColor(Activity_Shop.this,toolbar);
        tv_yx = (TextView) findViewById(R.id.tv_yx);
        linner_js = (LinearLayout) findViewById(R.id.linner_js);
        relat_back = (RelativeLayout) findViewById(R.id.relat_back);
        linner_jiesuan = (LinearLayout) findViewById(R.id.linner_jiesuan);
        relat_loging_no = (RelativeLayout) findViewById(R.id.relat_loging_no);
        btn_loging = (Button) findViewById(R.id.btn_loging);
        shoping_no = (RelativeLayout) findViewById(R.id.shoping_no);
        actionBarEdit = (TextView) findViewById(R.id.actionBar_edit);
        atyCartList = (ExpandableListView) findViewById(R.id.aty_cart_list);
        allCheckBox = (CheckBox) findViewById(R.id.all_checkBox);
        totalPrice = (TextView) findViewById(R.id.total_price);
        goPay = (TextView) findViewById(R.id.go_pay);
        // This looks up the same id as actionBarEdit. The edit toggle listener set through
        // relat_guanli and the text and visibility changes made through actionBarEdit therefore
        // act on one view.
        relat_guanli = (TextView) findViewById(R.id.actionBar_edit);
        qujiesuan = (TextView) findViewById(R.id.qujiesuan);

        relat_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
//判断用户是否为登录
        if (token.equals("")) {
            // With no token, the list, the bottom bar and the edit label are hidden and the
            // not-logged-in panel shows. Its button opens a confirm dialog whose sure view starts
            // Loging_Mian. A later login result arrives through the loging_shop extra handled in
            // mAdDownLoadReceiver.
            relat_loging_no.setVisibility(View.VISIBLE);
            atyCartList.setVisibility(View.GONE);
            linner_jiesuan.setVisibility(View.GONE);
            actionBarEdit.setVisibility(View.GONE);
            btn_loging.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog uses the loging_dialog layout and is cancelable; its cancel view
                    // only dismisses it, and its sure view opens the login screen before
                    // dismissing.
                    AlertDialog.Builder build = new AlertDialog.Builder(Activity_Shop.this);
                    View v1 = View.inflate(Activity_Shop.this, R.layout.loging_dialog, null);
                    build.setView(v1);
                    build.setCancelable(true);

                    TextView btn_qx = (TextView) v1.findViewById(R.id.btn_qx);
                    TextView btn_sure = (TextView) v1.findViewById(R.id.btn_sure);
                    final AlertDialog dialogs = build.create();
                    dialogs.show();
                    //取消
                    btn_qx.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogs.dismiss();
                        }
                    });
                    //登录
                    btn_sure.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(Activity_Shop.this, Loging_Mian.class);
                            startActivity(intent);
                            dialogs.dismiss();
                        }
                    });
                }
            });
        }


        // The total starts at zero here and is replaced by calculate once a load reaches
        // addToCart.
        totalPrice.setText("￥0.00");
        cartList = new ArrayList<>();
        onClicked();
        registerReceiver();
        // cartList was created just above, so the size check always passes and the first load
        // always runs, even when the token is empty. The same clear-then-check pattern appears
        // wherever the cart is reloaded.
        cartList.clear();
        if (cartList.size()==0){
            getCartList();
        }

    }

    /**
     * Installs the listeners for the edit toggle, the select-all box and the bottom button. It
     * must run after the views are found and after cartList exists, since the listeners read both.
     */
    private void onClicked() {
        relat_guanli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One pass both counts the ticked items and flips the isShow flag of every item;
                // the adapter reads isShow to switch each row between its two displays.
                int count = 0;
                for (int i = 0; i < cartList.size(); i++) {
                    Cart good = cartList.get(i);
                    List<Cart.ListBean> good_list = good.getList();
                    for (int n = 0; n < good_list.size(); n++) {
                        if (good_list.get(n).isCheckChild()) {
                            count++;
                        }
                        if (good_list.get(n).isShow()) {
                            good_list.get(n).setShow(false);
                        } else {
                            good_list.get(n).setShow(true);
                        }
                    }
                }
                // Going from 0 to 1 turns the bottom button into delete and shows the selected
                // count, for example "已选(2)" with two ticked items. Going back restores the
                // checkout label with the same count.
                if (clickState == 0) {
                    clickState = 1;
                    actionBarEdit.setText("完成");
                    goPay.setText("删除");
                    tv_yx.setVisibility(View.VISIBLE);
                    linner_js.setVisibility(View.GONE);
                    tv_yx.setText("已选(" + count + ")");
                } else {
                    clickState = 0;
                    actionBarEdit.setText("编辑");
                    tv_yx.setVisibility(View.GONE);
                    linner_js.setVisibility(View.VISIBLE);
                    goPay.setText("结算(" + count + ")");
                }
                // Redraws the rows so the flipped isShow flags take effect. adapter is only
                // assigned once a load has reached addToCart.
                adapter.notifyDataSetChanged();
            }
        });

        allCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard skips select-all until a cart load has built the adapter, because
                // doCheckAll calls adapter.notifyDataSetChanged.
                if (adapter != null) {
                    doCheckAll();
                }
            }
        });

        goPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same button acts on clickState: 0 starts checkout with the ticked items, and
                // 1 asks to delete them.
                switch (clickState) {
                    case 0:
                        select_cart_ids = "";
                        cart_ids = "";
                        detalis_id = "";
                        String goodsNumbers = "";
                        // Builds two parallel comma lists in list order, one of item mids and one
                        // of their counts. With mids 5 and 8 ticked at counts 2 and 1, they become
                        // "5,8," and "2,1,".
                        for (int i = 0; i < cartList.size(); i++) {
                            for (int n = 0; n < cartList.get(i).getList().size(); n++) {
                                if (cartList.get(i).getList().get(n).isCheckChild()) {
                                    detalis_id += cartList.get(i).getList().get(n).getMid() + ",";
                                    goodsNumbers += cartList.get(i).getList().get(n).getGoods_number() + ",";
                                }
                            }
                        }

                        // Dropping the trailing comma gives cart_ids. With nothing ticked,
                        // detalis_id stays empty, cart_ids stays empty, and the warning toast
                        // shows instead of the order screen.
                        if (detalis_id.length() > 1) {
                            cart_ids = detalis_id.substring(0, detalis_id.length() - 1);
                        }
                        if (cart_ids.equals("") || cart_ids == null) {
                            IOSToast.showWarn(Activity_Shop.this, "请选择商品");

                        } else {
                            if (goodsNumbers.length() > 1) {
                                goodsNumbers.substring(0, goodsNumbers.length() - 1);
                            }
                            // Both lists lose their last comma, so the example above sends ids
                            // "5,8" and g_numbers "2,1" to delaitle_order_gwc together with the
                            // token.
                            jiesuan_id = detalis_id.substring(0, detalis_id.length() - 1);
                            jiesuan_num = goodsNumbers.substring(0, goodsNumbers.length() - 1);
                            Log.e("AAA", "detalis_id: " + detalis_id);
                            LogUtil.e("AAA", "jiesuan_num====" + jiesuan_num);
                            Intent intent = new Intent(Activity_Shop.this, delaitle_order_gwc.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("token", token);
                            bundle.putString("ids", jiesuan_id);
                            bundle.putString("g_numbers", jiesuan_num);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }

                        break;
                    case 1:
                        select_cart_ids = "";
                        cart_ids = "";
                        detalis_id = "";
                        // Only mids are gathered here, since delat_shop takes just the ids.
                        for (int i = 0; i < cartList.size(); i++) {
                            for (int n = 0; n < cartList.get(i).getList().size(); n++) {
                                if (cartList.get(i).getList().get(n).isCheckChild()) {
                                    detalis_id += cartList.get(i).getList().get(n).getMid() + ",";
                                }
                            }
                        }

                        if (detalis_id.length() > 1) {
                            cart_ids = detalis_id.substring(0, detalis_id.length() - 1);
                        }
                        if (cart_ids.equals("") || cart_ids == null) {
                            IOSToast.showWarn(Activity_Shop.this, "请选择商品");
                        } else {
                            // id is captured as final so the dialog's sure listener can hand it to
                            // delat_shop after the user confirms.
                            final String id = detalis_id.substring(0, detalis_id.length() - 1);
                            AlertDialog.Builder builder = new AlertDialog.Builder(Activity_Shop.this);
                            View view = View.inflate(Activity_Shop.this, R.layout.dialog_shop_delat, null);
                            builder.setView(view);
                            // Not cancelable, so the dialog closes only through its cancel or sure
                            // views.
                            builder.setCancelable(false);
                            RelativeLayout relat_sure = (RelativeLayout) view.findViewById(R.id.relat_sure);
                            RelativeLayout relat_qx = (RelativeLayout) view.findViewById(R.id.relat_qx);
                            final AlertDialog dialog = builder.create();
                            dialog.show();
                            relat_qx.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });
                            relat_sure.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    delat_shop(id);
                                    dialog.dismiss();
                                }
                            });
                        }

                        break;
                }
            }
        });
    }

    /**
     * 删除商品
     */
    private void delat_shop(String s) {
        // Sends the comma list of mids as the ids field of a multipart POST. The reply is handled
        // on OkHttp's callback thread, and all view work is posted back with runOnUiThread.
        OkHttpClient ok = new OkHttpClient();
        RequestBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("ids", s)
                .build();

        Log.e("AAA", "ids: " + s);
        Request request = new Request.Builder()
                .post(requestBody)
                .url("https://shop-api.example/index/Cart/delete_cart")
                .build();
        Call call = ok.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                Activity_Shop.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IOSToast.showWarn(Activity_Shop.this, "网络加载失败");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String str = response.body().string();
                Log.e("AAA", "执行删除操作str: " + str);
                try {
                    JSONObject json = new JSONObject(str);
                    String code = json.getString("code");
                    final String msg = json.getString("msg");
                    // Code "1" means deleted: the cart is cleared and reloaded, the edit label
                    // returns to normal mode, and select-all is unticked. The bottom button labels
                    // follow when the reload builds the adapter and calls calculate. Any other
                    // code shows the server msg, and a body without code or msg only prints the
                    // stack trace.
                    if (code.equals("1")) {
                        if (Activity_Shop.this != null) {
                            Activity_Shop.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    IOSToast.showSucceed(Activity_Shop.this, msg);
                                    cartList.clear();
                                    if (cartList.size() == 0) {
                                        getCartList();
                                    }
                                    clickState = 0;
                                    actionBarEdit.setText("编辑");
                                    allCheckBox.setChecked(false);
                                }
                            });
                        }

                    } else {
                        if (Activity_Shop.this != null) {
                            Activity_Shop.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    IOSToast.showWarn(Activity_Shop.this, msg);
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取购物车商品信息
     */
    private void getCartList() {
        // The loading dialog is dismissed in both the failure and the response callback.
        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        // The token is sent in the URL path rather than as a form field; the log line below cuts
        // exactly token.length() characters off the end before printing.
        String url = "https://shop-api.example/index/Cart/cart_list/token/" + token;
        // the token is masked so it does not end up in the log
        Log.e("AAA", "url: " + url.substring(0, url.length() - token.length()) + "***");
        OkHttpClient ok = new OkHttpClient();
        Request request = new Request.Builder()
                .get()
                .url(url)
                .build();
        Call call = ok.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed request dismisses the loading dialog and shows a short network toast,
                // leaving cartList as the caller left it.
                if (Activity_Shop.this != null) {
                    Activity_Shop.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.dismiss();
                            Toast.makeText(Activity_Shop.this, "网络加载失败，请检查网络", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String str = response.body().string();
                LogUtil.e("AAA", "AAA===============" + str);
                loadingDialog.dismiss();
                try {
                    JSONObject json = new JSONObject(str);
                    String code = json.getString("code");
                    // Code "1" carries the cart in data. Code "1000" drops the stored login and
                    // opens the login screen. Any other code does nothing beyond dismissing the
                    // dialog.
                    if (code.equals("1")) {
                        String shop_one = json.getString("data");
                        // An empty array shows the empty-cart panel. The loop below then runs zero
                        // times, so cartList keeps whatever the caller left in it, and every
                        // caller has just cleared it.
                        if (shop_one.equals("[]")) {
                            if (Activity_Shop.this != null) {
                                Activity_Shop.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        shoping_no.setVisibility(View.VISIBLE);
                                        atyCartList.setVisibility(View.GONE);
                    actionBarEdit.setVisibility(View.GONE);
                                    }
                                });
                            }
                        } else {
                            if (Activity_Shop.this != null) {
                            Activity_Shop.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    shoping_no.setVisibility(View.GONE);
                                    atyCartList.setVisibility(View.VISIBLE);
                                    actionBarEdit.setVisibility(View.VISIBLE);
                                }
                            });
                            }
                        }

                        // data is parsed again as an array of shop objects, each with shop_name,
                        // shop_id and a cart array of items. A missing key throws JSONException,
                        // which ends parsing and only prints the trace.
                        JSONArray json_one = new JSONArray(json.getString("data"));
                        List<Cart> carts = new ArrayList<>();
                        for (int i = 0; i < json_one.length(); i++) {
                            JSONObject json_two = json_one.getJSONObject(i);
                            Cart cart = new Cart();
                            cart.setShop_name(json_two.getString("shop_name"));
                            cart.setShop_id(json_two.getString("shop_id"));
                            String cart_s = json_two.getString("cart");
                            List<Cart.ListBean> listBeans = new ArrayList<>();
                            JSONArray jsonArray = new JSONArray(cart_s);

                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(j);
                                Cart.ListBean listBean = new Cart.ListBean();
                                listBean.setGoods_id(jsonObject.getInt("goods_id"));
                                listBean.setGoods_name(jsonObject.getString("goods_name"));
                                listBean.setGoods_price(jsonObject.getString("goods_price_all"));
                                // now_price is stored as the market price, and calculate
                                // multiplies this field, not goods_price_all, by the count.
                                listBean.setMarket_price(jsonObject.getString("now_price"));//市场价
                                listBean.setGoods_thumb(jsonObject.getString("goods_thumb"));
                                listBean.setGoods_attr(jsonObject.getString("attr_name"));
                                listBean.setGoods_attr_id(jsonObject.getString("attr_id"));
                                listBean.setGoods_number(jsonObject.getString("goods_number"));
                                listBean.setMid(jsonObject.getString("id"));
                                // An empty daojishi_second becomes 0; otherwise the value is
                                // multiplied by 1000, so 90 is stored as 90000.
                                if (jsonObject.getString("daojishi_second").equals("")) {
                                    listBean.setDaojishi_second((long) 0.0);
                                } else {
                                    long miao = jsonObject.getLong("daojishi_second");
                                    listBean.setDaojishi_second(miao * 1000);
                                }
                                listBean.setIs_qgou(jsonObject.getInt("is_qgou"));
                                listBean.setDiscount(jsonObject.getString("discount"));
                                listBeans.add(listBean);
                            }
                            cart.setList(listBeans);
                            carts.add(cart);
                            // After each shop is added, a copy of the groups so far is posted to
                            // the UI thread. Posts run in order, so the last one carries every
                            // group, and each replaces cartList's contents and rebuilds the
                            // adapter through addToCart. Because shown is a separate list, later
                            // additions to carts on this thread do not change a snapshot already
                            // posted.
                            List<Cart> shown = new ArrayList<>(carts);
                            if (Activity_Shop.this != null) {
                                Activity_Shop.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        cartList.clear();
                                        cartList.addAll(shown);
                                        addToCart(cartList);
                                    }
                                });
                            }

                        }
                    } else if (json.getString("code").equals("1000")) {
                        // The login is dropped by clearing all of the "isloading" preferences.
                        // Then the login screen opens and a "Loging" broadcast with loging=yes
                        // goes out through LocalBroadcastManager.
                        sharedPreferences.edit().clear().commit();
                        Intent intent = new Intent(Activity_Shop.this, Loging_Mian.class);
                        startActivity(intent);
                        Intent intent1 = new Intent("Loging");
                        intent1.putExtra("loging", "yes");
                        LocalBroadcastManager.getInstance(Activity_Shop.this).sendBroadcast(intent1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 封装好的数据，直接去加载
     *
     * @param cartList
     */
    private void addToCart(List<Cart> cartList) {
        // A new adapter is built over the given list on each call and wired to this activity for
        // its callbacks. Every group is then expanded so all items show, and calculate refreshes
        // the total and the labels.
        adapter = new ShopCartAdapter(this, cartList);
        adapter.setCheckInterface(this);
        adapter.setModifyCountInterface(this);
        atyCartList.setAdapter(adapter);
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            atyCartList.expandGroup(i);
        }
        calculate();
    }

    /**
     * 全选
     */
    private void doCheckAll() {
        // Copies the select-all box's current state to every group and item, then redraws and
        // recalculates.
        if (cartList.size() == 0) {
            return;
        } else {
            for (int i = 0; i < cartList.size(); i++) {
                Cart good = cartList.get(i);
                good.setCheckGroup(allCheckBox.isChecked());
                List<Cart.ListBean> good_list = good.getList();
                for (int n = 0; n < good_list.size(); n++) {
                    good_list.get(n).setCheckChild(allCheckBox.isChecked());
                }
            }
            adapter.notifyDataSetChanged();
            calculate();
        }
    }

    @Override
    public void checkGroup(int groupPosition, boolean isChecked) {
        if (cartList.size() == 0) {
            return;
        } else {
            Cart good = cartList.get(groupPosition);
            if (good.isCheckGroup()) {
                for (int i = 0; i < good.getList().size(); i++) {
                    good.getList().get(i).setCheckChild(isChecked);
                }
            } else {
                for (int i = 0; i < good.getList().size(); i++) {
                    good.getList().get(i).setCheckChild(isChecked);
                }
            }
            adapter.notifyDataSetChanged();
            calculate();
        }
    }

    @Override
    public void checkChild(int groupPosition, int childPosition, boolean isChecked) {
        if (cartList.size() == 0) {
            return;
        } else {
            // The group flag follows its items only when all of them now match isChecked. For a
            // shop with three items where two were ticked and the third is ticked now, all match
            // and the group becomes ticked; any mismatch leaves the group unticked.
            boolean allChildSameState = true;
            List<Cart.ListBean> good_s = cartList.get(groupPosition).getList();
            for (int i = 0; i < good_s.size(); i++) {
                if (good_s.get(i).isCheckChild() != isChecked) {
                    allChildSameState = false;
                    break;
                }
            }
            if (allChildSameState) {
                cartList.get(groupPosition).setCheckGroup(isChecked);
            } else {
                cartList.get(groupPosition).setCheckGroup(false);
            }
            adapter.notifyDataSetChanged();
            calculate();
        }
    }

    /**
     * Raises the item's count by one from its stored goods_number, for example from "3" to "4",
     * and writes it to the bean and to the count view. No request is sent here, so the change
     * stays local until a reload.
     */
    @Override
    public void doAdd(int groupPosition, int childPosition, View showCountView, boolean isChecked) {
        if (cartList.size() == 0) {
            return;
        } else {
            Cart.ListBean oringin = cartList.get(groupPosition).getList().get(childPosition);
            currentCount = Integer.parseInt(oringin.getGoods_number());
            currentCount++;
            cartList.get(groupPosition).getList().get(childPosition).setGoods_number(currentCount + "");
            ((EditText) showCountView).setText(currentCount + "");
            oringin.setGoods_number(currentCount + "");
            adapter.notifyDataSetChanged();
            calculate();
        }
    }

    /**
     * Lowers the count by one but returns unchanged at 1, so this path never takes a count below
     * 1. Like doAdd, it only updates local state and the total.
     */
    @Override
    public void doReduce(int groupPosition, int childPosition, View showCountView, boolean isChecked) {
        if (cartList.size() == 0) {
            return;
        } else {
            Cart.ListBean oringin = cartList.get(groupPosition).getList().get(childPosition);
            currentCount = Integer.parseInt(oringin.getGoods_number());
            if (currentCount == 1) {
                return;
            }
            currentCount--;
            cartList.get(groupPosition).getList().get(childPosition).setGoods_number(currentCount + "");
            ((EditText) showCountView).setText(currentCount + "");
            oringin.setGoods_number(currentCount + "");
            adapter.notifyDataSetChanged();
            calculate();
        }
    }

    /**
     * Applies a typed count s: it is clamped to the range 1 to 21474836, then shown, stored and
     * sent through shuliang with oldNum as the id field. An empty s only shows a warning and
     * leaves the bean as it was.
     */
    @Override
    public void doChangeNum(int groupPosition, int childPosition, View showCountView, boolean isChecked, String s, String oldNum) {
        if (cartList.size() == 0) {
            return;
        }
        Cart.ListBean oringin = cartList.get(groupPosition).getList().get(childPosition);
        if (!s.equals("")) {
            // BigInteger accepts any length of digits, and min caps the value before intValue so
            // the result fits an int. "99999999999" becomes 21474836 and shows the over-limit
            // warning, while "0" or "-5" pass min unchanged and are raised to 1 below.
            int cur = new BigInteger(s).min(BigInteger.valueOf(21474836)).intValue(); //修改后的值
            if (cur <= 1) {
                cur = 1;
            } else if (cur >= 21474836) {
                IOSToast.showWarn(this, "超过最大限度");
                cur = 21474836;
            }
            ((EditText) showCountView).setText(cur + "");
            oringin.setGoods_number(cur + "");
            adapter.notifyDataSetChanged();
            calculate();
            // The server update is sent after the local total is redrawn, so the screen shows the
            // new count even if the request fails. On success, shuliang's "shop_sx" broadcast
            // reloads the cart.
            shuliang(oldNum, cur + "");
        } else {
            IOSToast.showWarn(this, "数量不能为空");
        }
    }

    /**
     * Rebuilds the total and the ticked count from cartList. Each ticked item adds its market
     * price times its count through the ToolUtils string helpers, so an item at "12.50" with count
     * "2" adds 25. It also sets the bottom labels for the current clickState, which is why the
     * check and count callbacks call it after every change.
     */
    private void calculate() {
        //循环大集合
        price = "0.00";
        for (int i = 0; i < cartList.size(); i++) {
            Cart good = cartList.get(i);
            //循环集合中的小集合
            List<Cart.ListBean> good_s = good.getList();
            for (int n = 0; n < good_s.size(); n++) {
                Cart.ListBean child = good_s.get(n);
                if (child.isCheckChild()) {
                    price = ToolUtils.twoStringAdd(price, ToolUtils.twoStringMultiply(child.getMarket_price(), child.getGoods_number()));
                }
            }
        }
        // The total is shown with an "N " prefix here, while onCreate starts it as "￥0.00".
        totalPrice.setText("N " + price);
        int count = 0;
        for (int i = 0; i < cartList.size(); i++) {
            Cart good = cartList.get(i);
            //循环集合中的小集合
            List<Cart.ListBean> good_s = good.getList();
            for (int n = 0; n < good_s.size(); n++) {
                if (good_s.get(n).isCheckChild()) {
                    count++;
                }
            }
        }

        // Mode 0 shows "结算(n)" with the price row. Mode 1 hides the price row and shows "已选(n)"
        // next to a delete button.
        if (clickState == 0) {
            goPay.setText("结算(" + count + ")");
            tv_yx.setVisibility(View.GONE);
            linner_js.setVisibility(View.VISIBLE);
        } else {
            goPay.setText("删除");
            tv_yx.setVisibility(View.VISIBLE);
            linner_js.setVisibility(View.GONE);
            tv_yx.setText("已选(" + count + ")");
        }
    }

    /**
     * Posts the token, a comma list of ids and the matching counts to the tejia endpoint. Only
     * code "1000" is acted on, by parsing msg as a JSON object on the UI thread.
     */
    private void regest_tejia(String ids, String goodsNumbers) {
        /**
         * 将购物车列表进行网络提交
         *
         */
        OkHttpClient ok = new OkHttpClient();
        RequestBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("token", token)
                .addFormDataPart("ids", ids)
                .addFormDataPart("g_numbers", goodsNumbers)
                .build();
        Request request = new Request.Builder()
                .post(requestBody)
                .url("https://shop-api.example/index/Cart/tejia ")
                .build();
        Call call = ok.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (Activity_Shop.this != null) {
                    Activity_Shop.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            IOSToast.showWarn(Activity_Shop.this, "网络连接失败");
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String str = response.body().string();
                try {
                    final JSONObject json = new JSONObject(str);
                    final String code = json.getString("code");
                    if (Activity_Shop.this != null) {
                        Activity_Shop.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (code.equals("1000")) {
                                    try {
                                        String msg = json.getString("msg");
                                        JSONObject json_msg = new JSONObject(msg);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Serves all five actions added in registerReceiver, but picks its branch by extras rather
     * than by action. It checks sx, then qxsq, then loging_shop, then Shop_TC; only the first
     * non-null extra is acted on, and only when its value is "yes".
     */
    private BroadcastReceiver mAdDownLoadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String object = intent.getStringExtra("sx");
            String loging_shop = intent.getStringExtra("loging_shop");
            String shopTC = intent.getStringExtra("Shop_TC");
            String qxsq = intent.getStringExtra("qxsq");
            // sx=yes, which shuliang sends after a successful count update, and qxsq=yes both
            // reload the cart.
            if (object != null) {
                if (object.equals("yes")) {
                    cartList.clear();
                    if (cartList.size()==0){
                        getCartList();
                    }
                }
            } else if (qxsq != null) {
                if (qxsq.equals("yes")) {
                    cartList.clear();
                    if (cartList.size()==0){
                        getCartList();
                    }

                }
            } else if (loging_shop != null) {
                if (loging_shop.equals("yes")) {
                    cartList.clear();
                    // The token field is refreshed from preferences so later requests use the
                    // value stored now. An empty value brings back the logged-out panel and its
                    // login dialog; otherwise the cart views return and the cart reloads.
                    SharedPreferences sharedPreferences = getSharedPreferences("isloading", Context.MODE_PRIVATE);
                    token = sharedPreferences.getString("token", "");
                    if (token.equals("")){
                        relat_loging_no.setVisibility(View.VISIBLE);
                        atyCartList.setVisibility(View.GONE);
                        linner_jiesuan.setVisibility(View.GONE);
                        actionBarEdit.setVisibility(View.GONE);
                        btn_loging.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AlertDialog.Builder build = new AlertDialog.Builder(Activity_Shop.this);
                                View v1 = View.inflate(Activity_Shop.this, R.layout.loging_dialog, null);
                                build.setView(v1);
                                build.setCancelable(true);

                                TextView btn_qx = (TextView) v1.findViewById(R.id.btn_qx);
                                TextView btn_sure = (TextView) v1.findViewById(R.id.btn_sure);
                                final AlertDialog dialogs = build.create();
                                dialogs.show();
                                //取消
                                btn_qx.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialogs.dismiss();
                                    }
                                });
                                //登录
                                btn_sure.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(Activity_Shop.this, Loging_Mian.class);
                                        startActivity(intent);
                                        dialogs.dismiss();
                                    }
                                });
                            }
                        });
                    }else{
                        relat_loging_no.setVisibility(View.GONE);
                        atyCartList.setVisibility(View.VISIBLE);
                        linner_jiesuan.setVisibility(View.VISIBLE);
                        actionBarEdit.setVisibility(View.VISIBLE);
                        cartList.clear();
                        if (cartList.size()==0){
                            getCartList();
                        }

                    }
                }
            } else if (shopTC != null) {
                // Shop_TC=yes only hides the cart views and shows the logged-out panel. It does
                // not clear cartList or the token field.
                if (shopTC.equals("yes")) {
                    relat_loging_no.setVisibility(View.VISIBLE);
                    atyCartList.setVisibility(View.GONE);
                    linner_jiesuan.setVisibility(View.GONE);
                    actionBarEdit.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Posts the token, the given id and the new count to update_number. On code "1" it broadcasts
     * shop_sx with sx=yes, which this activity's own receiver turns into a full cart reload;
     * otherwise it shows the server msg.
     */
    private void shuliang(String id, String number) {
        OkHttpClient ok = new OkHttpClient();
        RequestBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("token", token)
                .addFormDataPart("id", id)
                .addFormDataPart("goods_number", number)
                .build();
        Request request = new Request.Builder()
                .post(requestBody)
                .url("https://shop-api.example/index/Cart/update_number")
                .build();
        Call call = ok.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Activity_Shop.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(Activity_Shop.this, "网络加载失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String str = response.body().string();
                Log.e("AAA", "数量改变str:strstrstr =====" + str);
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    final String code = jsonObject.getString("code");
                    final String msg = jsonObject.getString("msg");
                    if (Activity_Shop.this != null) {
                        Activity_Shop.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (code.equals("1")) {
                                    Intent intent = new Intent("shop_sx");
                                    intent.putExtra("sx", "yes");
                                    LocalBroadcastManager.getInstance(Activity_Shop.this)
                                            .sendBroadcast(intent);
                                } else {
                                    IOSToast.showWarn(Activity_Shop.this, msg);
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void registerReceiver() {
        // The LocalBroadcastManager is kept in a field so onDestroy can unregister the same
        // receiver from it. Only broadcasts sent through LocalBroadcastManager within this app
        // process reach the receiver.
        broadcastReceiver = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("shop_sx");
        intentFilter.addAction("Shoping");
        intentFilter.addAction("Shoping_TCDL");
        intentFilter.addAction("Loging_shop");
        intentFilter.addAction("QXTK");
        broadcastReceiver.registerReceiver(mAdDownLoadReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes what registerReceiver added in onCreate, so broadcasts stop reaching this
        // activity once it is destroyed.
        broadcastReceiver.unregisterReceiver(mAdDownLoadReceiver);
    }
}

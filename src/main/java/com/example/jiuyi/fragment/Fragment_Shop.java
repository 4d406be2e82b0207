/*
 * Shows the user's shopping cart grouped by shop in an expandable list, with checkboxes per item
 * and per shop, a select-all box and a running total. onCreateView reads the saved token, wires
 * the views, registers a local broadcast receiver and requests the cart; the JSON reply is parsed
 * on the OkHttp worker thread and handed to the UI thread, where addToCart binds a new
 * ShopCartAdapter to cartList. That adapter calls back into this fragment for check and quantity
 * changes, and each callback edits the Cart and Cart.ListBean objects in cartList in place before
 * calculate redraws the total and the count. clickState switches the bottom button between
 * checkout (0) and delete (1), and broadcasts from elsewhere trigger reloads, quantity updates or
 * login-panel changes.
 */
package com.example.jiuyi.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.example.jiuyi.R;
import com.example.jiuyi.bean.Cart;
import com.example.jiuyi.loging.Loging_Mian;
import com.example.jiuyi.ui.shop.delaitle_order_gwc;
import com.example.jiuyi.uitls.IOSToast;
import com.example.jiuyi.uitls.LoadingDialog;
import com.example.jiuyi.uitls.LogUtil;
import com.example.jiuyi.uitls.ToolUtils;
import com.example.jiuyi.uitls.shopingUtil.ShopCartAdapter;
import com.leaf.library.StatusBarUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both adapter callback interfaces; addToCart registers this fragment on every adapter
 * it creates, so checkbox clicks arrive at checkGroup and checkChild and quantity controls at
 * doAdd, doReduce and doChangeNum.
 */
public class Fragment_Shop extends Fragment implements ShopCartAdapter.CheckInterface, ShopCartAdapter.ModifyCountInterface {
    ImageView imagssShop;
    private TextView qujiesuan;
    TextView actionBarEdit;
    ExpandableListView atyCartList;
    CheckBox allCheckBox;
    TextView totalPrice;
    TextView goPay;
    String is_tejia;
    String msg_tj;
    private Toolbar toolbar;
    private ShopCartAdapter adapter;
    private Button btn_loging;
    private String token;
    private SharedPreferences sharedPreferences;
    private RelativeLayout shoping_no;
    private RelativeLayout relat_loging_no;
    private TextView relat_guanli;
    private List<Cart> cartList;
    /**
     * Bottom-button mode: 0 is checkout, 1 is delete. The edit label toggles it, a successful
     * delete resets it to 0, and both the goPay handler and calculate choose their label or action
     * from it.
     */
    private int clickState = 0;
    /**
     * Comma-terminated list of checked cart-row ids, rebuilt from scratch on every bottom-button
     * click, for example "5,9,".
     */
    private String detalis_id;
    /**
     * Total of the checked items as a decimal string; calculate resets it to "0.00" before
     * summing, so totals never carry over between calls.
     */
    private String price = "0.00";
    /**
     * Scratch count for doAdd and doReduce; both re-read it from the item first, so its value
     * between calls means nothing.
     */
    private int currentCount = 1;
    private int kc_number;
    private String Mid_Num;
    private String select_cart_ids = "";
    private String Good_Num;
    /**
     * detalis_id without its trailing comma; if it is still empty after the scan, nothing was
     * checked.
     */
    private String cart_ids = "";
    private LinearLayout linner_jiesuan;
    private SmartRefreshLayout refreshLayout;
    /**
     * Comma-separated ids with no trailing comma, handed to the order screen on checkout together
     * with jiesuan_num.
     */
    private String jiesuan_id;
    /**
     * Quantities in the same order as jiesuan_id, one entry per id, for example "2,1" for ids
     * "5,9".
     */
    private String jiesuan_num;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with no parent, so the root's layout_* attributes are not
        // resolved against the container; the fragment manager attaches the returned view.
        View view = inflater.inflate(R.layout.fragment_shop, null, false);
        // The token comes from the "isloading" preferences. An empty string counts as logged out;
        // the value is also sent with every cart request made later.
        sharedPreferences = getActivity().getSharedPreferences("isloading", Context.MODE_PRIVATE);
        token = sharedPreferences.getString("token", "");

        toolbar = view.findViewById(R.id.toolbar);
        //沉浸式状态栏
        StatusBarUtil.setGradientColor(getActivity(), toolbar);

        linner_jiesuan = view.findViewById(R.id.linner_jiesuan);
        relat_loging_no = view.findViewById(R.id.relat_loging_no);
        btn_loging = view.findViewById(R.id.btn_loging);
        shoping_no = view.findViewById(R.id.shoping_no);
        actionBarEdit = view.findViewById(R.id.actionBar_edit);
        atyCartList = view.findViewById(R.id.aty_cart_list);
        allCheckBox = view.findViewById(R.id.all_checkBox);
        totalPrice = view.findViewById(R.id.total_price);
        goPay = view.findViewById(R.id.go_pay);
        // Looks up the same id as actionBarEdit, so both fields hold one view; the listener set in
        // onClicked therefore reacts to taps on the edit label.
        relat_guanli = view.findViewById(R.id.actionBar_edit);
        qujiesuan = view.findViewById(R.id.qujiesuan);
        refreshLayout = view.findViewById(R.id.refreshLayout);

        // Pull-to-refresh reloads the whole cart instead of merging changes into it.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // The list is cleared and the adapter is notified first, so old rows disappear
                // while the request runs; the adapter is null until the first cart response
                // arrives.
                cartList.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // This test always passes right after clear(), so every refresh sends a new
                // request.
                if (cartList.size() == 0) {
                    getCartList();
                }
                // Closes the refresh animation after a 2000 ms delay. This is started as soon as
                // the request is queued, so the delay does not depend on when the reply arrives.
                refreshlayout.finishRefresh(2000);
            }
        });
        refreshLayout.setEnableLoadMore(false);//是否启用上拉加载功能
        // With no token, the login prompt panel replaces the list, the bottom bar and the edit
        // label; the cart request below is still sent, with an empty token in its path.
        if (token.equals("")) {
            relat_loging_no.setVisibility(View.VISIBLE);
            atyCartList.setVisibility(View.GONE);
            linner_jiesuan.setVisibility(View.GONE);
            actionBarEdit.setVisibility(View.GONE);
            // The listener opens a confirm dialog instead of going straight to the login screen.
            btn_loging.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    View dialog = View.inflate(getContext(), R.layout.loging_dialog, null);
                    builder.setView(dialog);//给弹出框设置一个布局文件
                    builder.setCancelable(true);
                    TextView btn_qx = dialog.findViewById(R.id.btn_qx);
                    TextView btn_sure = dialog.findViewById(R.id.btn_sure);

                    final AlertDialog dialog1 = builder.create();
                    dialog1.show();
                    btn_qx.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog1.dismiss();
                        }
                    });
                    btn_sure.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Only opens the login screen; the token field here is not re-read,
                            // and it changes only when the receiver gets a loging_shop extra.
                            Intent intent = new Intent(getContext(), Loging_Mian.class);
                            startActivity(intent);
                            dialog1.dismiss();
                        }
                    });
                }
            });
        }
        // This is a placeholder until the first calculate, which overwrites it using its own "N "
        // prefix format.
        totalPrice.setText("￥0.00");
        // The list is created before the receiver is registered and before the view is returned,
        // so broadcasts, refreshes and the network callback always find a list.
        cartList = new ArrayList<>();
        onClicked();
        // Registered on every view creation and removed in onDestroyView, so each view lifetime
        // has exactly one registration.
        registerReceiver();

        cartList.clear();
        if (cartList.size() == 0) {
            // This is the first load; like the refresh path, it runs whenever the view is created.
            getCartList();
        }
        return view;
    }

    private void onClicked() {
        relat_guanli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One pass over all items both counts the checked ones and flips each item's show
                // flag. The adapter is notified below so the rows can redraw with the new flags.
                int checkNum = 0;
                for (int i = 0; i < cartList.size(); i++) {
                    List<Cart.ListBean> childList = cartList.get(i).getList();
                    for (int j = 0; j < childList.size(); j++) {
                        if (childList.get(j).isCheckChild()) {
                            checkNum++;
                        }
                        if (childList.get(j).isShow()) {
                            childList.get(j).setShow(false);
                        } else {
                            childList.get(j).setShow(true);
                        }
                    }
                }

                // The count from the pass above is shown under the new mode's label; for example,
                // two checked items give "(2)" next to the delete label after switching to mode 1.
                if (clickState == 0) {
                    clickState = 1;
                    actionBarEdit.setText("完成");
                    goPay.setText("删除" + "(" + checkNum + ")");
                } else {
                    clickState = 0;
                    actionBarEdit.setText("编辑");
                    goPay.setText("结算" + "(" + checkNum + ")");
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
        /**
         * 商品全选与反选
         */
        allCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // doCheckAll calls adapter.notifyDataSetChanged, so it is skipped until a cart
                // response has created the adapter. The checkbox has already toggled itself by the
                // time this runs.
                if (adapter != null) {
                    doCheckAll();
                }
            }
        });

        goPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (clickState) {
                    case 0:
                        // The shared string fields are reset so ids from an earlier click cannot
                        // leak into this one.
                        select_cart_ids = "";
                        cart_ids = "";
                        detalis_id = "";
                        String g_numbers = "";
                        // Checked items are collected in display order. Ids come from getMid, the
                        // cart-row id set from the "id" key. For example, rows 5 (quantity 2) and
                        // 9 (quantity 1) give "5,9," and "2,1,".
                        for (int i = 0; i < cartList.size(); i++) {
                            for (int j = 0; j < cartList.get(i).getList().size(); j++) {
                                if (cartList.get(i).getList().get(j).isCheckChild()) {
                                    detalis_id += cartList.get(i).getList().get(j).getMid() + ",";
                                    g_numbers += cartList.get(i).getList().get(j).getGoods_number() + ",";

                                }
                            }
                        }
                        // Each id adds at least one character plus a comma, so any non-empty list
                        // has a length of 2 or more.
                        if (detalis_id.length() > 1) {
                            cart_ids = detalis_id.substring(0, detalis_id.length() - 1);
                        }
                        // With nothing checked, a warning toast is shown and no screen is opened.
                        if (cart_ids.equals("") || cart_ids == null) {
                            IOSToast.showWarn(getActivity(), "请选择商品");
                        } else {
                            if (g_numbers.length() > 1) {
                                g_numbers.substring(0, g_numbers.length() - 1);
                            }
                            // This runs only when cart_ids is non-empty. g_numbers got exactly one
                            // entry for every id, so both strings end in a comma and dropping the
                            // last character leaves "5,9" and "2,1".
                            jiesuan_id = detalis_id.substring(0, detalis_id.length() - 1);
                            jiesuan_num = g_numbers.substring(0, g_numbers.length() - 1);
                            Log.e("AAA", "detalis_id: " + detalis_id);
                            LogUtil.e("AAA", "jiesuan_num====" + jiesuan_num);

                            // The token is passed along in the extras, so the order screen
                            // receives the value this fragment currently holds.
                            Intent intent = new Intent(getContext(), delaitle_order_gwc.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("token", token);
                            bundle.putString("ids", jiesuan_id);
                            bundle.putString("g_numbers", jiesuan_num);

                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                        break;
                    // Delete mode builds the same id list but ignores quantities.
                    case 1:
                        select_cart_ids = "";
                        cart_ids = "";
                        detalis_id = "";
                        for (int i = 0; i < cartList.size(); i++) {
                            for (int j = 0; j < cartList.get(i).getList().size(); j++) {
                                if (cartList.get(i).getList().get(j).isCheckChild()) {
                                    detalis_id += cartList.get(i).getList().get(j).getMid() + ",";
                                }
                            }
                        }
                        if (detalis_id.length() > 1) {
                            cart_ids = detalis_id.substring(0, detalis_id.length() - 1);
                        }
                        if (cart_ids.equals("") || cart_ids == null) {
                            Toast.makeText(getActivity(), "请选择商品", Toast.LENGTH_SHORT).show();
                        } else {
                            // Captured as final so the confirm button's listener can use it after
                            // this handler returns.
                            final String ids = detalis_id.substring(0, detalis_id.length() - 1);
                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            View dialog = View.inflate(getContext(), R.layout.dialog_shop_delat, null);
                            builder.setView(dialog);//给弹出框设置一个布局文件
                            // The dialog is not cancelable, so the user has to choose confirm or
                            // cancel.
                            builder.setCancelable(false);
                            final RelativeLayout btn_sure = dialog.findViewById(R.id.relat_sure);
                            final RelativeLayout btn_qx = dialog.findViewById(R.id.relat_qx);

                            final AlertDialog dialog1 = builder.create();
                            dialog1.show();
                            btn_qx.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog1.dismiss();
                                }
                            });
                            btn_sure.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The request is asynchronous and the dialog closes at once;
                                    // the list reloads only after the server confirms the delete.
                                    delat_shop(ids);
                                    dialog1.dismiss();
                                }
                            });
                        }
                        break;
                }
            }
        });

    }

    private void delat_shop(String ids) {
        OkHttpClient okHttpClient = new OkHttpClient();
        MultipartBody.Builder requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Only the comma-separated ids go in this multipart form.
        requestBody.addFormDataPart("ids", ids);
        Log.e("AAA", "ids: " + ids);
        MultipartBody build = requestBody.build();//参数对象
        Request Request = new Request.Builder().url("https://shop-api.example/index/Cart/delete_cart").post(build).build();
        Call call = okHttpClient.newCall(Request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                // OkHttp runs its callbacks on a worker thread. getActivity returns null once the
                // fragment is detached, so the method returns before it touches the UI.
                if (getActivity() == null) {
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
                // string() reads the whole body and can only be read once. The reply must be JSON
                // with string fields code and msg; otherwise a JSONException is printed and the UI
                // stays as it was.
                String str = response.body().string();
                Log.e("AAA", "执行删除操作str: " + str);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(str);
                    final String code = jsonObject.getString("code");
                    final String msg = jsonObject.getString("msg");
                    // On code "1", the list is cleared and requested again, edit mode goes back to
                    // checkout and select-all is unchecked, so the deleted rows cannot stay
                    // selected.
                    if (code.equals("1")) {
                        if (Fragment_Shop.this.getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    IOSToast.showSucceed(getActivity(), msg);
                                    // Clearing and notifying before the request removes the
                                    // deleted rows at once; the size test always passes, so a
                                    // fresh load follows.
                                    cartList.clear();
                                    if (adapter != null) {
                                        adapter.notifyDataSetChanged();
                                    }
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
                        // For any other code, the server's msg is shown using the same showSucceed
                        // call.
                        if (Fragment_Shop.this.getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    IOSToast.showSucceed(getActivity(), msg);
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

    private void getCartList() {
        String url = "https://shop-api.example/index/Cart/cart_list/token/" + token;
        // The logged URL hides the token, while the request itself carries it in the path.
        Log.e("AAA", "url: " + "https://shop-api.example/index/Cart/cart_list/token/***");
        OkHttpClient okHttpClient = new OkHttpClient();
        final Request Request = new Request.Builder().url(url).build();
        Call call = okHttpClient.newCall(Request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure only shows a toast; cartList and the visibility of the panels
                // are left as they were.
                if (Fragment_Shop.this.getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast toast = Toast.makeText(getActivity(), "网络加载失败，请检查网络", Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    });
                }
            }

            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The reply is parsed on the worker thread. Every view change goes through
                // runOnUiThread, and the fragment's fields are only touched on the UI thread.
                String str = response.body().string();
                LogUtil.e("AAA", "AAA===============" + str);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(str);
                    String code = jsonObject.getString("code");
                    // Code "1" means data holds a JSON array of shops, and each shop carries its
                    // own JSON array under "cart".
                    if (code.equals("1")) {
                        String data = jsonObject.getString("data");
                        // Only the exact text "[]" counts as an empty cart. In that case the loop
                        // below posts nothing, so cartList keeps whatever the caller left in it,
                        // which on every shown path is an empty list.
                        if (data.equals("[]")) {
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        shoping_no.setVisibility(View.VISIBLE);
                                        atyCartList.setVisibility(View.GONE);
                                        actionBarEdit.setVisibility(View.GONE);
                                    }
                                });
                            }
                        } else {
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        shoping_no.setVisibility(View.GONE);
                                        atyCartList.setVisibility(View.VISIBLE);
                                        actionBarEdit.setVisibility(View.VISIBLE);
                                    }
                                });
                            }
                        }
                        // The data string is parsed a second time as an array; an array written in
                        // another form, such as with spaces, goes down the non-empty visibility
                        // branch.
                        JSONArray array = new JSONArray(data);
                        // The shops are gathered here, off the UI thread; cartList is changed on
                        // the UI thread only, each time replaced by the shops read so far.
                        List<Cart> carts = new ArrayList<>();
                        // Shops are posted one at a time. A JSONException part-way through, such
                        // as a missing key, stops parsing, but the shops already posted stay on
                        // screen.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject data1 = array.getJSONObject(i);
                            Cart cart = new Cart();
                            String shop_name = data1.getString("shop_name");
                            String shop_id = data1.getString("shop_id");
                            cart.setShop_name(shop_name);
                            cart.setShop_id(shop_id);

                            // Every shop object must have a "cart" string that parses as an array
                            // of goods, or the whole load stops here.
                            String cart1 = data1.getString("cart");
                            List<Cart.ListBean> list = new ArrayList<>();

                            JSONArray cart2 = new JSONArray(cart1);
                            for (int k = 0; k < cart2.length(); k++) {
                                JSONObject goods_description = cart2.getJSONObject(k);
                                Cart.ListBean listBean = new Cart.ListBean();
                                listBean.setGoods_id(goods_description.getInt("goods_id"));
                                listBean.setGoods_name(goods_description.getString("goods_name"));
                                // goods_price_all is the value calculate multiplies by the
                                // quantity; now_price is stored as the market price.
                                listBean.setGoods_price(goods_description.getString("goods_price_all"));
                                listBean.setMarket_price(goods_description.getString("now_price"));
                                listBean.setGoods_thumb(goods_description.getString("goods_thumb"));
                                listBean.setGoods_attr(goods_description.getString("attr_name"));
                                listBean.setGoods_attr_id(goods_description.getString("attr_id"));
                                listBean.setGoods_number(goods_description.getString("goods_number"));
                                // The row's "id" is the cart-row id that checkout, delete and
                                // quantity updates send to the server, not the goods id.
                                listBean.setMid(goods_description.getString("id"));
                                // An empty countdown means 0. Otherwise the seconds are turned
                                // into milliseconds, so "90" is stored as 90000.
                                if (goods_description.getString("daojishi_second").equals("")) {
                                    listBean.setDaojishi_second((long) 0);
                                } else {
                                    //秒转毫秒
                                    listBean.setDaojishi_second(goods_description.getLong("daojishi_second") * 1000);

                                }
                                // getInt throws if is_qgou is missing or not a number, which ends
                                // parsing at this shop.
                                listBean.setIs_qgou(goods_description.getInt("is_qgou"));
                                listBean.setDiscount(goods_description.getString("discount"));


                                list.add(listBean);
                            }
                            cart.setList(list);
                            carts.add(cart);
                            // Each posted task gets its own copy, so shops added to carts later
                            // cannot change a task that is already queued. With three shops,
                            // addToCart runs three times, and the last run shows all three.
                            final List<Cart> shown = new ArrayList<>(carts);
                            if (Fragment_Shop.this.getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // cartList is the adapter's backing list, so it is
                                        // replaced in place rather than assigned anew; addToCart
                                        // then builds a fresh adapter over it.
                                        cartList.clear();
                                        cartList.addAll(shown);
                                        addToCart(cartList);
                                    }
                                });
                            }
                        }
                    } else if (jsonObject.getString("code").equals("1000")) {////1000，token验证
                        // Code "1000" wipes every saved preference, including the token, and opens
                        // the login screen. The fields in this fragment keep their old values
                        // until the receiver re-reads them.
                        sharedPreferences.edit().clear().commit();
                        Intent intent = new Intent(getContext(), Loging_Mian.class);
                        startActivity(intent);
                        // Action "Loging" is not in this fragment's own filter, so only other
                        // receivers can act on this broadcast.
                        Intent intentw_logit = new Intent("Loging");
                        intentw_logit.putExtra("loging", "yes");
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intentw_logit);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void shuliang(final String Mid_Num, final String Good_Num) {
        // A blocking loading dialog covers the update; each failure or parsed reply that finds an
        // activity dismisses it on the UI thread.
        final LoadingDialog loadingDialog = new LoadingDialog(getContext());
        loadingDialog.show();
        OkHttpClient okHttpClient = new OkHttpClient();
        MultipartBody.Builder requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // The server gets the token, the cart-row id and the new quantity as a string.
        requestBody.addFormDataPart("token", token);
        requestBody.addFormDataPart("id", Mid_Num);
        requestBody.addFormDataPart("goods_number", Good_Num);

        LogUtil.e("AAA", "id=" + Mid_Num + "goods_number=" + Good_Num);

        MultipartBody build = requestBody.build();//参数对象
        Request Request = new Request.Builder().url("https://shop-api.example/index/Cart/update_number").post(build).build();
        Call call = okHttpClient.newCall(Request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IOSToast.showWarn(getActivity(), "网络加载失败");
                        loadingDialog.dismiss();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String str = response.body().string();
                Log.e("AAA", "str:购物车数量加减 " + str);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(str);
                    final String code = jsonObject.getString("code");
                    final String msg = jsonObject.getString("msg");
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog.dismiss();
                                // On success, a local "shop_sx" broadcast with sx=yes is sent.
                                // This fragment's own receiver handles it by reloading the whole
                                // cart, so the shown prices come from the server after each
                                // update.
                                if (code.equals("1")) {
                                    Intent intent = new Intent("shop_sx");
                                    intent.putExtra("sx", "yes");
                                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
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
     * 设置购物车产品列表
     */
    private void addToCart(List<Cart> group) {
        // A new adapter is created on every call and bound to the given list, which on every shown
        // path is cartList itself, so later in-place edits appear after a notify.
        adapter = new ShopCartAdapter(getActivity(), group);
        adapter.setCheckInterface(this);//获得选中条目的结果
        adapter.setModifyCountInterface(this);//删除或者增加的
        atyCartList.setAdapter(adapter);
        // Every shop group is expanded, so all items can be seen without tapping a shop header.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            atyCartList.expandGroup(i);
        }
        // The total and the count are worked out again from the check flags the new beans hold.
        calculate();
    }

    /**
     * 全选或者反选
     */
    private void doCheckAll() {
        // The select-all box's current state, already toggled by the click, is copied to every
        // shop and every item, and then the total is worked out again.
        if (cartList.size() != 0) {
            for (int i = 0; i < cartList.size(); i++) {
                cartList.get(i).setCheckGroup(allCheckBox.isChecked());
                List<Cart.ListBean> childList = cartList.get(i).getList();
                for (int j = 0; j < childList.size(); j++) {
                    childList.get(j).setCheckChild(allCheckBox.isChecked());
                }
            }
            adapter.notifyDataSetChanged();
            calculate();
        }
    }

    //选中店铺列表点击回调
    @Override
    public void checkGroup(int groupPosition, boolean isChecked) {
        // Whatever flag the group has stored, every item in the tapped shop takes isChecked. Only
        // the items are changed here.
        if (cartList.size() != 0) {
            Cart group = cartList.get(groupPosition);
            if (group.isCheckGroup()) {
                for (int i = 0; i < group.getList().size(); i++) {
                    group.getList().get(i).setCheckChild(isChecked);
                }
            } else {
                for (int i = 0; i < group.getList().size(); i++) {
                    group.getList().get(i).setCheckChild(isChecked);
                }
            }
            adapter.notifyDataSetChanged();
            calculate();
        }
    }

    //选中产品列表调回
    @Override
    public void checkChild(int groupPosition, int childPosition, boolean isChecked) {
        // The shop's flag is set to true only when every item, including the tapped one, matches
        // isChecked and isChecked is true. So the adapter must already have stored the tapped
        // item's new state; for example, checking the third of three items when two were already
        // checked marks the shop as checked.
        if (cartList.size() != 0) {
            List<Cart.ListBean> childList = cartList.get(groupPosition).getList();
            boolean allChildSameState = true;
            for (int i = 0; i < childList.size(); i++) {
                if (childList.get(i).isCheckChild() != isChecked) {
                    allChildSameState = false;
                    break;
                }
            }
            // When unchecking, every item matching gives false, and any mismatch gives false too,
            // so a shop is never left checked with an unchecked item.
            if (allChildSameState) {
                cartList.get(groupPosition).setCheckGroup(isChecked);
            } else {
                cartList.get(groupPosition).setCheckGroup(false);
            }
            adapter.notifyDataSetChanged();
            calculate();
        }
    }

    /*
     * 增加函数回调
     */
    @Override
    public void doAdd(int groupPosition, int childPosition, View showCountView, boolean isChecked) {
        // The quantity is stored as a string; parseInt throws on non-numeric text. The new count
        // goes into both the bean and the EditText, and no request is sent from here.
        if (cartList.size() != 0) {
            currentCount = Integer.parseInt(cartList.get(groupPosition).getList().get(childPosition).getGoods_number());
            currentCount++;
            cartList.get(groupPosition).getList().get(childPosition).setGoods_number(currentCount + "");
            ((EditText) showCountView).setText(currentCount + "");
            adapter.notifyDataSetChanged();
            calculate();
        }
    }

    /*
     * 删减函数回调
     */
    @Override
    public void doReduce(int groupPosition, int childPosition, View showCountView, boolean isChecked) {
        if (cartList.size() != 0) {
            currentCount = Integer.parseInt(cartList.get(groupPosition).getList().get(childPosition).getGoods_number());
            // The lower limit is 1; at 1 the tap is ignored and nothing is redrawn.
            if (currentCount == 1) {
                return;
            }
            currentCount--;
            cartList.get(groupPosition).getList().get(childPosition).setGoods_number(currentCount + "");
            ((EditText) showCountView).setText(currentCount + "");
            adapter.notifyDataSetChanged();
            calculate();
        }
    }

    /**
     * 修改数量
     */
    @Override
    public void doChangeNum(int groupPosition, int childPosition, View showCountView, boolean isChecked, String number, String id) {
        // parseInt tidies the entered number, so "007" is stored as "7"; non-numeric text throws
        // NumberFormatException. The new value is then sent to the server, and the reload that
        // follows a successful update replaces the local data.
        if (cartList.size() != 0) {
            final Cart.ListBean good = cartList.get(groupPosition).getList().get(childPosition);
            cartList.get(groupPosition).getList().get(childPosition).setGoods_number(Integer.parseInt(number) + "");
            adapter.notifyDataSetChanged();
            calculate();
            shuliang(id, good.getGoods_number());
        }
    }

    /*
     * 计算价格
     */
    private void calculate() {
        // Adds price × quantity over the checked items using ToolUtils string arithmetic. For
        // example, checked items at 12.50 × 2 and 3.00 × 1 add up to 28. Unchecked items never add
        // to the total.
        price = "0.00";
        for (int i = 0; i < cartList.size(); i++) {
            List<Cart.ListBean> childList = cartList.get(i).getList();
            for (int j = 0; j < childList.size(); j++) {
                Cart.ListBean good = childList.get(j);
                if (good.isCheckChild()) {
                    price = ToolUtils.twoStringAdd(price, ToolUtils.twoStringMultiply(good.getGoods_price(), good.getGoods_number()));
                }
            }
        }
        // This total always uses the "N " prefix, replacing the placeholder format set in
        // onCreateView.
        totalPrice.setText("N " + price);
        // A second pass counts checked items for the button label, whose wording depends on
        // clickState.
        int countNum = 0;
        for (int i = 0; i < cartList.size(); i++) {
            List<Cart.ListBean> childList = cartList.get(i).getList();
            for (int j = 0; j < childList.size(); j++) {
                if (childList.get(j).isCheckChild())
                    countNum++;
            }
        }
        if (clickState == 0) {
            goPay.setText("结算" + "(" + countNum + ")");

        } else {
            goPay.setText("删除" + "(" + countNum + ")");
        }
    }




    private void regest_tejia(final String ids, String g_numbers) {
        OkHttpClient okHttpClient = new OkHttpClient();
        MultipartBody.Builder requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM);
        requestBody.addFormDataPart("token", token);
        requestBody.addFormDataPart("ids", ids);
        requestBody.addFormDataPart("g_numbers", g_numbers);

        MultipartBody build = requestBody.build();//参数对象
        Request Request = new Request.Builder().url("https://shop-api.example/index/Cart/tejia ").post(build).build();
        Call call = okHttpClient.newCall(Request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (Fragment_Shop.this.getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            IOSToast.showWarn(getActivity(), "网络连接失败");
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String str = response.body().string();
                try {
                    final JSONObject jsonObject = new JSONObject(str);
                    final String code = jsonObject.getString("code");
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (code.equals("1000")) {
                                    try {
                                        String msg = jsonObject.getString("msg");
                                        new JSONObject(msg);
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

    private BroadcastReceiver mAdDownLoadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver acts on extras, not on the action name; the filter actions only decide
            // which broadcasts get delivered.
            String sx = intent.getStringExtra("sx");
            String loging_shop = intent.getStringExtra("loging_shop");
            String Shop_TC = intent.getStringExtra("Shop_TC");
            String qxsq = intent.getStringExtra("qxsq");
            String mid = intent.getStringExtra("Mid");
            String goodsNum = intent.getStringExtra("GoodsNum");
            // A Mid extra is handled on its own, before and in addition to the chain below; it
            // sends the quantity update to the server with the GoodsNum extra.
            if (mid != null) {
                LogUtil.e("AAA", "广播Mid" + mid);
                LogUtil.e("AAA", "广播GoodsNum" + goodsNum);
                shuliang(mid, goodsNum);
            }
            // Only the first non-null extra among sx, qxsq, loging_shop and Shop_TC, in that
            // order, is acted on.
            if (sx != null) {
                // sx=yes comes from shuliang's success path among others, and reloads the whole
                // cart from the server.
                if (sx.equals("yes")) {//刷新购物车
                    cartList.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    if (cartList.size() == 0) {
                        getCartList();
                    }

                }

            } else if (qxsq != null) {
                if (qxsq.equals("yes")) {
                    cartList.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    if (cartList.size() == 0) {
                        getCartList();
                    }
                }
            } else if (loging_shop != null) {//购物车是否登陆
                if (loging_shop.equals("yes")) {
                    cartList.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    // This local variable hides the field of the same name but reads the same
                    // "isloading" preferences.
                    SharedPreferences sharedPreferences = getActivity().getSharedPreferences("isloading", Context.MODE_PRIVATE);
                    token = sharedPreferences.getString("token", "");

                    // Still logged out: the login panel is shown again and the button's listener
                    // is set up again, the same way as in onCreateView.
                    if (token.equals("")) {
                        relat_loging_no.setVisibility(View.VISIBLE);
                        atyCartList.setVisibility(View.GONE);
                        linner_jiesuan.setVisibility(View.GONE);
                        actionBarEdit.setVisibility(View.GONE);

                        btn_loging.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                                View dialog = View.inflate(getContext(), R.layout.loging_dialog, null);
                                builder.setView(dialog);//给弹出框设置一个布局文件
                                builder.setCancelable(true);
                                TextView btn_qx = dialog.findViewById(R.id.btn_qx);
                                TextView btn_sure = dialog.findViewById(R.id.btn_sure);

                                final AlertDialog dialog1 = builder.create();
                                dialog1.show();
                                btn_qx.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog1.dismiss();

                                    }
                                });
                                btn_sure.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(getContext(), Loging_Mian.class);
                                        startActivity(intent);

                                        dialog1.dismiss();
                                    }
                                });
                            }
                        });

                    } else {
                        // Logged in: the list, the bottom bar and the edit label are shown, and
                        // the cart is requested with the token just read.
                        relat_loging_no.setVisibility(View.GONE);
                        atyCartList.setVisibility(View.VISIBLE);
                        linner_jiesuan.setVisibility(View.VISIBLE);
                        actionBarEdit.setVisibility(View.VISIBLE);
                        cartList.clear();
                        if (cartList.size() == 0) {
                            getCartList();
                        }

                    }
                }
            } else if (Shop_TC != null) {
                // Shop_TC=yes only swaps in the login panel; the token and the list are left as
                // they were.
                if (Shop_TC.equals("yes")) {
                    relat_loging_no.setVisibility(View.VISIBLE);
                    atyCartList.setVisibility(View.GONE);
                    linner_jiesuan.setVisibility(View.GONE);
                    actionBarEdit.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Set up in registerReceiver during onCreateView, so it is non-null by the time onDestroyView
     * uses it.
     */
    private LocalBroadcastManager broadcastReceiver;

    private void registerReceiver() {
        broadcastReceiver = LocalBroadcastManager.getInstance(getContext());
        // All six actions lead to the same receiver; which branch runs depends only on the extras
        // carried.
        IntentFilter filter = new IntentFilter();
        filter.addAction("shop_sx");
        filter.addAction("Shoping");
        filter.addAction("Shoping_TCDL");
        filter.addAction("Loging_shop");
        filter.addAction("QXTK");
        filter.addAction("Chage_Num");
        broadcastReceiver.registerReceiver(mAdDownLoadReceiver, filter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering when the view goes away stops the receiver from touching views that are
        // gone, and keeps a recreated view from getting a second registration.
        broadcastReceiver.unregisterReceiver(mAdDownLoadReceiver);
    }

}

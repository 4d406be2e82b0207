/*
 * Loads one shop order by the order_id passed in the launching Intent and shows its goods,
 * address, amounts, timestamps and tracking number. It also offers the follow-up actions that fit
 * the order's status_code: paying by one of several channels, confirming receipt, deleting, or
 * requesting a refund. All() fetches the detail and stores order_sn and order_amount, and the
 * payment methods read those two fields later, so paying only works after a successful load.
 * Server calls go through OkHttpUtils callbacks, and each callback switches back to the UI thread
 * before it touches views. Local broadcasts let other screens ask this one to reload or to close.
 */
package com.example.jiuyi.ui.person.order;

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
import android.view.ViewGroup;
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
import com.example.jiuyi.adapter.Item_order_Adapter_Xq;
import com.example.jiuyi.bean.OrderXqBean;
import com.example.jiuyi.ui.Zhifu_Sccse;
import com.example.jiuyi.ui.Zhifu_Shibai;
import com.example.jiuyi.ui.shop.Activity_DianPu;
import com.example.jiuyi.ui.shop.WebNextText;
import com.example.jiuyi.uitls.CopyButtonLibrary;
import com.example.jiuyi.uitls.IOSToast;
import com.example.jiuyi.uitls.LoadingDialog;
import com.example.jiuyi.uitls.LogUtil;
import com.example.jiuyi.uitls.OkHttpUtils;
import com.example.jiuyi.uitls.PayResult;
import com.example.jiuyi.uitls.RecyclerViewSpacesItemDecoration;
import com.example.jiuyi.uitls.ToastUtils;
import com.google.gson.Gson;
import com.leaf.library.StatusBarUtil;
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
 * Activity that acts as its own click listener for the buttons wired in findID(). Several other
 * listeners are attached only after the order detail has been loaded.
 */
public class Order_xq extends AppCompatActivity implements View.OnClickListener {

    private RelativeLayout relat_back;
    private TextView tv_title;
    private TextView tv_mail;
    private TextView tv_all_price;
    private TextView details_address;
    private TextView details_address_phone;
    private TextView details_address_name;
    private TextView tv_yf;
    private TextView tv_ddbh;
    private TextView tv_cjsj;
    private TextView tv_fksj;
    private TextView tv_fhsj;
    private TextView tv_shsj;
    private TextView btn_qfk;
    private TextView btn_shanchu;
    private TextView btn_sqtk;
    private TextView btn_qrsh_sqtk;
    private TextView btn_qrsh_yfh;
    private RelativeLayout relat_jywc;
    private RelativeLayout relat_dpj;
    private RelativeLayout relat_yfh;
    private RelativeLayout relat_yfh_tkcg;
    private RelativeLayout relat_sqtk;
    private RelativeLayout relat_dfk;
    private Toolbar toolbar;
    private RecyclerView recy_dd;
    /**
     * Backing list shared with adapter_wdrw. All() only appends to it, so any reload must clear it
     * first or the goods would show twice.
     */
    private List<OrderXqBean.DataBean.GoodsBean> Data = new ArrayList<>();
    /**
     * Adapter for recy_dd. It is built in findID() around the same Data instance, so
     * notifyDataSetChanged() after Data.addAll() is enough to refresh the list.
     */
    Item_order_Adapter_Xq adapter_wdrw;
    /**
     * Set only in All()'s success branch. It stays null until the detail has loaded, and that null
     * would then be passed to the payment requests.
     */
    private String order_sn;
    /**
     * Amount string copied from the detail response. It is sent unchanged as order_amount by every
     * payment method.
     */
    private String order_amount;
    /**
     * Read once from the launching Intent. It is the only parameter of the detail, delete and
     * receipt requests.
     */
    private String order_id;
    private RelativeLayout relat_dp;
    private TextView tv_order;
    private TextView tv_fz;
    private TextView tv_wldh;
    private LinearLayout linner_wldh;
    private TextView tv_fz_wldh;
    String zf_jujue_reason;
    /**
     * Preferences file "isloading". It is read only in onCreate, to obtain the token.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Falls back to an empty string when no token is stored. It is sent by Yue_Pay, Xxzf and
     * Xyk_Pay.
     */
    private String token;
    private TextView tv_man;
    private LinearLayout linner_hy;

    /**
     * Despite its name, this holds the LocalBroadcastManager, not a receiver. onDestroy() uses it
     * to unregister mAdDownLoadReceiver, so it must be set before the activity can be destroyed.
     */
    private LocalBroadcastManager broadcastReceiver;
    /**
     * Views must be found and the adapter attached before All() runs, because All()'s callback
     * writes into them. The receiver is registered last, so reload requests arrive only once the
     * list exists.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_xq);
        sharedPreferences = getSharedPreferences("isloading", Context.MODE_PRIVATE);
        token = sharedPreferences.getString("token", "");
        // getExtras() is dereferenced directly, so the Intent must carry extras. A missing
        // "order_id" key leaves order_id null, and that null is what gets sent to the server.
        order_id=  getIntent().getExtras().getString("order_id");
        findID();
        All();
        registerReceiver();
    }

    /**
     * Binds every view field and wires the click listeners. It also sets up the goods list as a
     * single vertical column with 20 units of bottom spacing per item, taken from the
     * "bottom_decoration" entry.
     */
    private void findID() {
        linner_wldh =findViewById(R.id.linner_wldh);
        relat_dp =findViewById(R.id.relat_dp);
        tv_order =findViewById(R.id.tv_order);
        tv_fz_wldh =findViewById(R.id.tv_fz_wldh);
        tv_wldh =findViewById(R.id.tv_wldh);
        tv_mail =findViewById(R.id.tv_mail);
        toolbar = findViewById(R.id.toolbar);
        StatusBarUtil.setGradientColor(this, toolbar);
        tv_man =findViewById(R.id.tv_man);
        tv_title =findViewById(R.id.tv_title);
        tv_title.setText("订单详情");
        btn_qfk =findViewById(R.id.btn_qfk);
        relat_jywc =findViewById(R.id.relat_jywc);
        relat_dpj =findViewById(R.id.relat_dpj);
        relat_yfh =findViewById(R.id.relat_yfh);
        relat_sqtk =findViewById(R.id.relat_sqtk);
        relat_dfk =findViewById(R.id.relat_dfk);
        tv_shsj =findViewById(R.id.tv_shsj);
        tv_fz =findViewById(R.id.tv_fz);
        tv_fhsj =findViewById(R.id.tv_fhsj);
        tv_fksj =findViewById(R.id.tv_fksj);
        tv_cjsj =findViewById(R.id.tv_cjsj);
        tv_ddbh =findViewById(R.id.tv_ddbh);
        tv_all_price =findViewById(R.id.tv_all_price);
        tv_yf =findViewById(R.id.tv_yf);
        details_address =findViewById(R.id.details_address);
        details_address_phone =findViewById(R.id.details_address_phone);
        details_address_name =findViewById(R.id.details_address_name);
        recy_dd =findViewById(R.id.recy_dd);
        relat_back =findViewById(R.id.relat_back);
        btn_sqtk =findViewById(R.id.btn_sqtk);
        btn_qrsh_sqtk =findViewById(R.id.btn_qrsh_sqtk);
        btn_qrsh_yfh =findViewById(R.id.btn_qrsh_yfh);
        btn_shanchu =findViewById(R.id.btn_shanchu);
        btn_qfk.setOnClickListener(this);
        btn_shanchu.setOnClickListener(this);
        btn_qrsh_yfh.setOnClickListener(this);
        relat_back.setOnClickListener(this);
        // onClick has no case for relat_sqtk, so this registration does nothing until All()
        // replaces it with the refund dialog listener.
        relat_sqtk.setOnClickListener(this);

        btn_qrsh_sqtk.setOnClickListener(this);
        adapter_wdrw = new Item_order_Adapter_Xq(this, Data);
        //流式布局
        StaggeredGridLayoutManager layoutManager1 = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        // A StaggeredGridLayoutManager with one span behaves like a plain vertical list.
        recy_dd.setLayoutManager(layoutManager1);
        HashMap<String, Integer> decorInfoHashMap1 = new HashMap<>();
        // RecyclerViewSpacesItemDecoration reads its spacing from this map by key, so the key
        // string must match exactly.
        decorInfoHashMap1.put("bottom_decoration", 20);
        RecyclerView.ItemDecoration itemDecoration1 = new RecyclerViewSpacesItemDecoration(decorInfoHashMap1);
        recy_dd.addItemDecoration(itemDecoration1);
        recy_dd.setAdapter(adapter_wdrw);
        // Nested scrolling is turned off so that the list scrolls together with its enclosing
        // layout instead of on its own.
        recy_dd.setNestedScrollingEnabled(false);
    }

    /**
     * Dispatches on view id. Only the pay, confirm-receipt, delete and back views have cases here;
     * any other id falls through to default and does nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // Opens a bottom sheet of payment channels. Each channel uses the order_sn and
            // order_amount stored by All(), so choosing one before the detail has loaded sends
            // nulls.
            case R.id.btn_qfk: {
                View view1 = LayoutInflater.from(this).inflate(R.layout.pop_order, null);
                LinearLayout liner_xx_pay = view1.findViewById(R.id.liner_xx_pay);
                LinearLayout liner_zfb_pay = view1.findViewById(R.id.liner_zfb_pay);
                LinearLayout linner_wx_pay = view1.findViewById(R.id.linner_wx_pay);
                RelativeLayout relat_qx = view1.findViewById(R.id.relat_qx);
                final PopupWindow popupWindow = new PopupWindow(view1, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                //获取焦点
                popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
                //点击外部popueWindow消失
                popupWindow.setOutsideTouchable(true);
                View rootview = LayoutInflater.from(Order_xq.this).inflate(R.layout.order_xq, null);
                popupWindow.setAnimationStyle(R.style.AnimationFromButtom);
                popupWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
                // Dims the whole window to half opacity while the popup is up. The dismiss
                // listener below restores alpha 1, and it also runs when an outside touch closes
                // the popup.
                final WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 0.5f;
                getWindow().setAttributes(params);
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        params.alpha = 1f;
                        getWindow().setAttributes(params);
                    }
                });
                relat_qx.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                    }
                });
                // Each channel dismisses the popup first, which restores the window opacity, and
                // then starts its request. The liner_xx_pay row goes to Xyk_Pay.
                liner_xx_pay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                        Xyk_Pay(order_sn, order_amount);
                    }
                });
                linner_wx_pay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                        // The WeChat request and the SDK hand-off both happen asynchronously.
                        // Nothing in this handler waits for the result.
                        Wechar_Pay(order_sn, order_amount);
                    }
                });
                liner_zfb_pay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                        Zfb_Pay(order_sn, order_amount);
                    }
                });

                break;
            }
            // Confirm-receipt flow. It reuses the generic dialog_tcdl layout and only changes its
            // title, and the confirm button dismisses the dialog before calling Qrsh().
            case R.id.btn_qrsh_yfh: {
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.TransparentDialog);
                View inflate = View.inflate(this, R.layout.dialog_tcdl, null);
                builder.setView(inflate);
                builder.setCancelable(true);
                RelativeLayout relat_qx = inflate.findViewById(R.id.btn_qx);
                RelativeLayout btn_sure = inflate.findViewById(R.id.btn_sure);
                TextView tv_title = inflate.findViewById(R.id.tv_title);
                final AlertDialog alertDialog = builder.create();
                alertDialog.show();
                tv_title.setText("确定已收货");
                relat_qx.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
                btn_sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        Qrsh();
                    }
                });
                break;
            }

            // Delete flow, built the same way as the receipt dialog. Only the confirm button
            // reaches Delat(), and cancelling just dismisses.
            case R.id.btn_shanchu: {
                AlertDialog.Builder builder11 = new AlertDialog.Builder(this, R.style.TransparentDialog);
                View dialog = View.inflate(this, R.layout.dialog_tcdl, null);
                builder11.setView(dialog);
                builder11.setCancelable(true);
                RelativeLayout btn_qx = dialog.findViewById(R.id.btn_qx);
                RelativeLayout btn_qd = dialog.findViewById(R.id.btn_sure);
                TextView tv_title1 = dialog.findViewById(R.id.tv_title);
                final AlertDialog alertDialog1 = builder11.create();
                alertDialog1.show();
                tv_title1.setText("确定删除此订单");
                btn_qx.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog1.dismiss();
                    }
                });
                btn_qd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog1.dismiss();
                        Delat();
                    }
                });
                break;
            }
            // Closes the screen without notifying anyone, unlike delete and receipt, which
            // broadcast first.
            case R.id.relat_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the order detail by order_id and fills the whole screen from it. It also stores
     * order_sn and order_amount and attaches the listeners that need the loaded bean. A loading
     * dialog is shown for the duration and is dismissed on both success and network failure.
     */
    private void All() {
        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", order_id);
        // The callback runs off the UI thread, which is why every branch below posts its work
        // through runOnUiThread.
        OkHttpUtils.sendRequest("https://shop.example/index/Order/order_detail/", params, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IOSToast.showWarn(Order_xq.this, "网络加载失败");
                        loadingDialog.dismiss();
                    }
                });
            }

            @Override
            public void onResponse(final String response) {
                // Drops the reply when the activity is already finishing, so views of a closing
                // screen are not updated.
                if (Order_xq.this == null || Order_xq.this.isFinishing() == true) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        LogUtil.e("AAA", "订单详情====" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // JSONObject.getString coerces a numeric code to text, so both 1 and
                            // "1" count as success. A missing "code" key throws JSONException and
                            // lands in the catch.
                            if (jsonObject.getString("code").equals("1")) {
                                OrderXqBean bean = new Gson().fromJson(response, OrderXqBean.class);
                                // Appends rather than replaces. Calling All() twice without
                                // clearing Data would list every item twice.
                                Data.addAll(bean.getData().getGoods());
                                adapter_wdrw.notifyDataSetChanged();
                                tv_order.setText(bean.getData().getShop_name());
                                details_address_name.setText(bean.getData().getConsignee());
                                details_address_phone.setText(bean.getData().getPhone());
                                details_address.setText(bean.getData().getAddress());
                                tv_mail.setText("E-mail：" + bean.getData().getEmail());
                                tv_all_price.setText("N" + bean.getData().getOrder_amount());
                                // These two fields are the only link between the loaded order and
                                // the payment methods triggered later from the popup.
                                order_sn = bean.getData().getOrder_sn();
                                order_amount =  bean.getData().getOrder_amount();
                                tv_man.setText("(" + bean.getData().getShipping_fee_msg() + ")");
                                // Exact string match. "0.00" shows the free-shipping label, while
                                // "0" or "0.0" would fall to the else branch and show a fee of 0.
                                if (bean.getData().getShipping_fee().equals("0.00")) {
                                    tv_yf.setText("包邮");
                                } else {
                                    tv_yf.setText("邮费：" + bean.getData().getShipping_fee());
                                }
                                tv_ddbh.setText("订单编号：" + bean.getData().getOrder_sn());
                                tv_cjsj.setText("创建时间：" + bean.getData().getAdd_time());

                                tv_fksj.setText("付款时间：" + bean.getData().getPay_time());
                                tv_fhsj.setText("发货时间：" + bean.getData().getShipping_time());
                                tv_shsj.setText("收货时间：" + bean.getData().getConfirm_time());
                                tv_wldh.setText("物流单号：" + bean.getData().getNum());

                                // A timestamp hides its row only when it is null. An empty string
                                // still leaves the row visible with just its label.
                                if (bean.getData().getPay_time()==null){
                                    tv_fksj.setVisibility(View.GONE);
                                }else {
                                    tv_fksj.setVisibility(View.VISIBLE);
                                }  if (bean.getData().getShipping_time()==null){
                                    tv_fhsj.setVisibility(View.GONE);
                                }else {
                                    tv_fhsj.setVisibility(View.VISIBLE);
                                } if (bean.getData().getConfirm_time()==null){
                                    tv_shsj.setVisibility(View.GONE);
                                }else {
                                    tv_shsj.setVisibility(View.VISIBLE);
                                }
                                // An empty tracking number hides the whole row, including its copy
                                // button. A non-empty value shows it.
                                if (bean.getData().getNum().equals("")){
                                    linner_wldh.setVisibility(View.GONE);
                                }else {
                                    linner_wldh.setVisibility(View.VISIBLE);
                                }

                                // Each of the codes 0, 1 and 2 makes one action panel visible:
                                // relat_dfk, relat_sqtk or relat_yfh. Any other code hides all
                                // three.
                                if (bean.getData().getStatus_code() == 0) {
                                    relat_dfk.setVisibility(View.VISIBLE);
                                }
                                else if (bean.getData().getStatus_code() == 1){
                                    relat_sqtk.setVisibility(View.VISIBLE);
                                }
                                else if (bean.getData().getStatus_code() == 2){
                                    relat_yfh.setVisibility(View.VISIBLE);
                                } else {
                                    // Only this branch sets panels to GONE. The three branches
                                    // above set one panel visible and leave the others as they
                                    // were.
                                    relat_dfk.setVisibility(View.GONE);
                                    relat_sqtk.setVisibility(View.GONE);
                                    relat_yfh.setVisibility(View.GONE);
                                }
                                // Registered here instead of in findID() because it needs the
                                // shop_id from the loaded bean. The id is turned into a string
                                // before it goes into the Bundle.
                                relat_dp.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(Order_xq.this, Activity_DianPu.class);
                                        //用Bundle携带数据
                                        Bundle bundle = new Bundle();
                                        bundle.putString("shop_id", "" + bean.getData().getShop_id());
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                    }
                                });
                                tv_fz.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Copies the displayed order number text, including its
                                        // label prefix. tv_fz_wldh below does the same with the
                                        // tracking number text.
                                        new CopyButtonLibrary(getApplicationContext(), tv_ddbh).init();
                                    }
                                });
                                tv_fz_wldh.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        new CopyButtonLibrary(getApplicationContext(),  tv_wldh).init();
                                    }
                                });
                                // Replaces the no-op listener set in findID(). Confirming passes
                                // the whole data bean as a Serializable extra named "Data" to
                                // Activity_Sqtk.
                                relat_sqtk.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(Order_xq.this, R.style.TransparentDialog);
                                        View inflate = View.inflate(Order_xq.this, R.layout.dialog_tcdl, null);
                                        builder.setView(inflate);
                                        builder.setCancelable(true);
                                        RelativeLayout btn_qx = inflate.findViewById(R.id.btn_qx);
                                        RelativeLayout btn_sure = inflate.findViewById(R.id.btn_sure);
                                        TextView tv_title = inflate.findViewById(R.id.tv_title);
                                        final AlertDialog alertDialog = builder.create();
                                        alertDialog.show();
                                        tv_title.setText("确定退款?");
                                        btn_qx.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                alertDialog.dismiss();
                                            }
                                        });
                                        btn_sure.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent=new Intent(Order_xq.this,Activity_Sqtk.class);
                                                //用Bundle携带数据
                                                Bundle bundle=new Bundle();
                                                // putSerializable requires the bean type to
                                                // implement Serializable. The refund screen receives
                                                // every detail field and not just the id.
                                                bundle.putSerializable("Data", bean.getData());
                                                intent.putExtras(bundle);
                                                startActivity(intent);
                                                // The dialog is dismissed after startActivity, so it
                                                // closes while the new screen is opening.
                                                alertDialog.dismiss();
                                            }
                                        });
                                    }
                                });
                                // Same refund dialog and navigation as relat_sqtk, attached to the
                                // button inside another panel.
                                btn_qrsh_sqtk.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(Order_xq.this, R.style.TransparentDialog);
                                        View inflate = View.inflate(Order_xq.this, R.layout.dialog_tcdl, null);
                                        builder.setView(inflate);
                                        builder.setCancelable(true);
                                        RelativeLayout btn_qx = inflate.findViewById(R.id.btn_qx);
                                        RelativeLayout btn_sure = inflate.findViewById(R.id.btn_sure);
                                        TextView tv_title = inflate.findViewById(R.id.tv_title);
                                        final AlertDialog alertDialog = builder.create();
                                        alertDialog.show();
                                        tv_title.setText("确定退款?");
                                        btn_qx.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                alertDialog.dismiss();
                                            }
                                        });
                                        btn_sure.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent=new Intent(Order_xq.this,Activity_Sqtk.class);
                                                //用Bundle携带数据
                                                Bundle bundle=new Bundle();
                                                bundle.putSerializable("Data", bean.getData());
                                                intent.putExtras(bundle);
                                                startActivity(intent);
                                                alertDialog.dismiss();
                                            }
                                        });
                                    }
                                });
                            } else {
                                // A non-success code shows the server message and leaves the
                                // screen empty. The loading dialog was already dismissed above.
                                IOSToast.showWarn(Order_xq.this, jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            // A malformed reply is only logged, and the screen stays unfilled.
                            e.printStackTrace();
                        }

                    }
                });

            }
        });
    }


    /**
     * Asks the server to delete the order. No loading dialog is shown, so the screen stays
     * interactive while the request is in flight.
     */
    private void Delat() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", order_id);

        OkHttpUtils.sendRequest("https://shop.example/index/Order/order_delete/", params, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IOSToast.showWarn(Order_xq.this, "网络加载失败");
                    }
                });
            }

            @Override
            public void onResponse(final String response) {
                if (Order_xq.this == null || Order_xq.this.isFinishing() == true) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.e("AAA", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("code").equals("1")) {

                                ToastUtils.showToast(Order_xq.this, jsonObject.getString("msg"));
                                // Notifies other screens through a local broadcast with action
                                // "Order_Sx" and extra Sx=yes before closing. This activity does
                                // not register for that action itself.
                                Intent intent = new Intent("Order_Sx");
                                intent.putExtra("Sx", "yes");
                                //发送广播
                                LocalBroadcastManager.getInstance(Order_xq.this).sendBroadcast(intent);
                                finish();

                            } else {
                                IOSToast.showWarn(Order_xq.this, jsonObject.getString("msg"));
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
     * Confirms receipt of the order. On success it sends the same "Order_Sx" broadcast as Delat()
     * and then closes.
     */
    private void Qrsh() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", order_id);

        OkHttpUtils.sendRequest("https://shop.example/index/Order/order_shou_huo",params, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IOSToast.showWarn(Order_xq.this, "网络加载失败");
                    }
                });
            }

            @Override
            public void onResponse(final String response) {
                if (Order_xq.this == null || Order_xq.this.isFinishing() == true) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.e("AAA",response);
                        try {
                            JSONObject jsonObject=new JSONObject(response);
                            // The server message is shown before the code is checked, so it
                            // appears for both success and failure.
                            ToastUtils.showToast(Order_xq.this,jsonObject.getString("msg"));
                            if (jsonObject.getString("code").equals("1")){
                                Intent intent = new Intent("Order_Sx");
                                intent.putExtra("Sx", "yes");
                                //发送广播
                                LocalBroadcastManager.getInstance(Order_xq.this).sendBroadcast(intent);
                                finish();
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
     * Requests WeChat payment parameters for order_sn and all_price and then hands them to
     * toWXPay. The loading dialog covers only the server call, not the WeChat app.
     */
    private void Wechar_Pay(String order_sn, String all_price) {
        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        HashMap<String, Object> params = new HashMap<>();
        params.put("order_amount", all_price);
        params.put("order_sn", order_sn);

        OkHttpUtils.sendRequest("https://shop.example/index/Wechat/WechatPayment",params, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IOSToast.showWarn(Order_xq.this, "网络加载失败");
                        loadingDialog.dismiss();
                    }
                });
            }

            @Override
            public void onResponse(final String response) {
                if (Order_xq.this == null || Order_xq.this.isFinishing() == true) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        LogUtil.e("AAA",response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = jsonObject.getString("code");
                            String msg = jsonObject.getString("msg");
                            String data = jsonObject.getString("data");
                            // "data" is parsed before the code is checked. A failure reply whose
                            // data is not a JSON object therefore ends in the catch and shows no
                            // warning.
                            JSONObject jary = new JSONObject(data);
                            if (code.equals("1")) {
                                String appId = jary.getString("appid");
                                String partnerId = jary.getString("partnerid");
                                String prepayId = jary.getString("prepayid");
                                String nonceStr = jary.getString("noncestr");
                                String timeStamp = jary.getString("timestamp");
                                String sign = jary.getString("sign");
                                String money = jary.getString("money");
                                // All six values come straight from the server reply. This app
                                // does not compute or check the signature.
                                toWXPay(appId,partnerId, prepayId, nonceStr, timeStamp, sign);
                            } else {
                                IOSToast.showWarn(Order_xq.this, msg);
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
     * Kept as a field so the payment Runnable can reach the instance created in toWXPay.
     */
    private IWXAPI iwxapi; //微信支付

    /**
     * Builds a PayReq from server-supplied values and sends it through the WeChat SDK on a new
     * thread. Nothing is returned here, so the payment outcome is not handled in this method.
     */
    private void toWXPay(final String appid,final String partnerId, final String prepayId, final String nonceStr, final String timeStamp, final String sign) {
        // A new API instance is created and registered with the given appid on every payment
        // attempt.
        iwxapi = WXAPIFactory.createWXAPI(this, null);
        iwxapi.registerApp(appid);
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayReq request = new PayReq();
                request.appId = appid;
                request.partnerId = partnerId;
                request.prepayId = prepayId;
                // Fixed value that the WeChat SDK expects in packageValue for app payments.
                request.packageValue = "Sign=WXPay";
                request.nonceStr = nonceStr;
                request.timeStamp = timeStamp;
                request.sign = sign;
                iwxapi.sendReq(request);//发送请求
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Requests Alipay order data for order_sn and all_price. On success it passes the server-built
     * order string to Zhifubao, which runs the Alipay SDK.
     */
    private void Zfb_Pay(String order_sn, String all_price) {
        LoadingDialog loadingDialog = new LoadingDialog(Order_xq.this);
        loadingDialog.show();
        HashMap<String, Object> params = new HashMap<>();
        params.put("order_amount", all_price);
        params.put("order_sn", order_sn);
        OkHttpUtils.sendRequest("https://shop.example/index/Alipay/AliapyPayment", params, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IOSToast.showWarn(Order_xq.this, "网络加载失败");
                        loadingDialog.dismiss();
                    }
                });
            }

            @Override
            public void onResponse(final String response) {
                if (Order_xq.this == null || Order_xq.this.isFinishing() == true) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        // the response carries the signing key, so it is not logged
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = jsonObject.getString("code");
                            String msg = jsonObject.getString("msg");
                            String data = jsonObject.getString("data");
                            // As in Wechar_Pay, "data" must parse as a JSON object even on
                            // failure, otherwise the warning message is skipped.
                            JSONObject jary = new JSONObject(data);
                            if (code.equals("1")) {
                                String pid = jary.getString("pid");
                                String alipay_account = jary.getString("alipay_account");
                                String rsa = jary.getString("alipay_rsaPrivateKey");
                                // This local shadows the callback's response parameter. It holds
                                // only the "response" field inside data, which is the order string
                                // passed to the SDK.
                                final String response = jary.getString("response");
                                // pid, rsa and alipay_account are passed only so Zhifubao can
                                // check that they are non-empty. The SDK call itself uses just the
                                // order string.
                                Zhifubao(response, pid, rsa, alipay_account);
                            } else {
                                IOSToast.showWarn(Order_xq.this, msg);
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
     * The message 'what' code that marks an Alipay result posted to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * The Handler is created with no explicit Looper while the activity is being constructed on
     * the main thread. handleMessage therefore runs on the main thread, where starting activities
     * is allowed.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult splits the raw string returned by PayTask.pay. resultStatus drives
                    // the three outcomes below.
                    PayResult payResult = new PayResult((String) msg.obj);
                    /**
                     对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    LogUtil.e("AAA", "resultStatus:============== " + resultStatus);
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Intent intent = new Intent(Order_xq.this, Zhifu_Sccse.class);
                        //用Bundle携带数据
                        Bundle bundle = new Bundle();
                        // The success screen receives order_id and type "shangcheng". This
                        // activity finishes so the paid order is not left open behind it.
                        bundle.putString("order_id", order_id);
                        bundle.putString("type", "shangcheng");
                        intent.putExtras(bundle);
                        startActivity(intent);
                        finish();
                    } else {
                        // 判断resultStatus 为非9000则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            // The pending-status case only shows a toast. The screen stays open,
                            // and no success or failure screen is launched.
                            Toast.makeText(Order_xq.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Intent intent = new Intent(Order_xq.this, Zhifu_Shibai.class);
                            // Every other status, including a user cancel, opens the failure
                            // screen. Unlike the success branch, this one leaves this activity
                            // open underneath.
                            startActivity(intent);
                        }
                    }
                    break;
                }

                default:
                    break;
            }
        }
    };

    /**
     * Runs the Alipay SDK with the server-built order string on a worker thread and posts the raw
     * result to mHandler. It stops early with a warning dialog when any of the three configuration
     * values is empty.
     */
    private void Zhifubao(final String response, final String pid, final String rsa, final String alipay_account) {
        // 订单信息
        String info = response;
        final String orderInfo = info;   // 订单信息

        // TextUtils.isEmpty treats both null and "" as empty. If, for example, pid comes back as
        // "", the dialog appears and no payment starts.
        if (TextUtils.isEmpty(pid) || TextUtils.isEmpty(rsa) || TextUtils.isEmpty(alipay_account)) {
            new AlertDialog.Builder(Order_xq.this).setTitle("警告").setMessage("需要配置PARTNER | RSA_PRIVATE| SELLER")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    }).show();
            return;
        }

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // PayTask is constructed with the activity because the SDK needs it to show its
                // own payment UI.
                PayTask alipay = new PayTask(Order_xq.this);
                // pay() blocks until the user finishes or leaves Alipay. The true argument lets
                // the SDK show its own loading indicator.
                String result = alipay.pay(orderInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // A new Message with SDK_PAY_FLAG carries the result string back to the main
                // thread, where handleMessage picks it up.
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Balance payment. It sends the amount, order_sn and the stored token, then opens either the
     * success screen (and finishes) or the failure screen, depending on the code.
     */
    private void Yue_Pay(String order_sn, String all_price) {
        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        HashMap<String, Object> params = new HashMap<>();
        params.put("order_amount", all_price);
        params.put("order_sn", order_sn);
        // The token is empty when the preferences held none. Whatever it contains is sent as-is.
        params.put("token", token);
        OkHttpUtils.sendRequest("https://shop.example/index/Yue/YuePayment", params, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IOSToast.showWarn(Order_xq.this, "网络加载失败");
                        loadingDialog.dismiss();
                    }
                });
            }

            @Override
            public void onResponse(final String response) {
                if (Order_xq.this == null || Order_xq.this.isFinishing() == true) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        LogUtil.e("AAA", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = jsonObject.getString("code");
                            String msg = jsonObject.getString("msg");
                            String data = jsonObject.getString("data");
                            // "data" must parse as a JSON object before the code is checked,
                            // otherwise neither the success screen nor the failure screen opens.
                            JSONObject jary = new JSONObject(data);
                            if (code.equals("1")) {
                                //余额支付成功
                                Intent intent = new Intent(Order_xq.this, Zhifu_Sccse.class);
                                //用Bundle携带数据
                                Bundle bundle = new Bundle();
                                bundle.putString("order_id", order_id);
                                bundle.putString("type", "shangcheng");
                                intent.putExtras(bundle);
                                startActivity(intent);
                                finish();
                            } else {
                                Intent intent = new Intent(Order_xq.this, Zhifu_Shibai.class);
                                startActivity(intent);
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
     * Posts the token and the given order_id to the upload_pz endpoint. The parameter shadows the
     * order_id field, so callers decide which order is reported.
     */
    private void Xxzf(final String order_id) {
        HashMap<String, Object> params=new HashMap<>();
        params.put("token",token);
        // Bundled for the success screen as well, so that screen receives the same id the server
        // was told about.
        params.put("order_id",order_id);
        OkHttpUtils.sendRequest("https://shop.example/index/Yue/upload_pz",params, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IOSToast.showWarn(Order_xq.this,"网络加载失败");
                    }
                });
            }

            @Override
            public void onResponse(final String response) {
                if (Order_xq.this==null||Order_xq.this.isFinishing()==true){
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.e("AAA",response);
                        try {
                            JSONObject jsonObject=new JSONObject(response);
                            // The server message is shown first for both outcomes. The code then
                            // decides between the success and failure screens.
                            ToastUtils.showToast(Order_xq.this,jsonObject.getString("msg"));
                            if (jsonObject.getString("code").equals("1")) {
                                Intent intent=new Intent(Order_xq.this,Zhifu_Sccse.class);
                                //用Bundle携带数据
                                Bundle bundle=new Bundle();
                                bundle.putString("order_id",order_id);
                                bundle.putString("type","shangcheng");
                                intent.putExtras(bundle);
                                startActivity(intent);
                                finish();
                                // Runs after finish(), so the reload starts while the activity is
                                // already closing. The size check is always true right after
                                // clear().
                                Data.clear();
                                if (Data.size() == 0) {
                                    All();
                                }
                            } else {
                                Intent intent=new Intent(Order_xq.this,Zhifu_Shibai.class);
                                startActivity(intent);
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
     * Card-style payment. On success the raw "data" string and the order_sn are handed to
     * WebNextText, and this activity stays open underneath.
     */
    private void Xyk_Pay(String order_sn, String all_price) {
        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        HashMap<String, Object> params = new HashMap<>();
        params.put("order_amount", all_price);
        params.put("order_sn", order_sn);
        // Like Yue_Pay, this request carries the stored token in addition to the amount and
        // order_sn.
        params.put("token", token);
        OkHttpUtils.sendRequest("https://shop.example/index/Pxpay/index", params, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IOSToast.showWarn(Order_xq.this, "网络加载失败");
                        loadingDialog.dismiss();
                    }
                });
            }

            @Override
            public void onResponse(final String response) {
                if (Order_xq.this == null || Order_xq.this.isFinishing() == true) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        LogUtil.e("AAA", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = jsonObject.getString("code");
                            String msg = jsonObject.getString("msg");
                            String data = jsonObject.getString("data");
                            // Unlike the other payment replies, "data" is not parsed here, so any
                            // string form of it is accepted and forwarded.
                            if (code.equals("1")) {

                                Intent intent=new Intent(Order_xq.this,WebNextText.class);
                                //用Bundle携带数据
                                Bundle bundle=new Bundle();
                                // Passed through as text for WebNextText to interpret. This method
                                // does not inspect it.
                                bundle.putString("data",data);
                                bundle.putString("order_sn",order_sn);
                                intent.putExtras(bundle);
                                startActivity(intent);

                            } else {
                                IOSToast.showWarn(Order_xq.this, msg);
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
     * Registers mAdDownLoadReceiver with the app-local broadcast manager and keeps the manager in
     * broadcastReceiver for onDestroy().
     */
    private void registerReceiver() {
        broadcastReceiver = LocalBroadcastManager.getInstance(this);
        IntentFilter itFilter = new IntentFilter();
        // Two actions are accepted. The receiver does not check which one arrived and reacts only
        // to its extras.
        itFilter.addAction("Order_SQTK");
        itFilter.addAction("XXKZF");
        broadcastReceiver.registerReceiver(mAdDownLoadReceiver, itFilter);
    }
    /**
     * 处理 接收 发出的广播
     */
    private BroadcastReceiver mAdDownLoadReceiver = new BroadcastReceiver() {
        // Reload and close are driven by extras, so either accepted action can trigger either one.
        // If both extras are "yes", the reload is started and the screen is then finished.
        @Override
        public void onReceive(Context context, Intent intent) {
            String zfcg = intent.getStringExtra("ZFCG");
            String sq = intent.getStringExtra("SQ");
            // Data is cleared before All() because All() appends. Without the clear, the reloaded
            // goods would follow the old ones.
            if (sq != null && sq.equals("yes")) {
                Data.clear();
                if (Data.size() == 0) {
                    All();
                }
            }
            // Closes the detail screen when another screen reports a completed payment through
            // this extra.
            if (zfcg != null && zfcg.equals("yes")) {
                finish();
            }
        }

    };

    /**
     * Unregisters in onDestroy to match registration in onCreate, so the receiver is not left
     * registered with the local broadcast manager after the activity is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // broadcastReceiver is assigned in onCreate's last step. If onCreate threw before
        // registerReceiver() ran, this call would hit a null field.
        broadcastReceiver.unregisterReceiver(mAdDownLoadReceiver);
    }
}

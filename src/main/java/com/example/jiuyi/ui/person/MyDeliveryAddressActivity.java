/*
 * Lists the user's delivery addresses from the shop server and lets the user select one. onCreate
 * reads the saved token and the type extra, binds views, hooks the adapter's check listener to Mr,
 * registers a local receiver and then loads the list. Mr posts the chosen id to the server. On
 * success, Mr reloads the list, broadcasts add_address and closes the screen when type is "1". The
 * receiver reloads the list whenever an add_address broadcast carries add=yes, which includes the
 * one Mr sends, so a successful selection reloads the list along both paths.
 */
package com.example.jiuyi.ui.person;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.example.jiuyi.R;
import com.example.jiuyi.adapter.DeliveryAddressAdapter;
import com.example.jiuyi.bean.AddressBean;
import com.example.jiuyi.bean.DeliveryAddressInfoBean;
import com.example.jiuyi.uitls.LoadingDialog;
import com.example.jiuyi.uitls.LogUtil;
import com.example.jiuyi.uitls.VolleyUtils;
import com.google.gson.Gson;
import com.leaf.library.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyDeliveryAddressActivity extends AppCompatActivity {
    RelativeLayout relat_back;
    TextView tv_title_right_btn;
    ListView lvDeliveryAddress;
    private Toolbar toolbar;
    DeliveryAddressAdapter addressAdapter;
    /**
     * Rebuilt from scratch by parseData on each load and handed to the adapter.
     */
    List<DeliveryAddressInfoBean> data = new ArrayList<>();
    private SharedPreferences sharedPreferences;
    /**
     * token comes from the isloading preferences; type comes from the launching intent and decides
     * whether a successful selection closes this screen.
     */
    private String token, type;
    private LocalBroadcastManager broadcastReceiver;
    private RelativeLayout relat_wsj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_delivery_address);
        sharedPreferences = getSharedPreferences("isloading", MODE_PRIVATE);
        token = sharedPreferences.getString("token", "");
        // getExtras is dereferenced directly, so the activity must be started with an extras
        // bundle, and type must be present for the equals check in Mr.
        type = getIntent().getExtras().getString("type");
        findId();
        addressAdapter = new DeliveryAddressAdapter(this);
        // Of the values the adapter reports, only the id is used; it is sent to the server as the
        // selected address.
        addressAdapter.setOncheckChanged(new DeliveryAddressAdapter.OnMyCheckChangedListener() {
            @Override
            public void setSelectID(String id, String name, String zt, String phone) {
                Mr(id);
            }
        });
        registerReceiver();
        initListView();
        btn();
    }

    private void findId() {
        toolbar = findViewById(R.id.toolbar);
        StatusBarUtil.setGradientColor(this, toolbar);
        relat_wsj = (RelativeLayout) findViewById(R.id.relat_wsj);
        relat_back = (RelativeLayout) findViewById(R.id.relat_back);
        lvDeliveryAddress = (ListView) this.findViewById(R.id.lv_delivery_address);
        tv_title_right_btn = (TextView) findViewById(R.id.tv_title_right_btn);
    }

    private void btn() {
        //返回按钮点击事件
        relat_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyDeliveryAddressActivity.this.finish();
            }
        });
        //新增按钮点击事件
        tv_title_right_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the address editor in add mode with an empty id; onResume does not reload,
                // so a new address appears only when an add_address broadcast reaches the
                // receiver.
                Intent mIntent = new Intent(MyDeliveryAddressActivity.this, AddressManageActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("type", "add");  // 压入数据
                mBundle.putString("id", "");
                mIntent.putExtras(mBundle);
                MyDeliveryAddressActivity.this.startActivity(mIntent);
            }
        });
    }

    /**
     * Fetches all addresses in one request with no paging; a failure is ignored, leaving the
     * current list and its visibility as they were.
     */
    private void initListView() {
        JSONObject json = new JSONObject();
        try {
            json.put("token", token);
            VolleyUtils.sendRequest("https://shop.example/index/User/address_list/", json, new VolleyUtils.DoJsonObjectResult() {
                @Override
                public void onFailed(String res) {
                }

                @Override
                public boolean onSuccess(final JSONObject json) {
                    try {
                        JSONObject object = new JSONObject(json.toString());
                        LogUtil.e("AAA", "地址" + json.toString());
                        // getString turns the data value into text, so an empty JSON array reads
                        // as "[]" and switches to the empty-state layout; any other value shows
                        // the list.
                        if (object.getString("data").equals("[]")) {
                            relat_wsj.setVisibility(View.VISIBLE);
                            lvDeliveryAddress.setVisibility(View.GONE);
                        } else {
                            relat_wsj.setVisibility(View.GONE);
                            lvDeliveryAddress.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The body is parsed again into AddressBean whatever the visibility step above
                    // decided; the list is rebuilt only when code is "1".
                    AddressBean bean = new Gson().fromJson(json.toString(), AddressBean.class);
                    if (bean.getCode().equals("1")) {
                        parseData(bean.getData());
                    }
                    return true;
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a loading dialog that both the failure path and the success path dismiss on the UI
     * thread.
     */
    private void Mr(String id) {
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        JSONObject json = new JSONObject();
        try {
            json.put("token", token);
            json.put("id", id);
            VolleyUtils.sendRequest("https://shop.example/index/User/check_address", json, new VolleyUtils.DoJsonObjectResult() {
                @Override
                public void onFailed(String res) {
                    MyDeliveryAddressActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    });
                }

                @Override
                public boolean onSuccess(final JSONObject result) {
                    Log.e("AAA", "resultresultresultresultresultresult: " + result);
                    MyDeliveryAddressActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            try {
                                JSONObject object = new JSONObject(result.toString());
                                String code = object.getString("code");
                                if (code.equals("1")) {
                                    // Reloads the list so the adapter reflects the new check
                                    // state; the broadcast below then tells every add_address
                                    // listener, this activity included, to refresh as well.
                                    initListView();
                                    Intent intent = new Intent("add_address");
                                    intent.putExtra("add", "yes");
                                    LocalBroadcastManager.getInstance(MyDeliveryAddressActivity.this)
                                            .sendBroadcast(intent);
                                    // When type is "1" the activity closes right after a
                                    // successful selection; with any other type it stays open and
                                    // shows the reloaded list.
                                    if (type.equals("1")) {
                                        MyDeliveryAddressActivity.this.finish();
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    return true;
                }

            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Converts the server entries into DeliveryAddressInfoBean rows, mapping an is_check of 1 to
     * true and any other value to false. Example: entries with is_check 0 and 1 give rows marked
     * false and true. The adapter is set again on each call, which rebinds the ListView to the
     * refreshed data.
     */
    private void parseData(List<AddressBean.DataBean> dataBeans) {
        data.clear();
        DeliveryAddressInfoBean deliveryAddressInfoBean;
        for (AddressBean.DataBean ab : dataBeans) {
            deliveryAddressInfoBean = new DeliveryAddressInfoBean(ab.getId(), ab.getConsignee(), ab.getPhone(), ab.getProvince(), ab.getCity(),
                    ab.getAddress(), ab.getIs_check() == 1, ab.getEmail());
            data.add(deliveryAddressInfoBean);
        }
        addressAdapter.setObjects(data);
        lvDeliveryAddress.setAdapter(addressAdapter);
    }

    //本地广播 刷新
    private BroadcastReceiver mAdDownLoadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only an add extra equal to "yes" reloads; this is the same extra name and value that
            // Mr puts in its broadcast.
            String sx = intent.getStringExtra("add");
            if (sx != null) {
                if (sx.equals("yes")) {
                    initListView();
                }
            }
        }
    };

    private void registerReceiver() {
        // Listens for add_address on the app-local broadcast manager; onDestroy unregisters it to
        // stop reloads after the activity is gone.
        broadcastReceiver = LocalBroadcastManager.getInstance(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("add_address");
        broadcastReceiver.registerReceiver(mAdDownLoadReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        broadcastReceiver.unregisterReceiver(mAdDownLoadReceiver);
    }
}

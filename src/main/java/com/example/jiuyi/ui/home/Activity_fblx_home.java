/*
 * Loads a list of categories from the server and lets the user pick one of them. The launch extras
 * "Type" and "id" decide what the finish button does. With Type "Up", a confirm dialog leads to
 * Tjxx, which submits the chosen category for post id and then broadcasts "Luntan_Xq". Any other
 * Type broadcasts the chosen id and name as "Fblx_Wc" and closes the screen. The adapter's
 * selection callback writes Xz_id and name_rj, which both finish paths read.
 */
package com.example.jiuyi.ui.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.jiuyi.R;
import com.example.jiuyi.adapter.Fbxx_Rj_home_Adapter;
import com.example.jiuyi.bean.LunTanBean;
import com.example.jiuyi.uitls.BaseActivity;
import com.example.jiuyi.uitls.IOSToast;
import com.example.jiuyi.uitls.LogUtil;
import com.example.jiuyi.uitls.MyLayoutManager;
import com.example.jiuyi.uitls.OkHttpUtils;
import com.example.jiuyi.uitls.RecyclerViewSpacesItemDecoration;
import com.example.jiuyi.uitls.ToastUtils;
import com.google.gson.Gson;
import com.leaf.library.StatusBarUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_fblx_home extends BaseActivity {
    private LayoutInflater layoutInflater;
    private SharedPreferences sharedPreferences;
    private RelativeLayout relat_back;
    private TextView tv_wc;
    private RecyclerView recy_erji;
    private Fbxx_Rj_home_Adapter fbxx_rj_adapter;
    private Toolbar toolbar;
    /**
     * The adapter gets this same list instance, so rows added or flags changed here appear only
     * after notifyDataSetChanged; All is the only code that adds rows.
     */
    private List<LunTanBean.DataBean> Data = new ArrayList<>();
    private String Type;
    /**
     * Stays "" until the user taps an item, so finishing without a choice sends an empty category
     * id on either path.
     */
    private String Xz_id = "";//选中catid
    /**
     * Post id taken from the launch extras; only Tjxx sends it.
     */
    private int id;
    private String name_rj = "";
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fblx);
        // The token comes from the "isloading" preferences file and falls back to "" when none has
        // been saved.
        sharedPreferences = getSharedPreferences("isloading", Context.MODE_PRIVATE);
        token = sharedPreferences.getString("token", "");
        Intent intent = getIntent();
        // The launcher must pass extras that include "Type": Bundle.getString gives null for a
        // missing key, and Type is later dereferenced with equals. A missing "id" reads as 0.
        Bundle bundle = intent.getExtras();
        Type = bundle.getString("Type");
        id = bundle.getInt("id");
        // The order matters: findID creates the views and the adapter that btn's listeners and
        // All's callback use.
        findID();
        btn();
        All();

    }

    private void findID() {
        tv_wc = findViewById(R.id.tv_wc);
        toolbar = findViewById(R.id.toolbar);
        StatusBarUtil.setGradientColor(this, toolbar);
        relat_back = findViewById(R.id.relat_back);
        recy_erji = findViewById(R.id.recy_erji);
        // The adapter is given Data itself, not a copy, so the selection flags set below are what
        // it draws.
        fbxx_rj_adapter = new Fbxx_Rj_home_Adapter(Activity_fblx_home.this, Data);
        MyLayoutManager gridLayoutManager = new MyLayoutManager();
        HashMap<String, Integer> space = new HashMap<>();
        space.put("right_decoration", 20);
        space.put("left_decoration", 20);
        space.put("bottom_decoration", 42);
        recy_erji.addItemDecoration(new RecyclerViewSpacesItemDecoration(space));
        recy_erji.setLayoutManager(gridLayoutManager);
        recy_erji.setAdapter(fbxx_rj_adapter);
        recy_erji.setNestedScrollingEnabled(false);

        // Marks only the tapped position as selected and clears the flag on every other row. For
        // example, with three rows and position 1 tapped, the flags become false, true, false.
        fbxx_rj_adapter.setCallBackListener(new Fbxx_Rj_home_Adapter.CallBackListener() {
            @Override
            public void OnitemListener(int position, int cat_id, String name_rj) {
                for (int i = 0; i < Data.size(); i++) {
                    if (i == position) {
                        Data.get(i).setSelect(true);
                    } else {
                        Data.get(i).setSelect(false);
                    }
                    // The int category id becomes a string here, e.g. 12 becomes "12", because
                    // both the broadcast extra and the Tjxx request send it as a string.
                    Xz_id = cat_id + "";
                    Activity_fblx_home.this.name_rj = name_rj;
                    fbxx_rj_adapter.notifyDataSetChanged();
                }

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
        tv_wc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "Up" selects the edit flow, which changes an existing post's category on the
                // server; any other value only hands the choice back locally.
                if (Type.equals("Up")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Activity_fblx_home.this, R.style.TransparentDialog);
                    View view = View.inflate(Activity_fblx_home.this, R.layout.dialog_tcdl, null);
                    builder.setView(view);
                    builder.setCancelable(true);
                    RelativeLayout btn_qx = view.findViewById(R.id.btn_qx);
                    RelativeLayout btn_sure = view.findViewById(R.id.btn_sure);
                    TextView tv_title = view.findViewById(R.id.tv_title);
                    tv_title.setText("确定修改动态？");
                    final AlertDialog dialogssss = builder.create();
                    dialogssss.show();
                    btn_qx.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogssss.dismiss();
                        }
                    });
                    btn_sure.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tjxx only starts the request, so the dialog closes at once and the
                            // result is handled later in Tjxx's callback.
                            Tjxx();
                            dialogssss.dismiss();
                        }
                    });
                } else {
                    // No network call on this path: a receiver registered for "Fblx_Wc" reads
                    // "Wc_id" and "Rj", and this screen closes right after sending.
                    Intent intent = new Intent("Fblx_Wc");
                    intent.putExtra("Wc_id", Xz_id);
                    intent.putExtra("Rj", name_rj);
                    LocalBroadcastManager.getInstance(Activity_fblx_home.this).sendBroadcast(intent);
                    finish();
                }
            }
        });
    }

    /**
     * Requests the category list with type 1. When the response code is "1", it parses the body
     * into LunTanBean, appends its items to Data and clears every select flag so no row starts
     * highlighted.
     */
    private void All() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", 1);
        OkHttpUtils.sendRequest("https://api.example/index/Wenan/wenan_cat", map, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                // The toast is posted to the UI thread because view work is not done from the
                // request callback directly.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IOSToast.showWarn(Activity_fblx_home.this, "网络加载失败");
                    }
                });

            }


            @Override
            public void onResponse(final String response) {
                LogUtil.e("AAA", "轮播二级======" + response);
                // Skips the UI update when the screen is already closing, so no rows are added to
                // a finishing activity.
                if (Activity_fblx_home.this == null || Activity_fblx_home.this.isFinishing()) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // JSONObject.getString turns a numeric code into its text, so both 1
                            // and "1" from the server match this check.
                            if (jsonObject.getString("code").equals("1")) {
                                LunTanBean lunTanBean = new Gson().fromJson(response, LunTanBean.class);
                                // Rows are appended, not replaced; All runs once from onCreate, so
                                // the list starts empty.
                                Data.addAll(lunTanBean.getData());
                                fbxx_rj_adapter.notifyDataSetChanged();
                                if (!lunTanBean.getData().equals("[]")) {
                                    for (int i = 0; i < Data.size(); i++) {
                                        Data.get(i).setSelect(false);
                                    }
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
     * Sends the token, the chosen category (Xz_id) and the post id from the extras to change that
     * post's category.
     */
    private void Tjxx() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", token);
        map.put("cat_id", Xz_id);//修改的分类id
        map.put("id", id);//修改的论坛id
        OkHttpUtils.sendRequest("https://api.example/index/Index/add_luntan", map, new OkHttpUtils.MyCallBack() {

            @Override
            public void onFailure(IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IOSToast.showWarn(Activity_fblx_home.this, "网络加载失败");
                    }
                });

            }


            @Override
            public void onResponse(final String response) {
                LogUtil.e("AAA", "论坛=====" + response);
                if (Activity_fblx_home.this == null || Activity_fblx_home.this.isFinishing()) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // On success, broadcasts "Luntan_Xq" with luntan "yes" so a listening
                            // screen can react, closes this screen, and shows the server's msg.
                            if (jsonObject.getString("code").equals("1")) {
                                Intent intent = new Intent("Luntan_Xq");
                                intent.putExtra("luntan", "yes");
                                LocalBroadcastManager.getInstance(Activity_fblx_home.this).sendBroadcast(intent);
                                finish();
                                ToastUtils.showToast(Activity_fblx_home.this, jsonObject.getString("msg"));
                            } else {
                                // Any other code shows the server's msg as a failure and keeps the
                                // screen open so the user can pick again.
                                IOSToast.showFail(Activity_fblx_home.this, jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            // A body that is not valid JSON is only printed; the user sees
                            // nothing.
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }
}

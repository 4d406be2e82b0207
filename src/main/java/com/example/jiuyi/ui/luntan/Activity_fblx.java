/*
 * Lets the user pick a forum category in two levels: top-level categories load first, and choosing
 * one loads its sub-categories. The user then picks one sub-category. onCreate reads the token
 * plus the Type and id extras, findID sets up both lists and their tap handlers, btn wires back
 * and done, and All loads the top level and preloads the children of the first entry. The
 * selection is held in Xz_id, name_yj and name_rj; choosing another top-level entry resets the
 * sub-category selection and reloads Data_Tow. On done, Type "Up" asks for confirmation and
 * submits the chosen category for post id, while any other Type returns the choice through the
 * local broadcast "Fblx_Wc".
 */
package com.example.jiuyi.ui.luntan;

import android.app.AlertDialog;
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
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.example.jiuyi.R;
import com.example.jiuyi.adapter.Fbxx_Rj_Adapter;
import com.example.jiuyi.adapter.Fbxx_Yj_Adapter;
import com.example.jiuyi.bean.LunTanBean;
import com.example.jiuyi.bean.LunTan_EjBean;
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

public class Activity_fblx extends BaseActivity {
    private RelativeLayout relat_back;
    private RecyclerView recy_yiji;
    private Fbxx_Yj_Adapter fbxx_yj_adapter;
    /**
     * Top-level categories, filled once by All.
     */
    private List<LunTanBean.DataBean> Data = new ArrayList<>();
    /**
     * Sub-categories of the currently chosen top-level entry; cleared before each user-triggered
     * All_Tow and appended to in its response.
     */
    private List<LunTan_EjBean.DataBean> Data_Tow = new ArrayList<>();

    private RecyclerView recy_erji;
    private Fbxx_Rj_Adapter fbxx_rj_adapter;
    private TextView tv_wc;
    /**
     * Id of the picked sub-category as text; it stays empty until a sub-category is tapped and is
     * sent both as "cat_id" and as "Wc_id".
     */
    private String Xz_id = "";
    private String name_rj = "";
    private String name_yj = "";
    private LayoutInflater layoutInflater;
    /**
     * "Up" selects the confirm-and-submit path on done; any other value returns the choice by
     * broadcast. It must be present, since equals is called on it.
     */
    private String Type;
    /**
     * Post id sent with the update; getInt yields 0 when the extra is absent.
     */
    private int id;
    private SharedPreferences sharedPreferences;
    private String token;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fblx);
        sharedPreferences = getSharedPreferences("isloading", MODE_PRIVATE);
        token = sharedPreferences.getString("token", "");
        Bundle extras = getIntent().getExtras();
        Type = extras.getString("Type");
        id = extras.getInt("id");
        findID();
        btn();
        All();
    }

    private void findID() {
        tv_wc = (TextView) findViewById(R.id.tv_wc);
        toolbar=(Toolbar)findViewById(R.id.toolbar);
        StatusBarUtil.setGradientColor(this, toolbar);
        relat_back = (RelativeLayout) findViewById(R.id.relat_back);
        //一级标题
        recy_yiji = (RecyclerView) findViewById(R.id.recy_yiji);
        fbxx_yj_adapter = new Fbxx_Yj_Adapter(this, Data);
        // A span count of 1 gives a single vertical column of top-level entries.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recy_yiji.setLayoutManager(staggeredGridLayoutManager);
        recy_yiji.setAdapter(fbxx_yj_adapter);
        recy_yiji.setNestedScrollingEnabled(false);
        fbxx_yj_adapter.setOncheckChanged(new Fbxx_Yj_Adapter.OnMyCheckChangedListener() {
            @Override
            public void setSelectID(int position, int id, String name_yiji) {
                fbxx_yj_adapter.setSelectID(position);
                fbxx_yj_adapter.notifyDataSetChanged();

                name_yj = name_yiji;
                // the sub-category picked before belongs to the section left
                Xz_id = "";
                name_rj = "";
                Data_Tow.clear();
                All_Tow(id);
                LogUtil.e("AAA", "name_yj====" + name_yj);
            }
        });
        recy_erji = (RecyclerView) findViewById(R.id.recy_erji);
        fbxx_rj_adapter = new Fbxx_Rj_Adapter(Activity_fblx.this, Data_Tow);
        MyLayoutManager my = new MyLayoutManager();
        HashMap<String, Integer> spaceMap = new HashMap<>();
        spaceMap.put("right_decoration", 20);
        spaceMap.put("left_decoration", 20);
        spaceMap.put("bottom_decoration", 42);
        recy_erji.addItemDecoration(new RecyclerViewSpacesItemDecoration(spaceMap));
        recy_erji.setLayoutManager(my);
        recy_erji.setAdapter(fbxx_rj_adapter);
        recy_erji.setNestedScrollingEnabled(false);
        fbxx_rj_adapter.setCallBackListener(new Fbxx_Rj_Adapter.CallBackListener() {
            @Override
            public void OnitemListener(int position, int id, String paixu) {
                // Single selection: only the tapped position is marked selected and every other
                // entry is unmarked, so a tap at index 2 of 5 leaves only index 2 true.
                for (int i = 0; i < Data_Tow.size(); i++) {
                    if (i == position) {
                        Data_Tow.get(i).setSelect(true);
                    } else {
                        Data_Tow.get(i).setSelect(false);
                    }
                    // Stores the tapped id as text (14 becomes "14") together with its display
                    // name for the done action.
                    Xz_id = id + "";
                    name_rj = paixu;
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
                if (Type.equals("Up")) {
                    // Reuses the dialog_tcdl layout with its title text replaced for this
                    // confirmation.
                    AlertDialog.Builder builder = new AlertDialog.Builder(Activity_fblx.this, R.style.TransparentDialog);
                    View view_dialog = View.inflate(Activity_fblx.this, R.layout.dialog_tcdl, null);
                    builder.setView(view_dialog);
                    builder.setCancelable(true);
                    RelativeLayout btn_qx = view_dialog.findViewById(R.id.btn_qx);
                    RelativeLayout btn_sure = view_dialog.findViewById(R.id.btn_sure);
                    TextView tv_title = view_dialog.findViewById(R.id.tv_title);
                    tv_title.setText("确定修改动态？");
                    AlertDialog dialogssss = builder.create();
                    dialogssss.show();
                    //取消
                    btn_qx.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogssss.dismiss();
                        }
                    });
                    //确定
                    btn_sure.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog closes as soon as the request is sent; the outcome
                            // appears later as a toast.
                            Tjxx();
                            dialogssss.dismiss();
                        }
                    });
                } else {
                    // Sends the current selection; if no sub-category was tapped, Wc_id and Rj are
                    // empty strings while Yj may still hold the default first category name.
                    Intent intent = new Intent("Fblx_Wc");
                    intent.putExtra("Wc_id", Xz_id);
                    intent.putExtra("Yj", name_yj);
                    intent.putExtra("Rj", name_rj);
                    LocalBroadcastManager.getInstance(Activity_fblx.this).sendBroadcast(intent);
                    LogUtil.e("AAA", "name_yj====" + name_yj);
                    finish();
                }
            }
        });
    }

    private void All() {
        HashMap<String, Object> map = new HashMap<>();
        // Type 1 asks luntan_cat for the top-level list, while All_Tow sends type 2 with a parent
        // id for its children.
        map.put("type", 1);
        OkHttpUtils.sendRequest("https://api.example/index/Index/luntan_cat", map, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IOSToast.showWarn(Activity_fblx.this, "网络加载失败");
                    }
                });
            }

            @Override
            public void onResponse(String response) {
                LogUtil.e("AAA", "论坛=====" + response);
                if (Activity_fblx.this != null && !Activity_fblx.this.isFinishing()) {
                    Activity_fblx.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.getString("code").equals("1")) {
                                    LunTanBean bean = new Gson().fromJson(response, LunTanBean.class);
                                    Data.addAll(bean.getData());
                                    fbxx_yj_adapter.notifyDataSetChanged();
                                    // Preloads the children of the first category and uses its
                                    // name as the default, so done can report a top-level name
                                    // even if the user never tapped one.
                                    if (!bean.getData().isEmpty()) {
                                        All_Tow(bean.getData().get(0).getId());
                                        name_yj = bean.getData().get(0).getCat_name();
                                    }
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

    private void All_Tow(int id) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", 2);
        // Parent id: the top-level category whose children are wanted.
        map.put("pid", id);
        OkHttpUtils.sendRequest("https://api.example/index/Index/luntan_cat", map, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IOSToast.showWarn(Activity_fblx.this, "网络加载失败");
                    }
                });
            }

            @Override
            public void onResponse(String response) {
                LogUtil.e("AAA", "轮播二级======" + response);
                if (Activity_fblx.this != null && !Activity_fblx.this.isFinishing()) {
                    Activity_fblx.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.getString("code").equals("1")) {

                                    LunTan_EjBean bean = new Gson().fromJson(response, LunTan_EjBean.class);
                                    // Appends to the list cleared by the caller, so the new
                                    // children replace the earlier ones when they arrive.
                                    Data_Tow.addAll(bean.getData());
                                    fbxx_rj_adapter.notifyDataSetChanged();
                                    if (!bean.getData().equals("[]")) {
                                        // Marks every loaded sub-category as unselected, so none
                                        // shows as picked until the user taps one.
                                        for (int i = 0; i < Data_Tow.size(); i++) {
                                            Data_Tow.get(i).setSelect(false);
                                        }
                                    }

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

    private void Tjxx() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", token);
        // Sends the picked sub-category id, or an empty string if none was chosen before
        // confirming.
        map.put("cat_id", Xz_id);
        map.put("id", id);
        OkHttpUtils.sendRequest("https://api.example/index/Index/add_luntan", map, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IOSToast.showWarn(Activity_fblx.this, "网络加载失败");
                    }
                });
            }

            @Override
            public void onResponse(String response) {
                LogUtil.e("AAA", "论坛=====" + response);
                if (Activity_fblx.this != null && !Activity_fblx.this.isFinishing()) {
                    Activity_fblx.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // On success the server message is shown, "Luntan_Xq" is broadcast
                                // with luntan=yes so listeners can refresh, and the screen closes;
                                // any other code shows the message as a warning and keeps the
                                // screen open.
                                if (jsonObject.getString("code").equals("1")) {
                                    ToastUtils.showToast(Activity_fblx.this, jsonObject.getString("msg"));
                                    Intent intent = new Intent("Luntan_Xq");
                                    intent.putExtra("luntan", "yes");
                                    LocalBroadcastManager.getInstance(Activity_fblx.this).sendBroadcast(intent);
                                    finish();
                                } else {
                                    IOSToast.showWarn(Activity_fblx.this, jsonObject.getString("msg"));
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

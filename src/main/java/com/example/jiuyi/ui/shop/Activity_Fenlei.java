/*
 * Shows a category browser: one list of first-level categories and a second list with the
 * subcategories of the selected one. Both lists come from the same get_cat endpoint, with type 1
 * for top levels and type 2 plus a parent id for children. The "id" and "position" extras choose
 * the starting category and the highlighted row. When id is empty, the first top-level entry's
 * children are loaded once that list arrives. Selecting a row clears the subcategory list and
 * requests the new one, and a request counter lets only the latest answer fill it.
 */
package com.example.jiuyi.ui.shop;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.example.jiuyi.R;
import com.example.jiuyi.adapter.Fl_Rj_Adapter;
import com.example.jiuyi.adapter.Fl_Yj_Adapter;
import com.example.jiuyi.bean.ShopEjBean;
import com.example.jiuyi.bean.ShopYjBean;
import com.example.jiuyi.uitls.BaseActivity;
import com.example.jiuyi.uitls.IOSToast;
import com.example.jiuyi.uitls.LoadingDialog;
import com.example.jiuyi.uitls.LogUtil;
import com.example.jiuyi.uitls.OkHttpUtils;
import com.google.gson.Gson;
import com.leaf.library.StatusBarUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Fenlei extends BaseActivity {

    private RelativeLayout relat_back;

    private Toolbar toolbar;
    private RecyclerView recy_yiji;

    private List<ShopYjBean.DataBean> ShopFl = new ArrayList<>();

    private Fl_Yj_Adapter adapter_home;


    private RecyclerView recy_erji;


    private Fl_Rj_Adapter fl_rj_adapter;

    private List<ShopEjBean.DataBean> EjBean = new ArrayList<>();

    /**
     * Integer form of the position extra, passed to the adapter to highlight that row.
     */
    private int PoStion;

    private String id;
    private String position;
    /** The last subcategory request: only its answer is shown. */
    private int erji_request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fenlei);
        Bundle id1 = getIntent().getExtras();
        // Both extras are read as strings; an empty id means no category was preselected.
        id = id1.getString("id");

        position = id1.getString("position");

        findId();
        btn();
        Fenlei();

        // With a preselected id, the children load at once alongside the top-level list, and
        // Fenlei then skips its first-entry fallback.
        if (!id.equals("")) {
            Fenlei_erji(id);
        }


    }

    private void findId() {

        relat_back = findViewById(R.id.relat_back);


        toolbar = findViewById(R.id.toolbar);
        StatusBarUtil.setGradientColor(Activity_Fenlei.this, toolbar);

        recy_yiji = findViewById(R.id.recy_yiji);
        adapter_home = new Fl_Yj_Adapter(Activity_Fenlei.this, ShopFl,position);
        StaggeredGridLayoutManager layoutManager2 = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recy_yiji.setLayoutManager(layoutManager2);
        recy_yiji.setAdapter(adapter_home);
        recy_yiji.setNestedScrollingEnabled(false);


        // An empty position leaves no row highlighted; any other value must be an integer or
        // parseInt throws.
        if (!position.equals("")){
            PoStion=Integer.parseInt(position);
            adapter_home.setSelectID(PoStion);
        }
        // The listener refers to fl_rj_adapter, which is created just below; this works because
        // the listener only runs on a later tap.
        adapter_home.setOncheckChanged(new Fl_Yj_Adapter.OnMyCheckChangedListener() {
            @Override
            public void setSelectID(int position, int cat_id) {
                adapter_home.setSelectID(position);
                // Old subcategories are cleared first, because Fenlei_erji appends rather than
                // replaces.
                EjBean.clear();
                fl_rj_adapter.notifyDataSetChanged();
                Fenlei_erji(cat_id + "");
                adapter_home.notifyDataSetChanged();
            }
        });

        recy_erji = findViewById(R.id.recy_erji);
        fl_rj_adapter = new Fl_Rj_Adapter(Activity_Fenlei.this, EjBean);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recy_erji.setLayoutManager(layoutManager);
        recy_erji.setAdapter(fl_rj_adapter);
        recy_erji.setNestedScrollingEnabled(false);


    }

    private void btn() {
        relat_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });


    }

    //一级分类
    private void Fenlei() {

        LoadingDialog dialog = new LoadingDialog(Activity_Fenlei.this);
        dialog.show();

        HashMap<String, Object> params = new HashMap<>();
        params.put("type", 1);
        OkHttpUtils.sendRequest("https://api.example/index/Index/get_cat", params, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        dialog.dismiss();
                        IOSToast.showWarn(Activity_Fenlei.this, "网络加载失败");
                    }
                });
            }

            @Override
            public void onResponse(final String response) {
                LogUtil.e("AAA", "response: " + response);

                runOnUiThread(new Runnable() {
                    public void run() {
                        dialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            if (jsonObject.getString("code").equals("1")) {
                                ShopYjBean bean = new Gson().fromJson(response, ShopYjBean.class);
                                ShopFl.addAll(bean.getData());
                                adapter_home.notifyDataSetChanged();

                                // Fallback when nothing was preselected: load the first entry's
                                // children, but only if the list is not empty.
                                if (id.equals("") && bean.getData().size() != 0) {
                                    Fenlei_erji(bean.getData().get(0).getId() + "");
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

    private void Fenlei_erji(String cat_id) {
        // Numbering each call lets the response check below drop answers from superseded requests.
        // Tapping A then B sends requests 1 and 2, and a late answer to request 1 sees
        // erji_request == 2 and is ignored.
        int request = ++erji_request;

        LoadingDialog dialog = new LoadingDialog(Activity_Fenlei.this);
        dialog.show();

        HashMap<String, Object> params = new HashMap<>();
        params.put("type", 2);
        params.put("pid", cat_id);
        OkHttpUtils.sendRequest("https://api.example/index/Index/get_cat", params, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        IOSToast.showWarn(Activity_Fenlei.this, "网络加载失败");
                        dialog.dismiss();

                    }
                });
            }

            @Override
            public void onResponse(final String response) {
                LogUtil.e("AAA", "response: " + response);

                runOnUiThread(new Runnable() {
                    public void run() {
                        // The dialog is dismissed even for a dropped answer, since every call
                        // shows its own dialog.
                        dialog.dismiss();
                        if (request != erji_request) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("code").equals("1")) {


                                ShopEjBean bean = new Gson().fromJson(response, ShopEjBean.class);
                                // Appends to the list that the selection listener cleared before
                                // this request.
                                EjBean.addAll(bean.getData());
                                fl_rj_adapter.notifyDataSetChanged();

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });


    }


}

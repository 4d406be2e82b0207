/*
 * Lets the user pick one reason from a fixed list and report a user and an item, identified by the
 * ids and type passed in the launching intent. onCreate reads the stored token and the three
 * extras, looks up views, attaches listeners, then fills Data_yy. Tapping an adapter row stores
 * the chosen label in Cause. The submit button opens a confirm dialog whose confirm button calls
 * Jb, which posts the token, ids, Cause and type, then closes the screen when the response code is
 * "1" or shows the message as a warning otherwise.
 */
package com.example.jiuyi.ui.luntan;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.example.jiuyi.R;
import com.example.jiuyi.adapter.Adapter_Activity_JBFK;
import com.example.jiuyi.bean.JuBaoBean;
import com.example.jiuyi.uitls.IOSToast;
import com.example.jiuyi.uitls.LoadingDialog;
import com.example.jiuyi.uitls.LogUtil;
import com.example.jiuyi.uitls.OkHttpUtils;
import com.example.jiuyi.uitls.OnItemClickLitener;
import com.example.jiuyi.uitls.ToastUtils;
import com.leaf.library.StatusBarUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_jb extends AppCompatActivity {
    /**
     * The same list instance is handed to the adapter in findId and only filled later in onCreate.
     */
    private List<JuBaoBean> Data_yy = new ArrayList<>();
    /*举报原因*/
    private RecyclerView recy_fkyy;
    private  Adapter_Activity_JBFK adapter_home;
    private int bei_user_id;
    private int lt_id;
    private SharedPreferences sharedPreferences;
    private String token;
    /**
     * Stays empty until a row is tapped; Jb sends whatever value it holds at submit time.
     */
    private   String  Cause="";/*举报原因*/
    private TextView tv_title,tv_tj;
    private RelativeLayout relat_back;
    private Toolbar toolbar;
    /**
     * Read from the "type" extra and forwarded unchanged as the request's "type" parameter.
     */
    private int type;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jb);
        sharedPreferences=getSharedPreferences("isloading", Context.MODE_PRIVATE);
        // Read once into a field, so a token saved later is not seen by this screen until it is
        // recreated.
        token = sharedPreferences.getString("token", "");

        // Bundle.getInt returns 0 for a missing key, so any absent extra is sent as 0.
        Bundle bundle = getIntent().getExtras();
        //获取参数
        bei_user_id=bundle.getInt("bei_user_id");
        lt_id=bundle.getInt("lt_id");
        type=bundle.getInt("type");

        // findId must run before btn, because btn attaches listeners to the view fields that
        // findId assigns.
        findId();
        btn();

        // These labels are appended after the adapter was already built from this list.
        Data_yy.add(new JuBaoBean("色情低俗"));
        Data_yy.add(new JuBaoBean("政治敏感"));
        Data_yy.add(new JuBaoBean("违法"));
        Data_yy.add(new JuBaoBean("广告"));
        Data_yy.add(new JuBaoBean("欺诈骗钱"));
        Data_yy.add(new JuBaoBean("侵权未成年人权益"));
        Data_yy.add(new JuBaoBean("其他"));
    }

    private void findId() {
        tv_tj=findViewById(R.id.tv_tj);
        recy_fkyy  =   findViewById(R.id.recy_fkyy);
        tv_title=findViewById(R.id.tv_title);
        relat_back=findViewById(R.id.relat_back);
        toolbar=findViewById(R.id.toolbar);

        StatusBarUtil.setGradientColor(this, toolbar);
        tv_title.setText("举报");

        adapter_home = new Adapter_Activity_JBFK(Activity_jb.this,Data_yy);
        // One span in vertical orientation lays the reasons out as a single column.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recy_fkyy.setLayoutManager( manager );
        recy_fkyy.setAdapter(adapter_home );
        recy_fkyy.setNestedScrollingEnabled(false);

        adapter_home.setOnItemClickLitener(new OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int p, String name) {
                // The adapter's selection and Cause are updated together, so the highlighted
                // position and the submitted text come from the same tap.
                adapter_home.setSelection(p);
                Cause=name;
            }

            @Override
            public void onItemLongClick(View view, int postion) {

            }
        });
    }

    private void btn() {
        relat_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the screen without sending anything.
                finish();
            }
        });
        //提交
        tv_tj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Submitting always goes through the confirm dialog; Jb is never called directly
              // from here.
              dialog();
            }
        });
    }
    /**
     * Example: with "广告" chosen, bei_user_id 12, lt_id 5 and type 1, the map holds token,
     * bei_user_id=12, lt_id=5, content="广告" and type=1.
     */
    private void Jb() {
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        //把请求参数封装到map中
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("bei_user_id", bei_user_id);
        params.put("lt_id", lt_id);
        params.put("content",Cause);
        params.put("type",type);
        OkHttpUtils.sendRequest("https://backend.example/index/Index/jubao", params,
                new OkHttpUtils.MyCallBack() {  // 注册回调接口：拿结果
                    // 请求失败（在子线程中运行）
                    @Override
                    public void onFailure(IOException e) {
                        // The callback runs on a worker thread, so dismissing the dialog and
                        // showing the toast are posted to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                IOSToast.showWarn(Activity_jb.this, "网络加载失败");
                            }
                        });
                    }

                    // 请求成功（在子线程中运行）
                    @Override
                    public void onResponse(final String response) {
                        LogUtil.e("AAA", "举报======" + response);
                        if (Activity_jb.this == null) return;
                        // Skips all UI work once the screen is finishing, so no toast or finish is
                        // issued for a closing activity.
                        if (Activity_jb.this.isFinishing()) return;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    // getString throws JSONException if "msg" or "code" is absent.
                                    // That case is only printed, after the loading dialog has
                                    // already been dismissed.
                                    String msg = jsonObject.getString("msg");
                                    String code = jsonObject.getString("code");
                                    // getString also turns a numeric code into text, so both 1 and
                                    // "1" count as success.
                                    if (code.equals("1")) {
                                        ToastUtils.showToast(Activity_jb.this,msg);
                                        finish();
                                    } else {
                                        IOSToast.showWarn(Activity_jb.this, msg);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                });
    }

    private void dialog() {
        // Reuses the dialog_tcdl layout, with its title text replaced by the confirmation prompt.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.TransparentDialog);
        View inflate = View.inflate(this, R.layout.dialog_tcdl, null);
        builder.setView(inflate);
        builder.setCancelable(true);
        RelativeLayout btn_qx = inflate.findViewById(R.id.btn_qx);
        RelativeLayout btn_sure = inflate.findViewById(R.id.btn_sure);
        TextView tv_title = inflate.findViewById(R.id.tv_title);
        tv_title.setText("确定提交");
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

                // Jb shows its own loading dialog, so the confirm dialog can be dismissed right
                // after the request starts.
                Jb();

                dialogssss.dismiss();
            }
        });
    }

}

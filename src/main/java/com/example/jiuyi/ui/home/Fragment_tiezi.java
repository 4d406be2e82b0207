/*
 * Shows a paged list of posts from luntan_list for the user_id in the fragment's arguments as a
 * single-column list, with a confirmation dialog for deleting a post. onCreateView reads the
 * token, starts the page-1 load in NeiRong, sets up views and adapter in findId and registers a
 * local receiver for the "Refresh" and "Refresh_load" actions, which onDestroyView unregisters.
 * Deleting goes through Delat, which on success clears the list and reloads page 1. The Luntan
 * list is shared with the adapter, so every change is followed by notifyDataSetChanged.
 */
package com.example.jiuyi.ui.home;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.example.jiuyi.R;
import com.example.jiuyi.adapter.Adapter_quanzi_grzy;
import com.example.jiuyi.bean.LunTanLBBean;
import com.example.jiuyi.uitls.IOSToast;
import com.example.jiuyi.uitls.LoadingDialog;
import com.example.jiuyi.uitls.LogUtil;
import com.example.jiuyi.uitls.OkHttpUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_tiezi extends Fragment {
    private SharedPreferences sharedPreferences;

    private TextView tv_sl;
    private LinearLayout linner_no;
    private RecyclerView recy_all;
    private String token;
    private Adapter_quanzi_grzy adapter;
    private LocalBroadcastManager broadcastReceiver;

    private int user_id;
    /**
     * Passed by reference to Adapter_quanzi_grzy, so it is only cleared and appended to, never
     * replaced.
     */
    private List<LunTanLBBean.DataBean.LuntanNewsBean> Luntan = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_guangao, null, false);
        sharedPreferences = getActivity().getSharedPreferences("isloading", Context.MODE_PRIVATE);
        token = sharedPreferences.getString("token", "");
        Bundle arguments = getArguments();
        // Requires an arguments bundle; a missing "user_id" key reads as 0.
        user_id = arguments.getInt("user_id");
        // Cleared before loading because NeiRong appends and the field survives a view recreation.
        Luntan.clear();
        // NeiRong is started before findId; its response handler writes to tv_sl, linner_no and
        // adapter, which findId assigns.
        NeiRong("1");
        findId(inflate);
        registerReceiver();
        return inflate;
    }

    private void findId(View inflate) {
        tv_sl = inflate.findViewById(R.id.tv_sl);
        linner_no = inflate.findViewById(R.id.linner_no);
        recy_all = inflate.findViewById(R.id.recy_all);

        adapter = new Adapter_quanzi_grzy(getContext(), Luntan);
        // A span count of 1 makes the staggered grid a single vertical column.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recy_all.setLayoutManager(layoutManager);
        recy_all.setAdapter(adapter);
        recy_all.setNestedScrollingEnabled(false);
        // The adapter passes only the post id; deletion waits for the user to confirm in the
        // dialog.
        adapter.setCallBackListener(new Adapter_quanzi_grzy.CallBackListener() {
            @Override
            public void OnDelatListion(int id) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.TransparentDialog);
                View views = View.inflate(getContext(), R.layout.dialog_tcdl, null);
                builder.setView(views);
                // Cancelable, so back or an outside tap closes the dialog without deleting.
                builder.setCancelable(true);
                RelativeLayout btn_qx = views.findViewById(R.id.btn_qx);
                RelativeLayout btn_sure = views.findViewById(R.id.btn_sure);
                TextView tv_title = views.findViewById(R.id.tv_title);
                tv_title.setText("确定删除此贴？");
                AlertDialog dialogssss = builder.create();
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
                        // Delat is called before dismissing; the dialog closes right away while
                        // the request runs on.
                        Delat(id);
                        dialogssss.dismiss();
                    }
                });
            }
        });
    }

    private void NeiRong(String p) {
        LoadingDialog dialog1=new LoadingDialog(getContext());
        dialog1.show();
        HashMap<String, Object> map = new HashMap<>();
        map.put("page",p);
        map.put("user_id",user_id);
        map.put("token",token);
        // The page is sent as a string together with user_id and the stored token.
        OkHttpUtils.sendRequest("https://app-server.example/index/Index/luntan_list", map, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                if (getActivity() != null && !getActivity().isFinishing()){
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog1.dismiss();
                            IOSToast.showWarn(getActivity(),"网络加载失败");
                        }
                    });
                }
            }

            @Override
            public void onResponse(String json) {
                LogUtil.e("AAA","详情======"+json);
                if (getActivity() != null && !getActivity().isFinishing()){
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog1.dismiss();
                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                String code = jsonObject.getString("code");
                                // Codes other than "1" leave the list and labels unchanged.
                                if (code.equals("1")){
                                    Gson gson = new Gson();
                                    LunTanLBBean bean = gson.fromJson(json, LunTanLBBean.class);

                                    // The empty state follows the server's all_page value rather
                                    // than the item count, and it is re-evaluated on every page
                                    // load, not only the first.
                                    if (bean.getData().getAll_page()==0){
                                        linner_no.setVisibility(View.VISIBLE);
                                    }else {
                                        linner_no.setVisibility(View.GONE);
                                    }
                                    tv_sl.setText("所有帖子 "+bean.getData().getCount());
                                    // Each page is appended to what is already shown.
                                    Luntan.addAll(bean.getData().getLuntan_news());
                                    adapter.notifyDataSetChanged();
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
    private void Delat(int id){
        HashMap<String, Object> map = new HashMap<>();
        map.put("id",id);
        map.put("token",token);
        // Only the post id and token are sent; the list is not touched until the server answers.
        OkHttpUtils.sendRequest("https://app-server.example/index/Index/delete_luntan", map, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                if (getActivity() != null && !getActivity().isFinishing()){
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            IOSToast.showWarn(getActivity(),"网络加载失败");
                        }
                    });
                }
            }

            @Override
            public void onResponse(String json) {
                LogUtil.e("AAA","详情======"+json);
                if (getActivity() != null && !getActivity().isFinishing()){
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                String code = jsonObject.getString("code");
                                // On success the whole list is rebuilt from page 1 rather than one
                                // row being removed, so positions and the total come fresh from
                                // the server.
                                if (code.equals("1")){
                                    Luntan.clear();
                                    adapter.notifyDataSetChanged();
                                    NeiRong("1");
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
     * 广播
     */
    private BroadcastReceiver mAdDownLoadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Extras are read regardless of which registered action arrived.
            String refresh = intent.getStringExtra("shuaxin");
            String refresh_load = intent.getStringExtra("Load");
            if (refresh!=null){
                // "yes" clears the list, redraws it empty and reloads from page 1.
                if (refresh.equals("yes")){
                    Luntan.clear();
                    adapter.notifyDataSetChanged();
                    NeiRong("1");
                }
            }

            if (refresh_load!=null){
                // The "Load" extra is used as the page to fetch and appended without clearing, for
                // example "3" adds page 3's posts after the current ones.
                NeiRong(refresh_load);

            }



        }
    };

    /**
     * 注册广播
     */
    private void registerReceiver() {
        broadcastReceiver = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("Refresh");
        intentFilter.addAction("Refresh_load");
        broadcastReceiver.registerReceiver(mAdDownLoadReceiver, intentFilter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registration made in onCreateView, keeping one registration per created view.
        broadcastReceiver.unregisterReceiver(mAdDownLoadReceiver);
    }
}

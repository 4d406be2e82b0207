/*
 * Fragment that lists ad posts for the user_id in its arguments as a two-column grid, loaded page
 * by page from the wenan_list endpoint into beans, the list behind HomeAdapter. onCreateView wires
 * the views, empties beans, loads page "1" and registers a local broadcast receiver, which
 * onDestroyView removes again. Broadcast extras start new loads: "shuaxin" or "Delat" set to "yes"
 * empty the list and reload page 1, and "Load" appends the page it names. A like tap reported by
 * the adapter calls Dz, which posts add_dianzan and updates that post's like flag and count. Code
 * "1000" from either request wipes the saved preferences, opens Loging_Mian and sends a local
 * "Loging" broadcast.
 */
package com.example.jiuyi.ui.home;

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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.example.jiuyi.R;
import com.example.jiuyi.adapter.HomeAdapter;
import com.example.jiuyi.bean.HomeGgBean;
import com.example.jiuyi.loging.Loging_Mian;
import com.example.jiuyi.uitls.IOSToast;
import com.example.jiuyi.uitls.LoadingDialog;
import com.example.jiuyi.uitls.LogUtil;
import com.example.jiuyi.uitls.OkHttpUtils;
import com.example.jiuyi.uitls.RecyclerViewSpacesItemDecoration;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_guanggao extends Fragment {
    private RecyclerView recy_all;
    private List<HomeGgBean.DataBean.WenanNewsBean> beans = new ArrayList<>();
    /**
     * Created again on each onCreateView, always over the same beans list.
     */
    private HomeAdapter adapter_home;//广告适配器

    /**
     * Holds the LocalBroadcastManager used to register in registerReceiver and to unregister in
     * onDestroyView, not a receiver.
     */
    private LocalBroadcastManager broadcastReceiver;//刷新广播
    private SharedPreferences sharedPreferences;
    private String token;
    private LinearLayout linner_no;
    private int user_id;
    private TextView tv_sl;//广告数量

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, the root view's layout_* attributes from the XML are not applied.
        View view = inflater.inflate(R.layout.fragment_guangao, null, false);
        sharedPreferences = getActivity().getSharedPreferences("isloading", Context.MODE_PRIVATE);
        token = sharedPreferences.getString("token", "");
        Bundle arguments = getArguments();
        // getArguments() must not be null here, and getInt returns 0 when "user_id" is absent.
        user_id = arguments.getInt("user_id");
        findId(view);

        // beans is a field, so it outlives a destroyed view; clearing it stops a recreated view
        // from showing old rows plus a reloaded page 1.
        beans.clear();
        All("1");

        // Registered on every onCreateView and paired with the unregister in onDestroyView, so the
        // receiver is only active while a view exists.
        registerReceiver();
        return view;
    }

    private void findId(View view) {
        tv_sl = view.findViewById(R.id.tv_sl);
        linner_no = view.findViewById(R.id.linner_no);
        recy_all = view.findViewById(R.id.recy_all);
        adapter_home = new HomeAdapter(getContext(), beans);
        StaggeredGridLayoutManager linearLayoutManager = new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL);
        recy_all.setLayoutManager(linearLayoutManager);
        recy_all.setAdapter(adapter_home);
        // Spacing values read by RecyclerViewSpacesItemDecoration: 34 below each item and 20 on
        // the left and right.
        HashMap<String, Integer> space = new HashMap<>();
        space.put("bottom_decoration", 34);
        space.put("left_decoration", 20);
        space.put("right_decoration", 20);
        recy_all.addItemDecoration(new RecyclerViewSpacesItemDecoration(space));
        recy_all.setNestedScrollingEnabled(false);
        adapter_home.setCallBackListener(new HomeAdapter.CallBackListener() {
            @Override
            public void OnCheckListion(int List_id, int Postion, int Count) {
                Dz(List_id, Postion, Count);
            }
        });
    }


    /**
     * 首页数据
     */
    private void All(String page) {
        // 创建一个LoadingDialog对象
        final LoadingDialog dialog = new LoadingDialog(getContext());
        dialog.show();
        // The page number goes out as a string, for example "1" or the value of a "Load"
        // broadcast, alongside the integer user_id.
        HashMap params = new HashMap();
        params.put("page", page);
        params.put("token", token);
        params.put("user_id", user_id);
        LogUtil.e("AAA", "page=====" + page + " user_id=====" + user_id);
        OkHttpUtils.sendRequest("https://api.example/index/Wenan/wenan_list", params, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                // Once the fragment is detached, getActivity() is null, so both callbacks check it
                // before posting work to the UI thread.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            IOSToast.showWarn(getActivity(), "网络加载失败");
                        }
                    });
                }
            }

            @Override
            public void onResponse(String response) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            try {
                                LogUtil.e("AAA", "广告返回====" + response);
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.getString("code").equals("1")) {
                                    HomeGgBean homeBean = new Gson().fromJson(response, HomeGgBean.class);
                                    // The count label shows the server's total from each response,
                                    // not the number of rows loaded so far.
                                    tv_sl.setText("所有广告 " + homeBean.getData().getCount());
                                    // The empty view changes only on page 1; an empty later page
                                    // leaves it unchanged, so loading page 3 with no rows still
                                    // keeps it hidden.
                                    if (page.equals("1")) {
                                        if (homeBean.getData().getWenan_news().size() == 0) {
                                            linner_no.setVisibility(View.VISIBLE);
                                        } else {
                                            linner_no.setVisibility(View.GONE);
                                        }
                                    }

                                    // Pages are always appended; any caller that wants a fresh
                                    // page 1 clears beans first, as the receiver does.
                                    beans.addAll(homeBean.getData().getWenan_news());
                                    adapter_home.notifyDataSetChanged();
                                } else if (jsonObject.getString("code").equals("1000")) {//Token过期请重新登录
                                    // commit() writes the cleared preferences synchronously, so
                                    // the saved token is gone before the login screen starts.
                                    sharedPreferences.edit().clear().commit();
                                    Intent intent = new Intent(getContext(), Loging_Mian.class);
                                    startActivity(intent);
                                    // Any local receiver registered for "Loging" gets loging="yes"
                                    // after a code 1000 reply.
                                    Intent intent1 = new Intent("Loging");
                                    intent1.putExtra("loging", "yes");
                                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent1);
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
     * 点赞
     */
    private void Dz(int List_id, int Postion, int Count) {
        // Unlike All, this request shows no loading dialog, so a failure only shows the warning
        // toast.
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("list_id", List_id);
        params.put("type", 1);
        LogUtil.e("AAA", "list_id===" + List_id);
        OkHttpUtils.sendRequest("https://api.example/index/Wenan/add_dianzan", params, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            IOSToast.showWarn(getActivity(), "网络加载失败");
                        }
                    });
                }
            }

            @Override
            public void onResponse(String response) {
                LogUtil.e("AAA", "ALL=====" + response);
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // The reply is applied only if Postion is still a valid index and
                                // that row still has this List_id; a reload during the request can
                                // empty or change beans.
                                if (jsonObject.getString("code").equals("1") && Postion < beans.size() && beans.get(Postion).getId() == List_id) {
                                    String data = jsonObject.getString("data");
                                    JSONObject jsonObject1 = new JSONObject(data);
                                    int is_dianzan = jsonObject1.getInt("is_dianzan");
                                    beans.get(Postion).setIs_dianzan(is_dianzan);
                                    // The new count comes from Count, passed in by the adapter at
                                    // tap time, not from the stored value: with Count 5, a reply
                                    // of 1 gives 6 and a reply of 0 gives 4.
                                    if (is_dianzan == 0) {
                                        beans.get(Postion).setDianzan_count(Count - 1);
                                    } else {
                                        beans.get(Postion).setDianzan_count(Count + 1);
                                    }
                                    adapter_home.notifyDataSetChanged();
                                } else if (jsonObject.getString("code").equals("1000")) {//Token过期请重新登录
                                    sharedPreferences.edit().clear().commit();
                                    Intent intent = new Intent(getContext(), Loging_Mian.class);
                                    startActivity(intent);
                                    Intent intent1 = new Intent("Loging");
                                    intent1.putExtra("loging", "yes");
                                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent1);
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
     * 广播接收
     */
    private BroadcastReceiver mAdDownLoadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // All three extras are read on every broadcast and the action is never checked, so one
            // intent can start more than one load.
            String shuaxin = intent.getStringExtra("shuaxin");
            String Load = intent.getStringExtra("Load");
            String Delat = intent.getStringExtra("Delat");
            if (shuaxin != null) {
                if (shuaxin.equals("yes")) {
                    beans.clear();
                    adapter_home.notifyDataSetChanged();
                    All("1");
                }
            }
            // Any non-null value is sent as the page number without clearing beans; for example
            // "2" appends page 2 to the list.
            if (Load != null) {
                All(Load);
            }
            if (Delat != null) {
                if (Delat.equals("yes")) {
                    beans.clear();
                    adapter_home.notifyDataSetChanged();
                    All("1");
                }
            }

        }
    };


    /*注册广播*/
    private void registerReceiver() {
        broadcastReceiver = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("Refresh");
        intentFilter.addAction("Refresh_load");
        intentFilter.addAction("Delat_home");
        broadcastReceiver.registerReceiver(mAdDownLoadReceiver, intentFilter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration made in onCreateView, so the receiver stops using views that no
        // longer exist.
        broadcastReceiver.unregisterReceiver(mAdDownLoadReceiver);
    }
}

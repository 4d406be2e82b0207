/*
 * Shows a two-column grid of the posts a given user has liked, loaded page by page from the
 * backend, and lets each card toggle its like. onCreateView reads the saved token and the
 * "user_id" argument, builds the list, requests page "1" and registers a local broadcast receiver.
 * All appends each page's items to the shared beans list that the adapter displays, and Dz updates
 * one item in place after a like toggle. Both network callbacks switch to the UI thread and do
 * nothing once the activity is gone, and a "1000" code clears the saved login state and opens the
 * login screen. The receiver reloads from page one or loads a named page, and it is unregistered
 * in onDestroyView.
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
import com.example.jiuyi.bean.HomeBean;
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

public class Fragment_zanguo extends Fragment {

    private RecyclerView recy_all;
    private HomeAdapter adapter_home;
    private List<HomeBean.DataBean.NewsBean> Luntan=new ArrayList<>();
    private int currentPage=1;
    /**
     * Backing list for adapter_home: All appends to it, Dz edits single entries, and the receiver
     * clears it before a reload, so every change is followed by notifyDataSetChanged.
     */
    private List<HomeGgBean.DataBean.WenanNewsBean> beans =new ArrayList<>();
    private LinearLayout linner_no;
    private TextView tv_sl;
    private int user_id;
    private SharedPreferences sharedPreferences;
    private String token;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guangao, null, false);
        sharedPreferences = getActivity().getSharedPreferences("isloading", Context.MODE_PRIVATE);
        token = sharedPreferences.getString("token", "");
        Bundle data = this.getArguments();
        // The fragment must be created with an arguments Bundle, and getInt returns 0 when
        // "user_id" is absent.
        user_id = data.getInt("user_id");
        findId(view);
        // The field outlives a recreated view, so it is emptied here so the first page is not
        // appended after stale items.
        beans.clear();
        All("1");
        // Registered after findId because onReceive uses adapter_home and beans.
        registerReceiver();
        return view;
    }

    private void findId(View view) {
        tv_sl=view.findViewById(R.id.tv_sl);
        linner_no=view.findViewById(R.id.linner_no);
        recy_all=view.findViewById(R.id.recy_all);
        adapter_home=new HomeAdapter(getContext(),beans);
        StaggeredGridLayoutManager staggeredGridLayoutManager1 = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recy_all.setLayoutManager(staggeredGridLayoutManager1);
        recy_all.setAdapter(adapter_home);
        // RecyclerViewSpacesItemDecoration reads these spacing values by their key names.
        HashMap<String,Integer> hashMapStaggered = new HashMap<>();
        hashMapStaggered.put("right_decoration",20);
        hashMapStaggered.put("left_decoration",20);
        hashMapStaggered.put("bottom_decoration",34);
        recy_all.addItemDecoration(new RecyclerViewSpacesItemDecoration(hashMapStaggered));
        recy_all.setNestedScrollingEnabled(false);
        // The adapter reports the tapped item's id, position and current like count, which Dz
        // needs to verify and update that item.
        adapter_home.setCallBackListener(new HomeAdapter.CallBackListener() {
            @Override
            public void OnCheckListion(int list_id, int position,int dianzan_count) {
                Dz(list_id, position,dianzan_count);
            }
        });
    }

    /**
     * Requests one page, given as a numeric string, and appends the result to beans without
     * clearing it, so a caller that wants a fresh list must clear beans first, as the receiver
     * does.
     */
    private void All(final String pages) {
        final LoadingDialog dialog=new LoadingDialog(getContext());
        dialog.show();
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("page", pages);
        hashMap.put("token", token);
        hashMap.put("user_id", user_id);
        OkHttpUtils.sendRequest("https://backend.example/index/Wenan/dianzan_list", hashMap, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                // The response can arrive after the fragment has left its activity, so the update
                // is dropped when there is no activity or it is finishing.
                if (getActivity() == null || getActivity().isFinishing()) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        IOSToast.showWarn(getActivity(),"网络加载失败");
                    }
                });
            }

            @Override
            public void onResponse(final String response) {
                LogUtil.e("AAA","轮播"+response);
                if (getActivity() == null || getActivity().isFinishing()) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Only code "1" is parsed into HomeGgBean, and any other code except
                            // "1000" is ignored without a message.
                            if (jsonObject.getString("code").equals("1")) {
                                HomeGgBean homeGgBean =new Gson().fromJson(response, HomeGgBean.class);
                                tv_sl.setText("所有赞过 "+homeGgBean.getData().getCount());
                                // Only page "1" decides the empty-state view, so a later page that
                                // returns zero items leaves it unchanged.
                                if (pages.equals("1")) {
                                    if (homeGgBean.getData().getWenan_news().size()==0) {
                                        linner_no.setVisibility(View.VISIBLE);
                                    } else {
                                        linner_no.setVisibility(View.GONE);
                                    }
                                }
                                beans.addAll(homeGgBean.getData().getWenan_news());
                                adapter_home.notifyDataSetChanged();
                            } else if(jsonObject.getString("code").equals("1000")){
                                // Code "1000" means the session has ended: every key in
                                // "isloading" is cleared, the login screen is opened and a
                                // "Loging" broadcast with "loging"="yes" is sent.
                                sharedPreferences.edit().clear().commit();
                                Intent intent = new Intent(getContext(), Loging_Mian.class);
                                startActivity(intent);
                                Intent login = new Intent("Loging");
                                login.putExtra("loging", "yes");
                                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(login);
                            }
                        } catch (JSONException e) {
                            // The dialog has already been dismissed, so a malformed response only
                            // prints a stack trace.
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Sends a like toggle (type 1) for list_id, and the server replies with the new is_dianzan
     * state, which is applied to the item the tap came from.
     */
    private void Dz(final int list_id, final int position,final int dianzan_count) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("token", token);
        hashMap.put("list_id", list_id);
        hashMap.put("type",1);
        LogUtil.e("AAA","list_id==="+list_id);
        OkHttpUtils.sendRequest("https://backend.example/index/Wenan/add_dianzan", hashMap, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                if (getActivity() == null || getActivity().isFinishing()) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IOSToast.showWarn(getActivity(),"网络加载失败");
                    }
                });
            }

            @Override
            public void onResponse(final String response) {
                LogUtil.e("AAA","ALL====="+response);
                if (getActivity() == null || getActivity().isFinishing()) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The list may have been cleared or reloaded between the tap and the
                            // reply, so the item is changed only if position is still in range and
                            // still holds the same id.
                            if (jsonObject.getString("code").equals("1") && position < beans.size() && beans.get(position).getId() == list_id) {
                                String data = jsonObject.getString("data");
                                JSONObject jsonObject2 =new JSONObject(data);
                                int is_dianzan = jsonObject2.getInt("is_dianzan");
                                beans.get(position).setIs_dianzan(is_dianzan);
                                // The count is derived from the value passed at tap time: with
                                // dianzan_count 5, is_dianzan 0 gives 4 and is_dianzan 1 gives 6.
                                if(is_dianzan==0){
                                    beans.get(position).setDianzan_count(dianzan_count-1);
                                }else{
                                    beans.get(position).setDianzan_count(dianzan_count+1);
                                }
                                adapter_home.notifyDataSetChanged();
                            } else if(jsonObject.getString("code").equals("1000")){
                                sharedPreferences.edit().clear().commit();
                                Intent intent = new Intent(getContext(), Loging_Mian.class);
                                startActivity(intent);
                                Intent login = new Intent("Loging");
                                login.putExtra("loging", "yes");
                                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(login);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    private LocalBroadcastManager broadcastReceiver;
    /**
     * Each extra is checked on its own, so a single intent that carries several of them can start
     * more than one load.
     */
    private BroadcastReceiver mAdDownLoadReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String refresh = intent.getStringExtra("shuaxin");
            String loadde = intent.getStringExtra("Load");
            String delat = intent.getStringExtra("Delat");
            // "shuaxin"="yes" empties the list and reloads from page one.
            if (refresh != null) {
                if (refresh.equals("yes")) {
                    beans.clear();
                    adapter_home.notifyDataSetChanged();
                    All("1");
                }
            }
            // The "Load" value is used directly as the page number and appended to the current
            // list.
            if (loadde != null) {
                All(loadde);
            }
            if (delat != null) {
                if (delat.equals("yes")) {
                    beans.clear();
                    adapter_home.notifyDataSetChanged();
                    All("1");
                }
            }
        }
    };
    /**
     * onReceive never checks which of these actions arrived and acts only on the extras.
     */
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
        // Matches the registration in onCreateView, so broadcasts no longer reach a fragment whose
        // views are gone.
        broadcastReceiver.unregisterReceiver(mAdDownLoadReceiver);
    }
}

/*
 * Shows a paged list of items fetched from the shoucang_list endpoint for the user_id passed in
 * the fragment's arguments, laid out as a two-column staggered grid. onCreateView reads the saved
 * token, sets up the views and adapter in findId, loads page 1 through All and registers a local
 * broadcast receiver, which onDestroyView removes again. All and Dz send their requests through
 * OkHttpUtils and apply results on the UI thread only while the host activity exists and is not
 * finishing. The beans list is shared with the adapter, so each change to it is followed by
 * notifyDataSetChanged.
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

public class Fragment_soucang extends Fragment {
    private SharedPreferences sharedPreferences;

    private TextView tv_sl;
    private LinearLayout linner_no;
    private RecyclerView recy_all;
    /**
     * Read once in onCreateView from the "isloading" preferences; an empty string is used when no
     * token has been stored.
     */
    private String token;
    private HomeAdapter adapter_home;
    /**
     * Keeps the manager used in registerReceiver so onDestroyView can unregister from the same
     * instance; onDestroyView relies on registerReceiver having run first.
     */
    private LocalBroadcastManager broadcastReceiver;

    private int user_id;
    /**
     * The same list instance is handed to HomeAdapter, so it must be changed in place with clear
     * and addAll and never reassigned, or the adapter would keep showing the old list.
     */
    private List<HomeGgBean.DataBean.WenanNewsBean> beans = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_guangao, null, false);
        sharedPreferences = getActivity().getSharedPreferences("isloading", Context.MODE_PRIVATE);
        token = sharedPreferences.getString("token", "");
        Bundle arguments = getArguments();
        // The fragment must be created with an arguments bundle; getInt yields 0 when the
        // "user_id" key is absent.
        user_id = arguments.getInt("user_id");
        findId(inflate);
        // The field outlives the view, so clearing here keeps a recreated view from showing
        // earlier items twice when page 1 is appended again.
        beans.clear();
        All("1");
        registerReceiver();
        return inflate;
    }

    private void findId(View inflate) {
        tv_sl = inflate.findViewById(R.id.tv_sl);
        linner_no = inflate.findViewById(R.id.linner_no);
        recy_all = inflate.findViewById(R.id.recy_all);
        adapter_home = new HomeAdapter(getContext(), beans);
        // Two spans stacked vertically give the two-column grid.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recy_all.setLayoutManager(layoutManager);
        recy_all.setAdapter(adapter_home);
        HashMap<String, Integer> map = new HashMap<>();
        map.put("right_decoration",20);
        map.put("left_decoration",20);
        map.put("bottom_decoration",34);
        recy_all.addItemDecoration(new RecyclerViewSpacesItemDecoration(map));
        // Nested scrolling is turned off so an enclosing scrolling parent drives the scroll
        // instead of this list.
        recy_all.setNestedScrollingEnabled(false);
        // The adapter reports the item id, its position and its count at tap time; Dz needs all
        // three to check and update the matching row.
        adapter_home.setCallBackListener(new HomeAdapter.CallBackListener() {
            @Override
            public void OnCheckListion(int list_id,int postion,int number) {
                Dz(list_id,postion,number);
            }
        });
    }

    /**
     * 收藏列表
     * @param page
     */
    private void All(String page){
        // A new loading dialog is shown for each request and dismissed in both the failure and the
        // response path.
        LoadingDialog loadingDialog=new LoadingDialog(getContext());
        loadingDialog.show();
        HashMap<String, Object> map = new HashMap<>();
        // The page is sent as a string; "1" is the first page, and the response handler compares
        // against that same string.
        map.put("page",page);
        map.put("token",token);
        map.put("user_id",user_id);
        OkHttpUtils.sendRequest("https://app-server.example/index/Wenan/shoucang_list", map, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                // The callback may run after the host has gone away, so the activity is checked
                // before posting UI work to it.
                if (getActivity() != null && !getActivity().isFinishing()){
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.dismiss();
                            IOSToast.showWarn(getActivity(),"网络加载失败");
                        }
                    });
                }

            }

            @Override
            public void onResponse(String json) {
                LogUtil.e("AAA","轮播"+json);
                if (getActivity() != null && !getActivity().isFinishing()){
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog.dismiss();
                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                String code = jsonObject.getString("code");
                                if (code.equals("1")){
                                    //解析
                                    Gson gson = new Gson();
                                    HomeGgBean homeGgBean = gson.fromJson(json, HomeGgBean.class);
                                    // The label shows the server's total count, not the number of
                                    // items loaded so far.
                                    tv_sl.setText("所有收藏 "+homeGgBean.getData().getCount());
                                    // The empty state is decided only on the first page; for
                                    // example page "1" with zero items shows linner_no, while an
                                    // empty later page leaves it unchanged.
                                    if (page.equals("1")){
                                        if (homeGgBean.getData().getWenan_news().size()==0){
                                            linner_no.setVisibility(View.VISIBLE);
                                        }else {
                                            linner_no.setVisibility(View.GONE);
                                        }
                                    }
                                    // Results are appended, so pages accumulate; callers that want
                                    // a fresh list clear beans before requesting page 1.
                                    beans.addAll(homeGgBean.getData().getWenan_news());
                                    adapter_home.notifyDataSetChanged();
                                }else if (code.equals("1000")){
                                    // Code "1000" ends the session: commit clears every stored
                                    // key, including the token, synchronously before the login
                                    // screen opens and the "Loging" broadcast is sent.
                                    sharedPreferences.edit().clear().commit();
                                    Intent intent = new Intent(getContext(), Loging_Mian.class);
                                    startActivity(intent);
                                    Intent intent1 = new Intent("Loging");
                                    intent1.putExtra("loging","yes");
                                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent1);
                                }
                            } catch (JSONException e) {
                                // A malformed body or missing "code" is only printed, leaving the
                                // list as it was.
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
     * @param list_id
     */
    private void Dz(int list_id,int postion,int number){
        HashMap<String, Object> map = new HashMap<>();
        map.put("token",token);
        map.put("list_id",list_id);
        // The type is always 1 for requests sent from this fragment.
        map.put("type",1);
        LogUtil.e("AAA","list_id==="+list_id);
        OkHttpUtils.sendRequest("https://app-server.example/index/Wenan/add_dianzan", map, new OkHttpUtils.MyCallBack() {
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
                LogUtil.e("AAA","ALL====="+json);
                if (getActivity() != null && !getActivity().isFinishing()){
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                String code = jsonObject.getString("code");
                                // The position is trusted only if it still holds the same item; if
                                // a refresh cleared the list between tap and response, say
                                // position 3 with beans now empty, the update is skipped.
                                if (code.equals("1") && postion < beans.size() && beans.get(postion).getId() == list_id){

                                    String data = jsonObject.getString("data");
                                    JSONObject object = new JSONObject(data);
                                    // The server returns the new state; the count is derived from
                                    // the tap-time number, so number 5 becomes 4 when is_dianzan
                                    // is 0 and 6 otherwise.
                                    int is_dianzan = object.getInt("is_dianzan");
                                    beans.get(postion).setIs_dianzan(is_dianzan);
                                    if (is_dianzan==0){
                                        beans.get(postion).setDianzan_count(number-1);
                                    }else {
                                        beans.get(postion).setDianzan_count(number+1);
                                    }
                                    adapter_home.notifyDataSetChanged();
                                }else if (code.equals("1000")){
                                    sharedPreferences.edit().clear().commit();
                                    Intent intent = new Intent(getContext(), Loging_Mian.class);
                                    startActivity(intent);
                                    Intent intent1 = new Intent("Loging");
                                    intent1.putExtra("loging","yes");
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
     * 广播
     */
    private BroadcastReceiver mAdDownLoadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extras are read whatever the action, so any of the three registered actions
            // carrying one of these extras is handled the same way.
            String refresh = intent.getStringExtra("shuaxin");
            String refresh_load = intent.getStringExtra("Load");
            String deat_home = intent.getStringExtra("Delat");
            if (refresh!=null){
                // "yes" empties the list and shows the empty list at once, then reloads from page
                // 1.
                if (refresh.equals("yes")){
                    beans.clear();
                    adapter_home.notifyDataSetChanged();
                    All("1");
                }
            }

            if (refresh_load!=null){
                // The "Load" value is used as the page number and appended without clearing; for
                // example "2" adds page 2 after the items already shown.
                All(refresh_load);

            }

            if (deat_home!=null){
                // Handled exactly like the refresh case: clear, redraw, reload page 1.
                if (deat_home.equals("yes")){
                    beans.clear();
                    adapter_home.notifyDataSetChanged();
                    All("1");
                }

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
        intentFilter.addAction("Delat_home");
        broadcastReceiver.registerReceiver(mAdDownLoadReceiver, intentFilter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the registration in onCreateView, so each created view holds exactly one
        // registration of this receiver.
        broadcastReceiver.unregisterReceiver(mAdDownLoadReceiver);
    }
}

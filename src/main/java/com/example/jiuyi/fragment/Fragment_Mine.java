/*
 * Shows the signed-in user's avatar and name and opens the person screens. The avatar first comes
 * from the "pic" stored in the "isloading" preferences. User() then asks User/index with the
 * stored token and, on code "1", replaces the name and avatar. Logging out clears those
 * preferences, opens the login screen and sends the "Loging" and "Shoping_TCDL" local broadcasts.
 * The receiver for "XGZL" is registered at the end of onCreateView and unregistered in
 * onDestroyView, so profile edits refresh the header only while the view exists.
 */
package com.example.jiuyi.fragment;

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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.example.jiuyi.R;
import com.example.jiuyi.bean.PersonBjzlBean;
import com.example.jiuyi.loging.Loging_Mian;
import com.example.jiuyi.ui.person.Activity_Myorder;
import com.example.jiuyi.ui.person.Activity_hmd;
import com.example.jiuyi.ui.person.MyDeliveryAddressActivity;
import com.example.jiuyi.ui.person.Person_Gywm;
import com.example.jiuyi.ui.person.person_bjzl;
import com.example.jiuyi.ui.person.person_grzy;
import com.example.jiuyi.ui.person.person_wykd;
import com.example.jiuyi.ui.person.person_xgmm;
import com.example.jiuyi.uitls.OkHttpUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 我的: the signed-in user's name and avatar, and the way into the person screens.
 */
public class Fragment_Mine extends Fragment {

    private ImageView img_tx;
    private TextView tv_name;
    /**
     * This is the "isloading" file, read here for token, pic and userId_ID and wiped on log-out.
     */
    private SharedPreferences sharedPreferences;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        img_tx = view.findViewById(R.id.img_tx);
        tv_name = view.findViewById(R.id.tv_name);
        // getActivity() is not null while onCreateView runs, so the preferences can be opened
        // here.
        sharedPreferences = getActivity().getSharedPreferences("isloading", Context.MODE_PRIVATE);
        // This shows the stored avatar at once, before the network answer. This path uses the
        // stored value as it is, while User() adds the host to the path it gets back.
        Glide.with(this).load(sharedPreferences.getString("pic", ""))
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(img_tx);
        // The request goes out each time the view is created, so the header follows the server
        // even when nothing was broadcast.
        User();
        //我的主页: userId_ID is the account id saved at login
        view.findViewById(R.id.tv_grzy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), person_grzy.class);
                Bundle bundle = new Bundle();
                // With no saved id this passes 0. A stored value that is not a number would make
                // parseInt throw on the click.
                bundle.putInt("user_id", Integer.parseInt(sharedPreferences.getString("userId_ID", "0")));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        //我的订单: all of them (index 0)
        view.findViewById(R.id.tv_wddd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), Activity_Myorder.class);
                Bundle bundle = new Bundle();
                bundle.putInt("index", 0);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        //收货地址: managing them (any type but "1", the checkout's picking)
        view.findViewById(R.id.tv_shdz).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), MyDeliveryAddressActivity.class);
                Bundle bundle = new Bundle();
                // Any type but "1" opens the address list for managing rather than for picking at
                // checkout.
                bundle.putString("type", "0");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // These five rows open their screens with no extras.
        open(view, R.id.tv_bjzl, person_bjzl.class);
        open(view, R.id.tv_xgmm, person_xgmm.class);
        open(view, R.id.tv_wykd, person_wykd.class);
        open(view, R.id.tv_hmd, Activity_hmd.class);
        open(view, R.id.tv_sz, Person_Gywm.class);
        //退出登录: confirmed in the log-out dialog, then the session ends as on an expired token
        view.findViewById(R.id.tv_tcdl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.TransparentDialog);
                View dialog = View.inflate(getContext(), R.layout.dialog_tcdl, null);
                builder.setView(dialog);
                ((TextView) dialog.findViewById(R.id.tv_title)).setText("确定退出登录");
                // This is final so the two button listeners below can reach the dialog to dismiss
                // it.
                final AlertDialog dialogssss = builder.create();
                dialogssss.show();
                dialog.findViewById(R.id.btn_qx).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogssss.dismiss();
                    }
                });
                dialog.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogssss.dismiss();
                        // commit() writes at once, so the token is gone before the login screen
                        // starts. A User() call after this would send an empty token.
                        sharedPreferences.edit().clear().commit();
                        startActivity(new Intent(getContext(), Loging_Mian.class));
                        // Every receiver registered for "Loging" and "Shoping_TCDL" learns of the
                        // log-out, with "yes" in the extras they read.
                        Intent intent = new Intent("Loging");
                        intent.putExtra("loging", "yes");
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                        Intent intent1 = new Intent("Shoping_TCDL");
                        intent1.putExtra("Shop_TC", "yes");
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent1);
                    }
                });
            }
        });
        // This is registered last, after every view is set up. It is paired with the unregister in
        // onDestroyView, so a recreated view does not add a second receiver.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(profileReceiver, new IntentFilter("XGZL"));
        return view;
    }

    /**
     * screen is final so the anonymous listener can capture it. Each row then starts only its own
     * screen.
     */
    private void open(View view, int row, final Class<?> screen) {
        view.findViewById(row).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), screen));
            }
        });
    }

    // person_bjzl sends "XGZL" (Xg="yes") once the profile is saved: show the saved name and avatar.
    private final BroadcastReceiver profileReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Calling equals on the literal keeps a missing extra from throwing. Null or any value
            // other than "yes" is ignored.
            if ("yes".equals(intent.getStringExtra("Xg"))) {
                User();
            }
        }
    };

    /**
     * This posts only the token. On failure, or on any code but "1", the header keeps what it
     * already shows.
     */
    private void User() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("token", sharedPreferences.getString("token", ""));
        OkHttpUtils.sendRequest("https://api.example/index/User/index", map, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
            }

            @Override
            public void onResponse(final String response) {
                // After the fragment is detached or its activity is finishing there is nowhere to
                // draw, so the answer is dropped.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // The views are touched only on the UI thread, whatever thread the callback came
                // on.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // org.json's getString turns a number into text, so both "code":"1"
                            // and "code":1 pass. A missing code key throws JSONException.
                            if (new JSONObject(response).getString("code").equals("1")) {
                                PersonBjzlBean bean = new Gson().fromJson(response, PersonBjzlBean.class);
                                tv_name.setText(bean.getData().getNickname());
                                // An empty path keeps the avatar already shown, such as the stored
                                // one, instead of loading the bare host.
                                if (!bean.getData().getPic().equals("")) {
                                    // Glide.with on the fragment ties the load to the fragment's
                                    // lifecycle, so the request stops with it.
                                    Glide.with(Fragment_Mine.this).load("http://api.example/" + bean.getData().getPic())
                                            .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                                            .into(img_tx);
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed answer or a missing code only prints the trace, and the
                            // header stays as it was.
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onDestroyView() {
        // This runs before super, while getContext() still returns the context the receiver was
        // registered with.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(profileReceiver);
        super.onDestroyView();
    }
}

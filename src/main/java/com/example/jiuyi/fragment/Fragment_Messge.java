package com.example.jiuyi.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.example.jiuyi.R;
import com.example.jiuyi.bean.Friend;
import com.example.jiuyi.loging.Loging_Mian;
import com.example.jiuyi.uitls.LogUtil;
import com.example.jiuyi.uitls.OkHttpUtils;
import com.example.jiuyi.uitls.ToastUtils;
import com.leaf.library.StatusBarUtil;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 消息界面
 *
 */
public class Fragment_Messge extends Fragment {


    private Toolbar toolbar;
    private String Token1 = "YOUR_RONG_IM_TOKEN_1";
    private String Token2 = "YOUR_RONG_IM_TOKEN_2";
    private String Token3 = "YOUR_RONG_IM_TOKEN_3";
    private String Token4 = "YOUR_RONG_IM_TOKEN_4";
    ArrayList<Friend> userIdList = new ArrayList<>();
    private String sss = "YOUR_RONG_IM_TOKEN";

    UserInfo userInfo;

    /**
     * The preference fields are filled in onCreateView, each falling back to an empty string when
     * the key is missing; sharedPreferences is also used later in Token's callback to clear
     * everything on code 1000.
     */
    private SharedPreferences sharedPreferences;
    private String Im_Token;
    private String userId,name,pic;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.conversationlist, null, false);
        // The same "isloading" preferences file is read by the forum fragment, so clearing it here
        // also logs that screen out.
        sharedPreferences = getActivity().getSharedPreferences("isloading", Context.MODE_PRIVATE);
        // An empty token is still passed to connectRongServer, which then reports the outcome only
        // through its log callbacks.
        Im_Token = sharedPreferences.getString("Im_Token", "");
        userId = sharedPreferences.getString("userId","");
        name = sharedPreferences.getString("name", "");
        pic = sharedPreferences.getString("pic", "");
        toolbar = inflate.findViewById(R.id.toolbar);

        StatusBarUtil.setGradientColor(getActivity(), toolbar);

        // The provider is registered before the list fragment is added and before connecting, so
        // the kit can ask it about ids the list shows.
        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
            @Override
            public UserInfo getUserInfo(String toId) {
                LogUtil.e("AAA","userId=================="+toId);
                // Token() returns the userInfo field (null) at once, as the kit allows; the server
                // reply goes into the kit's cache later, on the UI thread.
                return Token(toId);
            }
        },true);
         // An empty pic preference gives Uri.parse(""), an empty Uri, rather than null.
         RongIM.getInstance().setCurrentUserInfo(   new UserInfo(userId, name,
                 Uri.parse(pic)));

        ConversationListFragment fragment = new ConversationListFragment();
        // The URI carries one query flag per conversation type, keyed by the type's name, and the
        // list fragment reads its settings from setUri.
        Uri uri = Uri.parse("rong://" + getActivity().getApplicationInfo().packageName)
                .buildUpon()
                .appendPath("conversationlist")

                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false") //设置会话列表界面中单聊显示(true 为打开，false 为关闭)
                .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false") //设置会话列表界面中群组显示(true 为打开，false 为关闭)
                .appendQueryParameter(Conversation.ConversationType.PUBLIC_SERVICE.getName(), "false") //设置会话列表界面中公共服务号显示(true 为打开，false 为关闭)
                .appendQueryParameter(Conversation.ConversationType.APP_PUBLIC_SERVICE.getName(), "false") // 公众服务号
                .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "true") //设置会话列表界面中系统会话显示(true 为打开，false 为关闭)
                .build();
        fragment.setUri(uri);

        // The activity's fragment manager is used, not getChildFragmentManager, so the list
        // fragment belongs to the activity and is not a child of this one; commit() runs the
        // replace later rather than at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, fragment);
        transaction.commit();

        // Connecting comes after the provider and the current user are set, so the kit already has
        // them when the connection is made.
        connectRongServer(Im_Token);
        // Only private and system conversations feed the unread count, so messages of other types
        // do not change the number sent in the broadcast.
        RongIM.getInstance().addUnReadMessageCountChangedObserver(observer, Conversation.ConversationType.PRIVATE, Conversation.ConversationType.SYSTEM);
        return inflate;
    }

    // 链接融云服务器
    private void connectRongServer(String token) {
        // Each callback only logs, so a wrong token or a failed connection leaves the fragment on
        // screen with no retry and no message to the user.
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            /**
             * Token 错误
             */
            @Override
            public void onTokenIncorrect() {
                Log.e("TAG", "参数错误");
            }

            /**
             * 连接融云成功
             * @param userId 当前 token 对应的用户 id
             */
            @Override
            public void onSuccess(String userId) {
                Log.e("TAG", "成功");
            }

            /**
             * 连接融云失败
             * @param errorCode 错误码
             */
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.e("TAG", "失败===================" + errorCode.getValue());
            }
        });
    }

/**
 * Each change becomes a local broadcast with action "Wdxx" and the count as a string in extra
 * "Wd"; for example, a count of 3 is sent as "3".
 */
private IUnReadMessageObserver observer = new IUnReadMessageObserver() {
    @Override
    public void onCountChanged(int i) {
        LogUtil.e("AAA","数量变化s"+i);
        Intent intent1 = new Intent("Wdxx");
        intent1.putExtra("Wd", i+"");
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent1);
    }
};

    /**
     * 设置当前用户信息
     */
    private void initUserInfo() {
        RongIM.getInstance().setCurrentUserInfo(new UserInfo("user_17", "安卓测试", Uri.parse("http://app-server.example//uploads//image//20200505113215459.jpg")));
    }

    /**
     * 向服务器请求用户信息，成功后交给融云的用户信息缓存
     */
    private UserInfo Token(String Id) {
        // The request is asynchronous, so this method returns before any reply. Both callbacks
        // return early if the fragment has no activity, and otherwise hand their work to the UI
        // thread through runOnUiThread.
        HashMap<String, Object> params = new HashMap<>();
        String userId = Id;
        params.put("user_id", userId);
        LogUtil.e("AAA", "params==" + params);
        OkHttpUtils.sendRequest("https://app-server.example/index/Im/get_user_info", params, new OkHttpUtils.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                //联网失败
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed request only shows a toast, so the kit keeps no info for that
                        // id.
                        ToastUtils.showToast(getActivity(), "网络加载失败");
                    }
                });

            }

            @Override
            public void onResponse(String response) {
                //联网成功
                LogUtil.e("AAA", "获取店铺tou: ================" + response);
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A reply whose "code" is neither "1" nor "1000" is ignored silently.
                            // A missing key throws JSONException, which the catch below only
                            // prints.
                            JSONObject jsonObject1 = new JSONObject(response);
                            String code = jsonObject1.getString("code");
                            if (code.equals("1")) {

                                // getString turns the "data" value into its JSON text, which is
                                // then parsed again as an object, so userName and userPortrait
                                // must both be present.
                                JSONObject jsonObject = new JSONObject(jsonObject1.getString("data"));
                                String userName = jsonObject.getString("userName");
                                String userPortrait = jsonObject.getString("userPortrait");


                                // userId here is the requested id held in the local variable, not
                                // the logged-in user's field: the kit caches it as that user's info.
                                RongIM.getInstance().refreshUserInfoCache(   new UserInfo(userId, userName,
                                        Uri.parse(userPortrait)));


                                    }

                            else if (jsonObject1.getString("code").equals("1000")) {
                                //code = 1000  token失效 重新登录
                                sharedPreferences.edit().clear().commit();
                                // Clearing the preferences removes the IM token and user fields as
                                // well, then the login screen opens and a "Loging" broadcast with
                                // loging=yes goes out.
                                Intent intent1 = new Intent(getActivity(), Loging_Mian.class);
                                startActivity(intent1);
                                //发送广播
                                Intent intent = new Intent("Loging");
                                intent.putExtra("loging", "yes");
                                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });

        return userInfo;
    }


    @Override
    public void onDestroy() {
        // The observer is removed before disconnecting, so no further count changes are broadcast
        // from a fragment that is being destroyed.
        RongIM.getInstance().removeUnReadMessageCountChangedObserver(observer);
        RongIM.getInstance().disconnect();
        super.onDestroy();
    }
}

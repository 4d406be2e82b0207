/*
 * Checks the messages tab of MainActivity with the Rong IM kit. After logging in and storing IM
 * session values, it opens the tab, waits for the conversation list, and starts two private chats
 * with IM ids fetched from the backend. Their rows must be titled with names from the server. It
 * also checks that each extension module gives one plugin for private chats, and that two received
 * messages raise the tab's count and the row's unread count until the row is opened. Finally,
 * connecting must still report the signed-in user.
 */
package com.example.jiuyi.fragment;

import static com.example.jiuyi.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ListView;
import android.widget.FrameLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.example.jiuyi.MainActivity;
import com.example.jiuyi.R;
import com.example.jiuyi.TestSupport;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class Fragment_MessgeTest {

    /** The IM id a screen gets from the server before it starts a chat. */
    private static String imId(String url, String name, String value) throws Exception {
        // Posts one form field and returns data.userId from the JSON answer; a missing field makes
        // the JSON lookup throw and fails the test.
        String body = new OkHttpClient().newCall(new Request.Builder().url(url)
                .post(new FormBody.Builder().add(name, value).build()).build()).execute().body().string();
        return new JSONObject(body).getJSONObject("data").getString("userId");
    }

    /**
     * Joins the row titles in adapter order with commas, e.g. two rows give "A,B", so a startsWith
     * check fixes which rows come first while later rows may follow.
     */
    private static String titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((UIConversation) list.getAdapter().getItem(i)).getUIConversationTitle());
        }
        return String.join(",", titles);
    }

    @Test
    public void chatsStartedFromGoodsAndPublishShowInTheListWithTheServersNames() throws Exception {
        TestSupport.backend();
        TestSupport.logIn("13800000000", "123456");
        // These session values are written before MainActivity is built, so they are in place when
        // it sets up the messages tab.
        TestSupport.context().getSharedPreferences("isloading", 0).edit()
                .putString("Im_Token", "im-token").putString("userId", "user_1").putString("name", "九易用户")
                .putString("pic", "http://img.example/files/avatar.png").commit();
        List<String> unread = new ArrayList<>();
        // Registered before MainActivity exists so that broadcasts sent during its setup are also
        // recorded, each as the "Wd" extra of a "Wdxx" action.
        LocalBroadcastManager.getInstance(TestSupport.context()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                unread.add(intent.getStringExtra("Wd"));
            }
        }, new IntentFilter("Wdxx"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_messages).performClick();
        // The container can be missing until the tab's fragment is inflated, and its first child
        // must become the ListView.
        waitFor("the conversation list", () -> main.findViewById(R.id.container) != null
                && ((FrameLayout) main.findViewById(R.id.container)).getChildAt(0) instanceof ListView);
        ListView list = (ListView) ((FrameLayout) main.findViewById(R.id.container)).getChildAt(0);
        // Only the latest announced value counts; earlier ones may differ.
        waitFor("no unread messages", () -> "0".equals(unread.get(unread.size() - 1)));

        // As the goods page (shop owner) and the publish screen (customer service) start their chats.
        String owner = imId("http://shop.example/index/Im/get_user", "shop_id", "1");
        // The title passed is empty, so the row's name can only come from the server.
        RongIM.getInstance().startPrivateChat(main, owner, "");
        RongIM.getInstance().startPrivateChat(main, imId("http://api.example/index/Im/houtai", "", ""), "");
        waitFor("the names from the server", () -> titles(list).startsWith("九易客服,九易小店"));
        // Row 0 is the customer-service chat, as the title order above requires.
        UIConversation row = (UIConversation) list.getAdapter().getItem(0);
        assertEquals("http://img.example/files/avatar.png", row.getIconUrl());
        assertEquals(Conversation.ConversationType.PRIVATE, row.getConversationType());

        // A conversation offers what the app's extension module gives: the picture only.
        for (DefaultExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            // Each module must offer exactly one plugin in private conversations.
            assertEquals(1, module.getPluginModules(Conversation.ConversationType.PRIVATE).size());
        }

        // Two messages from the shop owner: its row and the messages tab count them, until its chat is opened.
        RongIM.getInstance().receive(owner);
        // Two receives from the shop owner must show as a count of 2 on the tab.
        RongIM.getInstance().receive(owner);
        waitFor("the count on the tab", () -> "消息 2".equals(TestSupport.text(main.findViewById(R.id.main_tabs), R.id.tab_messages)));
        // Row 0 now holds the owner's chat, since it carries the two unread messages.
        assertEquals(2, ((UIConversation) list.getAdapter().getItem(0)).getUnReadMessageCount());
        // Opening the row marks its messages read, which brings the tab back to its label without
        // a count.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        waitFor("the count read", () -> "消息".equals(TestSupport.text(main.findViewById(R.id.main_tabs), R.id.tab_messages)));

        // The others' names leave the kit's current user the signed-in one.
        String[] current = new String[1];
        // Connecting with the stored IM token reports the current user id; "user_1" shows that the
        // peers' names did not replace the signed-in user.
        RongIM.connect("im-token", new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
            }

            @Override
            public void onSuccess(String userId) {
                current[0] = userId;
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
        waitFor("the connection", () -> current[0] != null);
        assertEquals("user_1", current[0]);
    }
}

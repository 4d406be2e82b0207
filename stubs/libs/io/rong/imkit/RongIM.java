// Stand-in for the RongCloud IM kit (not served). The IM cloud is out of reach here, so the kit
// keeps its conversations and unread counts in memory on the device, per account as the cloud does
// (the account being the token connect() was given; disconnect() leaves none connected): connect()
// succeeds with a token the backend gave and fails with an empty one; a started conversation goes to the top of
// the conversation list; names and avatars come from the user info set on the kit (the current
// user's, or another's handed to its cache) or, as the kit asks, from the app's user-info
// provider; the unread observers are told of every change. With no cloud, receive() stands for a
// message the cloud would deliver (its conversation's unread count goes up). There is no chat
// screen: starting a chat opens nothing and reads its messages.
package io.rong.imkit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RongIM {
    private static final RongIM INSTANCE = new RongIM();
    private static UserInfoProvider userInfoProvider;
    private static boolean cacheUserInfo;

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, UserInfo> userInfos = new HashMap<>();
    private final Map<String, List<UIConversation>> accounts = new HashMap<>();
    /** The connected account's conversations, newest first. */
    private List<UIConversation> conversations = new ArrayList<>();
    private final List<IUnReadMessageObserver> unreadObservers = new ArrayList<>();
    private final List<Runnable> listeners = new ArrayList<>();
    private UserInfo currentUserInfo;

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        INSTANCE.main.post(() -> {
            if (token == null || token.isEmpty()) {
                callback.onTokenIncorrect();
            } else {
                INSTANCE.conversations = INSTANCE.accounts.computeIfAbsent(token, account -> new ArrayList<>());
                INSTANCE.changed();
                callback.onSuccess(INSTANCE.currentUserInfo == null ? "" : INSTANCE.currentUserInfo.getUserId());
            }
        });
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        userInfoProvider = provider;
        cacheUserInfo = isCacheUserInfo;
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        currentUserInfo = userInfo;
        userInfos.put(userInfo.getUserId(), userInfo);
        changed();
    }

    /** Another user's info, as the app fetched it after its provider gave none: kept and shown. */
    public void refreshUserInfoCache(UserInfo userInfo) {
        userInfos.put(userInfo.getUserId(), userInfo);
        changed();
    }

    public void startPrivateChat(Context context, String targetId, String title) {
        startConversation(context, Conversation.ConversationType.PRIVATE, targetId, title);
    }

    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        if (targetId == null || targetId.isEmpty()) {
            return; // the kit refuses a conversation with no one to talk to
        }
        toTop(type, targetId, title).setUnReadMessageCount(0);
        changed();
    }

    /** The way in for what the IM cloud would deliver: a message to the user from another. */
    public void receive(String fromUserId) {
        UIConversation conversation = toTop(Conversation.ConversationType.PRIVATE, fromUserId, fromUserId);
        conversation.setUnReadMessageCount(conversation.getUnReadMessageCount() + 1);
        changed();
    }

    private UIConversation toTop(Conversation.ConversationType type, String targetId, String title) {
        UIConversation conversation = find(type, targetId);
        if (conversation == null) {
            conversation = new UIConversation(type, targetId, title);
        } else {
            conversations.remove(conversation);
        }
        conversations.add(0, conversation);
        return conversation;
    }

    public void disconnect() {
        conversations = new ArrayList<>();
        changed();
    }

    public void addUnReadMessageCountChangedObserver(IUnReadMessageObserver observer, Conversation.ConversationType... types) {
        unreadObservers.add(observer);
        observer.onCountChanged(unreadCount());
    }

    public void removeUnReadMessageCountChangedObserver(IUnReadMessageObserver observer) {
        unreadObservers.remove(observer);
    }

    /** The conversations, newest first, with their names and avatars as the kit knows them. */
    public List<UIConversation> getConversationList() {
        for (UIConversation conversation : conversations) {
            UserInfo info = userInfo(conversation.getConversationTargetId());
            if (info != null) {
                conversation.setUIConversationTitle(info.getName());
                conversation.setIconUrl(info.getPortraitUri() == null ? "" : info.getPortraitUri().toString());
            }
        }
        return new ArrayList<>(conversations);
    }

    public void addConversationListener(Runnable listener) {
        listeners.add(listener);
    }

    public void removeConversationListener(Runnable listener) {
        listeners.remove(listener);
    }

    private UserInfo userInfo(String userId) {
        UserInfo info = userInfos.get(userId);
        if (info == null && userInfoProvider != null) {
            info = userInfoProvider.getUserInfo(userId);
            if (info != null && cacheUserInfo) {
                userInfos.put(userId, info);
            }
        }
        return info;
    }

    private UIConversation find(Conversation.ConversationType type, String targetId) {
        for (UIConversation conversation : conversations) {
            if (conversation.getConversationType() == type && conversation.getConversationTargetId().equals(targetId)) {
                return conversation;
            }
        }
        return null;
    }

    private int unreadCount() {
        int count = 0;
        for (UIConversation conversation : conversations) {
            count += conversation.getUnReadMessageCount();
        }
        return count;
    }

    private void changed() {
        int count = unreadCount();
        for (IUnReadMessageObserver observer : new ArrayList<>(unreadObservers)) {
            observer.onCountChanged(count);
        }
        for (Runnable listener : new ArrayList<>(listeners)) {
            listener.run();
        }
    }
}

// Stand-in for the RongCloud IM kit (not served): one row of the conversation list.
package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;

public class UIConversation {
    private final Conversation.ConversationType type;
    private final String targetId;
    private String title;
    private String iconUrl = "";
    private int unread;

    public UIConversation(Conversation.ConversationType type, String targetId, String title) {
        this.type = type;
        this.targetId = targetId;
        this.title = title;
    }

    public Conversation.ConversationType getConversationType() {
        return type;
    }

    public String getConversationTargetId() {
        return targetId;
    }

    public String getUIConversationTitle() {
        return title;
    }

    public void setUIConversationTitle(String title) {
        this.title = title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getUnReadMessageCount() {
        return unread;
    }

    public void setUnReadMessageCount(int unread) {
        this.unread = unread;
    }
}

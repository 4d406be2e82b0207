// Stand-in for the RongCloud IM kit (not served): the conversation list. Its uri names, as query
// parameters, the conversation types the list shows ("true": that type's conversations shown as
// one row, "false": a row each); it follows the kit's conversations as they change; a tapped row
// opens its conversation.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class ConversationListFragment extends Fragment {
    private Uri uri = Uri.EMPTY;
    private ConversationListAdapter adapter;
    private final Runnable refresh = this::refresh;

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ListView list = new ListView(getContext());
        adapter = new ConversationListAdapter(getContext());
        list.setAdapter(adapter);
        // Where the kit would open the chat.
        list.setOnItemClickListener((parent, view, position, id) -> {
            UIConversation row = adapter.getItem(position);
            RongIM.getInstance().startConversation(getContext(), row.getConversationType(), row.getConversationTargetId(), row.getUIConversationTitle());
        });
        RongIM.getInstance().addConversationListener(refresh);
        refresh();
        return list;
    }

    @Override
    public void onDestroyView() {
        RongIM.getInstance().removeConversationListener(refresh);
        super.onDestroyView();
    }

    private void refresh() {
        List<UIConversation> rows = new ArrayList<>();
        List<Conversation.ConversationType> gathered = new ArrayList<>();
        for (UIConversation conversation : RongIM.getInstance().getConversationList()) {
            Conversation.ConversationType type = conversation.getConversationType();
            String shown = uri.isHierarchical() ? uri.getQueryParameter(type.getName()) : null;
            if (shown == null) {
                continue;
            }
            if (!"true".equals(shown)) {
                rows.add(conversation);
            } else if (!gathered.contains(type)) {
                gathered.add(type);
                UIConversation row = new UIConversation(type, type.getName(), conversation.getUIConversationTitle());
                row.setIconUrl(conversation.getIconUrl());
                rows.add(row);
            }
        }
        adapter.setConversations(rows);
    }
}

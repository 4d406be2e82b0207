/*
 * Subclasses the IM kit's ConversationListAdapter and overrides row creation and binding, but each
 * override only forwards to the parent, so rows look and behave exactly as the parent adapter
 * makes them.
 */
package com.example.jiuyi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.ConversationListAdapter;

public class CustomConversationListAdapter extends ConversationListAdapter {


    public CustomConversationListAdapter(Context context) {
        super(context);
    }

    @Override
    protected View newView(Context context, int position, ViewGroup group) {
        return super.newView(context, position, group);
    }

    @Override
    protected void bindView(View v, int position, UIConversation data) {
        super.bindView(v, position, data);
    }
}

// Stand-in for the RongCloud IM kit (not served): the rows of the conversation list (avatar,
// name, unread count), built in code.
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import io.rong.imkit.model.UIConversation;

import java.util.ArrayList;
import java.util.List;

public class ConversationListAdapter extends BaseAdapter {
    private final Context context;
    private List<UIConversation> conversations = new ArrayList<>();

    public ConversationListAdapter(Context context) {
        this.context = context;
    }

    public void setConversations(List<UIConversation> conversations) {
        this.conversations = conversations;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return conversations.size();
    }

    @Override
    public UIConversation getItem(int position) {
        return conversations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView == null ? newView(context, position, parent) : convertView;
        bindView(view, position, getItem(position));
        return view;
    }

    protected View newView(Context context, int position, ViewGroup group) {
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(24, 24, 24, 24);
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        row.addView(new ImageView(context), new LinearLayout.LayoutParams(size, size));
        TextView title = new TextView(context);
        title.setPadding(24, 0, 24, 0);
        row.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        row.addView(new TextView(context));
        return row;
    }

    protected void bindView(View v, int position, UIConversation data) {
        LinearLayout row = (LinearLayout) v;
        ImageView portrait = (ImageView) row.getChildAt(0);
        if (data.getIconUrl().isEmpty()) {
            // With no avatar address the picture is cleared and left blank; the kit's own rows
            // show a default portrait instead.
            portrait.setImageDrawable(null);
        } else {
            Glide.with(context).load(data.getIconUrl()).into(portrait);
        }
        ((TextView) row.getChildAt(1)).setText(data.getUIConversationTitle());
        int unread = data.getUnReadMessageCount();
        ((TextView) row.getChildAt(2)).setText(unread > 0 ? String.valueOf(unread) : "");
    }
}

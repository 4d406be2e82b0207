package com.example.jiuyi.ui.luntan;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.example.jiuyi.R;
import com.example.jiuyi.TestSupport;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import backend.Forum;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** What the forum tests share. */
final class ForumTesting {
    private ForumTesting() {
    }

    static Forum forum() {
        return TestSupport.backend().forum;
    }

    /** Asks the server directly, as the app does: a form to /index/<endpoint>, pairs of names and values. */
    static JSONObject call(String endpoint, Object... params) {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < params.length; i += 2) {
            form.add(String.valueOf(params[i]), String.valueOf(params[i + 1]));
        }
        try {
            String body = new OkHttpClient().newCall(new Request.Builder()
                    .url("http://forum-api.example/index/" + endpoint).post(form.build()).build())
                    .execute().body().string();
            return new JSONObject(body);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The newest post on the server. */
    static Forum.Post newestPost() {
        return forum().posts.get(forum().posts.size() - 1);
    }

    /** Taps "确定" in the confirmation dialog that shows. */
    static void confirm() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.btn_sure).performClick();
    }

    /** A row of a list, made and bound by the list's own adapter. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** Whether the loading dialog (the latest dialog) is gone, i.e. the app's request is answered. */
    static boolean loaded() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing();
    }
}

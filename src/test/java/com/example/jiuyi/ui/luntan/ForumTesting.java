package com.example.jiuyi.ui.luntan;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.jiuyi.R;
import com.example.jiuyi.TestSupport;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import backend.Forum;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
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

    /** Stores a video on the server as the app uploads one; gives its path. */
    static String uploadVideo() {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", "clip.mp4", RequestBody.create(MediaType.parse("video/mp4"), new byte[]{0, 0, 0, 24}))
                .build();
        try {
            String answer = new OkHttpClient().newCall(new Request.Builder()
                    .url("http://forum-api.example/index/Common/upload_video").post(body).build())
                    .execute().body().string();
            return new JSONObject(answer).getString("data");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The newest post on the server. */
    static Forum.Post newestPost() {
        return forum().posts.get(forum().posts.size() - 1);
    }

    /** The newest comment or reply on the server. */
    static Forum.Comment newestComment() {
        return forum().comments.get(forum().comments.size() - 1);
    }

    /** Lets a few seconds go by on the app's clock (a refresh ends). */
    static void later() {
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
    }

    /**
     * Taps the item that opens the picker, after waiting out the picker's guard: it ignores an
     * opening within 800 ms (real time) of the one before.
     */
    static void openPicker(View item) throws InterruptedException {
        Thread.sleep(850);
        item.performClick();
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

    /** The text of a post row. */
    static String content(View row) {
        ViewGroup text = row.findViewById(R.id.moreText);
        return ((TextView) text.getChildAt(0)).getText().toString();
    }

    /** The row of a post list whose text is the given one, or null. */
    static View rowWith(RecyclerView list, String content) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            if (content.equals(content(row))) {
                return row;
            }
        }
        return null;
    }

    /** The popup window shown last. */
    static PopupWindow popup() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** A finger moved over the view by dy: down pulls to refresh, up loads more. */
    static void swipe(View view, float dy) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 400, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 100, 400 + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 100, 400 + dy, 0));
    }

    /** Whether the loading dialog (the latest dialog) is gone, i.e. the app's request is answered. */
    static boolean loaded() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing();
    }
}

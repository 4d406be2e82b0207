/*
 * Copies a TextView's current text to the system clipboard as a plain-text clip and confirms with
 * a short toast. The text is read when init runs, not when the object is built.
 */
package com.example.jiuyi.uitls;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

/** Copies the text of a TextView to the clipboard. */
public class CopyButtonLibrary {
    private final Context context;
    private final TextView textView;

    public CopyButtonLibrary(Context context, TextView textView) {
        this.context = context;
        this.textView = textView;
    }

    public void init() {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // "text" is only the clip's label; the TextView's content is what gets pasted.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", textView.getText()));
        ToastUtils.showToast(context, "已复制");
    }
}

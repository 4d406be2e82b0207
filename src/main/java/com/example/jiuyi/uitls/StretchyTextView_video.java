/*
 * Works like StretchyTextView, with a default of three lines. show() sets the line limit and the
 * button label at once. It then posts the visibility check so that the check runs once the text
 * has a layout.
 */
package com.example.jiuyi.uitls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A text that shows its first lines only, with "展开" under it to show it all and "收起" to fold it
 * again; the button shows only when the text is longer than those lines.
 */
public class StretchyTextView_video extends LinearLayout {
    private final TextView content;
    private final TextView toggle;
    private int maxLineCount = 3;
    private boolean expanded;

    public StretchyTextView_video(Context context) {
        this(context, null);
    }

    public StretchyTextView_video(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        content = new TextView(context);
        toggle = new TextView(context);
        toggle.setText("展开");
        toggle.setVisibility(GONE);
        addView(content);
        addView(toggle);
        toggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click flips the state; show() then relabels the button and checks again
                // whether it is needed.
                expanded = !expanded;
                show();
            }
        });
    }

    public void setMaxLineCount(int maxLineCount) {
        this.maxLineCount = maxLineCount;
        show();
    }

    public void setContent(String text) {
        // A new text always starts folded.
        expanded = false;
        content.setText(text);
        show();
    }

    private void show() {
        content.setMaxLines(expanded ? Integer.MAX_VALUE : maxLineCount);
        toggle.setText(expanded ? "收起" : "展开");
        content.post(new Runnable() {
            @Override
            public void run() {
                // Longer means more lines than the limit, or an ellipsized last shown line.
                // getLayout() is null before the first layout, and then the button stays hidden
                // unless expanded.
                boolean longer = content.getLayout() != null
                        && (content.getLineCount() > maxLineCount || content.getLayout().getEllipsisCount(content.getLineCount() - 1) > 0);
                toggle.setVisibility(expanded || longer ? VISIBLE : GONE);
            }
        });
    }
}

/*
 * Vertical layout of the text and a link under it. show() sets the text's line limit from open and
 * maxLineCount, and sets the link's visibility and label from the line count. Every setter and
 * each click on the link call show() again.
 */
package com.example.jiuyi.uitls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A text that shows at most a given number of lines, with a "全文" link under it when it is
 * longer; the link opens the whole text and then reads "收起" to fold it again.
 */
public class StretchyTextView extends LinearLayout {
    private final TextView content;
    private final TextView more;
    /**
     * Integer.MAX_VALUE until setMaxLineCount is called means no limit, so the link stays hidden.
     */
    private int maxLineCount = Integer.MAX_VALUE;
    private boolean open;

    public StretchyTextView(Context context) {
        this(context, null);
    }

    public StretchyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        content = new TextView(context);
        more = new TextView(context);
        more.setText("全文");
        more.setTextColor(0xFF3F7FBF);
        more.setVisibility(GONE);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(more, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                open = !open;
                show();
            }
        });
    }

    public void setMaxLineCount(int maxLineCount) {
        this.maxLineCount = maxLineCount;
        show();
    }

    public void setContent(String text) {
        open = false;
        content.setText(text);
        // getLineCount() is 0 until the text has been laid out, so the direct call below may hide
        // the link. The posted call runs after layout and sees the real count.
        content.post(new Runnable() {
            @Override
            public void run() {
                show();
            }
        });
        show();
    }

    private void show() {
        content.setMaxLines(open ? Integer.MAX_VALUE : maxLineCount);
        boolean longer = content.getLineCount() > maxLineCount;
        // Kept visible while open so the text can be folded again.
        more.setVisibility(longer || open ? VISIBLE : GONE);
        more.setText(open ? "收起" : "全文");
    }
}

// Stand-in for RichText (com.zzhoujay.richtext, not served): shows an HTML text in a TextView,
// by the framework's HTML parser.
package com.zzhoujay.richtext;

import android.text.Html;
import android.widget.TextView;

public class RichText {
    private final String source;

    private RichText(String source) {
        this.source = source;
    }

    public static RichText from(String source) {
        return new RichText(source);
    }

    public RichText into(TextView textView) {
        textView.setText(Html.fromHtml(source == null ? "" : source, Html.FROM_HTML_MODE_LEGACY));
        return this;
    }
}

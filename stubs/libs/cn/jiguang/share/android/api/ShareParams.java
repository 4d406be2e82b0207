// Stand-in for the JShare SDK (not served): what is shared.
package cn.jiguang.share.android.api;

import android.graphics.Bitmap;

/**
 * The stub's share call ignores these values, unlike the real SDK, which sends them.
 */
public class ShareParams {
    private int shareType;
    private String title, text, url;
    private Bitmap imageData;

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setImageData(Bitmap imageData) {
        this.imageData = imageData;
    }
}

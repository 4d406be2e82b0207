// Stand-in for banner 1.x (com.youth.banner, not served): what draws a page's picture; the app
// hands in its own.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}

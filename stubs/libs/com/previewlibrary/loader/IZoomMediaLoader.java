// Stand-in for the image preview library (com.previewlibrary, not served): what draws a picture
// of the preview; the app hands in its own.
package com.previewlibrary.loader;

import android.content.Context;
import android.widget.ImageView;

public interface IZoomMediaLoader {
    void displayImage(Context context, String path, ImageView imageView);
}

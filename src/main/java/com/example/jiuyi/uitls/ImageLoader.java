/*
 * Loads each picture the preview library asks for with Glide, into the view it supplies, with no
 * placeholder, transform or size override.
 */
package com.example.jiuyi.uitls;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.previewlibrary.loader.IZoomMediaLoader;

/** Draws the image preview's pictures with Glide. */
public class ImageLoader implements IZoomMediaLoader {

    @Override
    public void displayImage(Context context, String path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }
}

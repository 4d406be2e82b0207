/*
 * Glide transformation that redraws a bitmap through a shader of itself. transform() paints one
 * rounded rectangle inset by the margin, then paints a square patch over each corner that rounds()
 * says stays square. The three settings make up key(), which feeds equals, hashCode and the disk
 * cache key, so Glide keeps one cached result per setting.
 */
package com.example.jiuyi.uitls;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** Rounds the given corners of a picture (radius in pixels), inset by a margin. */
public class RoundedCornersTransformation extends BitmapTransformation {

    public enum CornerType {
        ALL, TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT, TOP, BOTTOM, LEFT, RIGHT
    }

    private final int radius;
    private final int margin;
    private final CornerType cornerType;

    public RoundedCornersTransformation(int radius, int margin, CornerType cornerType) {
        this.radius = radius;
        this.margin = margin;
        this.cornerType = cornerType;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // The output is the same size as the source; outWidth and outHeight are not used.
        // ARGB_8888 with alpha keeps the cut-off corners and the margin transparent.
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setHasAlpha(true);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float right = width - margin;
        float bottom = height - margin;
        // The square patches are 2·radius on a side so each covers the whole arc of its corner.
        // With width 100, margin 0 and radius 10, the top-right patch spans x 80 to 100 and y 0 to
        // 20.
        float diameter = radius * 2;
        // The whole picture rounded, then the corners that stay square painted back.
        canvas.drawRoundRect(new RectF(margin, margin, right, bottom), radius, radius, paint);
        if (!rounds(CornerType.TOP_LEFT)) {
            canvas.drawRect(new RectF(margin, margin, margin + diameter, margin + diameter), paint);
        }
        if (!rounds(CornerType.TOP_RIGHT)) {
            canvas.drawRect(new RectF(right - diameter, margin, right, margin + diameter), paint);
        }
        if (!rounds(CornerType.BOTTOM_LEFT)) {
            canvas.drawRect(new RectF(margin, bottom - diameter, margin + diameter, bottom), paint);
        }
        if (!rounds(CornerType.BOTTOM_RIGHT)) {
            canvas.drawRect(new RectF(right - diameter, bottom - diameter, right, bottom), paint);
        }
        return bitmap;
    }

    /**
     * True when cornerType rounds the given corner: ALL rounds every corner, a side type rounds
     * its two corners, and a single-corner type rounds only itself.
     */
    private boolean rounds(CornerType corner) {
        switch (cornerType) {
            case ALL:
                return true;
            case TOP:
                return corner == CornerType.TOP_LEFT || corner == CornerType.TOP_RIGHT;
            case BOTTOM:
                return corner == CornerType.BOTTOM_LEFT || corner == CornerType.BOTTOM_RIGHT;
            case LEFT:
                return corner == CornerType.TOP_LEFT || corner == CornerType.BOTTOM_LEFT;
            case RIGHT:
                return corner == CornerType.TOP_RIGHT || corner == CornerType.BOTTOM_RIGHT;
            default:
                return corner == cornerType;
        }
    }

    /**
     * Built from all three fields, so two instances with the same settings are equal and share
     * cache entries.
     */
    private String key() {
        return "RoundedCornersTransformation(" + radius + "," + margin + "," + cornerType + ")";
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // UTF-8 bytes keep the digest the same on every device.
        messageDigest.update(key().getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedCornersTransformation && key().equals(((RoundedCornersTransformation) o).key());
    }

    @Override
    public int hashCode() {
        return key().hashCode();
    }
}

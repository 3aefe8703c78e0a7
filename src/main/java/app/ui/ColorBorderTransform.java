package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/** Glide transformation that draws a border of the given width and colour around the image. */
public class ColorBorderTransform extends BitmapTransformation {
    private static final String ID = "app.ui.ColorBorderTransform";
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    private final int borderWidth;
    private final int borderColor;

    /**
     * context is not used; the result depends only on width and colour.
     */
    public ColorBorderTransform(Context context, int borderWidth, int borderColor) {
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // Same size as the source; outWidth and outHeight are ignored, so nothing is scaled here.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(toTransform, 0, 0, null);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);
        paint.setColor(borderColor);
        // A stroke is centred on its path, so the rectangle is inset by half the width to keep the
        // border inside, e.g. width 8 draws from 4 to size - 4.
        float half = borderWidth / 2f;
        canvas.drawRect(half, half, width - half, height - half, paint);
        return result;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // Width and colour are part of the disk key, so different borders are cached apart; 8
        // bytes hold the two ints.
        messageDigest.update(ByteBuffer.allocate(8).putInt(borderWidth).putInt(borderColor).array());
    }

    /**
     * equals and hashCode use the same fields as the disk key, so Glide treats equal borders as
     * one transform.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ColorBorderTransform)) {
            return false;
        }
        ColorBorderTransform other = (ColorBorderTransform) o;
        return borderWidth == other.borderWidth && borderColor == other.borderColor;
    }

    @Override
    public int hashCode() {
        return (ID.hashCode() * 31 + borderWidth) * 31 + borderColor;
    }
}

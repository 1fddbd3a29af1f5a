package com.ixsatro.orangecow.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

/**
 * An empty placeholder handed to an ImageSpan at once; the image loader fills it in later through
 * setDrawable, and the holder then requests a layout so the text redraws with the image.
 */
public class URLDrawable extends BitmapDrawable {
    private BitmapDrawable drawable;

    @SuppressWarnings("deprecation")
    public URLDrawable(Context context) {
        super(context.getResources(), (Bitmap) null);
    }

    public void setDrawable(BitmapDrawable d) {
        drawable = d;
        if (drawable != null) {
            // The loaded image takes the bounds the span gave the placeholder.
            drawable.setBounds(getBounds());
        }
        invalidateSelf();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        if (drawable != null) {
            drawable.setBounds(bounds);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (drawable != null) {
            drawable.draw(canvas);
        }
    }
}

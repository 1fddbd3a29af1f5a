/*
 * Image view that, when it holds a bitmap, resizes its own layout so the bitmap keeps its aspect
 * ratio at a fixed width. The width is taken from the view's first non-zero-size draw, and the
 * height is recomputed on each draw.
 */
package com.ixsatro.orangecow.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

public class AdaptiveImageView extends ImageView
{
    /**
     * Captured once, on the first draw with a non-zero size, and never reset, so later width
     * changes are ignored.
     */
    private int defaultWidth = 0;
    private int defaultHeight = 0;
    private float scale = 0.0f;
    
    public AdaptiveImageView(Context context)
    {
        super(context);
    }
    
    public AdaptiveImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    public AdaptiveImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
    
    @Override
    protected void onDraw(Canvas canvas)
    {
        Drawable mDrawable = getDrawable();
        if(mDrawable != null && getWidth() != 0 && getHeight() != 0)
        {
            measure(0, 0);
            // A nine-patch returns before super.onDraw, so it is not drawn at all.
            if (mDrawable.getClass() == NinePatchDrawable.class)
                return;
            if (!(mDrawable instanceof BitmapDrawable))
            {
                super.onDraw(canvas);
                return;
            }
            Bitmap b =  ((BitmapDrawable)mDrawable).getBitmap().copy(Bitmap.Config.ARGB_8888, true);
            if(b.getWidth() == 0 || b.getHeight() == 0)
                return;
            if(defaultWidth == 0)
            {
                defaultWidth = getWidth();
            }
            if(defaultHeight == 0)
            {
                defaultHeight = getHeight();
            }
            // Example: width 600 and a 300×200 bitmap give scale 2.0 and height round(200×2.0) =
            // 400.
            scale = (float) defaultWidth / b.getWidth();
            defaultHeight = Math.round(b.getHeight()*scale);
            ViewGroup.LayoutParams para = getLayoutParams();
            para.width = defaultWidth;
            para.height = defaultHeight;
            // setLayoutParams asks for a new layout, so the new height applies on the next pass.
            setLayoutParams(para);
            super.onDraw(canvas);
        }
    }
}

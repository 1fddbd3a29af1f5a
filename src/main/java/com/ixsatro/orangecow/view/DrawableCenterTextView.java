/*
 * A TextView that centres its left compound drawable and its text together as one block, by
 * shifting the canvas before the normal drawing runs.
 */
package com.ixsatro.orangecow.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class DrawableCenterTextView extends TextView {

    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableCenterTextView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        if (drawables != null) {
            // Index 0 is the left drawable. Drawables on the top, right or bottom do not trigger
            // the shift.
            Drawable drawable = drawables[0];
            if (drawable != null) {
                // 将左侧图标与文字整体水平居中
                float textWidth = getPaint().measureText(getText().toString());
                int drawablePadding = getCompoundDrawablePadding();
                int drawableWidth;
                drawableWidth = drawable.getIntrinsicWidth();
                float bodyWidth = textWidth + drawableWidth + drawablePadding;
                // Shifts by half the free width. For example, a 300 px view with 100 px of text, a
                // 24 px icon and 8 px padding gives a body of 132 and a shift of 84. The text is
                // measured as a single line.
                canvas.translate((getWidth() - bodyWidth) / 2, 0);
            }
        }
        super.onDraw(canvas);
    }

}

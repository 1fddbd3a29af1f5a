package com.ixsatro.orangecow.widget;

import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;

/**
 * Builds spanned text from plain, colored, image and clickable parts; clicks on
 * colored clickable text are passed to a callback.
 */
public class MixTextBuilder {

    /**
     * One builder is reused through every call and is also the object build returns.
     */
    private SpannableStringBuilder mBuilder = new SpannableStringBuilder();

    /**
     * Empties the same object build returned, so text built earlier also becomes empty.
     */
    public MixTextBuilder clear() {
        mBuilder.clear();
        return this;
    }

    /**
     * Read when a span is clicked, not when it is added, so later calls to these setters change
     * what existing spans report.
     */
    TextClickCallback mTextClick;

    public void setTextClick(TextClickCallback textClick) {
        mTextClick = textClick;
    }

    int mPosition;

    public void setPosition(int position) {
        mPosition = position;
    }

    String mUsername;

    public void setUsername(String username) {
        mUsername = username;
    }

    public MixTextBuilder addText(String text) {
        mBuilder.append(text);
        return this;
    }

    /**
     * Each span covers only [start, end) of this piece, and the exclusive flags keep later appends
     * out of it; for example, addText("ab", red) then addText("c") colors only indices 0 and 1.
     */
    public MixTextBuilder addText(String text, int color) {
        int start = mBuilder.length();
        mBuilder.append(text);
        mBuilder.setSpan(new ForegroundColorSpan(color), start, mBuilder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public MixTextBuilder addImg(Drawable drawable) {
        // The drawable must be non-null here because its intrinsic size is read before the null
        // check in the overload.
        return addImg(drawable, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    public MixTextBuilder addImg(Drawable drawable, int width, int height) {

        if(drawable!=null){
            drawable.setBounds(0, 0, width, height);
        }

        int start = mBuilder.length();
        // One placeholder character is appended, and the ImageSpan draws over it.
        mBuilder.append("\uFFFC");
        mBuilder.setSpan(new ImageSpan(drawable), start, mBuilder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    /**
     * The span makes the text clickable, but a click does nothing. updateDrawState does not call
     * super, so neither the link color nor the underline is applied.
     */
    public MixTextBuilder addClickText(String text) {

        int start = mBuilder.length();
        mBuilder.append(text);
        mBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, start, mBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    /**
     * The color comes from a separate ForegroundColorSpan because updateDrawState below skips the
     * default link color.
     */
    public MixTextBuilder addClickText(String text, int color) {
        int start = mBuilder.length();
        mBuilder.append(text);
        mBuilder.setSpan(new ForegroundColorSpan(color), start, mBuilder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Passes the username and position held at click time. As with any ClickableSpan,
                // clicks arrive only if the TextView uses a movement method such as
                // LinkMovementMethod.
                if (mTextClick != null) {
                    mTextClick.showMunePop(mUsername, widget, mPosition);
                }

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, start, mBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public Spanned build() {
        return mBuilder;
    }

    public interface TextClickCallback {
        public void showMunePop(String username, View anchorView, int position);
    }
}

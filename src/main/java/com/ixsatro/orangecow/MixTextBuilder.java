/*
 * Builds styled text in steps. Each add call appends to one shared SpannableStringBuilder and
 * returns this builder for chaining, coloring the appended text or inserting a drawable as an
 * image span. build returns that same builder, so later adds still change a value already
 * returned.
 */
package com.ixsatro.orangecow;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

public class MixTextBuilder {
	private SpannableStringBuilder mBuilder;

	public MixTextBuilder() {
		mBuilder = new SpannableStringBuilder();
	}

	public MixTextBuilder addText(String text) {
		mBuilder.append(text);
		return this;
	}

	public MixTextBuilder addText(String text, int color) {
		int start = mBuilder.length();
		mBuilder.append(text);
		mBuilder.setSpan(new ForegroundColorSpan(color), start, mBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return this;
	}


	public MixTextBuilder addImg(Drawable d) {
		return addImg(d, d.getIntrinsicWidth(), d.getIntrinsicHeight());
	}

	public MixTextBuilder addImg(Drawable d, int width, int height) {
        if (d != null) {

            d.setBounds(0, 0, width, height);
        }
		int start = mBuilder.length();
		// The object replacement character gives the image span one character to cover; the bounds
		// set above fix the size the drawable is drawn at.
		mBuilder.append("\ufffc");
        mBuilder.setSpan(new ImageSpan(d), start, mBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return this;
	}

	public Spanned build() {
		return mBuilder;
	}

}

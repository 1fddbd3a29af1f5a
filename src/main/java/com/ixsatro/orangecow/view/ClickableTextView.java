/*
 * A TextView that renders HTML and turns each link into a tap region that calls one listener
 * instead of opening the URL. setText parses the markup, copies it and strips its spans, then puts
 * a custom clickable span over each former link range. The movement method set in init is what
 * makes those spans respond to taps.
 */
package com.ixsatro.orangecow.view;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class ClickableTextView extends TextView {

    private OnClickListener mClickListener;

    public ClickableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ClickableTextView(Context context) {
        super(context);
        init();
    }

    public ClickableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Without LinkMovementMethod, taps would never reach the clickable spans.
     */
    private void init() {
        this.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setOnLinkClickListener(OnClickListener l) {
        mClickListener = l;
    }

    /**
     * Only overloads the String form; setText(CharSequence) still goes straight to TextView. When
     * links exist, clearSpans also drops other markup styling such as bold, so only the link
     * ranges keep any span.
     */
    public void setText(String content) {
        Spanned html = Html.fromHtml(content);
        URLSpan[] urlSpan = html.getSpans(0, html.length(), URLSpan.class);
        if (urlSpan == null || urlSpan.length == 0)
            super.setText(html);
        else {
            SpannableStringBuilder ssb = new SpannableStringBuilder(html);
            ssb.clearSpans();

            for (URLSpan span : urlSpan) {
                // Each new span covers exactly the range the original link covered in the parsed
                // text.
                ssb.setSpan(new MyClickableSpan(),
                        html.getSpanStart(span),
                        html.getSpanEnd(span),
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            super.setText(ssb);
        }
    }

    private class MyClickableSpan extends ClickableSpan {
        @Override
        public void onClick(View v) {
            // With no listener set, a link tap does nothing. The view passed is this text view,
            // not the link itself.
            if (mClickListener != null)
                mClickListener.onClick(v);
        }
    }
}

/*
 * An edit text with a countdown label. The maximum size, colors and hint are read from XML
 * attributes, and an internal watcher updates the remaining count on each change. Every callback
 * is then passed on to one external TextWatcher.
 */
package com.ixsatro.orangecow.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.tools.StringUtils;

public class CountEditText extends LinearLayout {
    private EditText mEditText;
    TextView mCountText;
    /**
     * Holds one external watcher. Each addTextChangedListener call replaces it.
     */
    TextWatcher listener;
    int maxLength = 0;
    /**
     * Characters left, and negative once the text is over maxLength.
     */
    int currentEnableSize;

    public CountEditText(Context context) {
        super(context);
        init();
    }

    public CountEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CountEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init() {
        // obtainStyledAttributes with null attributes gives the defaults: a maximum of 140 and
        // color 0 for both texts.
        this.init(null);
    }

    private void init(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.count_edittext, this);
        mEditText = (EditText) findViewById(R.id.count_edit);
        mCountText = (TextView) findViewById(R.id.count_text);
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CountEditText);
        if (a != null) {
            // styleable indices: 0 max text size, 1 text color, 2 count text color, 3 hint
            mEditText.setHint(a.getString(3));
            mEditText.setTextColor(a.getColor(1, 0x00));
            mCountText.setTextColor(a.getColor(2, 0x00));
            // Both values start equal, so the field reports no excess before any typing.
            currentEnableSize = maxLength = a.getInt(0, 140);
            a.recycle();
        }
        // The field initializer runs before any constructor reaches init, so the watcher is
        // already set when it is attached here.
        mEditText.addTextChangedListener(watcher);
    }

    public Editable getText() {
        return mEditText.getText();
    }

    public void setText(CharSequence text) {
        mEditText.setText(text);
    }

    public void setMaxTextSize(int size) {
        // currentEnableSize is not recomputed here. The new limit counts from the next text
        // change.
        maxLength = size;
    }

    /**
     * This reflects only the last text change. Text set before a later setMaxTextSize is not
     * checked again.
     */
    public boolean isExceedMaxTextSize() {
        return currentEnableSize < 0;
    }

    public void setSelection(int index) {
        mEditText.setSelection(index);
    }

    public void addTextChangedListener(TextWatcher w) {
        listener = w;
    }

    /**
     * Updates the count first and then forwards the event, so an external listener can already
     * call isExceedMaxTextSize.
     */
    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            int currentSize = StringUtils.calcTextSize(s);
            currentEnableSize = maxLength - currentSize;
            // For example, with a maximum of 140, a size of 135 shows 5, a size of 145 shows -5
            // and counts as over, and 120 leaves the label blank.
            if (currentEnableSize <= 10) {
                mCountText.setText(String.valueOf(currentEnableSize));
            } else {
                mCountText.setText("");
            }
            if (listener != null) {
                listener.onTextChanged(s, start, before, count);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (listener != null) {
                listener.beforeTextChanged(s, start, count, after);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (listener != null) {
                listener.afterTextChanged(s);
            }
        }
    };
    
    public void setHint(String hint) {
        mEditText.setHint(hint);
    }
    
    public void setHint(int resId) {
        mEditText.setHint(resId);
    }
}

/*
 * Search bar shown as a dialog pinned to the top of the screen at full display width, with the
 * soft keyboard forced open and no window animation. Tapping the field applies the search icon and
 * default hint, and the clear icon empties it. Cancel dismisses the dialog and also finishes the
 * host when that host is a SearchActivity. An IME action closes the dialog and passes the action
 * to the listener set through setOnEditorActionListener.
 */
package com.ixsatro.orangecow.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.ui.SearchActivity;

/**
 * 搜索对话框
 */
public class SearchDialog extends Dialog implements View.OnClickListener, TextView.OnEditorActionListener {
    private Context mContext;
    private EditText searchEt;
    private Button cancelTv;
    private TextView searchMidTv;
    private ImageView clearIv;
    private TextView.OnEditorActionListener mOnEditorActionListener;

    public SearchDialog(Context context) {
        super(context, R.style.dialog);
        mContext = context;
        init();
    }


    private void init() {
        setContentView(R.layout.dialog_search_header);
        searchEt = (EditText) findViewById(R.id.searchEt);
        cancelTv = (Button) findViewById(R.id.cancelTv);
        clearIv = (ImageView) findViewById(R.id.iv_clear);
        searchMidTv = (TextView) findViewById(R.id.tv_mid_search);
        clearIv.setOnClickListener(this);
        cancelTv.setOnClickListener(this);
        searchEt.setOnEditorActionListener(this);
        searchEt.setOnClickListener(this);

        setCanceledOnTouchOutside(true);
        searchEt.setFocusable(true);
        // Applies the focused look at once, so the middle label is hidden from the first show. A
        // hint set later through setHintText replaces the default one.
        setSearchEditTextFocus();
        Window w = getWindow();
        WindowManager wm = w.getWindowManager();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.gravity = Gravity.TOP;
        lp.width = wm.getDefaultDisplay().getWidth();
        // These attribute changes take effect only once written back with setAttributes below.
        lp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
        lp.windowAnimations = 0;

        w.setAttributes(lp);
    }


    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        mOnEditorActionListener = listener;
    }

    /**
     * 外面传进文字
     */
    public void setSearchEditText(String str) {
        // str must not be null, because its length is read to place the cursor.
        searchEt.setText(str);
        //将光标移动到文字尾
        searchEt.setSelection(str.length());
    }

    public void setHintText(String str) {
        searchEt.setHint(str);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancelTv:
                if (isShowing()) {
                    dismiss();
                }
                if (mContext instanceof SearchActivity) {
                    ((SearchActivity) mContext).finish();
                }
                break;
            case R.id.searchEt:
                setSearchEditTextFocus();
                break;
            case R.id.iv_clear:
                searchEt.setText("");
                break;

        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // With no listener set, the action is ignored and the dialog stays open. Returning false
        // leaves the action unconsumed, so the field's own default handling for it still runs.
        if (mOnEditorActionListener != null) {
            dismiss();
            mOnEditorActionListener.onEditorAction(v, actionId, event);
        }
        return false;
    }

    /**
     * 设置搜索图标
     */
    private void setSearchEditTextFocus() {
        searchMidTv.setVisibility(View.GONE);
        clearIv.setVisibility(View.VISIBLE);
        Drawable drawable = mContext.getResources().getDrawable(R.drawable.search_icon);
        searchEt.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        // The padding is 8 pixels between the left search icon and the text.
        searchEt.setCompoundDrawablePadding(8);
        searchEt.setHint(mContext.getResources().getString(R.string.search));
    }
}

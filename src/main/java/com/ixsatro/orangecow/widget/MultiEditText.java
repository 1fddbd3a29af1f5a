/*
 * Compound input view that holds a plain-text field and a password field, with only one shown at a
 * time. Hint, input type and the clear action go to whichever field is visible when they are
 * called, so isShowPwEdit should come first. One text watcher shared by both fields shows the
 * delete button only when enabled and the text is non-empty. The checkbox switches the password
 * field between masked and plain text.
 */
package com.ixsatro.orangecow.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.ixsatro.orangecow.R;

public class MultiEditText extends LinearLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private EditText mEtInput;
    private EditText mEtPwInput;
    /**
     * Visible only when isShowDelete is set and the field last edited holds text.
     */
    ImageButton mIBtnDelete;
    private CheckBox mCbDisable;

    boolean isShowDelete;
    private boolean isShowDisable;
    private LinearLayout mParentParent;

    public MultiEditText(Context context) {
        super(context);
        initView();
    }

    public MultiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MultiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public MultiEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        // Inflated without a parent and then added with full width and wrapped height.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_multi_edittext, null);
        mEtInput = (EditText) view.findViewById(R.id.et_input);
        mEtPwInput = (EditText) view.findViewById(R.id.et_pw_input);
        mIBtnDelete = (ImageButton) view.findViewById(R.id.ibtn_input_delete);
        mCbDisable = (CheckBox) view.findViewById(R.id.cb_input_disable);
        // Applied to whichever field the inflated layout shows first.
        setEditInputType(InputType.TYPE_CLASS_TEXT);
        mIBtnDelete.setOnClickListener(this);
        mCbDisable.setOnCheckedChangeListener(this);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Shared by both fields, so the button follows whichever field changed last.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // isShowDeleteBtn only sets the flag, which takes effect on the next text change;
                // turning it off hides the button even when there is text.
                if (isShowDelete) {
                    if (s.length() == 0) {
                        mIBtnDelete.setVisibility(GONE);
                    } else {
                        mIBtnDelete.setVisibility(VISIBLE);
                    }
                } else {
                    mIBtnDelete.setVisibility(GONE);
                }

            }
        };
        mEtInput.addTextChangedListener(textWatcher);
        mEtPwInput.addTextChangedListener(textWatcher);

    }

    public void setLayoutBackground(int resid) {
    }

    public void setEditBackground(int resid){
    }

    /**
     * Switching fields does not move hint, input type or text across; these stay on the field they
     * were set on.
     */
    public void isShowPwEdit(boolean isShowPwEditText){
        if(isShowPwEditText){
            mEtPwInput.setVisibility(VISIBLE);
            mEtInput.setVisibility(GONE);
        }else{
            mEtPwInput.setVisibility(GONE);
            mEtInput.setVisibility(VISIBLE);
        }
    }

    public void setEditHint(String hint) {
        if (mEtInput.getVisibility() == VISIBLE) {
            mEtInput.setHint(hint);
        } else {
            mEtPwInput.setHint(hint);
        }
    }

    public void setEditHint(int hintId) {
        if (mEtInput.getVisibility() == VISIBLE) {
            mEtInput.setHint(hintId);
        } else {
            mEtPwInput.setHint(hintId);
        }
    }

    public void setEditInputType(int inputType) {
        if(mEtInput.getVisibility() == VISIBLE){
            mEtInput.setInputType(inputType);
        }else{
            mEtPwInput.setInputType(inputType);
        }

    }

    private void setEditDigits(String digits){
        mEtInput.setKeyListener(DigitsKeyListener.getInstance(digits));
    }

    public void isShowDeleteBtn(boolean isShowDelete) {
        this.isShowDelete = isShowDelete;
    }

    /**
     * Only toggles the checkbox's visibility; the password field keeps its current transformation.
     */
    public void isShowDisableCb(boolean isShowDisable) {
        this.isShowDisable = isShowDisable;
        if (isShowDisable) {
            mCbDisable.setVisibility(VISIBLE);
        } else {
            mCbDisable.setVisibility(GONE);
        }
    }

    public String getEditText() {

        // Reads the plain field whatever is visible, with surrounding spaces trimmed; for example,
        // "  ab " returns "ab".
        return mEtInput.getText().toString().trim();
    }

    public String getPwEditText(){
        return mEtPwInput.getText().toString().trim();
    }

    /**
     * Only the password field is changed, and the checkbox is not synced, so whichever of this
     * call and a checkbox change comes last decides the masking.
     */
    public void isPasswordType(boolean isPasswordType){
        if(isPasswordType){
            mEtPwInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }else{
            mEtPwInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mIBtnDelete) {
            if(mEtInput.getVisibility() == VISIBLE){
                // Setting empty text fires the shared watcher, which then hides the delete button.
                mEtInput.setText("");
            }else{
                mEtPwInput.setText("");
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Setting the value it already holds makes no change and fires no listener. Checked shows
        // the password as plain text; unchecked masks it.
        mCbDisable.setChecked(isChecked);
        if(isChecked){
            mEtPwInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }else{
            mEtPwInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }
}

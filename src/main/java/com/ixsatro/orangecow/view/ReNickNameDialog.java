/*
 * Dialog for editing a nickname. It prefills an input with the current name and keeps a clear
 * button in step with the input's content and focus. On confirm it checks the trimmed text before
 * passing it to the callback. Empty text, a measured size outside 4 to 16, or a name that fails
 * Validator.isCheckName each show their own toast and leave the dialog open. Cancel dismisses the
 * dialog and hides the keyboard without calling the callback.
 */
package com.ixsatro.orangecow.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.orangecow.tools.AndroidUtils;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.tools.StringUtils;
import com.ixsatro.orangecow.tools.ToastUtil;
import com.ixsatro.orangecow.tools.Validator;

/**
 * 修改昵称弹框
 */
public class ReNickNameDialog extends Dialog implements View.OnClickListener {
    private Context mContext;

    private LinearLayout mRenameDialogLayout;
    private TextView mtitleTxt;

    private Button mRenameConfirmBtn;
    private Button mRenameCancleBtn;
    ImageButton mRenameClearEditBtn;
    EditText mRenameTipsEdit;

    private onReNameCallback mCallback;

    private String nickName;

    /**
     * Tapping outside does not close the dialog, so it closes only through its buttons or the back
     * key. initUI runs last here because it reads nickName when filling the input.
     */
    public ReNickNameDialog(Context context, String nickName, onReNameCallback callback) {
        super(context, R.style.dialog);
        this.mContext = context;

        setCanceledOnTouchOutside(false);

        this.mCallback = callback;
        this.nickName = nickName;

        initUI();
    }

    public void initUI() {

        setContentView(R.layout.renickname_dialog);
        mRenameDialogLayout = (LinearLayout) findViewById(R.id.rename_dialog_content);
        mtitleTxt = (TextView) findViewById(R.id.rename_dialog_tips_text);

        mRenameConfirmBtn = (Button) findViewById(R.id.rename_dialog_confirm_btn);
        mRenameCancleBtn = (Button) findViewById(R.id.rename_dialog_cancle_btn);
        mRenameClearEditBtn = (ImageButton) findViewById(R.id.rename_clear_dialog_input);
        mRenameTipsEdit = (EditText) findViewById(R.id.rename_dialog_input_edit);
        // The name is set before the text watcher is attached, so prefilling does not run
        // afterTextChanged. The clear button's first state comes from the layout and from the
        // focus listener.
        mRenameTipsEdit.setOnFocusChangeListener(focusChangeListener);
        mRenameTipsEdit.setText(nickName);
        mRenameTipsEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the clear button only while the input holds at least one character, so
                // emptying the text hides it.
                if (s.length() == 0) {
                    mRenameClearEditBtn.setVisibility(View.GONE);
                } else {
                    mRenameClearEditBtn.setVisibility(View.VISIBLE);
                }

            }
        });

        mRenameConfirmBtn.setOnClickListener(this);
        mRenameCancleBtn.setOnClickListener(this);
        mRenameClearEditBtn.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        if (v == mRenameCancleBtn) {
            dismiss();
            AndroidUtils.hideKeyboard(mRenameCancleBtn);
        } else if (v == mRenameConfirmBtn) {
            // The text is trimmed, so a name made only of spaces counts as empty and gets the
            // empty-name toast.
            String content = mRenameTipsEdit.getText().toString().trim();
            // Without a callback, none of the checks run and the confirm button simply closes the
            // dialog.
            if (mCallback != null) {
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.showToast(mContext.getApplicationContext(), R.string.nick_not_empty, Toast.LENGTH_LONG);
                    return;
                }
                // The size comes from StringUtils.calcTextSize, not String.length, and must lie in
                // 4..16 inclusive. A size of 3 or 17 shows the length error and keeps the dialog
                // open.
                int len = StringUtils.calcTextSize(content);
                if (len < 4 || len > 16) {
                    ToastUtil.showToast(mContext.getApplicationContext(), R.string.nick_length_check_err, Toast.LENGTH_LONG);
                    return;
                }
                if (!Validator.isCheckName(content)) {
                    ToastUtil.showToast(mContext.getApplicationContext(), R.string.nick_wrongful, Toast.LENGTH_LONG);
                    return;
                }
                mCallback.confirm(content);
                AndroidUtils.hideKeyboard(mRenameConfirmBtn);
            }
            dismiss();

        } else if (v == mRenameClearEditBtn) {
            // Clearing the text fires afterTextChanged with length 0, which hides this clear
            // button again.
            if (mRenameTipsEdit.isShown()) {
                mRenameTipsEdit.setText("");
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Losing focus always hides the clear button. Gaining focus shows it only if the input
            // already holds text, which is the same rule the text watcher applies.
            if (!hasFocus) {
                if (v == mRenameTipsEdit) {
                    mRenameClearEditBtn.setVisibility(View.GONE);
                }
            } else {
                if (v == mRenameTipsEdit) {
                    if (mRenameTipsEdit.length() > 0) {
                        mRenameClearEditBtn.setVisibility(View.VISIBLE);
                    } else {
                        mRenameClearEditBtn.setVisibility(View.GONE);
                    }
                }
            }
        }
    };

    public interface onReNameCallback {
        void confirm(String content);

        void cancel();
    }
}

/*
 * A comment and reply input bar, made of a text field, a countdown tip and a submit button. It can
 * be shown inline or moved into a bottom dialog. The type chosen when it is shown sets the button
 * label. A valid submit is passed to the listener stored by setOnClickListener, which receives
 * this layout and then reads getText and getCacheComment.
 */
package com.ixsatro.orangecow.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.model.Comment;
import com.ixsatro.orangecow.tools.StringUtils;
import com.ixsatro.orangecow.tools.ToastUtil;
import com.ixsatro.orangecow.tools.Util;

public class CommentLayout extends FrameLayout implements TextWatcher, View.OnClickListener, TextView.OnEditorActionListener {
    /**
     * Mode values for the show methods. Any value other than TYPE_COMMENT gets the reply label.
     */
    public static final int TYPE_COMMENT = 1;
    public static final int TYPE_REPLY = 2;

    private EditText mCommentEdit;
    private TextView mTipsTxt;
    private Button mCommentBtn;
    private OnClickListener mOnClickListener;
    private Dialog mCommentDialog;
    private int mType;

    /**
     * Used only by the countdown. onClick checks a literal 280 instead.
     */
    private int maxLength = 280;
    /**
     * Characters left before maxLength, as measured by StringUtils.calcTextSize. It is recomputed
     * on each text change.
     */
    private int currentEnableSize;

    /**
     * A Comment attached by cacheComment. Every clear(), and so every show method, discards it.
     */
    private Comment cacheComment;

    public CommentLayout(Context context) {
        super(context);
        init();
    }

    public CommentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CommentLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.comment_layout, this, true);
        mCommentEdit = (EditText) findViewById(R.id.comment_edit);
        mTipsTxt = (TextView) findViewById(R.id.comment_tips);
        mCommentBtn = (Button) findViewById(R.id.comment_commit);
        mCommentBtn.setOnClickListener(this);
        mCommentEdit.addTextChangedListener(this);
        mCommentEdit.setOnEditorActionListener(this);
    }

    /**
     * The IME send action behaves like a tap on the button. The method returns true for every
     * action, so the editor consumes them all.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            onClick(mCommentBtn);
        }
        return true;
    }

    public CharSequence getText() {
        return mCommentEdit.getText();
    }

    public void setHint(String hint) {
        mCommentEdit.setHint(hint);
    }

    public void select() {
    	mCommentEdit.requestFocus();
        com.ixsatro.orangecow.tools.AndroidUtils.showKeyboard(getContext(), mCommentEdit);
    }

    /**
     * This override does not register a listener on the view. It only stores the target that
     * onClick calls after the checks pass, and a later call replaces the earlier target.
     */
    public void setOnClickListener(OnClickListener l) {
        mOnClickListener = l;
    }

    @Override
    public void onClick(View v) {
        if (!mCommentBtn.isEnabled()) {
            ToastUtil.showToast(getContext().getApplicationContext(), R.string.comment_can_not_be_empty,
                    Toast.LENGTH_SHORT);
            return;
        }
        if (StringUtils.calcTextSize(mCommentEdit.getText().toString().trim()) > 280) {
            ToastUtil.showToast(getContext().getApplicationContext(), R.string.comment_more_then_280_char,
                    Toast.LENGTH_SHORT);
            return;
        }
        if (mOnClickListener != null) {
            mOnClickListener.onClick(this);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any character, including a space, enables the button.
        if (s.length() == 0)
            mCommentBtn.setEnabled(false);
        else
            mCommentBtn.setEnabled(true);
        int currentSize = StringUtils.calcTextSize(s);
        currentEnableSize = maxLength - currentSize;
        // The tip stays blank until 10 or fewer characters are left. For example, a size of 275
        // shows 5, and a size of 290 shows -10.
        if (currentEnableSize <= 10) {
            mTipsTxt.setText(String.valueOf(currentEnableSize));
        } else {
            mTipsTxt.setText("");
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * clear() runs before the type is set, so text and cached comment from an earlier session
     * never carry over.
     */
    public void showCommentLayout(int type) {
        clear();
        mType = type;
        Resources r = getResources();
        String commit = type == TYPE_COMMENT ? r.getString(R.string.comment_commit) : r
                .getString(R.string.reply_commit);
        mCommentBtn.setText(commit);
        this.setVisibility(VISIBLE);
    }

    public void hideCommentLayout() {
        this.setVisibility(GONE);
    }

    /**
     * Each call builds a new Dialog and reparents this layout into it. The reference to the
     * previous dialog is overwritten.
     */
    public void showCommentDialog(int type) {
        clear();
        mType = type;
        Resources r = getResources();
        String commit = type == TYPE_COMMENT ? r.getString(R.string.comment_commit) : r
                .getString(R.string.reply_commit);
        mCommentBtn.setText(commit);
        CommentDialog commentDialog = new CommentDialog();
        mCommentDialog = commentDialog.createDialog(getContext(), this);
        mCommentDialog.show();
    }

    /**
     * This works like showCommentDialog but uses a different dialog theme.
     */
    public void showCommentDialogInputVisible(int type) {
        clear();
        mType = type;
        Resources r = getResources();
        String commit = type == TYPE_COMMENT ? r.getString(R.string.comment_commit) : r
                .getString(R.string.reply_commit);
        mCommentBtn.setText(commit);
        CommentDialog commentDialog = new CommentDialog();
        mCommentDialog = commentDialog.createDialog(getContext(), this,R.style.reply_comment_dialog_inputVisible);
        mCommentDialog.show();
    }

    /**
     * Does nothing if no dialog was created or it is already closed.
     */
    public void hideCommentDialog() {
        if (mCommentDialog != null && mCommentDialog.isShowing()) {
            mCommentDialog.dismiss();
        }
    }

    public void cacheComment(Comment comment) {
        cacheComment = comment;
    }

    public Comment getCacheComment() {
        return cacheComment;
    }

    /**
     * Setting empty text fires onTextChanged, which disables the button and blanks the tip,
     * because 280 remain.
     */
    public void clear() {
        cacheComment = null;
        mCommentEdit.setText("");
    }

    /**
     * Only reply mode is reset: the text and cached comment are cleared and the layout returns to
     * comment mode with its label. Comment mode is left as it is.
     */
    public void resetToPreviousState() {
        if (mType == TYPE_REPLY) {
            clear();
            mCommentBtn.setText(R.string.comment_commit);
            mType = TYPE_COMMENT;
        } else if (mType == TYPE_COMMENT) {

        }
    }

    /**
     * The next text change sets the button state again from the text length.
     */
    public void setCommentBtnEnabled(boolean enabled) {
        mCommentBtn.setEnabled(enabled);
    }

    public EditText getCommentEdit() {
        return mCommentEdit;
    }
}

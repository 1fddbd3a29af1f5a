/*
 * Builds a confirmation dialog with a title, content, an optional checkbox, and confirm and cancel
 * buttons, from settings gathered in Builder. Builder.create goes through newInstance, which fills
 * every empty text from string resources and every null listener with one that only logs. This
 * lets createDialog use them all without null checks. The dialog can be shown as a fragment, where
 * onCreateDialog calls createDialog and the buttons dismiss the fragment. It can also be taken
 * straight from createDialog as a plain Dialog that the buttons dismiss directly. The builder
 * lives only in memory, which is why a fragment restored by the system closes in onCreate.
 */
package com.ixsatro.orangecow.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsatro.orangecow.tools.AndroidUtils;
import com.ZaldaTo.common.utils.LogUtils;
import com.ixsatro.orangecow.R;

@SuppressLint("ValidFragment")
public class YSXDialogFragment extends DialogFragment {

    /**
     * Null only in a fragment made through the public constructor. onCreateDialog and createDialog
     * read it without a check.
     */
    Builder builder;

    /**
     * Shared by both buttons. When false, a tap only calls the listener and leaves the dialog open
     * for the caller to close.
     */
    boolean mDismissOnClick = true;

    /**
     * For the system, which makes the fragment anew when it restores a screen.
     */
    public YSXDialogFragment() {
    }

    private YSXDialogFragment(Builder builder) {
        this.builder = builder;
    }

    /**
     * Changes the given builder in place, so any later read of its fields also sees the filled-in
     * defaults.
     */
    public static YSXDialogFragment newInstance(Builder builder) {
        if (TextUtils.isEmpty(builder.title)) {
            builder.title = builder.mContext.getResources().getString(R.string.dialog_title);
        }
        if (TextUtils.isEmpty(builder.content)) {
            builder.content = builder.mContext.getResources().getString(R.string.dialog_content);
        }
        if (TextUtils.isEmpty(builder.confirmStr)) {
            builder.confirmStr = builder.mContext.getResources().getString(R.string.dialog_confirm);
        }
        if (TextUtils.isEmpty(builder.cancelStr)) {
            builder.cancelStr = builder.mContext.getResources().getString(R.string.dialog_cancel);
        }
        if (builder.confirmListener == null) {
            builder.confirmListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.e("confirmListener is empty");
                }
            };
        }
        if (builder.cancelListener == null) {
            builder.cancelListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.e("cancelListener is empty");
                }
            };
        }
        if (TextUtils.isEmpty(builder.checkBoxStr)) {
            builder.checkBoxStr = builder.mContext.getResources().getString(R.string.dialog_checkbox_str);
        }
        if (builder.checkboxListener == null) {
            builder.checkboxListener = new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    LogUtils.e("checkboxListener is empty");
                }
            };
        }
        return new YSXDialogFragment(builder);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made anew by the system, the fragment has no builder: its texts and listeners went with
        // the screen it was shown on, so it closes instead of showing.
        if (builder == null) {
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Reads builder without a check. This relies on onCreate having turned off dialog showing
        // for a restored fragment that has no builder.
        setCancelable(builder.cancelable);
        // Passing null as clickView makes confirm report its own button. Passing true routes
        // dismissal through the fragment.
        return createDialog(builder.mContext,null,true);
    }

    public void setDismissOnClick(boolean dismissOnClick) {
        mDismissOnClick = dismissOnClick;
    }

    /**
     * Can run on a fragment that was never added, as a plain dialog factory. Then isDialogFragment
     * must be false, because the fragment does not hold the returned Dialog and dismissing the
     * fragment would not close it.
     */
    public Dialog createDialog(Context context, final View clickView, final boolean isDialogFragment) {
        final Dialog dialog = new android.app.Dialog(context, R.style.dialog);
        dialog.setCancelable(builder.cancelable);
        View root = LayoutInflater.from(context).inflate(R.layout.luyou_dialog , null, false);
        TextView titleView = (TextView) root.findViewById(R.id.title);
        TextView contentView = (TextView) root.findViewById(R.id.content);
        CheckBox checkBox = (CheckBox) root.findViewById(R.id.check_box);
        Button cancelBtn = (Button) root.findViewById(R.id.cancel);
        Button confirmBtn = (Button) root.findViewById(R.id.confirm);
        if (!TextUtils.isEmpty(builder.title)) {
            titleView.setText(builder.title);
        } else {
            titleView.setVisibility(View.GONE);
        }
        contentView.setText(builder.content);
        checkBox.setText(builder.checkBoxStr);
        confirmBtn.setText(builder.confirmStr);

        // Without a cancel button, confirm loses its weighted share of the row: weight becomes 0,
        // width is fixed at 120 dp, and it is centered. The cast requires confirm's parent in the
        // layout to be a LinearLayout.
        if (!builder.isShowCancel) {
            cancelBtn.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) confirmBtn.getLayoutParams();
            layoutParams.weight = 0;
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.width = AndroidUtils.dip2px(context, 120);
            confirmBtn.setLayoutParams(layoutParams);
        } else {
            cancelBtn.setVisibility(View.VISIBLE);
        }

        cancelBtn.setText(builder.cancelStr);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.cancelListener.onClick(v);
                if (mDismissOnClick) {
                    if (isDialogFragment) {
                        dismiss();
                    } else {
                        dialog.dismiss();
                    }
                }
            }
        });

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: WithFousButton passes itself as clickView, so its listener receives
                // that button rather than this confirm button. The listener always runs before any
                // dismissal.
                builder.confirmListener.onClick(clickView != null ? clickView : v);
                if (mDismissOnClick) {
                    if (isDialogFragment) {
                        dismiss();
                    } else {
                        dialog.dismiss();
                    }
                }
            }
        });
        // The listener is attached whether or not the checkbox is shown, so a hidden checkbox
        // still carries it.
        checkBox.setOnCheckedChangeListener(builder.checkboxListener);
        if (builder.isShowCheckbox) {
            checkBox.setVisibility(View.VISIBLE);
        } else {
            checkBox.setVisibility(View.GONE);
        }
        dialog.setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Window window = dialog.getWindow();
        // The window sets the final size rather than the content's match-parent params: 280 dp
        // wide, as tall as its content, and centered vertically.
        window.setLayout(AndroidUtils.dip2px(context, 280), ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER_VERTICAL);
        return dialog;
    }

    @Override
    public void show(final FragmentManager fragmentManager, final String tag) {
        // Any exception from the base show is only logged, so the dialog simply does not appear
        // and the caller is not told.
        try {
            super.show(fragmentManager, tag);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // Stays 0 when the base call threw, instead of holding the back stack id the base call
        // returns.
        int show = 0;
        try {
            show = super.show(transaction, tag);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        return show;
    }

    /**
     * A plain holder of settings whose setters return this for chaining. Defaults are cancelable,
     * cancel button shown and checkbox hidden. Nothing is checked until create, which hands this
     * same object to the new fragment.
     */
    public static class Builder {

        protected Context mContext;

        protected String title;

        protected String content;

        protected View.OnClickListener confirmListener;

        protected String confirmStr;

        protected View.OnClickListener cancelListener;

        protected String cancelStr;

        protected String checkBoxStr;

        protected CompoundButton.OnCheckedChangeListener checkboxListener;

        protected boolean cancelable = true;

        protected boolean isShowCheckbox;

        protected boolean isShowCancel = true;

        /**
         * This context supplies the default strings in newInstance, and in the fragment path it is
         * also the context the dialog is built with.
         */
        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setConfirmListener(View.OnClickListener confirmListener) {
            this.confirmListener = confirmListener;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setCheckboxListener(CompoundButton.OnCheckedChangeListener checkboxListener) {
            this.checkboxListener = checkboxListener;
            return this;
        }

        public Builder setCancelListener(View.OnClickListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public YSXDialogFragment create() {
            return YSXDialogFragment.newInstance(this);
        }

        public Builder setConfirmStr(String confirmStr) {
            this.confirmStr = confirmStr;
            return this;
        }

        public Builder setCancelStr(String cancelStr) {
            this.cancelStr = cancelStr;
            return this;
        }

        public Builder setCheckBoxStr(String checkBoxStr) {
            this.checkBoxStr = checkBoxStr;
            return this;
        }

        public Builder setCheckboxVisible(boolean visible) {
            this.isShowCheckbox = visible;
            return this;
        }

        public Builder setCancelVisible(boolean visible) {
            this.isShowCancel = visible;
            return this;
        }
    }

}

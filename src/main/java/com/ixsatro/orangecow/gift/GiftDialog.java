/*
 * Bottom-anchored gift dialog that shows the current user's Yb and Xd balances, a horizontal strip
 * of products built from GiftManager's list through ProductAdapter, and a count field that is
 * filled from a popup of preset numbers or typed on the number keyboard. The constructor sets up
 * the window, builds the views and loads products with scene 9, and onShow redraws the balances.
 * Pressing give checks the user, the selected product and the count. For currency types 1 and 2 it
 * also checks the balance. It then calls refreshBtnGiftStatus(false) and onSendGift, which
 * subclasses can override, as they can onRecharge. ProductAdapter reports each pick back through
 * chooseGift, which resets the count to 1.
 */
package com.ixsatro.orangecow.gift;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsatro.orangecow.tools.AndroidUtils;
import com.ZaldaTo.common.utils.LogUtils;
import com.ixsatro.orangecow.Controller;
import com.ixsatro.orangecow.R;
import com.ixsatro.orangecow.adapter.GiftNumDescAdapter;
import com.ixsatro.orangecow.adapter.ProductAdapter;
import com.ixsatro.orangecow.model.GiftNumberDesc;
import com.ixsatro.orangecow.model.Product;
import com.ixsatro.orangecow.model.User;
import com.ixsatro.orangecow.tools.StringUtils;
import com.ixsatro.orangecow.tools.ToastUtil;
import com.ixsatro.orangecow.ui.MyTaskListActivity;

import java.util.List;

public class GiftDialog extends Dialog implements DialogInterface.OnDismissListener, DialogInterface.OnShowListener,
        View.OnClickListener, ProductAdapter.ChooseGiftCallBack {
    private final static String TAG = GiftDialog.class.getSimpleName();
    Context mContext;
    private View mRootView;
    /**
     * Created again on each tap of the count field; the item-click listener dismisses whichever
     * popup was created last.
     */
    PopupWindow mPopupWindow;
    private HorizontalScrollView mScrollGiftView;
    private TextView mTvMyYb;
    private TextView mTvMyXd;
    private Button mBtnXdGet;
    private Button mBtnYbRecharge;
    private Button mBtnGive;
    /**
     * Starts as TYPE_NULL so a tap reaches onClick and opens the preset popup instead of a
     * keyboard; it becomes TYPE_CLASS_NUMBER only after a preset with id 0 or less is picked.
     */
    EditText mEdtGiftCount;
    private ImageButton mBtnClose;
    private ProductAdapter mAdapter;
    private GiftManager mGiftManager;
    private Controller mController;
    /**
     * Scene given to initData and passed on to onRecharge; stays 0 if initData returned early
     * because there was no user.
     */
    private int mCurrentType;

    /**
     * Window attributes are set before initView so the dialog opens at the bottom, full width,
     * with the soft keyboard hidden; initData runs last because it fills the views initView finds.
     */
    public GiftDialog(Context context, GiftManager giftManager) {
        super(context, R.style.MyDialogStyleBottom_Gift);
        mContext = context;
        mGiftManager = giftManager;
        mController = Controller.getInstance(mContext.getApplicationContext());

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        setCanceledOnTouchOutside(true);
        setOnShowListener(this);
        setOnDismissListener(this);
        initView();
        initData(9);
    }

    /**
     * Applies the constructor's window settings again (hidden soft keyboard, bottom gravity, full
     * width, wrap height) and changes nothing else.
     */
    public void update() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Every clickable view, the root included, goes to onClick, which tells them apart by
     * identity, so a tap on the root that no child takes dismisses the dialog.
     */
    private void initView() {
        mRootView = getLayoutInflater().inflate(R.layout.dailog_gift, null);
        setContentView(mRootView);

        mRootView.setOnClickListener(this);
        mEdtGiftCount = (EditText) findViewById(R.id.edt_gift_count);
        mBtnClose = (ImageButton) findViewById(R.id.btn_close);
        mBtnClose.setOnClickListener(this);
        mBtnYbRecharge = (Button) findViewById(R.id.btn_yb_recharge);
        mBtnYbRecharge.setOnClickListener(this);
        mBtnXdGet = (Button) findViewById(R.id.btn_xd_get);
        mBtnXdGet.setOnClickListener(this);
        mBtnGive = (Button) findViewById(R.id.btn_give);
        mBtnGive.setOnClickListener(this);

        mTvMyYb = (TextView) findViewById(R.id.tv_my_yb);
        mTvMyYb.setOnClickListener(this);
        mTvMyXd = (TextView) findViewById(R.id.tv_my_xd);
        mTvMyXd.setOnClickListener(this);

        mScrollGiftView = (HorizontalScrollView) findViewById(R.id.hsv_gift_list);
        mAdapter = new ProductAdapter(mContext, mGiftManager, this);
        // With TYPE_NULL no keyboard opens, and the tap is handled by onClick, which shows the
        // preset popup.
        mEdtGiftCount.setInputType(InputType.TYPE_NULL);
        mEdtGiftCount.setOnClickListener(this);
        mEdtGiftCount.requestFocus();
        // Normalizes the count text. An empty field becomes "0". A leading zero on a longer value
        // is dropped: typing 5 after "0" gives "05", which becomes "5" with the cursor at 1. Each
        // setText runs this watcher again, and the second pass finds nothing to change.
        mEdtGiftCount.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.toString().length();
                if (length == 0) {
                    mEdtGiftCount.setText("0");
                    mEdtGiftCount.setSelection(1);
                } else if (length > 1 && s.toString().startsWith("0")) {
                    mEdtGiftCount.setText(s.subSequence(1, length));
                    mEdtGiftCount.setSelection(length - 1);
                }
            }
        });

    }

    /**
     * Does nothing, mCurrentType included, when no user is present. Otherwise it draws the
     * balances, asks GiftManager for the current product list and rebuilds the strip by calling
     * getView once per adapter row into a new LinearLayout. Rows are not recycled, so a later
     * adapter change shows only after initData runs again.
     */
    protected void initData(int scene) {
        User user = mController.getUser();
        if (user == null) {
            LogUtils.e("CurrentUser is null.");
            return;
        }
        mCurrentType = scene;
        mTvMyYb.setText(mContext.getString(R.string.gift_my_yb, StringUtils.getShortString(mContext,
                StringUtils.toDouble(user.getYb()))));
        mTvMyXd.setText(mContext.getString(R.string.gift_my_xd, StringUtils.getShortString(mContext,
                StringUtils.toDouble(user.getXd()))));

        List<Product> list = mGiftManager.getGiftList();// refresh List
        mAdapter.changeData(list);
        int viewCount = mAdapter.getCount();

        // Old content is removed first so repeated calls don't stack strips; an empty list leaves
        // the strip empty.
        mScrollGiftView.removeAllViews();
        if (viewCount > 0) {
            LinearLayout layout = new LinearLayout(mContext);
            for (int i = 0; i < viewCount; i++) {
                layout.addView(mAdapter.getView(i, null, layout));
            }
            mScrollGiftView.addView(layout);
        }
    }

    /**
     * Public way to redraw the two balance labels from the Controller's current user without
     * reloading products.
     */
    public void refreshYbXd() {
        User user = mController.getUser();
        if (user == null) {
            LogUtils.e("CurrentUser is null.");
            return;
        }
        mTvMyYb.setText(mContext.getString(R.string.gift_my_yb, StringUtils.getShortString(mContext,
                StringUtils.toDouble(user.getYb()))));
        mTvMyXd.setText(mContext.getString(R.string.gift_my_xd, StringUtils.getShortString(mContext,
                StringUtils.toDouble(user.getXd()))));
    }

    /**
     * Balances are redrawn each time the dialog becomes visible, not only when it is built.
     */
    @Override
    public void onShow(DialogInterface dialog) {
        getUserXdYb();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }

    /**
     * Same body as refreshYbXd; used by onShow and by taps on the Yb label.
     */
    private void getUserXdYb() {
        User user = mController.getUser();
        if (user == null) {
            LogUtils.e("CurrentUser is null.");
            return;
        }
        mTvMyYb.setText(mContext.getString(R.string.gift_my_yb, StringUtils.getShortString(mContext,
                StringUtils.toDouble(user.getYb()))));
        mTvMyXd.setText(mContext.getString(R.string.gift_my_xd, StringUtils.getShortString(mContext,
                StringUtils.toDouble(user.getXd()))));
    }

    /**
     * Compares v with each stored view; the root check comes last, so only clicks delivered to the
     * root itself dismiss through it.
     */
    @Override
    public void onClick(View v) {
        if (v == mTvMyYb) {
            getUserXdYb();
        } else if (v == mBtnYbRecharge) {
            onRecharge(mCurrentType);
        } else if (v == mBtnClose) {
            dismiss();
        } else if (v == mBtnXdGet) {
            // The dialog is dismissed before MyTaskListActivity starts.
            dismiss();
            mContext.startActivity(new Intent(mContext, MyTaskListActivity.class));
        } else if (v == mEdtGiftCount) {
            showPopupWindow(v);
        } else if (v == mBtnGive) {
            // Checks run in this order: a user with uid above 0, a selected product, then a
            // non-empty, numeric, non-zero count. Each failure returns early, the first with only
            // a log and the rest with a toast.
            User user = mController.getUser();
            if (user == null || user.getUid() <= 0) {
                LogUtils.e("CurrentUser is invaild.");
                return;
            }

            Product product = mAdapter.getSelectedProduct();
            if (product == null) {
                ToastUtil.showToast(mContext.getApplicationContext(), R.string.gift_choose_tip, Toast.LENGTH_LONG);
                return;
            }
            String count = mEdtGiftCount.getText().toString();
            if (TextUtils.isEmpty(count)) {
                ToastUtil.showToast(mContext.getApplicationContext(), R.string.gift_num_invalid, Toast.LENGTH_LONG);
                return;
            }
            Integer counti;
            try {
                counti = Integer.valueOf(count);
            } catch (NumberFormatException e) {
                ToastUtil.showToast(mContext.getApplicationContext(), R.string.gift_num_invalid, Toast.LENGTH_LONG);
                return;
            }
            if (counti == null || counti == 0) {
                ToastUtil.showToast(mContext.getApplicationContext(), R.string.gift_num_invalid, Toast.LENGTH_LONG);
                return;
            }

            // Currency type picks the balance check: type 1 compares Xd with need_xd × count, type
            // 2 compares Yb with need_yb × count, type 9 sends with no check, and any other type
            // does nothing. For example, need_yb "10", count 3 and Yb "25" give 25 < 30, so type 2
            // shows the toast and returns.
            int currency = product.getCurrency_type();

            if (currency == 1) {
                if (StringUtils.toDouble(user.getXd()) < StringUtils.toDouble(product.getNeed_xd()) * counti) {
                    ToastUtil.showToast(mContext.getApplicationContext(), "您的牛豆不足！", Toast.LENGTH_LONG);
                    return;
                }
                // refreshBtnGiftStatus and onSendGift can both be overridden; this class does not
                // turn the button back on.
                refreshBtnGiftStatus(false);
                onSendGift(user.getUid(), product, counti);
            } else if (currency == 2) {
                if (StringUtils.toDouble(user.getYb()) < StringUtils.toDouble(product.getNeed_yb()) * counti) {
                    ToastUtil.showToast(mContext.getApplicationContext(), "您的牛币不足哦，赶快充值吧！", Toast.LENGTH_LONG);
                    return;
                }
                refreshBtnGiftStatus(false);
                onSendGift(user.getUid(), product, counti);
            } else if (currency == 9) {
                refreshBtnGiftStatus(false);
                onSendGift(user.getUid(), product, counti);
            }
        } else if (mRootView == v) {
            dismiss();
        }
    }

    /**
     * Does nothing but log and keep focus when no presets exist, and opens only while the field is
     * TYPE_NULL, so after manual entry is picked, taps go to the keyboard instead.
     */
    private void showPopupWindow(View view) {
        List<GiftNumberDesc> list = mGiftManager.getGiftNumberList();
        if(list == null || list.size() == 0){
    		mEdtGiftCount.requestFocus();
        	LogUtils.i(TAG, "Gift Number Desc is empty.");
        	return;
        }
        if (mEdtGiftCount.getInputType() == InputType.TYPE_NULL) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);

            ListView itemView = new ListView(mContext);

            final GiftNumDescAdapter adapter = new GiftNumDescAdapter(list);
            itemView.setAdapter(adapter);
            
            int width = view.getWidth();
            // Popup is as wide as the count field and takes focus, so a touch outside closes it.
            mPopupWindow = new PopupWindow(itemView, width, WindowManager.LayoutParams.WRAP_CONTENT, true);

            mPopupWindow.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.ll_frame_bg));
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setFocusable(true);
            int x = location[0];
            int y = location[1];
            // With LEFT|BOTTOM gravity the offsets count from the window's left and bottom edges:
            // the popup's left edge lines up with the field, and its bottom is raised by the
            // field's height plus 5 dp.
            mPopupWindow.showAtLocation(view, Gravity.LEFT | Gravity.BOTTOM, x, view.getHeight() + AndroidUtils.dip2px(mContext, 5.0f));

            itemView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A preset with id above 0 writes its number and returns the field to
                    // TYPE_NULL, hiding the keyboard if manual entry was on; an id of 0 or less
                    // switches to TYPE_CLASS_NUMBER for typing.
                    GiftNumberDesc item = adapter.getItem(position);
                    mPopupWindow.dismiss();
                    if (item.getId() > 0) {
                        mEdtGiftCount.setText(String.valueOf(item.getNumber()));
                        if (mEdtGiftCount.getInputType() != InputType.TYPE_NULL) {
                            mEdtGiftCount.setInputType(InputType.TYPE_NULL);
                            AndroidUtils.hideKeyboard(mEdtGiftCount);
                        }
                    } else {
                        mEdtGiftCount.setInputType(InputType.TYPE_CLASS_NUMBER);
                        // show the soft keyboard after a short delay
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                mEdtGiftCount.requestFocus();
                                com.ixsatro.orangecow.tools.AndroidUtils.showKeyboard(mContext, mEdtGiftCount);
                                // Cursor goes after the first character, which is the end of a
                                // one-character count such as "1" or "0".
                                if (mEdtGiftCount.getText().length() > 0) {
                                    mEdtGiftCount.setSelection(1);
                                }
                            }
                        }, 300);

                    }
                }
            });
        }
    }

    /**
     * Base behaviour only dismisses; scene_id receives mCurrentType for overrides.
     */
    protected void onRecharge(int scene_id) {
        dismiss();
    }

    /**
     * Base behaviour hides the keyboard and returns the field to TYPE_NULL so the next tap opens
     * the preset popup; an override keeps this only by calling super.
     */
    protected void onSendGift(int muid, Product product, int count) {
        AndroidUtils.hideKeyboard(mEdtGiftCount);
        mEdtGiftCount.setInputType(InputType.TYPE_NULL);
    }

    public void refreshBtnGiftStatus(boolean isEnabled) {

    }

    /**
     * ProductAdapter calls this when a product is picked. The count resets to 1, and when
     * showPopupNum is true the field is disabled, so neither typing nor the popup can change it.
     */
    @Override
    public void chooseGift(boolean showPopupNum) {
        mEdtGiftCount.setText("1");
        if (showPopupNum) {
            mEdtGiftCount.setEnabled(false);
        } else {
            mEdtGiftCount.setEnabled(true);
        }
    }
}

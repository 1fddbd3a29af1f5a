/*
 * Shows a bottom-docked dialog with two options and reports the tapped one as an int through a
 * callback: 1 for the man option, 0 for the woman option. The constructor builds the views and
 * highlights the current value before it sizes the window. setCallback must be called before the
 * user can tap, because onClick calls the callback directly.
 */
package com.ixsatro.orangecow.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixsatro.orangecow.R;

/**
 *性别选择组件
 *
 */
public class ChooseSexDialog extends Dialog implements View.OnClickListener{
    
    private OnChooseCallBack mCallBack;
    private Context mContext;
    private TextView mTvMan;
    private TextView mTvWoman;
    private int mSex;
    public interface OnChooseCallBack{
        public void selectSex(int sex);
    }
    /**
     * The given sex only decides which option starts highlighted. Any value other than 1 or 0
     * leaves both options unselected.
     */
    public ChooseSexDialog(Context context, int sex) {
        super(context, R.style.MyDialogStyleBottom);
        this.mContext = context;
        this.mSex = sex;
        setCanceledOnTouchOutside(true);
        initView();
        Window mWindow = getWindow();
        WindowManager mWindowManager = mWindow.getWindowManager();
        WindowManager.LayoutParams mLayoutParams = mWindow.getAttributes();
        // 设置窗口的停靠位置
        mLayoutParams.gravity = Gravity.BOTTOM;
        // 设置窗口的透明度
        mLayoutParams.alpha = 0.8f;
        // 设置窗口离底部的高度
        mLayoutParams.y = 15;
        // 设置窗口的宽度
        mLayoutParams.width =  (int) (mWindowManager.getDefaultDisplay().getWidth() * 0.98);
        // The width is 98% of the display width, truncated to an int. For example, a 1080 px
        // display gives 1058.
        mWindow.setAttributes(mLayoutParams);
    }
    
    public void setCallback(OnChooseCallBack mCallBack){
        this.mCallBack = mCallBack;
    }


    private void initView(){
        setContentView(R.layout.choosesex_dialog);
        mTvMan = (TextView)findViewById(R.id.tv_man);
        mTvWoman = (TextView)findViewById(R.id.tv_woman);
        mTvMan.setOnClickListener(this);
        mTvWoman.setOnClickListener(this);
        setmSex(mSex);
    }

    /**
     * Needs initView to have run first, because it uses both text views to move the highlight.
     */
    public void setmSex(int mSex) {
        this.mSex = mSex;
        mTvMan.setSelected(this.mSex == 1);
        mTvWoman.setSelected(this.mSex == 0);
    }

    @Override
    public void onClick(View view) {
        // Each option reports its value and then closes the dialog. Taps on other views do
        // nothing.
        if(view == mTvMan){
            mCallBack.selectSex(1);
            dismiss();
        } else if(view == mTvWoman){
            mCallBack.selectSex(0);
            dismiss();
        }
    }
    
}

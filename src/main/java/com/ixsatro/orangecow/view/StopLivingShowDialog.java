package com.ixsatro.orangecow.view;

import android.app.Dialog;
import android.content.Context;

import com.ixsatro.orangecow.R;

/**
 * 结束直播弹出窗口
 */
public class StopLivingShowDialog extends Dialog{

    /**
     * The content view is set here. The dialog uses the context's default dialog theme.
     */
    public StopLivingShowDialog(Context context) {
        super(context);
        initUI();
    }

    //布局
    private void initUI(){
        setContentView(R.layout.dialog_stop_living);
    }
}

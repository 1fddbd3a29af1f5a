/*
 * A bottom sheet that shows a customer service phone number and dials it when the call button is
 * tapped, then closes. The window spans the full screen width at 80% opacity and closes on an
 * outside touch.
 */
package com.ixsatro.orangecow.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixsatro.orangecow.R;

public class CustomerServiceDialog extends Dialog{
    public CustomerServiceDialog(Context context, final String phone) {
        super(context, R.style.MyDialogStyleBottom);
        // The layout must be set before the findViewById calls below. The phone number is
        // formatted into the customer_service_phone string resource.
        setContentView(R.layout.customer_service_view);
        ((TextView)findViewById(R.id.tv_customer_service_phone)).setText(getContext().getString(R.string.customer_service_phone, phone));
        findViewById(R.id.btn_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_CALL dials at once without a confirmation step. It needs the CALL_PHONE
                // permission, and without it startActivity throws a SecurityException.
                Intent call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phone));
                CustomerServiceDialog.this.getContext().startActivity(call);
                dismiss();
            }
        });
        setCanceledOnTouchOutside(true);
        Window mWindow = getWindow();
        WindowManager.LayoutParams mLayoutParams = mWindow.getAttributes();
        // 设置窗口的停靠位置
        mLayoutParams.gravity = Gravity.BOTTOM;
        // 设置窗口的透明度
        mLayoutParams.alpha = 0.8f;
        // 设置窗口的宽度
        mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mWindow.setAttributes(mLayoutParams);
    }
}

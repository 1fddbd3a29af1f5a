/*
 * Shows toasts on the main thread through a Handler, so callers may be on any thread. One static
 * Toast is reused: the first call creates it with that call's context and duration, and later
 * calls only replace its text and show it again.
 */
package com.ixsatro.orangecow.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ZaldaTo.common.utils.LogUtils;

public class ToastUtil {
    static Toast toast;
	public static void showToast(final Context context, final String text, final int duration) {
		if (context == null) return;
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {

			@Override
			public void run() {
                if(toast == null){
                    toast = Toast.makeText(context, text, duration);
                }else{
                    toast.setText(text);
                }
            toast.show();
			}
		});
	}
	
	public static void showToast(Context context, int code, int duration) {
		if (context == null) return;
		String msg = null;
		try {
			// An unknown resource id falls back to a fixed message.
			msg = context.getString(code);
		} catch (Exception e) {
			LogUtils.e("showToast code " + code + " not found");
			LogUtils.e(e.getMessage());
			msg =  "未知错误";
		}
		ToastUtil.showToast(context, msg, duration);
	}

    public static void noConnectToast(Context context){
        showToast(context, "当前没有可用的网络连接", Toast.LENGTH_SHORT);
    }
}

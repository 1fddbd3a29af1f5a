/*
 * Stand-in for StandOut's StandOutWindow (StandOut can't be had): a Service whose floating windows
 * are added through the WindowManager. A window is shown by show(...) or the intent d(...) gives,
 * filled by a(int, FrameLayout), placed by b(int, Window), dragged by d(int, Window, View,
 * MotionEvent), resized by e(...), moved or resized again by a(int, StandOutLayoutParams), and
 * closed by close(...), b(Context, Class) or j(). Data sent with sendData or its shrunk name a(...)
 * arrives at a(int, int, Bundle, Class, int). The shrunk names are the app's: a() getAppName,
 * b() getAppIcon, c(int) getFlags, a(int) getDropDownItems, b(int) getDropDown, a(int, Window)
 * onHide, a(int, Window, View, MotionEvent) onMove, d(int)/e(int) the persistent notification's
 * text and intent, f()/f(int)/g(int)/h(int) the hidden notification's icon, title, text and
 * intent, i(int) the hide animation, a(int, boolean) the notification, w(int) getWindow.
 */
package wei.mark.standout;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wei.mark.standout.ui.Window;

public abstract class StandOutWindow extends Service {

    private static final String ACTION_SHOW = "wei.mark.standout.SHOW";
    private static final String ACTION_CLOSE = "wei.mark.standout.CLOSE";
    private static final String ACTION_CLOSE_ALL = "wei.mark.standout.CLOSE_ALL";
    private static final String ACTION_SEND_DATA = "wei.mark.standout.SEND_DATA";

    private final Map<Integer, Window> mWindows = new HashMap<Integer, Window>();
    private float mTouchX;
    private float mTouchY;

    /** DropDownListItem: an icon, a description and what a click on it runs. */
    public static class a_2 {
        public final int a;
        public final String b;
        public final Runnable c;

        public a_2(int icon, String description, Runnable action) {
            a = icon;
            b = description;
            c = action;
        }
    }

    /** Layout of a floating window; h is its minimum width, i its minimum height, k its maximum height. */
    public static class StandOutLayoutParams extends WindowManager.LayoutParams {
        public int h;
        public int i;
        public int k = Integer.MAX_VALUE;

        @SuppressWarnings("deprecation")
        public StandOutLayoutParams(int id, int width, int height, int xpos, int ypos) {
            super(width, height, Build.VERSION.SDK_INT >= 26
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
            gravity = Gravity.TOP | Gravity.LEFT;
            x = xpos;
            y = ypos;
        }
    }

    public static void show(Context context, Class<? extends StandOutWindow> cls, int id) {
        context.startService(d(context, cls, id));
    }

    public static void close(Context context, Class<? extends StandOutWindow> cls, int id) {
        context.startService(e(context, cls, id));
    }

    /** closeAll. */
    public static void b(Context context, Class<? extends StandOutWindow> cls) {
        context.startService(new Intent(context, cls).setAction(ACTION_CLOSE_ALL));
    }

    /** getShowIntent. */
    public static Intent d(Context context, Class<? extends StandOutWindow> cls, int id) {
        return new Intent(context, cls).setAction(ACTION_SHOW).putExtra("id", id);
    }

    /** getCloseIntent. */
    public static Intent e(Context context, Class<? extends StandOutWindow> cls, int id) {
        return new Intent(context, cls).setAction(ACTION_CLOSE).putExtra("id", id);
    }

    public static void sendData(Context context, Class<? extends StandOutWindow> toCls, int toId,
            int requestCode, Bundle data, Class<? extends StandOutWindow> fromCls, int fromId) {
        context.startService(new Intent(context, toCls).setAction(ACTION_SEND_DATA)
                .putExtra("id", toId).putExtra("requestCode", requestCode)
                .putExtra("data", data).putExtra("fromCls", fromCls).putExtra("fromId", fromId));
    }

    /** sendData under its shrunk name. */
    public static void a(Context context, Class<? extends StandOutWindow> toCls, int toId,
            int requestCode, Bundle data, Class<? extends StandOutWindow> fromCls, int fromId) {
        sendData(context, toCls, toId, requestCode, data, fromCls, fromId);
    }

    public abstract String a();

    public abstract int b();

    public abstract void a(int id, FrameLayout frame);

    public abstract StandOutLayoutParams b(int id, Window window);

    public int c(int id) {
        return 0;
    }

    public List<a_2> a(int id) {
        return null;
    }

    public PopupWindow b(int id) {
        return null;
    }

    public boolean a(int id, Window window) {
        return false;
    }

    public void a(int id, Window window, View view, MotionEvent event) {
    }

    public String d(int id) {
        return null;
    }

    public Intent e(int id) {
        return null;
    }

    public int f() {
        return b();
    }

    public String f(int id) {
        return a();
    }

    public String g(int id) {
        return null;
    }

    public Intent h(int id) {
        return null;
    }

    public Animation i(int id) {
        return null;
    }

    /** The window's notification, persistent or (hidden true) for a hidden window; not posted here. */
    @SuppressWarnings("deprecation")
    public Notification a(int id, boolean hidden) {
        Intent intent = hidden ? h(id) : e(id);
        Notification.Builder builder = new Notification.Builder(this)
                .setSmallIcon(hidden ? f() : b())
                .setContentTitle(hidden ? f(id) : a())
                .setContentText(hidden ? g(id) : d(id));
        if (intent != null) {
            builder.setContentIntent(PendingIntent.getService(this, id, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        return builder.build();
    }

    /** onReceiveData. */
    public void a(int id, int requestCode, Bundle data, Class<? extends StandOutWindow> fromCls,
            int fromId) {
    }

    /** closeAll. */
    public final void j() {
        for (Integer id : new ArrayList<Integer>(mWindows.keySet())) {
            closeWindow(id);
        }
    }

    /** getWindow: null when no window has this id. */
    public final Window w(int id) {
        return mWindows.get(id);
    }

    /** onTouchHandleMove: drags the window with the finger, then calls onMove. */
    public boolean d(int id, Window window, View view, MotionEvent event) {
        if (window == null) {
            return false;
        }
        StandOutLayoutParams params = window.b();
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            params.x += (int) (event.getRawX() - mTouchX);
            params.y += (int) (event.getRawY() - mTouchY);
            a(id, params);
        }
        mTouchX = event.getRawX();
        mTouchY = event.getRawY();
        a(id, window, view, event);
        return true;
    }

    /** onTouchHandleResize: sizes the window with the finger, within its minimum and maximum. */
    public boolean e(int id, Window window, View view, MotionEvent event) {
        if (window == null) {
            return false;
        }
        StandOutLayoutParams params = window.b();
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            int width = window.getWidth() + (int) (event.getRawX() - mTouchX);
            int height = window.getHeight() + (int) (event.getRawY() - mTouchY);
            params.width = Math.max(params.h, width);
            params.height = Math.min(params.k, Math.max(params.i, height));
            a(id, params);
        }
        mTouchX = event.getRawX();
        mTouchY = event.getRawY();
        return true;
    }

    /** updateViewLayout. */
    public void a(int id, StandOutLayoutParams params) {
        Window window = mWindows.get(id);
        if (window != null) {
            windowManager().updateViewLayout(window, params);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            int id = intent.getIntExtra("id", 0);
            String action = intent.getAction();
            if (ACTION_SHOW.equals(action)) {
                if (!mWindows.containsKey(id)) {
                    showWindow(id);
                }
            } else if (ACTION_CLOSE.equals(action)) {
                closeWindow(id);
            } else if (ACTION_CLOSE_ALL.equals(action)) {
                j();
            } else if (ACTION_SEND_DATA.equals(action)) {
                @SuppressWarnings("unchecked")
                Class<? extends StandOutWindow> fromCls =
                        (Class<? extends StandOutWindow>) intent.getSerializableExtra("fromCls");
                a(id, intent.getIntExtra("requestCode", 0), intent.getBundleExtra("data"), fromCls,
                        intent.getIntExtra("fromId", 0));
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        for (Window window : mWindows.values()) {
            windowManager().removeView(window);
        }
        mWindows.clear();
        super.onDestroy();
    }

    private void showWindow(int id) {
        Window window = new Window(this);
        // The cast picks createAndAttachView, not onHide(int, Window).
        a(id, (FrameLayout) window);
        StandOutLayoutParams params = b(id, window);
        mWindows.put(id, window);
        windowManager().addView(window, params);
    }

    private void closeWindow(int id) {
        Window window = mWindows.remove(id);
        if (window != null) {
            windowManager().removeView(window);
        }
        if (mWindows.isEmpty()) {
            stopSelf();
        }
    }

    private WindowManager windowManager() {
        return (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    }
}

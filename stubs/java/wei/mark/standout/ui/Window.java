/*
 * Stand-in for StandOut's Window (StandOut can't be had): the frame a StandOutWindow fills and
 * adds through the WindowManager. b() is getLayoutParams.
 */
package wei.mark.standout.ui;

import android.content.Context;
import android.widget.FrameLayout;

import wei.mark.standout.StandOutWindow;

public class Window extends FrameLayout {

    public Window(Context context) {
        super(context);
    }

    public StandOutWindow.StandOutLayoutParams b() {
        return (StandOutWindow.StandOutLayoutParams) getLayoutParams();
    }
}

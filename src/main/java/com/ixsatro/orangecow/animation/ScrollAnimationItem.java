package com.ixsatro.orangecow.animation;

import android.view.View;

/**
 * What ScrollAnimation moves: the view, by moveAmount in step steps, ending at aimValue.
 * orientation 1 keeps a vertical scroll at or above 0.
 */
public class ScrollAnimationItem {
    View view;
    int step;
    int moveAmount;
    int aimValue;
    int orientation;
    boolean isHorizontalMode;
    ScrollAnimationListener listener;
}

/*
 * Callbacks a scroll animation fires on each step and on finishing.
 */
package com.ixsatro.orangecow.animation;

public interface ScrollAnimationListener {
    public void onProgress();

    public void onAnimationEnd();
}

/*
 * Animates a view's scroll by a fixed total amount in a set number of steps on an AsyncTask worker
 * thread, posting each step's scrollTo to the view's UI thread. Step sizes follow a decaying
 * exponential, so the motion starts fast and slows down. After the loop, a final post snaps the
 * view to its end position and fires the listener's end callback, which together with the per-step
 * progress callback forms the ScrollAnimationListener contract.
 */
package com.ixsatro.orangecow.animation;

import android.os.AsyncTask;

public class ScrollAnimation extends AsyncTask<ScrollAnimationItem, Void, Void> {
    ScrollAnimationItem mItem = null;

    /**
     * Set on the UI thread once a vertical step lands exactly on aimValue; a cancel stops the loop
     * only while this is still false.
     */
    boolean end = false;

    @Override
    protected Void doInBackground(ScrollAnimationItem... params) {
        mItem = params[0];

        final int step = mItem.step;
        // Weights are exp(-0.15*(i+1)) scaled to sum to 1; with step 3 and moveAmount 100 they are
        // about 0.384, 0.331 and 0.285, giving rounded moves of 38, 33 and 28.
        final double width = 0.15;

        // 计算指数函数的权重
        final double[] ds = new double[step];
        double sum = 0;

        for (int i = 0; i < step; i++) {
            ds[i] = Math.exp(-(width * (i + 1)));
            sum += ds[i];
        }

        for (int i = 0; i < step; i++) {
            ds[i] = ds[i] / sum;
        }

        for (int i = 0; i < step; i++) {
            final double scrollDelta = mItem.moveAmount * ds[i];
            if (isCancelled() && !end) {
                if (!end) {
                    break;
                }
            } else {
                mItem.view.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mItem.isHorizontalMode) {
                            mItem.view.scrollTo(mItem.view.getScrollX() + (int) Math.round(scrollDelta),
                                    mItem.view.getScrollY());
                        } else {
                            int tscrollY = mItem.view.getScrollY() + (int) Math.round(scrollDelta);
                            if (tscrollY > 0 && mItem.orientation == 1) {
                                // scrollY is clamped to 0 in this orientation
                                tscrollY = 0;
                            }

                            mItem.view.scrollTo(mItem.view.getScrollX(), tscrollY);
                            // Holds only when the new position equals aimValue exactly.
                            if (Math.abs(tscrollY - mItem.aimValue) <= 0) {
                                mItem.view.scrollTo(mItem.view.getScrollX(),
                                        mItem.aimValue);
                                end = true;
                            }
                        }
                    }
                });
            }

            // Runs on the worker thread once per step, whether or not that step's posted scroll
            // has run yet.
            if (mItem.listener != null) {
                mItem.listener.onProgress();
            }

            try {
                new Thread();
                // Pauses about 7 ms between steps, so the animation lasts roughly step times 7 ms;
                // an interrupt only shortens one pause.
                Thread.sleep(7);
            } catch (InterruptedException e) {
            }
        }

        // Rounding can leave the total short, as 38 + 33 + 28 = 99 of 100 in the example above, so
        // this post sets the exact end position; vertical mode scrolls to the negated aimValue.
        if (!isCancelled()) {
            mItem.view.post(new Runnable() {
                @Override
                public void run() {
                    if (mItem.isHorizontalMode) {
                        mItem.view.scrollTo(mItem.aimValue, 0);
                    } else {
                        mItem.view.scrollTo(0, -mItem.aimValue);
                    }
                    if (mItem.listener != null) {
                        mItem.listener.onAnimationEnd();
                    }
                }
            });
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }
}

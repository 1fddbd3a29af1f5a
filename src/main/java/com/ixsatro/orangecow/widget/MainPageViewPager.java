/*
 * A ViewPager subclass that adds no behavior; both constructors pass straight through, for
 * inflation from XML or creation in code.
 */
package com.ixsatro.orangecow.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class MainPageViewPager extends ViewPager {

    public MainPageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainPageViewPager(Context context) {
        super(context);
    }
}

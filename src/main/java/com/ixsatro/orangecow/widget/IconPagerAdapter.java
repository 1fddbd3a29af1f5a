package com.ixsatro.orangecow.widget;

/**
 * Implemented by pager adapters that give a page count and an icon resource for each position.
 */
public interface IconPagerAdapter {
    /**
     * Return the number of views to display.
     */
    int getCount();
 
    /**
     * Returns the resource of the icon
     *
     * @param index The position to return the icon for
     * @return the icon res
     */
    int getIconResId(int index);
    }

package com.ixsatro.orangecow.widget.wheel.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * View-based item source. getItem and getEmptyItem may receive a discarded view in cachedView to
 * reuse. Observers registered here are told about data changes.
 */
public interface WheelViewAdapter {

    /**
     * 获取1个项目
     * @param index 项目编号
     * @param cachedView 被弃用的view对象
     * @param parent 父view
     * @return 向每个单项返回view对象
     */
    View getItem(int index, View cachedView, ViewGroup parent);

    /**
     * 获取项目数
     * @return 项目数
     */
    int getItemsCount();
    
    /**
     * 获得1个Empty项目对象
     * @param cachedView the old view
     * @param parent 父view
     * @return Empty项目对象
     */
    View getEmptyItem(View cachedView, ViewGroup parent);

    /**
     * register1个DataSetObserver来观察数据修改
     * @param observer DataSetObserver
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * 注销DataSetObserver
     * @param observer DataSetObserver
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}

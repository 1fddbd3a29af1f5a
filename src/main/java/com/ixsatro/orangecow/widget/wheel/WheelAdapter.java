package com.ixsatro.orangecow.widget.wheel;

/**
 * Text-only item source for a wheel. Items are read by index.
 */
public interface WheelAdapter {

    /**
     * 获取项目数
     * @return 项目数
     */
    int getItemsCount();

    /**
     * 获取1个新的项目
     * @param index 项目编号
     * @return 获得1个新的项目
     */
    String getItem(int index);

    /**
     * 获得最大文本长度
     * @return 最大文本长度
     */
    int getMaximumLength();
}

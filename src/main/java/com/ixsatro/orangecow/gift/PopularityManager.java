/*
 * Tracks a daily popularity allowance in one Popularity record, which is read from local storage,
 * changed in memory and written back with update() after each change. A day starts at 500 in both
 * current and total. checkRefresh adds 100 to both once a minute has passed since the refresh
 * time, until total reaches 3000, and starts again at 500 when the refresh time is not today.
 * use() spends current and adds to a used count that sendToSeverSuccess reduces. pauseTimer and
 * resumeTimer shift the refresh time so paused time does not count toward the next minute.
 */
package com.ixsatro.orangecow.gift;

import android.text.format.DateUtils;

import com.ixsatro.orangecow.model.Popularity;
import com.ixsatro.orangecow.tools.StringUtils;

public class PopularityManager {
    private static final boolean DEBUG = false;
    private static final String TAG = PopularityManager.class.getSimpleName();
    public static final int TOTAL_POPULAR = 3000;
    private static final int FIRST_POPULAR = 500;
    private static final int PRE_POPULAR = 100;
    /**
     * Single in-memory record; each mutator writes it with update() right after changing it.
     */
    private Popularity mPopularity = new Popularity();

    /**
     * 从本地提取今日之前的人气记录
     */
    public void load() {
        mPopularity.setCurrentUsed(0);
        // Only the last stored row is read.
        Popularity popular = Popularity.last(Popularity.class);//查询最后一行数据
        // No stored row: the record starts at 500 without taking any stored id.
        if (popular == null) {// 第一天
            mPopularity.setCurrentPopularity(FIRST_POPULAR);
            mPopularity.setTotalPopularity(FIRST_POPULAR);
            refresh();
        } else if (!StringUtils.isToday(System.currentTimeMillis(), popular.getRefreshTime())) {
            mPopularity.setId(popular.getId());
            mPopularity.setCurrentPopularity(FIRST_POPULAR);
            mPopularity.setPauseTime(0);
            mPopularity.setTotalPopularity(FIRST_POPULAR);
            refresh();
        } else {
            mPopularity.setId(popular.getId());
            mPopularity.setCurrentPopularity(popular.getCurrentPopularity());
            mPopularity.setTotalPopularity(popular.getTotalPopularity());
            mPopularity.setRefreshTime(popular.getRefreshTime());
            mPopularity.setPauseTime(popular.getPauseTime());
            // Out-of-range stored values (current above 3000, or above total) are set to 0, not
            // capped; the stored refresh time is kept.
            if (mPopularity.getCurrentPopularity() > TOTAL_POPULAR) {
                mPopularity.setCurrentPopularity(0);
            }
            if (mPopularity.getCurrentPopularity() > mPopularity.getTotalPopularity()) {
                mPopularity.setCurrentPopularity(0);
            }
            mPopularity.update();
        }
    }

    /**
     * Adds the full amount to used even when current is clamped. For example, current 80 with
     * use(100) gives current 0 and used +100. A negative amount raises current, capped at 3000.
     */
    public void use(int usePopularity) {
        mPopularity.setCurrentPopularity(mPopularity.getCurrentPopularity() - usePopularity);
        mPopularity.setCurrentUsed(mPopularity.getCurrentUsed() + usePopularity);

        if (mPopularity.getCurrentPopularity() <= 0) {
            mPopularity.setCurrentPopularity(0);
        } else if (mPopularity.getCurrentPopularity() > TOTAL_POPULAR) {
            mPopularity.setCurrentPopularity(TOTAL_POPULAR);
        }
        mPopularity.update();
    }

    /**
     * Takes the amount sent to the server off used, stopping at 0.
     */
    public void sendToSeverSuccess(int sendPopularity) {
        mPopularity.setCurrentUsed(mPopularity.getCurrentUsed() - sendPopularity);
        if (mPopularity.getCurrentUsed() <= 0) {
            mPopularity.setCurrentUsed(0);
        }
        mPopularity.update();
    }

    /**
     * 暂停计时器,保存当前时间
     */
    public void pauseTimer() {
        mPopularity.setPauseTime(System.currentTimeMillis());
        mPopularity.update();
    }

    /**
     * 重新开始计时器,保存当前时间
     */
    public void resumeTimer() {
        // Keeps the time that passed before the pause. Refreshed at t, paused at t+40 s and
        // resumed at r gives a refresh time of r−40 s, so checkRefresh adds 100 about 20 s after
        // resuming. If the pause time is 0 or not after the refresh time, the timer starts again
        // from now.
        long deltaTime = mPopularity.getPauseTime() - mPopularity.getRefreshTime();
        if (deltaTime > 0) {
            mPopularity.setRefreshTime(System.currentTimeMillis() - deltaTime);
        } else {
            mPopularity.setRefreshTime(System.currentTimeMillis());
        }
        mPopularity.setPauseTime(0);
        mPopularity.update();
    }

    /**
     * Caps current at 3000 and starts the minute timer again from now.
     */
    public void refresh() {
        if (mPopularity.getCurrentPopularity() > TOTAL_POPULAR) {
            mPopularity.setCurrentPopularity(TOTAL_POPULAR);
        }
        mPopularity.setRefreshTime(System.currentTimeMillis());
        mPopularity.update();
    }

    public int getCurrentUsed() {
        return mPopularity.getCurrentUsed();
    }

    public int getCurrentPopularity() {
        return mPopularity.getCurrentPopularity();
    }

    public boolean canUsePopulairty() {
        return mPopularity.getCurrentPopularity() > 0 ? true : false;
    }

    /**
     * True while total is at most 3000, including exactly 3000.
     */
    public boolean hasAvailablePopulairty() {
        return mPopularity.getTotalPopularity() <= TOTAL_POPULAR ? true : false;
    }

    /**
     * True only when total has reached 3000 and current is spent down to 0.
     */
    public boolean noPopulairty() {
        return mPopularity.getTotalPopularity() == TOTAL_POPULAR && mPopularity.getCurrentPopularity() == 0 ? true
                : false;
    }

    /**
     * Does nothing once total reaches 3000. Otherwise a refresh time from another day first resets
     * both values to 500 and starts the timer from now, so the minute check cannot pass in that
     * call. A call adds at most 100 however many minutes have passed, and returns true only when
     * it did.
     */
    public boolean checkRefresh() {
        boolean isRefresh = false;
        if (mPopularity.getTotalPopularity() < TOTAL_POPULAR) {
            long refreshTime = mPopularity.getRefreshTime();
            if (!StringUtils.isToday(System.currentTimeMillis(), refreshTime)) {
                mPopularity.setCurrentPopularity(FIRST_POPULAR);
                mPopularity.setTotalPopularity(FIRST_POPULAR);
                refresh();
            }
            refreshTime = mPopularity.getRefreshTime();
            if (refreshTime > 0 && (System.currentTimeMillis() - refreshTime) >= DateUtils.MINUTE_IN_MILLIS) {
                mPopularity.setTotalPopularity(mPopularity.getTotalPopularity() + PRE_POPULAR);
                mPopularity.setCurrentPopularity(mPopularity.getCurrentPopularity() + PRE_POPULAR);
                refresh();
                isRefresh = true;
            }
        }
        return isRefresh;
    }
}

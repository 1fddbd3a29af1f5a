/*
 * Persists a popularity tally through Sugar ORM: current and total popularity, the amount
 * currently used, and two long times for pause and refresh. Every field has a getter and a setter,
 * so callers can update a loaded row and save it back.
 */
package com.ixsatro.orangecow.model;

import com.orm.SugarRecord;

public class Popularity extends SugarRecord {

    private int currentPopularity;

    public int getCurrentPopularity() {
        return currentPopularity;
    }

    public void setCurrentPopularity(int currentPopularity) {
        this.currentPopularity = currentPopularity;
    }

    private int currentUsed;

    public int getCurrentUsed() {
        return currentUsed;
    }

    public void setCurrentUsed(int currentUsed) {
        this.currentUsed = currentUsed;
    }

    /**
     * Both time fields are longs and default to 0 when never set.
     */
    private long pauseTime;

    public long getPauseTime() {
        return pauseTime;
    }

    public void setPauseTime(long pauseTime) {
        this.pauseTime = pauseTime;
    }

    private long refreshTime;

    public long getRefreshTime() {
        return refreshTime;
    }

    public void setRefreshTime(long refreshTime) {
        this.refreshTime = refreshTime;
    }

    private int totalPopularity;

    public int getTotalPopularity() {
        return totalPopularity;
    }

    public void setTotalPopularity(int totalPopularity) {
        this.totalPopularity = totalPopularity;
    }
}

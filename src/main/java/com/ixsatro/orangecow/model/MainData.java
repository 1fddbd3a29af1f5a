package com.ixsatro.orangecow.model;

import com.orm.SugarRecord;

public class MainData extends SugarRecord {

    private int type;

    private boolean updated;

    public MainData() {
    }

    /**
     * Marks that the main-page part type (a GameShowService.MAINPAGE_ constant) was refreshed.
     */
    public MainData(int type, boolean updated) {
        this.type = type;
        this.updated = updated;
    }
}

package com.ixsatro.orangecow.damimodel;

import com.orm.SugarRecord;

public class User extends SugarRecord {

    private int uid;

    public int getUid() {
        return uid;
    }
}

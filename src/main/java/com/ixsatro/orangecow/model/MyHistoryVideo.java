package com.ixsatro.orangecow.model;

import com.orm.SugarRecord;

public class MyHistoryVideo extends SugarRecord {


}

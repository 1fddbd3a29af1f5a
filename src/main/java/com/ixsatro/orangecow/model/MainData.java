package com.ixsatro.orangecow.model;

import com.orm.SugarRecord;

public class MainData extends SugarRecord {


}

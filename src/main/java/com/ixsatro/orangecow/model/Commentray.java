package com.ixsatro.orangecow.model;

import com.orm.SugarRecord;

public class Commentray extends SugarRecord {


}

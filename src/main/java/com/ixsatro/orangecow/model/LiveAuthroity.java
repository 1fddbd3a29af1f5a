package com.ixsatro.orangecow.model;

import com.orm.SugarRecord;

public class LiveAuthroity extends SugarRecord {


}

package com.ixsatro.orangecow.model;

public class PayOrder {


}

package com.ixsatro.orangecow.damimodel;

public class User {


}

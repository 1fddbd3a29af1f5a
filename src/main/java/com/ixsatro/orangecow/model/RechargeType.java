package com.ixsatro.orangecow.model;

public class RechargeType {

    private int id;

    public int getId() {
        return id;
    }

    private String image;

    public String getImage() {
        return image;
    }

    private String name;

    public String getName() {
        return name;
    }

    private String price;

    public String getPrice() {
        return price;
    }
}

/*
 * Describes one recharge type by id, name and image, along with its list of PayPriceOption
 * entries. Every field is read-only, and the list is null if never filled.
 */
package com.ixsatro.orangecow.model;

import java.util.ArrayList;

public class RechargeType {

    private String id;

    public String getId() {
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

    private ArrayList<PayPriceOption> price;

    public ArrayList<PayPriceOption> getPrice() {
        return price;
    }
}

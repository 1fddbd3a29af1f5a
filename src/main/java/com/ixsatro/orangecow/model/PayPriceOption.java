/*
 * Describes one price option: id, price, p_yb, giving_yb and a product description, all read-only
 * strings. RechargeType holds a list of these.
 */
package com.ixsatro.orangecow.model;

public class PayPriceOption {

    private String giving_yb;

    public String getGiving_yb() {
        return giving_yb;
    }

    private String id;

    public String getId() {
        return id;
    }

    private String p_yb;

    public String getP_yb() {
        return p_yb;
    }

    private String price;

    public String getPrice() {
        return price;
    }

    private String product_desc;

    public String getProduct_desc() {
        return product_desc;
    }
}

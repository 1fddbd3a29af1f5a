/*
 * Carries an order number and an amount as read-only strings, and a description that can only be
 * set.
 */
package com.ixsatro.orangecow.model;

public class PayOrder {

    private String order_amount;

    public String getOrder_amount() {
        return order_amount;
    }

    private String order_desc;

    public void setOrder_desc(String order_desc) {
        this.order_desc = order_desc;
    }

    private String order_no;

    public String getOrder_no() {
        return order_no;
    }
}

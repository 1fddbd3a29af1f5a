/*
 * Holds one order's record read-only: an id, an order number, an int status, a payment type, two
 * long timestamps, and amounts kept as strings.
 */
package com.ixsatro.orangecow.model;

public class OrderRecord {

    private long add_time;

    public long getAdd_time() {
        return add_time;
    }

    /**
     * The amount fields are strings, so parse them before doing any arithmetic, because no numeric
     * form is kept.
     */
    private String additional_yb;

    public String getAdditional_yb() {
        return additional_yb;
    }

    private String get_yb_number;

    public String getGet_yb_number() {
        return get_yb_number;
    }

    private int id;

    public int getId() {
        return id;
    }

    private String order_amount;

    public String getOrder_amount() {
        return order_amount;
    }

    private String order_no;

    public String getOrder_no() {
        return order_no;
    }

    private long payment_time;

    public long getPayment_time() {
        return payment_time;
    }

    private String payment_type;

    public String getPayment_type() {
        return payment_type;
    }

    /**
     * status is an int and defaults to 0 when never assigned.
     */
    private int status;

    public int getStatus() {
        return status;
    }
}

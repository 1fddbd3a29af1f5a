/*
 * Describes one item: id, name, image, quantity, an int currency type, a long interval time, and
 * need_xd and need_yb kept as strings.
 */
package com.ixsatro.orangecow.model;

public class Product {

    private int currency_type;

    public int getCurrency_type() {
        return currency_type;
    }

    private long gift_interval_time;

    public long getGift_interval_time() {
        return gift_interval_time;
    }

    private long id;

    public long getId() {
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

    /**
     * Both need_ values are strings, so parse them before any arithmetic or comparison.
     */
    private String need_xd;

    public String getNeed_xd() {
        return need_xd;
    }

    private String need_yb;

    public String getNeed_yb() {
        return need_yb;
    }

    private int quantity;

    public int getQuantity() {
        return quantity;
    }
}

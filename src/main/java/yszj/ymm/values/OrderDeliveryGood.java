/*
 * Read-only, serializable parcel line holding a title, a picture address and an int count.
 */
package yszj.ymm.values;

import java.io.Serializable;

/**
 * A goods line of one parcel.
 */
public class OrderDeliveryGood implements Serializable {
    private String title;
    private String main_pic;
    /**
     * 0 when never filled; there is no setter to change it.
     */
    private int amount;

    public String getTitle() {
        return title;
    }

    public String getMain_pic() {
        return main_pic;
    }

    public int getAmount() {
        return amount;
    }
}

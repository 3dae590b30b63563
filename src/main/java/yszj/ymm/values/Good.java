/*
 * Read-only record with id, title, picture, price, minimum price and sales count, all kept as
 * strings.
 */
package yszj.ymm.values;

/**
 * A row of the goods list.
 */
public class Good {
    private String id;
    private String title;
    private String main_pic;
    private String price;
    /**
     * Held apart from price; nothing here compares or derives one from the other.
     */
    private String min_price;
    private String sale_amount;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getMain_pic() {
        return main_pic;
    }

    public String getPrice() {
        return price;
    }

    public String getMin_price() {
        return min_price;
    }

    public String getSale_amount() {
        return sale_amount;
    }
}

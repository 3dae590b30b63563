/*
 * Holds one goods entry (id, title, main picture, minimum price and price) and defines value
 * equality over all five fields, so instances behave as keys in hash-based collections.
 */
package yszj.ymm.values;

import java.io.Serializable;

public class GoodsValues implements Serializable {
    private int id;
    private String title;
    private String main_pic;
    private String min_price;
    private String price;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMain_pic() {
        return main_pic;
    }

    public void setMain_pic(String main_pic) {
        this.main_pic = main_pic;
    }

    public String getMin_price() {
        return min_price;
    }

    public void setMin_price(String min_price) {
        this.min_price = min_price;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
        // GoodsValues.
        if (o == null || getClass() != o.getClass()) return false;

        GoodsValues that = (GoodsValues) o;

        if (id != that.id) return false;
        // Each string field gets the same null-safe test: two nulls match, but one null against a
        // value does not.
        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        if (main_pic != null ? !main_pic.equals(that.main_pic) : that.main_pic != null)
            return false;
        if (min_price != null ? !min_price.equals(that.min_price) : that.min_price != null)
            return false;
        // The double negation returns true when both prices are equal or both are null.
        return !(price != null ? !price.equals(that.price) : that.price != null);

    }

    @Override
    public int hashCode() {
        // Starts from id and folds in each field with multiplier 31, counting null as 0; for
        // example, id 7 with all strings null gives 7 × 31⁴ = 6464647. It uses the same fields as
        // equals, so equal objects hash alike.
        int result = id;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (main_pic != null ? main_pic.hashCode() : 0);
        result = 31 * result + (min_price != null ? min_price.hashCode() : 0);
        result = 31 * result + (price != null ? price.hashCode() : 0);
        return result;
    }
}

/*
 * Serializable order line whose id, int count, text price and SKU name are read-only. The attached
 * OrderProduct (id, title, picture) is held apart and stays null until setOrderProduct runs.
 */
package yszj.ymm.values;

import java.io.Serializable;

/**
 * An order line. The nested goods object is parsed by hand and set.
 */
public class OrderItem implements Serializable {
    private int id;
    private int amount;
    /**
     * The price is text while the amount is an int, so a line total needs the price parsed first.
     */
    private String price;
    private String sku_key_name;
    private OrderProduct orderProduct;

    public int getId() {
        return id;
    }

    public int getAmount() {
        return amount;
    }

    public String getPrice() {
        return price;
    }

    public String getSku_key_name() {
        return sku_key_name;
    }

    public OrderProduct getOrderProduct() {
        return orderProduct;
    }

    public void setOrderProduct(OrderProduct orderProduct) {
        this.orderProduct = orderProduct;
    }
}

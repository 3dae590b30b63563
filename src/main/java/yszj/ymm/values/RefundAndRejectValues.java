/*
 * Serializable after-sale line whose id, picture, title, text price, SKU name, count and is_refund
 * flag are read-only. Only the RefundRejectShop field can change, through its setter.
 */
package yszj.ymm.values;

import java.io.Serializable;

/**
 * An order line open to after-sale. The shop sits outside the item list and is set by hand.
 */
public class RefundAndRejectValues implements Serializable {
    private int id;
    private String main_pic;
    private String title;
    private String price;
    private String sku_key_name;
    private int amount;
    /**
     * Kept as an int, not a boolean, and 0 when never filled, so callers test its numeric value.
     */
    private int is_refund;
    /**
     * Null until setRefundRejectShop runs, so readers must check it before use.
     */
    private RefundRejectShop refundRejectShop;

    public int getId() {
        return id;
    }

    public String getMain_pic() {
        return main_pic;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getSku_key_name() {
        return sku_key_name;
    }

    public int getAmount() {
        return amount;
    }

    public int getIs_refund() {
        return is_refund;
    }

    public RefundRejectShop getRefundRejectShop() {
        return refundRejectShop;
    }

    public void setRefundRejectShop(RefundRejectShop refundRejectShop) {
        this.refundRejectShop = refundRejectShop;
    }
}

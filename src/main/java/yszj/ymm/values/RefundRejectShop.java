/*
 * Read-only, serializable shop summary (int id, logo, name), used by both RefundAndRejectValues
 * and RefundValues.
 */
package yszj.ymm.values;

import java.io.Serializable;

public class RefundRejectShop implements Serializable {
    private int id;
    private String logo;
    private String name;

    public int getId() {
        return id;
    }

    public String getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }
}

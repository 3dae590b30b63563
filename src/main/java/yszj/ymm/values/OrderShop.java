/*
 * Read-only, serializable shop record with an int id, name, logo and service phone number. The
 * phone is kept as a string, so leading zeros and symbols survive.
 */
package yszj.ymm.values;

import java.io.Serializable;

public class OrderShop implements Serializable {
    private int id;
    private String name;
    private String logo;
    private String service_tel;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getService_tel() {
        return service_tel;
    }
}

/*
 * Read-only, serializable pair of an express carrier name and its tracking number, both strings
 * and null until filled.
 */
package yszj.ymm.values;

import java.io.Serializable;

public class OrderDeliveryInfo implements Serializable {
    private String express_name;
    private String express_no;

    public String getExpress_name() {
        return express_name;
    }

    public String getExpress_no() {
        return express_no;
    }
}

/*
 * Read-only, serializable trace step made of its text (context) and its time (ftime), both
 * strings.
 */
package yszj.ymm.values;

import java.io.Serializable;

public class OrderDeliveryTrace implements Serializable {
    private String context;
    private String ftime;

    public String getContext() {
        return context;
    }

    public String getFtime() {
        return ftime;
    }
}

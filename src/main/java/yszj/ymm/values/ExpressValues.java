/*
 * Read-only, serializable holder of one fee string; GoodsDetailsValues keeps a list of these.
 */
package yszj.ymm.values;

import java.io.Serializable;

public class ExpressValues implements Serializable {
    private String fee;

    public String getFee() {
        return fee;
    }
}

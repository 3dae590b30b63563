/*
 * Read-only, serializable holder of one int pay method code, which is 0 when never filled.
 */
package yszj.ymm.values;

import java.io.Serializable;

public class PayWay implements Serializable {
    private int pay_method;

    public int getPay_method() {
        return pay_method;
    }
}

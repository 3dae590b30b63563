/*
 * Read-only progress record holding an int status code, its display text status_str, and the money
 * as a string. The code and the text are stored apart and never checked against each other.
 */
package yszj.ymm.values;

public class RefundProgress {
    private int status;
    private String money;
    private String status_str;

    public int getStatus() {
        return status;
    }

    public String getMoney() {
        return money;
    }

    public String getStatus_str() {
        return status_str;
    }
}

/*
 * Read-only record of a title, an amount and a creation time, all kept as strings exactly as
 * given, with no parsing.
 */
package yszj.ymm.values;

/**
 * One commission record.
 */
public class CommissionValues {
    private String title;
    private String money;
    private String create_time;

    public String getTitle() {
        return title;
    }

    public String getMoney() {
        return money;
    }

    public String getCreate_time() {
        return create_time;
    }
}

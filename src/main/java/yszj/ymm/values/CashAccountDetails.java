package yszj.ymm.values;

/**
 * One line of the cash account log.
 */
public class CashAccountDetails {
    private String remark;
    private String money;
    private String create_time;

    public String getRemark() {
        return remark;
    }

    public String getMoney() {
        return money;
    }

    public String getCreate_time() {
        return create_time;
    }
}

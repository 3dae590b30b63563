package yszj.ymm.values;

public class CashAccount {
    private String money;

    public String getMoney() {
        return money;
    }
}

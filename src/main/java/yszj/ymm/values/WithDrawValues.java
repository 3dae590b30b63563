/*
 * Read-only withdrawal record: id, bank, account number, amount, an int status and creation time.
 * The amount is a String, so any sums or comparisons must parse it first.
 */
package yszj.ymm.values;

/**
 * One withdrawal record; status 2 = paid out, 9 = rejected.
 */
public class WithDrawValues {
    private String id;
    private String bank_name;
    private String account_no;
    private String money;
    private int status;
    private String create_time;

    public String getId() {
        return id;
    }

    public String getBank_name() {
        return bank_name;
    }

    public String getAccount_no() {
        return account_no;
    }

    public String getMoney() {
        return money;
    }

    public int getStatus() {
        return status;
    }

    public String getCreate_time() {
        return create_time;
    }
}

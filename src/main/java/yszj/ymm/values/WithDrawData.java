/*
 * Read-only record of a payout account: its id, bank name, account holder name and account number,
 * all strings. Being Serializable, it can be written out whole.
 */
package yszj.ymm.values;

import java.io.Serializable;

/**
 * A payout account used before.
 */
public class WithDrawData implements Serializable {
    private String id;
    private String bank_name;
    private String account_name;
    private String account_no;

    public String getId() {
        return id;
    }

    public String getBank_name() {
        return bank_name;
    }

    public String getAccount_name() {
        return account_name;
    }

    public String getAccount_no() {
        return account_no;
    }
}

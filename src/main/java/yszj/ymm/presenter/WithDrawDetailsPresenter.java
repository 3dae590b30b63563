/*
 * Declares loading of one withdrawal's details by its numeric id.
 */
package yszj.ymm.presenter;

public interface WithDrawDetailsPresenter {
    void getWithDrawDetails(int withdraw_id);
}

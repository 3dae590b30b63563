/*
 * Contract for submitting a refund or rejection request with attached files.
 */
package yszj.ymm.presenter;

import java.io.File;

public interface RefundAndRejectedInputPresenter {
    public void v_getRefundAndRejectedInput(File[] files, int oiid, int amount, double money, int type, String reason);
}

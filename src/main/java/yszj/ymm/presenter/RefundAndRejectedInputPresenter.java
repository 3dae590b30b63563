package yszj.ymm.presenter;

import java.io.File;

public interface RefundAndRejectedInputPresenter {
    public void v_getRefundAndRejectedInput(File[] files, int type, int item_stt, double refund_fee, int oiid, String refund_cause);
}

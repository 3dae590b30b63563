/*
 * Submits a refund or rejection request, with its attached files, through the shared request
 * model. It reports only success, or the failure status, to the view, and the reply body is not
 * read.
 */
package yszj.ymm.presenter;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

import yszj.ymm.model.BaseRequestModelImpl;
import yszj.ymm.model.HttpRequestCallBack;
import yszj.ymm.values.FileUri;
import yszj.ymm.values.StatusValues;
import yszj.ymm.view.RefundAndRejectedInputView;

public class RefundAndRejectedInputPresenterImpl implements RefundAndRejectedInputPresenter {
    private RefundAndRejectedInputView refundAndRejectedInputView;
    private BaseRequestModelImpl baseRequestModel;
    private ArrayList<FileUri> dataList;

    /**
     * Takes the singleton request model, so this presenter shares one instance with the others.
     */
    public RefundAndRejectedInputPresenterImpl(RefundAndRejectedInputView refundAndRejectedInputView) {
        this.refundAndRejectedInputView = refundAndRejectedInputView;
        baseRequestModel = BaseRequestModelImpl.getInstance();
    }

    @Override
    public void v_getRefundAndRejectedInput(File[] files, int oiid, int amount, double money, int type, String reason) {
        // No argument is checked here; all six are forwarded in their declared order.
        baseRequestModel.refundAndReject(files, oiid, amount,  money,  type,  reason, new HttpRequestCallBack() {
            @Override
            public void onError(StatusValues responseValues) {
                refundAndRejectedInputView.v_onGetRefundAndRejectedInputFail(responseValues);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                // The returned JSON is ignored; the view gets a bare success signal.
                refundAndRejectedInputView.v_onGetRefundAndRejectedInputSuccess();
            }
        });
    }
}

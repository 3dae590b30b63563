/*
 * Submits return shipping details for a record id through the shared request model: the express
 * name, tracking number and contact mobile. It then tells the view of success or passes on the
 * failure status.
 */
package yszj.ymm.presenter;

import org.json.JSONObject;

import yszj.ymm.model.BaseRequestModelImpl;
import yszj.ymm.model.HttpRequestCallBack;
import yszj.ymm.values.StatusValues;
import yszj.ymm.view.RejectedSubmitInfoView;

public class RejectedSubmitInfoPresenterImpl implements RejectedSubmitInfoPresenter {

    private RejectedSubmitInfoView rejectedSubmitInfoView;
    private BaseRequestModelImpl baseRequestModel;

    public RejectedSubmitInfoPresenterImpl(RejectedSubmitInfoView rejectedSubmitInfoView) {
        this.rejectedSubmitInfoView = rejectedSubmitInfoView;
        baseRequestModel = BaseRequestModelImpl.getInstance();
    }

    @Override
    public void postRejectedSubmitInfo(int id, String express_name, String express_no, String contact_mobile) {
        // The strings are forwarded as given; no blank or format checks are made before sending.
        baseRequestModel.post_RejectedSubmitInfo(id, express_name, express_no, contact_mobile, new HttpRequestCallBack() {
            @Override
            public void onError(StatusValues responseValues) {
                rejectedSubmitInfoView.v_postRejectedSubmitInfoFail(responseValues);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                // The reply body is not read; success carries no data back to the view.
                rejectedSubmitInfoView.v_postRejectedSubmitInfoSuccess();
            }
        });
    }
}

/*
 * Fetches rejection details for a given sid through the shared request model. It hands the raw
 * reply JSON to the view unparsed, or passes on the failure status when the request fails.
 */
package yszj.ymm.presenter;

import org.json.JSONObject;

import yszj.ymm.model.BaseRequestModelImpl;
import yszj.ymm.model.HttpRequestCallBack;
import yszj.ymm.values.StatusValues;
import yszj.ymm.view.RejectedAboutView;

public class RejectedAboutPresenterImpl implements RejectedAboutPresenter {

    private RejectedAboutView rejectedAboutView;
    private BaseRequestModelImpl baseRequestModel;

    public RejectedAboutPresenterImpl(RejectedAboutView rejectedAboutView) {
        this.rejectedAboutView = rejectedAboutView;
        baseRequestModel = BaseRequestModelImpl.getInstance();
    }

    @Override
    public void getRejectedAbout(int sid) {
        baseRequestModel.get_RejectedAbout(sid, new HttpRequestCallBack() {
            @Override
            public void onError(StatusValues responseValues) {
                rejectedAboutView.v_getRejectedAboutFail(responseValues);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                // No fields are read here, so the view must read them itself and cope with any
                // that are absent.
                rejectedAboutView.v_getRejectedAboutSuccess(jsonObject);
            }
        });
    }
}

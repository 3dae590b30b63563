/*
 * Requests one withdrawal's details through the shared request model and forwards the outcome to
 * the view. No parsing happens here: the whole raw JSON response goes to the view on success, and
 * the model's StatusValues on error, so field handling lives in the view.
 */
package yszj.ymm.presenter;

import org.json.JSONObject;

import yszj.ymm.model.BaseRequestModelImpl;
import yszj.ymm.model.HttpRequestCallBack;
import yszj.ymm.values.StatusValues;
import yszj.ymm.view.WithDrawDetailsView;

public class WithDrawDetailsPresenterImpl implements WithDrawDetailsPresenter {
    private WithDrawDetailsView withDrawDetailsView;
    private BaseRequestModelImpl baseRequestModel;
    public WithDrawDetailsPresenterImpl(WithDrawDetailsView withDrawDetailsView) {
        this.withDrawDetailsView = withDrawDetailsView;
        baseRequestModel = BaseRequestModelImpl.getInstance();
    }

    @Override
    public void getWithDrawDetails(int withdraw_id) {
        // withdraw_id is passed through with no range or zero check here.
        baseRequestModel.getWithDrawDetails(withdraw_id, new HttpRequestCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                withDrawDetailsView.getWithDrawDetailsSuccess(jsonObject);
            }

            @Override
            public void onError(StatusValues statusValues) {
                withDrawDetailsView.getWithDrawDetailsFail(statusValues);
            }
        });
    }
}

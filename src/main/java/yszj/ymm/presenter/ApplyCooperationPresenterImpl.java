/*
 * Fetches the cooperation-application status through the shared request model and forwards the
 * result to ApplyCooperationView unparsed: the raw JSONObject on success, the model's StatusValues
 * on error.
 */
package yszj.ymm.presenter;

import org.json.JSONObject;

import yszj.ymm.model.BaseRequestModelImpl;
import yszj.ymm.model.HttpRequestCallBack;
import yszj.ymm.values.StatusValues;
import yszj.ymm.view.ApplyCooperationView;

public class ApplyCooperationPresenterImpl implements ApplyCooperationPresenter {
    private ApplyCooperationView applyCooperationView;
    private BaseRequestModelImpl baseRequestModel;

    public ApplyCooperationPresenterImpl(ApplyCooperationView applyCooperationView) {
        this.applyCooperationView = applyCooperationView;
        baseRequestModel = BaseRequestModelImpl.getInstance();
    }

    @Override
    public void getStatus() {

     baseRequestModel.get_Cooperate_Status(new HttpRequestCallBack() {
         @Override
         public void onSuccess(JSONObject jsonObject) {
                // The reply is not inspected here; reading its fields is left to the view.
                applyCooperationView.v_getStatusSuccess(jsonObject);
         }

         @Override
         public void onError(StatusValues values) {
            applyCooperationView.v_getStatusFail(values);
         }
     });

    }
}

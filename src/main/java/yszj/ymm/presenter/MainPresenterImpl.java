/*
 * Forwards a version check through the shared request model and hands the raw reply, or the
 * failure status, straight to the main view without parsing either.
 */
package yszj.ymm.presenter;

import org.json.JSONObject;

import yszj.ymm.model.BaseRequestModelImpl;
import yszj.ymm.model.HttpRequestCallBack;
import yszj.ymm.values.StatusValues;
import yszj.ymm.view.MainView;

public class MainPresenterImpl implements MainPresenter {

    private MainView mainView;
    private BaseRequestModelImpl baseRequestModel;

    public MainPresenterImpl(MainView mainView) {
        this.mainView = mainView;
        baseRequestModel = BaseRequestModelImpl.getInstance();
    }

    @Override
    public void get_CheckVersion() {
        // The view receives the whole JSON object, so it alone decides which fields of the reply
        // matter.
        baseRequestModel.get_CheckVersion(new HttpRequestCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                mainView.checkVersionSuccess(jsonObject);
            }

            @Override
            public void onError(StatusValues statusValues) {
                mainView.checkVersionFail(statusValues);
            }
        });
    }
}

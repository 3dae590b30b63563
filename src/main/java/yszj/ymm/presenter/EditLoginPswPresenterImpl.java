/*
 * Posts a login password change through the shared BaseRequestModelImpl and reports the outcome to
 * an EditLoginPswView. All three values go to the server unchanged, and the server does any
 * matching or validation.
 */
package yszj.ymm.presenter;

import org.json.JSONObject;

import yszj.ymm.model.BaseRequestModelImpl;
import yszj.ymm.model.HttpRequestCallBack;
import yszj.ymm.values.StatusValues;
import yszj.ymm.view.EditLoginPswView;

/**
 * Description: 修改登录密码Presenter实现
 */

public class EditLoginPswPresenterImpl implements EditLoginPswPresenter {

    private EditLoginPswView editLoginPswView;
    private BaseRequestModelImpl baseRequestModel;

    public EditLoginPswPresenterImpl(EditLoginPswView editLoginPswView) {
        this.editLoginPswView = editLoginPswView;
        baseRequestModel = BaseRequestModelImpl.getInstance();
    }

    @Override
    public void onEditLoginPsw(String oldPsw, String newPsw, String newPsw2) {
        // Nothing is checked locally. Failure details reach the view only as StatusValues, and
        // success carries no data.
        baseRequestModel.post_EditLoginPsw(oldPsw, newPsw, newPsw2, new HttpRequestCallBack() {
            @Override
            public void onError(StatusValues statusValues) {
                editLoginPswView.v_onEditLoginPswFail(statusValues);
            }

            @Override
            public void onSuccess(JSONObject object) {
                editLoginPswView.v_onEditLoginPswSuccess();
            }
        });
    }
}

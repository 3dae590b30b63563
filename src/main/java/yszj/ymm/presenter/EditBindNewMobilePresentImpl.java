/*
 * Changes the bound mobile number in two steps. First an SMS code is requested for the new number,
 * then the pay password, the number and the code are posted. Both go through the shared
 * BaseRequestModelImpl with results reported to an EditBindNewMobileView. Only after the bind
 * succeeds is the new number stored through util.setMobile.
 */
package yszj.ymm.presenter;

import org.json.JSONObject;

import yszj.ymm.model.BaseRequestModelImpl;
import yszj.ymm.model.HttpRequestCallBack;
import yszj.ymm.utils.util;
import yszj.ymm.values.StatusValues;
import yszj.ymm.view.EditBindNewMobileView;

/**
 * Description: 编辑绑定新手机号Presenter实现
 */

public class EditBindNewMobilePresentImpl implements EditBindNewMobilePresent {

    private EditBindNewMobileView editMobileView;
    private BaseRequestModelImpl baseRequestModel;
    private String mobile;

    public EditBindNewMobilePresentImpl(EditBindNewMobileView editMobileView) {
        this.editMobileView = editMobileView;
        baseRequestModel = BaseRequestModelImpl.getInstance();
    }

    @Override
    public void onGetBindNewMobileSmsCode(String mobile) {
        // Only asks for the code. Nothing is stored locally, whatever the result.
        baseRequestModel.get_GetBindCode(mobile, new HttpRequestCallBack() {
            @Override
            public void onError(StatusValues statusValues) {
                editMobileView.v_onEditBindNewMobileCodeFail(statusValues);
            }

            @Override
            public void onSuccess(JSONObject object) {
                editMobileView.v_onEditBindNewMobileCodeSuccess();
            }
        });
    }

    @Override
    public void onEditBindNewMobile(String paypsw, final String mobile, String code) {
        // The code from the earlier SMS request and the pay password are checked by the server. On
        // failure the local number is left as it was.
        baseRequestModel.post_BindNewMobile(paypsw, mobile, code, new HttpRequestCallBack() {
            @Override
            public void onError(StatusValues statusValues) {
                editMobileView.v_onEditBindNewMobileFail(statusValues);
            }

            @Override
            public void onSuccess(JSONObject object) {
                // The number is stored before the view is told, so the view's success handler can
                // already read the new value.
                util.setMobile(mobile);
                editMobileView.v_onEditBindNewMobileSuccess();
            }
        });
    }
}

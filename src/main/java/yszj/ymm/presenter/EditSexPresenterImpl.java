/*
 * Sends a gender change to the server through the shared request model and reports the outcome to
 * the view. On success it stores the new gender locally before telling the view, so the view can
 * already read the updated value when it is notified.
 */
package yszj.ymm.presenter;

import org.json.JSONObject;

import yszj.ymm.model.BaseRequestModelImpl;
import yszj.ymm.model.HttpRequestCallBack;
import yszj.ymm.utils.util;
import yszj.ymm.values.StatusValues;
import yszj.ymm.view.EditSexView;

public class EditSexPresenterImpl implements EditSexPresenter {
    private BaseRequestModelImpl baseRequestModel;
    private EditSexView v;
    private int gender;

    public EditSexPresenterImpl(EditSexView v) {
        this.v = v;
        baseRequestModel = BaseRequestModelImpl.getInstance();
    }

    @Override
    public void onEditSex(final int gender) {
        baseRequestModel.post_EditSex(gender, new HttpRequestCallBack() {
            @Override
            public void onError(StatusValues sv) {
                v.v_onEditSexFail(sv);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                // The int is saved as its decimal string, so gender 2 is stored as "2".
                util.setGender(String.valueOf(gender));
                v.v_onEditSexSuccess();
            }
        });
    }
}

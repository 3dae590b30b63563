/*
 * Posts a new nickname through the shared BaseRequestModelImpl. On success it stores the name
 * through util.setNickName before telling the EditNickNameView. On failure the StatusValues are
 * forwarded and nothing is stored.
 */
package yszj.ymm.presenter;

import org.json.JSONObject;

import yszj.ymm.model.BaseRequestModelImpl;
import yszj.ymm.model.HttpRequestCallBack;
import yszj.ymm.utils.util;
import yszj.ymm.values.StatusValues;
import yszj.ymm.view.EditNickNameView;

/**
 * Description: 修改昵称presenter实现类
 */

public class EditNickNamePresenterImpl implements EditNickNamePresenter {
    private BaseRequestModelImpl baseRequestModel;
    private EditNickNameView editNickNameView;

    public EditNickNamePresenterImpl(EditNickNameView view) {
        editNickNameView = view;
        baseRequestModel = BaseRequestModelImpl.getInstance();
    }

    @Override
    public void onEditNickName(final String nickname) {
        baseRequestModel.post_EditNickName(nickname, new HttpRequestCallBack() {
            @Override
            public void onError(StatusValues statusValues) {
                editNickNameView.v_onEditNickNameFail(statusValues);
            }

            @Override
            public void onSuccess(JSONObject object) {
                // Stores the argument, not a value from the reply. It is stored first, so the
                // view's success handler sees the new name.
                util.setNickName(nickname);
                editNickNameView.v_onEditNickNameSuccess();
            }
        });
    }
}

/*
 * Sends new or edited shipping addresses through the shared BaseRequestModelImpl and tells an
 * EditAddressView whether the save worked. Both methods pass on the server's StatusValues on
 * failure and ignore the reply body on success.
 */
package yszj.ymm.presenter;

import org.json.JSONObject;

import yszj.ymm.model.BaseRequestModelImpl;
import yszj.ymm.model.HttpRequestCallBack;
import yszj.ymm.values.StatusValues;
import yszj.ymm.view.EditAddressView;

/**
 * Description: 新增和编辑Presenter实现
 */

public class EditAddressPresenterImpl implements EditAddressPresenter {
    private EditAddressView editAddressView;
    private BaseRequestModelImpl baseRequestModel;

    public EditAddressPresenterImpl(EditAddressView editAddressView) {
        this.editAddressView = editAddressView;
        baseRequestModel = BaseRequestModelImpl.getInstance();
    }

    @Override
    public void onEditNewAddress(String area, String address, String name, String mobile) {
        // Without an id, this overload of post_EditAddress is the one used for creating a new
        // address.
        baseRequestModel.post_EditAddress(area, address, name, mobile, new HttpRequestCallBack() {
            @Override
            public void onError(StatusValues statusValues) {
                editAddressView.v_onEditAddressFail(statusValues);
            }

            @Override
            public void onSuccess(JSONObject object) {
                // Success carries no data back. The view must reload the address list to see the
                // saved entry.
                editAddressView.v_onEditAddressSuccess();
            }
        });
    }

    @Override
    public void onEditAddress(int id, String area, String address, String name, String mobile) {
        // The id selects the overload that updates an existing address. The view callbacks are the
        // same as for creating one.
        baseRequestModel.post_EditAddress(id, area, address, name, mobile, new HttpRequestCallBack() {
            @Override
            public void onError(StatusValues statusValues) {
                editAddressView.v_onEditAddressFail(statusValues);
            }

            @Override
            public void onSuccess(JSONObject object) {
                editAddressView.v_onEditAddressSuccess();
            }
        });
    }
}

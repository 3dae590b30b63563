/*
 * Connects the address-list view to the shared request model: each method issues one request
 * through the BaseRequestModelImpl instance and forwards the outcome to the matching success or
 * fail method on AddressListView. Only the list fetch parses its reply, mapping each address_list
 * entry onto a UserAddress with Gson. Delete and set-default report success without reading the
 * body. Request failures pass the model's StatusValues straight through, while parse failures
 * build a JSON_ERROR status here.
 */
package yszj.ymm.presenter;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import yszj.ymm.model.BaseRequestModelImpl;
import yszj.ymm.model.HttpRequestCallBack;
import yszj.ymm.values.StatusValues;
import yszj.ymm.values.UserAddress;
import yszj.ymm.view.AddressListView;
import yszj.ymm.widget.ErrorCode;

/**
 * 收货地址
 */

public class AddressListPresenterImpl implements AddressListPresenter {
    private AddressListView addressListView;
    private BaseRequestModelImpl baseRequestModel;
    /**
     * Replaced with a new list on every successful fetch, so the view receives a fresh instance
     * each time.
     */
    private ArrayList<UserAddress> dataList;

    public AddressListPresenterImpl(AddressListView addressListView) {
        this.addressListView = addressListView;
        // The request model is the shared instance from getInstance(), not one per presenter.
        baseRequestModel = BaseRequestModelImpl.getInstance();
    }

    @Override
    public void getAddressList() {
        baseRequestModel.get_AddressList(new HttpRequestCallBack() {
            @Override
            public void onError(StatusValues statusValues) {
                // Request-level failures reach the view with the model's StatusValues unchanged.
                addressListView.v_getAddressListFail(statusValues);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    dataList = new ArrayList<>();

                    JSONArray array;
                    JSONObject object;
                    // Success is reported only when "address_list" is present. A missing key, a
                    // non-array value or one bad entry is reported to the view as a parse failure
                    // (11112), as BaseRequestModelImpl reports a reply it cannot read.
                    if (jsonObject.has("address_list")) {
                        // optJSONArray yields null for a non-array value, and the length() call
                        // then throws into the catch below.
                        array = jsonObject.optJSONArray("address_list");
                        for (int i = 0; i < array.length(); i++) {
                            object = array.getJSONObject(i);
                            // Each entry is turned back into text and mapped by Gson onto
                            // UserAddress; an empty array still reports success with an empty
                            // list.
                            UserAddress address = new Gson().fromJson(object.toString(), UserAddress.class);
                            dataList.add(address);
                        }
                        addressListView.v_getAddressListSuccess(dataList);
                    } else {
                        throw new JSONException("No value for address_list");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    StatusValues statusValues = new StatusValues();
                    statusValues.setError_code(ErrorCode.JSON_ERROR);
                    statusValues.setError_message("解析异常");
                    addressListView.v_getAddressListFail(statusValues);
                }
            }
        });
    }

    @Override
    public void postDeleteAddress(int id) {
        baseRequestModel.post_DeleteAddress(id, new HttpRequestCallBack() {
            @Override
            public void onError(StatusValues statusValues) {
                addressListView.v_deleteAddressFail(statusValues);
            }

            @Override
            public void onSuccess(JSONObject object) {
                // The reply body is not read; any successful response counts as deleted.
                addressListView.v_deleteAddressSuccess();

            }
        });
    }

    @Override
    public void postSetDefaultAddress(int id) {
        baseRequestModel.post_SetAddressDefault(id, new HttpRequestCallBack() {
            @Override
            public void onError(StatusValues statusValues) {
                addressListView.v_setAddressDefaultFail(statusValues);
            }

            @Override
            public void onSuccess(JSONObject object) {
                // As with delete, success is reported without parsing the reply.
                addressListView.v_setAddressDefaultSuccess();

            }
        });
    }


}

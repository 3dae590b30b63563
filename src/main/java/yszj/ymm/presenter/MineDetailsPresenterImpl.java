/*
 * Loads the user profile and checks for unread messages through the shared request model,
 * reporting both to the profile fragment view. The profile reply is parsed from its user object
 * with Gson, while the message check reduces the reply to a single flag.
 */
package yszj.ymm.presenter;

import com.google.gson.Gson;

import org.json.JSONObject;

import yszj.ymm.model.BaseRequestModelImpl;
import yszj.ymm.model.HttpRequestCallBack;
import yszj.ymm.values.StatusValues;
import yszj.ymm.values.UserValues;
import yszj.ymm.view.MineDetailsFragmentView;

public class MineDetailsPresenterImpl implements MineDetailsPresenter {

    private MineDetailsFragmentView mineDetailsFragmentView;
    private BaseRequestModelImpl baseRequestModel;

    public MineDetailsPresenterImpl(MineDetailsFragmentView view) {

        mineDetailsFragmentView = view;
        baseRequestModel = BaseRequestModelImpl.getInstance();
    }

    @Override
    public void getMineDetails() {

        baseRequestModel.getMineDetails(new HttpRequestCallBack() {

            @Override
            public void onSuccess(JSONObject jsonObject) {

                try {
                    // Without a user key, or when parsing throws, the view gets no callback at all
                    // and the exception is only printed.
                    if (jsonObject.has("user")) {
                        JSONObject userObject = jsonObject.optJSONObject("user");
                        UserValues userValues = new Gson().fromJson(userObject.toString(), UserValues.class);
                        mineDetailsFragmentView.v_onMineDetailsSuccess(userValues);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(StatusValues statusValues) {
                mineDetailsFragmentView.v_onMineDetailsFail(statusValues);
            }
        });
    }

    @Override
    public void checkNewMessage() {
        baseRequestModel.checkNewMessage(new HttpRequestCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // optBoolean yields false when have_new_msg is missing or not a boolean, so such a
                // reply reads as no new messages.
                boolean bHasNewMessage = jsonObject.optBoolean("have_new_msg");
                mineDetailsFragmentView.checkNewMessage(bHasNewMessage);
            }

            @Override
            public void onError(StatusValues statusValues) {
                // A failed check also reports false, so the view cannot tell a failed request from
                // an inbox with nothing new.
                mineDetailsFragmentView.checkNewMessage(false);
            }
        });
    }
}

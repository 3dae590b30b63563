/*
 * Fetches the progress of one refund through the shared request model and gives the view either a
 * parsed RefundProgress or a failure status. Gson parses the reply's refund object. When that
 * object is missing or parsing throws, the presenter builds its own StatusValues carrying the JSON
 * error code.
 */
package yszj.ymm.presenter;

import com.google.gson.Gson;

import org.json.JSONObject;

import yszj.ymm.model.BaseRequestModelImpl;
import yszj.ymm.model.HttpRequestCallBack;
import yszj.ymm.values.RefundProgress;
import yszj.ymm.values.StatusValues;
import yszj.ymm.view.RejectedProgressView;
import yszj.ymm.widget.ErrorCode;

public class RejectedProgressPresenterImpl implements RejectedProgressPresenter {

    private RejectedProgressView rejectedProgressView;
    private BaseRequestModelImpl baseRequestModel;

    public RejectedProgressPresenterImpl(RejectedProgressView rejectedProgressView) {
        this.rejectedProgressView = rejectedProgressView;
        baseRequestModel = BaseRequestModelImpl.getInstance();
    }

    @Override
    public void getRejectedProgressInfo(int id) {
        baseRequestModel.get_RejectedProgress(id, new HttpRequestCallBack() {
            @Override
            public void onError(StatusValues responseValues) {
                rejectedProgressView.v_getRejectedProgressFail(responseValues);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Catches Exception rather than only JSONException, so Gson's runtime parse errors
                // also fall through to the failure path.
                try {
                    if (jsonObject.has("refund")) {
                        JSONObject object_refund = jsonObject.getJSONObject("refund");
                        RefundProgress refundProgress = new Gson().fromJson(object_refund.toString(), RefundProgress.class);
                        rejectedProgressView.v_getRejectedProgressSuccess(refundProgress);
                        // Returning here stops the fallback failure below from also firing after a
                        // successful callback.
                        return;
                    }
                } catch (Exception e) {
                    // The stack trace is only printed; the view still learns of the failure below.
                    e.printStackTrace();
                }
                // A reply without "refund", or one that fails to parse, is reported as the
                // request layer reports an unreadable reply.
                StatusValues statusValues = new StatusValues();
                statusValues.setError_code(ErrorCode.JSON_ERROR);
                statusValues.setError_message("解析异常");
                rejectedProgressView.v_getRejectedProgressFail(statusValues);
            }
        });
    }

}

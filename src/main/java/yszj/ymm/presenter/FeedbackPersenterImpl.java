/*
 * Submits user feedback text, with client and version strings, through the shared request model
 * and passes the result on to the view. A failure goes to onSubmitFail with its status. Success
 * goes to onSubmitSuccess, and nothing from the response body is used.
 */
package yszj.ymm.presenter;

import org.json.JSONObject;

import yszj.ymm.model.BaseRequestModelImpl;
import yszj.ymm.model.HttpRequestCallBack;
import yszj.ymm.values.StatusValues;
import yszj.ymm.view.FeedbackView;

/**
 * 意见反馈 presenter
 */

public class FeedbackPersenterImpl implements FeedbackPresenter {

    private BaseRequestModelImpl baseRequestModel;
    private FeedbackView feedbackView;

    public FeedbackPersenterImpl(FeedbackView feedbackView) {
        this.feedbackView = feedbackView;
        baseRequestModel = BaseRequestModelImpl.getInstance();
    }

    @Override
    public void submitFeedback(String content, String client, String version) {
        baseRequestModel.submitFeedback(content, client, version, new HttpRequestCallBack() {
            @Override
            public void onError(StatusValues sv) {
                feedbackView.onSubmitFail(sv);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                feedbackView.onSubmitSuccess();
            }
        });
    }
}

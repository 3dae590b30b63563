/*
 * Contract for submitting feedback content along with client and version labels.
 */
package yszj.ymm.presenter;

/**
 * 提交反馈 presenter
 */

public interface FeedbackPresenter {
    void submitFeedback(String content, String client, String version);
}

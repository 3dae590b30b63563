/*
 * Reports whether a feedback submission succeeded, or why it failed through a StatusValues.
 */
package yszj.ymm.view;

import yszj.ymm.values.StatusValues;

public interface FeedbackView {
	public void onSubmitSuccess();
	public void onSubmitFail(StatusValues mStatusValues);
}

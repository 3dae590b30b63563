/*
 * Declares paged message list loading and marking one message read.
 */
package yszj.ymm.presenter;

public interface MsgCenterPresenter {

    void getMsgCenter(int page);

    void setMessageRead(int id);
}

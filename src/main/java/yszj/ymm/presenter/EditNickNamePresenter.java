/*
 * Declares changing the user's nickname.
 */
package yszj.ymm.presenter;

/**
 * Description: 修改昵称presenter
 */

public interface EditNickNamePresenter {

    void onEditNickName(String nickname);
}

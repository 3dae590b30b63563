/*
 * Contract for asking the presenter to change the user's gender.
 */
package yszj.ymm.presenter;

/**
 * 修改性别 presenter
 */

public interface EditSexPresenter {
    void onEditSex(int gender);
}

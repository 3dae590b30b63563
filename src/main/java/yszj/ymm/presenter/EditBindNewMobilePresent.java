/*
 * Declares requesting an SMS code for a new mobile number and binding that number.
 */
package yszj.ymm.presenter;

/**
 * Description: 编辑绑定新手机号
 */

public interface EditBindNewMobilePresent {

    void onGetBindNewMobileSmsCode(String mobile);

    void onEditBindNewMobile(String paypsw, String mobile, String code);
}

/*
 * Contract for requesting a registration SMS code and registering an account.
 */
package yszj.ymm.presenter;

public interface RegistPresenter {
    public void get_register_sms_code(String phone);

    public void regist(final String mobile,final String psw, String sms_code,final  String nickname);

}

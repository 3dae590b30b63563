/*
 * Contract for the online seller sign-up flow: SMS code, categories, child categories and the
 * final submission.
 */
package yszj.ymm.presenter;

import java.io.File;

public interface SellerRegisterOnLinePresenter {
    void onGetSellerJoinInCode(String mobile);
    void onGetSellerJoinInSort();
    void onGetSellerJoinInChildSort(int pid);
    /**
     * Sends the whole sign-up form together with its files in one request.
     */
    void onPostSellerJoinIn(File[] files, int is_person, String area, String shop_name, String contact_name,
                            String mobile, String sms_code, String username, String password, String agent_username,
                            String contact_email, String[] cid_list);
}

/*
 * Runs the online seller sign-up screen through the shared request model: sending a merchant SMS
 * code, loading top-level and child category lists, and submitting the completed form with files.
 * Category replies are read from cate_list, and Gson parses each entry into a SortPrimary. The
 * resulting list goes to the view's matching success method, and request failures go to the
 * matching fail method. Top-level and child loads share one list field, and each load replaces it
 * rather than appending.
 */
package yszj.ymm.presenter;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import yszj.ymm.model.BaseRequestModelImpl;
import yszj.ymm.model.HttpRequestCallBack;
import yszj.ymm.values.SortPrimary;
import yszj.ymm.values.StatusValues;
import yszj.ymm.view.SellerRegisterOnLineView;

public class SellerRegisterOnLinePresenterImpl implements SellerRegisterOnLinePresenter {

    private SellerRegisterOnLineView sellerRegisterOnLineView;
    private BaseRequestModelImpl model;
    /**
     * Holds whichever category list was parsed last, top-level or child. Each reply assigns a new
     * list, so a list handed to the view earlier is not modified.
     */
    private ArrayList<SortPrimary> sortDataList;

    public SellerRegisterOnLinePresenterImpl(SellerRegisterOnLineView sellerRegisterOnLineView) {
        this.sellerRegisterOnLineView = sellerRegisterOnLineView;
        model = BaseRequestModelImpl.getInstance();
    }

    @Override
    public void onGetSellerJoinInCode(String mobile) {
        model.sendSMSCodeMerchant(mobile, new HttpRequestCallBack() {
            @Override
            public void onError(StatusValues responseValues) {
                sellerRegisterOnLineView.v_onGetSellerRegisterOnLineCodeFail(responseValues);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                sellerRegisterOnLineView.v_onGetSellerRegisterOnLineCodeSuccess();
            }
        });
    }

    @Override
    public void onGetSellerJoinInSort() {
        model.getJoinCategory(new HttpRequestCallBack() {
            @Override
            public void onError(StatusValues responseValues) {
                // Delegates to the public helpers below, which can also be called directly with a
                // reply or a status.
                getSellerJoinInSortFail(responseValues);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                getSellerJoinInSortSuccess(jsonObject);
            }
        });
    }

    /**
     * Parses a top-level category reply. The view is called only after every entry has parsed, so
     * a JSONException partway through the array means no partial list reaches it.
     */
    public void getSellerJoinInSortSuccess(JSONObject jsonObject) {
        sortDataList = new ArrayList<>();
        if (jsonObject.has("cate_list")) {
            try {
                JSONArray jsonArray = jsonObject.getJSONArray("cate_list");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object_cate_list = jsonArray.getJSONObject(i);
                    SortPrimary sortPrimary = new Gson().fromJson(object_cate_list.toString(), SortPrimary.class);
                    sortDataList.add(sortPrimary);
                }
                sellerRegisterOnLineView.v_onGetSellerRegisterOnLineSortSuccess(sortDataList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void getSellerJoinInSortFail(StatusValues responseValues) {
        sellerRegisterOnLineView.v_onGetSellerRegisterOnLineSortFail(responseValues);
    }

    @Override
    public void onGetSellerJoinInChildSort(int pid) {
        // Hides the loading bar before the request is sent; the success helper hides it again.
        sellerRegisterOnLineView.hideLoadingBar();
        model.getJoinChildCategory(pid, new HttpRequestCallBack() {
            @Override
            public void onError(StatusValues responseValues) {
                getSellerJoinInChildSortFail(responseValues);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                getSellerJoinInChildSortSuccess(jsonObject);
            }
        });
    }

    /**
     * Parses the list requested with pid in the same way as the top-level load, and reports it
     * through the child success method. It also replaces sortDataList, so after it runs the field
     * no longer holds the top-level list.
     */
    public void getSellerJoinInChildSortSuccess(JSONObject jsonObject) {
        sellerRegisterOnLineView.hideLoadingBar();
        sortDataList = new ArrayList<>();
        if (jsonObject.has("cate_list")) {
            try {
                JSONArray jsonArray = jsonObject.getJSONArray("cate_list");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object_cate_list = jsonArray.getJSONObject(i);
                    SortPrimary sortPrimary = new Gson().fromJson(object_cate_list.toString(), SortPrimary.class);
                    sortDataList.add(sortPrimary);
                }
                sellerRegisterOnLineView.v_onGetSellerRegisterOnLineChildSortSuccess(sortDataList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void getSellerJoinInChildSortFail(StatusValues responseValues) {
        sellerRegisterOnLineView.v_onGetSellerRegisterOnLineChildSortFail(responseValues);
    }

    @Override
    public void onPostSellerJoinIn(File[] files, int is_person, String area, String shop_name, String contact_name, String mobile, String sms_code, String username, String password, String agent_username, String contact_email, String[] cid_list) {
        // All twelve form arguments are forwarded unchanged. The reply body is not read, and the
        // view only learns of success or the failure status.
        model.saveMerchant(files, is_person, area, shop_name, contact_name, mobile, sms_code, username, password, agent_username, contact_email, cid_list, new HttpRequestCallBack() {
            @Override
            public void onError(StatusValues responseValues) {
                sellerRegisterOnLineView.v_onSellerRegisterOnLineFail(responseValues);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                sellerRegisterOnLineView.v_onSellerRegisterOnLineSuccess();
            }
        });
    }
}

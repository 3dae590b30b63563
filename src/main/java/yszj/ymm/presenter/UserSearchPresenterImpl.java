/*
 * Fetches search history and hot search terms through the shared request model, hands the parsed
 * lists to the search view, and also clears history. Each success callback builds a fresh list, so
 * repeated loads never accumulate entries. History entries stay plain strings, while hot entries
 * are mapped to SearchValues with Gson. When a response lacks its array key, or parsing throws,
 * the view receives neither success nor failure.
 */
package yszj.ymm.presenter;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import yszj.ymm.model.BaseRequestModelImpl;
import yszj.ymm.model.HttpRequestCallBack;
import yszj.ymm.values.SearchValues;
import yszj.ymm.values.StatusValues;
import yszj.ymm.view.UserSearchView;

public class UserSearchPresenterImpl implements UserSearchPresenter {
    private UserSearchView userSearchView;
    /**
     * Replaced on every history response. Lists already handed to the view are never cleared by a
     * later load.
     */
    private ArrayList<String> historyDataList;
    private ArrayList<SearchValues> hotDataList;
    private BaseRequestModelImpl baseRequestModel;
    public UserSearchPresenterImpl(UserSearchView userSearchView) {
        this.userSearchView = userSearchView;
        baseRequestModel = BaseRequestModelImpl.getInstance();
    }
    @Override
    public void getUserSearchHistoryList() {
        baseRequestModel.get_UserSearchHistoryList(new HttpRequestCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                historyDataList = new ArrayList<>();
                        try {
                            if (jsonObject.has("history_list")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("history_list");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Each element is converted with toString, so a number or
                                    // nested object becomes its text form.
                                    String values = jsonArray.get(i).toString();
                                    historyDataList.add(values);
                                }
                                // Called only when history_list exists. An empty array still
                                // delivers an empty list.
                                userSearchView.getSearchHistorySuccess(historyDataList);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
            }

            @Override
            public void onError(StatusValues statusValues) {
                userSearchView.getSearchHistoryFail(statusValues);
            }
        });
    }

    @Override
    public void getUserSearchHotList(int lid) {
        baseRequestModel.get_UserSearchHotList(lid, new HttpRequestCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                hotDataList = new ArrayList<>();
                        try {
                            // Hot terms come from the da_list key. Without it the view is not
                            // called.
                            if (jsonObject.has("da_list")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("da_list");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object=jsonArray.getJSONObject(i);
                                    // A non-object element throws JSONException, which is caught
                                    // below. The partially filled list is then never delivered.
                                    SearchValues searchValues=new Gson().fromJson(object.toString(),SearchValues.class);
                                    hotDataList.add(searchValues);
                                }
                                userSearchView.getSearchHotSuccess(hotDataList);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
            }

            @Override
            public void onError(StatusValues statusValues) {
                userSearchView.getSearchHotFail(statusValues);
            }
        });
    }

    @Override
    public void getDeleteSearchHistoryList() {
        // Success ignores the response body and only signals that history was cleared.
        baseRequestModel.get_DeleteUserSearchHistoryList(new HttpRequestCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                    userSearchView.getDeleteSearchHistorySuccess();
            }

            @Override
            public void onError(StatusValues statusValues) {
                userSearchView.getDeleteSearchHistoryFail(statusValues);
            }
        });
    }
}

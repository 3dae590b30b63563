/*
 * Callback pair for one HTTP request: a JSONObject on success, a StatusValues describing the error
 * otherwise.
 */
package yszj.ymm.model;

import org.json.JSONObject;

import yszj.ymm.values.StatusValues;

/**
 * HTTP请求回调
 */

public interface HttpRequestCallBack {
    void onSuccess(JSONObject jsonObject);

    void onError(StatusValues values);
}

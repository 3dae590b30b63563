/*
 * Contract for posting a product evaluation as a JSON string and uploading an array of files; each
 * operation reports through its own nested callback, a JSONObject on success or StatusValues on
 * failure.
 */
package yszj.ymm.model;

import java.io.File;

import org.json.JSONObject;

import yszj.ymm.values.StatusValues;

/**
 * 商品评价
 */

public interface ProductEvaluationModel {

    void post_ProductEvaluation(String url, String json, getProductEvaluationCallBack callBack);

    interface getProductEvaluationCallBack { //评价
        void onProductEvaluationSuccess(JSONObject object);

        void onGetProductEvaluationFail(StatusValues values);
    }

    /**
     * Several files go in one call, with one success or failure callback for the whole upload.
     */
    void post_UploadMutilFile(String url, File[] files, postUploadMutilFileCallBack callBack);

    interface postUploadMutilFileCallBack {
        void postUploadMutilFileSuccess(JSONObject object);

        void postUploadMutilFileFail(StatusValues values);
    }
}

/*
 * Sends a product evaluation and uploads its pictures, reporting each outcome through the caller's
 * callback. post_ProductEvaluation only forwards the URL and JSON body and passes both results
 * straight across. post_UploadMutilFile filters the files, posts them together, and accepts the
 * reply only when its error_code is 0; uploadFailed builds the failure value that each of its
 * error paths reports.
 */
package yszj.ymm.model;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.GenericsCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

import yszj.ymm.utils.JsonGenericsSerializator;
import yszj.ymm.values.StatusValues;
import yszj.ymm.widget.ErrorCode;

/**
 * 商品评价
 * <p>
 * Both URLs come already signed from ProductEvaluationPresenterImpl. The comment is posted through
 * BaseRequestModelImpl.postRequest, so its codes (11111, 11112, the server's error_code) apply.
 * The pictures go up in one multipart request, the way FilesUploadLogic sends several files, and
 * the whole reply is handed on because the presenter reads "file_list" from it; any failure is
 * code 111113 "上传图片失败", as for the other uploads.
 */
public class ProductEvaluationModelImpl implements ProductEvaluationModel {

    @Override
    public void post_ProductEvaluation(String url, String json, final getProductEvaluationCallBack callBack) {
        BaseRequestModelImpl.getInstance().postRequest(url, json, new HttpRequestCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                callBack.onProductEvaluationSuccess(jsonObject);
            }

            @Override
            public void onError(StatusValues values) {
                callBack.onGetProductEvaluationFail(values);
            }
        });
    }

    @Override
    public void post_UploadMutilFile(String url, File[] files, final postUploadMutilFileCallBack callBack) {
        // Keys are file names, so two files with the same name from different folders collapse
        // into one entry and only the later one is sent.
        Map<String, File> map = new HashMap<String, File>();
        for (File file : files) {
            // Null entries and files that no longer exist are dropped instead of failing the whole
            // upload.
            if (file != null && file.exists()) {
                map.put(file.getName(), file);
            }
        }
        // With nothing left to send, which includes an empty array, failure is reported at once
        // and no request is made.
        if (map.size() == 0) {
            callBack.postUploadMutilFileFail(uploadFailed());
            return;
        }
        OkHttpUtils.post()
                .files("files[]", map)
                .url(url)
                .build()
                .execute(new GenericsCallback<String>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Network and HTTP errors carry no server message; the caller gets the
                        // same upload failure as for a rejected reply.
                        e.printStackTrace();
                        callBack.postUploadMutilFileFail(uploadFailed());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A reply without an integer error_code makes getInt throw, and the
                            // catch below turns that, like a body that is not JSON, into the same
                            // failure as a non-zero code.
                            if (jsonObject.getInt("error_code") == 0) {
                                callBack.postUploadMutilFileSuccess(jsonObject);
                            } else {
                                callBack.postUploadMutilFileFail(uploadFailed());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            callBack.postUploadMutilFileFail(uploadFailed());
                        }
                    }
                });
    }

    /**
     * A new value is built per call, so a caller that changes it does not affect later failures.
     */
    private static StatusValues uploadFailed() {
        StatusValues statusValues = new StatusValues();
        statusValues.setError_code(ErrorCode.UPLOAD_FILE_FAIL);
        statusValues.setError_message("上传图片失败");
        return statusValues;
    }
}

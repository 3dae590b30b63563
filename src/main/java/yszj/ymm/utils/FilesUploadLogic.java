/*
 * Uploads local files over HTTP with OkHttpUtils and reports the server's file descriptions
 * through callbacks. Each request URL is signed by util.sortData with the stored login token and a
 * "dir" parameter naming the server target path. Several files go either in one multipart request
 * (uploadMultiFiles) or one after another through uploadFile (upLoadFilesRecursive), and the
 * string-path overloads wrap paths in File objects and delegate. Success needs "error_code" 0 in
 * the JSON reply; any other code, a transport error or unparsable JSON ends in uploadFailed.
 */
package yszj.ymm.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.GenericsCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

import yszj.ymm.base.BaseApi;
import yszj.ymm.values.FileUri;

/**
 * 文件上传
 */
public class FilesUploadLogic {

    /**
     * Created lazily by getInstance. The unlocked null check skips the lock once the instance is
     * set, and syncInit checks again under the class lock, so two first callers racing still get
     * one instance.
     */
    public static FilesUploadLogic instance;

    public static FilesUploadLogic getInstance() {
        if (null == instance) {

            syncInit();
        }
        return instance;
    }

    private synchronized static void syncInit() {

        if (instance == null) {

            instance = new FilesUploadLogic();
        }
    }


    /**
     * 上传多张文件回调接口
     */
    public interface UploadMultiFilesCallback {

        void uploadSuccess(List<FileUri> fileUris);

        void uploadFailed();
    }

    /**
     * 上传一张文件回调接口
     */
    public interface UploadFileCallback {
        void uploadSuccess(FileUri fileUri);

        void uploadFailed();
    }

    /**
     * 上传多张图片
     *
     * @param filePaths 多张图片的本地路径
     * @param callback  回调接口
     */
    public void uploadMultiFiles(ArrayList<String> filePaths, String targetPath, final UploadMultiFilesCallback callback) {
        // Empty input fails at once on the caller's thread, without any request.
        if (filePaths == null || filePaths.size() == 0) {

            callback.uploadFailed();
        } else {

            List<File> files = new ArrayList<>();
            for (String localPath : filePaths) {

                File tmpFile = new File(localPath);
                files.add(tmpFile);
            }

            uploadMultiFiles(files, targetPath, callback);
        }
    }

    /**
     * 上传多张图片
     *
     * @param files    多张图片的File对象
     * @param callback 回调接口
     */
    public void uploadMultiFiles(List<File> files, String targetPath, final UploadMultiFilesCallback callback) {
        if (files == null || files.size() == 0) {

            callback.uploadFailed();
        } else {

            // Keyed by file name, so two files with the same name in different folders, say
            // a/1.jpg and b/1.jpg, collapse to the one put last. Null or missing files are
            // dropped, and if none remain the upload fails.
            Map<String, File> map = new HashMap<String, File>();
            for (int i = 0; i < files.size(); i++) {

                File tmpFile = files.get(i);
                if (tmpFile != null && tmpFile.exists()) {

                    map.put(tmpFile.getName(), tmpFile);
                }
            }

            if (map.size() == 0) {
                callback.uploadFailed();
            } else {

                ArrayList<String> strlist = new ArrayList<>();
                // The target path becomes a signed query parameter, so it is covered by the sign
                // value.
                strlist.add("dir=" + targetPath);
                String url = util.sortData(BaseApi.URL_UPLOAD_MULTI_FILE, util.getToken(), strlist);

                // Every file is sent under the same form field, files[], with its map key as the
                // part's file name.
                OkHttpUtils.post()
                        .files("files[]", map)
                        .url(url)
                        .build()
                        .execute(new GenericsCallback<String>(new JsonGenericsSerializator()) {

                            @Override
                            public void onError(Call call, Exception e, int id) {

                                e.printStackTrace();

                                callback.uploadFailed();
                            }

                            @Override
                            public void onResponse(String response, int id) {

                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    int code = jsonObject.getInt("error_code");
                                    // Success needs error_code 0 and a file_list array, which Gson
                                    // maps to FileUri objects. An empty list counts as failure,
                                    // and a missing error_code throws and lands in the catch.
                                    if (code == 0 && jsonObject.has("file_list")) {

                                        JSONArray jsonArray = jsonObject.getJSONArray("file_list");

                                        List<FileUri> mList = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<FileUri>>() {
                                        }.getType());
                                        if (mList == null || mList.size() == 0) {

                                            callback.uploadFailed();
                                        } else {

                                            callback.uploadSuccess(mList);
                                        }
                                    } else {

                                        callback.uploadFailed();
                                    }
                                } catch (Exception e) {

                                    e.printStackTrace();

                                    callback.uploadFailed();
                                }
                            }
                        });
            }
        }
    }

    /**
     * 上传一个文件
     *
     * @param file
     * @param targetPath 文件在服务器保存的路径
     * @param callback
     */
    public void uploadFile(File file, String targetPath, final UploadFileCallback callback) {

        if (file == null || !file.exists()) {

            callback.uploadFailed();
        } else {

            ArrayList<String> strlist = new ArrayList<>();
            strlist.add("dir=" + targetPath);
            // Single-file uploads always use the URL_UPLOAD_AVATAR endpoint, also when called from
            // upLoadFilesRecursive.
            String url = util.sortData(BaseApi.URL_UPLOAD_AVATAR, util.getToken(), strlist);

            OkHttpUtils.post()
                    .addFile("file", file.getName(), file)
                    .url(url)
                    .build()
                    .execute(new GenericsCallback<String>(new JsonGenericsSerializator()) {

                        @Override
                        public void onError(Call call, Exception e, int id) {

                            e.printStackTrace();

                            callback.uploadFailed();
                        }

                        @Override
                        public void onResponse(String response, int id) {

                            try {

                                JSONObject jsonObject = new JSONObject(response);
                                int code = jsonObject.getInt("error_code");
                                if (code == 0) {

                                    // The whole reply object, not a nested field, is mapped onto
                                    // FileUri.
                                    FileUri fileUri = new Gson().fromJson(jsonObject.toString(), FileUri.class);
                                    callback.uploadSuccess(fileUri);
                                } else {

                                    callback.uploadFailed();
                                }
                            } catch (Exception e) {

                                e.printStackTrace();

                                callback.uploadFailed();
                            }
                        }
                    });
        }
    }

    /**
     * 上传一个文件
     *
     * @param filePath
     * @param targetPath
     * @param callback
     */
    public void uploadFile(String filePath, String targetPath, final UploadFileCallback callback) {

        File file = new File(filePath);
        // A path with no existing file fails without a request.
        if (file == null || !file.exists()) {
            callback.uploadFailed();
        } else {
            uploadFile(file, targetPath, callback);
        }
    }

    /**
     * Uploads the array strictly one file at a time: each success appends its FileUri and starts
     * the next file, whose index is the list's size. With three files, the first success makes the
     * size 1 and uploads files[1]; the third makes it 3 and reports the whole list in array order.
     * The first failure, including a null or missing element, reports uploadFailed and drops the
     * results gathered so far.
     */
    public void upLoadFilesRecursive(final File[] files,final String targetPath,
                                      final UploadMultiFilesCallback callback) {

        if (files == null || files.length == 0) {

            callback.uploadFailed();
        }else {

            // Shared by every step of the chain; its size is both the count done and the next
            // index.
            final List<FileUri> uriList = new ArrayList<>();

            /*最主要的代码，就是递归调用*/
            UploadFileCallback uploadFileCallback = new UploadFileCallback() {

                @Override
                public void uploadFailed() {

                    callback.uploadFailed();
                }

                @Override
                public void uploadSuccess(FileUri fileUri) {

                    uriList.add(fileUri);

                    /*递归*/
                    if (uriList.size() == files.length) {

                        callback.uploadSuccess(uriList);
                    } else {

                        // Passes this same callback on, so each later upload continues the chain.
                        uploadFile(files[uriList.size()], targetPath, this);
                    }
                }
            };

            uploadFile(files[uriList.size()], targetPath, uploadFileCallback);
        }
    }
}

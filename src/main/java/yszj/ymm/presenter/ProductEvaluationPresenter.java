/*
 * Declares posting a product review and uploading review image files.
 */
package yszj.ymm.presenter;

import java.io.File;

public interface ProductEvaluationPresenter {

    void setParameter(String url, String json);

    void v_postUploadMultiFile(String url, File[] files);
}

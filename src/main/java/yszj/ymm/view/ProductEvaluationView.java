/*
 * Result pairs for uploading several files, whose success returns their FileUri list, and for
 * submitting the product evaluation.
 */
package yszj.ymm.view;

import java.util.ArrayList;

import yszj.ymm.values.FileUri;
import yszj.ymm.values.StatusValues;

public interface ProductEvaluationView {
	
	void v_onPostUploadMutilFileSuccess(ArrayList<FileUri> uriList);
	
	void v_onPostUploadMutilFileFail(StatusValues mStatusValues);
	
	void getProductEvaluationSuccess();
	
	void getProductEvaluationFail(StatusValues mStatusValues);

}

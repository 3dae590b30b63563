/*
 * Posts product reviews and uploads review image files, acting itself as the callback for both
 * requests of a ProductEvaluationModelImpl it creates, rather than using the shared request model.
 * Each request URL is first passed through util.sortData with the stored token, and the upload
 * adds a dir=goods_comment parameter. Upload replies are parsed into FileUri objects and handed to
 * the view, while review results pass straight through.
 */
package yszj.ymm.presenter;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import yszj.ymm.model.ProductEvaluationModel;
import yszj.ymm.model.ProductEvaluationModelImpl;
import yszj.ymm.utils.util;
import yszj.ymm.values.FileUri;
import yszj.ymm.values.StatusValues;
import yszj.ymm.view.ProductEvaluationView;

public class ProductEvaluationPresenterImpl implements ProductEvaluationPresenter, ProductEvaluationModel.getProductEvaluationCallBack, ProductEvaluationModel.postUploadMutilFileCallBack {

	private ProductEvaluationView productEvaluationView;
	private ProductEvaluationModelImpl productEvaluationModel;
	private ArrayList<FileUri> dataList;

	public ProductEvaluationPresenterImpl(ProductEvaluationView productEvaluationView) {
		this.productEvaluationView = productEvaluationView;
		productEvaluationModel = new ProductEvaluationModelImpl();
	}

	@Override
	public void setParameter(String url, String json) {

		// Passing null gives sortData no extra parameters beyond the token.
		String s = util.sortData(url, util.getToken(), null);
		productEvaluationModel.post_ProductEvaluation(s, json, this);
	}

	@Override
	public void onProductEvaluationSuccess(JSONObject jsonObject) {
		productEvaluationView.getProductEvaluationSuccess();
	}

	@Override
	public void onGetProductEvaluationFail(StatusValues statusValues) {
		productEvaluationView.getProductEvaluationFail(statusValues);
	}

	@Override
	public void v_postUploadMultiFile(String url, File[] files) {

		ArrayList<String> strlist = new ArrayList<String>();
		strlist.add("dir=goods_comment");
		// strlist carries the extra key=value parameter into sortData alongside the token.
		String s = util.sortData(url, util.getToken(), strlist);
		productEvaluationModel.post_UploadMutilFile(s,files, this);

	}

	@Override
	public void postUploadMutilFileSuccess(JSONObject jsonObject) {
		// A new list per reply keeps files from an earlier upload out of this result.
		dataList = new ArrayList<>();
		try {
			// Without file_list the view gets no callback; each entry is parsed on its own, so the
			// view receives the files in reply order.
			if (jsonObject.has("file_list")) {
				JSONArray jsonArray = jsonObject.getJSONArray("file_list");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject uriObject = jsonArray.getJSONObject(i);
					FileUri fileUri =  new Gson().fromJson(uriObject.toString(),FileUri.class);
					dataList.add(fileUri);
				}

				productEvaluationView.v_onPostUploadMutilFileSuccess(dataList);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void postUploadMutilFileFail(StatusValues statusValues) {
		productEvaluationView.v_onPostUploadMutilFileFail(statusValues);
	}
}

/*
 * Uploads an avatar either as a File or from a path string, each through its own request-model
 * method, and reports the outcome to the view. Both methods use the same callbacks: a failure
 * passes the status to v_onSaveAvatarFail, and a success calls v_onSaveAvatarSuccess without
 * reading the response body.
 */
package yszj.ymm.presenter;

import java.io.File;

import org.json.JSONObject;

import yszj.ymm.model.BaseRequestModelImpl;
import yszj.ymm.model.HttpRequestCallBack;
import yszj.ymm.values.StatusValues;
import yszj.ymm.view.UpLoadAvatarView;

public class UploadAvatarPresenterImpl implements UploadAvatarPresenter {
	private UpLoadAvatarView upLoadAvatarView;
	private BaseRequestModelImpl uploadAvatarModel;
	public UploadAvatarPresenterImpl(UpLoadAvatarView view) {
		this.upLoadAvatarView = view;
		uploadAvatarModel = BaseRequestModelImpl.getInstance();
	}

	@Override
	public void onUploadAvatar(File file) {
		uploadAvatarModel.uploadAvatar(file,new HttpRequestCallBack() {

			@Override
			public void onError(StatusValues statusValues) {
				upLoadAvatarView.v_onSaveAvatarFail(statusValues);
				
			}

			@Override
			public void onSuccess(JSONObject object) {

				upLoadAvatarView.v_onSaveAvatarSuccess();
				
			}
		});
		
	}
	@Override
	public void onUploadAvatar2(String path) {
		// Reports the same way as onUploadAvatar; only the model call and its argument differ.
		uploadAvatarModel.uploadAvatar2(path,new HttpRequestCallBack() {

			@Override
			public void onError(StatusValues statusValues) {
				upLoadAvatarView.v_onSaveAvatarFail(statusValues);

			}

			@Override
			public void onSuccess(JSONObject object) {

				upLoadAvatarView.v_onSaveAvatarSuccess();

			}
		});

	}
}

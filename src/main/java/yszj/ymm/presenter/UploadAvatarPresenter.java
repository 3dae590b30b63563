/*
 * Declares avatar upload from a File or from a path string.
 */
package yszj.ymm.presenter;

import java.io.File;

public interface UploadAvatarPresenter {
	void onUploadAvatar(File file);
	void onUploadAvatar2(String path);
}

package yszj.ymm.imagepick;

import yszj.ymm.imagepick.loader.ImageLoader;

/**
 * The picker's settings, shared by every screen that opens ImageGridActivity. Each caller sets them
 * before opening the picker, and the last values set stay in force.
 */
public class ImagePicker {

    private static ImagePicker mInstance;

    private ImageLoader imageLoader;  //图片加载器
    private boolean multiMode = true; //多选还是单选
    private int selectLimit = 9;      //最多选择的图片数量
    // Kept as set by the callers, which all turn both off; ImageGridActivity neither crops nor
    // shows a camera cell.
    private boolean crop = true;      //是否裁剪
    private boolean showCamera = true; //是否显示拍照按钮

    public static ImagePicker getInstance() {
        if (mInstance == null) {
            synchronized (ImagePicker.class) {
                if (mInstance == null) {
                    mInstance = new ImagePicker();
                }
            }
        }
        return mInstance;
    }

    private ImagePicker() {
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public boolean isMultiMode() {
        return multiMode;
    }

    public void setMultiMode(boolean multiMode) {
        this.multiMode = multiMode;
    }

    public int getSelectLimit() {
        return selectLimit;
    }

    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }

    public void setCrop(boolean crop) {
        this.crop = crop;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }
}

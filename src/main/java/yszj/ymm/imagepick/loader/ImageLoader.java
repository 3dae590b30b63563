/*
 * Contract for the picker's image loading, displaying a path into an ImageView at a given size and
 * clearing the memory cache; being Serializable, an implementation can travel as a Serializable
 * extra.
 */
package yszj.ymm.imagepick.loader;

import android.app.Activity;
import android.widget.ImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable {

    //清除内存缓存
    void clearMemoryCache();

    //加载图片
    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);

}

/*
 * Contract for banner image loaders: createImageView supplies a view of type T, and displayImage
 * loads a path into it.
 */
package yszj.ymm.widget.banner;

import android.content.Context;
import android.view.View;

import java.io.Serializable;

public interface ImageLoaderInterface<T extends View> extends Serializable {

    void displayImage(Context context, Object path, T imageView);

    T createImageView(Context context);
}

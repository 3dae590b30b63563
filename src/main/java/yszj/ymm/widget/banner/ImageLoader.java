package yszj.ymm.widget.banner;

import android.content.Context;
import android.widget.ImageView;

/**
 * Base for banner image loaders that show each page in a plain ImageView.
 */
public abstract class ImageLoader implements ImageLoaderInterface<ImageView> {

    @Override
    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}

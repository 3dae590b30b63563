/*
 * Loads banner images with Glide, using cross-fade and SOURCE disk caching. When a default
 * drawable is supplied, it serves as both the placeholder and the error image.
 */
package yszj.ymm.widget.banner;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class GlideImageLoader extends ImageLoader {
    /**
     * -1 means no default image, which selects the branch without placeholder or error.
     */
    private int defaultImg = -1;

    public GlideImageLoader() {
    }

    public GlideImageLoader(int defaultimg) {
        this.defaultImg = defaultimg;
    }

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        if (defaultImg != -1) {
            // Uses the application context, so the Glide request is tied to the application
            // lifecycle rather than the caller's.
            Glide.with(context.getApplicationContext())
                    .load(path)
                    .crossFade()
                    .placeholder(defaultImg)
                    .error(defaultImg)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(imageView);
        } else {
            Glide.with(context.getApplicationContext())
                    .load(path)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(imageView);
        }
    }
}

package yszj.ymm.imagepick.util;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;

import yszj.ymm.R;
import yszj.ymm.imagepick.loader.ImageLoader;

/**
 * Loads local picture files for the image picker with Glide. Not the banner's loader
 * (widget.banner.GlideImageLoader), which loads remote URLs.
 */
public class GlideImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        Glide.with(activity)
                .load(Uri.fromFile(new File(path)))
                .placeholder(R.mipmap.img_default)
                .error(R.mipmap.img_default)
                .override(width, height)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }

    @Override
    public void clearMemoryCache() {
        // Glide needs a Context to reach its memory cache and this call has none; Glide trims
        // the cache itself when memory runs low.
    }
}

/*
 * Shrinks a picture for upload. It reads only the bounds first, picks a power-of-two sample size,
 * decodes at that size and writes the bitmap as a JPEG at QUALITY into a folder on shared external
 * storage.
 */
package yszj.ymm.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

public class ImageUtils {
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;

    /**
     * 压缩图片: writes a scaled-down JPEG copy of the picture into "compress" on external storage
     * and returns its path (the source path when the picture can't be read).
     */
    public static String saveBitmap(Context context, String srcPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int inSampleSize = 1;
        // The sample size doubles while halving again would still leave a side of at least
        // MAX_SIDE. For 4000x3000, 4000/2 = 2000 moves it to 2, then 4000/4 = 1000 and 3000/4 =
        // 750 stop it, decoding at about 2000x1500. An unreadable file leaves outWidth and
        // outHeight at -1 and the size at 1.
        while (options.outWidth / (inSampleSize * 2) >= MAX_SIDE || options.outHeight / (inSampleSize * 2) >= MAX_SIDE) {
            inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            return srcPath;
        }
        File dir = new File(Environment.getExternalStorageDirectory() + "/compress");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The name is the current milliseconds, an underscore and the source name without its last
        // extension, so "a.b.png" becomes "<millis>_a.b.jpg".
        File out = new File(dir, System.currentTimeMillis() + "_" + new File(srcPath).getName().replaceAll("\\.[^.]*$", "") + ".jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(out);
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, fos);
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            return srcPath;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Recycling runs in finally, so the bitmap's memory is also freed when writing fails
            // and the source path is returned.
            bitmap.recycle();
        }
        return out.getPath();
    }
}

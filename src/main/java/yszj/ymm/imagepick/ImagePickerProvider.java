/*
 * Subclasses FileProvider without changes, inheriting its content-URI file sharing under its own
 * class name.
 */
package yszj.ymm.imagepick;

import android.support.v4.content.FileProvider;

public class ImagePickerProvider extends FileProvider {
}

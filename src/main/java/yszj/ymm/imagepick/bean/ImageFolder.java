/*
 * Serializable description of an image folder: its name and path, a cover image, and the images it
 * contains.
 */
package yszj.ymm.imagepick.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ImageFolder implements Serializable {
    public String name; //当前文件夹的名字
    public String path; //当前文件夹的路径
    public ImageItemT cover; //当前文件夹需要显示的缩略图
    public ArrayList<ImageItemT> images; //当前文件夹下所有的图片项集合

    /**
     * Two folders are equal when both path and name match ignoring case; a non-folder argument
     * throws ClassCastException, which is printed, and equality falls back to Object identity.
     */
    @Override
    public boolean equals(Object o) {
        try {
            ImageFolder other = (ImageFolder) o;
            return this.path.equalsIgnoreCase(other.path) && this.name.equalsIgnoreCase(other.name);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return super.equals(o);
    }
}

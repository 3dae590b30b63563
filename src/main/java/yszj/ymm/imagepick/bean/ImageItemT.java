/*
 * Serializable record of one picked image: original path, size, dimensions, MIME type, creation
 * time, plus compressed and thumbnail paths.
 */
package yszj.ymm.imagepick.bean;

import java.io.Serializable;

public class ImageItemT implements Serializable {

    public String name;       //图片的名字
    public String path;       //图片的路径
    public long size;         //图片的大小
    public int width;         //图片的宽度
    public int height;        //图片的高度
    public String mimeType;   //图片的类型
    public long addTime;      //图片的创建时间
    public String localpath;  //图片的压缩后的路径
    public String thumbpath; //图片的缩略图路径

    /**
     * The path is compared ignoring case while addTime must match exactly; any other type of
     * argument falls back to Object identity.
     */
    @Override
    public boolean equals(Object o) { //根据图片的路径和创建时间来判断两个图片是否是同一个
        if (o instanceof ImageItemT) {
            ImageItemT item = (ImageItemT) o;
            return this.path.equalsIgnoreCase(item.path) && this.addTime == item.addTime;
        }
        return super.equals(o);
    }

}

/*
 * Holds an image height as text and a list of images, each a HashMap from string key to untyped
 * value.
 */
package yszj.ymm.values;

import java.util.ArrayList;
import java.util.HashMap;

public class Shop_Img_Value {
    private String image_height;
    /**
     * Keys are not fixed here, so readers cast each value after looking it up.
     */
    private ArrayList<HashMap<String, Object>> image_list;

    public String getImage_height() {
        return image_height;
    }

    public void setImage_height(String image_height) {
        this.image_height = image_height;
    }

    public ArrayList<HashMap<String, Object>> getImage_list() {
        return image_list;
    }

    public void setImage_list(ArrayList<HashMap<String, Object>> image_list) {
        this.image_list = image_list;
    }
}

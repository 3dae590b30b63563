/*
 * Holds a single header background image string for a shop, null until set.
 */
package yszj.ymm.values;

public class Decoration {
    private String header_background_image;

    public String getHeader_background_image() {
        return header_background_image;
    }

    public void setHeader_background_image(String header_background_image) {
        this.header_background_image = header_background_image;
    }
}

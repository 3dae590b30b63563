/*
 * Read-only width and height pair kept as text, so callers must parse both before using them as
 * numbers.
 */
package yszj.ymm.values;

public class LocationValues {
    private String width;
    private String height;

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }
}

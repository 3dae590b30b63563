package yszj.ymm.values;

/**
 * A hot search word (an ad slot entry).
 */
public class SearchValues {
    private String url;
    private String txt;

    public String getUrl() {
        return url;
    }

    public String getTxt() {
        return txt;
    }
}

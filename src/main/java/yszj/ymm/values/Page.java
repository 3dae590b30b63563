package yszj.ymm.values;

/**
 * Paging info of a list reply ("page" object).
 */
public class Page {
    private int pageCount;

    public int getPageCount() {
        return pageCount;
    }
}

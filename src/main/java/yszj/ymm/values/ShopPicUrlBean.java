/*
 * Read-only picture entry pairing an image address (url) with a target address (link);
 * DecorationAdapterBean keeps a list of these.
 */
package yszj.ymm.values;

public class ShopPicUrlBean {
    private String url;
    private String link;

    public String getUrl() {
        return url;
    }

    public String getLink() {
        return link;
    }
}

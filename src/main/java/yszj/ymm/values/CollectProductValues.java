/*
 * Holds one collected product: read-only id, title, main picture, price and share URL, plus a shop
 * object. The shop is the only part that can change after creation.
 */
package yszj.ymm.values;

public class CollectProductValues {
    private int id;
    private String title;
    private String main_pic;
    private String price;
    private String share_url;
    /**
     * Null until setCollectProductShop runs, so readers must check it before use.
     */
    private CollectProductShop collectProductShop;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getMain_pic() {
        return main_pic;
    }

    public String getPrice() {
        return price;
    }

    public String getShare_url() {
        return share_url;
    }

    public CollectProductShop getCollectProductShop() {
        return collectProductShop;
    }

    public void setCollectProductShop(CollectProductShop collectProductShop) {
        this.collectProductShop = collectProductShop;
    }
}

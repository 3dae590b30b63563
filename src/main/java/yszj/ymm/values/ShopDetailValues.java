/*
 * Holds a shop page's data: the StoreInfo, a favourite count kept as text, a float score, the
 * header Decoration and a list of DecorationItemBean entries.
 */
package yszj.ymm.values;

import java.util.List;

public class ShopDetailValues {
    private StoreInfo shop;
    private String fav_count;
    /**
     * A float that defaults to 0.0, which cannot be told apart from a real zero score.
     */
    private float shop_score;
    private Decoration decoration;
    /**
     * The list is stored by reference and is null until set.
     */
    private List<DecorationItemBean> decoration_item_list;

    public StoreInfo getShop() {
        return shop;
    }

    public void setShop(StoreInfo shop) {
        this.shop = shop;
    }

    public String getFav_count() {
        return fav_count;
    }

    public void setFav_count(String fav_count) {
        this.fav_count = fav_count;
    }

    public float getShop_score() {
        return shop_score;
    }

    public void setShop_score(float shop_score) {
        this.shop_score = shop_score;
    }

    public Decoration getDecoration() {
        return decoration;
    }

    public void setDecoration(Decoration decoration) {
        this.decoration = decoration;
    }

    public List<DecorationItemBean> getDecoration_item_list() {
        return decoration_item_list;
    }

    public void setDecoration_item_list(List<DecorationItemBean> decoration_item_list) {
        this.decoration_item_list = decoration_item_list;
    }
}

/*
 * Holds shop data much like ShopDetailValues, but names the store field storeInfo and keeps an
 * ArrayList of Decoration_Item_List instead of DecorationItemBean entries.
 */
package yszj.ymm.values;

import java.util.ArrayList;

public class ShopValues {
    private StoreInfo storeInfo;
    /**
     * fav_count is text, while shop_score below is a float that defaults to 0.0.
     */
    private String fav_count;
    private float shop_score;
    private Decoration decoration;
    /**
     * Declared as ArrayList, so the setter accepts only that implementation, not any List.
     */
    private ArrayList<Decoration_Item_List> item_list;

    public StoreInfo getStoreInfo() {
        return storeInfo;
    }

    public void setStoreInfo(StoreInfo storeInfo) {
        this.storeInfo = storeInfo;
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

    public ArrayList<Decoration_Item_List> getItem_list() {
        return item_list;
    }

    public void setItem_list(ArrayList<Decoration_Item_List> item_list) {
        this.item_list = item_list;
    }
}

/*
 * Contract for loading the cart, deleting goods and setting goods amounts by url.
 */
package yszj.ymm.presenter;

public interface ShopCartPresenter {
    void onGetShopCartList(String url);

    void onDeleteGoods(String url, String gid, String sku_ids);

    void onSetGoodsAmount(String url, String id, String amount, String sku_ids);

}

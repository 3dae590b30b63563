/*
 * Declares shop detail, paged goods, and shop or goods collection requests.
 */
package yszj.ymm.presenter;

public interface ShopPresenter2 {
    void getShopDetail(int id);

    void getGoods(int id, int page);

    void collectionGoods(int id);

    void collectShop(int id);
}

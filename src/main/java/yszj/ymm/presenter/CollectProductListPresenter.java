/*
 * Declares how the favourite-products list is loaded by page and how single favourites are
 * deleted.
 */
package yszj.ymm.presenter;

/**
 * Description: 收藏产品列表presenter
 */

public interface CollectProductListPresenter {

    void getCollectProductList(int page);

    void deleteCollectProduct(int id);
}

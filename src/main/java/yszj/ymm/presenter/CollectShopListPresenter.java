/*
 * Declares loading favourite shops by page and deleting one shop favourite by id.
 */
package yszj.ymm.presenter;

/**
 * Description: 收藏店铺listpresenter
 */

public interface CollectShopListPresenter {

    void getShopCollectList(int page);

    void deleteCollectShop(int id);

}

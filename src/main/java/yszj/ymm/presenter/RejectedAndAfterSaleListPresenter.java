/*
 * Contract for paging through and deleting rejection and after-sale records.
 */
package yszj.ymm.presenter;

public interface RejectedAndAfterSaleListPresenter {
    void getRejectedAndAfterSaleList(int page);
    void deleteRejectedAndAfterSale(int id );
}

/*
 * Declares three address-list actions: fetch the list, delete an address by id, and mark one as
 * default by id.
 */
package yszj.ymm.presenter;

/**
 * Presenter层接口，主要控制三件事，Model层获取数据(解析JSON放此处)，获取StatusValues放此处，控制View层显示
 * View层只需定义控制Presenter层，实现相应控制View层
 * <p>
 */

public interface AddressListPresenter {

    void postDeleteAddress(int id);

    void postSetDefaultAddress(int id);

    void getAddressList();
}

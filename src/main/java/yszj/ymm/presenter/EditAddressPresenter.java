/*
 * Declares saving a new address and updating an existing address by id.
 */
package yszj.ymm.presenter;

public interface EditAddressPresenter {

    void onEditNewAddress(String area, String address, String name, String mobile);

    void onEditAddress(int id, String area, String address, String name, String mobile);
}

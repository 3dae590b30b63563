package yszj.ymm.presenter;

public interface EditAddressPresenter {

    /**
     * Creates an address. onEditAddress sends the same fields with an id.
     */
    void onEditNewAddress(String area, String address, String phone, String realname);

    void onEditAddress(int id, String area, String address, String phone, String realname);
}

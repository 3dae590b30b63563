package yszj.ymm.presenter;

public interface ConfirmOrderPresenter {

    void getAddress(String url);

    /**
     * The second argument is sent as the fee request. The implementation parses the reply only
     * when its tag matches.
     */
    void getFee(String url, String tag);

    void getConfirmOrderFromShopCart(String url, String shop_list, String coupon_sn, String from_list, String gid, String sku_id, String qty, String style);

    void createOrder(String url, String shop_list, String coupon_sn, String from_list, String gid, String sku_id, String qty, String style, String address_id, String remark);

    void preparePay(String url, String ordernum, String type, String couponsn);

}

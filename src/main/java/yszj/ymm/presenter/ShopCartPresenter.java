package yszj.ymm.presenter;

public interface ShopCartPresenter {
    void onGetShopCartList(String token);

    void onDeleteGoods(String token, String cart_rec_id, String num);

    void onSetGoodsAmount(String token, String cart_rec_id, String num, String id);

}

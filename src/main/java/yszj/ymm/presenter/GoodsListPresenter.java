package yszj.ymm.presenter;

/**
 * 商品列表提供者  presenter
 */

public interface GoodsListPresenter {
    //category get_GoodsList cid sort order page
    void getGoodsList(int category, String sort, String order, int page);

    //category get_GoodsList cid sid sort order page
    void getGoodsList(int category, String sid, String sort, String order, int page);

    //keywords get_GoodsList keywords sort order page
    void getGoodsList(String keywords, String sort, String order, int page);

    //keywords get_GoodsList keywords sid sort order page
    void getGoodsList(String keywords, String sid, String sort, String order, int page);
}

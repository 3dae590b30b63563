package yszj.ymm.presenter;

/**
 * Every result reaches the view through callbacks, never as a return value.
 */
public interface GoodsDetailsPresenter {
    /**
     * 获取商品详情
     * @param id
     */
    void getGoodsDetails(String id);

    /**
     *加入购物车
     */
    void onAddShopCart(String goodid, String skuname, String amount);

    /**
     * 收藏商品
     * @param gid
     */
    void onCollection(String gid);

    /**
     * 取消收藏
     * @param gid
     */
    void onDelCollection(String gid);
}

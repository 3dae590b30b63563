/*
 * Groups one appraisal's order, shop and per-goods comments in a plain holder, with a getter and
 * setter for each and no logic linking them.
 */
package yszj.ymm.values;

import java.util.Map;

public class AppraiseInfoEntity {

    private Order1 order;

    private Shop1 shop;

    /**
     * Keyed by string with no key format set here; the same map reference is stored and returned.
     */
    private Map<String, Comment> goods_comment;

    public Order1 getOrder() {
        return order;
    }

    public void setOrder(Order1 order) {
        this.order = order;
    }

    public Shop1 getShop() {
        return shop;
    }

    public void setShop(Shop1 shop) {
        this.shop = shop;
    }

    public Map<String, Comment> getGoods_comment() {
        return goods_comment;
    }

    public void setGoods_comment(Map<String, Comment> goods_comment) {
        this.goods_comment = goods_comment;
    }
}

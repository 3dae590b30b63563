/*
 * Holds one decoration item's content: an HTML string, an image height kept as text, a list of
 * image entries and a list of goods.
 */
package yszj.ymm.values;

import java.util.List;

public class DecorationItemDataBean {

    private String html;

    /**
     * The height is a string, so layout code must parse it before using it as a number.
     */
    private String image_height;

    private List<ShopPicUrlBean> image_list;

    private List<GoodsValues> goods_list;

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public String getImage_height() {
        return image_height;
    }

    public void setImage_height(String image_height) {
        this.image_height = image_height;
    }

    public List<GoodsValues> getGoods_list() {
        return goods_list;
    }

    public void setGoods_list(List<GoodsValues> goods_list) {
        this.goods_list = goods_list;
    }

    public List<ShopPicUrlBean> getImage_list() {
        return image_list;
    }

    public void setImage_list(List<ShopPicUrlBean> image_list) {
        this.image_list = image_list;
    }
}

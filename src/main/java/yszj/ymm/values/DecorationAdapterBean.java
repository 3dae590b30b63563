package yszj.ymm.values;

import java.util.List;

/**
 * One row of the shop page list, built from a decoration entry.
 */
public class DecorationAdapterBean {
    private int type;
    private List<ShopPicUrlBean> image_list;
    private GoodsValues goodsValues;
    private String html;
    private String image_height;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<ShopPicUrlBean> getImage_list() {
        return image_list;
    }

    public void setImage_list(List<ShopPicUrlBean> image_list) {
        this.image_list = image_list;
    }

    public GoodsValues getGoodsValues() {
        return goodsValues;
    }

    public void setGoodsValues(GoodsValues goodsValues) {
        this.goodsValues = goodsValues;
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public void setImage_height(String image_height) {
        this.image_height = image_height;
    }

    /**
     * The height arrives as text; 0 when it is missing or not a number.
     */
    public int getImage_height() {
        try {
            return (int) Double.parseDouble(image_height);
        } catch (Exception e) {
            return 0;
        }
    }
}

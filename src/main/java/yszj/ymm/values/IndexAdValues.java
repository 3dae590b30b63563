package yszj.ymm.values;

/**
 * One ad slot entry (img, url, txt). The nested goods and location objects are parsed by hand
 * and set through the setters.
 */
public class IndexAdValues {
    private String img;
    private String url;
    private String txt;
    private GoodsValues goodsValues;
    private LocationValues locationValues;

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }

    public String getTxt() {
        return txt;
    }

    public GoodsValues getGoodsValues() {
        return goodsValues;
    }

    public void setGoodsValues(GoodsValues goodsValues) {
        this.goodsValues = goodsValues;
    }

    public LocationValues getLocationValues() {
        return locationValues;
    }

    public void setLocationValues(LocationValues locationValues) {
        this.locationValues = locationValues;
    }
}

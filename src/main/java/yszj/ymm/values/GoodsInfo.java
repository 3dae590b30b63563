/*
 * Cart line whose goods id, SKU name, name and unit price are read-only. The quantity, the
 * selection flag and the attached goods object can change after the line is built.
 */
package yszj.ymm.values;

import java.io.Serializable;

/**
 * A cart line. The nested goods object is parsed by hand and set; choosed is screen state.
 */
public class GoodsInfo implements Serializable {
    private String gid;
    /**
     * setAmount stores any int with no bound check here, so zero or negative counts pass through
     * unchanged.
     */
    private int amount;
    private String sku_key_name;
    private String name;
    /**
     * The price is a double, unlike the text prices in the other records, and is 0.0 when never
     * filled.
     */
    private double price;
    /**
     * Starts false, so a new line begins unselected until setChoosed(true) runs.
     */
    private boolean choosed;
    private GoodsValues goodsValues;

    public String getGid() {
        return gid;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getSku_key_name() {
        return sku_key_name;
    }

    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }

    public boolean isChoosed() {
        return choosed;
    }

    public void setChoosed(boolean choosed) {
        this.choosed = choosed;
    }

    public GoodsValues getGoodsValues() {
        return goodsValues;
    }

    public void setGoodsValues(GoodsValues goodsValues) {
        this.goodsValues = goodsValues;
    }
}

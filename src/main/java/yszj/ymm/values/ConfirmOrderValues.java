/*
 * Groups one store's StoreInfo with a list of item rows for confirming an order, each row holding
 * a cart id, goods, SKU and an amount.
 */
package yszj.ymm.values;

import java.io.Serializable;
import java.util.ArrayList;

public class ConfirmOrderValues implements Serializable {

    private StoreInfo storeInfo;

    /**
     * The list is stored and returned by reference, so changes made by callers show through; it is
     * null until set.
     */
    private ArrayList<ConfrimOrderItemValues> confrimOrderItemValues;


    public StoreInfo getStoreInfo() {
        return storeInfo;
    }

    public void setStoreInfo(StoreInfo storeInfo) {
        this.storeInfo = storeInfo;
    }

    public ArrayList<ConfrimOrderItemValues> getConfrimOrderItemValues() {
        return confrimOrderItemValues;
    }

    public void setConfrimOrderItemValues(ArrayList<ConfrimOrderItemValues> confrimOrderItemValues) {
        this.confrimOrderItemValues = confrimOrderItemValues;
    }

    /**
     * As a non-static inner class, each row can only be created from an enclosing
     * ConfirmOrderValues (outer.new ConfrimOrderItemValues()) and holds a hidden reference to it,
     * which Java serialization writes along with the row.
     */
    public class ConfrimOrderItemValues implements Serializable {
        private String cart_id;
        private GoodsValues goodsValues;
        private SkuValues skuValues;
        /**
         * The amount is text, so callers parse it before any arithmetic.
         */
        private String amount;

        public String getCart_id() {
            return cart_id;
        }

        public void setCart_id(String cart_id) {
            this.cart_id = cart_id;
        }

        public GoodsValues getGoodsValues() {
            return goodsValues;
        }

        public void setGoodsValues(GoodsValues goodsValues) {
            this.goodsValues = goodsValues;
        }

        public SkuValues getSkuValues() {
            return skuValues;
        }

        public void setSkuValues(SkuValues skuValues) {
            this.skuValues = skuValues;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }
    }
}

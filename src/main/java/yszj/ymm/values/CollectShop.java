/*
 * Pairs an integer id with a CollectShopValues object in a serializable holder.
 */
package yszj.ymm.values;

import java.io.Serializable;

public class CollectShop implements Serializable {
    /**
     * Fixed at 1 so serialized instances stay readable after recompiling, while the field layout
     * stays compatible.
     */
    private static final long serialVersionUID = 1L;
    private int id;
    private CollectShopValues shopCollectValues;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public CollectShopValues getShopCollectValues() {
        return shopCollectValues;
    }

    public void setShopCollectValues(CollectShopValues shopCollectValues) {
        this.shopCollectValues = shopCollectValues;
    }
}

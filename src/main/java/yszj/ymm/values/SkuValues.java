/*
 * Read-only, serializable SKU entry holding a key, its display name key_name, and a price and
 * market price, both as text.
 */
package yszj.ymm.values;

import java.io.Serializable;

public class SkuValues implements Serializable {
    private String key;
    private String key_name;
    private String price;
    private String market_price;

    public String getKey() {
        return key;
    }

    public String getKey_name() {
        return key_name;
    }

    public String getPrice() {
        return price;
    }

    public String getMarket_price() {
        return market_price;
    }
}

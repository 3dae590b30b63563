/*
 * Groups one store's StoreInfo with its list of GoodsInfo and gives the pair value equality, so
 * two entries match when both parts match.
 */
package yszj.ymm.values;

import java.io.Serializable;
import java.util.List;

public class ShopCartListvValues implements Serializable {
    private StoreInfo storeInfo;
    private List<GoodsInfo> goodsInfoList;

    public StoreInfo getStoreInfo() {
        return storeInfo;
    }

    public void setStoreInfo(StoreInfo storeInfo) {
        this.storeInfo = storeInfo;
    }

    public List<GoodsInfo> getGoodsInfoList() {
        return goodsInfoList;
    }

    public void setGoodsInfoList(List<GoodsInfo> goodsInfoList) {
        this.goodsInfoList = goodsInfoList;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ShopCartListvValues that = (ShopCartListvValues) o;

        // Equality delegates to StoreInfo.equals and to List.equals, which compares the GoodsInfo
        // elements in order.
        if (storeInfo != null ? !storeInfo.equals(that.storeInfo) : that.storeInfo != null)
            return false;
        return !(goodsInfoList != null ? !goodsInfoList.equals(that.goodsInfoList) : that.goodsInfoList != null);

    }

    @Override
    public int hashCode() {
        // Null parts hash as 0, so a fresh instance hashes to 0; otherwise the store hash is
        // multiplied by 31 and the list hash is added.
        int result = storeInfo != null ? storeInfo.hashCode() : 0;
        result = 31 * result + (goodsInfoList != null ? goodsInfoList.hashCode() : 0);
        return result;
    }
}

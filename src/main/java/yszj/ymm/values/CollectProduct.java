package yszj.ymm.values;

/**
 * A favourite goods record. The nested goods object is parsed by hand and set.
 */
public class CollectProduct {
    private int id;
    private CollectProductValues collectProductValues;

    public int getId() {
        return id;
    }

    public CollectProductValues getCollectProductValues() {
        return collectProductValues;
    }

    public void setCollectProductValues(CollectProductValues collectProductValues) {
        this.collectProductValues = collectProductValues;
    }
}

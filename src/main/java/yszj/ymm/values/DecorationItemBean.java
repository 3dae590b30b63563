package yszj.ymm.values;

/**
 * One decoration entry: type 2 = pictures, 3 = goods, 4 = HTML.
 */
public class DecorationItemBean {
    private int type;
    private DecorationItemDataBean data;

    public int getType() {
        return type;
    }

    public DecorationItemDataBean getData() {
        return data;
    }
}

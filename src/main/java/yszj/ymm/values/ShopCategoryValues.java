package yszj.ymm.values;

/**
 * A category of one shop.
 */
public class ShopCategoryValues {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}

package yszj.ymm.values;

public class CollectProductShop {
    private String name;

    public String getName() {
        return name;
    }
}

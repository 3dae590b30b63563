package yszj.ymm.values;

public class Bank {
    private String name;

    public String getName() {
        return name;
    }
}

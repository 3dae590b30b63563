/*
 * Holds an id, a name and a list of SortProduct items, each with a plain getter and setter; the
 * list is stored and returned as given, with no copy.
 */
package yszj.ymm.values;

import java.util.List;

public class SortSecond {
    private String id;
    private String name;
    private List<SortProduct> productsDataList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<SortProduct> getProductsDataList() {
        return productsDataList;
    }

    public void setProductsDataList(List<SortProduct> productsDataList) {
        this.productsDataList = productsDataList;
    }
}

/*
 * Describes one named attribute with an is_sku flag kept as a string and a list of Gav_List_Values
 * entries.
 */
package yszj.ymm.values;

import java.io.Serializable;
import java.util.ArrayList;

public class GavValues implements Serializable {
    private String name;
    /**
     * is_sku is text, not a boolean, so any test of it compares strings.
     */
    private String is_sku;
    private ArrayList<Gav_List_Values> v_list;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIs_sku() {
        return is_sku;
    }

    public void setIs_sku(String is_sku) {
        this.is_sku = is_sku;
    }

    public ArrayList<Gav_List_Values> getV_list() {
        return v_list;
    }

    public void setV_list(ArrayList<Gav_List_Values> v_list) {
        this.v_list = v_list;
    }
}

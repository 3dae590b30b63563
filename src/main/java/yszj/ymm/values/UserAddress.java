/*
 * Holds one delivery address: id, contact name, mobile, street text, region code, region names and
 * an is_default int. Only name, mobile and address have setters; the rest are read-only here.
 */
package yszj.ymm.values;

import java.io.Serializable;

/**
 * A delivery address. area is the region code, city the region names.
 */
public class UserAddress implements Serializable {
    private int id;
    private String name;
    private String mobile;
    private String address;
    private String area;
    private int is_default;
    private String[] city;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getArea() {
        return area;
    }

    public int getIs_default() {
        return is_default;
    }

    /**
     * Returns the array itself, so changes a caller makes to its elements show in this object.
     */
    public String[] getCity() {
        return city;
    }
}

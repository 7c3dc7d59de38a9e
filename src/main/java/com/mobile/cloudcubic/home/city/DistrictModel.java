/*
 * Holds one district's name and zipcode, the leaf level of the city picker's tree.
 */
package com.mobile.cloudcubic.home.city;

/**
 * 区/县：名称与邮编
 */
public class DistrictModel {
    private String name;
    private String zipcode;

    public DistrictModel() {
    }

    public DistrictModel(String name, String zipcode) {
        this.name = name;
        this.zipcode = zipcode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    @Override
    public String toString() {
        // Returns only the name, which may be null.
        return name;
    }
}

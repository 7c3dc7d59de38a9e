/*
 * Holds one city's name and its districts, the middle level of the province tree that the city
 * picker walks.
 */
package com.mobile.cloudcubic.home.city;

import java.util.ArrayList;
import java.util.List;

/**
 * 市：名称与下属区/县
 */
public class CityModel {
    private String name;
    /**
     * Starts as an empty list, but the two-argument constructor and the setter can store null, so
     * readers such as the picker check for null before using it.
     */
    private List<DistrictModel> districtList = new ArrayList<>();

    public CityModel() {
    }

    public CityModel(String name, List<DistrictModel> districtList) {
        this.name = name;
        this.districtList = districtList;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<DistrictModel> getDistrictList() {
        return districtList;
    }

    public void setDistrictList(List<DistrictModel> districtList) {
        this.districtList = districtList;
    }

    @Override
    public String toString() {
        // Returns the bare name, which is null if none was set, so an adapter listing these
        // objects shows only names.
        return name;
    }
}

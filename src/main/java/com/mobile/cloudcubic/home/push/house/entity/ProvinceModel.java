/*
 * Province holder that pairs a name with its cities; toString returns the name, so the object
 * converts to its name wherever string conversion is used.
 */
package com.mobile.cloudcubic.home.push.house.entity;

import com.mobile.cloudcubic.home.city.CityModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 省：名称与下属市
 */
public class ProvinceModel {
    private String name;
    /**
     * Starts empty so the no-arg constructor gives a non-null list; the other constructor and
     * setCityList store whatever list they are given.
     */
    private List<CityModel> cityList = new ArrayList<>();

    public ProvinceModel() {
    }

    public ProvinceModel(String name, List<CityModel> cityList) {
        this.name = name;
        this.cityList = cityList;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<CityModel> getCityList() {
        return cityList;
    }

    public void setCityList(List<CityModel> cityList) {
        this.cityList = cityList;
    }

    @Override
    public String toString() {
        return name;
    }
}

/*
 * Groups sign entries for one time interval under an id.
 */
package com.mobile.cloudcubic.home.project.dynamic.manhouractivity.entity;

import java.util.List;

public class SignManhourList {

    public int id;
    public String timeInterval;
    public List<SignManhourListEntity> signchildList;
}

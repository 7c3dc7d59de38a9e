/*
 * One person's sign entry: sign-in, sign-out and stay times, all kept as strings.
 */
package com.mobile.cloudcubic.home.project.dynamic.manhouractivity.entity;

public class SignManhourListEntity {

    public String name;
    public String img;
    public String id;
    public String signtime;
    public String signouttime;
    public String staytime;
    public String exId;
}

/*
 * Contact person record; avatar defaults to an empty string while the other strings start null.
 */
package com.mobile.cloudcubic.home.project.workers.entity;

/**
 * 对接人
 */

public class PersonnelEntity {

    public int id;
    public String avatar = "";
    public String name;
    public String mobile;
    public String hint;
}

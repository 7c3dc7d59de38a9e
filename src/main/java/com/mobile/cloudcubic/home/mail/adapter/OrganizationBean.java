/*
 * Holds an organization entry's name and id as public strings that OrganizationAdapter binds.
 */
package com.mobile.cloudcubic.home.mail.adapter;

public class OrganizationBean {
    public String name;
    public String id;

}

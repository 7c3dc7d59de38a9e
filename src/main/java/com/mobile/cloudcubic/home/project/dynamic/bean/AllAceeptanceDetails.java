/*
 * Names a group and holds its list of CreateAcceptanceChild records; the list starts null.
 */
package com.mobile.cloudcubic.home.project.dynamic.bean;

import java.util.List;

public class AllAceeptanceDetails {
    public List<CreateAcceptanceChild> allAccepList;
    public String name;

}

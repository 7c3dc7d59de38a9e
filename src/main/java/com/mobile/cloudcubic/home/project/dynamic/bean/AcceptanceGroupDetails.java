/*
 * Data holder for a titled group of acceptance result entries, with an expanded flag and an int
 * id.
 */
package com.mobile.cloudcubic.home.project.dynamic.bean;

import java.util.ArrayList;

/**
 * 自定义验收节点
 */
public class AcceptanceGroupDetails {
    public String title;
    public boolean isExpanded;
    public int id;
    public ArrayList<AcceptanceSuccessEntity> mList;

}

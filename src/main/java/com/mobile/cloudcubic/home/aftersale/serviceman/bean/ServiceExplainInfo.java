/*
 * Explanation entry holding a title, text and a picture list that starts empty.
 */
package com.mobile.cloudcubic.home.aftersale.serviceman.bean;

import java.util.ArrayList;

public class ServiceExplainInfo {
    public String title;
    public String content;
    public ArrayList<String> picList=new ArrayList<>();
}

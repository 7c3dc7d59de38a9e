/*
 * Data holder for one standard entry: a question, image paths that start empty, and integer value
 * and result fields.
 */
package com.mobile.cloudcubic.home.project.dynamic.followstandard.bean;

import java.util.ArrayList;

//标准信息
public class StandardInfo {
    public int cspid;
    public int num;
    public String question;
    public ArrayList<String> standardPics = new ArrayList<String>();
    public int actureValue;
    public int standardResult;

}

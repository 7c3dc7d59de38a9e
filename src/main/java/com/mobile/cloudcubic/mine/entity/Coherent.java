/*
 * Bundles a partner company's contact details, scores and image paths as public fields with no
 * behavior.
 */
package com.mobile.cloudcubic.mine.entity;

//共同参与伙伴
public class Coherent {

    public String CompanyImgUrl;
    public String companyName;
    public String tel;
    public String complaintmobile;
    public String[] startImgPath;
    public int avgscore;
    public int goodgrade;
    public int id;
    public int commentrecore;

}

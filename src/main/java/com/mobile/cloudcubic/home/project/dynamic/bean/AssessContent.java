/*
 * Data holder for an assessment item: id, title, text lines, parent level and status.
 */
package com.mobile.cloudcubic.home.project.dynamic.bean;

public class AssessContent {
    public int id;
    public String title;
    public String[] content;
    public int parentLevel;
    public int status;

}

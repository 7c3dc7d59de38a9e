/*
 * One image reference, stored as a type string and a path string.
 */
package com.mobile.cloudcubic.home.project.dynamic.bean;

public class ImageBean {
    public String type;
    public String path;
}

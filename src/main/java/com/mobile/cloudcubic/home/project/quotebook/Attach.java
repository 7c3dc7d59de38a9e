/*
 * Holds one file entry of a quote book: the "imagePath" and "houzhui" strings, both fixed when the
 * object is constructed.
 */
package com.mobile.cloudcubic.home.project.quotebook;

public class Attach {
    private String imagePath;

    public String getImagePath() {
        return imagePath;
    }

    public Attach(String imagePath,String houzhui){
        this.imagePath=imagePath;
        this.houzhui=houzhui;
    }

    public String getHouzhui() {
        return houzhui;
    }

    private String houzhui;
}

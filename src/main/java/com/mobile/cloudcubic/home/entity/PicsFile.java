/*
 * Holds a file record: id, path list, display strings, URL, project name and size as text.
 */
package com.mobile.cloudcubic.home.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class PicsFile implements Serializable {
    public int id;
    public ArrayList<String> filePath;
    public String picsImgStr;
    public String nameStr;
    public String urlPath;
    public String projectNameStr;
    public String fileSize;
}

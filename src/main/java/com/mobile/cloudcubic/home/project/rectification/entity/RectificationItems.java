/*
 * Forms a tree node whose children sit in list, which starts empty rather than null; chilCount is
 * kept as a separate field.
 */
package com.mobile.cloudcubic.home.project.rectification.entity;

import java.util.ArrayList;
import java.util.List;

public class RectificationItems {
    public int id;
    public String name, allName;
    public int chilCount;
    public List<RectificationItems> list = new ArrayList<>();
}

/*
 * Groups a list of Process fields under a name, with an id, type, size count and control id.
 */
package com.mobile.cloudcubic.home.coordination.process.entity;

import java.util.ArrayList;

public class ProcessGroupType {
    public int id;
    public String groupName;
    public int type;
    public int sizeCount;
    public int controlId;
    public ArrayList<Process> mProcess;
}

/*
 * Holds one expandable, titled group of CorrectWorkerItem entries; the list starts empty when the
 * group is constructed.
 */
package com.mobile.cloudcubic.home.project.dynamic.node.worker.entity;

import java.util.ArrayList;

public class CorrectWorker {
    public boolean isExpanded;
    public String title;
    public ArrayList<CorrectWorkerItem> mList;
    public int id;

    public CorrectWorker() {
        mList = new ArrayList<CorrectWorkerItem>();
    }
}

/*
 * Describes a machine as a tree node: the three annotated fields give its id, its parent's id and
 * its label.
 */
package com.mobile.cloudcubic.home.project.dynamic.manhouractivity.entity;

import com.mobile.cloudcubic.free.framework.tree.bean.TreeNodeId;
import com.mobile.cloudcubic.free.framework.tree.bean.TreeNodeLabel;
import com.mobile.cloudcubic.free.framework.tree.bean.TreeNodePid;

/**
 * 机械信息
 */
public class MachineBeans {
    @TreeNodeId
    public int id;
    /**
     * Holds the id of the parent node.
     */
    @TreeNodePid
    public int pId;
    @TreeNodeLabel
    public String parentsName;

    public MachineBeans(int id, int pId, String parentsName) {
        this.id = id;
        this.pId = pId;
        this.parentsName = parentsName;
    }
}

/*
 * Tree node record with an id, a parent id and a whole PersonBean as its label, each marked by the
 * TreeNodeId, TreeNodePid and TreeNodeLable annotations. There are no getters, so these private
 * fields are reachable only by reflection, which the annotations mark.
 */
package com.mobile.cloudcubic.home.project.dynamic.bean;

import com.mobile.cloudcubic.utils.tree.anotation.TreeNodeId;
import com.mobile.cloudcubic.utils.tree.anotation.TreeNodeLable;
import com.mobile.cloudcubic.utils.tree.anotation.TreeNodePid;

public class TreeBean {
    @TreeNodeId
    private int id;

    @TreeNodePid
    private int pId;

    @TreeNodeLable
    private PersonBean person;

    public TreeBean(int id, int pId, PersonBean person) {
        this.id = id;
        this.pId = pId;
        this.person = person;
    }
}

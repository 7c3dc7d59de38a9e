/*
 * Node of an id/parent-id tree used through TreeNodeHelper.TreeNode: id and pId record the flat
 * relation, while parent and children hold the linked structure once something wires them
 * together. Level, root, leaf and parent-expanded checks are all computed from those links rather
 * than from stored values. Collapsing a node cascades down its subtree, so no hidden descendant
 * stays marked expanded.
 */
package com.mobile.cloudcubic.home.project.dynamic.manhouractivity.entity;

import com.mobile.cloudcubic.utils.tree.TreeNodeHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 机械/工种分类树的节点
 */
public class MachineNode implements TreeNodeHelper.TreeNode<MachineNode> {
    private int id;
    /**
     * 根节点 pId 为 0
     */
    private int pId = 0;
    private String name;
    /**
     * 树的层级
     */
    private int level;
    private boolean isExpand = false;
    private int icon = -1;
    /**
     * Starts as an empty list because isLeaf and the collapse loop dereference it, so it has to
     * stay non-null before any children are added.
     */
    private List<MachineNode> children = new ArrayList<>();
    private MachineNode parent;

    public MachineNode() {
    }

    public MachineNode(int id, int pId, String name) {
        this.id = id;
        this.pId = pId;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getpId() {
        return pId;
    }

    public void setpId(int pId) {
        this.pId = pId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public List<MachineNode> getChildren() {
        return children;
    }

    public void setChildren(List<MachineNode> children) {
        this.children = children;
    }

    public MachineNode getParent() {
        return parent;
    }

    public void setParent(MachineNode parent) {
        this.parent = parent;
    }

    public boolean isRoot() {
        return parent == null;
    }

    /**
     * Looks only at the direct parent, not at grandparents, and a root counts as having an
     * expanded parent.
     */
    public boolean isParentExpand() {
        return parent == null || parent.isExpand();
    }

    public boolean isLeaf() {
        return children.size() == 0;
    }

    /**
     * Walks up the parent chain, so a root is 0 and a root's grandchild is 2; the stored pId and
     * level fields play no part.
     */
    public int getLevel() {
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    public boolean isExpand() {
        return isExpand;
    }

    /**
     * 收起时同时收起所有子节点
     */
    public void setExpand(boolean isExpand) {
        this.isExpand = isExpand;
        // Collapsing recurses through every descendant, but expanding touches only this node, so
        // its children keep their own collapsed state.
        if (!isExpand) {
            for (MachineNode node : children) {
                node.setExpand(false);
            }
        }
    }
}

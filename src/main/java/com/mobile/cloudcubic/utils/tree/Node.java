/*
 * Holds one row of a tree list: the id and parent id from the data, the shown content, and the
 * parent and child links, expand flag and icon that the adapter sets.
 */
package com.mobile.cloudcubic.utils.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * 树形列表的节点：id、父id、内容（@TreeNodeLable标注的对象）、层级与展开状态
 */
public class Node implements TreeNodeHelper.TreeNode<Node> {
    private int id;
    /**
     * 根节点的父id为0
     */
    private int pId = 0;
    private Object content;
    private boolean isExpand = false;
    /**
     * 展开/收起图标，-1 为不显示
     */
    private int icon = -1;
    /**
     * Filled by TreeNodeHelper.linkNodes; isLeaf and the adapter's arrow icon depend on whether it
     * is empty.
     */
    private List<Node> children = new ArrayList<Node>();
    private Node parent;

    public Node(int id, int pId, Object content) {
        this.id = id;
        this.pId = pId;
        this.content = content;
    }

    public int getId() {
        return id;
    }

    public int getpId() {
        return pId;
    }

    public Object getContent() {
        return content;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public List<Node> getChildren() {
        return children;
    }

    public Node getParent() {
        return parent;
    }

    public void setParent(Node parent) {
        this.parent = parent;
    }

    /**
     * Root means no linked parent, not pId 0; a node whose parent id matches no other node is
     * still a root.
     */
    public boolean isRoot() {
        return parent == null;
    }

    public boolean isLeaf() {
        return children.size() == 0;
    }

    /**
     * 层级，根节点为0
     */
    public int getLevel() {
        // Counts parent links recursively: root 0, child 1, grandchild 2.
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
        // Collapsing recurses, so reopening a node shows its children collapsed; expanding changes
        // only this node.
        if (!isExpand) {
            for (Node node : children) {
                node.setExpand(false);
            }
        }
    }
}

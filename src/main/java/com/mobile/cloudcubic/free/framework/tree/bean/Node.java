/*
 * One node of the organisation tree. It holds id and parent id links, the member shown for it, its
 * expand state, its icon resource and links to its parent and children. Level, root, leaf and
 * parent-expanded checks are all derived from those links, not from stored flags.
 */
package com.mobile.cloudcubic.free.framework.tree.bean;

import com.mobile.cloudcubic.free.entity.MemberInfo;
import com.mobile.cloudcubic.utils.tree.TreeNodeHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 组织架构树的节点，name 为节点显示的成员信息
 */
public class Node implements TreeNodeHelper.TreeNode<Node> {
	private int id;
	/**
	 * 根节点 pId 为 0
	 */
	private int pId = 0;
	/**
	 * Holds the displayed member, not a plain string, even though the accessors are named getName
	 * and setName.
	 */
	private MemberInfo name;
	/**
	 * 树的层级
	 */
	private int level;
	private boolean isExpand = false;
	/**
	 * Starts at -1, meaning no icon. TreeListViewAdapter.setNodeIcon sets it to -1 again for nodes
	 * without children.
	 */
	private int icon = -1;
	/**
	 * Starts as an empty list rather than null, so isLeaf and the collapse loop in setExpand work
	 * before any children are linked.
	 */
	private List<Node> children = new ArrayList<Node>();
	private Node parent;

	public Node() {
	}

	public Node(int id, int pId, MemberInfo name) {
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

	public MemberInfo getName() {
		return name;
	}

	public void setName(MemberInfo name) {
		this.name = name;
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

	public void setChildren(List<Node> children) {
		this.children = children;
	}

	public Node getParent() {
		return parent;
	}

	public void setParent(Node parent) {
		this.parent = parent;
	}

	public boolean isRoot() {
		return parent == null;
	}

	/**
	 * Checks only the direct parent. A node under a collapsed grandparent is still hidden in
	 * practice, because collapsing cascades down to every descendant.
	 */
	public boolean isParentExpand() {
		return parent == null || parent.isExpand();
	}

	public boolean isLeaf() {
		return children.size() == 0;
	}

	/**
	 * Computed by walking up the parent links each time: a root is 0, its child 1, and a
	 * grandchild 2. The stored level field is not used here.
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
		// Collapsing is recursive, so collapsing node A also collapses A's child B and B's child
		// C. When A is expanded again, B and C stay closed. Expanding never changes any child.
		this.isExpand = isExpand;
		if (!isExpand) {
			for (Node node : children) {
				node.setExpand(false);
			}
		}
	}
}

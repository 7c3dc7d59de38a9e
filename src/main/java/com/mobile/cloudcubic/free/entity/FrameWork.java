/*
 * A data row for the organisation tree. Its three annotated fields are read reflectively by
 * TreeListViewAdapter to build Node objects with the id, parent id and label, and the label is
 * cast to MemberInfo there, which matches the type of info.
 */
package com.mobile.cloudcubic.free.entity;

import com.mobile.cloudcubic.free.framework.tree.bean.TreeNodeId;
import com.mobile.cloudcubic.free.framework.tree.bean.TreeNodeLabel;
import com.mobile.cloudcubic.free.framework.tree.bean.TreeNodePid;

/**
 * 组织架构树的一条数据：id / 父 id 和节点显示的成员信息，由 TreeListViewAdapter 按注解转成 Node
 */
public class FrameWork {
	@TreeNodeId
	private int id;
	@TreeNodePid
	private int pId;
	@TreeNodeLabel
	private MemberInfo info;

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

	public MemberInfo getInfo() {
		return info;
	}

	public void setInfo(MemberInfo info) {
		this.info = info;
	}
}

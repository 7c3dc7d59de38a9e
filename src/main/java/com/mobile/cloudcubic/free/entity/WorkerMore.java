/*
 * Holds a serializable worker item, tied to a project through projectId.
 */
package com.mobile.cloudcubic.free.entity;

import java.io.Serializable;

public class WorkerMore implements Serializable {
	public String costInfo;
	public int id;
	public String name;
	public String remark;
	public int isNew;
	public int count;
	public int projectId;
}

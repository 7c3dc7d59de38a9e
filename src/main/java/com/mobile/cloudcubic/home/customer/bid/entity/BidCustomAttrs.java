/*
 * Serializable description of one custom form field: its ids, type codes, entered text, hint and
 * int flags for input, required, editing and display. Lists attach images, child entries, nested
 * attributes of this same type and contacts.
 */
package com.mobile.cloudcubic.home.customer.bid.entity;

import com.mobile.cloudcubic.home.coordination.workreport.bean.CalendrCustomChildBean;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BidCustomAttrs implements Serializable {
	public int id;
	public int type;
	public int category;
	public int parentId;
	public int number;//字节数
	public String inputStr;
	public String name;
	public int isTitle;
	public String inputHint;//提示
	public String code;
	public String mSubmitParameters;
	public int guid;//区分，在自定义字段下面
	public int keyId;//区分，在自定义字段下面
	public int isinput;//0：不需要输入 1：需要输入
	public int isHeightLine;//0:显示空格 1：填充空格
	public int isRequired; //是否必须填写 0：非必填 1：必填
	public int isSystemField;// 是否是系统字段 0:非系统字段 1：系统字段
	public int choiseId;
	public String choiseIdStr;
	public int auIcon;
	public String auStr;
	public String keyName;//模块key
	public int isNoEdit;//0可编辑 1不可编辑
	public int isEditSource;//该字段是否可编辑 1可编辑 2不可编辑
	public int isPass;//是否批复数据专用 0不展示 >0展示
	/**
	 * Starts as an empty list, while childList and mMoreAttrs stay null until something assigns
	 * them.
	 */
	public ArrayList<FileProjectDynamic> imageRows = new ArrayList<FileProjectDynamic>();
	public ArrayList<CalendrCustomChildBean> childList;
	public int editStatus;//0-可删；1-不可删数据
	public int isShow;
	public int ishide;
	public int custType;
	public int customLabelDataID;//分类ID
	/**
	 * Nests further attributes of the same type, so one field can carry a tree of sub-fields.
	 */
	public List<BidCustomAttrs> mMoreAttrs;
	public List<Liaison> mLiaisonList = new ArrayList<Liaison>(); //联系人

}

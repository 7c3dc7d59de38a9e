/*
 * Holds the data for one housing listing. Fields are filled by one of two constructors and read
 * through getters; only isImage, extend and title can be changed afterwards through setters. The
 * two constructors fill different sets of fields. The first one carries createby and relase_type,
 * and the second carries day, month, status and statusStr. Any field a constructor skips keeps
 * Java's default of 0 or null.
 */
package com.mobile.cloudcubic.home.push.house.entity;

public class Housing {

	private int id;//id
	private String nickName;//昵称
	private String realName;//真实姓名
	private String mobile;//手机号
	private String avatars;//房主图标
	private String typeStr;//类型
	private String title;//标题
	private String houseType;//房型
	private String address;//地址
	private String price;//价格
	private String area;//面积
	private String other;//其它
	private String content;//内容
	private String extend;//扩展名字
	private String createtime;//创建时间
	private int createby;//创建人
	private int commentCount;//回复数
	private int isCollect;//收藏
	/**
	 * No constructor sets this field, so it stays 0 until setIsImage is called.
	 */
	private int isImage;//图片显示
	/**
	 * Both arrays are stored by reference, and the getters return that same array, so a caller
	 * that changes its elements changes what this object holds.
	 */
	private String[] lableRow;//标签列表
	private String[] imageRow;//图片
	/**
	 * Only the first constructor assigns this, so objects built with the second constructor report
	 * 0.
	 */
	private int relase_type;//发布状态
	/**
	 * day, month, status and statusStr are assigned only by the second constructor and stay null
	 * for objects built with the first.
	 */
	private String day;//天
	private String month;//月
	private String status;//状态
	private String statusStr;//显示的状态

	public int getRelase_type() {
		return relase_type;
	}
	public String getStatus() {
		return status;
	}
	public void setIsImage(int isImage) {
		this.isImage = isImage;
	}
	public int getIsImage() {
		return isImage;
	}
	public int getCreateby() {
		return createby;
	}

	public String getDay() {
		return day;
	}

	public String getMonth() {
		return month;
	}

	public String getStatusStr() {
		return statusStr;
	}

	/**
	 * extend and title are two of the three fields that have setters, so they can be replaced
	 * after construction.
	 */
	public void setExtend(String extend){this.extend = extend;}

	public void setTitle(String title){this.title = title;}

	public String getExtend() {
		return extend;
	}

	public String getPrice() {
		return price;
	}

	public int getId() {
		return id;
	}
	public String getNickName() {
		return nickName;
	}
	public String getRealName() {
		return realName;
	}
	public String getMobile() {
		return mobile;
	}
	public String getAvatars() {
		return avatars;
	}
	public String getTypeStr() {
		return typeStr;
	}
	public String getTitle() {
		return title;
	}
	public String getHouseType() {
		return houseType;
	}
	public String getAddress() {
		return address;
	}
	public String getArea() {
		return area;
	}
	public String getOther() {
		return other;
	}
	public String getContent() {
		return content;
	}
	public String getCreatetime() {
		return createtime;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public int getIsCollect() {
		return isCollect;
	}
	public String[] getLableRow() {
		return lableRow;
	}
	public String[] getImageRow() {
		return imageRow;
	}

	/**
	 * Variant for when the creator id and relase_type are known; day, month, status and statusStr
	 * are left null.
	 */
	public Housing(int id, String nickName, String realName, String mobile, String avatars, String typeStr, String title, String houseType, String address, String price, String area, String other, String content, String extend, String createtime, int createby, int commentCount, int iscollect, String[] lableRow, String[] imageRow, int relase_type) {
		super();
		this.id = id;
		this.nickName = nickName;
		this.realName = realName;
		this.mobile = mobile;
		this.avatars = avatars;
		this.typeStr = typeStr;
		this.title = title;
		this.houseType = houseType;
		this.address = address;
		this.price = price;
		this.area = area;
		this.other = other;
		this.content = content;
		this.extend = extend;
		this.createtime = createtime;
		this.createby = createby;
		this.commentCount = commentCount;
		// The iscollect parameter is stored in isCollect, the field with different capitalisation.
		this.isCollect = iscollect;
		this.lableRow = lableRow;
		this.imageRow = imageRow;
		this.relase_type = relase_type;
	}

	/**
	 * Variant that carries day, month, status and statusStr, placed after iscollect and before the
	 * two arrays. Because it has no such parameters, createby and relase_type stay 0.
	 */
	public Housing(int id, String nickName, String realName, String mobile, String avatars, String typeStr, String title, String houseType, String address, String price, String area, String other, String content, String extend, String createtime, int commentCount, int iscollect, String day, String month, String status, String statusStr, String[] lableRow, String[] imageRow) {
		super();
		this.id = id;
		this.nickName = nickName;
		this.realName = realName;
		this.mobile = mobile;
		this.avatars = avatars;
		this.typeStr = typeStr;
		this.title = title;
		this.houseType = houseType;
		this.address = address;
		this.price = price;
		this.area = area;
		this.other = other;
		this.content = content;
		this.extend = extend;
		this.createtime = createtime;
		this.commentCount = commentCount;
		this.isCollect = iscollect;
		this.day = day;
		this.month = month;
		this.status = status;
		this.statusStr = statusStr;
		this.lableRow = lableRow;
		this.imageRow = imageRow;
	}
}

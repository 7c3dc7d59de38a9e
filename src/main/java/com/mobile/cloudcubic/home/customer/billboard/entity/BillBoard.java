package com.mobile.cloudcubic.home.customer.billboard.entity;

/**排行榜信息
 */
public class BillBoard {

	public int id;
	/**排名*/
	public String ranking;
	/**业绩总额*/
	public String countStr;
	/**名称*/
	public String name;
	/**职位(最低权限)*/
	public String positionStr;
	/**头像*/
	public String img;
	/**单位*/
	public String unitStr;
	/**用户名*/
	public String UserName;
	/**设置边框样式   0(正常)、1(第一名)、2(第二名)、3(第三名)*/
	public int isPrize;
	/**公司名*/
	public String companyName;
	/**是否创建异常  0（否）1（是）*/
	public int isException;
	/**进度条显示*/
	public int progressCount;
	/**模块特殊筛选值：部门总排行2、分公司总排行3*/
	public int isType;

	/**
	 * Only the self row built by the fragment sets this; ranked rows keep 0.
	 */
	public int isHas;//是否有当前人的排名 0：没有 ；1：有


}

/*
 * Describes one entry of a custom filter list. An entry can hold further entries in userList, so
 * the type can form a tree. It also carries a selected flag, counts and attached files.
 */
package com.mobile.cloudcubic.home.customer.entity;

import com.mobile.cloudcubic.home.project.dynamic.bean.ProjectFile;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义列表实体
 *
 */

public class ChangeScreen {
	/**id**/
	public int id;
	/**名称**/
	public String name;
	/**筛选该项的数据是哪一个类型的，客户经理，跟进状态等**/
	public String type;
	/**统计个数**/
	public String count;
	/**是否被选中**/
	public int state;
	/**商务角色Id**/
	public int typeNumber;
	/**员工Id集合字符串**/
	public String ids;
	/**商务角色人员集合**/
	public List<ChangeScreen> userList;
	public String companyCode;
	/**跟进状态生命商城用，不能用name.统一图片路径*/
	public int numberCount;
	public String goodsImg;
	/**
	 * Created empty with each instance, so files can be added without a null check; userList has
	 * no such default and starts null.
	 */
	public List<ProjectFile> mFileList = new ArrayList<ProjectFile>();
	/**梦想项目自定义字段提示*/
	public int CustomFieldId;
	public String nameTx;
    /**销售总额+回款金额+同比去年相关显示*/
	public int isCheckTime;
	public String CustomFieldHint;
}

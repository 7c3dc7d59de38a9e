package com.mobile.cloudcubic.home.customer.addcustom.entity;

import com.mobile.cloudcubic.home.coordination.workreport.bean.CalendrCustomChildBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable so it can travel in an Intent or Bundle; every field it reaches, including
 * childList elements, must be serializable too.
 */
public class CustomAttrs implements Serializable {
    public String auStr;
    public int auIcon;
    public int number;// 在非信息多可编辑的情况下----传入序号
    public String name;//  标题
    public String cid;// 唯一标识别
    public int isRequired;//是否必填 1--是  0--否
    public String inputStr;// 手动输入值
    /**
     * Defaults to empty string so concatenating multi-select ids never produces the text "null".
     */
    public String choiseIdStr = "";// 选择时id--多选使用
    public String keyName;// 键名
    public int keyId;// 键id值
    public int isinput;// 是否手动填写 1--是 0--否
    public int isShowArrow;// 是否展示箭头
    public int arrowStatus;// 箭头状态 1则展开 0不展开
    public String inputHint;// 输入框提示
    public int isEditSource;// 是否可以编辑 0--不能编辑以外的其他值
    public int haspermission;// 【0】修改的字段，1 编辑  0 不可编辑
    public int remarkId;// 描述ID
    public int id;// 1 姓名等等-----定义的id--位置数字表
    public int isDisable;// 0：不可编辑，1：可编辑
    public List<CustomAttrs> mMoreAttrs;// 多类型数据，如多选，选择干系人等等
    public int ishide;// 隐藏禁用---防止展示
    public int type;// 类型
    public int custType;// 客户类型，
    public int yxcheckNull;// 是否校验
    public String mSubmitParameters;// 选择拼接字符串---提交
    public int editStatus;// 校验信息多是否可编辑状态===2-可编辑 否则 除去---2的全不可编辑
    public int isShow;// 是否隐藏---默认显示
    public ArrayList<CalendrCustomChildBean> childList;// 多选/选择---传值
    public int editMobile;  //1.所属权属  0.非所属权属
    public int customLabelDataID;  //私有化表中对应的数据主键ID ，系统字段没有ID，自定义字段有
    public int isSystemField;   //1.系统字段    2.自定义字段
    public int isPass;  //1.单选字段  0.非单选字段
    /**
     * Initialized non-null so callers can add second-level entries without a null check;
     * mMoreAttrs starts null.
     */
    public ArrayList<CustomAttrs> mInfoList = new ArrayList<>();// 信息多数据==二级信息
    public int conditionLable;// 判别是哪条条件下面的关系--自定义条件
    public int conditionLableItem;// 条件中 选择item位置
    public int category; // 类别；（1代表根据字段运算的值绑定的数据源;22代表生成用章申请单）
    public String code;
    public int choiseId;// 多选id集合
    public String seeInformationStr="";// 查看详情字符串
    public String seeInformationArray="";// 查看详情字符串拼接
    public String seeInformationColor; // 颜色
    public int guid;
}

/*
 * Builds and fills the row models (CustomAttrs) behind the staff forms. It produces fixed rows for
 * three modules, each with a nested block of extra rows, and it also builds rows from a server
 * JSON payload. The editable builders set hints, required flags and icons through
 * getDefineTypeIcon. The read-only builders that take value lists prefill inputStr, mark most rows
 * with keyId 16 and use getTypeIcon, while getType maps every row's type to its input kind. The
 * edit helpers find rows by index and by the keyIds generated here, so their value lists must
 * follow the same row order and length as the built list.
 */
package com.mobile.cloudcubic.free.staff.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.free.entity.AttachmentEntity;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CalendrCustomChildBean;
import com.mobile.cloudcubic.home.customer.addcustom.entity.CustomAttrs;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Holds only static helpers and no fields, so calls share no state beyond the lists passed in.
 */
public class StaffContentProvider {

    /**
     * Appends editable rows for module 1 (basic info), 2 (post info) or 3 (other); any other
     * module number adds nothing, and the list is not cleared first. The four parallel arrays of
     * each module must keep the same length, since one index reads all of them.
     */
    public static void getListData(List<CustomAttrs> list, int auMoudle) {
        String[] auTitls;
        String[] auBar;
        Integer[] auTypes;
        Integer[] auRequired;
        if (auMoudle == 1) {
            auTitls = new String[]{"姓名", "员工编号", "性别", "手机号码", "邮箱", "学历", "身份证号", "生日", "婚姻状况", "民族", "更多基本信息"};
            auBar = new String[]{"请输入员工姓名", "请输入员工编号", "请选择员工性别", "请输入手机号码", "请输入邮箱", "请选择学历", "请输入身份证号码", "请选择出生日期", "请选择婚姻状况", "请输入民族", ""};
            auTypes = new Integer[]{1, 1, 3, 1, 1, 3, 1, 3, 3, 1, 3};
            // Required flags line up by index: name, staff number, gender, phone and education are
            // required in module 1.
            auRequired = new Integer[]{1, 1, 1, 1, 0, 1, 0, 0, 0, 0, 0};
            CustomAttrs bean;
            for (int i = 0; i < auTitls.length; i++) {
                bean = new CustomAttrs();
                // Module 1 keyIds run 1001 to 1011; 1001 (name) is the id getDefineTypeIcon maps
                // to the contact icon.
                bean.keyId = 1000 + i + 1;
                bean.name = auTitls[i];
                bean.inputHint = auBar[i];
                bean.type = auTypes[i];
                bean.isRequired = auRequired[i];
                bean.isinput = getType(bean.type);
                bean.auIcon = getDefineTypeIcon(bean.type, bean.keyId);
                bean.auStr = "";
                bean.inputStr = "";
                // Index 10 is the last row, the expandable block that holds the extra basic-info
                // rows.
                if (10 == i) {
                    bean.mMoreAttrs = new ArrayList<>();
                    getMoreListData(bean.mMoreAttrs, 1);
                }
                list.add(bean);
            }
        } else if (auMoudle == 2) {
            auTitls = new String[]{"部门", "职务权限", "职称", "入职日期", "试用期", "转正日期", "招聘来源", "登录帐号", "登录密码", "使用期限", "帐号启用", "更多岗位信息"};
            auBar = new String[]{"请选择部门", "请选择角色", "请选择职称", "请选择入职日期", "请选择试用期", "请选择转正日期", "请选择招聘来源", "请输入帐号", "请输入密码", "请选择使用期限", "请选择帐号是否启用", ""};
            auTypes = new Integer[]{3, 3, 3, 3, 3, 1, 3, 1, 1, 3, 3, 3};
            // Department, role, join date, account and password are the required rows in module 2.
            auRequired = new Integer[]{1, 1, 0, 1, 0, 0, 0, 1, 1, 0, 0, 0};
            for (int i = 0; i < auTitls.length; i++) {
                CustomAttrs bean = new CustomAttrs();
                // KeyIds skip 2004: the first three rows get 2001-2003 and the rest index+2002, so
                // i=3 gives 2005 and the password row at i=8 gives 2010, the id both icon helpers
                // treat as the password field.
                if (i < 3) {
                    bean.keyId = 2000 + i + 1;
                } else {
                    bean.keyId = 2000 + i + 2;
                }
                bean.name = auTitls[i];
                bean.inputHint = auBar[i];
                bean.type = auTypes[i];
                bean.isRequired = auRequired[i];
                bean.isinput = getType(bean.type);
                bean.auIcon = getDefineTypeIcon(bean.type, bean.keyId);
                bean.auStr = "";
                bean.inputStr = "";
                // The account-enabled row starts preset to its enabled text with choiseId 1
                // instead of empty.
                if (auTitls[i].equals("帐号启用")) {
                    bean.inputStr = "启用";
                    bean.choiseId = 1;
                }
                // Index 11, the last row, owns the extra post-info rows.
                if (11 == i) {
                    bean.mMoreAttrs = new ArrayList<>();
                    getMoreListData(bean.mMoreAttrs, 2);
                }
                list.add(bean);
            }
        } else if (auMoudle == 3) {
            auTitls = new String[]{"账户信息", "附件", "人员类别", "备注"};
            auBar = new String[]{"", "", "请选择人员类别", "请输入备注"};
            // Type 4 on the staff category row and type 2 on the remark row differ from the 1/3
            // pattern of the other modules; getType turns 2 into input kind 1 and keeps 4.
            auTypes = new Integer[]{3, 3, 4, 2};
            auRequired = new Integer[]{0, 0, 0, 0};
            for (int i = 0; i < auTitls.length; i++) {
                CustomAttrs bean = new CustomAttrs();
                // KeyIds run 3001-3004; getListEditData relies on 3001 for the account block and
                // 3003 for the category row.
                bean.keyId = 3000 + i + 1;
                bean.name = auTitls[i];
                bean.inputHint = auBar[i];
                bean.type = auTypes[i];
                bean.isRequired = auRequired[i];
                bean.isinput = getType(bean.type);
                bean.auIcon = getDefineTypeIcon(bean.type, bean.keyId);
                bean.auStr = "";
                bean.inputStr = "";
                // Here the first row, not the last, owns the nested list of bank and insurance
                // numbers.
                if (i == 0) {
                    bean.mMoreAttrs = new ArrayList<>();
                    getMoreListData(bean.mMoreAttrs, 3);
                }
                list.add(bean);
            }
        }
    }

    /**
     * 说明：获取更多基本信息
     */
    public static void getMoreListData(List<CustomAttrs> list, int infoType) {
        // Appends nested rows for a block. infoType 1 adds seven education, address and contact
        // rows (keyIds 4001-4007), 2 adds four time and phone rows (5001-5004), and 3 adds four
        // bank and insurance rows (6001-6004); other values add nothing. None of these rows is
        // required.
        String[] auTitls;
        String[] auBar;
        Integer[] auTypes;
        if (infoType == 1) {
            auTitls = new String[]{"毕业院校", "所学专业", "毕业日期", "居住所在地", "户口所在地", "紧急联系人", "联系人号码"};
            auBar = new String[]{"请输入毕业院校", "请输入所学专业", "请选择毕业日期", "请输入居住的详细地址", "请输入户口的详细地址", "请输入紧急联系人姓名", "请输入紧急联系人号码"};
            auTypes = new Integer[]{1, 1, 3, 1, 1, 1, 1};
            for (int i = 0; i < auTitls.length; i++) {
                CustomAttrs bean = new CustomAttrs();
                bean.keyId = 4000 + i + 1;
                bean.name = auTitls[i];
                bean.inputHint = auBar[i];
                bean.type = auTypes[i];
                bean.isRequired = 0;
                bean.isinput = getType(bean.type);
                bean.auIcon = getDefineTypeIcon(bean.type, bean.keyId);
                bean.auStr = "";
                bean.inputStr = "";
                // Only the last contact-number row gets a nested list, and it is left empty.
                if (6 == i) {
                    bean.mMoreAttrs = new ArrayList<>();
                }
                list.add(bean);
            }
        } else if (infoType == 2) {
            auTitls = new String[]{"上线时间", "下线时间", "集团短号", "座机号码"};
            auBar = new String[]{"请选择上线时间", "请选择下线时间", "请输入集团短号", "请输入座机号码"};
            auTypes = new Integer[]{3, 3, 1, 1};
            for (int i = 0; i < auTitls.length; i++) {
                CustomAttrs bean = new CustomAttrs();
                bean.keyId = 5000 + i + 1;
                bean.name = auTitls[i];
                bean.inputHint = auBar[i];
                bean.type = auTypes[i];
                bean.isRequired = 0;
                bean.isinput = getType(bean.type);
                bean.auIcon = getDefineTypeIcon(bean.type, bean.keyId);
                bean.auStr = "";
                bean.inputStr = "";
                list.add(bean);
            }
        } else if (infoType == 3) {
            auTitls = new String[]{"开户银行", "银行账号", "社保电脑号", "公积金号"};
            auBar = new String[]{"请输入开户银行名称", "请输入账号", "请输入社保电脑号", "请输入公积金号"};
            auTypes = new Integer[]{1, 1, 1, 1};
            for (int i = 0; i < auTitls.length; i++) {
                CustomAttrs bean = new CustomAttrs();
                bean.keyId = 6000 + i + 1;
                bean.name = auTitls[i];
                bean.inputHint = auBar[i];
                bean.type = auTypes[i];
                bean.isRequired = 0;
                bean.isinput = getType(bean.type);
                bean.auIcon = getDefineTypeIcon(bean.type, bean.keyId);
                bean.auStr = "";
                bean.inputStr = "";
                list.add(bean);
            }
        }
    }

    /**
     * 说明：附件
     */
    public static void getListData(List<AttachmentEntity> list) {
        // Appends one attachment entry per fixed category (seven in all), setting only the name;
        // the list is not cleared.
        String[] auAttachmentName = new String[]{"身份证", "个人简历", "其它资料", "毕业证", "资格证", "劳动合同", "体检报告"};
        for (int i = 0; i < auAttachmentName.length; i++) {
            AttachmentEntity data = new AttachmentEntity();
            data.name = auAttachmentName[i];
            list.add(data);
        }
    }

    /**
     * Rebuilds the list from the payload's customRows, a JSON array stored as text; the list is
     * cleared first, so a null array leaves it empty.
     */
    public static void getListData(JSONObject jsonObject, List<CustomAttrs> list) {
        list.clear();
        JSONArray customRows = JSON.parseArray(jsonObject.getString("customRows"));
        JSONObject jsonObjectByDetail;
        if (customRows != null) {
            for (int tabPosition = 0; tabPosition < customRows.size(); tabPosition++) {
                // Each element is turned back into text and reparsed, giving a JSONObject whatever
                // form the element had; null results are skipped.
                jsonObjectByDetail = JSON.parseObject(customRows.get(tabPosition).toString());
                if (jsonObjectByDetail != null) {
                    /***************列表头***************/
                    CustomAttrs bean = new CustomAttrs();
                    bean.id = jsonObjectByDetail.getIntValue("id");
                    bean.name = jsonObjectByDetail.getString("title");
                    //用于获取某个视图
                    bean.keyName = TextUtils.isEmpty(jsonObjectByDetail.getString("keyName")) ? "" : jsonObjectByDetail.getString("keyName");
                    bean.inputHint = jsonObjectByDetail.getString("defaultContent");
                    bean.type = jsonObjectByDetail.getIntValue("type");
                    bean.isinput = getType(jsonObjectByDetail.getIntValue("type"));
                    // keyId is not set from the payload here, so this call sees whatever keyId a
                    // new CustomAttrs holds.
                    bean.auIcon = getDefineTypeIcon(bean.type, bean.keyId);
                    bean.auStr = "";
                    bean.inputStr = "";

                    bean.isRequired = jsonObjectByDetail.getIntValue("checkNull");//是否必填
                    bean.ishide = jsonObjectByDetail.getIntValue("status");//是否隐藏
                    bean.number = jsonObjectByDetail.getIntValue("number");//字段个数
                    bean.customLabelDataID = jsonObjectByDetail.getIntValue("customLabelDataID");
                    bean.choiseId = jsonObjectByDetail.getIntValue("customLableItemInfo");//选择框默认选中项
                    bean.choiseIdStr = jsonObjectByDetail.getString("muliteItemID");//多选的ID
                    // Overwrites the empty inputStr set above with the server's remark, which is
                    // null when the key is absent.
                    bean.inputStr = jsonObjectByDetail.getString("remark");
                    bean.childList = new ArrayList<>();
                    // Option rows under childRows become the row's childList; an absent or empty
                    // array leaves childList empty but non-null.
                    JSONArray customLabelDataList = jsonObjectByDetail.getJSONArray("childRows");
                    if (customLabelDataList != null && customLabelDataList.size() > 0) {
                        for (int i = 0; i < customLabelDataList.size(); i++) {
                            JSONObject child = customLabelDataList.getJSONObject(i);
                            /*****************列表头对应的下拉数组******************/
                            CalendrCustomChildBean childBean = new CalendrCustomChildBean();
                            childBean.id = child.getIntValue("id");
                            childBean.checkStatus = child.getIntValue("isCheck");
                            childBean.remark = child.getString("remark");
                            childBean.code = child.getString("code");
                            childBean.labelData = child.getString("selectCustomLabelData");
                            bean.childList.add(childBean);
                            /*****************列表头对应的下拉数组******************/
                        }
                    }
                    list.add(bean);
                    /***************列表头***************/
                }
            }
        }
    }

    /**
     * 解析
     */
    public static void getListData(JSONArray arrayList, List<CustomAttrs> list, int position) {
        // Replaces the option list of the row at position with entries built from each element's
        // id and value, unchecked and with empty code and label data. A null array leaves the row
        // as it was; a position out of range throws inside the try and is only printed, so the
        // list is unchanged.
        if (arrayList != null) {
            try {
                CustomAttrs customAttrs = list.get(position);
                // A fresh list drops the previous options; if an element fails mid-loop, the row
                // keeps the options added so far.
                customAttrs.childList = new ArrayList<>();
                for (int i = 0; i < arrayList.size(); i++) {
                    JSONObject child = arrayList.getJSONObject(i);
                    /*****************列表头对应的下拉数组******************/
                    CalendrCustomChildBean childBean = new CalendrCustomChildBean();
                    childBean.id = child.getIntValue("id");
                    childBean.checkStatus = 0;
                    childBean.remark = child.getString("value");
                    childBean.code = "";
                    childBean.labelData = "";
                    customAttrs.childList.add(childBean);
                    /*****************列表头对应的下拉数组******************/
                }
                // Stores back the same object fetched above, so the slot still holds that
                // instance.
                list.set(position, customAttrs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Shifts a date string by i months (negative i goes back) and returns it in the same pattern.
     * Empty input, no recognised separator or an unparsable string each yield an empty string.
     */
    public static String dataNextMonth(String date, int i) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        SimpleDateFormat sdf = null;
        // The separator picks the pattern, checked in this order: '-' first, then '/', then '.'.
        if (date.contains("-")) {
            sdf = new SimpleDateFormat("yyyy-MM-dd");
        } else if (date.contains("/")) {
            sdf = new SimpleDateFormat("yyyy/MM/dd");
        } else if (date.contains(".")) {
            sdf = new SimpleDateFormat("yyyy.MM.dd");
        } else {
            return "";
        }
        Date d = null;
        try {
            d = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(d);
        // Calendar clamps to the end of a shorter month, so the 31st plus one month into a 30-day
        // month becomes the 30th.
        calendar.add(Calendar.MONTH, i);
        // Formatting with the same sdf keeps the input's separator; the long millisecond value is
        // accepted by DateFormat as a Number.
        return sdf.format(calendar.getTime().getTime());
    }


    /**
     * Display variant of the JSON parse: it reads the same payload and child rows, but every row
     * is forced to type 1 with keyId 16 and an unfilled-value hint. As a result, getDefineTypeIcon
     * returns the transparent drawable for each row.
     */
    public static void getCustListData(JSONObject jsonObject, List<CustomAttrs> list) {
        list.clear();
        JSONArray customRows = JSON.parseArray(jsonObject.getString("customRows"));
        JSONObject jsonObjectByDetail;
        if (customRows != null) {
            for (int tabPosition = 0; tabPosition < customRows.size(); tabPosition++) {
                jsonObjectByDetail = JSON.parseObject(customRows.get(tabPosition).toString());
                if (jsonObjectByDetail != null) {
                    /***************列表头***************/
                    CustomAttrs bean = new CustomAttrs();
                    bean.id = jsonObjectByDetail.getIntValue("id");
                    bean.name = jsonObjectByDetail.getString("title");
                    bean.inputHint = "未填写";
                    bean.type = 1;
                    bean.keyId = 16;
                    // isinput still follows the payload's type, so it can differ from the forced
                    // type 1 above.
                    bean.isinput = getType(jsonObjectByDetail.getIntValue("type"));
                    bean.auIcon = getDefineTypeIcon(bean.type, bean.keyId);
                    bean.auStr = "";
                    bean.inputStr = "";
                    bean.isRequired = jsonObjectByDetail.getIntValue("checkNull");//是否必填
                    bean.ishide = jsonObjectByDetail.getIntValue("status");//是否隐藏
                    bean.number = jsonObjectByDetail.getIntValue("number");//字段个数
                    bean.customLabelDataID = jsonObjectByDetail.getIntValue("customLabelDataID");
                    bean.choiseId = jsonObjectByDetail.getIntValue("customLableItemInfo");//选择框默认选中项
                    bean.choiseIdStr = jsonObjectByDetail.getString("muliteItemID");//多选的ID
                    bean.inputStr = jsonObjectByDetail.getString("remark");
                    bean.childList = new ArrayList<>();
                    JSONArray customLabelDataList = jsonObjectByDetail.getJSONArray("childRows");
                    if (customLabelDataList != null && customLabelDataList.size() > 0) {
                        for (int i = 0; i < customLabelDataList.size(); i++) {
                            JSONObject child = customLabelDataList.getJSONObject(i);
                            /*****************列表头对应的下拉数组******************/
                            CalendrCustomChildBean childBean = new CalendrCustomChildBean();
                            childBean.id = child.getIntValue("id");
                            childBean.checkStatus = child.getIntValue("isCheck");
                            childBean.remark = child.getString("remark");
                            childBean.code = child.getString("code");
                            childBean.labelData = child.getString("selectCustomLabelData");
                            bean.childList.add(childBean);
                            /*****************列表头对应的下拉数组******************/
                        }
                    }
                    list.add(bean);
                    /***************列表头***************/
                }
            }
        }
    }

    /**
     * Copies saved values into a list built in the same row order as fixedValue, changing the rows
     * in place. fixedValue must not be longer than the list, or list.get throws; an empty list
     * returns at once.
     */
    public static void getListEditData(List<CustomAttrs> list, List<String> fixedValue, List<String> moreValue) {
        if (list.size() == 0) {
            return;
        }
        for (int i = 0; i < fixedValue.size(); i++) {
            CustomAttrs bean = list.get(i);
            if (bean.keyId == 3003) {
                try {
                    // The category row (keyId 3003) holds 'id|text': the part before the first
                    // pipe goes to choiseIdStr and the second part to inputStr. Without a pipe,
                    // str[1] throws and is only printed, leaving choiseIdStr set and inputStr
                    // unchanged.
                    String str[] = fixedValue.get(i).split("\\|");
                    bean.choiseIdStr = str[0];
                    bean.inputStr = str[1];
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                bean.inputStr = fixedValue.get(i);
            }
            // The account row (3001) fills its nested rows from moreValue; otherwise only the row
            // of the last value does, if it has a nested list, which covers the more-info rows of
            // modules 1 and 2.
            if (bean.keyId == 3001) {
                getMoreListEditData(bean.mMoreAttrs, moreValue);
            } else if (fixedValue.size() - 1 == i) {
                if (bean.mMoreAttrs != null) {
                    getMoreListEditData(bean.mMoreAttrs, moreValue);
                }
            }
            list.set(i, bean);
        }
    }

    /**
     * 说明：为更多信息赋值
     */
    public static void getMoreListEditData(List<CustomAttrs> list, List<String> moreValue) {
        // Returns at once on an empty list; otherwise moreValue must not be longer than the list,
        // or list.get throws. Rows past moreValue's size keep their text.
        if (list.size() == 0) {
            return;
        }
        for (int i = 0; i < moreValue.size(); i++) {
            CustomAttrs bean = list.get(i);
            bean.inputStr = moreValue.get(i);
            list.set(i, bean);
        }
    }

    /**
     * Builds read-only rows for one module, with values prefilled from fixedValue, which must hold
     * at least as many entries as the module has rows (11, 12 or 4), or get throws. Most rows use
     * keyId 16 and the unfilled hint, and only rows that need special handling keep a numeric
     * keyId.
     */
    public static void getListData(List<CustomAttrs> list, int auMoudle, List<String> fixedValue, List<String> moreValue) {
        String[] auTitls;
        String[] auBar;
        Integer[] auTypes;
        if (auMoudle == 1) {
            auTitls = new String[]{"姓名", "员工编号", "性别", "手机号码", "邮箱", "学历", "身份证号", "生日", "婚姻状况", "民族", "更多基本信息"};
            auTypes = new Integer[]{1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 3};
            for (int i = 0; i < auTitls.length; i++) {
                CustomAttrs bean = new CustomAttrs();
                // Only the more-info row keeps its keyId, 1011 at i=10; all others share 16.
                if (auTitls[i].equals("更多基本信息")) {
                    bean.keyId = 1000 + i + 1;
                } else {
                    bean.keyId = 16;
                }
                bean.name = auTitls[i];
                bean.inputHint = "未填写";
                bean.type = auTypes[i];
                bean.isRequired = 0;
                bean.isinput = getType(bean.type);
                bean.auIcon = getTypeIcon(bean.type, bean.keyId);
                bean.auStr = "";
                bean.inputStr = fixedValue.get(i);
                if (10 == i) {
                    // The expandable row shows no hint; its nested rows take their values from
                    // moreValue.
                    bean.inputHint = "";
                    bean.mMoreAttrs = new ArrayList<>();
                    getMoreListData(bean.mMoreAttrs, 1, moreValue);
                }
                list.add(bean);
            }
        } else if (auMoudle == 2) {
            auTitls = new String[]{"部门", "职务权限", "职称", "入职日期", "试用期", "转正日期", "招聘来源", "登录帐号", "登录密码", "使用期限", "帐号启用", "更多岗位信息"};
            auTypes = new Integer[]{1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 3};
            for (int i = 0; i < auTitls.length; i++) {
                CustomAttrs bean = new CustomAttrs();
                // Password (i=8 gives 2010) and more-info (i=11 gives 2013) keep the editable-form
                // keyIds; 2010 makes getTypeIcon return the transparent drawable.
                if (auTitls[i].equals("登录密码") || auTitls[i].equals("更多岗位信息")) {
                    bean.keyId = 2000 + i + 2;
                } else {
                    bean.keyId = 16;
                }
                bean.name = auTitls[i];
                bean.inputHint = "未填写";
                bean.type = auTypes[i];
                bean.isRequired = 0;
                bean.isinput = getType(bean.type);
                bean.auIcon = getTypeIcon(bean.type, bean.keyId);
                bean.auStr = "";
                bean.inputStr = fixedValue.get(i);
                if (11 == i) {
                    bean.inputHint = "";
                    bean.mMoreAttrs = new ArrayList<>();
                    getMoreListData(bean.mMoreAttrs, 2, moreValue);
                }
                list.add(bean);
            }
        } else if (auMoudle == 3) {
            auTitls = new String[]{"账户信息", "附件", "人员类别", "备注"};
            // auBar is assigned only in this branch; the first two rows show no hint.
            auBar = new String[]{"", "", "未填写", "未填写"};
            auTypes = new Integer[]{3, 3, 1, 2};
            for (int i = 0; i < auTitls.length; i++) {
                CustomAttrs bean = new CustomAttrs();
                // Account info and attachments keep 3001 and 3002; both are type 3, so getTypeIcon
                // gives them the arrow.
                if (auTitls[i].equals("账户信息") || auTitls[i].equals("附件")) {
                    bean.keyId = 3000 + i + 1;
                } else {
                    bean.keyId = 16;
                }
                bean.name = auTitls[i];
                bean.inputHint = auBar[i];
                bean.type = auTypes[i];
                bean.isRequired = 0;
                bean.isinput = getType(bean.type);
                bean.auIcon = getTypeIcon(bean.type, bean.keyId);
                bean.auStr = "";
                bean.inputStr = fixedValue.get(i);
                if (i == 0) {
                    bean.inputHint = "";
                    bean.mMoreAttrs = new ArrayList<>();
                    getMoreListData(bean.mMoreAttrs, 3, moreValue);
                }
                list.add(bean);
            }
        }
    }


    /**
     * 说明：获取更多基本信息
     */
    public static void getMoreListData(List<CustomAttrs> list, int infoType, List<String> moreValue) {
        // Read-only version of the nested rows: all are type 1 with keyId 16, so each gets the
        // transparent icon. Values come from moreValue, which needs at least seven entries for
        // infoType 1 and four for 2 or 3.
        String[] auTitls;
        Integer[] auTypes;
        if (infoType == 1) {
            auTitls = new String[]{"毕业院校", "所学专业", "毕业日期", "居住所在地", "户口所在地", "紧急联系人", "联系人号码"};
            auTypes = new Integer[]{1, 1, 1, 1, 1, 1, 1};
            for (int i = 0; i < auTitls.length; i++) {
                CustomAttrs bean = new CustomAttrs();
                bean.keyId = 16;
                bean.name = auTitls[i];
                bean.inputHint = "未填写";
                bean.type = auTypes[i];
                bean.isRequired = 0;
                bean.isinput = getType(bean.type);
                bean.auIcon = getTypeIcon(bean.type, bean.keyId);
                bean.auStr = "";
                bean.inputStr = moreValue.get(i);
                if (6 == i) {
                    bean.mMoreAttrs = new ArrayList<>();
                }
                list.add(bean);
            }
        } else if (infoType == 2) {
            auTitls = new String[]{"上线时间", "下线时间", "集团短号", "座机号码"};
            auTypes = new Integer[]{1, 1, 1, 1};
            for (int i = 0; i < auTitls.length; i++) {
                CustomAttrs bean = new CustomAttrs();
                bean.keyId = 16;
                bean.name = auTitls[i];
                bean.inputHint = "未填写";
                bean.type = auTypes[i];
                bean.isRequired = 0;
                bean.isinput = getType(bean.type);
                bean.auIcon = getTypeIcon(bean.type, bean.keyId);
                bean.auStr = "";
                bean.inputStr = moreValue.get(i);
                list.add(bean);
            }
        } else if (infoType == 3) {
            auTitls = new String[]{"开户银行", "银行账号", "社保电脑号", "公积金号"};
            auTypes = new Integer[]{1, 1, 1, 1};
            for (int i = 0; i < auTitls.length; i++) {
                CustomAttrs bean = new CustomAttrs();
                bean.keyId = 16;
                bean.name = auTitls[i];
                bean.inputHint = "未填写";
                bean.type = auTypes[i];
                bean.isRequired = 0;
                bean.isinput = getType(bean.type);
                bean.auIcon = getTypeIcon(bean.type, bean.keyId);
                bean.auStr = "";
                bean.inputStr = moreValue.get(i);
                list.add(bean);
            }
        }
    }

    /**
     * Picks the drawable for an editable row. keyId 1001 and 2010 take precedence over the type;
     * then types 1, 2 and 9 get the transparent drawable, types 3-7 the arrow unless keyId is 6
     * (time icon) or 32 (transparent), and type 8 the time icon. Any other type keeps the
     * transparent default. Example: module 2's join-date row, type 3 with keyId 2005, gets the
     * arrow.
     */
    public static int getDefineTypeIcon(int type, int keyId) {
        int icon = R.drawable.transparent;// 是否需要显示图标
        if (keyId == 1001) {
            icon = R.mipmap.icon_forms_tcontacts_n;
            return icon;
        } else if (keyId == 2010) {//密码
            icon = R.mipmap.register_icon_hide_n;
            return icon;
        }
        switch (type) {
            case 1:
            case 2:
            case 9:
                icon = R.drawable.transparent;
                break;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                if (keyId == 6) {//日期
                    icon = R.mipmap.time2;
                    break;
                }
                if (keyId == 32) {//文件上传
                    icon = R.drawable.transparent;
                    break;
                }
                icon = R.drawable.arrow;
                break;
            case 8:
                icon = R.mipmap.time2;
                break;
        }
        return icon;
    }

    /**
     * Maps a row type to its input kind: 1, 2 and 9 collapse to 1 and every other value passes
     * through, so 3 stays 3 and 2 becomes 1.
     */
    public static int getType(int type) {
        int istype = type;// 输入类型
        switch (type) {
            case 1:
            case 2:
            case 9:
                istype = 1;
                break;
        }
        return istype;
    }

    /**
     * Icon picker for read-only rows. keyId 2010 and types 1, 2, 9 and 8 give the transparent
     * drawable, and types 3-7 give the arrow unless keyId is 32; unlike getDefineTypeIcon it has
     * no contact or time icon.
     */
    public static int getTypeIcon(int type, int keyId) {
        int icon = R.drawable.transparent;// 是否需要显示图标
        if (keyId == 2010) {//密码
            icon = R.drawable.transparent;
            return icon;
        }
        switch (type) {
            case 1:
            case 2:
            case 9:
                icon = R.drawable.transparent;
                break;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                if (keyId == 32) {//文件上传
                    icon = R.drawable.transparent;
                    break;
                }
                icon = R.drawable.arrow;
                break;
        }
        return icon;
    }
}

/*
 * Builds the lists of CustomAttrs rows that drive the employee and contact forms. The rows come
 * from fixed Chinese-labelled field sets for inviting or showing an employee, or are parsed from a
 * server JSON "customRows" array. Each CustomAttrs row built here gets a keyId, a type code, an
 * input flag from getType and an icon resource from getDefineTypeIcon or getTypeIcon, so one type
 * code decides both editing mode and arrow/calendar icon. The edit helpers copy string values back
 * into an already built list by position, so the list must first be filled by a builder in the
 * same order. Nested "more" rows live in a row's mMoreAttrs list, and dataNextMonth is a separate
 * helper that shifts a date string by whole months.
 */
package com.mobile.cloudcubic.free.enterprise;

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
 * Stateless static helpers: every method fills or edits a list the caller passes in and keeps
 * nothing between calls.
 */
public class InvitedContentProvider {

    //邀请新员工默认数据
    public static void getListData(List<CustomAttrs> mlist, int showtype, String phone) {
        // Only showtype 1 adds rows; any other value leaves mlist unchanged.
        switch (showtype) {
            case 1://基本信息
                // The five arrays are parallel, nine entries each, and index i of every array
                // describes one field, so a new field must be added at the same position in all of
                // them.
                String[] arr_name = {"真实姓名", "手机号码", "性别", "邮箱", "学历", "身份证号码", "生日", "婚姻状况", "民族"};
                String[] hin_name = {"请输入真实姓名", "请输入手机号码", "请选择员工性别", "请输入邮箱", "请选择学历", "请输入身份证号码", "请选择生日", "请选择婚姻状况", "请输入民族"};
                String[] arr_name2 = {"name", "mobile", "sex", "email", "education", "idCard", "birthyday", "marital", "nation"};
                // Type 1 rows become text inputs through getType, while types 3 and 7 keep their
                // code and get an arrow from getDefineTypeIcon, because keyIds here are 1001 to
                // 1009 and never 6 or 32.
                Integer type[] = {1, 7, 3, 1, 3, 1, 3, 3, 1};
                Integer[] isRequired = {1, 1, 1, 0, 1, 0, 0, 0, 0};
                for (int i = 0; i < arr_name.length; i++) {
                    CustomAttrs ca = new CustomAttrs();
                    // Gives 1001..1009 by position, e.g. the birthday row at i = 6 gets 1007; the
                    // 1000 offset keeps these apart from the 4001..4007 range of getMoreListData.
                    ca.keyId = (i + 1) + 1000;
                    ca.name = arr_name[i];
                    // The phone prefill is matched by label text, so renaming that label in
                    // arr_name silently drops the prefill.
                    if (ca.name.equals("手机号码")) {
                        ca.inputStr = phone;
                    } else
                        ca.inputStr = "";

                    ca.keyName = arr_name2[i];
                    ca.inputHint = hin_name[i];
                    ca.type = type[i];
                    ca.isRequired = isRequired[i];
                    ca.isinput = getType(ca.type);
                    ca.auIcon = getDefineTypeIcon(ca.type, ca.keyId);
                    ca.auStr = "";
                    mlist.add(ca);
                }
                break;
            default:
                break;
        }
    }
    /**
     * Builds the optional "more basic info" rows for the invite form; like getListData, only
     * showtype 1 adds anything.
     */
    public static void getMoreListData(List<CustomAttrs> mlist, int showtype) {
        switch (showtype) {
            case 1://更多基本信息
                String[] arr_name = {"毕业院校", "所学专业", "毕业日期", "居住所在地", "户口所在地", "紧急联系人", "联系人号码"};
                String[] hin_name = {"请输入毕业院校", "请输入所学专业", "请选择毕业日期", "请输入居住的详细地址", "请输入户口的详细地址", "请输入紧急联系人姓名", "请输入紧急联系人号码"};
                String[] arr_name2 = {"graduateSchool", "specialty", "graduateDate", "address", "domicile", "emergencyUser", "emergencyTelephone"};
                // The trailing comma is legal in an array initializer and adds no element, so the
                // length stays 7 to match the labels.
                Integer type[] = {1, 1, 3, 1, 1, 1, 1,};

                for (int i = 0; i < arr_name.length; i++) {
                    CustomAttrs ca = new CustomAttrs();
                    // keyIds 4001..4007, e.g. the graduation date row at i = 2 gets 4003 and,
                    // being type 3, an arrow icon.
                    ca.keyId = (i + 1) + 4000;
                    ca.name = arr_name[i];
                    ca.keyName = arr_name2[i];
                    ca.inputHint = hin_name[i];

                    ca.type = type[i];
                    ca.isRequired = 0;
                    ca.isinput = getType(ca.type);
                    ca.auIcon = getDefineTypeIcon(ca.type, ca.keyId);
                    ca.auStr = "";
                    ca.inputStr = "";
                    // The last row, index 6, is the only one here given an empty sub list in
                    // mMoreAttrs; the others keep whatever default CustomAttrs holds.
                    if (6 == i) {//添加子菜单
                        ca.mMoreAttrs = new ArrayList<CustomAttrs>();
                    }
                    mlist.add(ca);
                }
                break;
            default:
                break;
        }
    }

    //    员工详情附件
    public static void getListData(List<AttachmentEntity> mAttachments) {
        // The loop bound 7 is written out separately, so it must stay equal to this array's length
        // or the loop reads past the end.
        String[] arr_name = new String[]{"身份证", "个人简历", "其它资料", "毕业证", "资格证", "劳动合同", "体检报告",};
        for (int i = 0; i < 7; i++) {
            AttachmentEntity entity = new AttachmentEntity();
            entity.name = arr_name[i];
            mAttachments.add(entity);
        }
    }

    /**
     * 移动端联系人详情显示数据===联系人列表
     *
     * @param mCustlist
     */
    public static void getListData(JSONObject jo, List<CustomAttrs> mCustlist) {
        // Cleared first so a repeated call replaces the rows instead of appending to them.
        mCustlist.clear();
        // When parsing yields null, the method ends here and the list stays empty because of the
        // clear above.
        JSONArray ja_customRows = JSON.parseArray(jo.getString("customRows"));//自定义
        if (ja_customRows != null) {
            for (int idx = 0; idx < ja_customRows.size(); idx++) {
                // Each element is turned into text and parsed again as a JSONObject, so any
                // element that parses to null is skipped by the check below.
                JSONObject j_customRows = JSON.parseObject(ja_customRows.get(idx).toString());
                if (j_customRows != null) {
                    CustomAttrs mCustAttr = new CustomAttrs();
                    mCustAttr.id = j_customRows.getIntValue("id");
                    mCustAttr.name = j_customRows.getString("title");
                    mCustAttr.inputHint =j_customRows.getString("defaultContent");
                    mCustAttr.type = j_customRows.getIntValue("type");
                    // isinput follows the server type, so types 1, 2 and 9 become 1 and the rest
                    // keep their code.
                    mCustAttr.isinput = getType(j_customRows.getIntValue("type"));
                    // keyId is not read from the JSON before this call, so the icon depends on the
                    // type and on the keyId a new CustomAttrs starts with.
                    mCustAttr.auIcon = getDefineTypeIcon(mCustAttr.type, mCustAttr.keyId);
                    mCustAttr.auStr = "";
                    // Overwritten below by the "remark" value; the empty string here is kept only
                    // until that assignment runs.
                    mCustAttr.inputStr = "";
                    mCustAttr.isRequired = j_customRows.getIntValue("checkNull");
                    mCustAttr.ishide = j_customRows.getIntValue("status");
                    mCustAttr.number = j_customRows.getIntValue("number");//多项目和多个联系人、更多客户资料（3011）
                    mCustAttr.customLabelDataID = j_customRows.getIntValue("customLabelDataID");//标签
                    mCustAttr.choiseId = j_customRows.getIntValue("customLableItemInfo");//单选或者多选id
                    mCustAttr.choiseIdStr = j_customRows.getString("muliteItemID");//多选ID结合
                    mCustAttr.inputStr = j_customRows.getString("remark");//单选、多选内容

                    // childList is created for every parsed row, even with no "childRows", so
                    // readers of these rows can iterate it directly.
                    mCustAttr.childList = new ArrayList<CalendrCustomChildBean>();//子集
                    JSONArray jchildArray = j_customRows.getJSONArray("childRows");
                    if (jchildArray != null && jchildArray.size() > 0) {
                        for (int i = 0; i < jchildArray.size(); i++) {
                            JSONObject jcobj = jchildArray.getJSONObject(i);
                            CalendrCustomChildBean mChildBean = new CalendrCustomChildBean();
                            mChildBean.id = jcobj.getIntValue("id");
                            mChildBean.checkStatus = jcobj.getIntValue("isCheck");
                            mChildBean.remark = jcobj.getString("remark");
                            mChildBean.code = jcobj.getString("code");//租户附带验证码
                            mChildBean.labelData = jcobj.getString("selectCustomLabelData");//选择发票抬头返回
                            mCustAttr.childList.add(mChildBean);
                        }
                    }
                    mCustlist.add(mCustAttr);
                }
            }
        }
    }

    /**
     * 获取自定义子集数据
     *
     * @param mCustlist
     */
    public static void getListData(JSONArray jchildArray, List<CustomAttrs> mCustlist, int pos) {
        // Replaces the childList of the existing row at pos; a null array leaves that row
        // untouched, and an out-of-range pos or a bad element is caught and printed.
        if (jchildArray != null) {
            try {
                // The row is changed in place, so if an element fails midway the row keeps the
                // partly filled new childList.
                CustomAttrs mCustAttr=mCustlist.get(pos);
                mCustAttr.childList = new ArrayList<CalendrCustomChildBean>();//子集
                for (int i = 0; i < jchildArray.size(); i++) {
                    JSONObject jcobj = jchildArray.getJSONObject(i);
                    CalendrCustomChildBean mChildBean = new CalendrCustomChildBean();
                    mChildBean.id = jcobj.getIntValue("id");
                    // Unlike the parsers above, children start unchecked and take their text from
                    // the "value" key instead of "remark".
                    mChildBean.checkStatus = 0;
                    mChildBean.remark = jcobj.getString("value");
                    mChildBean.code = "";//租户附带验证码
                    mChildBean.labelData = "";//选择发票抬头返回
                    mCustAttr.childList.add(mChildBean);
                }
                mCustlist.set(pos, mCustAttr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shifts a date string by id months, where id may be negative; an empty, unrecognised or
     * unparsable string gives "".
     */
    public static String dataNextMonth(String date, int id) {
        if (TextUtils.isEmpty(date))
            return "";
        SimpleDateFormat sdf;
        // The separator is tested in the order "-", "/", "." and picks the matching pattern; a
        // string with none of them returns "" at once.
        if (date.contains("-")) {
            sdf = new SimpleDateFormat("yyyy-MM-dd");
        } else if (date.contains("/")) {
            sdf = new SimpleDateFormat("yyyy/MM/dd");
        } else if (date.contains(".")) {
            sdf = new SimpleDateFormat("yyyy.MM.dd");
        } else
            return "";
        Date ldate = null;
        try {
            // SimpleDateFormat is lenient by default, so out-of-range fields roll over into the
            // next unit rather than fail; only text that cannot be read at all reaches the catch.
            ldate = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        Calendar rightNow = new GregorianCalendar();
        rightNow.setTime(ldate);
        // Calendar.add clamps the day to the target month's length, e.g. day 31 shifted into a
        // 30-day month becomes day 30.
        rightNow.add(Calendar.MONTH, id);
        Date monthDay = rightNow.getTime();
        // Formatted with the same pattern that parsed it, so the separator is kept, but month and
        // day come back zero-padded, e.g. a month written as 3 returns as 03.
        return sdf.format(monthDay.getTime());
    }

    /**
     * 移动端联系人详情显示数据===客户基础资料
     *
     * @param mCustlist
     */
    public static void getCustListData(JSONObject jo, List<CustomAttrs> mCustlist) {
        // Same parsing as the JSON getListData, but each row is shown as plain text: type forced
        // to 1, keyId 16 and hint "未填写", which gives a transparent icon.
        mCustlist.clear();
        JSONArray ja_customRows = JSON.parseArray(jo.getString("customRows"));//自定义
        if (ja_customRows != null) {
            for (int idx = 0; idx < ja_customRows.size(); idx++) {
                JSONObject j_customRows = JSON.parseObject(ja_customRows.get(idx).toString());
                if (j_customRows != null) {
                    CustomAttrs mCustAttr = new CustomAttrs();
                    mCustAttr.id = j_customRows.getIntValue("id");
                    mCustAttr.name = j_customRows.getString("title");
                    mCustAttr.inputHint ="未填写";
                    mCustAttr.type = 1;
                    mCustAttr.keyId = 16;
                    // isinput still follows the server's type even though the displayed type was
                    // forced to 1 above.
                    mCustAttr.isinput = getType(j_customRows.getIntValue("type"));
                    mCustAttr.auIcon = getDefineTypeIcon(mCustAttr.type, mCustAttr.keyId);
                    mCustAttr.auStr = "";
                    mCustAttr.inputStr = "";
                    mCustAttr.isRequired = j_customRows.getIntValue("checkNull");
                    mCustAttr.ishide = j_customRows.getIntValue("status");
                    mCustAttr.number = j_customRows.getIntValue("number");//多项目和多个联系人、更多客户资料（3011）
                    mCustAttr.customLabelDataID = j_customRows.getIntValue("customLabelDataID");//标签
                    mCustAttr.choiseId = j_customRows.getIntValue("customLableItemInfo");//单选或者多选id
                    mCustAttr.choiseIdStr = j_customRows.getString("muliteItemID");//多选ID结合
                    mCustAttr.inputStr = j_customRows.getString("remark");//单选、多选内容

                    mCustAttr.childList = new ArrayList<CalendrCustomChildBean>();//子集
                    JSONArray jchildArray = j_customRows.getJSONArray("childRows");
                    if (jchildArray != null && jchildArray.size() > 0) {
                        for (int i = 0; i < jchildArray.size(); i++) {
                            JSONObject jcobj = jchildArray.getJSONObject(i);
                            CalendrCustomChildBean mChildBean = new CalendrCustomChildBean();
                            mChildBean.id = jcobj.getIntValue("id");
                            mChildBean.checkStatus = jcobj.getIntValue("isCheck");
                            mChildBean.remark = jcobj.getString("remark");
                            mChildBean.code = jcobj.getString("code");//租户附带验证码
                            mChildBean.labelData = jcobj.getString("selectCustomLabelData");//选择发票抬头返回
                            mCustAttr.childList.add(mChildBean);
                        }
                    }
                    mCustlist.add(mCustAttr);
                }
            }
        }
    }

    //编辑数据
    public static void getListEditData(List<CustomAttrs> mlist, List<String> mapdata, List<String> mapdata1) {
        //设置自定义编辑内容
        if (mlist.size() == 0)
            return;
        // Walks mapdata and reads mlist at the same index, so mlist must hold at least
        // mapdata.size() rows or get throws.
        for (int i = 0; i < mapdata.size(); i++) {
            CustomAttrs ca = mlist.get(i);
            // keyId 3003 values have the form ids|text; split takes a regex, hence the escaped
            // pipe, e.g. "5,7|A,B" gives choiseIdStr "5,7" and inputStr "A,B". A value without a
            // pipe fails at str[1] after choiseIdStr already holds the whole value.
            if(ca.keyId==3003){
                try {
                    String str[]=mapdata.get(i).split("\\|");
                    ca.choiseIdStr=str[0];
                    ca.inputStr=str[1];
                }catch (Exception e){
                    e.printStackTrace();
                }
            }else {
                ca.inputStr = mapdata.get(i);
            }
            // A 3001 row, built as the account-info row by the employee list builder, takes its
            // nested values from mapdata1; its mMoreAttrs must be non-null because
            // getMoreListEditData reads its size at once.
            if (ca.keyId == 3001)//账户信息
                getMoreListEditData(ca.mMoreAttrs, mapdata1);
            else if (mapdata.size() - 1 == i) {
                // The row at the last edited index also receives mapdata1, but only when it
                // carries a nested list.
                if (ca.mMoreAttrs != null) {
                    getMoreListEditData(ca.mMoreAttrs, mapdata1);
                }
            }
            mlist.set(i, ca);
        }
    }

    /**
     * Positional copy of values into existing rows; an empty mlist returns at once even when
     * mapdata has values, and otherwise mlist needs at least mapdata.size() rows.
     */
    public static void getMoreListEditData(List<CustomAttrs> mlist, List<String> mapdata) {
        //设置自定义编辑内容
        if (mlist.size() == 0)
            return;
        for (int i = 0; i < mapdata.size(); i++) {
            CustomAttrs ca = mlist.get(i);
            ca.inputStr = mapdata.get(i);
            mlist.set(i, ca);
        }
    }
    //员工列表默认数据
    public static void getListData(List<CustomAttrs> mlist, int showtype, List<String> mapdata, List<String> mapdata1) {
        // showtype 1, 2 and 3 build the basic, job and extra sections; mapdata must hold at least
        // 11, 12 or 4 values and mapdata1 at least 7, 4 or 4 for the nested rows, or get throws.
        switch (showtype) {
            case 1://基本信息
                String[] arr_name = {"姓名", "员工编号", "性别", "手机号码", "邮箱", "学历", "身份证号", "生日", "婚姻状况", "民族", "更多基本信息"};
                Integer type[] = {1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 3};
                for (int i = 0; i < arr_name.length; i++) {
                    CustomAttrs ca = new CustomAttrs();
                    // Only the "more" row gets a distinct keyId, 10 + 1 + 1000 = 1011; the others
                    // share 16. Being type 3, the "more" row alone gets an arrow from getTypeIcon.
                    if (arr_name[i].equals("更多基本信息")) ca.keyId = (i + 1) + 1000;
                    else ca.keyId = 16;
                    ca.name = arr_name[i];
                    ca.inputHint = "未填写";
                    ca.type = type[i];
                    ca.isRequired = 0;
                    ca.isinput = getType(ca.type);
                    ca.auIcon = getTypeIcon(ca.type, ca.keyId);
                    ca.auStr = "";
                    ca.inputStr = mapdata.get(i);
                    // Index 10 is the "more" row: its hint is blanked and its nested rows are
                    // built by getMoreListData case 1 from mapdata1.
                    if (10 == i) {//添加子菜单
                        ca.inputHint = "";
                        ca.mMoreAttrs = new ArrayList<CustomAttrs>();
                        getMoreListData(ca.mMoreAttrs, 1, mapdata1);
                    }
                    mlist.add(ca);
                }
                break;
            case 2://岗位信息
                String[] arr_name2 = {"部门", "职务权限", "职称", "入职日期", "试用期", "转正日期", "招聘来源", "登录帐号", "登录密码", "使用期限", "帐号启用", "更多岗位信息"};
                Integer type2os[] = {1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 3};
                for (int i = 0; i < arr_name2.length; i++) {
                    CustomAttrs ca = new CustomAttrs();
                    // Note the offset is i + 2: the password row at i = 8 gets 2010, which
                    // getTypeIcon maps to no icon before checking the type, and the "more" row at
                    // i = 11 gets 2013.
                    if (arr_name2[i].equals("登录密码") || arr_name2[i].equals("更多岗位信息")) ca.keyId = (i + 2) + 2000;
                    else ca.keyId = 16;
                    ca.name = arr_name2[i];
                    ca.inputHint = "未填写";
                    ca.type = type2os[i];
                    ca.isRequired = 0;
                    ca.isinput = getType(ca.type);
                    ca.auIcon = getTypeIcon(ca.type, ca.keyId);
                    ca.auStr = "";
                    ca.inputStr = mapdata.get(i);
                    if (11 == i) {//添加子菜单
                        ca.inputHint = "";
                        ca.mMoreAttrs = new ArrayList<CustomAttrs>();
                        getMoreListData(ca.mMoreAttrs, 2, mapdata1);
                    }
                    mlist.add(ca);
                }
                break;
            case 3://附加
                // The hint array matches the labels by index; the first two rows are type 3 and
                // show an arrow, and the remarks row is type 2, which getType turns into 1.
                String[] arr_name3 = {"账户信息", "附件", "人员类别", "备注"};
                String[] hin_name3 = {"", "", "未填写", "未填写"};
                Integer type3[] = {3, 3, 1, 2};
                for (int i = 0; i < arr_name3.length; i++) {
                    CustomAttrs ca = new CustomAttrs();
                    // The account row at i = 0 gets 3001, the keyId getListEditData checks to fill
                    // nested values, and the attachment row gets 3002.
                    if (arr_name3[i].equals("账户信息") || arr_name3[i].equals("附件")) ca.keyId = (i + 1) + 3000;
                    else ca.keyId = 16;
                    ca.name = arr_name3[i];
                    ca.inputHint = hin_name3[i];
                    ca.type = type3[i];
                    ca.isRequired = 0;
                    ca.isinput = getType(ca.type);
                    ca.auIcon = getTypeIcon(ca.type, ca.keyId);
                    ca.auStr = "";
                    ca.inputStr = mapdata.get(i);
                    // The account row holds the four bank and insurance rows built by
                    // getMoreListData case 3.
                    if (0 == i) {//添加子菜单
                        ca.inputHint = "";
                        ca.mMoreAttrs = new ArrayList<CustomAttrs>();
                        getMoreListData(ca.mMoreAttrs, 3, mapdata1);
                    }
                    mlist.add(ca);
                }
                break;
            default:
                break;
        }
    }

    /**
     * getid picks the nested section; every row here uses keyId 16 and type 1, so all are text
     * inputs with a transparent icon, and mapdata needs at least 7, 4 or 4 values.
     */
    public static void getMoreListData(List<CustomAttrs> mlist, int getid, List<String> mapdata) {
        switch (getid) {
            case 1://更多基本信息
                String[] arr_name = {"毕业院校", "所学专业", "毕业日期", "居住所在地", "户口所在地", "紧急联系人", "联系人号码"};
                Integer type[] = {1, 1, 1, 1, 1, 1, 1};
                for (int i = 0; i < arr_name.length; i++) {
                    CustomAttrs ca = new CustomAttrs();
                    ca.keyId = 16;
                    ca.name = arr_name[i];
                    ca.inputHint = "未填写";
                    ca.type = type[i];
                    ca.isRequired = 0;
                    ca.isinput = getType(ca.type);
                    ca.auIcon = getTypeIcon(ca.type, ca.keyId);
                    ca.auStr = "";
                    ca.inputStr = mapdata.get(i);
                    // Only the last basic row, index 6, is given an empty nested list here; the
                    // other sections never set one.
                    if (6 == i) {//添加子菜单
                        ca.mMoreAttrs = new ArrayList<CustomAttrs>();
                    }
                    mlist.add(ca);
                }
                break;
            case 2://岗位信息
                String[] arr_name2 = {"上线时间", "下线时间", "集团短号", "座机号码"};
                Integer type2[] = {1, 1, 1, 1};
                for (int i = 0; i < arr_name2.length; i++) {
                    CustomAttrs ca = new CustomAttrs();
                    ca.keyId = 16;
                    ca.name = arr_name2[i];
                    ca.inputHint = "未填写";
                    ca.type = type2[i];
                    ca.isRequired = 0;
                    ca.isinput = getType(ca.type);
                    ca.auIcon = getTypeIcon(ca.type, ca.keyId);
                    ca.auStr = "";
                    ca.inputStr = mapdata.get(i);
                    mlist.add(ca);
                }
                break;
            case 3://账户信息
                String[] arr_name3 = {"开户银行", "银行账号", "社保电脑号", "公积金号"};
                Integer type3[] = {1, 1, 1, 1};
                for (int i = 0; i < arr_name3.length; i++) {
                    CustomAttrs ca = new CustomAttrs();
                    ca.keyId = 16;
                    ca.name = arr_name3[i];
                    ca.inputHint = "未填写";
                    ca.type = type3[i];
                    ca.isRequired = 0;
                    ca.isinput = getType(ca.type);
                    ca.auIcon = getTypeIcon(ca.type, ca.keyId);
                    ca.auStr = "";
                    ca.inputStr = mapdata.get(i);
                    mlist.add(ca);
                }
                break;
            default:
                break;
        }
    }

    //自定义字段
    public static int getDefineTypeIcon(int type, int keyId) {
        // Unknown types keep this default and get no visible icon.
        int tu = R.drawable.transparent;
        switch (type) {
            case 1:
            case 2:
            case 9:
                tu = R.drawable.transparent;
                break;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                // Among types 3 to 7, keyId 6 shows a calendar, keyId 32 shows nothing and any
                // other keyId shows an arrow; type 8 always shows the calendar.
                if (keyId == 6) //日期
                    tu = R.mipmap.time2;
                else if (keyId == 32)//用户
                    tu = R.drawable.transparent;
                else
                    tu = R.drawable.arrow;
                break;
            case 8://日期
                tu = R.mipmap.time2;
                break;
            default:
                break;
        }
        return tu;
    }

    /**
     * Types 1, 2 and 9 collapse to 1, and every other code is returned unchanged, e.g. 3 stays 3
     * and 8 stays 8; no break is needed as the switch is the last statement.
     */
    public static int getType(int type) {
        switch (type) {
            case 1:
            case 2:
            case 9:
                type = 1;
        }
        return type;
    }

    //图标获取
    public static int getTypeIcon(int type, int keyId) {
        int tu = R.drawable.transparent;
        // Checked before the type so the password row (keyId 2010) stays iconless whatever its
        // type; unlike getDefineTypeIcon, this method has no calendar case for keyId 6 or type 8.
        if (keyId == 2010) return R.drawable.transparent;//登录密码不显示箭头
        switch (type) {
            case 1:
            case 2:
            case 9:
                tu = R.drawable.transparent;
                break;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                if (keyId == 32)//用户
                    tu = R.drawable.transparent;
                else
                    tu = R.drawable.arrow;
                break;
            default:
                break;
        }
        return tu;
    }
}

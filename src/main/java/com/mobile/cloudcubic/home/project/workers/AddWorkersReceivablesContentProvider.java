/*
 * Builds lists of CustomAttrs form rows for display and editing. Some rows come from fixed
 * parallel label, hint, key and type arrays, some from a server JSON object's customRows and
 * childRows, and some are filled with values matched by position. Each row gets isinput from
 * getType and a trailing icon from getDefineTypeIcon or getTypeIcon, both driven by the row's type
 * and keyId. Some rows carry a nested mMoreAttrs list that later calls fill. The list builders
 * append to the caller's list, except the two JSON readers, which clear it first. dataNextMonth is
 * a separate helper for shifting a date string by whole months.
 */
package com.mobile.cloudcubic.home.project.workers;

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
 * Holds no state; every method is static and writes into lists owned by the caller.
 */
public class AddWorkersReceivablesContentProvider {
    /**
     * 获取自定义字段的名称
     * tabType tab标签的类型：1-付款信息
     */
    public static void getListData(List<CustomAttrs> list, int tabType) {

        //付款信息标题
        if (tabType == 1) {

            //总是显示的列表文本
            String[] textList = new String[]{"付款类别", "付款期数", "直接费", "间接费", "付款比例(%)", "扣维修金",
                    "扣材料款", "提醒方式", "被提醒人"};

            // textList, hintList, uridList, typeList and isReauiredList are parallel arrays read
            // with the same index. The loop runs over textList's length, so every other array must
            // be at least as long.
            String[] hintList = new String[]{"请选择付款类别","请输入付款期数","请输入直接费","请输入间接费","请输入付款比例","请输入扣维修金","请选择扣材料款","请选择提醒方式","请选择被提醒人"};

            //字段的键名
            String[] uridList = new String[]{"name", "mobile", "sex", "email", "education",
                    "idCard", "birthyday", "marital", "nation"};

            //输入类型:1-文本框，3-单选，7-日期，8-链接,9-多行文本
              Integer[] typeList = new Integer[]{3, 7,7,7,3, 1,3,3,1};

            // A value of 1 marks a row as required, which here covers rows 0, 1, 2 and 4.
            Integer[] isReauiredList = new Integer[]{1,1,1,0,1,0,0,0,0};

            for (int i = 0; i < textList.length; i++) {
                CustomAttrs it = new CustomAttrs();
                // Gives keyIds 1001 to 1009 for i from 0 to 8; for example, i = 0 gives 1001.
                it.keyId = i + 1 + 1000;
                it.name = textList[i];
                it.inputStr = "";
                it.keyName = uridList[i];  //标题名称
                it.inputHint = hintList[i];//hint提示文本
                it.type = typeList[i];   //字段类型
                it.isRequired = isReauiredList[i];//是否必填
                // getType maps 1 to 1, 3 to 3 and 7 to 7, so these rows keep their type as
                // isinput.
                it.isinput = getType(it.type);
                // With keyIds in the 1000s, neither the 6 nor the 32 case applies, so type 3 and 7
                // rows get the arrow icon and type 1 rows get a transparent one.
                it.auIcon = getDefineTypeIcon(it.type, it.keyId);
                it.auStr = "";//后面文本
                list.add(it);
            }
        }
    }

    /**
     * 获取工作履历字段的名称
     * tabType 二级tab标签的类型：1-工作履历
     */
    public static void getMoreListData(List<CustomAttrs> list, int tabType) {
        //工作履历
        if (tabType == 1) {
            // These three label, hint and key arrays are parallel and seven entries long, with
            // types taken from typeList at the same index.
            String[] textList = new String[]{
                    "毕业院校", "所学专业", "毕业日期", "居住所在地", "户口所在地", "紧急联系人", "联系人号码"};

            String[] hintList = new String[]{
                    "请输入毕业院校", "请输入所学专业", "请选择毕业日期", "请输入居住的详细地址", "请输入户口的详细地址", "请输入紧急联系人姓名", "请输入紧急联系人号码"};

            String[] uridList = new String[]{
                    "graduateSchool", "specialty", "graduateDate", "address", "domicile", "emergencyUser", "emergencyTelephone",};

            //文本框
            //输入类型:1-文本框，3-单选，7-日期，8-链接,9-多行文本
            Integer[] typeList = new Integer[]{1, 1, 3, 1, 1, 1, 1};

            //数据赋值
            for (int i = 0; i < textList.length; i++) {
                CustomAttrs it = new CustomAttrs();
                // Gives keyIds 4001 to 4007.
                it.keyId = i + 1 + 4000;
                it.name = textList[i];
                it.keyName = uridList[i];  //标题名称
                it.inputHint = hintList[i];//hint提示文本
                it.type = typeList[i];   //字段类型
                it.isRequired = 0;
                it.isinput = getType(it.type);
                it.auIcon = getDefineTypeIcon(it.type, it.keyId);
                it.auStr = "";//后面文本
                it.inputStr = "";

                // Only the last row (i == 6) gets an empty mMoreAttrs list; the other rows keep
                // the CustomAttrs default.
                if (6 == i) {
                    it.mMoreAttrs = new ArrayList<CustomAttrs>();
                }
                list.add(it);
            }
        }
    }

    /**
     * 添加附件字段的名称
     */
    public static void getListData(List<AttachmentEntity> list) {
        // Appends one AttachmentEntity per label in this order, with only name set.
        String[] textList = new String[]{
                "身份证", "个人简历", "其它资料", "毕业证", "资格证", "劳动合同", "体检报告"};
        for (int k = 0; k < textList.length; k++) {
            AttachmentEntity en = new AttachmentEntity();
            en.name = textList[k];
            list.add(en);
        }
    }

    /**
     * 获取自定义字段的列表数据---无限级父子列表内容
     * */
    public static void getListData(JSONObject jsonObject, List<CustomAttrs> listCustom){
        // Clearing first means repeated calls replace the list instead of growing it; jsonObject
        // must be non-null.
        listCustom.clear();
        JSONArray customRowsArr = JSON.parseArray(jsonObject.getString("customRows"));
        JSONObject itemObj;
        // When "customRows" yields no array, nothing is added and the list stays empty.
        if(customRowsArr != null){
            for(int i = 0;i<customRowsArr.size();i++){

                // Each element is re-parsed from its string form into a JSONObject.
                itemObj = JSON.parseObject(customRowsArr.get(i).toString());
                if(itemObj != null){

                    CustomAttrs customAttrs = new CustomAttrs();
                    //标题id
                    customAttrs.id = itemObj.getIntValue("id");
                    //字段名称
                    customAttrs.name = itemObj.getString("title");
                    //hint提示文本
                    customAttrs.inputHint = itemObj.getString("defaultContent");
                    //字段类型
                    customAttrs.type = itemObj.getIntValue("type");
                    customAttrs.isinput = getType(itemObj.getIntValue("type"));
                    // keyId is never assigned in this method, so for types 3 to 7 the icon depends
                    // on CustomAttrs' default keyId.
                    customAttrs.auIcon = getDefineTypeIcon(customAttrs.type,customAttrs.keyId);
                    customAttrs.auStr = "";//后面文本
                    customAttrs.inputStr = "";
                    //是否必填
                    customAttrs.isRequired = itemObj.getIntValue("checkNull");
                    customAttrs.ishide = itemObj.getIntValue("status");

                    customAttrs.number = itemObj.getIntValue("number");
                    customAttrs.customLabelDataID = itemObj.getIntValue("customLabelDataID");
                    customAttrs.choiseId = itemObj.getIntValue("customLableItemInfo");
                    customAttrs.choiseIdStr = itemObj.getString("muliteItemID");
                    // Overwrites the "" set above with "remark", which is null when that key is
                    // absent.
                    customAttrs.inputStr = itemObj.getString("remark");

                    //赋值子级值
                    customAttrs.childList = new ArrayList<>();
                    // childList is always non-null; it stays empty when "childRows" is missing or
                    // empty.
                    JSONArray childRowsArr = itemObj.getJSONArray("childRows");
                    if(childRowsArr!= null && childRowsArr.size()>0){

                        for(int j = 0;j<childRowsArr.size();j++){
                            JSONObject childObj = childRowsArr.getJSONObject(j);
                            CalendrCustomChildBean childBean = new CalendrCustomChildBean();
                            childBean.id = childObj.getIntValue("id");
                            childBean.checkStatus = childObj.getIntValue("isCheck");
                            childBean.remark = childObj.getString("remark");
                            childBean.code = childObj.getString("code");
                            childBean.labelData = childObj.getString("selectCustomLabelData");
                            customAttrs.childList.add(childBean);
                        }
                    }
                    listCustom.add(customAttrs);
                }
            }
        }
    }

    /**
     * 根据数组数据，生成指定位置字段的子级列表数据
     * */
    public static void getListData(JSONArray izxJsonArray, List<CustomAttrs> listCustom, int position) {
        if (izxJsonArray != null) {
            try {
                // An out-of-range position throws here and is caught below, leaving the list
                // unchanged.
                CustomAttrs customAttrs = listCustom.get(position);
                //赋值子级值
                customAttrs.childList = new ArrayList<>();
                for (int j = 0; j < izxJsonArray.size(); j++) {
                    JSONObject childObj = izxJsonArray.getJSONObject(j);
                    CalendrCustomChildBean childBean = new CalendrCustomChildBean();
                    childBean.id = childObj.getIntValue("id");
                    // Children built from this array start unchecked, take their text from
                    // "value", and have empty code and labelData.
                    childBean.checkStatus = 0;
                    childBean.remark = childObj.getString("value");
                    childBean.code = "";
                    childBean.labelData = "";
                    customAttrs.childList.add(childBean);
                }
                // Writes the same object back at position; the children are already attached by
                // this point.
                listCustom.set(position, customAttrs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 添加或者修改月份
     * @param dateStr 开始日期
     * @param i       增加的月数
     */
    public static String dataNextMonth(String dateStr, int i) {
        // Null or empty input returns "".
        if (TextUtils.isEmpty(dateStr)) {
            return "";
        }
        SimpleDateFormat format;
        // The pattern is chosen by the first separator found, checked in the order '-', '/', '.'.
        // A string with none of them returns "".
        if (dateStr.contains("-")) {
            format = new SimpleDateFormat("yyyy-MM-dd");
        } else if (dateStr.contains("/")) {
            format = new SimpleDateFormat("yyyy/MM/dd");
        } else if (dateStr.contains(".")) {
            format = new SimpleDateFormat("yyyy.MM.dd");
        } else {
            return "";
        }
        Date date;
        try {
            date = format.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
            // A string that the chosen pattern cannot parse also returns "".
            return "";
        }

        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        //设置当前日期的月数，即加上月份
        calendar.add(calendar.MONTH, i);
        date = calendar.getTime();        //这个时间就是日期往后推i个月的结果
        long lTime = date.getTime();    //时间long类型

        // Formats with the same pattern as the input, so the separator is kept and month and day
        // come out zero-padded.
        return format.format(lTime);
    }


    /**
     * 获取自定义字段的列表数据---无限级父子列表内容
     * */
    public static void getCustListData(JSONObject jsonObject, List<CustomAttrs> listCustom){
        // Works like the JSON getListData above, except that the hint is fixed to "未填写", type is
        // forced to 1 and keyId to 16. getDefineTypeIcon(1, 16) therefore always gives the
        // transparent icon.
        listCustom.clear();
        JSONArray customRowsArr = JSON.parseArray(jsonObject.getString("customRows"));
        JSONObject itemObj;
        if(customRowsArr != null){
            for(int i = 0;i<customRowsArr.size();i++){

                itemObj = JSON.parseObject(customRowsArr.get(i).toString());
                if(itemObj != null){

                    CustomAttrs customAttrs = new CustomAttrs();
                    //标题id
                    customAttrs.id = itemObj.getIntValue("id");
                    //字段名称
                    customAttrs.name = itemObj.getString("title");
                    //hint提示文本
                    customAttrs.inputHint = "未填写";
                    //字段类型
                    customAttrs.type = 1;
                    customAttrs.keyId = 16;
                    // isinput still follows the JSON "type" even though type itself is fixed at 1,
                    // so the two can differ.
                    customAttrs.isinput = getType(itemObj.getIntValue("type"));
                    customAttrs.auIcon = getDefineTypeIcon(customAttrs.type,customAttrs.keyId);
                    customAttrs.auStr = "";//后面文本
                    customAttrs.inputStr = "";
                    //是否必填
                    customAttrs.isRequired = itemObj.getIntValue("checkNull");
                    customAttrs.ishide = itemObj.getIntValue("status");

                    customAttrs.number = itemObj.getIntValue("number");
                    customAttrs.customLabelDataID = itemObj.getIntValue("customLabelDataID");
                    customAttrs.choiseId = itemObj.getIntValue("customLableItemInfo");
                    customAttrs.choiseIdStr = itemObj.getString("muliteItemID");
                    customAttrs.inputStr = itemObj.getString("remark");

                    //赋值子级值
                    customAttrs.childList = new ArrayList<>();
                    JSONArray childRowsArr = itemObj.getJSONArray("childRows");
                    if(childRowsArr!= null && childRowsArr.size()>0){

                        for(int j = 0;j<childRowsArr.size();j++){
                            JSONObject childObj = childRowsArr.getJSONObject(j);
                            CalendrCustomChildBean childBean = new CalendrCustomChildBean();
                            childBean.id = childObj.getIntValue("id");
                            childBean.checkStatus = childObj.getIntValue("isCheck");
                            childBean.remark = childObj.getString("remark");
                            childBean.code = childObj.getString("code");
                            childBean.labelData = childObj.getString("selectCustomLabelData");
                            customAttrs.childList.add(childBean);
                        }
                    }
                    listCustom.add(customAttrs);
                }
            }
        }
    }

    /**
     * 将自定义字段的信息值放入到对应的字段中
     */
    public static void getListEditData(List<CustomAttrs> listCustom, List<String> listValues,
                                       List<String> moreListValues) {

        //判断自定义标签的值是否为空
        if (listCustom.size() == 0) {
            // Past this check, values are matched by index, so listCustom must have at least
            // listValues.size() rows or get(k) throws.
            return;
        }

        //放入字段的值
        for (int k = 0; k < listValues.size(); k++) {
            CustomAttrs customAttrs = listCustom.get(k);
            if (customAttrs.keyId == 3003) {
                try {
                    // The pipe is escaped because split takes a regex. For "12|abc", choiseIdStr
                    // becomes "12" and inputStr "abc". A value without '|' sets choiseIdStr to the
                    // whole string, then throws at index 1 and is caught, leaving inputStr
                    // unchanged.
                    String[] stringArrays = listValues.get(k).split("\\|");
                    customAttrs.choiseIdStr = stringArrays[0];
                    customAttrs.inputStr = stringArrays[1];
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                customAttrs.inputStr = listValues.get(k);
            }

            // The keyId 3001 row must have a non-null mMoreAttrs, or getMoreListEditData throws on
            // size(). The last-row branch checks for null first. This matches the four-argument
            // getListData, which gives mMoreAttrs to the first row of tab 3 (keyId 3001) and to
            // the last row of tabs 1 and 2.
            if (customAttrs.keyId == 3001) {
                getMoreListEditData(customAttrs.mMoreAttrs, moreListValues);
            } else if (listValues.size() - 1 == k) {
                if (customAttrs.mMoreAttrs != null) {
                    getMoreListEditData(customAttrs.mMoreAttrs, moreListValues);
                }
            }
            // Writes the same object back; the fields above have already changed it in place.
            listCustom.set(k, customAttrs);
        }
    }

    /**
     * 将自定义字段的信息值放入到对应的字段中
     */
    public static void getMoreListEditData(List<CustomAttrs> listCustom, List<String> listValues) {
        //判断自定义标签的值是否为空
        if (listCustom.size() == 0) {
            // Values are assigned by position; more values than rows makes get(k) throw.
            return;
        }

        //放入字段的值
        for (int k = 0; k < listValues.size(); k++) {
            CustomAttrs customAttrs = listCustom.get(k);
            customAttrs.inputStr = listValues.get(k);
            listCustom.set(k, customAttrs);
        }
    }

    /**
     * 将自定义字段的信息值放入到对应的页面中
     * tabType tab标签的类型：1-基本信息，2-岗位信息，3-人员标签
     */
    public static void getListData(List<CustomAttrs> listCustom, int tabType, List<String> listValues,
                                   List<String> moreListValues) {

        //基本信息信息标题
        if (tabType == 1) {
            //总是显示的列表文本
            String[] textList = new String[]{"姓名", "员工编号", "性别", "手机号码", "邮箱", "学历", "身份证号", "生日",
                    "婚姻状况", "民族", "更多基本信息"};

            //输入类型:1-文本框，3-单选，7-日期，8-链接,9-多行文本
            Integer[] typeList = new Integer[]{1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 3};

            // Appends 11 rows without clearing, so listValues needs at least 11 entries.
            for (int i = 0; i < textList.length; i++) {
                CustomAttrs it = new CustomAttrs();

                // Only the last row gets a distinct keyId (i = 10 gives 1011); the rest share 16.
                if(textList[i].equals("更多基本信息")){
                    it.keyId = i + 1 + 1000;
                }else{
                    it.keyId = 16;
                }
                it.name = textList[i];
                it.inputHint = "未填写";
                it.type = typeList[i];
                it.isRequired = 0;
                it.isinput = getType(it.type);
                // For the type 3 row with keyId 1011, getTypeIcon returns the arrow; all type 1
                // rows get a transparent icon.
                it.auIcon = getTypeIcon(it.type, it.keyId);
                it.auStr = "";//后面文本
                it.inputStr = listValues.get(i);

                // The last row's child list is built from moreListValues with moreType 1, which
                // reads seven values.
                if(10 == i){
                    it.inputHint = "";
                    it.mMoreAttrs = new ArrayList<CustomAttrs>();
                    getMoreListData(it.mMoreAttrs, 1, moreListValues);
                }
                listCustom.add(it);
            }
        } else if (tabType == 2) {
            //总是显示的列表文本
            String[] textList = new String[]{"部门", "职务权限", "职称", "入职日期", "试用期",
                    "转正日期", "招聘来源", "登录帐号","登录密码", "使用期限", "帐号启用","更多岗位信息"};

            //输入类型:1-文本框，3-单选，7-日期
            Integer[] typeList = new Integer[]{1, 1,1, 1,1,1,1,1,1, 1,1,3};
            // Needs at least 12 entries in listValues.
            for (int i = 0; i < textList.length; i++) {
                CustomAttrs it = new CustomAttrs();

                // "登录密码" at i = 8 gets 8 + 2 + 2000 = 2010, which getTypeIcon maps to a
                // transparent icon regardless of type. "更多岗位信息" at i = 11 gets 2013.
                if(textList[i].equals("登录密码") || textList[i].equals("更多岗位信息")){
                    it.keyId = i + 2 + 2000;
                }else{
                    it.keyId = 16;
                }
                it.name = textList[i];
                it.inputHint = "未填写";
                it.type = typeList[i];
                it.isRequired = 0;
                it.isinput = getType(it.type);
                it.auIcon = getTypeIcon(it.type, it.keyId);
                it.auStr = "";//后面文本
                it.inputStr = listValues.get(i);
                if (11 == i) {
                    it.inputHint = "";
                    it.mMoreAttrs = new ArrayList<CustomAttrs>();
                    // moreType 2 reads four values from moreListValues.
                    getMoreListData(it.mMoreAttrs, 2, moreListValues);
                }
                listCustom.add(it);
            }
        } else if (tabType == 3) {
            //总是显示的列表文本
            String[] textList = new String[]{"账户信息", "附件", "人员类别", "备注"};

            // The first two rows have empty hints because they act as entry points to other
            // content.
            String[] hintList = new String[] {"","","未填写","未填写"};

            //输入类型:1-文本框，3-单选，7-日期
            Integer[] typeList = new Integer[]{3,3,1,2};
            // Needs four listValues. "备注" has type 2, which getType maps to 1 and both icon
            // methods map to a transparent icon.
            for (int i = 0; i < textList.length; i++) {
                CustomAttrs it = new CustomAttrs();

                if(textList[i].equals("账户信息") || textList[i].equals("附件")){
                    // "账户信息" gets 3001 and "附件" gets 3002; the other rows get 16.
                    it.keyId = i + 1 + 3000;
                }else{
                    it.keyId = 16;
                }
                it.name = textList[i];
                it.inputHint = hintList[i];
                it.type = typeList[i];
                it.isRequired = 0;
                it.isinput = getType(it.type);
                it.auIcon = getTypeIcon(it.type, it.keyId);
                it.auStr = "";//后面文本
                it.inputStr = listValues.get(i);

                // Row 0 (keyId 3001) takes its child rows from moreListValues with moreType 3.
                // getListEditData later refills these by that keyId.
                if(i == 0){
                    it.inputHint = "";
                    it.mMoreAttrs = new ArrayList<CustomAttrs>();
                    getMoreListData(it.mMoreAttrs, 3, moreListValues);
                }
                listCustom.add(it);
            }
        }
    }

    /**
     * 生成需要展示的字段标题---更多基本信息
     * moreType:1-基本信息，2-后勤信息，3-财务信息
     */
    public static void getMoreListData(List<CustomAttrs> list, int moreType,List<String> moreListValues) {
        //更多基本信息标题
        if (moreType == 1) {
            //总是显示的列表文本
            String[] textList = new String[]{"毕业院校", "所学专业", "毕业日期", "居住所在地", "户口所在地", "紧急联系人", "联系人号码"};

            //文本框
            //输入类型:1-文本框
            Integer[] typeList = new Integer[]{1, 1, 1, 1, 1, 1, 1};

            // Every branch reads moreListValues from index 0, so the list must hold only the
            // values for the chosen moreType: at least 7 for type 1 and 4 for types 2 and 3. All
            // rows get keyId 16 and type 1, so each icon is transparent.
            for (int i = 0; i < textList.length; i++) {
                CustomAttrs it = new CustomAttrs();
                it.keyId = 16;
                it.name = textList[i];
                it.inputHint = "未填写";
                it.type = typeList[i];   //字段类型
                it.isRequired = 0;
                it.isinput = getType(it.type);
                it.auIcon = getTypeIcon(it.type, it.keyId);
                it.auStr = "";//后面文本
                it.inputStr = moreListValues.get(i);

                // Only the last row (i == 6) gets an empty mMoreAttrs list.
                if(6 == i){
                    it.mMoreAttrs = new ArrayList<CustomAttrs>();
                }
                list.add(it);
            }
        }
        //更多后勤标题
        else if (moreType == 2) {
            //总是显示的列表文本
            String[] textList = new String[]{"上线时间", "下线时间", "集团短号", "座机号码"};

            //文本框
            //输入类型:1-文本框,9-多行文本
            Integer[] typeList = new Integer[]{1, 1, 1, 1};

            // Appends four rows, reading moreListValues indices 0 to 3.
            for (int i = 0; i < textList.length; i++) {
                CustomAttrs it = new CustomAttrs();
                it.keyId = 16;
                it.name = textList[i];
                it.inputHint = "未填写";
                it.type = typeList[i];
                it.isRequired = 0;
                it.isinput = getType(it.type);
                it.auIcon = getTypeIcon(it.type, it.keyId);
                it.auStr = "";//后面文本
                it.inputStr = moreListValues.get(i);
                list.add(it);
            }
        }
        //更多财务信息标题
        else if (moreType == 3) {
            //总是显示的列表文本
            String[] textList = new String[]{"开户银行", "银行账号", "社保电脑号", "公积金号"};

            //文本框
            //输入类型:1-文本框
            Integer[] typeList = new Integer[]{1, 1, 1, 1};

            // Appends four rows, reading moreListValues indices 0 to 3.
            for (int i = 0; i < textList.length; i++) {
                CustomAttrs it = new CustomAttrs();
                it.keyId = 16;
                it.name = textList[i];
                it.inputHint = "未填写";
                it.type = typeList[i];
                it.isRequired = 0;
                it.isinput = getType(it.type);
                it.auIcon = getTypeIcon(it.type, it.keyId);
                it.auStr = "";//后面文本
                it.inputStr = moreListValues.get(i);
                list.add(it);
            }
        }
    }

    //设置标题列表后面的图标
    public static int getDefineTypeIcon(int type, int keyID) {
        //type:字段类型1-文本框，2-单行文本框，3-单选，4-多选，5-下拉框,6-树状结构,7-日期,8-自带的1-日期,2-时间,3-工期天数
        // ,9-微信号
        if (type == 1 || type == 2|| type == 9) {
            // Types 1, 2 and 9 give a transparent icon. Types 3 to 7 give the arrow, except keyID
            // 6 gives time2 and keyID 32 gives transparent. Type 8 gives time2, and any other type
            // gives transparent. For example, (7, 1002) gives the arrow.
            return R.drawable.transparent;
        }else if (type == 3 || type == 4|| type == 5|| type == 6|| type == 7) {
            if (keyID == 6) {
                return R.mipmap.time2;
            }else if (keyID == 32){
                return R.drawable.transparent;
            }else {
                return R.drawable.arrow;
            }
        }else if (type == 8) {
            return R.mipmap.time2;
        }
        return R.drawable.transparent;
    }

    //根据字段类型获取输入类型，文本类统一为1
    public static int getType(int type) {
        //type:字段类型1-文本框，2-单行文本框，3-单选，4-多选，5-下拉框,6-树状结构,7-日期,8-自带的1-日期,2-时间,3-工期天数
        // ,9-微信号
        if (type == 1 || type == 2|| type == 9) {
            // Collapses the text types, so 2 and 9 both become 1, while other values such as 4
            // pass through unchanged.
            return 1;
        }else {
            return type;
        }
    }

    /**
     * Differs from getDefineTypeIcon in three ways: keyID 2010 is checked first and wins over any
     * type, there is no keyID 6 case, and type 8 falls through to the transparent icon instead of
     * time2. For example, (3, 2010) gives transparent and (3, 16) gives the arrow.
     */
    public static int getTypeIcon(int type,int keyID) {
        //type:字段类型1-文本框，2-单行文本框，3-单选，4-多选，5-下拉框,6-树状结构,7-日期,8-自带的1-日期,2-时间,3-工期天数
        // ,9-微信号,keyID字段的ID
        if(keyID == 2010){
            return R.drawable.transparent;
        }
        if (type == 1 || type == 2|| type == 9) {
            return R.drawable.transparent;
        }else if (type == 3 || type == 4|| type == 5|| type == 6|| type == 7) {
            if (keyID == 32){
                return R.drawable.transparent;
            }
            return R.drawable.arrow;
        }
        return R.drawable.transparent;
    }
}

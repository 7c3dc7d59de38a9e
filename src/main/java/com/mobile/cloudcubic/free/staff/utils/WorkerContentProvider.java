/*
 * Builds the row models for the staff and worker forms as lists of CustomAttrs. Rows come from
 * three sources: fixed templates made of parallel name, hint, type and required arrays; a JSON
 * payload whose "customRows" entries map field by field; and display templates whose values are
 * taken by position from string lists. Each row's isinput comes from getType, and its auIcon from
 * getDefineTypeIcon or getTypeIcon, which choose a drawable from the row's type and keyId. Some
 * rows hold a nested mMoreAttrs list filled by getMoreListData. getListEditData and
 * getMoreListEditData later write values into the built rows by index, so the string lists must
 * follow the same row order. dataNextMonth is a separate date helper.
 */
package com.mobile.cloudcubic.free.staff.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.free.entity.AttachmentEntity;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CalendrCustomChildBean;
import com.mobile.cloudcubic.home.customer.addcustom.entity.CustomAttrs;
import com.mobile.cloudcubic.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * 员工自定义字段返回数据处理
 */
public class WorkerContentProvider {
    /**
     * Appends template rows to mData and never clears it first. Type 1 adds 20 rows, type 2 adds
     * 19 and type 3 adds 2; any other type adds nothing. The arrays in each branch are parallel
     * and indexed by i, so the loop bound must equal their length. mActivity is used only in type
     * 2, to fetch one customised field name.
     */
    public static void getListData(Activity mActivity, List<CustomAttrs> mData, int type) {
        if (type == 1) {
            // All four arrays in this branch have 20 entries. The two "紧急联系人" entries, at indexes
            // 8 and 14, are header rows with an empty hint. Only the first six rows are marked
            // required in numArr.
            String[] nameArr = {"姓名", "手机号码", "工人类别", "入职时间", "工种",
                    "户籍地址", "职称", "学历",
                    "紧急联系人（1）", "联系人", "手机号码", "关系", "工作单位", "住址",
                    "紧急联系人（2）", "联系人", "手机号码", "关系", "工作单位", "住址"};

            String[] hintArr = {"请输入姓名", "请输入真实的11位手机号码", "请选择类别", "请选择时间", "请选择工种", "必填",
                    "请输入职称", "其他", "", "请输入紧急联系人", "请输入紧急联系电话", "请输入你与对方的关系",
                    "请输入工作单位", "请输入住址",
                    "", "请输入紧急联系人", "请输入紧急联系电话", "请输入你与对方的关系", "请输入工作单位", "请输入住址"};

            Integer[] typeArr = {1, 1, 3, 8, 3, 1, 1, 3, 3, 1, 1, 1, 1, 1, 3,
                    1, 1, 1, 1, 1};
            Integer[] numArr = {1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                    0, 0, 0};

            for (int i = 0; i < 20; i++) {
                CustomAttrs customAttrs = new CustomAttrs();
                // keyIds run from 1001 to 1020, but the two header rows get 321. getDefineTypeIcon
                // maps type 3 with keyId 321 to a transparent icon. So i=8 shows no arrow, while
                // i=2 (keyId 1003, type 3) shows an arrow. Keys 1001 (i=0) and 1006 (i=5) get the
                // contacts icon.
                customAttrs.keyId = 1001 + i;
                if (i == 8 || i == 14) {
                    customAttrs.keyId = 321;
                }
                customAttrs.name = nameArr[i];
                customAttrs.inputHint = hintArr[i];
                customAttrs.type = typeArr[i];
                customAttrs.isRequired = numArr[i];
                customAttrs.isinput = getType(customAttrs.type);
                customAttrs.auIcon = getDefineTypeIcon(customAttrs.type, customAttrs.keyId);
                customAttrs.auStr = "";
                customAttrs.inputStr = "";
                // Only the last row, the second "住址", carries the nested list: the seven type-1
                // extras with keyIds 4001 to 4007.
                if (19 == i) {
                    customAttrs.mMoreAttrs = new ArrayList<>();
                    getMoreListData(customAttrs.mMoreAttrs, 1);
                }
                mData.add(customAttrs);
            }
        } else if (type == 2) {
            // Each array here has 19 entries. Index 9 takes its label from Utils.getCustomName,
            // and its hint prefixes the same lookup with "请选择".
            String[] nameArr = {"民族", "性别", "血型", "平安卡号", "病史", "生日",
                    "工作状态", "所学专业", "供应商", Utils.getCustomName(mActivity, "custom_params_exStr"), "备注",
                    "银行信息", "开户姓名", "银行账号", "开户行", "备注",
                    "项目信息", "综合评分", "查看/绑定项目"};

            String[] hintArr = {"请输入民族", "请选择性别", "请选择血型", "请填写卡号", "请填写病史", "请选择日期",
                    "请选择状态", "请选择专业", "请选择供应商", "请选择" + Utils.getCustomName(mActivity, "custom_params_exStr"), "请填写备注", "",
                    "请输入开户姓名", "请输入银行账号", "请输入开户行", "请输入备注",
                    "", "0.0分", ""};

            Integer[] typeArr = {1, 3, 3, 1, 2, 8, 3, 3, 3,
                    3, 2, 3, 1, 1, 1, 2,
                    3, 3, 3};
            Integer[] numArr = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                    0, 0, 0};

            for (int i = 0; i < 19; i++) {
                CustomAttrs customAttrs = new CustomAttrs();
                // keyIds run from 2001 to 2019 with overrides. Index 17 gets 32, and indexes 11
                // and 16, the section headers, get 321. Both values make a type-3 row's icon
                // transparent, whereas keyId 2002 with type 3 would show an arrow. "生日" has type 8
                // and gets the time icon.
                customAttrs.keyId = 2001 + i;
                if (i == 17) {
                    customAttrs.keyId = 32;
                }
                if (i == 11 || i == 16) {
                    customAttrs.keyId = 321;
                }
                customAttrs.name = nameArr[i];
                customAttrs.inputHint = hintArr[i];
                customAttrs.type = typeArr[i];
                customAttrs.isRequired = numArr[i];
                customAttrs.isinput = getType(customAttrs.type);
                customAttrs.auIcon = getDefineTypeIcon(customAttrs.type, customAttrs.keyId);
                customAttrs.auStr = "";
                customAttrs.inputStr = "";
                // The last row, "查看/绑定项目", gets the four type-2 extras with keyIds 5001 to 5004.
                if (18 == i) {
                    customAttrs.mMoreAttrs = new ArrayList<>();
                    getMoreListData(customAttrs.mMoreAttrs, 2);
                }
                mData.add(customAttrs);
            }
        } else if (type == 3) {
            // The first row has keyId 3001, which getDefineTypeIcon maps to the card-sweep icon
            // before it looks at type. The second row has keyId 32 with type 3, so its icon is
            // transparent. Only the first row gets the nested type-3 extras, keyIds 6001 to 6004.
            String[] nameArr = {"身份证号", "请上传身份证号"};
            String[] hintArr = {"请输入证件号", ""};
            Integer[] typeArr = {1, 3};
            Integer[] numArr = {0, 0};

            for (int i = 0; i < 2; i++) {
                CustomAttrs customAttrs = new CustomAttrs();
                customAttrs.keyId = 3001 + i;
                if (i == 1) {
                    customAttrs.keyId = 32;
                }
                customAttrs.name = nameArr[i];
                customAttrs.inputHint = hintArr[i];
                customAttrs.type = typeArr[i];
                customAttrs.isRequired = numArr[i];
                customAttrs.isinput = getType(customAttrs.type);
                customAttrs.auIcon = getDefineTypeIcon(customAttrs.type, customAttrs.keyId);
                customAttrs.auStr = "";
                customAttrs.inputStr = "";
                if (i == 0) {
                    customAttrs.mMoreAttrs = new ArrayList<>();
                    getMoreListData(customAttrs.mMoreAttrs, 3);
                }
                mData.add(customAttrs);
            }
        }
    }

    /**
     * A variant of the template builder that also sets keyName for each row and creates no nested
     * lists. Type 1 appends 15 rows with keyIds 1001 to 1015, and type 2 appends 4 rows with
     * keyIds 2001 to 2004. Other types append nothing.
     */
    public static void getListNewData(Activity mActivity, List<CustomAttrs> mData, int type) {
        if (type == 1) {
            String[] nameArr = {"紧急联系人", "紧急人电话", "关系", "单位", "住址",
                    "第二联系人", "联系人电话", "关系", "单位", "住址",
                    "文化程度", "血型", "病史", "平安卡号", "民族"};

            String[] hintArr = {"请输入紧急联系人姓名", "请输入紧急联系电话", "请输入你与对方的关系", "请输入单位", "请输入住址",
                    "请输入第二联系人姓名", "请输入联系人电话", "请输入你与对方的关系", "请输入单位", "请输入住址",
                    "请选择文化程度", "请选择血型", "请输入病史", "请输入卡号", "请输入民族"};

            String[] keyNameArr = {"emergencyname", "emergencytelephone", "emergencyrelation", "emergencywork", "emergencyaddress",
                    "emergencyname2", "emergencytelephone2", "emergencyrelation2", "emergencywork2", "emergencyaddress2",
                    "education", "bloodtype", "medicalhistory", "securitycard", "peoples"};

            // Only indexes 10 and 11 (education and blood type) have type 3. Their keyIds, 1011
            // and 1012, get the arrow icon. keyIds 1001 and 1006, the two contact-name rows, get
            // the contacts icon.
            Integer[] typeArr = {1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 3, 3, 1, 1, 1};
            Integer[] numArr = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

            for (int i = 0; i < 15; i++) {
                CustomAttrs customAttrs = new CustomAttrs();
                customAttrs.keyId = 1001 + i;
                customAttrs.name = nameArr[i];
                customAttrs.keyName = keyNameArr[i];
                customAttrs.inputHint = hintArr[i];
                customAttrs.type = typeArr[i];
                customAttrs.isRequired = numArr[i];
                customAttrs.isinput = getType(customAttrs.type);
                customAttrs.auIcon = getDefineTypeIcon(customAttrs.type, customAttrs.keyId);
                customAttrs.auStr = "";
                customAttrs.inputStr = "";
                mData.add(customAttrs);
            }
        } else if (type == 2) {
            String[] nameArr = {"开户姓名", "银行账号", "开户行", "备注"};
            String[] hintArr = {"请输入开户姓名", "请输入银行账号", "请输入开户行", "请输入备注"};
            // "备注" has type 2, and getType folds that to isinput 1, the same as the plain text
            // rows.
            Integer[] typeArr = {1, 1, 1, 2};
            Integer[] numArr = {0, 0, 0, 0};
            String[] keyNameArr = {"bankusername", "bankaccount", "bankname", "bankremark"};
            for (int i = 0; i < 4; i++) {
                CustomAttrs customAttrs = new CustomAttrs();
                customAttrs.keyId = 2001 + i;
                customAttrs.name = nameArr[i];
                customAttrs.keyName = keyNameArr[i];
                customAttrs.inputHint = hintArr[i];
                customAttrs.type = typeArr[i];
                customAttrs.isRequired = numArr[i];
                customAttrs.isinput = getType(customAttrs.type);
                customAttrs.auIcon = getDefineTypeIcon(customAttrs.type, customAttrs.keyId);
                customAttrs.auStr = "";
                customAttrs.inputStr = "";
                mData.add(customAttrs);
            }
        }
    }

    /**
     * Appends the nested rows for a template row. All nested rows are optional (isRequired 0).
     * Type 1 gives 7 rows from 4001, type 2 gives 4 rows from 5001 and type 3 gives 4 rows from
     * 6001. Any other type appends nothing.
     */
    public static void getMoreListData(List<CustomAttrs> mData, int type) {
        if (type == 1) {
            String[] nameArr = {"毕业院校", "所学专业", "毕业日期", "居住所在地", "户口所在地", "紧急联系人", "联系人号码"};

            String[] hintArr = {"请输入毕业院校", "请输入所学专业", "请选择毕业日期", "请输入居住的详细地址",
                    "请输入户口的详细地址", "请输入紧急联系人姓名", "请输入紧急联系人号码"};

            // "毕业日期" has type 3, not 8, so it shows the arrow icon rather than the time icon.
            Integer[] typeArr = {1, 1, 3, 1, 1, 1, 1};

            for (int i = 0; i < 7; i++) {
                CustomAttrs customAttrs = new CustomAttrs();
                customAttrs.keyId = 4001 + i;
                customAttrs.name = nameArr[i];
                customAttrs.inputHint = hintArr[i];
                customAttrs.type = typeArr[i];
                customAttrs.isRequired = 0;
                customAttrs.isinput = getType(customAttrs.type);
                customAttrs.auIcon = getDefineTypeIcon(customAttrs.type, customAttrs.keyId);
                customAttrs.auStr = "";
                customAttrs.inputStr = "";
                // The last nested row gets an empty but non-null mMoreAttrs list. If that list
                // reaches getMoreListEditData, the method returns at once because its size is 0.
                if (6 == i) {
                    customAttrs.mMoreAttrs = new ArrayList<>();
                }
                mData.add(customAttrs);
            }
        } else if (type == 2) {
            String[] nameArr = {"上线时间", "下线时间", "集团短号", "座机号码"};

            String[] hintArr = {"请选择上线时间", "请选择下线时间", "请输入集团短号", "请输入座机号码"};

            // The first two rows ("上线时间" and "下线时间") have type 3, so with keyIds 5001 and 5002
            // they get the arrow icon. The other two are plain text.
            Integer[] typeArr = {3, 3, 1, 1};

            for (int i = 0; i < 4; i++) {
                CustomAttrs customAttrs = new CustomAttrs();
                customAttrs.keyId = 5001 + i;
                customAttrs.name = nameArr[i];
                customAttrs.inputHint = hintArr[i];
                customAttrs.type = typeArr[i];
                customAttrs.isRequired = 0;
                customAttrs.isinput = getType(customAttrs.type);
                customAttrs.auIcon = getDefineTypeIcon(customAttrs.type, customAttrs.keyId);
                customAttrs.auStr = "";
                customAttrs.inputStr = "";

                mData.add(customAttrs);
            }
        } else if (type == 3) {
            String[] nameArr = {"开户银行", "银行账号", "社保电脑号", "公积金号"};

            String[] hintArr = {"请输入开户银行名称", "请输入账号", "请输入社保电脑号", "请输入公积金号"};

            Integer[] typeArr = {1, 1, 1, 1};

            for (int i = 0; i < 4; i++) {
                CustomAttrs customAttrs = new CustomAttrs();
                customAttrs.keyId = 6001 + i;
                customAttrs.name = nameArr[i];
                customAttrs.inputHint = hintArr[i];
                customAttrs.type = typeArr[i];
                customAttrs.isRequired = 0;
                customAttrs.isinput = getType(customAttrs.type);
                customAttrs.auIcon = getDefineTypeIcon(customAttrs.type, customAttrs.keyId);
                customAttrs.auStr = "";
                customAttrs.inputStr = "";

                mData.add(customAttrs);
            }
        }
    }

    /**
     * Appends seven attachment entries in a fixed order, setting only their names.
     */
    public static void getListData(List<AttachmentEntity> mData) {
        String[] nameArr = {"身份证", "个人简历", "其它资料", "毕业证", "资格证", "劳动合同", "体检报告"};

        for (int i = 0; i < 7; i++) {
            AttachmentEntity attachmentEntity = new AttachmentEntity();
            attachmentEntity.name = nameArr[i];
            mData.add(attachmentEntity);
        }
    }

    /**
     * Clears mData and rebuilds it from the "customRows" array inside jsonObject. When that array
     * parses to null, mData is left empty. Each element is turned back into a string and parsed
     * again as a JSONObject; null elements are skipped.
     */
    public static void getListData(JSONObject jsonObject, List<CustomAttrs> mData) {

        mData.clear();
        JSONArray mListArray = JSON.parseArray(jsonObject.getString("customRows"));
        if (mListArray != null){
            for (int i = 0; i < mListArray.size(); i++) {
                JSONObject json = JSON.parseObject(mListArray.get(i).toString());
                if (json != null) {
                    CustomAttrs customAttrs = new CustomAttrs();
                    customAttrs.id = json.getIntValue("id");
                    customAttrs.name = json.getString("title");
                    customAttrs.inputHint = json.getString("defaultContent");
                    customAttrs.type = json.getIntValue("type");
                    customAttrs.isinput = getType(json.getIntValue("type"));
                    // keyId is not assigned before this call, so the icon depends on type and on
                    // whatever keyId CustomAttrs starts with.
                    customAttrs.auIcon = getDefineTypeIcon(customAttrs.type, customAttrs.keyId);
                    customAttrs.auStr = "";
                    customAttrs.inputStr = "";
                    // fastjson's getIntValue yields 0 for a missing key, so absent "checkNull",
                    // "status" or "number" fields become 0.
                    customAttrs.isRequired = json.getIntValue("checkNull");
                    customAttrs.ishide = json.getIntValue("status");
                    customAttrs.number = json.getIntValue("number");

                    customAttrs.customLabelDataID = json.getIntValue("customLabelDataID");
                    customAttrs.choiseId = json.getIntValue("customLableItemInfo");
                    customAttrs.choiseIdStr = json.getString("muliteItemID");
                    // This replaces the empty inputStr set above. The row ends up holding
                    // "remark", which is null when the key is absent.
                    customAttrs.inputStr = json.getString("remark");
                    customAttrs.childList = new ArrayList<>();

                    // "childRows" is optional. When it is missing or empty, childList stays an
                    // empty list rather than null, so later code can iterate it without a null
                    // check.
                    JSONArray childArray = json.getJSONArray("childRows");
                    if (childArray != null && childArray.size() > 0) {
                        for (int j = 0; j < childArray.size(); j++) {
                            JSONObject dataChild = childArray.getJSONObject(j);

                            CalendrCustomChildBean bean = new CalendrCustomChildBean();
                            bean.id = dataChild.getIntValue("id");
                            bean.checkStatus =
                            /** 0没选中 1选中 */
                                    dataChild.getIntValue("isCheck");
                            bean.remark = dataChild.getString("remark");//子数据
                            bean.code = dataChild.getString("code");
                            bean.labelData = dataChild.getString("selectCustomLabelData");

                            customAttrs.childList.add(bean);
                        }
                    }
                    mData.add(customAttrs);
                }
            }
        }
    }

    /**
     * Replaces the childList of the existing row at childPos with beans built from the "value" of
     * each jsonArray entry. Every bean starts unchecked and has empty code and labelData. A null
     * jsonArray changes nothing.
     */
    public static void getListData(JSONArray jsonArray, List<CustomAttrs> mData, int childPos) {

        if (jsonArray != null) {
            try {
                // An out-of-range childPos throws here and is caught below, leaving mData
                // untouched. If an exception happens inside the loop, the row keeps a partly
                // filled childList.
                CustomAttrs customAttrs = mData.get(childPos);
                customAttrs.childList = new ArrayList<>();

                for (int j = 0; j < jsonArray.size(); j++) {
                    JSONObject dataChild = jsonArray.getJSONObject(j);

                    CalendrCustomChildBean bean = new CalendrCustomChildBean();
                    bean.id = dataChild.getIntValue("id");
                    bean.checkStatus =
                    /** 0没选中 1选中 */
                            0;
                    bean.remark = dataChild.getString("value");//子数据
                    bean.code = "";
                    bean.labelData = "";

                    customAttrs.childList.add(bean);
                }

                // The row was changed in place, so this set stores the same instance back at
                // childPos.
                mData.set(childPos, customAttrs);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 当前日期month月后获取的日期
     */
    public static String dataNextMonth(String nowDate, int month) {
        // Returns "" for null or empty input, for input with none of the three separators, and
        // when parsing fails.
        if (TextUtils.isEmpty(nowDate))
            return "";
        SimpleDateFormat formatter = null;
        // The first separator found picks the pattern, so input that contains both "-" and "/" is
        // read as yyyy-MM-dd. The same formatter writes the result, so the output keeps the
        // input's separator.
        if (nowDate.contains("-"))
            formatter = new SimpleDateFormat("yyyy-MM-dd");
        else if (nowDate.contains("/"))
            formatter = new SimpleDateFormat("yyyy/MM/dd");
        else if (nowDate.contains("."))
            formatter = new SimpleDateFormat("yyyy.MM.dd");
        else
            return "";
        Date curDate = null;
        try {
            curDate = formatter.parse(nowDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(curDate);
        // Calendar.add carries month overflow into the year, so adding 14 moves forward one year
        // and two months, and a negative month moves backward. A day past the end of the target
        // month is clamped to that month's last day.
        calendar.add(calendar.MONTH, month);

        // DateFormat.format accepts the Long millis as a Number. Single-digit months or days in
        // the input come back zero-padded.
        String date = formatter.format(calendar.getTimeInMillis());
        return date;
    }

    /**
     * Parses "customRows" like the JSON overload of getListData, but every row gets type 1, keyId
     * 16 and the hint "未填写". That makes auIcon always transparent. isinput still comes from the
     * JSON type, so a JSON type of 3 gives isinput 3 while type is 1.
     */
    public static void getCustListData(JSONObject jsonObject, List<CustomAttrs> mData) {

        mData.clear();
        JSONArray mListArray = JSON.parseArray(jsonObject.getString("customRows"));
        if (mListArray != null){
            for (int i = 0; i < mListArray.size(); i++) {
                JSONObject json = JSON.parseObject(mListArray.get(i).toString());
                if (json != null) {
                    CustomAttrs customAttrs = new CustomAttrs();
                    customAttrs.id = json.getIntValue("id");
                    customAttrs.name = json.getString("title");
                    customAttrs.inputHint = "未填写";
                    customAttrs.type = 1;
                    customAttrs.keyId = 16;
                    customAttrs.isinput = getType(json.getIntValue("type"));
                    customAttrs.auIcon = getDefineTypeIcon(customAttrs.type, customAttrs.keyId);
                    customAttrs.auStr = "";
                    customAttrs.inputStr = "";
                    customAttrs.isRequired = json.getIntValue("checkNull");
                    customAttrs.ishide = json.getIntValue("status");
                    customAttrs.number = json.getIntValue("number");

                    customAttrs.customLabelDataID = json.getIntValue("customLabelDataID");
                    customAttrs.choiseId = json.getIntValue("customLableItemInfo");
                    customAttrs.choiseIdStr = json.getString("muliteItemID");
                    customAttrs.inputStr = json.getString("remark");
                    customAttrs.childList = new ArrayList<>();

                    JSONArray childArray = json.getJSONArray("childRows");
                    if (childArray != null && childArray.size() > 0) {
                        for (int j = 0; j < childArray.size(); j++) {
                            JSONObject dataChild = childArray.getJSONObject(j);

                            CalendrCustomChildBean bean = new CalendrCustomChildBean();
                            bean.id = dataChild.getIntValue("id");
                            bean.checkStatus =
                            /** 0没选中 1选中 */
                                    dataChild.getIntValue("isCheck");
                            bean.remark = dataChild.getString("remark");//子数据
                            bean.code = dataChild.getString("code");
                            bean.labelData = dataChild.getString("selectCustomLabelData");

                            customAttrs.childList.add(bean);
                        }
                    }
                    mData.add(customAttrs);
                }
            }
        }
    }

    /**
     * Writes list.get(i) into row i for each index of list. list must not be longer than mData, or
     * mData.get throws, and nothing here catches that. An empty mData returns before any writes.
     */
    public static void getListEditData(List<CustomAttrs> mData, List<String> list,
                                       List<String> mMoreList) {
        if (mData.size() == 0)
            return;

        for (int i = 0; i < list.size(); i++) {
            CustomAttrs attr = mData.get(i);

            if (attr.keyId == 3003) {
                try {
                    // split takes a regex, so the pipe is escaped. For example, "12|Name" sets
                    // choiseIdStr to "12" and inputStr to "Name". A value without "|" throws at
                    // mStr[1]; the exception is caught after choiseIdStr has already been set, and
                    // inputStr keeps its old value.
                    String[] mStr = list.get(i).split("\\|");
                    attr.choiseIdStr = mStr[0];
                    attr.inputStr = mStr[1];
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else
                attr.inputStr = list.get(i);

            // A 3001 row always has its nested rows filled from mMoreList. Any other row is filled
            // only when it is the last index of list and has a non-null mMoreAttrs.
            if (attr.keyId == 3001)
                getMoreListEditData(attr.mMoreAttrs, mMoreList);
            else {
                if (list.size() - 1 == i && attr.mMoreAttrs != null)
                    getMoreListEditData(attr.mMoreAttrs, mMoreList);
            }
            mData.set(i, attr);
        }
    }

    /**
     * Copies mMoreList.get(i) into the inputStr of nested row i, by position. mMoreList must not
     * be longer than mData. An empty mData returns without writing.
     */
    public static void getMoreListEditData(List<CustomAttrs> mData, List<String> mMoreList) {
        if (mData.size() == 0)
            return;

        for (int i = 0; i < mMoreList.size(); i++) {
            CustomAttrs attr = mData.get(i);
            attr.inputStr = mMoreList.get(i);
            mData.set(i, attr);
        }
    }

    /**
     * Builds read-only display rows whose values come from list by index. list needs at least 11,
     * 12 or 4 entries for types 1, 2 or 3. Icons come from getTypeIcon, and every row except the
     * section rows shows "未填写" as its hint.
     */
    public static void getListData(List<CustomAttrs> mData, int type,
                                   List<String> list, List<String> mMoreList) {
        if (type == 1) {
            String[] nameArr = {"姓名", "员工编号", "性别", "手机号码", "邮箱", "学历",
                    "身份证号", "生日", "婚姻状况", "民族", "更多基本信息"};

            Integer[] typeArr = {1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 3};

            for (int i = 0; i < 11; i++) {
                CustomAttrs customAttrs = new CustomAttrs();
                // Only "更多基本信息" (i=10) gets its own keyId, 1001+10=1011. With type 3 that gives
                // the arrow icon; every other row has keyId 16 and type 1, so its icon is
                // transparent.
                if (nameArr[i].equals("更多基本信息"))
                    customAttrs.keyId = 1001 + i;
                else
                    customAttrs.keyId = 16;
                customAttrs.name = nameArr[i];
                customAttrs.inputHint = "未填写";
                customAttrs.type = typeArr[i];
                customAttrs.isRequired = 0;
                customAttrs.isinput = getType(customAttrs.type);
                customAttrs.auIcon = getTypeIcon(customAttrs.type, customAttrs.keyId);
                customAttrs.auStr = "";
                customAttrs.inputStr = list.get(i);
                // The last row drops its hint and builds its nested rows from mMoreList, which
                // then needs at least 7 entries.
                if (10 == i) {
                    customAttrs.inputHint = "";
                    customAttrs.mMoreAttrs = new ArrayList<>();
                    getMoreListData(customAttrs.mMoreAttrs, 1, mMoreList);
                }
                mData.add(customAttrs);
            }
        } else if (type == 2) {
            String[] nameArr = {"部门", "职务权限", "职称", "入职日期", "试用期", "转正日期",
                    "招聘来源", "登录帐号", "登录密码", "使用期限", "帐号启用", "更多岗位信息"};

            Integer[] typeArr = {1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 3};

            for (int i = 0; i < 12; i++) {
                CustomAttrs customAttrs = new CustomAttrs();
                // "登录密码" is at i=8, so its keyId is 2001+8+1=2010, which getTypeIcon maps to
                // transparent. "更多岗位信息" is at i=11 and gets 2013; with type 3 that gives the
                // arrow.
                if (nameArr[i].equals("登录密码") || nameArr[i].equals("更多岗位信息"))
                    customAttrs.keyId = 2001 + i + 1;
                else
                    customAttrs.keyId = 16;
                customAttrs.name = nameArr[i];
                customAttrs.inputHint = "未填写";
                customAttrs.type = typeArr[i];
                customAttrs.isRequired = 0;
                customAttrs.isinput = getType(customAttrs.type);
                customAttrs.auIcon = getTypeIcon(customAttrs.type, customAttrs.keyId);
                customAttrs.auStr = "";
                customAttrs.inputStr = list.get(i);
                if (11 == i) {
                    customAttrs.inputHint = "";
                    customAttrs.mMoreAttrs = new ArrayList<>();
                    getMoreListData(customAttrs.mMoreAttrs, 2, mMoreList);
                }
                mData.add(customAttrs);
            }
        } else if (type == 3) {
            String[] nameArr = {"账户信息", "附件", "人员类别", "备注"};
            String[] hintArr = {"", "", "未填写", "未填写"};

            Integer[] typeArr = {3, 3, 1, 2};

            for (int i = 0; i < 4; i++) {
                CustomAttrs customAttrs = new CustomAttrs();
                // "账户信息" gets 3001 and "附件" gets 3002. Both have type 3 and go through
                // getTypeIcon, so both show the arrow rather than the card-sweep icon.
                if (nameArr[i].equals("账户信息") || nameArr[i].equals("附件"))
                    customAttrs.keyId = 3001 + i;
                else
                    customAttrs.keyId = 16;
                customAttrs.name = nameArr[i];
                customAttrs.inputHint = hintArr[i];
                customAttrs.type = typeArr[i];
                customAttrs.isRequired = 0;
                customAttrs.isinput = getType(customAttrs.type);
                customAttrs.auIcon = getTypeIcon(customAttrs.type, customAttrs.keyId);
                customAttrs.auStr = "";
                customAttrs.inputStr = list.get(i);

                // The account row's nested rows take their values from mMoreList, which needs at
                // least 4 entries.
                if (i == 0) {
                    customAttrs.inputHint = "";
                    customAttrs.mMoreAttrs = new ArrayList<>();
                    getMoreListData(customAttrs.mMoreAttrs, 3, mMoreList);
                }

                mData.add(customAttrs);
            }
        }
    }

    /**
     * Appends nested display rows. Each has type 1, keyId 16 and the hint "未填写", so every icon is
     * transparent. Values are read from list by index, so list needs at least 7 entries for type 1
     * and 4 for types 2 and 3.
     */
    public static void getMoreListData(List<CustomAttrs> mData, int type,
                                       List<String> list) {
        if (type == 1) {
            String[] nameArr = {"毕业院校", "所学专业", "毕业日期", "居住所在地", "户口所在地", "紧急联系人", "联系人号码"};

            Integer[] typeArr = {1, 1, 1, 1, 1, 1, 1};

            for (int i = 0; i < 7; i++) {
                CustomAttrs customAttrs = new CustomAttrs();
                customAttrs.keyId = 16;
                customAttrs.name = nameArr[i];
                customAttrs.inputHint = "未填写";
                customAttrs.type = typeArr[i];
                customAttrs.isRequired = 0;
                customAttrs.isinput = getType(customAttrs.type);
                customAttrs.auIcon = getTypeIcon(customAttrs.type, customAttrs.keyId);
                customAttrs.auStr = "";
                customAttrs.inputStr = list.get(i);
                // As in the template version, the last type-1 nested row gets an empty mMoreAttrs
                // list.
                if (6 == i) {
                    customAttrs.mMoreAttrs = new ArrayList<>();
                }
                mData.add(customAttrs);
            }
        } else if (type == 2) {
            String[] nameArr = {"上线时间", "下线时间", "集团短号", "座机号码"};

            Integer[] typeArr = {1, 1, 1, 1};

            for (int i = 0; i < 4; i++) {
                CustomAttrs customAttrs = new CustomAttrs();
                customAttrs.keyId = 16;
                customAttrs.name = nameArr[i];
                customAttrs.inputHint = "未填写";
                customAttrs.type = typeArr[i];
                customAttrs.isRequired = 0;
                customAttrs.isinput = getType(customAttrs.type);
                customAttrs.auIcon = getTypeIcon(customAttrs.type, customAttrs.keyId);
                customAttrs.auStr = "";
                customAttrs.inputStr = list.get(i);
                mData.add(customAttrs);
            }
        } else if (type == 3) {
            String[] nameArr = {"开户银行", "银行账号", "社保电脑号", "公积金号"};

            Integer[] typeArr = {1, 1, 1, 1};

            for (int i = 0; i < 4; i++) {
                CustomAttrs customAttrs = new CustomAttrs();
                customAttrs.keyId = 16;
                customAttrs.name = nameArr[i];
                customAttrs.inputHint = "未填写";
                customAttrs.type = typeArr[i];
                customAttrs.isRequired = 0;
                customAttrs.isinput = getType(customAttrs.type);
                customAttrs.auIcon = getTypeIcon(customAttrs.type, customAttrs.keyId);
                customAttrs.auStr = "";
                customAttrs.inputStr = list.get(i);
                mData.add(customAttrs);
            }
        }
    }

    /**
     * Checks run in order. keyIds 1001 and 1006 get the contacts icon and 3001 gets the card-sweep
     * icon, whatever the type. Then types 1, 2 and 9 are transparent and type 8 gets the time
     * icon. Types 3 to 7 get the time icon for keyId 6, transparent for 32 or 321, and the arrow
     * otherwise. Any other type is transparent. For example, type 1 with keyId 1001 still shows
     * the contacts icon.
     */
    public static int getDefineTypeIcon(int type, int keyId) {
        if (keyId == 1001 || keyId == 1006) {
            return R.mipmap.icon_forms_tcontacts_n;
        }
        if (keyId == 3001)
            return R.mipmap.icon_card_sweep;
        if (type == 1 || type == 2 || type == 9) {
            return R.drawable.transparent;
        }

        if (type == 8) {
            return R.mipmap.time2;
        } else if (type == 3 || type == 4 || type == 5 || type == 6
                || type == 7) {
            if (keyId == 6)
                return R.mipmap.time2;

            if (keyId == 32 || keyId == 321) {
                return R.drawable.transparent;
            } else {
                return R.drawable.arrow;
            }
        }
        return R.drawable.transparent;
    }

    /**
     * Folds the text types 1, 2 and 9 into 1 and returns every other value unchanged. For example,
     * 2 becomes 1 and 8 stays 8. The result is stored as isinput.
     */
    public static int getType(int type) {
        if (type == 1 || type == 2 || type == 9)
            type = 1;
        return type;
    }

    /**
     * A simpler icon rule used by the display builders. keyId 2010 is transparent before type is
     * checked. Types 1, 2 and 9 are transparent. Types 3 to 7 get the arrow unless keyId is 32.
     * There are no time or contacts icons, so type 8 falls through to transparent.
     */
    public static int getTypeIcon(int type, int keyId) {
        if (keyId == 2010) {
            return R.drawable.transparent;
        }
        if (type == 1 || type == 2 || type == 9) {
            return R.drawable.transparent;
        }

        if (type == 3 || type == 4 || type == 5 || type == 6 || type == 7) {
            if (keyId == 32) {
                return R.drawable.transparent;
            } else {
                return R.drawable.arrow;
            }
        }
        return R.drawable.transparent;
    }
}

/*
 * Builds the rows of an e-sign party form as CustomAttrs entries appended to a caller's list, and
 * supplies the two per-type lookups used while building them. getListData walks parallel label,
 * hint, type and required arrays for either a personal (id 0) or organization (id 1) layout. It
 * skips the ID-document and email rows when their flags are 0, and prefills name, phone and
 * company from the arguments. Each row's isinput and auIcon come from getType and
 * getDefineTypeIcon, so those two mappings decide how a row is presented.
 */
package com.mobile.cloudcubic.home.e_sign_treasure.utils;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.addcustom.entity.CustomAttrs;

import java.util.ArrayList;
import java.util.List;

public class ESignTreasureContentProvider {
    /**
     * 获取列表数据
     *
     * @param mList
     * @param id
     */
    public static void getListData(List<CustomAttrs> mList
            , int id
            , String nameStr //姓名
            , String phoneNum //联系方式
            , int isHasCordType //是否需要证件类型和号码
            , int isHasEmail //是否需要邮箱
            , String company) //公司
    {
        // Any id other than 0 or 1 leaves mList unchanged; the list is only appended to and never
        // cleared here, so calling twice adds the rows twice.
        if (id == 0) {
            String[] stringNames = new String[]{"姓名", "证件类型", "证件号", "手机号码", "邮箱"};
            String[] stringHints = new String[]{"请输入(必填)", "请选择", "请输入", "请输入(必填)", "请输入"};
            // The four arrays are parallel and indexed together by i, so adding or moving a row
            // means editing the same slot in each; type 3 makes the document-type row a picker,
            // and isRequired 1 marks name and phone as mandatory.
            Integer[] types = new Integer[]{1, 3, 1, 1, 1};
            Integer[] isRequireds = new Integer[]{1, 0, 0, 1, 0};
            for (int i = 0; i < stringNames.length; i++) {
                // The skip test compares label text, so renaming a label also stops the flags from
                // filtering it.
                if (isHasCordType == 0 && stringNames[i].equals("证件类型")
                        || isHasCordType == 0 && stringNames[i].equals("证件号")
                        || isHasEmail == 0 && stringNames[i].equals("邮箱")) {
                    continue;
                }
                CustomAttrs addInfoEntity = new CustomAttrs();
                // keyId comes from the row's slot in the full table, not its place in mList, so
                // skipped rows leave gaps: with isHasCordType 0 the phone row (i = 3) still gets 3
                // + 1 + 4000 = 4004.
                addInfoEntity.keyId = i + 1 + 4000;
                addInfoEntity.name = stringNames[i];
                addInfoEntity.inputHint = stringHints[i];
                addInfoEntity.type = types[i];
                addInfoEntity.isRequired = isRequireds[i];
                addInfoEntity.isinput = getType(addInfoEntity.type);
                // These keyIds are all above 4000, so the keyId special cases in getDefineTypeIcon
                // do not apply and a type-3 row here gets the arrow icon.
                addInfoEntity.auIcon = getDefineTypeIcon(addInfoEntity.type, addInfoEntity.keyId);
                addInfoEntity.auStr = "";
                if (stringNames[i].equals("姓名")) {
                    addInfoEntity.inputStr = nameStr;
                } else if (stringNames[i].equals("手机号码")) {
                    addInfoEntity.inputStr = phoneNum;
                } else {
                    addInfoEntity.inputStr = "";
                }
                // Index 4 is the email row, the only row given an empty mMoreAttrs list, and only
                // in the personal layout.
                if (4 == i) {
                    addInfoEntity.mMoreAttrs = new ArrayList<>();
                }
                mList.add(addInfoEntity);
            }
        } else if (id == 1) {
            // The organization layout keeps the personal rows at the same indices, so their keyIds
            // match, and adds organization rows with keyIds 4006 to 4010.
            String[] stringNames = new String[]{"姓名", "证件类型", "证件号", "手机号码", "邮箱", "机构(公司)", "机构证件类型", "机构证件号", "企业法人", "企业法人证件号"};
            String[] stringHints = new String[]{"请输入(必填)", "请输入", "请输入", "请输入(必填)", "请输入", "请输入(必填)", "请选择", "请输入", "请输入", "请输入"};
            Integer[] types = new Integer[]{1, 3, 1, 1, 1, 1, 3, 1, 1, 1};
            Integer[] isRequireds = new Integer[]{1, 0, 0, 1, 0, 1, 0, 0, 0, 0};
            for (int i = 0; i < stringNames.length; i++) {
                if (isHasCordType == 0 && stringNames[i].equals("证件类型")
                        || isHasCordType == 0 && stringNames[i].equals("证件号")
                        || isHasEmail == 0 && stringNames[i].equals("邮箱")) {
                    continue;
                }
                CustomAttrs addInfoEntity = new CustomAttrs();
                addInfoEntity.keyId = i + 1 + 4000;
                addInfoEntity.name = stringNames[i];
                addInfoEntity.inputHint = stringHints[i];
                addInfoEntity.type = types[i];
                addInfoEntity.isRequired = isRequireds[i];
                addInfoEntity.isinput = getType(addInfoEntity.type);
                addInfoEntity.auIcon = getDefineTypeIcon(addInfoEntity.type, addInfoEntity.keyId);
                addInfoEntity.auStr = "";
                // Only these three labels take caller values; every other row starts with an empty
                // string rather than null.
                if (stringNames[i].equals("姓名")) {
                    addInfoEntity.inputStr = nameStr;
                } else if (stringNames[i].equals("手机号码")) {
                    addInfoEntity.inputStr = phoneNum;
                } else if (stringNames[i].equals("机构(公司)")) {
                    addInfoEntity.inputStr = company;
                } else {
                    addInfoEntity.inputStr = "";
                }
                mList.add(addInfoEntity);
            }
        }
    }

    /**
     * 获取右侧图标
     *
     * @param type 类型
     * @return
     */
    public static int getDefineTypeIcon(int type, int keyId) {
        // Starts from the transparent drawable, which is also what types 1, 2, 9 and any unknown
        // type return.
        int result = R.drawable.transparent;
        switch (type) {
            case 3: //下拉选择
            case 4: //多选
            case 5: //可联动的下拉选择
            case 6: //选择联系人
            case 7: //单个联系人
                // The keyId checks run only for the picker-like types 3 to 7: keyId 6 gets the
                // time2 icon, 32 gets none, and every other keyId gets the arrow.
                if (keyId == 6) {
                    result = R.mipmap.time2;
                } else if (keyId == 32) {
                    result = R.drawable.transparent;
                } else {
                    result = R.drawable.arrow;
                }
                break;
            case 8: //日期
                result = R.mipmap.time2;
                break;
            case 1: //输入框
            case 2: //输入框
            case 9: //输入框
            default:
                result = R.drawable.transparent;
                break;
        }
        return result;
    }

    /**
     * 获取类型
     *
     * @param type
     * @return
     */
    public static int getType(int type) {
        // Collapses the three text-input types 1, 2 and 9 to 1 and passes every other type
        // through, so type 3 yields 3 and type 8 yields 8.
        int result = 0;
        switch (type) {
            case 1:
            case 2:
            case 9:
                result = 1;
                break;
            default:
                result = type;
                break;
        }
        return result;
    }
}

/*
 * Builds the rows of an equipment form as CustomAttrs objects and appends them to a list the
 * caller supplies. Rows come in two groups: basic details with keyIds from 4000 and purchase,
 * depreciation and maintenance details with keyIds from 4500. Each group has an empty-input
 * builder, an edit builder filled from parallel value and id arrays, and a read-only builder whose
 * rows are all type 11. Every builder runs a row's type through getType for isinput and through
 * getDefineTypeIcon for auIcon, and gives only the group's last row an empty mMoreAttrs list.
 */
package com.mobile.cloudcubic.home.material.equipment.utils;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.addcustom.entity.CustomAttrs;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 设备创建参数
 */
public class EquipmentContentProvider {
    /**
     * Appends seven blank basic-detail rows for a new record; the parallel arrays below are read
     * by the same index i, so they must stay the same length and order, and mMoreList is never
     * cleared, so a second call appends a second set.
     */
    public static void getListData(List<CustomAttrs> mMoreList) {
        String[] submitParameterStr = {"name", "number", "category", "parentInfo", "brandInfo", "barCode", "unitInfo"};
        String[] oneStr = {"设备名称", "设备编号", "设备类别", "所属设备", "品牌", "型号", "单位"};
        String[] oneInfoStr = {"请输入设备名称", "请输入设备编号", "请选择设备类别", "请选择所属设备", "请选择品牌", "请输入型号", "请选择单位"};
        // Type 1 rows are typed text and type 3 rows are picked from a list; isRequired 1 marks
        // only name, number and category as required.
        Integer[] types = {1, 1, 3, 3, 3, 1, 3};
        Integer[] isrequireds = {1, 1, 1, 0, 0, 0, 0};
        int readNum = 7;
        for (int i = 0; i < readNum; i++) {
            CustomAttrs customAttrs = new CustomAttrs();
            // keyIds run 4000 to 4006, so none equals 6 or 32 and every type 3 row here gets the
            // arrow icon from getDefineTypeIcon.
            customAttrs.keyId = 4000 + i;
            customAttrs.mSubmitParameters = submitParameterStr[i];
            customAttrs.name = oneStr[i];
            customAttrs.inputHint = oneInfoStr[i];
            customAttrs.type = types[i];
            customAttrs.isRequired = isrequireds[i];
            customAttrs.isinput = EquipmentContentProvider.getType(customAttrs.type);
            customAttrs.auIcon = EquipmentContentProvider.getDefineTypeIcon(customAttrs.type, customAttrs.keyId);
            customAttrs.auStr = "";
            customAttrs.inputStr = "";
            // Only the unit row, the last at index 6, gets an empty mMoreAttrs list; the other
            // rows keep what the constructor gave them.
            if (6 == i) {
                customAttrs.mMoreAttrs = new ArrayList<>();
            }
            mMoreList.add(customAttrs);
        }
    }


    /**
     * Appends thirteen blank rows: type 8 for the two dates (time icon), type 9 for numeric inputs
     * that getType turns into 1, type 11 for current value and rate, and type 3 for the storehouse
     * picker.
     */
    public static void getListOneData(List<CustomAttrs> mMoreList) {
        String[] submitParameterStr = {"buyDate", "rawValue", "planServiceLife", "realServiceLife", "planScrapValue", "deValue", "amortizeCost", "currentValue", "deValueRate", "planCost", "checkCycle", "lastCheckDate", "storehouse"};
        String[] oneStr = {"购入日期", "原值(元)", "预计使用年限", "已使用期数", "预计残值", "累计折旧(元)", "已摊销成本", "现值(元)", "折旧率", "预计使用成本(天)", "检修周期(月)", "上次检修日期", "仓库"};
        String[] oneInfoStr = {"请选择购入日期", "请输入原值", "请输入预计使用年限", "请输入已使用期数", "请输入预计残值", "请输入折旧金额", "请输入已摊销成本", "现值(原值-累计折旧)", "折旧率", "请输入预计使用成本", "请输入检修周期", "请选择上次检修日期", "请选择仓库"};
        // Example: index 7, currentValue, is type 11; getType returns 11 unchanged and
        // getDefineTypeIcon falls to its default, giving a transparent icon, while isRequired is 0
        // for it.
        Integer[] types = {8, 9, 9, 9, 9, 9, 9, 11, 11, 9, 9, 8, 3};
        Integer[] isrequireds = {1, 1, 1, 1, 1, 1, 1, 0, 0, 1, 1, 1, 1};
        int readNum = 13;
        for (int i = 0; i < readNum; i++) {
            CustomAttrs customAttrs = new CustomAttrs();
            // keyIds run 4500 to 4512, again outside the 6 and 32 special cases of
            // getDefineTypeIcon.
            customAttrs.keyId = 4500 + i;
            customAttrs.mSubmitParameters = submitParameterStr[i];
            customAttrs.name = oneStr[i];
            customAttrs.inputHint = oneInfoStr[i];
            customAttrs.type = types[i];
            customAttrs.isRequired = isrequireds[i];
            customAttrs.isinput = EquipmentContentProvider.getType(customAttrs.type);
            customAttrs.auIcon = EquipmentContentProvider.getDefineTypeIcon(customAttrs.type, customAttrs.keyId);
            // Only the depreciation-rate row carries "%" in auStr; every other row gets an empty
            // string.
            if(customAttrs.mSubmitParameters.equals("deValueRate")){
                customAttrs.auStr = "%";
            }
            else{
                customAttrs.auStr = "";
            }
            customAttrs.inputStr = "";
            // Index 12 is the storehouse row, the last in this group.
            if (12 == i) {
                customAttrs.mMoreAttrs = new ArrayList<>();
            }
            mMoreList.add(customAttrs);
        }
    }

    /**
     * Edit form for the basic group: value and choiseIds are read by row index, so each needs at
     * least seven entries in the order of submitParameterStr, or the loop throws
     * ArrayIndexOutOfBoundsException.
     */
    public static void getListDataEdit(List<CustomAttrs> mMoreList, String[] value, Integer[] choiseIds) {
        String[] submitParameterStr = {"name", "number", "category", "parentInfo", "brandInfo", "barCode", "unitInfo"};
        String[] oneStr = {"设备名称", "设备编号", "设备类别", "所属设备", "品牌", "型号", "单位"};
        String[] oneInfoStr = {"请输入设备名称", "请输入设备编号", "请选择设备类别", "请选择所属设备", "请选择品牌", "请输入型号", "请选择单位"};
        Integer[] types = {1, 1, 3, 3, 3, 1, 3};
        Integer[] isrequireds = {1, 1, 1, 0, 0, 0, 0};
        int readNum = 7;
        for (int i = 0; i < readNum; i++) {
            CustomAttrs customAttrs = new CustomAttrs();
            customAttrs.keyId = 4000 + i;
            customAttrs.mSubmitParameters = submitParameterStr[i];
            customAttrs.name = oneStr[i];
            customAttrs.inputHint = oneInfoStr[i];
            customAttrs.type = types[i];
            customAttrs.isRequired = isrequireds[i];
            customAttrs.isinput = EquipmentContentProvider.getType(customAttrs.type);
            customAttrs.auIcon = EquipmentContentProvider.getDefineTypeIcon(customAttrs.type, customAttrs.keyId);
            customAttrs.auStr = "";
            customAttrs.choiseId = choiseIds[i];
            // The id is also kept as text, so an id of 15 becomes "15".
            customAttrs.choiseIdStr = choiseIds[i] + "";
            customAttrs.inputStr = value[i];
            if (6 == i) {
                customAttrs.mMoreAttrs = new ArrayList<>();
            }
            mMoreList.add(customAttrs);
        }
    }

    /**
     * Edit form for the second group; value and choiseIds need at least thirteen entries matching
     * submitParameterStr, for example value[8] fills the deValueRate row.
     */
    public static void getListOneDataEdit(List<CustomAttrs> mMoreList, String[] value, Integer[] choiseIds) {
        String[] submitParameterStr = {"buyDate", "rawValue", "planServiceLife", "realServiceLife", "planScrapValue", "deValue", "amortizeCost", "currentValue", "deValueRate", "planCost", "checkCycle", "lastCheckDate", "storehouse"};
        String[] oneStr = {"购入日期", "原值(元)", "预计使用年限", "已使用期数", "预计残值", "累计折旧(元)", "已摊销成本", "现值(元)", "折旧率", "预计使用成本(天)", "检修周期(月)", "上次检修日期", "仓库"};
        String[] oneInfoStr = {"请选择购入日期", "请输入原值", "请输入预计使用年限", "请输入已使用期数", "请输入预计残值", "请输入折旧金额", "请输入已摊销成本", "现值(原值-累计折旧)", "折旧率", "请输入预计使用成本", "请输入检修周期", "请选择上次检修日期", "请选择仓库"};
        Integer[] types = {8, 9, 9, 9, 9, 9, 9, 11, 11, 9, 9, 8, 3};
        Integer[] isrequireds = {1, 1, 1, 1, 1, 1, 1, 0, 0, 1, 1, 1, 1};
        int readNum = 13;
        for (int i = 0; i < readNum; i++) {
            CustomAttrs customAttrs = new CustomAttrs();
            customAttrs.keyId = 4500 + i;
            customAttrs.mSubmitParameters = submitParameterStr[i];
            customAttrs.name = oneStr[i];
            customAttrs.inputHint = oneInfoStr[i];
            customAttrs.type = types[i];
            customAttrs.isRequired = isrequireds[i];
            customAttrs.isinput = EquipmentContentProvider.getType(customAttrs.type);
            customAttrs.auIcon = EquipmentContentProvider.getDefineTypeIcon(customAttrs.type, customAttrs.keyId);
            if(customAttrs.mSubmitParameters.equals("deValueRate")){
                customAttrs.auStr = "%";
            }
            else{
                customAttrs.auStr = "";
            }
            customAttrs.choiseId = choiseIds[i];
            customAttrs.choiseIdStr = choiseIds[i] + "";
            customAttrs.inputStr = value[i];
            if (12 == i) {
                customAttrs.mMoreAttrs = new ArrayList<>();
            }
            mMoreList.add(customAttrs);
        }
    }

    /**
     * Read-only basic group: every row is type 11, not required, with no submit key and no hint,
     * so getType returns 11 and the icon is transparent; only the labels, values and ids differ
     * per row.
     */
    public static void getListData(List<CustomAttrs> mMoreList, String[] value, Integer[] choiseIds) {
        String[] oneStr = {"设备名称", "设备编号", "设备类别", "所属设备", "品牌", "型号", "单位"};
        int readNum = 7;
        for (int i = 0; i < readNum; i++) {
            CustomAttrs customAttrs = new CustomAttrs();
            customAttrs.keyId = 4000 + i;
            customAttrs.mSubmitParameters = "";
            customAttrs.name = oneStr[i];
            customAttrs.inputHint = "";
            customAttrs.type = 11;
            customAttrs.isRequired = 0;
            customAttrs.isinput = EquipmentContentProvider.getType(customAttrs.type);
            customAttrs.auIcon = EquipmentContentProvider.getDefineTypeIcon(customAttrs.type, customAttrs.keyId);
            customAttrs.auStr = "";
            customAttrs.choiseId = choiseIds[i];
            customAttrs.choiseIdStr = choiseIds[i] + "";
            customAttrs.inputStr = value[i];
            if (6 == i) {
                customAttrs.mMoreAttrs = new ArrayList<>();
            }
            mMoreList.add(customAttrs);
        }
    }

    /**
     * Read-only second group has fourteen rows, one more than the edit form, because index 7 is an
     * extra depreciation-month label; value and choiseIds must follow this order, so from index 7
     * on they are shifted one place against getListOneDataEdit.
     */
    public static void getListOneData(List<CustomAttrs> mMoreList, String[] value, Integer[] choiseIds) {
        String[] oneStr = {"购入日期", "原值(元)", "预计使用年限", "已使用期数", "预计残值", "累计折旧(元)", "已摊销成本", "计提折旧月份", "现值(元)", "折旧率", "预计使用成本(天)", "检修周期(月)", "上次检修日期", "仓库"};
        int readNum = 14;
        for (int i = 0; i < readNum; i++) {
            CustomAttrs customAttrs = new CustomAttrs();
            // keyIds here run 4500 to 4513, and the last row at index 13 is the storehouse.
            customAttrs.keyId = 4500 + i;
            customAttrs.mSubmitParameters = "";
            customAttrs.name = oneStr[i];
            customAttrs.inputHint = "";
            customAttrs.type = 11;
            customAttrs.isRequired = 0;
            customAttrs.isinput = EquipmentContentProvider.getType(customAttrs.type);
            customAttrs.auIcon = EquipmentContentProvider.getDefineTypeIcon(customAttrs.type, customAttrs.keyId);
            customAttrs.auStr = "";
            customAttrs.choiseId = choiseIds[i];
            customAttrs.choiseIdStr = choiseIds[i] + "";
            customAttrs.inputStr = value[i];
            if (13 == i) {
                customAttrs.mMoreAttrs = new ArrayList<>();
            }
            mMoreList.add(customAttrs);
        }
    }

    /**
     * 根据自定义字段类型获取对应的icon
     * @param type 字段类型
     * @param keyId 字段id
     * @return 图标资源id
     */
    public static int getDefineTypeIcon(int type, int keyId) {
        int iconId = 0;
        // Types 1, 2 and 9 and any unlisted type get a transparent icon, type 8 a time icon, and
        // types 3 to 7 an arrow unless keyId is 6 (time) or 32 (transparent); rows built in this
        // class never use those two keyIds.
        switch (type) {
            case 1:
                iconId = R.drawable.transparent;
                break;
            case 2:
                iconId = R.drawable.transparent;
                break;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                if (keyId == 6) {
                    iconId = R.mipmap.time2;
                } else if (keyId == 32) {
                    iconId = R.drawable.transparent;
                } else {
                    iconId = R.drawable.arrow;
                }
                break;
            case 8:
                iconId = R.mipmap.time2;
                break;
            case 9:
                iconId = R.drawable.transparent;
                break;
            default:
                iconId = R.drawable.transparent;
                break;
        }
        return iconId;
    }

    /**
     * 根据自定义字段类型获取对应的输入类型
     * @param mtype 自定义字段类型
     * @return 类型1、2、9返回1（输入），其余类型原样返回
     */
    public static int getType(int mtype) {
        int type = 0;
        // Example: rawValue is type 9 and becomes input type 1 like a text row, while a date of
        // type 8 stays 8.
        switch (mtype) {
            case 1:
            case 2:
            case 9:
                type = 1;
                break;
            default:
                type = mtype;
                break;
        }
        return type;
    }
}

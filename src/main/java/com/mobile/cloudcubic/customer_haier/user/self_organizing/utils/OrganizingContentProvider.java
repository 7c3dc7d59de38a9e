/*
 * Builds fixed form definitions as CustomAttrs appended to a caller's list: a seven-field project
 * form and an eight-field group of role pickers. The overloads that take values and ids also
 * prefill inputStr, choiseId and choiseIdStr by index, so those arrays need at least as many
 * entries as there are fields. getType and getDefineTypeIcon derive each field's isinput value and
 * auxiliary icon from its type and keyId.
 */
package com.mobile.cloudcubic.customer_haier.user.self_organizing.utils;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.customer.addcustom.entity.CustomAttrs;

import java.util.ArrayList;
import java.util.List;

public class OrganizingContentProvider {

    /**
     * Appends without clearing, so calling it twice on the same list duplicates every field.
     */
    public static void getListData(List<CustomAttrs> lists) {
        String[] names = new String[]{"用户姓名", "用户电话", "项目名称", "房屋面积", "项目地址", "用户来源", "下次跟进"};
        String[] inputHhints = new String[]{"请输入(必填)", "请输入(必填)", "请输入(必填)", "请输入", "请输入", "请选择", "请选择"};
        Integer[] types = new Integer[]{1, 1, 1, 1, 1, 3, 8};
        Integer[] isRequired = new Integer[]{1, 1, 1, 0, 0, 1, 1};

        for (int i = 0; i < names.length; i++) {
            CustomAttrs att = new CustomAttrs();
            // The key scheme traces as i=0→4001, 1→4002, 2→4003, 3→400004, 4→4004, 5→4005, 6→4006.
            if (i > 3) {
                att.keyId = 4000 + i;
            } else if (i == 3) {
                att.keyId = 400000 + (i + 1);
            } else {
                att.keyId = 4000 + (i + 1);
            }
            att.name = names[i];
            att.inputHint = inputHhints[i];
            att.type = types[i];
            att.isRequired = isRequired[i];
            // Text type 1 becomes isinput 1 (editable in the adapter); types 3 and 8 keep their
            // own value and render as labels.
            att.isinput = getType(att.type);
            // The first field (4001) gets the contacts icon, type 3 gets the arrow and type 8 gets
            // the time icon.
            att.auIcon = getDefineTypeIcon(att.type, att.keyId);
            att.auStr = "";
            att.inputStr = "";
            // Only the last field gets an empty mMoreAttrs list; the others keep whatever
            // CustomAttrs gives by default.
            if (names.length - 1 == i) {
                att.mMoreAttrs = new ArrayList<>();
            }

            lists.add(att);
        }
    }

    /**
     * Keys run 5001 to 5008; all are type 6, so each shows the arrow and stays a non-editable
     * picker, and only the first is required.
     */
    public static void getListGroupData(List<CustomAttrs> lists) {
        String[] names = new String[]{"场景总监", "设计师", "中央空调工程师", "地暖工程师", "净水工程师", "新风工程师", "橱柜工程师", "全屋智能工程师"};
        String[] inputHhints = new String[]{"请选择", "请选择", "请选择", "请选择", "请选择", "请选择", "请选择", "请选择"};
        Integer[] types = new Integer[]{6, 6, 6, 6, 6, 6, 6, 6};
        Integer[] isRequired = new Integer[]{1, 0, 0, 0, 0, 0, 0, 0};

        for (int i = 0; i < 8; i++) {
            CustomAttrs att = new CustomAttrs();
            att.keyId = 5000 + (i + 1);
            att.name = names[i];
            att.inputHint = inputHhints[i];
            att.type = types[i];
            att.isRequired = isRequired[i];
            att.isinput = getType(att.type);
            att.auIcon = getDefineTypeIcon(att.type, att.keyId);
            att.auStr = "";
            att.inputStr = "";
            if (names.length - 1 == i) {
                att.mMoreAttrs = new ArrayList<>();
            }

            lists.add(att);
        }
    }

    /**
     * values and ids need seven entries each; a null ids element becomes the string "null" in
     * choiseIdStr.
     */
    public static void getListData(List<CustomAttrs> lists, String[] values, Integer[] ids) {
        String[] names = new String[]{"用户姓名", "用户电话", "项目名称", "房屋面积", "项目地址", "用户来源", "下次跟进"};
        String[] inputHhints = new String[]{"请输入(必填)", "请输入(必填)", "请输入(必填)", "请输入", "请输入", "请选择", "请选择"};
        Integer[] types = new Integer[]{1, 1, 1, 1, 1, 3, 8};
        Integer[] isRequired = new Integer[]{1, 1, 1, 0, 0, 1, 1};

        for (int i = 0; i < names.length; i++) {
            CustomAttrs att = new CustomAttrs();
            if (i > 3) {
                att.keyId = 4000 + i;
            } else if (i == 3) {
                att.keyId = 400000 + (i + 1);
            } else {
                att.keyId = 4000 + (i + 1);
            }
            att.name = names[i];
            att.inputHint = inputHhints[i];
            att.type = types[i];
            att.isRequired = isRequired[i];
            att.isinput = getType(att.type);
            att.auIcon = getDefineTypeIcon(att.type, att.keyId);
            att.auStr = "";
            att.choiseId = ids[i];
            att.choiseIdStr = "" + ids[i];
            att.inputStr = values[i];
            if (names.length - 1 == i) {
                att.mMoreAttrs = new ArrayList<>();
            }

            lists.add(att);
        }
    }
    /**
     * Produces the same fields with the same prefill as the three-argument getListData.
     */
    public static void getListDataEdit(List<CustomAttrs> lists, String[] values, Integer[] ids) {
        String[] names = new String[]{"用户姓名", "用户电话", "项目名称", "房屋面积", "项目地址", "用户来源", "下次跟进"};
        String[] inputHhints = new String[]{"请输入(必填)", "请输入(必填)", "请输入(必填)", "请输入", "请输入", "请选择", "请选择"};
        Integer[] types = new Integer[]{1, 1, 1, 1, 1, 3, 8};
        Integer[] isRequired = new Integer[]{1, 1, 1, 0, 0, 1, 1};

        for (int i = 0; i < names.length; i++) {
            CustomAttrs att = new CustomAttrs();
            if (i > 3) {
                att.keyId = 4000 + i;
            } else if (i == 3) {
                att.keyId = 400000 + (i + 1);
            } else {
                att.keyId = 4000 + (i + 1);
            }
            att.name = names[i];
            att.inputHint = inputHhints[i];
            att.type = types[i];
            att.isRequired = isRequired[i];
            att.isinput = getType(att.type);
            att.auIcon = getDefineTypeIcon(att.type, att.keyId);
            att.auStr = "";
            att.choiseId = ids[i];
            att.choiseIdStr = "" + ids[i];
            att.inputStr = values[i];
            if (names.length - 1 == i) {
                att.mMoreAttrs = new ArrayList<>();
            }

            lists.add(att);
        }
    }

    /**
     * values and ids need eight entries each, matching the fixed loop bound.
     */
    public static void getListGroupData(List<CustomAttrs> lists, String[] values, Integer[] ids) {
        String[] names = new String[]{"场景总监", "设计师", "中央空调工程师", "地暖工程师", "净水工程师", "新风工程师", "橱柜工程师", "全屋智能工程师"};
        String[] inputHhints = new String[]{"请选择", "请选择", "请选择", "请选择", "请选择", "请选择", "请选择", "请选择"};
        Integer[] types = new Integer[]{6, 6, 6, 6, 6, 6, 6, 6};
        Integer[] isRequired = new Integer[]{1, 0, 0, 0, 0, 0, 0, 0};

        for (int i = 0; i < 8; i++) {
            CustomAttrs att = new CustomAttrs();
            att.keyId = 5000 + (i + 1);
            att.name = names[i];
            att.inputHint = inputHhints[i];
            att.type = types[i];
            att.isRequired = isRequired[i];
            att.isinput = getType(att.type);
            att.auIcon = getDefineTypeIcon(att.type, att.keyId);
            att.auStr = "";
            att.choiseId = ids[i];
            att.choiseIdStr = "" + ids[i];
            att.inputStr = values[i];
            if (names.length - 1 == i) {
                att.mMoreAttrs = new ArrayList<>();
            }
            lists.add(att);
        }
    }

    /**
     * 如果没有选项，则显示一个自定义的图标样式 对应找对应的icon
     */
    public static int getDefineTypeIcon(int type, int keyId) {
        // Checked before type, so key 4001 gets the contacts icon even though its type 1 would
        // otherwise be transparent.
        if (keyId == 4001) {
            return R.mipmap.icon_forms_tcontacts_n;
        } else if (type == 1 || type == 2 || type == 9) {
            return R.drawable.transparent;
        } else if (type == 3 || type == 4 || type == 5 || type == 6 || type == 7) {
            // Within picker types 3 to 7, key 6 gets the time icon and key 32 none; every other
            // key gets the arrow.
            if (keyId == 6) {
                return R.mipmap.time2;
            } else if (keyId == 32) {
                return R.drawable.transparent;
            } else {
                return R.drawable.arrow;
            }
        } else if (type == 8) {
            return R.mipmap.time2;
        }
        // Any other type, such as 0, falls through to the transparent drawable.
        return R.drawable.transparent;
    }

    public static int getType(int type) {
        // Types 1, 2 and 9 collapse to 1, the adapter's editable marker; for example getType(9)=1
        // and getType(6)=6.
        if (type == 1 || type == 2 || type == 9) {
            return 1;
        } else {
            return type;
        }
    }
}

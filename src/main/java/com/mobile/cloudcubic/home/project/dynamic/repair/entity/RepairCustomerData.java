/*
 * Static helpers for the custom fields on a repair form. getBaseData turns the server "labels"
 * array into CustomAttrs, using getType and getDefineTypeIcon for input mode and icon. _submit
 * copies typed text from the on-screen rows back into the same list and checks required fields,
 * and getDefineCustomerArray serializes that list for submission. The one List<CustomAttrs> is
 * therefore filled, edited and sent in that order.
 */
package com.mobile.cloudcubic.home.project.dynamic.repair.entity;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CalendrCustomChildBean;
import com.mobile.cloudcubic.home.customer.addcustom.entity.CustomAttrs;
import com.mobile.cloudcubic.home.design.details.utils.ContractCustomerOperation;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewRelease;

import java.util.ArrayList;
import java.util.List;

public class RepairCustomerData {

    /**
     * Appends to the given list without clearing it, and adds nothing when "labels" is missing;
     * numeric keys that are absent read as 0 through getIntValue.
     */
    public static void getBaseData(JSONObject jsonObject, List<CustomAttrs> customAttrs) {
        JSONArray array = JSON.parseArray(jsonObject.getString("labels"));
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject dataSource = JSON.parseObject(array.get(i).toString());
                if (dataSource != null) {
                    CustomAttrs customAttr = new CustomAttrs();
                    customAttr.id = dataSource.getIntValue("id");
                    customAttr.name = dataSource.getString("title");
                    customAttr.inputHint = dataSource.getString("defaultContent");
                    customAttr.type = dataSource.getIntValue("type");
                    // Through getType, types 1, 2 and 9 become 1 (read as text input), and any
                    // other type keeps its own value.
                    customAttr.isinput = getType(dataSource.getIntValue("type"));
                    customAttr.auIcon = getDefineTypeIcon(customAttr.type, customAttr.keyId);
                    customAttr.auStr = "";
                    customAttr.inputStr = "";
                    customAttr.isRequired = dataSource.getIntValue("checkNull");
                    customAttr.ishide = dataSource.getIntValue("status");
                    customAttr.number = dataSource.getIntValue("number");
                    customAttr.customLabelDataID = dataSource.getIntValue("customLabelDataID");
                    customAttr.choiseId = dataSource.getIntValue("customLableItemInfo");
                    customAttr.choiseIdStr = dataSource.getString("muliteItemID");
                    // This overwrites the empty inputStr set above with the server remark, which
                    // is null when the key is absent.
                    customAttr.inputStr = dataSource.getString("remark");
                    customAttr.childList = new ArrayList<>();
                    // Each childRows entry becomes one CalendrCustomChildBean, in server order.
                    JSONArray childRows = dataSource.getJSONArray("childRows");
                    if (childRows != null && childRows.size() > 0) {
                        for (int j = 0; j < childRows.size(); j++) {
                            JSONObject jo = childRows.getJSONObject(j);
                            CalendrCustomChildBean calendrCustomChildBean = new CalendrCustomChildBean();
                            calendrCustomChildBean.id = jo.getIntValue("id");
                            calendrCustomChildBean.checkStatus = jo.getIntValue("isCheck");
                            calendrCustomChildBean.remark = jo.getString("remark");
                            calendrCustomChildBean.code = jo.getString("code");
                            calendrCustomChildBean.labelData = jo.getString("selectCustomLabelData");
                            customAttr.childList.add(calendrCustomChildBean);
                        }
                    }
                    customAttrs.add(customAttr);
                }
            }
        }
    }

    /**
     * 根据合同自定义类型跳转View
     */
    public static void getDefineTypeIntent(int type, int intentRequest, List<CustomAttrs> customAttrs, RecyclerView.Adapter adapter, int adapterType, Context mView) {
        // Forwards to ContractCustomerOperation, whose argument order differs: adapter, then
        // context, then adapterType.
        ContractCustomerOperation.getDefineTypeIntent(type, customAttrs, adapter, mView, adapterType);
    }

    /**
     * Builds one JSON object per field, in list order.
     */
    public static JSONArray getDefineCustomerArray(List<CustomAttrs> customAttrs) {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < customAttrs.size(); i++) {
            CustomAttrs dataSource = customAttrs.get(i);
            // Only fields with keyId at most 0 are sent.
            if (dataSource.keyId <= 0) {
                JSONObject object = new JSONObject();
                object.put("ID", dataSource.customLabelDataID);
                object.put("number", dataSource.number);
                object.put("type", dataSource.type);
                object.put("title", dataSource.name);
                object.put("customLableInfo", dataSource.id);
                object.put("customLableItemInfo", dataSource.choiseId);
                // For types 1, 2, 8 and 9 the remark joins choiseIdStr and inputStr with nulls as
                // empty, so null plus "abc" gives "abc"; other types send choiseIdStr alone, which
                // may be null.
                if (dataSource.type == 1 || dataSource.type == 2 || dataSource.type == 8 || dataSource.type == 9) {
                    object.put("remark", (dataSource.choiseIdStr == null ? "" : dataSource.choiseIdStr) + (dataSource.inputStr == null ? "" : dataSource.inputStr));
                } else {
                    object.put("remark", dataSource.choiseIdStr);
                }
                jsonArray.add(object);
            }
        }
        return jsonArray;
    }

    public static boolean _submit(Context mContext, RecyclerViewRelease rv_define, List<CustomAttrs> mCommitList) {
        boolean flag = true;
        String toast = "";
        try {
            // Reads the views only when the number of attached child rows equals the list size;
            // otherwise it breaks at once and keeps the inputStr values already stored.
            for (int i = 0; i < rv_define.getChildCount(); i++) {
                if (mCommitList.size() != rv_define.getChildCount()) {
                    break;
                } else {
                    if (mCommitList.get(i).isinput == 1) {
                        // Relies on each row being a LinearLayout whose first child holds
                        // input_edit; any other layout makes the cast throw, which the catch below
                        // handles.
                        LinearLayout linearLayout = (LinearLayout) ((LinearLayout) rv_define.getChildAt(i)).getChildAt(0);
                        EditText et_input = (EditText) linearLayout.findViewById(R.id.input_edit);
                        CustomAttrs customAttrs1 = mCommitList.get(i);
                        customAttrs1.inputStr = et_input.getText().toString();
                        mCommitList.set(i, customAttrs1);
                    }
                }
            }
            for (int i = 0; i < mCommitList.size(); i++) {
                CustomAttrs customAttrs = mCommitList.get(i);
                // isRequired values 1 and 2 both count as required; the first empty one stops the
                // check and shows a single toast.
                if (customAttrs.isRequired == 1 || customAttrs.isRequired == 2) {
                    if (TextUtils.isEmpty(customAttrs.inputStr)) {
                        toast = "必填项不能为空！";
                        flag = false;
                        break;
                    }
                }
            }
            if (!flag)
                ToastUtils.showShortCenterToast(mContext, toast);
            return flag;
        } catch (Exception e) {
            e.printStackTrace();
            DialogBox.alert(mContext, "填写信息获取失败，请检查数据格式！");
        }
        return false;
    }

    /**
     * 获取字段type图标
     */
    public static int getDefineTypeIcon(int type, int keyId) {
        // keyId 1 takes priority over type and always gets the contacts icon.
        if (keyId == 1) {
            return R.mipmap.icon_forms_tcontacts_n;
        }
        // For example, type 4 with keyId 6 gives time2, with keyId 32 transparent, and with any
        // other keyId arrow; type 8 always gives time2.
        switch (type) {
            case 1:
            case 2:
            case 9:
                return R.drawable.transparent;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                if (keyId == 6) {
                    return R.mipmap.time2;
                } else {
                    if (keyId == 32) {
                        return R.drawable.transparent;
                    } else {
                        return R.drawable.arrow;
                    }
                }
            case 8:
                return R.mipmap.time2;
            default:
                return R.drawable.transparent;
        }
    }

    /**
     * Because 8 maps to 8, not 1, date fields are not read from an EditText in _submit.
     */
    public static int getType(int type) {
        switch (type) {
            case 1:
            case 2:
            case 9:
                return 1;
            default:
                return type;
        }
    }
}

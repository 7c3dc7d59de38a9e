/*
 * Static helpers that turn server label JSON into CustomAttrs rows, check what the user entered,
 * and build the JSON array sent back. getBaseData parses the company object's labels array and
 * appends one CustomAttrs, with its childRows, per label to the caller's list; getType and
 * getDefineTypeIcon derive the row's input flag and icon from its numeric type. Before sending,
 * _submit copies EditText text from laid-out rows into inputStr and rejects the form when a
 * required row is empty. getDefineCustomerArray then serializes the rows whose keyId is 0 or
 * below, and getDefineTypeIntent forwards to ContractCustomerOperation.
 */
package com.mobile.cloudcubic.home.design.details.utils;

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
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewRelease;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义标签数据的辅助类
 */
public class ContractCustomerData {

    /**
     * 解析标签信息并加入列表
     */
    public static void getBaseData(JSONObject companyObject, List<CustomAttrs> auStas) {
        // labels is read as a string and parsed again; the null check skips everything when
        // parsing yields no array.
        JSONArray jsonArray = JSON.parseArray(companyObject.getString("labels"));

        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                // Each element is turned back into text and parsed into its own JSONObject.
                JSONObject sonObject = JSON.parseObject(jsonArray.get(i).toString());
                if (sonObject != null) {
                    CustomAttrs customAttrs = new CustomAttrs();
                    // getIntValue gives 0 for a missing key, so absent numeric fields become 0.
                    customAttrs.id = sonObject.getIntValue("id");
                    customAttrs.name = sonObject.getString("title");
                    customAttrs.inputHint = sonObject.getString("defaultContent");
                    customAttrs.type = sonObject.getIntValue("type");
                    customAttrs.isinput = getType(sonObject.getIntValue("type"));
                    // This loop never assigns keyId, so the icon uses whatever keyId a new
                    // CustomAttrs already holds.
                    customAttrs.auIcon = getDefineTypeIcon(customAttrs.type, customAttrs.keyId);
                    customAttrs.auStr = "";
                    customAttrs.inputStr = "";
                    customAttrs.isRequired = sonObject.getIntValue("checkNull");
                    customAttrs.ishide = sonObject.getIntValue("status");
                    customAttrs.number = sonObject.getIntValue("number");
                    // Sent back under the key "ID" by getDefineCustomerArray.
                    customAttrs.customLabelDataID = sonObject.getIntValue("customLabelDataID");
                    // Read from the same key that getDefineCustomerArray writes it back to.
                    customAttrs.choiseId = sonObject.getIntValue("customLableItemInfo");
                    customAttrs.choiseIdStr = sonObject.getString("muliteItemID");
                    // Replaces the empty inputStr set above; a missing remark leaves null, which
                    // _submit and getDefineCustomerArray both tolerate.
                    customAttrs.inputStr = sonObject.getString("remark");
                    customAttrs.childList = new ArrayList<>();
                    JSONArray childRowsArray = sonObject.getJSONArray("childRows");
                    // childList is always a non-null list; it stays empty when childRows is absent
                    // or empty.
                    if (childRowsArray != null && childRowsArray.size() > 0) {
                        for (int j = 0; j < childRowsArray.size(); j++) {
                            JSONObject childObject = childRowsArray.getJSONObject(j);
                            CalendrCustomChildBean bean = new CalendrCustomChildBean();
                            bean.id = childObject.getIntValue("id");
                            bean.checkStatus = childObject.getIntValue("isCheck");
                            bean.remark = childObject.getString("remark");
                            bean.code = childObject.getString("code");
                            bean.labelData = childObject.getString("selectCustomLabelData");
                            customAttrs.childList.add(bean);
                        }
                    }
                    auStas.add(customAttrs);
                }
            }
        }
    }

    /**
     * 单选、时间这类的数据获取
     */
    public static void getDefineTypeIntent(int position, int flag, List<CustomAttrs> auStas, RecyclerView.Adapter mAdapter,
                                           int resultcode, Context activity) {
        // flag is not passed on, and the arguments are reordered to match the callee.
        ContractCustomerOperation.getDefineTypeIntent(position, auStas, mAdapter, activity, resultcode);
    }

    /**
     * 获取自定义标签提交数据
     */
    public static JSONArray getDefineCustomerArray(List<CustomAttrs> auDatas) {
        JSONArray auarray = new JSONArray();
        for (int i = 0; i < auDatas.size(); i++) {
            CustomAttrs attrs = auDatas.get(i);
            // Only rows with keyId 0 or below are sent; rows with a positive keyId are left out.
            if (attrs.keyId <= 0) {
                JSONObject au = new JSONObject();
                au.put("ID", attrs.customLabelDataID);
                au.put("number", attrs.number);
                au.put("type", attrs.type);
                au.put("title", attrs.name);
                au.put("customLableInfo", attrs.id);
                au.put("customLableItemInfo", attrs.choiseId);
                // Text-like types; for example, choiseIdStr "3" and inputStr "abc" give the remark
                // "3abc".
                if (attrs.type == 1 || attrs.type == 2 || attrs.type == 8 || attrs.type == 9) {
                    // For text-like types, the chosen item ids and the typed text are joined with
                    // no separator; a null part is treated as empty text.
                    au.put("remark", (attrs.choiseIdStr == null ? "" : attrs.choiseIdStr)
                            + (attrs.inputStr == null ? "" : attrs.inputStr));
                } else {
                    // Other types send only the chosen ids, which may be null.
                    au.put("remark", attrs.choiseIdStr);
                }
                auarray.add(au);
            }
        }
        return auarray;
    }

    /**
     * 数据提交判断
     */
    public static boolean _submit(Context activity, RecyclerViewRelease instence, List<CustomAttrs> auDatas) {
        boolean submitstatus = true;
        String str = "";
        try {
            // Child i of the RecyclerView is taken to show row i. If the attached child count
            // differs from the row count, the loop breaks on its first pass and no text is copied.
            for (int i = 0; i < instence.getChildCount(); i++) {
                if (auDatas.size() == instence.getChildCount()) {
                    // Only rows with isinput 1 hold an EditText, found as input_edit inside the
                    // row's first child LinearLayout.
                    if (auDatas.get(i).isinput == 1) {
                        LinearLayout linearLayout = (LinearLayout) instence.getChildAt(i);
                        LinearLayout linear = (LinearLayout) linearLayout.getChildAt(0);
                        EditText editText = linear.findViewById(R.id.input_edit);
                        CustomAttrs customattr = auDatas.get(i);
                        customattr.inputStr = editText.getText().toString();
                        auDatas.set(i, customattr);
                    }
                } else {
                    break;
                }
            }
            for (int i = 0; i < auDatas.size(); i++) {
                CustomAttrs customattr = auDatas.get(i);
                // isRequired values 1 and 2 both mean required. Only inputStr is tested, whatever
                // the type, and the first empty one stops the check.
                if (customattr.isRequired == 1 || customattr.isRequired == 2) {
                    if (TextUtils.isEmpty(customattr.inputStr)) {
                        str = "必填项不能为空！";
                        submitstatus = false;
                        break;
                    }
                }
            }
            if (!submitstatus) {
                ToastUtils.showShortCenterToast(activity, str);
            }
            return submitstatus;
        } catch (Exception e) {
            e.printStackTrace();
            DialogBox.alert(activity, "填写信息获取失败，请检查数据格式！");
        }
        return false;
    }

    /**
     * keyId 1 takes priority over type. For example, type 3 with keyId 6 gives time2, with keyId
     * 32 gives transparent, and with any other keyId gives arrow. Unlisted types fall through to
     * transparent.
     */
    public static int getDefineTypeIcon(int type, int keyid) {
        if (keyid == 1) {
            return R.mipmap.icon_forms_tcontacts_n;
        } else {
            if (type == 1 || type == 2 || type == 9) {
                return R.drawable.transparent;
            } else if (type == 3 || type == 4 || type == 5 || type == 6 || type == 7) {
                if (keyid == 6) {
                    return R.mipmap.time2;
                } else {
                    if (keyid == 32) {
                        return R.drawable.transparent;
                    } else return R.drawable.arrow;
                }
            } else if (type == 8) {
                return R.mipmap.time2;
            }
        }
        return R.drawable.transparent;
    }

    /**
     * Folds types 1, 2 and 9 into 1, the value _submit treats as an input row; other types pass
     * through unchanged, so 8 stays 8.
     */
    public static int getType(int type) {
        if (type == 1 || type == 2 || type == 9) {
            return 1;
        } else {
            return type;
        }
    }
}

/*
 * Builds a new approval form template and submits it to the server. On start it fetches the
 * available field types (request tag 355), which feed the add-field action sheet. Form type, icon
 * and each field are chosen in child activities and come back through onActivityResult, keyed by
 * request code and accepted only with result code 1334 or 1848. The submit button validates the
 * inputs, flattens mList into one fieldStr and posts it (tag 20872). Both replies arrive in
 * onSuccess, routed by tag.
 */
package com.mobile.cloudcubic.free.process;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.free.adapter.FormFieldAdapter;
import com.mobile.cloudcubic.free.entity.FormField;
import com.mobile.cloudcubic.free.entity.FormFileType;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Handles taps on the add-field, form-type and icon views through onClick, and the 下一步 button
 * through onIntentClick.
 */
public class CreateApprovalTemplatesActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout alloperationRela;//下一步
    private Button alloperationBtn;

    private EditText mRoleNameEdit;//模板名称
    private EditText mFormRemarksEdit;//表单备注
    private TextView mAddField;//添加字段
    private TextView mFormTypeTx;//表单类型
    private ImageView mFormIconImg;//表单图标
    private ListView approvalList;//列表
    /**
     * Holds the fields shown by FormFieldAdapter. Their order here is their order in fieldStr, and
     * every change is followed by notifyDataSetChanged.
     */
    private ArrayList<FormField> mList = new ArrayList<>();//字段列表
    /**
     * Filled only by Bind, so until the tag 355 reply arrives the add-field sheet has no items.
     */
    private ArrayList<FormFileType> mTypelist = new ArrayList<>();//字段类型列表
    /**
     * 0 means no form type chosen yet, and onIntentClick rejects it; it is set from the
     * "processId" extra.
     */
    private int typeId;//流程类型ID

    private FormFieldAdapter mAdapter = null;

    /**
     * Drawable resource name sent as "icon". Because it starts non-empty, the icon check passes
     * even if the user never picks one.
     */
    private String iconStr = "icon01";//图标文件

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        setOperationContent("下一步");
        alloperationRela = (RelativeLayout) findViewById(R.id.alloperation_rela);
        alloperationBtn = (Button) findViewById(R.id.all_operation_btn);
        // Makes the operation area and its button 60dp wide with wrap_content height.
        DynamicView.dynamicSizeRela(ViewUtils.dip2px(this, 60), ViewGroup.LayoutParams.WRAP_CONTENT, alloperationRela);
        DynamicView.dynamicSizeRela(ViewUtils.dip2px(this, 60), ViewGroup.LayoutParams.WRAP_CONTENT, alloperationBtn);

        mRoleNameEdit = (EditText) findViewById(R.id.role_name_edit);
        mFormRemarksEdit = (EditText) findViewById(R.id.form_remarks_edit);
        mAddField = (TextView) findViewById(R.id.add_field);
        mFormTypeTx = (TextView) findViewById(R.id.form_type_tx);
        mFormIconImg = (ImageView) findViewById(R.id.form_icon_img);
        approvalList = (ListView) findViewById(R.id.approval_list);
        // The adapter is given mList itself, and the edit and delete callbacks below act on mList
        // by position.
        mAdapter = new FormFieldAdapter(this, mList);
        mAdapter.setOprationListener(new FormFieldAdapter.OperationField() {
            @Override
            public void edit(int position) {
                // Sends the field's current values and its position. A 1318/1334 reply replaces
                // the entry at that position instead of appending.
                Intent intent = new Intent(CreateApprovalTemplatesActivity.this, AddFieldActivity.class);
                intent.putExtra("typeId", mList.get(position).typeId);
                // The title wraps the type name in 编辑…字段, which onActivityResult strips again,
                // e.g. 文本 → 编辑文本字段 → 文本.
                intent.putExtra("typeName", "编辑" + mList.get(position).typeName + "字段");
                intent.putExtra("filedName", mList.get(position).fieldName);
                intent.putExtra("isItem", mList.get(position).isItem);
                intent.putExtra("childName", mList.get(position).childList);
                intent.putExtra("positionId", position);
                startActivityForResult(intent, 1318);
            }

            @Override
            public void delete(int position) {
                // Removes the field at once, with no confirmation, and it drops out of the next
                // fieldStr.
                mList.remove(position);
                mAdapter.notifyDataSetChanged();
            }
        });
        approvalList.setAdapter(mAdapter);

        mAddField.setOnClickListener(this);
        mFormTypeTx.setOnClickListener(this);
        mFormIconImg.setOnClickListener(this);


        setLoadingDiaLog(true);
        // Tag 355 makes onSuccess hand the reply to Bind.
        _Volley().volleyRequest_GET("/newmobilehandle/WorkFlowManager.ashx?action=formfiletype", 355, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.free_process_createapprovaltemplates_activity);
    }

    @Override
    protected String setTitleString() {
        return "创建审批模板";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // Checks run in order: name, type, icon, fields. The first failure shows a toast and
        // returns before any request is sent.
        if (mRoleNameEdit.getText().length() == 0) {
            ToastUtils.showShortToast(this, "模板名称不能为空");
            return;
        }
        if (typeId == 0) {
            ToastUtils.showShortToast(this, "表单类型不能为空");
            return;
        }
        if (iconStr.length() == 0) {
            ToastUtils.showShortToast(this, "表单图标不能为空");
            return;
        }
        if (mList.size() == 0) {
            ToastUtils.showShortToast(this, "表单字段不能为空");
            return;
        }

        setLoadingDiaLog(true);
        Map<String, String> map = new HashMap<>();
        map.put("formtype", typeId + "");
        map.put("formname", mRoleNameEdit.getText().toString());
        map.put("remark", mFormRemarksEdit.getText().toString());
        map.put("icon", iconStr);

        // Format is name|typeId[|child1*child2…], joined by commas, e.g. 金额 type 2 with no
        // children plus 明细 type 5 with children 品名, 数量 gives "金额|2,明细|5|品名*数量".
        String fieldStr = "";
        for (int i = 0; i < mList.size(); i++) {
            // The two branches differ only in that entries after the first get a leading comma.
            if (fieldStr.equals("")) {
                ArrayList<FormField> childList = mList.get(i).childList;
                // A null childList is treated as empty, so the field gets no third segment. The
                // inner loop reads mList.get(i).childList only when it has elements, so it is
                // non-null there.
                if (childList == null)
                    childList = new ArrayList<>();
                String childFieldNames = "";
                for (int childnum = 0; childnum < childList.size(); childnum++) {
                    if (childFieldNames.equals("")) {
                        childFieldNames =  mList.get(i).childList.get(childnum).fieldName;
                    } else {
                        childFieldNames += "*" +  mList.get(i).childList.get(childnum).fieldName;
                    }
                }
                //字段名|字段类型|明细字段1*明细字段2*明细字段3，多个字段以逗号分隔
                fieldStr = mList.get(i).fieldName + "|" + mList.get(i).typeId + isChildStrNull(childFieldNames);
            } else {
                ArrayList<FormField> childList = mList.get(i).childList;
                if (childList == null)
                    childList = new ArrayList<>();
                String childFieldNames = "";
                for (int childnum = 0; childnum < childList.size(); childnum++) {
                    if (childFieldNames.equals("")) {
                        childFieldNames =  mList.get(i).childList.get(childnum).fieldName;
                    } else {
                        childFieldNames += "*" +  mList.get(i).childList.get(childnum).fieldName;
                    }
                }
                fieldStr += "," + mList.get(i).fieldName + "|" + mList.get(i).typeId + isChildStrNull(childFieldNames);
            }
        }

        map.put("fieldStr", fieldStr);
        // Tag 20872 routes the reply to the submit branch of onSuccess.
        _Volley().volleyStringRequest_POST("/newmobilehandle/WorkFlowManager.ashx?action=addform", 20872, map, this);
    }



    /**
     * Returns "" for no children, otherwise "|" plus the names, so a field without detail fields
     * ends right after its type id.
     */
    public String isChildStrNull(String childFieldNames) {
        String resultStr = "";
        if (childFieldNames.equals("")) {
            resultStr = "";
        } else {
            resultStr = "|" + childFieldNames;
        }
        return resultStr;
    }

    @Override
    public void onSuccess(String result, int tag) {
        setLoadingDiaLog(false);
        // Both requests share this callback. The loading dialog is hidden first, whichever reply
        // arrives.
        if (tag == 20872) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {

                // Posts the plain string "FormList" on the EventBus so subscribers to that string
                // can react, then shows the server's msg.
                EventBus.getDefault().post("FormList");
                DialogBox.alertFins(CreateApprovalTemplatesActivity.this, jsonObject.getString("msg"));

            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        } else if (tag == 355) {
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                Bind(result);
            } else {
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int tag) {
        // Shared by both requests, so a failure of either one only hides the loading dialog and
        // passes the error on.
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    public void Bind(String result) {
        // Expects "data" to hold an object with a "rows" array, where each row has id, name and
        // isItem.
        JSONObject obj = JSON.parseObject(JSON.parseObject(result).getString("data"));

        // Cleared first so that a repeated call replaces the types instead of adding duplicates.
        mTypelist.clear();

        JSONArray rows = JSON.parseArray(obj.getString("rows"));
        if (rows != null) {

            for (int i = 0; i < rows.size(); i++) {
                JSONObject jsonObject = JSON.parseObject(rows.get(i).toString());
                // Rows that parse to null are skipped, so mTypelist can be shorter than rows.
                if (jsonObject != null) {

                    FormFileType ent = new FormFileType();
                    ent.id = jsonObject.getIntValue("id");
                    ent.name = jsonObject.getString("name");
                    ent.isItem =jsonObject.getIntValue("isItem");

                    mTypelist.add(ent);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_field:
                ActionSheetDialog mActionSheetDialog = new ActionSheetDialog(this);
                mActionSheetDialog.builder();
                mActionSheetDialog.setCancelable(true);
                mActionSheetDialog.setCanceledOnTouchOutside(true);
                mActionSheetDialog.setTitle("请选择");
                for (int i = 0; i < mTypelist.size(); i++) {
                    // Each listener captures its own final index, so each sheet item opens
                    // AddFieldActivity for its own type.
                    final int position = i;
                    mActionSheetDialog.addSheetItem(mTypelist.get(i).name, ActionSheetDialog.SheetItemColor.InTheDark,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    Intent intent = new Intent(CreateApprovalTemplatesActivity.this, AddFieldActivity.class);
                                    intent.putExtra("typeId", mTypelist.get(position).id);
                                    intent.putExtra("typeName", "添加" + mTypelist.get(position).name + "字段");
                                    intent.putExtra("isItem", mTypelist.get(position).isItem);
                                    // Request 1315 means a new field; a 1334 result appends it to
                                    // mList.
                                    startActivityForResult(intent, 1315);
                                }
                            });
                }
                mActionSheetDialog.show();
                break;
            case R.id.form_type_tx:
                // Request 1845 expects result 1848 with "processId" and "name" extras.
                startActivityForResult(new Intent(CreateApprovalTemplatesActivity.this, CheckProcessTypeActivity.class), 1845);
                break;
            case R.id.form_icon_img:
                // Request 29525 expects result 1848 with an "iconStr" extra.
                startActivityForResult(new Intent(CreateApprovalTemplatesActivity.this, CheckFormIconActivity.class), 29525);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as a cancelled child activity, is ignored and leaves the
        // list unchanged.
        if (requestCode == 1315 && resultCode == 1334) {
            FormField ent = new FormField();
            ent.fieldName = data.getStringExtra("fieldName");
            ent.typeId = data.getIntExtra("typeId", 0);
            ent.isItem = data.getIntExtra("isItem", 0);
            // Strips the 添加…字段 wrapping added in onClick, e.g. 添加文本字段 → 文本, so the adapter shows
            // the bare type name.
            ent.typeName = data.getStringExtra("typeName").replace("添加", "").replace("字段", "");
            // The child list comes back as a serializable extra and may be null; the submit code
            // treats null as no children.
            ent.childList = (ArrayList<FormField>) data.getSerializableExtra("childName");
            mList.add(ent);
            mAdapter.notifyDataSetChanged();
        } else if (requestCode == 1318 && resultCode == 1334) {
            FormField ent = new FormField();
            ent.fieldName = data.getStringExtra("fieldName");
            ent.typeId = data.getIntExtra("typeId", 0);
            ent.isItem = data.getIntExtra("isItem", 0);
            ent.typeName = data.getStringExtra("typeName").replace("编辑", "").replace("字段", "");
            ent.childList = (ArrayList<FormField>) data.getSerializableExtra("childName");
            // Replaces in place using the echoed position. If the extra is missing, it defaults to
            // 0, the first field.
            mList.set(data.getIntExtra("positionId", 0), ent);
            mAdapter.notifyDataSetChanged();
        } else if (requestCode == 1845 && resultCode == 1848) {
            // A missing extra gives 0, which keeps the type check in onIntentClick failing.
            typeId = data.getIntExtra("processId", 0);
            mFormTypeTx.setText(data.getStringExtra("name"));
        } else if (requestCode == 29525 && resultCode == 1848) {
            // The returned name is kept for submission even if its drawable cannot be found and
            // the fallback is shown.
            iconStr = data.getStringExtra("iconStr");
            Drawable d;
            try {
                // getIdentifier returns 0 for an unknown name, and getDrawable(0) then throws. The
                // catch shows ic_launcher instead.
                int resID = getResources().getIdentifier(iconStr, "drawable", ProjectDisUtils.getPackName());
                d = getResources().getDrawable(resID);
            } catch (Exception e) {
                int resID = getResources().getIdentifier("ic_launcher", "drawable", ProjectDisUtils.getPackName());
                d = getResources().getDrawable(resID);
            }

            mFormIconImg.setImageDrawable(d);
        }
    }
}

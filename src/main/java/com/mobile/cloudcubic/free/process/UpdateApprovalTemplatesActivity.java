/*
 * Edits an existing approval form template. On creation it sends two GET requests: the template's
 * detail (code 357) fills the name, remark, type, icon and field list, and the field-type
 * catalogue (code 355) fills the list behind the add-field sheet. The user adds, edits or deletes
 * fields and picks a form type or icon through child activities, which report back in
 * onActivityResult by request code. mList is shared by the adapter, the edit and delete callbacks
 * and those results. onIntentClick validates, flattens mList into one delimited string and posts
 * it under code 20872.
 */
package com.mobile.cloudcubic.free.process;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.view.View;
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
 * 编辑审批模板
 */
public class UpdateApprovalTemplatesActivity extends BaseActivity implements View.OnClickListener{

    private RelativeLayout alloperationRela;// 完成RelativeLayout 控制button
    private Button alloperationBtn;// 完成按钮

    private EditText mRoleNameEdit;//模板名称
    private EditText mFormRemarksEdit;//表单备注
    private TextView mAddField;//添加字段

    private TextView mFormTypeTx;//表单类型选择
    private ImageView mFormIconImg;//表单图标选择

    private ListView approvalList;//列表显示

    /**
     * Template fields in display order. Adapter positions index into it, and this order is the
     * order fields are serialized on submit.
     */
    private ArrayList<FormField> mList = new ArrayList<>();
    /**
     * Field types from request 355, filled by Bind and read only when building the add-field
     * action sheet.
     */
    private ArrayList<FormFileType> mTypelist = new ArrayList<>();
    private FormFieldAdapter mAdapter = null;
    /**
     * Drawable resource name, resolved at runtime with getIdentifier. While it is empty,
     * onIntentClick refuses to submit.
     */
    private String iconStr = "";//表单图标名称
    /**
     * formId defaults to 0 when the intent lacks the extra. typeId 0 means no form type is chosen
     * and blocks submission.
     */
    private int formId,typeId;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        SysApplication.getInstance().addActivity(this);
        formId = getIntent().getIntExtra("formId",0);
        setOperationContent("下一步");

        alloperationRela = (RelativeLayout) findViewById(R.id.alloperation_rela);
        alloperationBtn = (Button) findViewById(R.id.all_operation_btn);


        // Passes 60dp converted to pixels and -2, the value Android uses for WRAP_CONTENT layout
        // params.
        DynamicView.dynamicSizeRela(ViewUtils.dip2px(this, 60), -2,
                alloperationRela);
        DynamicView.dynamicSizeRela(ViewUtils.dip2px(this, 60), -2,
                alloperationBtn);


        mRoleNameEdit = (EditText) findViewById(R.id.role_name_edit);
        mFormRemarksEdit = (EditText) findViewById(R.id.form_remarks_edit);
        mAddField = (TextView) findViewById(R.id.add_field);
        mFormTypeTx = (TextView) findViewById(R.id.form_type_tx);
        mFormIconImg = (ImageView) findViewById(R.id.form_icon_img);

        approvalList = (ListView) findViewById(R.id.approval_list);


        mAdapter = new FormFieldAdapter(this,mList);
        // edit sends the field's current values plus its list position. The position comes back as
        // positionId in the 1318 result so the same entry is updated. delete removes by position
        // and refreshes the list.
        mAdapter.setOprationListener(new FormFieldAdapter.OperationField() {
            @Override
            public void edit(int id) {
                Intent intent = new Intent(UpdateApprovalTemplatesActivity.this,AddFieldActivity.class);
                intent.putExtra("typeId", mList.get(id).typeId);
                // The type name is wrapped as 编辑X字段; the 1318 branch of onActivityResult strips
                // both words to recover X, provided X contains neither of them.
                intent.putExtra("typeName","编辑"+mList.get(id).typeName+"字段");
                intent.putExtra("filedName", mList.get(id).fieldName);
                intent.putExtra("isItem", mList.get(id).isItem);
                intent.putExtra("childName", mList.get(id).childList);
                intent.putExtra("positionId", id);
                startActivityForResult(intent, 1318);
            }

            @Override
            public void delete(int id) {
                mList.remove(id);
                mAdapter.notifyDataSetChanged();
            }
        });
        approvalList.setAdapter(mAdapter);

        mAddField.setOnClickListener(this);
        mFormTypeTx.setOnClickListener(this);
        mFormIconImg.setOnClickListener(this);

        // Both GETs are in flight at once. onSuccess hides the loading dialog on whichever
        // response arrives first, and the add-field sheet lists no types until 355 has returned.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/newmobilehandle/WorkFlowManager.ashx?action=formdetail&formid=" + formId, 357, this);
        _Volley().volleyRequest_GET("/newmobilehandle/WorkFlowManager.ashx?action=formfiletype", 355, this);
    }

    @Override
    protected void onCreateView(Bundle arg0) {
        setContentView(R.layout.free_process_createapprovaltemplates_activity);
    }

    @Override
    protected String setTitleString() {
        return "编辑审批模板";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    /**
     * Checks name, type, icon and field list in that order, showing only the first failing
     * message. The POST is sent only when every check passes.
     */
    @Override
    protected void onIntentClick(View v) {
        // Only the raw length is checked, so a name of spaces passes.
        if(mRoleNameEdit.getText().length() == 0){
            ToastUtils.showShortToast(this,"模板名称不能为空");
            return;
        }
        if(typeId == 0){
            ToastUtils.showShortToast(this,"表单类型不能为空");
            return;
        }
        if(iconStr.length() == 0){
            ToastUtils.showShortToast(this,"表单图标不能为空");
            return;
        }
        if(mList.size() == 0){
            ToastUtils.showShortToast(this,"表单字段不能为空");
            return;
        }

        setLoadingDiaLog(true);
        Map<String, String> map = new HashMap<>();
        map.put("formtype",typeId+"");
        map.put("formname",mRoleNameEdit.getText().toString());
        map.put("remark",mFormRemarksEdit.getText().toString());
        map.put("icon",iconStr);

        // 字段格式: id$名称|类型[|子项id$子项名称*...]，多个字段以逗号分隔
        String fieldStr = "";
        // Example: field id 5, name A, type 3, with children (7, x) and (8, y) gives
        // 5$A|3|7$x*8$y. A second field, id 9, name B, type 1, with no children, adds ,9$B|1.
        // Fields added on this screen never get an id assigned here, so they carry FormField's
        // default.
        for(int x=0 ; x<mList.size() ; x++){
            // The two branches build the same text and differ only in the leading comma for every
            // field after the first.
            if(fieldStr.equals("")){
                ArrayList<FormField> tempList = mList.get(x).childList;
                // childList is null when a result intent carried no childName extra. It is treated
                // as having no children.
                if(tempList == null){
                    tempList = new ArrayList<>();
                }
                String childStr = "";
                for(int y=0 ; y<tempList.size() ; y++){
                    if(childStr.equals("")){
                        childStr = tempList.get(y).id+"$"+tempList.get(y).fieldName;
                    }else {
                        childStr = childStr + "*" +tempList.get(y).id+"$"+tempList.get(y).fieldName;
                    }
                }
                // isChildStrNull adds the |children segment only when the field has children.
                fieldStr = mList.get(x).id+"$"+mList.get(x).fieldName+"|"+mList.get(x).typeId+ isChildStrNull(childStr);
            } else{
                ArrayList<FormField> tempList = mList.get(x).childList;
                if(tempList == null){
                    tempList = new ArrayList<>();
                }
                String childStr = "";
                for(int y=0 ; y<tempList.size() ; y++){
                    if(childStr.equals("")){
                        childStr = tempList.get(y).id+"$"+tempList.get(y).fieldName;
                    }else {
                        childStr = childStr + "*" +tempList.get(y).id+"$"+tempList.get(y).fieldName;
                    }
                }
                fieldStr = fieldStr+ ","+mList.get(x).id+"$"+mList.get(x).fieldName+"|"+mList.get(x).typeId+isChildStrNull(childStr);
            }
        }
        map.put("fieldStr",fieldStr);

        _Volley().volleyStringRequest_POST("/newmobilehandle/WorkFlowManager.ashx?action=editform&formid=" + formId, 20872, map, this);
    }

    /**
     * Returns "" for an empty string and otherwise prefixes "|". A null argument would throw on
     * equals.
     */
    public String isChildStrNull(String str){
        if(str.equals("")){
            return  "";
        }else {
            return  "|"+str;
        }
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        if (code == 20872) {
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                EventBus.getDefault().post("FormEdit");
                DialogBox.alertFins(this,json.getString("msg"));
            }else{
                DialogBox.alert(this, json.getString("msg"));
            }
        }else if(code == 355) {
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                Bind(result);
            }else{
                DialogBox.alert(this, json.getString("msg"));
            }
        }else if(code == 357) {
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                initBind(result);
            }else{
                DialogBox.alertFins(this,json.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object result, int code) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, result);
    }

    /**
     * 初始化查看审批信息
     */
    public void initBind(String result) {
        // The response's data member is read as a string and parsed again as an object. The detail
        // keys are FromName, remark, FromTypeName, FromType, icon and rows.
        JSONObject data = JSON.parseObject(JSON.parseObject(result).getString("data"));
        mRoleNameEdit.setText(data.getString("FromName"));
        mFormRemarksEdit.setText(data.getString("remark"));
        // Moves the cursor to the end of the loaded name so typing appends to it.
        Editable etext = mRoleNameEdit.getText();
        Selection.setSelection(etext, etext.length());
        mFormTypeTx.setText(data.getString("FromTypeName"));
        typeId = data.getIntValue("FromType");
        iconStr = data.getString("icon");
        // getIdentifier returns 0 for an unknown name, and getDrawable(0) throws
        // Resources.NotFoundException, so the catch shows ic_launcher instead. iconStr still keeps
        // the server's value, so validation passes even though the fallback is displayed.
        try {
            int resID = getResources().getIdentifier(iconStr, "drawable",
                    ProjectDisUtils.getPackName());
            Drawable dra = getResources().getDrawable(resID);
            mFormIconImg.setImageDrawable(dra);
        } catch (Exception e) {
            int resID = getResources().getIdentifier("ic_launcher", "drawable", ProjectDisUtils.getPackName());
            Drawable dra = getResources().getDrawable(resID);
            mFormIconImg.setImageDrawable(dra);
        }
        // Clearing first keeps a repeated load from duplicating fields.
        mList.clear();
        JSONArray dataArray = JSON.parseArray(data.getString("rows"));
        if (dataArray != null) {
            for (int dataIndex = 0; dataIndex < dataArray.size(); dataIndex++) {
                JSONObject dataJson = JSON.parseObject(dataArray.get(dataIndex).toString());
                if (dataJson != null) {
                    FormField field = new FormField();
                    field.id = dataJson.getIntValue("id");
                    field.fieldName = dataJson.getString("name");
                    field.typeId = dataJson.getIntValue("type");
                    field.typeName = dataJson.getString("typeStr");
                    field.isItem = dataJson.getIntValue("isItem");
                    // Loaded fields always get a non-null childList, filled from the children
                    // array's chilId and chilName keys.
                    field.childList = new ArrayList<>();
                    JSONArray dataArray1 = JSON.parseArray(dataJson.getString("children"));
                    if (dataArray1 != null) {
                        for (int dataIndex1 = 0; dataIndex1 < dataArray1.size(); dataIndex1++) {
                            JSONObject dataJson1 = JSON.parseObject(dataArray1.get(dataIndex1).toString());
                            if (dataJson1 != null) {
                                FormField field1 = new FormField();
                                field1.id = dataJson1.getIntValue("chilId");
                                field1.fieldName = dataJson1.getString("chilName");
                                field.childList.add(field1);
                            }
                        }
                    }
                    mList.add(field);

                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }


    /**
     * 初始化表单字段类型
     */
    public void Bind(String result) {
        // Same response shape as the detail: data parsed from a string, with the types under rows.
        // Clearing first means a later response replaces the types instead of appending.
        JSONObject data = JSON.parseObject(JSON.parseObject(result).getString("data"));
        mTypelist.clear();
        JSONArray dataArray = JSON.parseArray(data.getString("rows"));
        if (dataArray != null) {
            for (int dataIndex = 0; dataIndex < dataArray.size(); dataIndex++) {
                JSONObject dataJson = JSON.parseObject(dataArray.get(dataIndex).toString());
                if (dataJson != null) {
                    FormFileType type = new FormFileType();
                    type.id = dataJson.getIntValue("id");
                    type.name = dataJson.getString("name");
                    type.isItem = dataJson.getIntValue("isItem");
                    mTypelist.add(type);

                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_field:
                final ActionSheetDialog dialog = new ActionSheetDialog(this);
                dialog.builder();
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setTitle("请选择");
                // Adds one sheet item per type. The final copy of x lets each listener open
                // AddFieldActivity for its own type. With an empty mTypelist the sheet shows only
                // its title.
                for(int x=0 ; x< mTypelist.size() ; x++){
                    final  int position = x;
                    dialog.addSheetItem(mTypelist.get(x).name, ActionSheetDialog.SheetItemColor.InTheDark,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    Intent intent = new Intent(UpdateApprovalTemplatesActivity.this,AddFieldActivity.class);
                                    intent.putExtra("typeId", mTypelist.get(position).id);
                                    intent.putExtra("typeName","添加"+mTypelist.get(position).name+"字段");
                                    intent.putExtra("isItem", mTypelist.get(position).isItem);
                                    startActivityForResult(intent, 1315);
                                }
                            });
                }
                dialog.show();
                break;
            // The type picker answers with resultCode 1848, carrying processId and name.
            case R.id.form_type_tx:
                Intent intent3 = new Intent(UpdateApprovalTemplatesActivity.this,CheckProcessTypeActivity.class);
                startActivityForResult(intent3, 1845);
                break;
            // The icon picker also answers with 1848, carrying iconStr. The request code alone
            // tells the two results apart.
            case R.id.form_icon_img:
                Intent intent4 = new Intent(UpdateApprovalTemplatesActivity.this,CheckFormIconActivity.class);
                startActivityForResult(intent4, 29525);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Field results must return 1334 and picker results 1848. Any other result code, such as
        // one from backing out, leaves all state unchanged.
        if(requestCode == 1315 && resultCode == 1334){
            FormField field = new FormField();
            field.fieldName = data.getStringExtra("fieldName");
            field.typeId = data.getIntExtra("typeId",0);
            field.isItem =  data.getIntExtra("isItem",0);
            // replace removes every occurrence of 添加 and 字段, undoing the wrapping done when the
            // sheet item started AddFieldActivity.
            field.typeName =  data.getStringExtra("typeName").replace("添加","").replace("字段","");
            // May be null when no children were returned. Submission then treats the field as
            // having none.
            field.childList = (ArrayList<FormField>) data.getSerializableExtra("childName");

            mList.add(field);
            mAdapter.notifyDataSetChanged();
        }else if(requestCode == 1845 && resultCode == 1848){
            typeId = data.getIntExtra("processId",0);
            mFormTypeTx.setText(data.getStringExtra("name"));
        }else if(requestCode == 29525 && resultCode == 1848){
            iconStr = data.getStringExtra("iconStr");
            try {
                int resID = getResources().getIdentifier(iconStr, "drawable",
                        ProjectDisUtils.getPackName());
                Drawable dra = getResources().getDrawable(resID);
                mFormIconImg.setImageDrawable(dra);
            } catch (Exception e) {
                int resID = getResources().getIdentifier("ic_launcher", "drawable", ProjectDisUtils.getPackName());
                Drawable dra = getResources().getDrawable(resID);
                mFormIconImg.setImageDrawable(dra);
            }
        }else if(requestCode == 1318 && resultCode == 1334){
            // positionId is the index sent by the adapter's edit callback and defaults to 0 when
            // the extra is missing.
            int positionId = data.getIntExtra("positionId",0);
            FormField field  = mList.get(positionId);
            field.fieldName = data.getStringExtra("fieldName");
            field.typeId = data.getIntExtra("typeId",0);
            field.isItem =  data.getIntExtra("isItem",0);
            // Strips the 编辑 prefix and 字段 suffix added in the edit callback, the same way the add
            // branch strips 添加.
            field.typeName =  data.getStringExtra("typeName").replace("编辑","").replace("字段","");
            field.childList = (ArrayList<FormField>) data.getSerializableExtra("childName");

            // The entry was already changed in place, so set puts the same object back. The list
            // order and the field's id are kept, so the POST updates that field's id instead of
            // sending it as new.
            mList.set(positionId,field);
            mAdapter.notifyDataSetChanged();
        }
    }
}

/*
 * Creates an owner material-selection record for a project. The name field is pre-filled, a quick
 * reference is picked through ChoseQuickReferenceActivity (request 4901, result 293), and up to
 * nine images come from an image selector (request 732). Submitting runs two requests in order:
 * the selected images are uploaded under tag 20840, and onSuccess passes that response to
 * setloadpath. setloadpath then posts the save under tag 20872 with the template id, title,
 * remark, and the upload result as path. typetrue blocks a second submit until the save answers or
 * a request fails.
 */
package com.mobile.cloudcubic.home.material.owner.meal_new.list_new;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 描述:新增业主选材
 */
public class NewOwnerMaterialSelectionActivity extends BaseActivity implements View.OnClickListener {

    private EditText owner_name_bt;
    private TextView projectnameTx;
    private EditText sign_remark_ed;
    private Button submit_btn;
    private ImageSelectView mSelectView;
    private int projectId;
    /**
     * Id of the chosen quick reference; if none is picked it stays 0 and is sent as "0".
     */
    private int templateid;
    /**
     * Submit guard: false from the moment a submit starts until the save response arrives or any
     * request fails.
     */
    private boolean typetrue = true;

    @Override
    protected String setTitleString() {
        return "新增";
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_material_owner_meal_new_list_new_addowner_activity);
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        projectId = getIntent().getIntExtra("projectId", 0);
        submit_btn = findViewById(R.id.submit_btn);
        projectnameTx = findViewById(R.id.projectname_tx);
        findViewById(R.id.checkcustomer_linear).setOnClickListener(this);
        owner_name_bt = findViewById(R.id.owner_name_bt);
        try {
            // The default name is projectName, "_", a fixed label and the time-of-day part taken
            // by splitting the formatted date at its space. For example, at 14:05:09 it ends in
            // "(14:05:09)"; a missing projectName appears as "null" through string concatenation.
            owner_name_bt.setText(getIntent().getStringExtra("projectName") + "_" + "业主选材(" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis())).split(" ")[1] + ")");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Utils.setEditCursorLast(owner_name_bt);
        sign_remark_ed = findViewById(R.id.sign_remark_ed);

        submit_btn.setOnClickListener(this);
        mSelectView = findViewById(R.id.imgage_select_view);
        mSelectView.clearStyle(R.color.white);
        // Nine is both the grid size and the selector's cap; the current results are passed as
        // pre-selected, so reopening the selector keeps earlier picks.
        mSelectView.setGridNum(9);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                Intent photoUri = new Intent(
                        NewOwnerMaterialSelectionActivity.this, ImagesSelectorActivity.class);
                photoUri.putExtra("selector_max_image_number", 9);
                photoUri.putExtra("selector_min_image_size", 100000);
                photoUri.putExtra("selector_show_camera", true);
                photoUri.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                startActivityForResult(photoUri, 732);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.checkcustomer_linear:
                // Only projectId is passed, so the quick-reference list queries with
                // ownerRegionMaterialId=0.
                startActivityForResult(new Intent(NewOwnerMaterialSelectionActivity.this, ChoseQuickReferenceActivity.class).putExtra("projectId", projectId), 4901);
                break;
            case R.id.submit_btn:
                // The name check comes before the guard, so an empty name never locks the submit
                // button.
                if (TextUtils.isEmpty(owner_name_bt.getText().toString())) {
                    ToastUtils.showShortCenterToast(this, "请输入选材名称");
                    return;
                }
                if (!(typetrue)) {
                    return;
                }
                typetrue = false;
                // The upload request is sent even when no image is selected; only the loading text
                // differs.
                if (mSelectView.getResults().size() > 0) {
                    setLoadingContent("上传图片中");
                }
                setLoadingDiaLog(true);
                _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(String result, int tag) {
        if (tag == 20840) {
            // The upload response is passed unchanged as the save's path; the dialog stays open
            // until the save answers.
            setloadpath(result);
        } else if (tag == 20872) {
            setLoadingDiaLog(false);
            typetrue = true;
            JSONObject json = Utils.jsonIsTrue(result);
            // 解析标识
            int status = json.getIntValue("status");
            if (status == 200) {
                // On success, listeners registered for "project_owner_selection" are notified
                // before the screen closes.
                BRConstants.sendBroadcastActivity(this, new String[]{"project_owner_selection"}, true);
                ToastUtils.showShortCenterToast(this, json.getString("msg"));
                finish();
            } else {
                // On a non-200 status the screen stays open with the guard already cleared, so the
                // user can submit again.
                DialogBox.alert602(this, json.getString("msg"), result);
            }
        }
    }

    @Override
    public void onFailure(Object result, int tag) {
        // Any failure, upload or save, re-enables submit and closes the dialog.
        typetrue = true;
        setLoadingDiaLog(false);
        if (tag == 20840) {
            Config.setRequestFailure(this, result);
        } else {
            Config.setRequestFailure(this, result);
        }
    }


    private void setloadpath(String path) {
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        // A null Editable becomes an empty string rather than "null".
        String name = (owner_name_bt.getText() == null) ? "" : owner_name_bt.getText().toString();
        String remark = (sign_remark_ed.getText() == null) ? "" : sign_remark_ed.getText().toString();
        Map<String, String> params = new HashMap<>();
        params.put("templateid", "" + templateid);
        params.put("title", "" + name);
        params.put("remark", "" + remark);
        // path is whatever text the upload request returned, sent without change.
        params.put("path", "" + path);
        _Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx?action=save&projectId="+projectId, 
                20872, params, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 732) {
            if (resultCode == Activity.RESULT_OK) {
                // The selector's results replace the grid list completely, because the earlier
                // picks were passed to it as pre-selected.
                ArrayList<String> pathList = data.getStringArrayListExtra("selector_results");
                mSelectView.setResults(pathList);
            }
        } else if (requestCode == 4901) {
            //选择快速引用
            if (resultCode == 293) {
                // Only result 293 is accepted; backing out of the picker leaves templateid and the
                // label unchanged.
                templateid = data.getIntExtra("choseId", 0);
                projectnameTx.setText(data.getStringExtra("choseName"));
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}

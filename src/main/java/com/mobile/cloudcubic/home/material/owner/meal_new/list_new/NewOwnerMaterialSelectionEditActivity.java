/*
 * Edits an existing owner material-selection record, identified by projectId and
 * ownerRegionMaterialId. onCreate requests its detail (tag 357), which fills in the title, quick
 * reference, remark and stored images. Images are tracked in two groups: entries for which
 * Utils.mIncluteDomainUrl is true are kept in gallPics, while the others go through the selector.
 * Submit uploads the grid's results under 20840, and setloadpath then posts the save under 20872.
 * Its path joins the stored entries (with host text removed) and the upload result.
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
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
 * 描述:编辑业主选材
 */
public class NewOwnerMaterialSelectionEditActivity extends BaseActivity implements View.OnClickListener {

    private EditText owner_name_bt;
    private TextView projectnameTx;
    private EditText sign_remark_ed;
    private Button submit_btn;
    private ImageSelectView mSelectView;
    private int projectId;
    private int templateid;
    private boolean typetrue = true;
    /**
     * Entries for which Utils.mIncluteDomainUrl is true, collected from the detail load and
     * refilled whenever the selector opens; onActivityResult places them ahead of new picks.
     */
    private ArrayList<String> gallPics = new ArrayList<>();
    /**
     * Record being edited; it is sent in the detail URL, to ChoseQuickReferenceActivity and among
     * the save parameters.
     */
    private int ownerRegionMaterialId;

    @Override
    protected String setTitleString() {
        return "编辑";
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
        ownerRegionMaterialId = getIntent().getIntExtra("ownerRegionMaterialId", 0);
        submit_btn = findViewById(R.id.submit_btn);
        projectnameTx = findViewById(R.id.projectname_tx);
        findViewById(R.id.checkcustomer_linear).setOnClickListener(this);
        owner_name_bt = findViewById(R.id.owner_name_bt);
        try {
            // This time-based default shows only until the detail response replaces it with the
            // stored title.
            owner_name_bt.setText(getIntent().getStringExtra("projectName") + "_" + "业主选材(" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis())).split(" ")[1] + ")");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Utils.setEditCursorLast(owner_name_bt);
        sign_remark_ed = findViewById(R.id.sign_remark_ed);

        submit_btn.setOnClickListener(this);
        mSelectView = findViewById(R.id.imgage_select_view);
        mSelectView.clearStyle(R.color.white);
        mSelectView.setGridNum(9);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                // Splits the current results: entries passing Utils.mIncluteDomainUrl go to
                // gallPics and count in gColors, and the rest become the selector's pre-selection.
                gallPics.clear();
                int gColors = 0;
                ArrayList<String> list = new ArrayList<>();
                for (int i = 0; i < mSelectView.getResults().size(); i++) {
                    if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                        list.add(mSelectView.getResults().get(i));
                    } else {
                        gColors++;
                        gallPics.add(mSelectView.getResults().get(i));
                    }
                }
                Intent photoUri = new Intent(
                        NewOwnerMaterialSelectionEditActivity.this, ImagesSelectorActivity.class);
                // The cap leaves room for the stored entries; for example, 4 stored images allow 5
                // new picks.
                photoUri.putExtra("selector_max_image_number", 9 - gColors);
                photoUri.putExtra("selector_min_image_size", 100000);
                photoUri.putExtra("selector_show_camera", true);
                photoUri.putStringArrayListExtra("selector_initial_selected_list", list);
                startActivityForResult(photoUri, 732);
            }
        });

        // Loads the record's current values; the response is handled under tag 357 in onSuccess.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=detail&projectId=" +
                projectId + "&ownerRegionMaterialId=" + ownerRegionMaterialId, 357, this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.checkcustomer_linear:
                startActivityForResult(new Intent(NewOwnerMaterialSelectionEditActivity.this, ChoseQuickReferenceActivity.class).putExtra("projectId", projectId)
                        .putExtra("ownerRegionMaterialId", ownerRegionMaterialId), 4901);
                break;
            case R.id.submit_btn:
                if (TextUtils.isEmpty(owner_name_bt.getText().toString())) {
                    ToastUtils.showShortCenterToast(this, "请输入选材名称");
                    return;
                }
                if (!(typetrue)) {
                    return;
                }
                typetrue = false;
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
            setloadpath(result);
        } else if (tag == 20872) {
            setLoadingDiaLog(false);
            typetrue = true;
            JSONObject json = Utils.jsonIsTrue(result);
            // 解析标识
            int status = json.getIntValue("status");
            if (status == 200) {
                BRConstants.sendBroadcastActivity(this, new String[]{"project_owner_selection"}, true);
                ToastUtils.showShortCenterToast(this, json.getString("msg"));
                finish();
            } else {
                DialogBox.alert602(this, json.getString("msg"), result);
            }
        } else if (tag == 357) {
            //详情
            setLoadingDiaLog(false);
            // Also clears the submit guard, although no submit is running during the initial load.
            typetrue = true;
            JSONObject json = Utils.jsonIsTrue(result);
            // 解析标识
            int status = json.getIntValue("status");
            if (status == 200) {
                // "data" is parsed as a separate JSON object; a missing template gives templateid
                // 0 through getIntValue.
                JSONObject obj = JSON.parseObject(json.getString("data"));
                owner_name_bt.setText(obj.getString("title"));
                Utils.setEditCursorLast(owner_name_bt);
                templateid = obj.getIntValue("template");
                projectnameTx.setText(obj.getString("templateName"));
                sign_remark_ed.setText(obj.getString("remark"));
                Utils.setEditCursorLast(sign_remark_ed);
                // imageRows is parsed from its string form, and a null array skips the whole image
                // block. gallPics is appended to here, not cleared first.
                JSONArray array = JSON.parseArray(obj.getString("imageRows"));
                if (array != null) {
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject item = JSON.parseObject(array.get(i).toString());
                        if (item != null) {
                            // Each stored path goes through Utils.getImageFileUrl, so it can later
                            // be told apart by Utils.mIncluteDomainUrl.
                            gallPics.add(Utils.getImageFileUrl(item.getString("path")));
                        }
                    }
                    // setResults copies gallPics, so later clear() calls on gallPics leave the
                    // grid list alone.
                    mSelectView.setResults(gallPics);
                }
            } else {
                // On a non-200 detail response, alertFins is used instead of the plain alert.
                DialogBox.alertFins(this, json.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object result, int tag) {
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
        String name = (owner_name_bt.getText() == null) ? "" : owner_name_bt.getText().toString();
        String remark = (sign_remark_ed.getText() == null) ? "" : sign_remark_ed.getText().toString();
        Map<String, String> params = new HashMap<>();
        params.put("templateid", "" + templateid);
        params.put("ownerRegionMaterialId", "" + ownerRegionMaterialId);
        params.put("title", "" + name);
        params.put("remark", "" + remark);
        // Builds a comma-joined list of the entries that pass Utils.mIncluteDomainUrl, with
        // Utils.getHost() text removed from each; two such entries give "a,b".
        String url = "";
        for (int i = 0; i < mSelectView.getResults().size(); i++) {
            if (Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                if (url.equals("")) {
                    url = url + mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                } else {
                    url = url + "," + mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                }
            }
        }
        // An empty upload result sends only the stored list, an empty stored list sends only the
        // upload result, and otherwise both are joined: "a,b" and "c" give "a,b,c".
        if (path.equals("")) {
            params.put("path", url);
        } else {
            if (url.equals("")) {
                params.put("path", path);
            } else {
                params.put("path", url + "," + path);
            }
        }

        _Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx?action=save&projectId=" +
                projectId, 20872, params, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 732) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> pathList = data.getStringArrayListExtra("selector_results");
                // Rebuilds the grid as the gallPics entries captured when the selector opened,
                // followed by the selector's results, so stored images the selector never received
                // stay in the grid.
                ArrayList<String> list = new ArrayList<>();
                for (int i = 0; i < gallPics.size(); i++) {
                    list.add(gallPics.get(i));
                }
                for (int i = 0; i < pathList.size(); i++) {
                    list.add(pathList.get(i));
                }
                mSelectView.setResults(list);
            }
        } else if (requestCode == 4901) {
            //选择快速引用
            if (resultCode == 293) {
                // Result 293 replaces the template id and label loaded from the detail; any other
                // result keeps them.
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

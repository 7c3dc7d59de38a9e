/*
 * Loads an existing budget record by id, shows its name, remark and images for editing, and saves
 * it back in two requests. On create, a GET request's reply (flag 355) fills the fields through
 * Bind. Saving starts from the title-bar action (submit type 0) or the save button (submit type
 * 1). It first uploads the selector's images (flag 20840), and submitData then posts the edit with
 * the upload result (flag 20872). The isSubmit field stops a second save while one is running; it
 * is cleared when the edit reply arrives or when any request fails. Throughout,
 * Utils.mIncluteDomainUrl tells images already on the server apart from local files.
 */
package com.mobile.cloudcubic.home.design.details;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.project.rectification.NoticeConfigView;
import com.mobile.cloudcubic.mine.AboutUsActivity;
import com.mobile.cloudcubic.mine.panorama.ImageSelectView720Panorama;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.eventbus.EventBus;
import io.rong.imkit.model.FileInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public class EditBudgetActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout mAddLinear;
    private EditText inputBudgetEdit, inputContact;
    private Button mContractSaveBtn;
    /**
     * Set when a save starts and cleared in onSuccess for the edit reply and in onFailure, so
     * repeated taps during a save are ignored.
     */
    private boolean isSubmit;
    /**
     * mBudgetId comes from the intent and is then overwritten by the id in the loaded detail;
     * isSubmitType is sent as submittype and is 0 from the title-bar action, 1 from the save
     * button.
     */
    private int mBudgetId, projectId, isSubmitType;
    /**
     * Holds the server image URLs from the loaded detail, refilled with the selector's server URLs
     * on each camera click; onActivityResult puts it ahead of newly picked images.
     */
    private ArrayList<String> gallPics = new ArrayList<>();
    private ImageSelectView720Panorama mSelectView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // The title-bar operation's click arrives in onIntentClick.
        setOperationContent("保存");
        projectId = getIntent().getIntExtra("projectId", 0);
        mBudgetId = getIntent().getIntExtra("id", 0);
        mAddLinear = findViewById(R.id.add_linear);
        // initConstruction adds views to mAddLinear, so it must run after that field is found.
        initConstruction();
        inputBudgetEdit = findViewById(R.id.budget_edit);
        inputContact = findViewById(R.id.input_budgetcontent);
        mContractSaveBtn = findViewById(R.id.contractsave_btn);
        mContractSaveBtn.setOnClickListener(this);
        mSelectView = findViewById(R.id.imgage_select_view);
        mSelectView.clearMargin();
        mSelectView.clearStyle(R.color.white);
        mSelectView.setGridNum(Config.fileMaxSize);
        mSelectView.setPanoramaStr("");
        mSelectView.setOnCamerClick(new ImageSelectView720Panorama.onCamre() {
            @Override
            public void click() {
                // Splits the current results: server URLs are counted and kept in gallPics, and
                // local paths go to picList, which is passed to the picker as its initial
                // selection.
                gallPics.clear();
                int numberAddPicture = 0;
                ArrayList<String> picList = new ArrayList<String>();
                for (int j = 0; j < mSelectView.getResults().size(); j++) {
                    if (Utils.mIncluteDomainUrl(mSelectView.getResults().get(j))) {
                        numberAddPicture = numberAddPicture + 1;
                        gallPics.add(mSelectView.getResults().get(j));
                    } else {
                        picList.add(mSelectView.getResults().get(j));
                    }
                }
                Intent intent = new Intent(EditBudgetActivity.this, ImagesSelectorActivity.class);
                // The picker limit is Config.fileMaxSize minus the server images; e.g. with a max
                // of 9 and 3 server images the picker allows 6, and once server images reach or
                // pass the max the limit is 0.
                int number = numberAddPicture >= Config.fileMaxSize ? numberAddPicture : Config.fileMaxSize;
                // show max number : The maximum number of photos, you can choose
                intent.putExtra("selector_max_image_number", number - numberAddPicture);
                // min size of image which will be shown; to filter tiny images (mainly icons)
                intent.putExtra("selector_min_image_size", 100000);
                // show camera or not
                intent.putExtra("selector_show_camera", true);
                // pass current selected images as the initial value
                intent.putStringArrayListExtra("selector_initial_selected_list", picList);
                // The picked paths come back in onActivityResult under request code 732.
                startActivityForResult(intent, 732);
            }

            @Override
            public void clickPanorama() {

            }
        });
        setLoadingDiaLog(true);
        // The reply is matched by flag 355 in onSuccess, which hides the loader shown above, or in
        // onFailure.
        _Volley().volleyRequest_GET("/mobileHandle/designphase/proposedBookInfoHandle.ashx?action=detail&id=" + mBudgetId, 355, this);

        int isChonseFlow = getIntent().getIntExtra("isChonseFlow", 0);
        // When the caller passes isChonseFlow 1, only the title-bar action can start a save.
        if (isChonseFlow == 1) {
            mContractSaveBtn.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_design_details_createbudget_activity);
    }

    @Override
    protected String setTitleString() {
        return "编辑预算";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // The empty-name check runs before isSubmit is touched, so a rejected tap does not block
        // later ones.
        if (inputBudgetEdit.getText().length() == 0) {
            ToastUtils.showShortCenterToast(this, "预算名称不能为空!");
            return;
        }
        isSubmitType = 0;
        if (!isSubmit) {
            isSubmit = true;
            // paths only decides whether the loader shows the upload message; the full result
            // list, server URLs included, is what goes to volleyUpload.
            ArrayList<String> paths = new ArrayList<>();
            for (int j = 0; j < mSelectView.getResults().size(); j++) {
                if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(j))) {
                    paths.add(mSelectView.getResults().get(j));
                }
            }
            if (paths.size() > 0) {
                setLoadingContent("上传图片中");
            }
            setLoadingDiaLog(true);
            // The upload reply arrives as flag 20840, and its result string is handed to
            // submitData.
            _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.contractsave_btn:
                // Same flow as onIntentClick, differing only in submit type 1.
                if (inputBudgetEdit.getText().length() == 0) {
                    ToastUtils.showShortCenterToast(this, "预算名称不能为空!");
                    return;
                }
                isSubmitType = 1;
                if (!isSubmit) {
                    isSubmit = true;
                    ArrayList<String> paths = new ArrayList<>();
                    for (int j = 0; j < mSelectView.getResults().size(); j++) {
                        if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(j))) {
                            paths.add(mSelectView.getResults().get(j));
                        }
                    }
                    if (paths.size() > 0) {
                        setLoadingContent("上传图片中");
                    }
                    setLoadingDiaLog(true);
                    _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
                }
                break;
        }
    }

    @Override
    public void onSuccess(String result, int flag) {
        if (flag == 20840) {
            // The upload result is passed on unparsed, and submitData appends it to the path list;
            // isSubmit stays set until the edit reply.
            submitData(result);
        } else if (flag == 20872) {
            setLoadingDiaLog(false);
            isSubmit = false;
            JSONObject root = Utils.jsonIsTrue(result);
            if (root.getIntValue("status") == 200) {
                // On success, an EventBus post and a broadcast tell other screens to refresh
                // before the finishing dialog appears.
                EventBus.getDefault().post("BudgetDetails");
                BRConstants.sendBroadcastActivity(this, new String[]{"project_budget"}, true);
                DialogBox.alertFins(this, root.getString("msg"));
            } else {
                // alert602 receives both the message and the raw response.
                DialogBox.alert602(this, root.getString("msg"), result);
            }
        }
        if (flag == 355) {
            setLoadingDiaLog(false);
            JSONObject root = Utils.jsonIsTrue(result);
            if (root.getIntValue("status") == 200) {
                Bind(result);
            } else {
                DialogBox.alertFins(this, root.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object result, int flag) {
        // Any failed request, whether the detail load, the upload or the edit, ends the save and
        // hides the loader, so the user can try again.
        isSubmit = false;
        setLoadingDiaLog(false);
        if (flag == 20840) {
            Config.setRequestFailure(this, result);
        } else {
            Config.setRequestFailure(this, result);
        }
    }

    /* 提交需要的数据 */
    private void submitData(String result) {
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        Map<String, String> parms = new HashMap<>();
        parms.put("title", inputBudgetEdit.getText().toString());
        parms.put("remark", inputContact.getText().toString());
        String path = "";
        // Joins the server images by commas after removing the host prefix; e.g. host + "/a.jpg"
        // and host + "/b.jpg" give "/a.jpg,/b.jpg".
        for (int j = 0; j < mSelectView.getResults().size(); j++) {
            if (Utils.mIncluteDomainUrl(mSelectView.getResults().get(j))) {
                if (path.equals("")) {
                    path += mSelectView.getResults().get(j).replace(Utils.getHost(), "");
                } else {
                    path += "," + mSelectView.getResults().get(j).replace(Utils.getHost(), "");
                }
            }
        }
        // An empty upload result sends only the server paths.
        if (result.equals("")) {//没获取到参数
            parms.put("path", path);
        } else {
            // Otherwise a comma is added only when path has content, and then the upload result is
            // appended: "/a.jpg" with "x.jpg" gives "/a.jpg,x.jpg", while an empty path gives just
            // "x.jpg".
            parms.put("path", TextUtils.isEmpty(path) ? path : path + ",");//避免加多一个逗号
            parms.put("path", parms.get("path") + result);
        }
        // The edit reply is handled under flag 20872 in onSuccess.
        _Volley().volleyStringRequest_POST("/mobileHandle/designphase/proposedBookInfoHandle.ashx?action=edit&&id=" + mBudgetId + "&projectid=" + projectId + "&submittype=" + isSubmitType, 20872, parms, this);
    }

    private void Bind(String result) {
        JSONObject root = JSON.parseObject(result);
        // The record is a JSON string under data, so it is parsed a second time.
        root = JSON.parseObject(root.getString("data"));
        mBudgetId = root.getIntValue("id");
        inputBudgetEdit.setText(root.getString("receivableDeposit"));
        inputContact.setText(root.getString("remark"));
        JSONArray imageRows = JSON.parseArray(root.getString("imageRows"));
        // With no imageRows the selector keeps its current results; null entries are skipped, and
        // each path is made into a full URL by Utils.getImageFileUrl.
        if (imageRows != null) {
            for (int k = 0; k < imageRows.size(); k++) {
                JSONObject obj = JSON.parseObject(imageRows.get(k).toString());
                if (obj != null) {
                    gallPics.add(Utils.getImageFileUrl(obj.getString("path")));
                }
            }
            mSelectView.setResults(gallPics);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                // Replaces the selector's results with gallPics followed by the picked paths.
                ArrayList<String> resultList = data.getStringArrayListExtra("selector_results");
                ArrayList<String> picList = new ArrayList<>();
                for (int j = 0; j < gallPics.size(); j++) {
                    picList.add(gallPics.get(j));
                }
                for (int i = 0; i < resultList.size(); i++) {
                    picList.add(resultList.get(i));
                }
                mSelectView.setResults(picList);
            }
        } else if (requestCode == 1) {
            if (resultCode == RESULT_OK) {//文件
                Serializable xx = data.getSerializableExtra("sendSelectedFiles");
                HashSet<FileInfo> x = (HashSet<FileInfo>) xx;
                Iterator<FileInfo> iterator = x.iterator();
                ArrayList<String> picList = new ArrayList<>();
                for (int j = 0; j < mSelectView.getResults().size(); j++) {
                    picList.add(mSelectView.getResults().get(j));
                }
                while (iterator.hasNext()) {
                    FileInfo img = iterator.next();
                    picList.add(AboutUsActivity.getPath(this, Uri.parse("file://" + img.getFilePath())));
                }
                mSelectView.setResults(picList);
            }
        }
    }

    /* 初始化构件 */
    private void initConstruction() {
        // Adds a divider line and a fixed pricing-type row to the top of the container.
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, ViewUtils.dip2px(this, 0), 1));
        mAddLinear.addView(NoticeConfigView.getDetailsGroup(this, "计价类型", "综合计价"));
    }
}

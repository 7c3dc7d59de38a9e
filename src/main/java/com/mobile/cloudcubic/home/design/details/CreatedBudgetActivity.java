/*
 * Collects a budget name, a remark and a set of picked images, then posts them to the design-phase
 * handler to create a budget for one project. Both the save button (submit type 1) and the
 * title-bar operation (type 0) go through submitData(), which validates the name, blocks repeat
 * taps with isSubmit, and either uploads the images first or posts straight away. An upload answer
 * arrives in onSuccess under 20840 and is passed on as the "path" of the final post, 20872. The
 * reply to 20872 triggers a refresh broadcast and a result dialog. onActivityResult fills the
 * image grid from the image selector or the file picker.
 */
package com.mobile.cloudcubic.home.design.details;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.UploadPicsActivity;
import com.mobile.cloudcubic.home.UploadPicsUtils;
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

import io.rong.imkit.model.FileInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

/**
 * 创建预算
 */
public class CreatedBudgetActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the "projectId" extra, defaulting to 0, and sent as the projectid query parameter.
     */
    private int projectId;

    private EditText inputBudgetEdit;  //预算名称

    private EditText inputContact;  //预算内容

    private Button mContractSaveBtn; //提交

    /**
     * Set when a submission starts and cleared only in onSuccess for 20872 or in onFailure, so
     * taps while a request is in flight are ignored.
     */
    private boolean isSubmit; //是否提交

    private ImageSelectView720Panorama mSelectView;  //选择图像View

    int budgetRequestCode = 100001052;

    /**
     * Sent as submittype: 1 from the save button, 0 from the title-bar operation.
     */
    private int isSubmitType; //保存类型
    
    private LinearLayout mAddLinear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        // Tapping this title-bar operation reaches onIntentClick, which saves with submit type 0.
        setOperationContent("保存");
        projectId = getIntent().getIntExtra("projectId", 0);

        mAddLinear = findViewById(R.id.add_linear);

        // Must run after mAddLinear is found, since it adds rows into it.
        initConstruction();

        inputBudgetEdit = findViewById(R.id.budget_edit);

        inputContact = findViewById(R.id.input_budgetcontent);

        mContractSaveBtn = findViewById(R.id.contractsave_btn);
        mContractSaveBtn.setOnClickListener(this);

        mSelectView = findViewById(R.id.imgage_select_view);
        mSelectView.clearMargin();
        mSelectView.clearStyle(R.color.white);
        // The grid here and the selector launched below share the same limit, Config.fileMaxSize.
        mSelectView.setGridNum(Config.fileMaxSize);
        mSelectView.setPanoramaStr("");
        mSelectView.setOnCamerClick(new ImageSelectView720Panorama.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(CreatedBudgetActivity.this, ImagesSelectorActivity.class);
                // max number of images to be selected
                intent.putExtra("selector_max_image_number", Config.fileMaxSize);
                // min size of image which will be shown
                intent.putExtra("selector_min_image_size", 100000);
                // indicate if show camera in the first grid
                intent.putExtra("selector_show_camera", true);
                // pass current selected images as the initial value
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                // start the selector
                startActivityForResult(intent, 732);
            }

            @Override
            public void clickPanorama() {

            }
        });

        // With isChonseFlow equal to 1 the button is hidden, leaving only the title-bar save (type
        // 0).
        if (getIntent().getIntExtra("isChonseFlow", 0) == 1) {
            mContractSaveBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.contractsave_btn) {
            isSubmitType = 1;
            submitData();
        }
    }

    private void submitData() {
        // Only an empty name is rejected; a name of just spaces has length above 0 and passes.
        if (inputBudgetEdit.getText().length() == 0) {
            ToastUtils.showShortCenterToast(CreatedBudgetActivity.this, "预算名称不能为空!");
            return;
        }
        if (!isSubmit) {
            isSubmit = true;
            // The upload message is shown only when at least one image is selected; otherwise the
            // dialog keeps its previous text.
            if (mSelectView.getResults().size() > 0)
                setLoadingContent("上传图片中");
            setLoadingDiaLog(true);
            int isOffLine;
            // More than Config.fileLimitSize images goes through getOffLine, fewer through
            // getIsWifi. A result of 1 uploads first; 2 posts without images, e.g. after the user
            // opts for offline upload.
            if (mSelectView.getResults().size() > Config.fileLimitSize) {
                isOffLine = UploadPicsUtils.getOffLine(this, mSelectView.getResults().size());
            } else {
                isOffLine = UploadPicsUtils.getIsWifi(this, mSelectView.getResults());
            }
            if (isOffLine == 1) {
                // The upload response string is handed back through onSuccess with 20840 and
                // becomes the path value of the post.
                _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
            } else if (isOffLine == 2) {
                submitData("");
            }
        }
    }

    private void submitData(String stringFile) {
        if (mSelectView.getResults().size() > 0)
            setLoadingContent("数据提交中");
        Map<String, String> paramMap = new HashMap<>();

        paramMap.put("title", inputBudgetEdit.getText().toString());

        paramMap.put("remark", inputContact.getText().toString());

        // An empty string from the no-upload branch leaves out "path" entirely.
        if (!stringFile.equals(""))
            paramMap.put("path", stringFile);
        _Volley().volleyStringRequest_POST(
                "/mobileHandle/designphase/proposedBookInfoHandle.ashx?action=add&projectid="
                    + projectId + "&submittype=" + isSubmitType,
                20872, paramMap, CreatedBudgetActivity.this);
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // Upload finished: chain into the data post, keeping the loading dialog and the isSubmit
        // guard in place.
        if (requestCode == 20840) {
            submitData(result);
        } else if (requestCode == 20872) {
            setLoadingDiaLog(false);
            isSubmit = false;
            JSONObject object = Utils.jsonIsTrue(result);
            // Only status 200 counts as success; any other status shows the server message through
            // alert602 with the raw result.
            if (object.getIntValue("status") == 200) {
                BRConstants.sendBroadcastActivity(this, new String[]{"project_budget"}, true);//刷新
                // Images and the server's addUrl and projectName go to setImageTerm. A return of 2
                // offers a jump to UploadPicsActivity to send the pictures offline; otherwise a
                // plain message is shown.
                if (UploadPicsUtils.setImageTerm(this, mSelectView.getResults(), object.getString("addUrl"), object.getString("projectName"), "设计预算") == 2) {
                    DialogBox.alertCloseIntent(this, object.getString("msg") + "，是否需要跳转到离线上传界面立即上传图片", new Intent(this, UploadPicsActivity.class));
                } else {
                    DialogBox.alertFins(this, object.getString("msg"));
                }
            } else
                DialogBox.alert602(this, object.getString("msg"), result);

        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        // Either request failing clears the guard and the dialog so the user can retry.
        isSubmit = false;
        setLoadingDiaLog(false);
        if (requestCode == 20840) {
            Config.setRequestFailure(this, error);
        } else {
            Config.setRequestFailure(this, error);
        }
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_design_details_createbudget_activity);
    }

    @Override
    protected String setTitleString() {
        return "创建预算";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        isSubmitType = 0;
        submitData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                // The selector got the current list as its initial selection, so its result
                // replaces the grid contents outright.
                ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");
                mSelectView.setResults(mResults);
            }
        } else if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                HashSet<FileInfo> sendSelectedFiles = (HashSet<FileInfo>) data.getSerializableExtra("sendSelectedFiles");
                Iterator<FileInfo> iterator = sendSelectedFiles.iterator();
                ArrayList<String> mResults = new ArrayList();
                //先加入之前已选的图片
                for (int i = 0; i < mSelectView.getResults().size(); i++) {
                    mResults.add(mSelectView.getResults().get(i));
                }
                while (iterator.hasNext()) {
                    FileInfo info = iterator.next();
                    Uri uri = Uri.parse("file://" + info.getFilePath());
                    String url = AboutUsActivity.getPath(this, uri);
                    mResults.add(url);
                }
                mSelectView.setResults(mResults);
            }
        }
    }
    
    
    private void initConstruction() {
        // Adds a divider line first, then a fixed "计价类型" row showing "综合计价".
        mAddLinear.addView(ViewUtils.getLeftLinesView(this, ViewUtils.dip2px(this, 0), 1));
        mAddLinear.addView(NoticeConfigView.getDetailsGroup(this, "计价类型", "综合计价"));
    }
}

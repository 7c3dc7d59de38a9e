/*
 * Collects the fields for a new design budget and saves it: a name, a remark, an approval flow,
 * six option ids picked in SelectMoreActivity, a six-part house structure from a linkage dialog,
 * and up to nine images. Each picker is started with its own request code, and onActivityResult
 * stores the returned id and shows the returned name. Saving validates the form, uploads the
 * images under request id 20840, and onSuccess passes that upload result to submitData, which
 * posts the JSON payload under id 20872. The post goes out directly, or through
 * SelectNodeReviewerJsonManager after a status 801 reply sets isRangePerson. isSubmit blocks a
 * second save while one is in flight, and submitType picks the follow-up dialog.
 */
package com.mobile.cloudcubic.home.design.details.budget;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.UploadPicsActivity;
import com.mobile.cloudcubic.home.UploadPicsUtils;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerJsonManager;
import com.mobile.cloudcubic.home.project.change.CheckProcessActivity;
import com.mobile.cloudcubic.mine.AboutUsActivity;
import com.mobile.cloudcubic.mine.panorama.ImageSelectView720Panorama;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.imkit.model.FileInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 * 创建预算
 */
public class NewCreatedBudgetActivity extends BaseActivity implements View.OnClickListener, Budget6LevelLinkageUtils.SelectPCAI {
    /**
     * Tapping this row opens the approval flow picker; checkProcess shows the chosen flow's name.
     */
    private LinearLayout checkProcessRela;
    private TextView checkProcess;
    /**
     * Holds the budget name (budget_name_edit) despite its field name; submit rejects an empty
     * value and submitData sends it as "name".
     */
    private EditText downPayment;
    /**
     * Free-text remark, sent as "remark" and allowed to be empty.
     */
    private EditText inputContact;

    /**
     * Copied from a status 801 reply; when it is 1, submitData routes the post through the
     * reviewer selector. submitData sets it back to 0 after every call.
     */
    private int isRangePerson;
    /**
     * Comes from the "projectId" intent extra (0 if absent) and is passed to every picker and the
     * payload.
     */
    private int projectId;
    /**
     * Set from the flow picker result and sent as "flowid"; stays 0 if no flow was picked.
     */
    private int processId;
    private String bankCode = "";
    /**
     * Ids returned by the SelectMoreActivity pickers, empty until chosen; submit requires only
     * pricingId and templateId, so the others may be posted empty.
     */
    private String budgetTypeId = "";
    private String pricingId = "";
    private String templateId = "";
    private String quotationFeeId = "";
    private String costFeeId = "";
    private String awardingFeeId = "";
    /**
     * Created on the first tap of the house-structure row and reused afterwards, so earlier
     * choices stay in the dialog.
     */
    private Budget6LevelLinkageUtils mBudgetSixLevel;
    /**
     * The six house-structure parts from selectPCA, in order: rooms, halls, kitchens, toilets,
     * balconies, other. submit and submitData strip the suffixes 房, 厅, 厨, 卫, 阳台 and 其他 to get each
     * count.
     */
    private String mCurrentName = "";
    private String mCurrentName1 = "";
    private String mCurrentName2 = "";
    private String mCurrentName3 = "";
    private String mCurrentName4 = "";
    private String mCurrentName5 = "";

    /**
     * Set when a save starts; cleared by onFailure, by the 20872 reply, or when submitData hands
     * off to the reviewer selector.
     */
    private boolean isSubmit;
    /**
     * 1 means make_btn and 0 means save_btn; onSuccess reads it to choose between opening budget
     * editing and just closing.
     */
    private int submitType;
    private ImageSelectView720Panorama mSelectView;

    /**
     * Only sets the layout; the views are looked up later in onCreate, after super.onCreate has
     * run this.
     */
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_budget_createdbudget_activity);
    }

    @Override
    protected String setTitleString() {
        return "创建预算";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {

    }

    /**
     * Registers the activity with SysApplication, binds the views and click handlers, and sets up
     * the image grid whose camera tap opens the multi-image selector.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        projectId = getIntent().getIntExtra("projectId", 0);
        checkProcessRela = (LinearLayout) findViewById(R.id.check_process_rela);
        checkProcess = (TextView) findViewById(R.id.check_process);
        checkProcessRela.setOnClickListener(this);
        downPayment = (EditText) findViewById(R.id.budget_name_edit);
        inputContact = (EditText) findViewById(R.id.input_remark_et);
        findViewById(R.id.budget_type_linear).setOnClickListener(this);
        findViewById(R.id.pricing_name_linear).setOnClickListener(this);
        findViewById(R.id.budget_template_linear).setOnClickListener(this);
        findViewById(R.id.budget_house_linear).setOnClickListener(this);
        findViewById(R.id.quotation_fee_linear).setOnClickListener(this);
        findViewById(R.id.cost_fee_linear).setOnClickListener(this);
        findViewById(R.id.awarding_fee_linear).setOnClickListener(this);
        findViewById(R.id.make_btn).setOnClickListener(this);
        findViewById(R.id.save_btn).setOnClickListener(this);
        // make_btn is set GONE here, so the submitType 1 path needs it to be shown again first.
        findViewById(R.id.make_btn).setVisibility(View.GONE);

        mSelectView = (ImageSelectView720Panorama) findViewById(R.id.imgage_select_view);
        mSelectView.clearMargin();
        mSelectView.clearStyle(R.color.transparent);
        // Nine grid cells, matching the selector's maximum of nine images.
        mSelectView.setGridNum(9);
        mSelectView.setOnCamerClick(new ImageSelectView720Panorama.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(NewCreatedBudgetActivity.this, ImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", 9);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                // 传入已选择的图片数据集合
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                // The selector gets the current selection, so its result under 732 is the full
                // list and replaces the grid contents.
                startActivityForResult(intent, 732);
            }

            @Override
            public void clickPanorama() {

            }
        });
    }

    /**
     * Each option row opens SelectMoreActivity with a type from 1 to 6 and its own request code.
     * onActivityResult must check those same codes, together with result code 293.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_process_rela://审批流程选择
                Intent intent = new Intent(this, CheckProcessActivity.class);
                intent.putExtra("type", 16);
                intent.putExtra("projectId", projectId);
                startActivityForResult(intent, 291);
                break;
            case R.id.budget_type_linear://预算类型
                startActivityForResult(new Intent(this, SelectMoreActivity.class).putExtra("type", 1).putExtra("projectId", projectId).putExtra("title", "选择预算类型"), 357);
                break;
            case R.id.pricing_name_linear://计价类型
                startActivityForResult(new Intent(this, SelectMoreActivity.class).putExtra("type", 2).putExtra("projectId", projectId).putExtra("title", "选择计价类型"), 358);
                break;
            case R.id.budget_template_linear://套餐模板
                startActivityForResult(new Intent(this, SelectMoreActivity.class).putExtra("type", 3).putExtra("projectId", projectId).putExtra("title", "选择套餐模板"), 359);
                break;
            case R.id.quotation_fee_linear://报价取费
                startActivityForResult(new Intent(this, SelectMoreActivity.class).putExtra("type", 4).putExtra("projectId", projectId).putExtra("title", "选择报价取费"), 360);
                break;
            case R.id.cost_fee_linear://成本取费
                startActivityForResult(new Intent(this, SelectMoreActivity.class).putExtra("type", 5).putExtra("projectId", projectId).putExtra("title", "选择成本取费"), 361);
                break;
            case R.id.awarding_fee_linear://发包取费
                // This picker uses request code 368 rather than the next number in sequence;
                // onActivityResult matches 368.
                startActivityForResult(new Intent(this, SelectMoreActivity.class).putExtra("type", 6).putExtra("projectId", projectId).putExtra("title", "选择发包取费"), 368);
                break;
            case R.id.budget_house_linear://房屋结构
                try {
                    // The first tap builds the dialog with this activity as the SelectPCAI
                    // callback; later taps only show it again. Exceptions are swallowed, so a
                    // failure leaves the earlier selection unchanged.
                    if (mBudgetSixLevel == null) {
                        mBudgetSixLevel = new Budget6LevelLinkageUtils().showDayDialog(this, this, "");
                    } else {
                        if (mBudgetSixLevel.dialog != null)
                            mBudgetSixLevel.dialog.show();
                    }
                } catch (Exception e) {
                }
                break;
            case R.id.make_btn:
                // submitType must be set before submit because the reply handler reads it much
                // later.
                submitType = 1;
                submit();
                break;
            case R.id.save_btn:
                submitType = 0;
                submit();
                break;
        }
    }

    /**
     * Checks run in order and the first failure shows a toast and returns. Budget type, approval
     * flow, the three fee templates, images and remark are all optional.
     */
    private void submit() {
        if (downPayment.getText().length() == 0) {
            ToastUtils.showShortCenterToast(NewCreatedBudgetActivity.this, "预算名称不能为空！");
            return;
        }
        if (pricingId.length() == 0) {
            ToastUtils.showShortCenterToast(NewCreatedBudgetActivity.this, "请选择计价类型！");
            return;
        }
        if (templateId.length() == 0) {
            ToastUtils.showShortCenterToast(NewCreatedBudgetActivity.this, "请选择套餐模板！");
            return;
        }
        // Rejects the house structure only when all six suffix-stripped parts give 0 from
        // Utils.setInteger; any one non-zero part is enough to pass.
        if (Utils.setInteger(mCurrentName.replace("房", "")) == 0 &&
                Utils.setInteger(mCurrentName1.replace("厅", "")) == 0 &&
                Utils.setInteger(mCurrentName2.replace("厨", "")) == 0 &&
                Utils.setInteger(mCurrentName3.replace("卫", "")) == 0 &&
                Utils.setInteger(mCurrentName4.replace("阳台", "")) == 0 &&
                Utils.setInteger(mCurrentName5.replace("其他", "")) == 0) {
            ToastUtils.showShortCenterToast(NewCreatedBudgetActivity.this, "请选择房屋结构！");
            return;
        }

        // Guards against double taps while an upload or post is in progress.
        if (!isSubmit) {
            isSubmit = true;
            // The loading text changes only when there are images, but the upload is requested
            // even with an empty list, because submitData runs only from the 20840 callback.
            if (mSelectView.getResults().size() > 0) {
                setLoadingContent("上传图片中");
            }
            setLoadingDiaLog(true);
            _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
        }
    }

    /**
     * The picker screens report success with result code 293. The image selector (732) and the
     * file picker (1) use RESULT_OK, and any other result leaves the fields unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 291 && resultCode == 293) {
            processId = data.getIntExtra("processId", 0);
            checkProcess.setText(data.getStringExtra("name"));
        } else if (requestCode == 357 && resultCode == 293) {
            budgetTypeId = data.getStringExtra("id");
            getTextView(R.id.budget_type_tx).setText(data.getStringExtra("name"));
        } else if (requestCode == 358 && resultCode == 293) {
            pricingId = data.getStringExtra("id");
            getTextView(R.id.pricing_name_et).setText(data.getStringExtra("name"));
        } else if (requestCode == 359 && resultCode == 293) {
            templateId = data.getStringExtra("id");
            getTextView(R.id.budget_template_et).setText(data.getStringExtra("name"));
        } else if (requestCode == 360 && resultCode == 293) {
            quotationFeeId = data.getStringExtra("id");
            getTextView(R.id.quotation_fee_et).setText(data.getStringExtra("name"));
        } else if (requestCode == 361 && resultCode == 293) {
            costFeeId = data.getStringExtra("id");
            getTextView(R.id.cost_fee_et).setText(data.getStringExtra("name"));
        } else if (requestCode == 368 && resultCode == 293) {
            awardingFeeId = data.getStringExtra("id");
            getTextView(R.id.awarding_fee_et).setText(data.getStringExtra("name"));
        } else if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> images = data.getStringArrayListExtra("selector_results");
                mSelectView.setResults(images);
            }
        } else if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                Iterator<FileInfo> iFile = ((HashSet<FileInfo>) data.getSerializableExtra("sendSelectedFiles")).iterator();
                ArrayList<String> list = new ArrayList<String>();
                for (int i = 0; i < mSelectView.getResults().size(); i++) {
                    list.add(mSelectView.getResults().get(i));
                }
                while (iFile.hasNext()) {
                    String filePath = AboutUsActivity.getPath(NewCreatedBudgetActivity.this, Uri.parse("file://" + iFile.next().getFilePath()));
                    list.add(filePath);
                }
                mSelectView.setResults(list);
            }
        }
    }

    /**
     * Callback from the house-structure dialog with six already-suffixed parts; the display text
     * is their plain concatenation, for example 3房2厅1厨2卫1阳台0其他.
     */
    @Override
    public void selectPCA(String pro, String city, String county, String address, String type, String odd) {
        mCurrentName = pro;
        mCurrentName1 = city;
        mCurrentName2 = county;
        mCurrentName3 = address;
        mCurrentName4 = type;
        mCurrentName5 = odd;
        getTextView(R.id.budget_house_et).setText(pro + city + county + address + type + odd);
    }

    /**
     * Any failed request, whether upload or save, clears the guard and loading dialog so the user
     * can tap save again.
     */
    @Override
    public void onFailure(Object error, int id) {
        isSubmit = false;
        setLoadingDiaLog(false);
        Config.setRequestFailure(NewCreatedBudgetActivity.this, error);
    }

    /**
     * 20840 is the image upload reply and its raw text becomes the file list in submitData; 20872
     * is the save reply.
     */
    @Override
    public void onSuccess(String result, int id) {
        if (id == 20840) {
            submitData(result);
        } else if (id == 20872) {
            setLoadingDiaLog(false);
            isSubmit = false;
            final JSONObject jsonObject = Utils.jsonIsTrue(result);
            // On success a "project_budget" broadcast goes out before any dialog is shown.
            if (jsonObject.getIntValue("status") == 200) {//成功
                BRConstants.sendBroadcastActivity(this, new String[]{"project_budget"}, true);
                if (submitType == 1) {
                    // A return value of 2 from setImageTerm leads to the offline-upload dialog.
                    // The negative button opens budget editing for the new id, and the positive
                    // button opens the upload screen; both finish this activity.
                    if (UploadPicsUtils.setImageTerm(this, mSelectView.getResults(), jsonObject.getString("addUrl"), jsonObject.getString("projectName"), "设计预算") == 2) {
                        new AlertDialog(this).builder()
                                .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                                .setMsg(jsonObject.getString("msg") + "，已开启离线上传，是否需要优先跳转到离线上传界面立即上传图片")
                                .setCancelable(false)
                                .setNegativeButton("预算编制", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent it = new Intent(NewCreatedBudgetActivity.this, BudgetingActivity.class);
                                        it.putExtra("projectId", projectId);
                                        it.putExtra("id", jsonObject.getIntValue("id"));
                                        it.putExtra("title", "预算编制");
                                        startActivity(it);
                                        overridePendingTransition(0, 0);
                                        finish();
                                    }
                                }).setPositiveButton("上传附件", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent it = new Intent(NewCreatedBudgetActivity.this, UploadPicsActivity.class);
                                startActivity(it);
                                overridePendingTransition(0, 0);
                                finish();
                            }
                        }).show();
                    } else {
                        // Without offline upload, the reply message is shown and the budget
                        // editing intent is passed to DialogBox.alertIntent.
                        Intent intent = new Intent(this, BudgetingActivity.class);
                        intent.putExtra("projectId", projectId);
                        intent.putExtra("id", jsonObject.getIntValue("id"));
                        intent.putExtra("title", "预算编制");
                        DialogBox.alertIntent(this, jsonObject.getString("msg"), intent);
                    }
                } else {
                    // Save-only path: a 2 offers the upload screen; otherwise the reply message is
                    // shown through alertFins.
                    if (UploadPicsUtils.setImageTerm(this, mSelectView.getResults(), jsonObject.getString("addUrl"), jsonObject.getString("projectName"), "设计预算") == 2) {
                        DialogBox.alertCloseIntent(this, jsonObject.getString("msg") + "，是否需要跳转到离线上传界面立即上传图片", new Intent(this, UploadPicsActivity.class));
                    } else {
                        DialogBox.alertFins(this, jsonObject.getString("msg"));
                    }
                }
            } else if (jsonObject.getIntValue("status") == 801) {
                isRangePerson = jsonObject.getIntValue("isRangePerson");
                SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", jsonObject.getIntValue("rangePersonnodeId"));
                if (!isSubmit) {
                    isSubmit = true;
                    setLoadingDiaLog(true);
                    if (mSelectView.getResults().size() > 0) {
                        setLoadingContent("上传图片中");
                    }
                    _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
                }
            } else {
                // Any other status shows the server's message; the form stays filled for another
                // try.
                DialogBox.alert(this, jsonObject.getString("msg"));
            }
        }
    }

    /**
     * Builds the save payload. id 0 marks a new budget, and the counts are sent as suffix-stripped
     * strings, not as numbers.
     */
    private void submitData(String result) {
        if (mSelectView.getResults().size() > 0) {
            setLoadingContent("数据提交中");
        }
        JSONObject object = new JSONObject();
        object.put("projectId", projectId);
        object.put("id", 0);
        object.put("flowid", processId);
        object.put("name", downPayment.getText().toString());
        object.put("proposedCommonConfig", budgetTypeId);
        object.put("type", pricingId);
        object.put("offerTempInfo", templateId);
        object.put("feeTemplate", quotationFeeId);
        object.put("costFeeTemplate", costFeeId);
        object.put("subFeeTemplate", awardingFeeId);
        object.put("roomCount", mCurrentName.replace("房", ""));
        object.put("hallCount", mCurrentName1.replace("厅", ""));
        object.put("kitchenCount", mCurrentName2.replace("厨", ""));
        object.put("toiletCount", mCurrentName3.replace("卫", ""));
        object.put("balconyCount", mCurrentName4.replace("阳台", ""));
        object.put("otherAreasCount", mCurrentName5.replace("其他", ""));
        String remark = inputContact.getText().toString();
        object.put("remark", remark);
        // The uploaded file list comes from the 20840 reply text via Config.getFilePathList.
        object.put("file", Config.getFilePathList(result));
        // For the reviewer path the loading state is cleared here because the selector takes over
        // the screen. It posts to the same endpoint and request id 20872, so the reply still
        // reaches onSuccess.
        if (isRangePerson == 1) {
            setLoadingDiaLog(false);
            isSubmit = false;
            SelectNodeReviewerJsonManager.getInstance().SelectNodeReviewerInit(this, getLoadingDialog(), projectId, processId, 5).getView("/api/Proposed/AddOrUpdateProposed", mapParameter(put("With_array", object.toString())), 20872);
        } else {
            _Volley().ok_http_netCodeRequest_POST_JSON("/api/Proposed/AddOrUpdateProposed", 20872, mapParameter(put("With_array", object.toString())), this);
        }
        // Reset so that the next save posts directly unless another 801 reply asks for a reviewer.
        isRangePerson = 0;
    }

    /**
     * Clears the "rangePersonnodeId" preference so a node id stored on a 801 reply does not
     * outlive this screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", 0);
    }
}

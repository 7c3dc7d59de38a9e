/*
 * Lets the user create or edit a small fee for a project and goods order, and optionally send it
 * into an approval workflow. On start it fetches the workflow settings (flag 357) and the fee
 * categories (732); when the settings name an existing bill, it also loads that bill (355) to fill
 * the form. Saving first uploads the image list (20840), then posts the form with the merged image
 * paths (20872), or submits the flow (291). A 801 answer replays the request through
 * SelectNodeReviewerManager so a reviewer can be picked. All responses arrive in onSuccess and are
 * routed by their request flag, while sumbittype blocks a second save until a response or failure
 * comes back.
 */
package com.mobile.cloudcubic.home.project.dynamic.small_single_fee;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.entity.AllTitleBar;
import com.mobile.cloudcubic.home.project.change.CheckProcessActivity;
import com.mobile.cloudcubic.mine.AboutUsActivity;
import com.mobile.cloudcubic.mine.panorama.ImageSelectView720Panorama;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.eventbus.EventBus;
import io.rong.imkit.model.FileInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AddSmallSingleFeeActivity extends BaseActivity implements View.OnClickListener {
    private ImageSelectView720Panorama mSelectView;
    private TextView mChangeReceivables;
    private EditText inputChangeMoney, remarkTv;
    private RelativeLayout checkProcessRela;
    private TextView checkProcess;
    /**
     * isChonseFlow is 1 when the server enables an approval flow; processId is the chosen flow,
     * and saveApproval is 1 only while a "save and submit" click is being handled.
     */
    private int myWorkFlowId, isChonseFlow, workFlowCount, processId, isRangePerson, saveApproval;
    /**
     * typeId stays -1 until a category is picked or loaded, and onClick refuses to save while it
     * is -1; processOldId remembers the flow stored on a loaded bill.
     */
    private int projectId, goodsid, isOldRangePerson, processOldId, mCheckPeriodIndex, typeId = -1;
    private Button complementBt;
    private Button complement_added_process;
    private List<AllTitleBar> mFixedCollectionPeriod = new ArrayList<>();
    /**
     * Cleared when a save starts and set back when a response or failure arrives, so repeated taps
     * send only one request.
     */
    private boolean sumbittype = true;
    private Context context = this;
    /**
     * Holds image URLs that already live on the server, kept apart from local picks so they are
     * neither re-selected nor counted against the picker limit.
     */
    private ArrayList<String> gallPics = new ArrayList<>();
    /**
     * Keeps the last upload result so a 801 retry can post the form again without uploading the
     * images a second time.
     */
    private String pathPhoto = "";
    /**
     * billFeeId is an existing bill named by the workflow settings; submitBillFeeId is the id
     * returned by the save and is used by submit().
     */
    private int billFeeId, submitBillFeeId;
    private String msgStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        init();
    }

    private void init() {
        complement_added_process = findViewById(R.id.complement_added_process);
        complementBt = findViewById(R.id.complement_added_follow_up);
        remarkTv = findViewById(R.id.remark_added_follow_up);
        inputChangeMoney = findViewById(R.id.input_changeMoney);
        mChangeReceivables = findViewById(R.id.input_changereceivables);
        mChangeReceivables.setOnClickListener(this);
        checkProcessRela = findViewById(R.id.check_process_rela);
        checkProcess = findViewById(R.id.check_process);
        mSelectView = findViewById(R.id.imgage_select_view);
        // Nine grid cells match the 9 - count limit passed to the image picker below.
        mSelectView.setGridNum(9);
        mSelectView.setOnCamerClick(new ImageSelectView720Panorama.onCamre() {
            @Override
            public void clickPanorama() {

            }

            @Override
            public void click() {
                // keep already uploaded images aside, pass only local picks to the selector
                gallPics.clear();
                ArrayList<String> results = new ArrayList<String>();
                int count = 0;
                // Splits the current list by whether each entry contains the server domain. For
                // example, three hosted images and two local ones give count 3, two preselected
                // local paths, and a picker limit of 6.
                for (int i = 0; i < mSelectView.getResults().size(); i++) {
                    if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                        results.add(mSelectView.getResults().get(i));
                    } else {
                        count = count + 1;
                        gallPics.add(mSelectView.getResults().get(i));
                    }
                }

                Intent galleryIntent = new Intent(AddSmallSingleFeeActivity.this, ImagesSelectorActivity.class);
                galleryIntent.putExtra("selector_max_image_number", 9 - count);
                galleryIntent.putExtra("selector_min_image_size", 100000);
                galleryIntent.putExtra("selector_show_camera", true);
                galleryIntent.putStringArrayListExtra("selector_initial_selected_list", results);
                startActivityForResult(galleryIntent, 732);
            }
        });
        mSelectView.clearStyle(R.color.white);
        projectId = getIntent().getIntExtra("projectId", 0);
        goodsid = getIntent().getIntExtra("goodsid", 0);
        complementBt.setOnClickListener(this);
        complement_added_process.setOnClickListener(this);
        checkProcessRela.setOnClickListener(this);
        // Both requests are sent together, and their responses can reach onSuccess in either
        // order.
        _Volley().volleyRequest_GET("/newmobilehandle/newGoodsOrder.ashx?action=checkischonseflow&projectId=" + projectId + "&goodsid=" + goodsid + "&billType=" + getIntent().getIntExtra("billType", 0), 357, this);
        _Volley().volleyRequest_GET("/newmobilehandle/newGoodsOrder.ashx?action=billtypelist&projectId=" + projectId, 732, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_orderactivity_smallsinglefee_activity);
    }

    @Override
    protected String setTitleString() {
        return "\u65b0\u589e\u5c0f\u5355\u8d39";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    public void onClick(View view) {
        // Reset on every click so that only the process button, which sets it to 1 before falling
        // through, asks for approval.
        saveApproval = 0;
        switch (view.getId()) {
            case R.id.input_changereceivables:
                // The category names are copied in list order, so a dialog position maps straight
                // back to mFixedCollectionPeriod.
                String[] list = new String[mFixedCollectionPeriod.size()];
                for (int i = 0; i < mFixedCollectionPeriod.size(); i++) {
                    list[i] = mFixedCollectionPeriod.get(i).name;
                }
                showSingleChoiceDialog(list);
                break;
            case R.id.check_process_rela:
                Intent mCheckIntent = new Intent(this, CheckProcessActivity.class);
                mCheckIntent.putExtra("type", 22);
                mCheckIntent.putExtra("projectId", projectId);
                startActivityForResult(mCheckIntent, 291);
                break;
            case R.id.complement_added_process:
                saveApproval = 1;
                // falls through: save and submit for approval
            case R.id.complement_added_follow_up:
                // Checks run in order: category, amount, then, only when a flow is enabled, that
                // the server reported workflows and that one is chosen. The first failing check
                // shows its message and stops the save.
                if (typeId == -1) {
                    ToastUtils.showShortToast(context, "\u8bf7\u9009\u62e9\u5c0f\u5355\u8d39\u7c7b\u522b");
                    return;
                } else if (TextUtils.isEmpty(inputChangeMoney.getText().toString().trim())) {
                    ToastUtils.showShortToast(context, "\u8bf7\u8f93\u5165\u5c0f\u5355\u8d39\u91d1\u989d");
                    return;
                } else if (isChonseFlow == 1 && workFlowCount == 0) {
                    ToastUtils.showShortCenterToast(this, msgStr);
                    return;
                } else if (isChonseFlow == 1 && processId == 0) {
                    ToastUtils.showShortToast(this, "\u8bf7\u9009\u62e9\u4e00\u9879\u5ba1\u6279\u6d41\u7a0b");
                    return;
                }
                if (sumbittype) {
                    sumbittype = false;
                    setLoadingDiaLog(true);
                    if (mSelectView.getResults().size() > 0) {
                        setLoadingContent("\u4e0a\u4f20\u56fe\u7247\u4e2d");
                    }
                    // The whole image list, hosted URLs included, goes to the upload; its result
                    // comes back under flag 20840 and feeds uploadData.
                    _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
                }
                break;
        }
    }

    private void showSingleChoiceDialog(final String[] single_list) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_Holo_Light_Dialog);
        builder.setTitle("\u9009\u62e9\u7c7b\u522b");
        // mCheckPeriodIndex starts at 0, so the first row looks checked even before any choice,
        // while typeId stays -1 until a row is actually tapped.
        builder.setSingleChoiceItems(single_list, mCheckPeriodIndex, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int pos) {
                mCheckPeriodIndex = pos;
                typeId = mFixedCollectionPeriod.get(pos).id;
                mChangeReceivables.setText(single_list[pos]);
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("\u53d6 \u6d88", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // limit the dialog height to 65% of the screen
        Display mDisplay = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams containLayout = alertDialog.getWindow().getAttributes();
        // The height is a fixed share of the display; a 2000-pixel-tall screen gives a 1300-pixel
        // dialog.
        containLayout.height = (int) (mDisplay.getHeight() * 0.65);
        alertDialog.getWindow().setAttributes(containLayout);

        alertDialog.show();
    }

    @Override
    public void onSuccess(String result, int flag) {
        // Every response first hides the loading dialog; the branches that start another request
        // show it again.
        setLoadingDiaLog(false);
        if (flag == 20840) {
            // Stored before posting the form so a later 801 retry through uploadData(pathPhoto)
            // reuses the same paths.
            this.pathPhoto = result;
            uploadData(result);
        } else if (flag == 357) {
            JSONObject jsonMain = Utils.jsonIsTrue(result);
            if (jsonMain.getIntValue("status") == 200) {
                JSONObject jsonObject = JSON.parseObject(jsonMain.getString("data"));
                billFeeId = jsonObject.getIntValue("billFeeId");
                workFlowCount = jsonObject.getIntValue("workFlowCount");
                msgStr = jsonObject.getString("msgStr");
                isChonseFlow = jsonObject.getIntValue("isEnable");
                // The flow row and the "save and submit" button are shown only when the server
                // enables a flow.
                if (isChonseFlow == 1) {
                    checkProcessRela.setVisibility(View.VISIBLE);
                    complement_added_process.setVisibility(View.VISIBLE);
                } else {
                    checkProcessRela.setVisibility(View.GONE);
                    complement_added_process.setVisibility(View.GONE);
                }
                // The server's default flow is preselected, so the check for a missing flow in
                // onClick only fails when it returns 0.
                processId = jsonObject.getIntValue("workFlowId");
                checkProcess.setText(jsonObject.getString("workFlowName"));
                // A positive id means a bill already exists, so its details are fetched to prefill
                // the form.
                if (billFeeId > 0) {
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/newmobilehandle/newGoodsOrder.ashx?action=billdetail&id=" + billFeeId + "&projectId=" + projectId, 355, this);
                }
            } else if (jsonMain.getIntValue("status") == 500) {
                DialogBox.alert(this, jsonMain.getString("msg"));
            }

        } else if (flag == 732) {
            JSONObject jsonMain = Utils.jsonIsTrue(result);
            if (jsonMain.getIntValue("status") == 200) {
                JSONObject jsonObject = JSON.parseObject(jsonMain.getString("data"));
                JSONArray rows = JSON.parseArray(jsonObject.getString("rows"));
                // The list is rebuilt from scratch; when rows is missing the category dialog
                // simply shows no items.
                mFixedCollectionPeriod.clear();
                if (rows != null) {
                    for (int i = 0; i < rows.size(); i++) {
                        JSONObject jsonStr = rows.getJSONObject(i);
                        AllTitleBar typeBean = new AllTitleBar();
                        typeBean.id = jsonStr.getIntValue("id");
                        typeBean.name = jsonStr.getString("name");
                        mFixedCollectionPeriod.add(typeBean);
                    }
                }
            } else if (jsonMain.getIntValue("status") == 500) {
                DialogBox.alert(context, jsonMain.getString("msg"));
            }
        } else if (flag == 355) {
            JSONObject jsonMain = Utils.jsonIsTrue(result);
            if (jsonMain.getIntValue("status") == 200) {
                JSONObject jsonObject = JSON.parseObject(jsonMain.getString("data"));
                typeId = jsonObject.getIntValue("type");
                mChangeReceivables.setText(jsonObject.getString("typeStr"));
                inputChangeMoney.setText(jsonObject.getString("money"));
                processId = jsonObject.getIntValue("workFlow");
                // processOldId is set equal to processId here, so the reviewer check in uploadData
                // and submit reads isOldRangePerson until the user picks another flow.
                processOldId = jsonObject.getIntValue("workFlow");
                myWorkFlowId = jsonObject.getIntValue("myWorkFlow");
                checkProcess.setText(jsonObject.getString("workFlowStr"));
                remarkTv.setText(jsonObject.getString("remark"));
                // For a loaded bill, the flow controls follow whether the bill carries a flow, not
                // the isEnable setting applied under flag 357.
                if (processId > 0) {
                    checkProcessRela.setVisibility(View.VISIBLE);
                    complement_added_process.setVisibility(View.VISIBLE);
                } else {
                    checkProcessRela.setVisibility(View.GONE);
                    complement_added_process.setVisibility(View.GONE);
                }
                // Loaded image paths are turned into full URLs and stored in gallPics, so they
                // count as hosted images in the picker and in uploadData.
                JSONArray rows = JSON.parseArray(jsonObject.getString("imageRows"));
                if (rows != null) {
                    for (int i = 0; i < rows.size(); i++) {
                        JSONObject jsonObject1 = JSON.parseObject(rows.get(i).toString());
                        if (jsonObject1 != null) {
                            gallPics.add(Utils.getImageFileUrl(jsonObject1.getString("path")));
                        }
                    }
                    mSelectView.setResults(gallPics);
                }
            } else {
                DialogBox.alert(this, jsonMain.getString("msg"));
            }
        } else if (flag == 291) {
            JSONObject jsonMain = Utils.jsonIsTrue(result);
            // Re-enables saving before the outcome is handled, whatever status comes back.
            sumbittype = true;
            if (jsonMain.getIntValue("status") == 200) {
                ToastUtils.showShortCenterToast(context, jsonMain.getString("msg"));
                // Posts true on the event bus to tell subscribers that a bill changed, then shows
                // a dialog built with alertFins.
                EventBus.getDefault().post(true);
                DialogBox.alertFins(context, jsonMain.getString("msg"), true);
            } else if (jsonMain.getIntValue("status") == 801) {
                // the server asks for a reviewer selection: retry with the flags set
                isRangePerson = jsonMain.getIntValue("isRangePerson");
                isOldRangePerson = jsonMain.getIntValue("isRangePerson");
                SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", jsonMain.getIntValue("rangePersonnodeId"));
                submit();
                // submit() reads both flags synchronously before its request returns, so clearing
                // them here only affects later clicks.
                isRangePerson = 0;
                isOldRangePerson = 0;
            } else {
                DialogBox.alert(this, jsonMain.getString("msg"));
            }
        } else {
            JSONObject jsonMain = Utils.jsonIsTrue(result);
            sumbittype = true;
            if (jsonMain.getIntValue("status") == 200) {
                // Only the save request acts on success here; the result is parsed again to read
                // the new bill id before notifying subscribers and showing the message.
                if (flag == 20872) {
                    JSONObject jsonMainNew = JSON.parseObject(result);
                    JSONObject jsonData = JSON.parseObject(jsonMainNew.getString("data"));
                    submitBillFeeId = jsonData.getIntValue("id");
                    EventBus.getDefault().post(true);
                    DialogBox.alertFins(context, jsonMainNew.getString("msg"), true);
                }
            } else if (jsonMain.getIntValue("status") == 801) {
                // the server asks for a reviewer selection: save again with the flags set
                isRangePerson = jsonMain.getIntValue("isRangePerson");
                isOldRangePerson = jsonMain.getIntValue("isRangePerson");
                SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", jsonMain.getIntValue("rangePersonnodeId"));
                uploadData(pathPhoto);
                // uploadData makes its reviewer decision before returning, so clearing the flags
                // afterwards does not change the retry that was just sent.
                isRangePerson = 0;
                isOldRangePerson = 0;
            } else {
                DialogBox.alert(context, jsonMain.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object result, int flag) {
        // A failed request unlocks saving and hides the loading dialog, so the user can try again.
        sumbittype = true;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, result);
    }

    /**
     * Saves the fee with the already hosted images plus the newly uploaded ones.
     *
     * @param pathPhoto paths returned by the image upload
     */
    private void uploadData(String pathPhoto) {
        setLoadingDiaLog(true);
        setLoadingContent("\u6570\u636e\u63d0\u4ea4\u4e2d");
        String remark = remarkTv.getText().toString().trim();
        Map<String, String> params = new HashMap<String, String>();
        params.put("isEnableFlow", "" + isChonseFlow);
        params.put("remark", remark);
        params.put("money", inputChangeMoney.getText().toString());
        params.put("type", "" + typeId);
        String str = "";
        // Hosted URLs lose the host prefix and are joined with commas. For example, host-prefixed
        // "/a.jpg" and "/b.jpg" give "/a.jpg,/b.jpg", and local files are left to the upload
        // result.
        for (int i = 0; i < mSelectView.getResults().size(); i++) {
            if (Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                if (str.equals("")) {
                    str = str + mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                } else {
                    str = str + "," + mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                }
            }
        }
        // The upload result is appended after the hosted paths, with a comma only when both parts
        // are non-empty.
        if (pathPhoto.equals("")) {
            params.put("imagePath", str);
        } else {
            params.put("imagePath", str.equals("") ? pathPhoto : str + "," + pathPhoto);
        }
        if (saveApproval == 1) {
            // With an unchanged flow the stored bill's flag decides, otherwise the fresh flag
            // does. After a 801 both carry the same value, so either branch follows the server's
            // answer.
            if (processId == processOldId ? isOldRangePerson == 1 : isRangePerson == 1) {
                setLoadingDiaLog(false);
                sumbittype = true;
                // The manager shows the reviewer selection and posts the same savebill URL and
                // params with flag 20872 itself, so the loading dialog and the submit lock are
                // released first.
                SelectNodeReviewerManager.getInstance()
                        .SelectNodeReviewerInit(this, getLoadingDialog(), projectId, processId, myWorkFlowId, 22)
                        .getView("/newmobilehandle/newGoodsOrder.ashx?action=savebill&projectId=" + projectId + "&goodsid=" + goodsid + "&flowId=" + processId +
                                "&billType=" + getIntent().getIntExtra("billType", 0) + "&isSaveSubmit=1", params, 20872);
            } else {
                _Volley().volleyStringRequest_POST("/newmobilehandle/newGoodsOrder.ashx?action=savebill&projectId=" + projectId + "&goodsid=" + goodsid + "&flowId=" + processId +
                        "&billType=" + getIntent().getIntExtra("billType", 0) + "&isSaveSubmit=1", 20872, params, this);
            }
        } else {
            // A plain save omits isSaveSubmit, so no approval is started.
            _Volley().volleyStringRequest_POST("/newmobilehandle/newGoodsOrder.ashx?action=savebill&projectId=" + projectId + "&goodsid=" + goodsid + "&flowId=" + processId +
                    "&billType=" + getIntent().getIntExtra("billType", 0), 20872, params, this);
        }
    }

    private void submit() {
        // Uses the same flow-change test as uploadData; when a reviewer is needed, the manager
        // sends submitflowbill for submitBillFeeId with empty params under flag 291.
        if (processId == processOldId ? isOldRangePerson == 1 : isRangePerson == 1) {
            setLoadingDiaLog(false);
            sumbittype = true;
            SelectNodeReviewerManager.getInstance()
                    .SelectNodeReviewerInit(this, getLoadingDialog(), projectId, processId, myWorkFlowId, 22)
                    .getView("/newmobilehandle/newGoodsOrder.ashx?action=submitflowbill&id=" + submitBillFeeId +
                            "&projectId=" + projectId + "&flowId=" + processId, new HashMap<>(), 291);
        } else {
            setLoadingDiaLog(true);
            _Volley().volleyRequest_GET("/newmobilehandle/newGoodsOrder.ashx?action=submitflowbill&id=" + submitBillFeeId + "&projectId=" + projectId +
                    "&flowId=" + processId, 291, this);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a finger-down can dismiss the keyboard; the event is then passed on as usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (shouldHideInput(getCurrentFocus(), ev)) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // Other actions go to the window first and fall back to the activity's own onTouchEvent
        // when nothing consumed them.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    // true when the touch lies outside the given EditText
    private boolean shouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Strict comparisons mean a touch exactly on the field's border counts as outside and
            // hides the keyboard.
            boolean isInEt = event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom;
            return !isInEt;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int reqcode, int rescode, Intent data) {
        super.onActivityResult(reqcode, rescode, data);
        // Result code 293 carries the chosen flow. A flow that differs from processOldId makes the
        // reviewer checks read isRangePerson instead of isOldRangePerson.
        if (reqcode == 291 && rescode == 293) {
            processId = data.getIntExtra("processId", 0);
            checkProcess.setText(data.getStringExtra("name"));
        } else if (reqcode == 732 && data != null) {
            ArrayList<String> results = data.getStringArrayListExtra("selector_results");
            ArrayList<String> mImages = new ArrayList<String>();
            // Hosted images saved aside in the camera click come first and the picker's local
            // results follow, rebuilding the full list.
            for (int i = 0; i < gallPics.size(); i++) {
                mImages.add(gallPics.get(i));
            }
            for (int i = 0; i < results.size(); i++) {
                mImages.add(results.get(i));
            }
            mSelectView.setResults(mImages);
        } else if (reqcode == 1 && rescode == Activity.RESULT_OK) {
            // Selected files arrive as a HashSet of FileInfo, so their order is the set's
            // iteration order; each path is resolved and appended after the current images.
            Iterator<FileInfo> iterator = ((HashSet<FileInfo>) data.getSerializableExtra("sendSelectedFiles")).iterator();
            ArrayList<String> selectedFiles = new ArrayList<>();
            for (int i = 0; i < mSelectView.getResults().size(); i++) {
                selectedFiles.add(mSelectView.getResults().get(i));
            }
            while (iterator.hasNext()) {
                FileInfo file = iterator.next();
                selectedFiles.add(AboutUsActivity.getPath(this, Uri.parse("file://" + file.getFilePath())));
            }
            mSelectView.setResults(selectedFiles);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the stored reviewer node id when the screen goes away, so the value set on a 801
        // answer does not carry over to a later screen.
        SharePreferencesUtils.setBasePreferencesInteger(this, "rangePersonnodeId", 0);
    }
}

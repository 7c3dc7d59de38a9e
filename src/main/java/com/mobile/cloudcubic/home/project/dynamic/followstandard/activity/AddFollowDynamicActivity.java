/*
 * Adds a follow-up record to a project schedule node, either as an ordinary follow-up (free text,
 * a photo grid and @-mentions) or as a standard follow-up driven by a server checklist template.
 * The user picks a project and then a node through child screens. Picking a node fetches the
 * template types (flag 5717), which decide the mode and may load a template (flag 732) into
 * followDetailList, shown through a non-scrolling RecyclerView of nested item adapters. An
 * ordinary submit uploads the photo grid (20963) and then posts the mark (357). A standard submit
 * checks every item and custom control, uploads each item's pictures one request at a time (20840)
 * using postPic and postPicItem as a cursor, then posts all items serialized (20872); network
 * replies arrive in onSuccess by flag and picker results in onActivityResult by request and result
 * code.
 */
package com.mobile.cloudcubic.home.project.dynamic.followstandard.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.UploadPicsActivity;
import com.mobile.cloudcubic.home.UploadPicsUtils;
import com.mobile.cloudcubic.home.coordination.process.ChoseProjectActivity;
import com.mobile.cloudcubic.home.coordination.process.entity.Process;
import com.mobile.cloudcubic.home.coordination.workplan.old.AddCopyActivity;
import com.mobile.cloudcubic.home.coordination.workplan.old.Plan;
import com.mobile.cloudcubic.home.entity.AllTitleBar;
import com.mobile.cloudcubic.home.finance_new.project_payment.activity.SelectOrderBaseActivity;
import com.mobile.cloudcubic.home.project.dynamic.common_words.MoreCommonWordsPagerActivity;
import com.mobile.cloudcubic.home.project.dynamic.followstandard.adapter.AddFollowAdapter;
import com.mobile.cloudcubic.home.project.dynamic.followstandard.adapter.AddFollowItemAdapter;
import com.mobile.cloudcubic.home.project.dynamic.followstandard.bean.FollowDetailInfo;
import com.mobile.cloudcubic.home.project.dynamic.followstandard.bean.FollowDetails;
import com.mobile.cloudcubic.home.project.dynamic.followstandard.utils.FollowNewControlGroupUtils;
import com.mobile.cloudcubic.home.project.rectification.news.PersonSelectorActivity;
import com.mobile.cloudcubic.mine.AboutUsActivity;
import com.mobile.cloudcubic.mine.panorama.ImageSelectView720Panorama;
import com.mobile.cloudcubic.mine.panorama.Make720PanoramaActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.DraftLocalFile;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.MessageEditText;
import com.zfdang.multiple_images_selector.WaterMarkImagesSelectorActivity;

import io.rong.imkit.model.FileInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 描述: 跟进模块 - 新增跟进(标准)
 */
public class AddFollowDynamicActivity extends BaseActivity implements View.OnClickListener {

    public final String TAG = "AddFollowActivity";

    /**
     * The two "Up" layouts are tap areas for the confirm and customer-visibility toggles; the
     * matching "View" fields hold the check icons that onClick swaps between selected and
     * unchecked.
     */
    private LinearLayout line_standard_view, mNoCustomerconfirmUp, mNoCustomerVisibleUp;
    /**
     * index comes from the launching intent and is appended to the "refreshProjectDynamic"
     * broadcast action. cspid and isNodeStart come from the node picker and projectId from the
     * project picker; all three stay 0 until a pick returns. isconfirm and noCustomerVisual are
     * 0/1 flags sent with both submit paths, and isOnlyNbSee is read from the 5717 reply.
     */
    private int index, cspid, projectId, isconfirm, isNodeStart, isOnlyNbSee, noCustomerVisual;
    private AddFollowAdapter addFollowAdapter;
    private RecyclerView recyv;
    /**
     * Groups of checklist items. It is rebuilt on flag 732 and reassigned from
     * addFollowAdapter.getList() before validation and before applying picker results, so whatever
     * list the adapter returns is what gets submitted.
     */
    private List<FollowDetails> followDetailList = new ArrayList<>();
    /**
     * Snapshot of an inner item adapter's list, taken when a person (type 6) or project (type 11)
     * control opens its picker, so the result can be written back into the right row.
     */
    private List<FollowDetailInfo> choseList = new ArrayList<>();
    private MessageEditText remarkTv;
    private ImageSelectView720Panorama mSelectView;
    //0普通跟进  1标准跟进
    private int status, typeid, templateTypeIdTwo, disableNormalMark;
    /**
     * Template types from the 5717 reply. Exactly one entry loads its template directly; any other
     * count shows a chooser sheet.
     */
    private List<AllTitleBar> typeRows = new ArrayList<>();
    /**
     * Guard against double submission in ordinary mode. submitFollowUpload sets it false, and
     * every onSuccess or onFailure sets it back to true.
     */
    private boolean sumbittype = true;
    /**
     * isPlans holds the copy recipients, passed back to PersonSelectorActivity as the
     * preselection. joinusers is the recipients' partyId string, sent as "shairuser" by submit.
     */
    private ArrayList<Plan> isPlans = new ArrayList<>();
    private String joinusers = "";
    /**
     * pickId is the controlId of the custom control whose picker is open, and chosePosition is
     * that control's row in the inner adapter; both are read back in onActivityResult.
     */
    private int pickId, chosePosition;
    /**
     * clickView is the last tagged custom-control view that was clicked. Its tag_second adapter is
     * refreshed after a person or project pick returns.
     */
    private View clickView, mNoCustomerconfirmView, mNoCustomerVisibleView;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_add_flollows_dynamic_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Defaults to 0, which gives the broadcast action "refreshProjectDynamic0".
        index = getIntent().getIntExtra("index", 0);
        initViews();
        try {
            // Sets the shared "ProjectModule" preference while this screen is alive; onDestroy
            // writes it back to 0. A failure in either place is only logged.
            SharePreferencesUtils.setBasePreferencesInteger(this, "ProjectModule", 9273);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onIntentClick(View view) {
    }

    @Override
    protected String setTitleString() {
        return "新增跟进";
    }

    /**
     * Wires the click targets, restores the remark draft, configures the photo grid and its camera
     * and panorama callbacks, and attaches the template list adapter. It runs once from onCreate,
     * before any project or node is chosen.
     */
    private void initViews() {
        findViewById(R.id.chose_project_name_linear).setOnClickListener(this);
        findViewById(R.id.chose_node_name_linear).setOnClickListener(this);
        findViewById(R.id.pass_added_follow_up).setOnClickListener(this);
        findViewById(R.id.no_pass_added_follow_up).setOnClickListener(this);
        mNoCustomerconfirmUp = findViewById(R.id.no_customer_confirm_up);
        mNoCustomerconfirmUp.setOnClickListener(this);
        mNoCustomerVisibleUp = findViewById(R.id.no_customer_visible_up);
        mNoCustomerVisibleUp.setOnClickListener(this);
        // When the launching intent has no "isConfirm" extra, or has 0, the confirm toggle is
        // hidden and isconfirm stays 0 for every submit.
        if (getIntent().getIntExtra("isConfirm", 0) == 0) {
            mNoCustomerconfirmUp.setVisibility(View.GONE);
        }
        mNoCustomerconfirmView = findViewById(R.id.no_customer_confirm_view);
        mNoCustomerVisibleView = findViewById(R.id.no_customer_visible_view);

        findViewById(R.id.complement_added_follow_up).setOnClickListener(this);
        remarkTv = findViewById(R.id.remark_added_follow_up);
        // Restores the saved draft with every "@" removed, so the text carries no mention markers.
        // The mention person list itself is not restored here, so personstr starts empty.
        if (!TextUtils.isEmpty(DraftLocalFile.getDraftload(this, DraftLocalFile.Constants.mProgressFollow))) {
            remarkTv.setText(DraftLocalFile.getDraftload(this, DraftLocalFile.Constants.mProgressFollow).replace("@", ""));
            Utils.setEditCursorLast(remarkTv);
        }
        mSelectView = findViewById(R.id.id_photo_view);
        // Config.fileMaxSize is both the grid capacity and the maximum passed to the picker below,
        // so the two limits agree.
        mSelectView.setGridNum(Config.fileMaxSize);
        mSelectView.clearMargin();
        mSelectView.setWaterMark(1);
        mSelectView.setPanoramaStr("制作720°全景");
        mSelectView.clearStyle(R.color.transparent);
        mSelectView.setOnCamerClick(new ImageSelectView720Panorama.onCamre() {
            @Override
            public void click() {
                // The current grid results go in as the initial selection, so reopening the picker
                // edits the existing set instead of adding to it. The picker returns under request
                // code 732, which onActivityResult uses to replace the grid. That code is separate
                // from the 732 network flag in onSuccess.
                Intent intent = new Intent(AddFollowDynamicActivity.this, WaterMarkImagesSelectorActivity.class);
                // set parameter 最多选择Config.fileMaxSize个图片
                intent.putExtra("selector_max_image_number", Config.fileMaxSize);
                // set parameter 图片的最小选择尺寸100K
                intent.putExtra("selector_min_image_size", 100000);
                // set parameter 显示拍照
                intent.putExtra("selector_show_camera", true);
                //默认选中图片
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                // start
                startActivityForResult(intent, 732);
            }

            @Override
            public void clickPanorama() {
                // Passes cspid and projectId as they are at tap time (0 before any selection). The
                // 0x1253/0x1632 result is written into the item at the adapter's current position,
                // not into this grid.
                startActivityForResult(new Intent(AddFollowDynamicActivity.this, Make720PanoramaActivity.class).putExtra("cspId", cspid).putExtra("projectId", projectId).putExtra("makeType", 3), 0x1253);
            }
        });

        ((TextView) findViewById(R.id.copy_tx)).setText("@");
        findViewById(R.id.copy_personnel_linear).setOnClickListener(this);
        findViewById(R.id.ai_te_personnel_linear).setOnClickListener(this);
        findViewById(R.id.quick_reply_linear).setOnClickListener(this);
        // Each change rebuilds the mention label by joining every person's "value" with no
        // separator, so the label always mirrors the editor's current person list.
        remarkTv.onMessageAiTe(new MessageEditText.MessageAiTe() {
            @Override
            public void change(List<Map<String, Object>> persons) {
                String content = "";
                for (int i = 0; i < persons.size(); i++) {
                    content += (String) persons.get(i).get("value");
                }
                getTextView(R.id.ai_te_personnel).setText(content);
            }
        });

        line_standard_view = findViewById(R.id.line_standard_view);
        recyv = findViewById(R.id.recyv);
        // projectId is still 0 here, because it is only assigned when the project picker returns.
        addFollowAdapter = new AddFollowAdapter(this, followDetailList, projectId);
        // The custom manager below disables vertical scrolling for this list.
        recyv.setLayoutManager(new MyLayouManager(this, RecyclerView.VERTICAL, false));
        recyv.setAdapter(addFollowAdapter);
    }

    /**
     * Layout manager that refuses vertical scrolling. _GetViewContent reads recyv.getChildAt(i)
     * using the data index i, so it relies on each group's child view lining up with
     * followDetailList position i.
     */
    private class MyLayouManager extends LinearLayoutManager {
        public MyLayouManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public boolean canScrollVertically() {
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Resets the preference set in onCreate; a failure is only logged.
            SharePreferencesUtils.setBasePreferencesInteger(this, "ProjectModule", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * isUploadValue is the getIsWifi result from submitUpload (1 means upload now, 2 means skip
     * the upload). postPic and postPicItem are the group and item index of the next picture
     * upload, and both are reset to 0 whenever the chain ends.
     */
    private int isUploadValue, postPic = 0, postPicItem = 0;

    /**
     * Single entry point for all network replies, dispatched by the flag each request was sent
     * with. 20963 and 20840 carry raw upload responses; every other flag is parsed as a JSON
     * status envelope.
     */
    @Override
    public void onSuccess(String response, int flag) {
        // Re-arms the double-submit guard on every reply, including intermediate upload replies.
        sumbittype = true;
        // Reply to the ordinary-mode photo grid upload. The raw response is the uploaded path
        // string, which uploadData sends as "photoList".
        if (flag == 20963) {
            uploadData(response);
        } else if (flag == 20840) {
            //循环上传图片
            if (isUploadValue == 0 && UploadPicsUtils.getIsUploadValue() == 2) {
                setLoadingDiaLog(false);
                postPic = 0;
                postPicItem = 0;
                submit();
                return;
            } else {
                Log.e(TAG, "onSuccess: " + response);
                // The upload response becomes this item's stringsPath, which submit sends both in
                // the "^"-joined mark and as "imagepath".
                FollowDetailInfo detailInfo = followDetailList.get(postPic).followDetailInfoList.get(postPicItem);
                detailInfo.stringsPath = response;
                followDetailList.get(postPic).followDetailInfoList.set(postPicItem, detailInfo);
                // Advances item first, then group. Example with group sizes [2,1] starting at
                // (0,0): first reply goes to (0,1); second reply makes postPicItem 2, which equals
                // size 2, so it moves to (1,0); third reply finishes the last group and submits.
                // Every item after the starting one is uploaded in order, whatever its list holds.
                postPicItem++;
                if (postPicItem < followDetailList.get(postPic).followDetailInfoList.size()) {
                    postPic(postPic, postPicItem);
                } else {
                    if (postPic < followDetailList.size() - 1) {
                        postPic++;
                        postPicItem = 0;
                        postPic(postPic, 0);
                    } else {
                        setLoadingDiaLog(false);
                        postPic = 0;
                        postPicItem = 0;
                        // The loading dialog is hidden just before this, and submit shows it again
                        // before posting flag 20872.
                        setLoadingContent("数据提交中");
                        submit();
                    }
                }
            }
        } else {
            // Every remaining flag (732, 20872, 357, 5717 and the node-start flag 20) first hides
            // the loading dialog. A non-200 status shows the server msg and changes no state.
            setLoadingDiaLog(false);
            JSONObject object = Utils.jsonIsTrue(response);
            int state = object.getIntValue("status");
            if (state == 200) {
                // Template reply. It builds one FollowDetails per row and one FollowDetailInfo per
                // child row, copying the form-wide required flags and hints from the data object
                // onto every item.
                if (flag == 732) {
                    // Cleared first, so loading a different template type replaces the list
                    // instead of adding to it.
                    followDetailList.clear();
                    JSONObject objectData = object.getJSONObject("data");
                    JSONArray array = objectData.getJSONArray("rows");
                    if (array != null) {
                        for (int i = 0; i < array.size(); i++) {
                            JSONObject json = array.getJSONObject(i);
                            FollowDetails followDetails = new FollowDetails();
                            followDetails.id = json.getIntValue("id");
                            followDetails.title = json.getString("title");
                            followDetails.followDetailInfoList = new ArrayList<>();
                            JSONArray chilArray = json.getJSONArray("chilRows");
                            if (chilArray != null) {
                                for (int j = 0; j < chilArray.size(); j++) {
                                    JSONObject child = chilArray.getJSONObject(j);
                                    JSONArray imageArray = child.getJSONArray("imageRows");
                                    // picList keeps the full URLs of the item's existing images,
                                    // while info.pics keeps the same images as PicsItems with
                                    // their titles and VR data.
                                    ArrayList<String> picList = new ArrayList<>();
                                    for (int k = 0; k < imageArray.size(); k++) {
                                        picList.add(Utils.getImageFileUrl(imageArray.getJSONObject(k).getString("path")));
                                    }
                                    FollowDetailInfo info = new FollowDetailInfo();
                                    for (int k = 0; k < imageArray.size(); k++) {
                                        JSONObject obj = imageArray.getJSONObject(k);
                                        PicsItems item = new PicsItems();
                                        // Any non-empty isVR marks the picture as a panorama, and
                                        // the raw isVR value is kept in panoramaStr.
                                        item.isPanorama = TextUtils.isEmpty(obj.getString("isVR")) ? 0 : 1;
                                        item.panoramaStr = obj.getString("isVR");
                                        item.shareTitle = obj.getString("title");
                                        item.setImg_url(Utils.getImageFileUrl(obj.getString("path")));
                                        item.setTitle(obj.getString("title"));
                                        info.pics.add(item);
                                    }
                                    info.id = child.getIntValue("id");
                                    info.cspId = cspid;
                                    info.projectId = projectId;
                                    // These four values come from the shared data object, not the
                                    // child row, so every item in the template gets the same
                                    // required flags and hints.
                                    info.actureIsNull = objectData.getIntValue("actureIsNull");
                                    info.remarkIsNull = objectData.getIntValue("remarkIsNull");
                                    info.title = child.getString("title");
                                    info.remark = child.getString("remark");
                                    info.actualValueHint = objectData.getString("acturePlaceholder");
                                    info.remarkHint = objectData.getString("remarkPlaceholder");
                                    String tracking = "";
                                    // Each tracking entry loses all spaces, gets a trailing space,
                                    // and entries after the first start on a new line. Example:
                                    // ["a b","c"] becomes "ab \nc ".
                                    JSONArray trackingArray = JSON.parseArray(child.getString("trackArray"));
                                    for (int k = 0; k < trackingArray.size(); k++) {
                                        if (k == 0) {
                                            tracking += trackingArray.getString(k).replace(" ", "") + " ";
                                        } else {
                                            tracking += "\n" + trackingArray.getString(k).replace(" ", "") + " ";
                                        }
                                    }
                                    info.tracking = tracking;
                                    // The server's "result" seeds checkStatus. The submit checks
                                    // treat -1 as unanswered, require a remark when it is 0, and
                                    // skip required custom controls when it is 2.
                                    info.checkStatus = child.getIntValue("result");
                                    // A null actual value is stored as "", so the
                                    // reality.equals("") checks in submit and the emptiness check
                                    // on click can rely on a non-null string.
                                    info.reality = child.getString("actureValue") == null ? "" : child.getString("actureValue");
                                    info.picList = picList;
                                    info.mProcess = new ArrayList<>();
                                    // Custom fields for the item. choiseId and contentStr start
                                    // empty and are later filled by the picker dialogs or read
                                    // back from the views by _GetViewContent.
                                    JSONArray arrControl = JSON.parseArray(child.getString("customLableRows"));
                                    if (arrControl != null) {
                                        for (int k = 0; k < arrControl.size(); k++) {
                                            JSONObject controlObj = JSON.parseObject(arrControl.get(k).toString());
                                            Process p = new Process();
                                            p.id = controlObj.getIntValue("id");
                                            p.name = controlObj.getString("name");
                                            p.type = controlObj.getIntValue("type");
                                            p.checkNull = controlObj.getIntValue("checkNull");
                                            p.typeStr = controlObj.getString("typeStr");
                                            p.choiseId = "";
                                            p.contentStr = "";
                                            // Runtime-unique view id for the control's input or
                                            // display view. It becomes pickId and is the key
                                            // _GetViewContent and clickGroupView use with
                                            // findViewById.
                                            p.controlId = View.generateViewId();
                                            // Adding the group index i gives the same server
                                            // labelId different values in different groups.
                                            // onClick compares this value with view.getId(), and
                                            // _GetViewContent uses it to find the control's
                                            // container.
                                            p.labelId = controlObj.getIntValue("labelId") + i + 30032;
                                            ArrayList<Process.Children> childrenList = new ArrayList<>();
                                            JSONArray arrChildren = JSON.parseArray(controlObj.getString("children"));
                                            if (arrChildren != null) {
                                                for (int l = 0; l < arrChildren.size(); l++) {
                                                    JSONObject childrenObj = JSON.parseObject(arrChildren.get(l).toString());
                                                    Process.Children children = new Process.Children();
                                                    children.chilId = childrenObj.getIntValue("chilId");
                                                    // The child's leaveUnit is stored in children.type;
                                                    // dateConvert and calcType go into dayconvert and
                                                    // calctype.
                                                    children.type = childrenObj.getIntValue("leaveUnit");
                                                    children.dayconvert = childrenObj.getString("dateConvert");
                                                    children.calctype = childrenObj.getString("calcType");
                                                    children.chilName = childrenObj.getString("chilName");
                                                    childrenList.add(children);
                                                }
                                            }
                                            p.children = childrenList;
                                            info.mProcess.add(p);
                                        }
                                    }
                                    followDetails.followDetailInfoList.add(info);
                                }
                            }
                            followDetailList.add(followDetails);
                        }
                    }
                    // A full refresh, because the whole list was replaced.
                    addFollowAdapter.notifyDataSetChanged();
                } else if (flag == 20872) {
                    if (object.getIntValue("status") == 200) {
                        try {
                            JSONArray childrenNodeArray = object.getJSONArray("rows");
                            if (childrenNodeArray != null) {
                                for (int k = 0; k < childrenNodeArray.size(); k++) {
                                    JSONObject Obj = childrenNodeArray.getJSONObject(k);
                                    for (int i = 0; i < followDetailList.size(); i++) {
                                        for (int j = 0; j < followDetailList.get(i).followDetailInfoList.size(); j++) {
                                            // The break ends only the item loop of the current
                                            // group, so the same tempId is still checked against
                                            // later groups.
                                            if (Obj.getIntValue("tempId") == followDetailList.get(i).followDetailInfoList.get(j).id) {
                                                ArrayList<String> lists = new ArrayList<>();
                                                List<String> addPicList = followDetailList.get(i).followDetailInfoList.get(j).addPicList;
                                                for (int l = 0; l < addPicList.size(); l++) {
                                                    lists.add(addPicList.get(l));
                                                }
                                                if (lists.size() > 0) {
                                                    // Only items with at least one picked picture are
                                                    // queued; the labels passed are the fixed module
                                                    // text and the row's name.
                                                    UploadPicsUtils.setImageTerm(this, lists, Obj.getString("addUrl"), "标准跟进", Obj.getString("name"));
                                                }
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    ToastUtils.showShortToast(this, object.getString("msg"));
                    // Broadcasts the refresh and closes the screen even if queuing pictures threw,
                    // because that exception is caught and only logged.
                    BRConstants.sendBroadcastActivity(this, new String[]{"refreshProjectDynamic" + index}, true);
                    finish();
                } else if (flag == 357) {
                    JSONObject detailsObj = JSON.parseObject(response);
                    BRConstants.sendBroadcastActivity(this, new String[]{"refreshProjectDynamic" + index}, true);
                    remarkTv.setText("");
                    // Saves the now-empty remark as the draft, so the next visit starts blank.
                    DraftLocalFile.setDraftSave(this, DraftLocalFile.Constants.mProgressFollow, remarkTv.getText().toString());
                    // Queues the grid photos for upload to addUrl. A return of 2 offers the
                    // offline-upload screen; any other value toasts the message and finishes.
                    if (UploadPicsUtils.setImageTerm(this, mSelectView.getResults(), detailsObj.getString("addUrl"),
                            detailsObj.getString("projectName"), getTitleContent()) == 2) {
                        DialogBox.alertCloseIntent(this, detailsObj.getString("msg") + "，是否需要跳转到离线上传界面立即上传图片",
                                new Intent(this, UploadPicsActivity.class));
                    } else {
                        ToastUtils.showShortToast(this, detailsObj.getString("msg"));
                        finish();
                    }
                } else if (flag == 5717) {
                    JSONObject obj = JSON.parseObject(object.getString("data"));
                    JSONArray typeArray = JSON.parseArray(obj.getString("typeRows"));
                    typeRows.clear();
                    if (typeArray != null) {
                        for (int i = 0; i < typeArray.size(); i++) {
                            JSONObject typeRowsObj = JSON.parseObject(typeArray.get(i).toString());
                            if (typeRowsObj != null) {
                                AllTitleBar bar = new AllTitleBar();
                                bar.id = typeRowsObj.getIntValue("id");
                                bar.name = typeRowsObj.getString("name");
                                typeRows.add(bar);
                            }
                        }
                    }

                    // A value of 0 or less hides the mode switch and forces ordinary mode (status
                    // 0).
                    templateTypeIdTwo = obj.getIntValue("templateTypeIdTwo");
                    if (templateTypeIdTwo > 0) {
                        findViewById(R.id.acceptance_rl).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.acceptance_rl).setVisibility(View.GONE);
                        line_standard_view.setVisibility(View.GONE);
                        findViewById(R.id.ordinary_follow_linear).setVisibility(View.VISIBLE);
                        findViewById(R.id.copy_personnel_linear).setVisibility(View.GONE);
                        findViewById(R.id.ai_te_personnel_linear).setVisibility(View.VISIBLE);
                        status = 0;
                    }

                    // When this is 1 it overrides the step above: the switch is hidden, standard
                    // mode is forced (status 1) and a template is loaded at once.
                    disableNormalMark = obj.getIntValue("disableNormalMark");
                    if (disableNormalMark == 1) {
                        findViewById(R.id.acceptance_rl).setVisibility(View.GONE);
                        line_standard_view.setVisibility(View.VISIBLE);
                        findViewById(R.id.ordinary_follow_linear).setVisibility(View.GONE);
                        findViewById(R.id.copy_personnel_linear).setVisibility(View.VISIBLE);
                        findViewById(R.id.ai_te_personnel_linear).setVisibility(View.GONE);
                        status = 1;
                        // Exactly one type needs no choice. The template GET comes back as flag
                        // 732.
                        if (typeRows.size() == 1) {
                            typeid = typeRows.get(0).id;
                            setLoadingDiaLog(true);
                            _Volley().volleyRequest_GET("/mobilehandle/myproject/newconstructionschedule.ashx?action=gettrackingtemplatev2&cspid="
                                    + cspid + "&typeid=" + typeid, 732, AddFollowDynamicActivity.this);
                        } else {
                            // Unlike the sheet opened by the mode switch, this one cannot be
                            // dismissed, so a type must be chosen while standard mode is forced.
                            ActionSheetDialog dialog = new ActionSheetDialog(this);
                            dialog.builder();
                            dialog.setTitle("请选择标准跟进");
                            dialog.setCancelable(false);
                            dialog.setCanceledOnTouchOutside(false);
                            for (int i = 0; i < typeRows.size(); i++) {
                                final int finalI = i;
                                dialog.addSheetItem(typeRows.get(i).name, ActionSheetDialog.SheetItemColor.Blue,
                                        new ActionSheetDialog.OnSheetItemClickListener() {
                                            @Override
                                            public void onClick(int which) {
                                                typeid = typeRows.get(finalI).id;
                                                setLoadingDiaLog(true);
                                                _Volley().volleyRequest_GET("/mobilehandle/myproject/newconstructionschedule.ashx?action=gettrackingtemplatev2&cspid="
                                                        + cspid + "&typeid=" + typeid, 732, AddFollowDynamicActivity.this);
                                            }
                                        });
                            }
                            dialog.show();
                        }
                    }

                    // When the server requires it, the customer-visibility toggle is pre-checked.
                    // It can still be unchecked in onClick.
                    isOnlyNbSee = obj.getIntValue("isOnlyNbSee");
                    if (isOnlyNbSee == 1) {
                        noCustomerVisual = 1;
                        mNoCustomerVisibleView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
                    }
                }
            } else {
                DialogBox.alert(this, object.getString("msg"));
            }
        }
    }

    /**
     * Posts the ordinary follow-up. path is the upload reply from flag 20963, or "" when photos
     * are left for offline upload. Panorama entries from the grid go into "vrenccode", and the
     * mentioned people into "personstr".
     */
    private void uploadData(String path) {
        setLoadingDiaLog(true);
        setLoadingContent("数据提交中");
        String proContent = remarkTv.getText().toString().trim();

        JSONArray jsonArray3 = new JSONArray();
        try {
            // Only entries accepted by Utils.mIncluteDomainUrl are checked for panorama data, and
            // any exception just leaves the array as built so far.
            for (int i = 0; i < mSelectView.getResults().size(); i++) {
                if (Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                    // Entries built in onActivityResult look like
                    // "isPanorama|p|a|n|o|r|a|thumb|p|a|n|o|r|a|vr|p|a|n|o|r|a|name". Splitting
                    // them gives 4 parts: the marker, the thumbnail path, the VR path and the
                    // title. Other strings produce another count and are skipped.
                    String[] panoramaArray = mSelectView.getResults().get(i).split("[|]p[|]a[|]n[|]o[|]r[|]a[|]");
                    if (panoramaArray.length == 4) { //VR
                        JSONObject object = new JSONObject();
                        // Removing "_thum" from the thumbnail path gives the full image path sent
                        // as ImgPath. The VR path is sent Base64-encoded from the string's
                        // default-charset bytes.
                        object.put("ImgPath", Utils.getImageFileUrl(panoramaArray[1].replace("_thum", "")));
                        object.put("VrPath", Base64.encodeToString(panoramaArray[2].getBytes(), Base64.DEFAULT));
                        object.put("Title", panoramaArray[3]);
                        jsonArray3.add(object);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Map<String, String> map = new HashMap<>();
        map.put("mark", proContent);
        map.put("nocustomervisual", noCustomerVisual + "");
        map.put("isconfirm", isconfirm + "");
        // Appending "" turns a null path into the string "null".
        map.put("photoList", path + "");
        String personstr = "";
        List<Map<String, Object>> personList = remarkTv.getPersons();
        // Keys were stored by addPersion as "type|id". Example: keys "1|5" and "2|8" become
        // "1|5,2|8". Any "null" in the joined string is then replaced by "N".
        for (int i = 0; i < personList.size(); i++) {
            String pId = (String) personList.get(i).get("key");
            if (i < personList.size() - 1) {
                personstr += pId + ",";
            } else {
                personstr += pId;
            }
        }
        map.put("personstr", personstr.replace("null", "N"));
        map.put("vrenccode", jsonArray3.toString());
        // Flag 357 brings the reply back to onSuccess, which clears the draft and queues the grid
        // photos.
        _Volley().volleyStringRequest_POST("/mobileHandle/myproject/newconstructionschedule.ashx?action=addmark&projectId="
                + projectId + "&id=" + cspid, 357, map, AddFollowDynamicActivity.this);
    }

    /**
     * Serializes every template item twice, as the "^"-joined mark string and as the "datajson"
     * array with per-item panorama and custom-field data, then posts it as flag 20872. It stops
     * with an alert if any item still has checkStatus -1.
     */
    private void submit() {
        String api = "/mobilehandle/myproject/newconstructionschedule.ashx?action=addmarknewv3&cspid="
                + cspid + "&typeid=" + typeid;
        // App pack type 13 posts to a different endpoint with the same cspid, typeid and body.
        if (ProjectDisUtils.getAppPackType() == 13) {
            api = "/haier/work_site.ashx?action=addcspremarknew&cspid="
                    + cspid + "&typeid=" + typeid;
        }
        HashMap<String, String> objectMap = new HashMap<>();

        String mark = "";
        // Each item becomes id|checkStatus|explainStr|stringsPath|reality, with reality written as
        // 0 when empty. Example: id 5, status 1, remark "ok", path "a.jpg", no value gives
        // "5|1|ok|a.jpg|0", and later items are appended after a "^".
        for (int i = 0; i < followDetailList.size(); i++) {
            for (int j = 0; j < followDetailList.get(i).followDetailInfoList.size(); j++) {
                FollowDetailInfo andInfo = followDetailList.get(i).followDetailInfoList.get(j);
                // Also reached from submitUpload and the upload chain, so the unanswered check is
                // repeated here even though the click handler already ran it.
                if (andInfo.checkStatus == -1) {
                    DialogBox.alert(this, "请选择是否合格");
                    return;
                } else {
                    if (mark.equals("")) {
                        mark = andInfo.id + "|" + andInfo.checkStatus + "|" + andInfo.explainStr + "|" +
                                andInfo.stringsPath + "|" + (andInfo.reality.equals("") ? 0 : andInfo.reality);
                    } else {
                        mark += "^" + andInfo.id + "|" + andInfo.checkStatus + "|" + andInfo.explainStr + "|" +
                                andInfo.stringsPath + "|" + (andInfo.reality.equals("") ? 0 : andInfo.reality);
                    }
                }
            }
        }
        Log.e(TAG, "onIntentClick: " + mark);
        objectMap.put("mark", mark);
        objectMap.put("isconfirm", isconfirm + "");
        objectMap.put("noCustomerVisual", noCustomerVisual + "");

        JSONArray mark_array = new JSONArray();
        for (int i = 0; i < followDetailList.size(); i++) {
            for (int j = 0; j < followDetailList.get(i).followDetailInfoList.size(); j++) {
                FollowDetailInfo andInfo = followDetailList.get(i).followDetailInfoList.get(j);
                if (andInfo.checkStatus == -1) {
                    DialogBox.alert(this, "请选择是否合格");
                    return;
                } else {
                    JSONObject object = new JSONObject();
                    object.put("id", andInfo.id);
                    object.put("isHG", andInfo.checkStatus);
                    // An empty actual value is sent as the number 0; otherwise the entered string
                    // is sent.
                    object.put("actureValue", andInfo.reality.equals("") ? 0 : andInfo.reality);
                    object.put("remark", andInfo.explainStr);
                    object.put("imagepath", andInfo.stringsPath);

                    // Same panorama extraction as uploadData, but over this item's own addPicList,
                    // and attached as a JSON array instead of a string.
                    JSONArray jsonArray3 = new JSONArray();
                    try {
                        for (int k = 0; k < andInfo.addPicList.size(); k++) {
                            if (Utils.mIncluteDomainUrl(andInfo.addPicList.get(k))) {
                                String[] panoramaArray = andInfo.addPicList.get(k).split("[|]p[|]a[|]n[|]o[|]r[|]a[|]");
                                if (panoramaArray.length == 4) { //VR
                                    JSONObject vrObj = new JSONObject();
                                    vrObj.put("ImgPath", Utils.getImageFileUrl(panoramaArray[1].replace("_thum", "")));
                                    vrObj.put("VrPath", Base64.encodeToString(panoramaArray[2].getBytes(), Base64.DEFAULT));
                                    vrObj.put("Title", panoramaArray[3]);
                                    jsonArray3.add(vrObj);
                                }
                            }
                        }
                        object.put("vrenccode", jsonArray3);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    JSONArray myArray = new JSONArray();
                    try {
                        for (int k = 0; k < followDetailList.get(i).followDetailInfoList.get(j).mProcess.size(); k++) {
                            Process p = followDetailList.get(i).followDetailInfoList.get(j).mProcess.get(k);
                            JSONObject jsonObj = new JSONObject();
                            jsonObj.put("number", 14);
                            jsonObj.put("customLableInfo", p.id);
                            // Types 3, 5 and 11 send choiseId as the selected option, or 0 when
                            // nothing was picked; every other type sends 0.
                            if (p.type == 3 || p.type == 5 || p.type == 11) {
                                jsonObj.put("customLableItemInfo", TextUtils.isEmpty(p.choiseId) ? 0 : p.choiseId);
                            } else {
                                jsonObj.put("customLableItemInfo", 0);
                            }
                            jsonObj.put("type", p.type);
                            jsonObj.put("title", p.name);
                            // Types 4 and 6 send choiseId as the remark (the selected ids); the
                            // other types send the text captured in contentStr.
                            if (p.type == 4 || p.type == 6) {
                                jsonObj.put("remark", p.choiseId);
                            } else {
                                jsonObj.put("remark", p.contentStr);
                            }
                            myArray.add(jsonObj);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    object.put("custom", myArray);
                    mark_array.add(object);
                }
            }
        }

        objectMap.put("datajson", mark_array.toJSONString());
        // Copy recipients from the 10001 picker result, or "" if none were picked.
        objectMap.put("shairuser", joinusers);
        setLoadingDiaLog(true);
        // Flag 20872 lands in onSuccess, which queues each item's pictures for upload, broadcasts
        // the refresh and finishes.
        _Volley().volleyStringRequest_POST(api, 20872, objectMap, AddFollowDynamicActivity.this);
    }

    @Override
    public void onFailure(Object error, int flag) {
        sumbittype = true;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    /**
     * Handles both the fixed controls on this screen and the custom-field views created by the
     * item adapters. Those views carry their Process in tag_first, their adapter in tag_second and
     * their row position in tag_tenth.
     */
    @Override
    public void onClick(View view) {
        // Every tagged view returns here, even when it is not the label view, so tagged clicks
        // never reach the switch below.
        if (view.getTag(R.id.tag_first) != null) {
            clickView = view;
            Process temp = (Process) view.getTag(R.id.tag_first);
            if (temp != null) {
                // Only the label view, whose id is the Process labelId, opens the picker for that
                // control type.
                if (view.getId() == temp.labelId) {
                    AddFollowItemAdapter addFollowAdapter = (AddFollowItemAdapter) view.getTag(R.id.tag_second);
                    clickGroupView(temp.type, temp, addFollowAdapter, (Integer) view.getTag(R.id.tag_tenth));
                }
            }
            return;
        }
        if (view.getId() == R.id.copy_personnel_linear) {
            // The copy and mention pickers are scoped to a project, so both refuse to open before
            // one is chosen.
            if (projectId == 0) {
                ToastUtils.showShortCenterToast(AddFollowDynamicActivity.this, "请先选择项目");
                return;
            }
            // Multi-select copy picker, preselected with isPlans and returned as request 10001.
            // "isCopy" is put twice, and the intent keeps the later value 1.
            startActivityForResult(new Intent(this, PersonSelectorActivity.class).putExtra("projectId", projectId).putExtra("type", 7)
                    .putExtra("noCheckTab", 1).putExtra("isCopy", 2).putExtra("fromType", 4).putExtra("isMultiple", true).putExtra("noCheckGYS", 0)
                    .putExtra("isCopyUser", 0).putExtra("isCopy", 1).putExtra("mSelectedList", isPlans), 10001);
            return;
        }

        if (view.getId() == R.id.ai_te_personnel_linear) {
            if (projectId == 0) {
                ToastUtils.showShortCenterToast(AddFollowDynamicActivity.this, "请先选择项目");
                return;
            }
            // Single-select mention picker with an empty preselection; request 100012 adds the
            // chosen person to the remark.
            startActivityForResult(new Intent(this, PersonSelectorActivity.class).putExtra("projectId", projectId).putExtra("type", 6)
                    .putExtra("noCheckTab", 0).putExtra("isCopy", 2).putExtra("fromType", 4).putExtra("isMultiple", false).putExtra("noCheckGYS", 1)
                    .putExtra("isCopyUser", 0).putExtra("isCopy", 1).putExtra("mSelectedList", new ArrayList()), 100012);
            return;
        }

        switch (view.getId()) {
            case R.id.chose_node_name_linear:
                if (projectId == 0) {
                    ToastUtils.showShortCenterToast(AddFollowDynamicActivity.this, "请先选择项目");
                    return;
                }
                // Node picker for the chosen project. Its 0x169 result sets cspid and fetches the
                // template types.
                startActivityForResult(new Intent(AddFollowDynamicActivity.this, SelectProjectProgressNodeActivity.class).putExtra("projectId", projectId), 0x169);
                break;
            case R.id.chose_project_name_linear:
                // Project picker; its 0x168 result sets projectId and the shown name.
                startActivityForResult(new Intent(AddFollowDynamicActivity.this, SelectOrderBaseActivity.class).putExtra("type", 7), 0x168);
                break;
            case R.id.no_customer_confirm_up:
                // Flips isconfirm between 0 and 1 and swaps the icon to match.
                if (isconfirm == 0) {
                    isconfirm = 1;
                    mNoCustomerconfirmView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
                } else {
                    isconfirm = 0;
                    mNoCustomerconfirmView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
                }
                break;
            case R.id.no_customer_visible_up:
                // Flips noCustomerVisual between 0 and 1, which also undoes the preset from
                // isOnlyNbSee.
                if (noCustomerVisual == 0) {
                    noCustomerVisual = 1;
                    mNoCustomerVisibleView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
                } else {
                    noCustomerVisual = 0;
                    mNoCustomerVisibleView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
                }
                break;
            // Switches to ordinary mode (status 0): it shows the remark area and mention row and
            // hides the template list and copy row. The loaded template stays in followDetailList.
            case R.id.pass_added_follow_up:
                findViewById(R.id.copy_personnel_linear).setVisibility(View.GONE);
                findViewById(R.id.ai_te_personnel_linear).setVisibility(View.VISIBLE);
                line_standard_view.setVisibility(View.GONE);
                findViewById(R.id.ordinary_follow_linear).setVisibility(View.VISIBLE);
                findViewById(R.id.pass_view).setBackgroundResource(R.mipmap.icon_acceptance_single_select);
                findViewById(R.id.no_pass_view).setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
                status = 0;
                break;
            // Switches to standard mode (status 1) and loads a template. With several types the
            // sheet can be cancelled, which leaves status 1 with whatever list was loaded before.
            case R.id.no_pass_added_follow_up:
                findViewById(R.id.copy_personnel_linear).setVisibility(View.VISIBLE);
                findViewById(R.id.ai_te_personnel_linear).setVisibility(View.GONE);
                line_standard_view.setVisibility(View.VISIBLE);
                findViewById(R.id.ordinary_follow_linear).setVisibility(View.GONE);
                findViewById(R.id.pass_view).setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
                findViewById(R.id.no_pass_view).setBackgroundResource(R.mipmap.icon_acceptance_single_select);
                status = 1;
                if (typeRows.size() == 1) {
                    typeid = typeRows.get(0).id;
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/mobilehandle/myproject/newconstructionschedule.ashx?action=gettrackingtemplatev2&cspid="
                            + cspid + "&typeid=" + typeid, 732, AddFollowDynamicActivity.this);
                } else {
                    ActionSheetDialog dialog = new ActionSheetDialog(this);
                    dialog.builder();
                    dialog.setTitle("请选择标准跟进");
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);
                    for (int i = 0; i < typeRows.size(); i++) {
                        final int finalI = i;
                        dialog.addSheetItem(typeRows.get(i).name, ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        typeid = typeRows.get(finalI).id;
                                        setLoadingDiaLog(true);
                                        _Volley().volleyRequest_GET("/mobilehandle/myproject/newconstructionschedule.ashx?action=gettrackingtemplatev2&cspid="
                                                + cspid + "&typeid=" + typeid, 732, AddFollowDynamicActivity.this);
                                    }
                                });
                    }
                    dialog.show();
                }
                break;
            case R.id.complement_added_follow_up:
                // Ordinary mode requires non-blank remark text before anything is sent.
                if (status == 0) {
                    if (TextUtils.isEmpty(remarkTv.getText().toString().trim())) {
                        ToastUtils.showShortToast(AddFollowDynamicActivity.this, "请输入跟进信息");
                        return;
                    } else {
                        // For a node flagged isNodeStart, the user can also start the node.
                        if (isNodeStart == 1) {
                            new AlertDialog(this).builder()
                                    .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                                    .setMsg("是否同时将进度启动为开工？")
                                    .setCancelable(false)
                                    .setPositiveButton("是", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The start request (flag 20) and the submit run
                                            // concurrently. The reply to flag 20 matches no branch
                                            // in onSuccess beyond hiding the loading dialog and
                                            // alerting on a non-200 status.
                                            _Volley().volleyRequest_GET("/mobileHandle/myproject/newconstructionschedule.ashx?action=startorfinish&id="
                                                    + cspid + "&type=0", 20, AddFollowDynamicActivity.this);
                                            submitFollowUpload();
                                        }
                                    })
                                    .setNegativeButton("否", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            submitFollowUpload();
                                        }
                                    }).show();
                        } else {
                            submitFollowUpload();
                        }
                    }
                } else {
                    //进行判断
                    followDetailList = addFollowAdapter.getList();
                    // Stops at the first failing item in group-then-item order, checking
                    // unanswered first, then a required actual value, then a remark required for
                    // status 0. Example: an item with status 0 and an empty remark shows "请输入"
                    // plus its remark hint with any "请输入" removed.
                    for (int i = 0; i < followDetailList.size(); i++) {
                        for (int j = 0; j < followDetailList.get(i).followDetailInfoList.size(); j++) {
                            FollowDetailInfo info = followDetailList.get(i).followDetailInfoList.get(j);
                            if (info.checkStatus == -1) {
                                DialogBox.alert(this, "请选择是否合格");
                                return;
                            }
                            if (info.actureIsNull == 1 && TextUtils.isEmpty(info.reality)) {
                                DialogBox.alert(this, "请输入" + info.actualValueHint);
                                return;
                            }
                            if (info.checkStatus == 0 && TextUtils.isEmpty(info.explainStr)) {
                                DialogBox.alert(this, "请输入" + info.remarkHint.replace("请输入", ""));
                                return;
                            }
                        }
                    }
                    //做判断 判断不合格和辅助类的控件是否 为空
                    if (_GetViewContent()) {
                        // Required custom controls are checked only after every item passes, and
                        // _GetViewContent also copies the typed values into each Process before
                        // submit reads them.
                        ToastUtils.showShortCenterToast(AddFollowDynamicActivity.this, "必填项不能为空");
                        return;
                    }
                    // Same start-node prompt as ordinary mode, but the follow-up goes through
                    // submitUpload.
                    if (isNodeStart == 1) {
                        new AlertDialog(this).builder()
                                .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                                .setMsg("是否同时将进度启动为开工？")
                                .setCancelable(false)
                                .setPositiveButton("是", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        _Volley().volleyRequest_GET("/mobileHandle/myproject/newconstructionschedule.ashx?action=startorfinish&id="
                                                + cspid + "&type=0", 20, AddFollowDynamicActivity.this);
                                        submitUpload();
                                    }
                                })
                                .setNegativeButton("否", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        submitUpload();
                                    }
                                }).show();
                    } else {
                        submitUpload();
                    }
                }
                break;
            case R.id.quick_reply_linear:
                startActivityForResult(new Intent(AddFollowDynamicActivity.this, MoreCommonWordsPagerActivity.class)
                        .putExtra("module", 2).putExtra("projectId", projectId), 0x123);
                break;
        }
    }

    /**
     * Ordinary-mode send, guarded by sumbittype. More than Config.fileLimitSize photos asks
     * getOffLine; otherwise getIsWifi decides. A result of 1 uploads the grid now (flag 20963); a
     * result of 2 posts without photos so they are queued after saving.
     */
    private void submitFollowUpload() {
        if (sumbittype) {
            sumbittype = false;
            int offLine;
            if (mSelectView.getResults().size() > Config.fileLimitSize) {
                offLine = UploadPicsUtils.getOffLine(this, mSelectView.getResults().size());
            } else {
                offLine = UploadPicsUtils.getIsWifi(this, mSelectView.getResults());
            }
            if (offLine == 1) {
                // The upload text is only shown when there are photos, but the request is sent
                // even for an empty grid.
                if (mSelectView.getResults().size() > 0) {
                    setLoadingContent("上传图片中");
                }
                setLoadingDiaLog(true);
                _Volley().volleyUpload(mSelectView.getResults(), 20963, AddFollowDynamicActivity.this);
            } else if (offLine == 2) {
                uploadData("");
            }
        }
    }

    /**
     * Starts the standard-mode send. It points the upload cursor at the first item that has
     * pictures, asks getIsWifi about that item's list, and either starts the per-item chain or
     * submits with pictures left for queueing.
     */
    private void submitUpload() {
        setLoadingDiaLog(true);
        setLoadingContent("上传图片中");
        ArrayList<String> list = new ArrayList<>();
        // 找到第一条带有图片的跟进项
        outer:
        for (int i = 0; i < followDetailList.size(); i++) {
            for (int j = 0; j < followDetailList.get(i).followDetailInfoList.size(); j++) {
                List<String> addPicList = followDetailList.get(i).followDetailInfoList.get(j).addPicList;
                for (int k = 0; k < addPicList.size(); k++) {
                    list.add(addPicList.get(k));
                }
                // The list is only filled from items with pictures, so the first non-empty item
                // stops the search. If no item has pictures, the list stays empty and the cursor
                // keeps its current value, which is 0 after any earlier reset.
                if (list.size() > 0) {
                    postPic = i;
                    postPicItem = j;
                    break outer;
                }
            }
        }

        // Stored so the 20840 reply handler can tell which case started the chain.
        isUploadValue = UploadPicsUtils.getIsWifi(this, list);
        if (isUploadValue == 1) {
            postPic(postPic, postPicItem);
        } else if (isUploadValue == 2) {
            setLoadingDiaLog(false);
            submit();
        }
    }

    /**
     * Uploads a copy of the pictures for item pos of group position under flag 20840. The guard
     * only checks that the list is non-empty and that the group has items.
     */
    private void postPic(int position, int pos) {
        ArrayList<String> lists = new ArrayList<>();
        if (followDetailList.size() > 0 && followDetailList.get(position).followDetailInfoList.size() > 0) {
            List<String> addPicList = followDetailList.get(position).followDetailInfoList.get(pos).addPicList;
            for (int k = 0; k < addPicList.size(); k++) {
                lists.add(addPicList.get(k));
            }
        }
        _Volley().volleyUpload(lists, 20840, AddFollowDynamicActivity.this);
    }

    /**
     * Applies results from all child screens. The first two branches key on requestCode; the final
     * else first treats any other RESULT_OK as a per-item picture pick, so the later branches only
     * see custom result codes.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // File chooser result for the adapter's current item. The chosen files are appended after
        // the item's existing pictures.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            int position = addFollowAdapter.getPosition();
            int pos = addFollowAdapter.getCurrentPosition();
            followDetailList = addFollowAdapter.getList();
            FollowDetailInfo info = followDetailList.get(position).followDetailInfoList.get(pos);
            // The files arrive as a HashSet, so the order they are appended in is not defined.
            HashSet<FileInfo> fileInfos = (HashSet<FileInfo>) data.getSerializableExtra("sendSelectedFiles");
            Iterator<FileInfo> iterator = fileInfos.iterator();
            ArrayList<String> picList = new ArrayList<>();
            for (int i = 0; i < info.addPicList.size(); i++) {
                picList.add(info.addPicList.get(i));
            }
            while (iterator.hasNext()) {
                FileInfo obj = iterator.next();
                Uri uri = Uri.parse("file://" + obj.getFilePath());
                String pic = AboutUsActivity.getPath(this, uri);
                picList.add(pic);
            }
            info.addPicList = picList;
            followDetailList.get(position).followDetailInfoList.set(pos, info);
            // The payload 100 asks the adapter for a partial rebind of that group.
            addFollowAdapter.notifyItemChanged(position, 100);
        } else if (requestCode == 732) {
            // Photo picker result for the ordinary-mode grid, which replaces the grid contents.
            if (resultCode == RESULT_OK) {
                //取选择的图片
                ArrayList<String> results = data.getStringArrayListExtra("selector_results");
                mSelectView.setResults(results);
            }
        } else {
            // Any other request returning RESULT_OK replaces the current item's pictures with the
            // returned list.
            if (resultCode == RESULT_OK) {
                ArrayList<String> pathLists = data.getStringArrayListExtra("selector_results");
                int position = addFollowAdapter.getPosition();
                int pos = addFollowAdapter.getCurrentPosition();
                followDetailList = addFollowAdapter.getList();
                FollowDetailInfo info = followDetailList.get(position).followDetailInfoList.get(pos);
                info.addPicList = pathLists;
                followDetailList.get(position).followDetailInfoList.set(pos, info);
                addFollowAdapter.notifyItemChanged(position, 100);
            } else if (resultCode == 0x1523) {
                // Batch result in which Ids and the list of path lists are aligned by index.
                // Ids.get(i)'s item gets pathLists.get(i), and each id is looked up across every
                // group.
                ArrayList<Integer> Ids = data.getIntegerArrayListExtra("resultIdList");
                ArrayList<ArrayList<String>> pathLists = (ArrayList<ArrayList<String>>) data.getSerializableExtra("selector_results");
                followDetailList = addFollowAdapter.getList();
                for (int i = 0; i < Ids.size(); i++) {
                    for (int j = 0; j < followDetailList.size(); j++) {
                        for (int k = 0; k < followDetailList.get(j).followDetailInfoList.size(); k++) {
                            if (Ids.get(i) == followDetailList.get(j).followDetailInfoList.get(k).id) {
                                FollowDetailInfo info = followDetailList.get(j).followDetailInfoList.get(k);
                                info.addPicList = pathLists.get(i);
                                followDetailList.get(j).followDetailInfoList.set(k, info);
                                break;
                            }
                        }
                    }
                }
                addFollowAdapter.notifyDataSetChanged();
            } else if (requestCode == 0x1253 && resultCode == 0x1632) {
                // Panorama result. The encoded entry is put at index 0 of the current item's
                // pictures, ahead of the existing ones.
                int position = addFollowAdapter.getPosition();
                int pos = addFollowAdapter.getCurrentPosition();
                followDetailList = addFollowAdapter.getList();
                FollowDetailInfo info = followDetailList.get(position).followDetailInfoList.get(pos);
                ArrayList<String> picList = new ArrayList<>();
                for (int i = 0; i < info.addPicList.size(); i++) {
                    picList.add(info.addPicList.get(i));
                }
                // Produces the four-part form that uploadData and submit split on the
                // "|p|a|n|o|r|a|" separator: marker, thumbnail path, VR path, panorama name.
                picList.add(0, "isPanorama|p|a|n|o|r|a|" + data.getStringExtra("_thumPath") + "|p|a|n|o|r|a|" +
                        data.getStringExtra("_VRPath") + "|p|a|n|o|r|a|" + data.getStringExtra("panoramaName"));
                info.addPicList = picList;
                followDetailList.get(position).followDetailInfoList.set(pos, info);
                addFollowAdapter.notifyItemChanged(position, 100);
            } else if (requestCode == 10001 && resultCode == 256) {
                // Copy recipients. isPlans becomes the picker's preselection next time, joinusers
                // is sent as "shairuser", and the names are shown in the copy row.
                ArrayList<Plan> sesPlanList = (ArrayList<Plan>) data.getSerializableExtra("plans");
                isPlans.clear();
                isPlans.addAll(sesPlanList);
                joinusers = data.getStringExtra("partyId");
                try {
                    TextView tv = findViewById(R.id.copy_personnel);
                    tv.setText(data.getStringExtra("partyName"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 1000 && resultCode == 0x2711) {
                // Person picked for a type 6 control. The matching Process in choseList gets the
                // picked ids and names, and only the inner adapter's row at chosePosition is
                // refreshed.
                for (int i = 0; i < choseList.get(chosePosition).mProcess.size(); i++) {
                    if (pickId == choseList.get(chosePosition).mProcess.get(i).controlId) {
                        Process process = choseList.get(chosePosition).mProcess.get(i);
                        process.choiseId = data.getStringExtra("addId");
                        process.contentStr = data.getStringExtra("addName");
                        choseList.get(chosePosition).mProcess.set(i, process);
                        try {
                            // Without a clicked view there is no adapter to refresh; the Process
                            // has already been updated.
                            if (clickView == null) return;
                            AddFollowItemAdapter addFollowAdapter = (AddFollowItemAdapter) clickView.getTag(R.id.tag_second);
                            addFollowAdapter.notifyItemChanged(chosePosition);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    }
                }
            } else if (requestCode == 0x3858 && resultCode == 0x1526) {
                // This local projectId hides the field, so picking a project for a type 11 control
                // never changes the follow-up's own project.
                int projectId = data.getIntExtra("projectId", 0);
                for (int i = 0; i < choseList.get(chosePosition).mProcess.size(); i++) {
                    if (pickId == choseList.get(chosePosition).mProcess.get(i).controlId) {
                        Process process = choseList.get(chosePosition).mProcess.get(i);
                        process.choiseId = projectId + "";
                        process.contentStr = data.getStringExtra("projectName");
                        choseList.get(chosePosition).mProcess.set(i, process);
                        try {
                            if (clickView == null) return;
                            AddFollowItemAdapter addFollowAdapter = (AddFollowItemAdapter) clickView.getTag(R.id.tag_second);
                            addFollowAdapter.notifyItemChanged(chosePosition);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    }
                }
            } else if (requestCode == 0x168 && resultCode == 0x125) {
                // Sets the follow-up's project. cspid is not reset here, so a node chosen earlier
                // stays selected.
                projectId = data.getIntExtra("projectId", 0);
                TextView tv = findViewById(R.id.chose_project_name_tx);
                tv.setText(data.getStringExtra("projectName"));
            } else if (requestCode == 0x169 && resultCode == 0x125) {
                // Node chosen. cspid and isNodeStart are stored before the 5717 request that
                // decides the mode from this node.
                cspid = data.getIntExtra("cspId", 0);
                isNodeStart = data.getIntExtra("isNodeStart", 0);
                TextView tv = findViewById(R.id.chose_node_name_tx);
                tv.setText(data.getStringExtra("nodeName"));

                setLoadingDiaLog(true);
                _Volley().ok_http_netCodeRequest_POST_JSON("/api/ConstructionSchedule/GetTemplateType", 5717, mapParameter(put("cspId", cspid)), AddFollowDynamicActivity.this);
            } else if (requestCode == 0x123 && resultCode == 0x125) {
                // Inserts the chosen common phrase into the remark editor.
                remarkTv.setSelection(data.getStringExtra("name"));
            } else if (requestCode == 100012 && resultCode == 256) {
                // The elapsed time only covers reading three extras, so the check nearly always
                // passes. It then adds the mention and sleeps the calling thread for the rest of
                // 500 ms.
                long startTime = System.currentTimeMillis();
                String sName = data.getStringExtra("addName");
                String type = data.getStringExtra("type");
                String personId = data.getStringExtra("addId");
                long endTime = System.currentTimeMillis() - startTime;
                if (endTime < 500) {
                    try {
                        // The key "type|id" is what uploadData later joins into personstr, and the
                        // display text is "@name " with a trailing space.
                        remarkTv.addPersion(type + "|" + personId, "@" + sName + " ");
                        Thread.sleep(500 - endTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Opens the right picker for a custom control by type: 3 and 5 single choice, 4 multiple
     * choice, 6 person, 8 date and time, 11 project. Types 3, 4, 5 and 8 find the Process by
     * controlId across all groups; types 6 and 11 use the inner adapter's list.
     */
    private void clickGroupView(int type, final Process process, final AddFollowItemAdapter adapter, int position) {
        // Captures the text typed into every input first, so a refresh after the dialog does not
        // lose values not yet stored in the Process.
        _GetViewContent();
        // Single-choice options come from the control's children; the dialog gets the item, the
        // Process, its index k, and the adapter and row to refresh.
        if (type == 3) {
            for (int i = 0; i < followDetailList.size(); i++) {
                for (int j = 0; j < followDetailList.get(i).followDetailInfoList.size(); j++) {
                    for (int k = 0; k < followDetailList.get(i).followDetailInfoList.get(j).mProcess.size(); k++) {
                        if (process.controlId == followDetailList.get(i).followDetailInfoList.get(j).mProcess.get(k).controlId) {
                            String[] tao = new String[followDetailList.get(i).followDetailInfoList.get(j).mProcess.get(k).children.size()];
                            int[] tId = new int[followDetailList.get(i).followDetailInfoList.get(j).mProcess.get(k).children.size()];
                            boolean[] taBoolean = new boolean[followDetailList.get(i).followDetailInfoList.get(j).mProcess.get(k).children.size()];
                            for (int l = 0; l < followDetailList.get(i).followDetailInfoList.get(j).mProcess.get(k).children.size(); l++) {
                                tao[l] = followDetailList.get(i).followDetailInfoList.get(j).mProcess.get(k).children.get(l).chilName;
                                tId[l] = followDetailList.get(i).followDetailInfoList.get(j).mProcess.get(k).children.get(l).chilId;
                                taBoolean[l] = false;
                            }
                            FollowNewControlGroupUtils.showSingleChoiceDialog(AddFollowDynamicActivity.this, tao, tId,
                                    followDetailList.get(i).followDetailInfoList.get(j), followDetailList.get(i).followDetailInfoList.get(j).mProcess.get(k), k, adapter, position);
                            return;
                        }
                    }
                }
            }
        } else if (type == 4) {
            // Multiple choice, which pre-checks each option whose id already appears in choiseId.
            for (int i = 0; i < followDetailList.size(); i++) {
                for (int j = 0; j < followDetailList.get(i).followDetailInfoList.size(); j++) {
                    for (int k = 0; k < followDetailList.get(i).followDetailInfoList.get(j).mProcess.size(); k++) {
                        if (process.controlId == followDetailList.get(i).followDetailInfoList.get(j).mProcess.get(k).controlId) {
                            String[] tao = new String[followDetailList.get(i).followDetailInfoList.get(j).mProcess.get(k).children.size()];
                            int[] tId = new int[followDetailList.get(i).followDetailInfoList.get(j).mProcess.get(k).children.size()];
                            boolean[] taBoolean = new boolean[followDetailList.get(i).followDetailInfoList.get(j).mProcess.get(k).children.size()];
                            for (int l = 0; l < followDetailList.get(i).followDetailInfoList.get(j).mProcess.get(k).children.size(); l++) {
                                tao[l] = followDetailList.get(i).followDetailInfoList.get(j).mProcess.get(k).children.get(l).chilName;
                                tId[l] = followDetailList.get(i).followDetailInfoList.get(j).mProcess.get(k).children.get(l).chilId;
                                // Matches the id only as a whole number bounded by non-digits.
                                // Example: with choiseId "12,7", id 7 matches, but id 2 does not,
                                // because the "2" inside "12" follows a digit.
                                if (process.choiseId.matches("(.*\\D)?" + tId[l] + "(\\D.*)?")) {
                                    taBoolean[l] = true;
                                } else {
                                    taBoolean[l] = false;
                                }
                            }
                            FollowNewControlGroupUtils.showMultiselectDialog(AddFollowDynamicActivity.this, tao, taBoolean, tId,
                                    followDetailList.get(i).followDetailInfoList.get(j), followDetailList.get(i).followDetailInfoList.get(j).mProcess.get(k), k, adapter, position);
                            return;
                        }
                    }
                }
            }
        } else if (type == 5) {
            // Same single-choice dialog as type 3.
            for (int i = 0; i < followDetailList.size(); i++) {
                for (int j = 0; j < followDetailList.get(i).followDetailInfoList.size(); j++) {
                    for (int k = 0; k < followDetailList.get(i).followDetailInfoList.get(j).mProcess.size(); k++) {
                        if (process.controlId == followDetailList.get(i).followDetailInfoList.get(j).mProcess.get(k).controlId) {
                            String[] tao = new String[followDetailList.get(i).followDetailInfoList.get(j).mProcess.get(k).children.size()];
                            int[] tId = new int[followDetailList.get(i).followDetailInfoList.get(j).mProcess.get(k).children.size()];
                            boolean[] taBoolean = new boolean[followDetailList.get(i).followDetailInfoList.get(j).mProcess.get(k).children.size()];
                            for (int l = 0; l < followDetailList.get(i).followDetailInfoList.get(j).mProcess.get(k).children.size(); l++) {
                                tao[l] = followDetailList.get(i).followDetailInfoList.get(j).mProcess.get(k).children.get(l).chilName;
                                tId[l] = followDetailList.get(i).followDetailInfoList.get(j).mProcess.get(k).children.get(l).chilId;
                                taBoolean[l] = false;
                            }
                            FollowNewControlGroupUtils.showSingleChoiceDialog(AddFollowDynamicActivity.this, tao, tId,
                                    followDetailList.get(i).followDetailInfoList.get(j), followDetailList.get(i).followDetailInfoList.get(j).mProcess.get(k), k, adapter, position);
                            return;
                        }
                    }
                }
            }
        } else if (type == 6) {
            // Records which control and row the person picker is for, so the 1000/0x2711 result
            // can be applied.
            pickId = process.controlId;
            chosePosition = position;//记录改变的位置
            choseList = adapter.getList();
            //人选择界面
            Intent intent = new Intent(this, AddCopyActivity.class);//抄送弹框
            Bundle bundle = new Bundle();
            // Sends num 1 when nothing is chosen yet and num 3 when ids already exist, along with
            // those ids and the names shown in the control's view.
            if (TextUtils.isEmpty(process.choiseId)) {
                bundle.putInt("num", 1);
            } else {
                bundle.putInt("num", 3);
            }
            bundle.putString("addAvtar", "");
            bundle.putString("addId", process.choiseId == null ? "" : process.choiseId);
            TextView projectNameTv = findViewById(pickId);
            bundle.putString("addName", projectNameTv != null ? projectNameTv.getText().toString() : "");
            intent.putExtra("data", bundle);
            intent.putExtra("istitle", 1);
            startActivityForResult(intent, 1000);
        } else if (type == 8) {
            // Date-time picker for the matching Process.
            for (int i = 0; i < followDetailList.size(); i++) {
                for (int j = 0; j < followDetailList.get(i).followDetailInfoList.size(); j++) {
                    for (int k = 0; k < followDetailList.get(i).followDetailInfoList.get(j).mProcess.size(); k++) {
                        if (process.controlId == followDetailList.get(i).followDetailInfoList.get(j).mProcess.get(k).controlId) {
                            FollowNewControlGroupUtils.showDataTimeDialog(AddFollowDynamicActivity.this, followDetailList.get(i).followDetailInfoList.get(j),
                                    followDetailList.get(i).followDetailInfoList.get(j).mProcess.get(k), k, adapter, position);
                            return;
                        }
                    }
                }
            }
        } else if (type == 11) {
            // Project picker for this control. The result comes back as 0x3858/0x1526 and only
            // fills the control.
            pickId = process.controlId;
            chosePosition = position;//记录改变的位置
            choseList = adapter.getList();
            Intent intent = new Intent(this, ChoseProjectActivity.class);
            intent.putExtra("isSign", 1);
            startActivityForResult(intent, 0x3858);
        }
    }

    /**
     * 获取所有控件的值，同时判断必填项是否为空
     */
    private boolean _GetViewContent() {
        // Walks each group's rendered row, copies the typed text of every custom control into its
        // Process, and returns true once a required control is empty. Items with checkStatus 2 are
        // never flagged.
        boolean isCanNull = false;
        for (int i = 0; i < followDetailList.size(); i++) {
            // Stops at the start of the next group once a required empty control has been found;
            // the current group is still read to its end.
            if (isCanNull) {
                break;
            }
            // Follows a fixed view path: row i is a LinearLayout whose first child's second child
            // is a RelativeLayout holding the nested item list. This relies on the row layout
            // keeping that shape.
            RecyclerView recyclerView = (RecyclerView) ((RelativeLayout)
                    ((LinearLayout) ((LinearLayout) recyv.getChildAt(i)).getChildAt(0)).getChildAt(1)).findViewById(R.id.recyv);
            for (int j = 0; j < recyclerView.getChildCount(); j++) {
                // If the nested list has not rendered one view per item, that group is skipped and
                // its values are neither read nor checked.
                if (followDetailList.get(i).followDetailInfoList.size() != recyclerView.getChildCount()) {
                    break;
                }
                LinearLayout layout = ((LinearLayout) recyclerView.getChildAt(j)).findViewById(R.id.process_lienar);
                FollowDetailInfo info = followDetailList.get(i).followDetailInfoList.get(j);
                for (int k = 0; k < info.mProcess.size(); k++) {
                    Process process = info.mProcess.get(k);
                    switch (process.type) {
                        case 1:
                        case 9:
                            //文本输入框
                            RelativeLayout relativeOne = (RelativeLayout) layout.findViewById(process.labelId);
                            if (relativeOne == null) break;
                            EditText etOne = (EditText) relativeOne.findViewById(process.controlId);
                            if (etOne == null) break;
                            process.contentStr = etOne.getText().toString();
                            // checkStatus 2 exempts the item from required checks, but its text is
                            // still captured.
                            if (info.checkStatus != 2) {
                                if (process.checkNull == 1 && TextUtils.isEmpty(process.contentStr)) {
                                    isCanNull = true;
                                }
                            }
                            break;
                        case 2:
                            //文本输入框
                            LinearLayout linearTwo = (LinearLayout) layout.findViewById(process.labelId);
                            if (linearTwo == null) break;
                            EditText etTwo = (EditText) linearTwo.findViewById(process.controlId);
                            if (etTwo == null) break;
                            process.contentStr = etTwo.getText().toString();
                            if (info.checkStatus != 2) {
                                if (process.checkNull == 1 && TextUtils.isEmpty(process.contentStr)) {
                                    isCanNull = true;
                                }
                            }
                            break;
                        case 3:
                        case 4:
                        case 5:
                            //选择类控件，未判为空时继续读取显示内容
                            if (info.checkStatus != 2) {
                                // For a required selection with no choiseId, the break leaves the
                                // switch at once. Otherwise the code falls through to the type 6
                                // to 8 case and copies the shown text into contentStr.
                                if (process.checkNull == 1 && TextUtils.isEmpty(process.choiseId)) {
                                    isCanNull = true;
                                    break;
                                }
                            }
                        // Picker-filled controls store their shown text in a TextView with the
                        // control's id, so contentStr is refreshed from the screen.
                        case 6:
                        case 7:
                        case 8:
                            //读取显示的内容
                            RelativeLayout relativeThree = (RelativeLayout) layout.findViewById(process.labelId);
                            if (relativeThree == null) break;
                            TextView tvThree = relativeThree.findViewById(process.controlId);
                            if (tvThree == null) break;
                            process.contentStr = tvThree.getText().toString();
                            break;
                    }
                    info.mProcess.set(k, process);
                }
            }
        }
        // True means at least one required custom control was empty; the click handler then blocks
        // the submit.
        return isCanNull;
    }
}

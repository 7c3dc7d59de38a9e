/*
 * Runs the screen where a user records results for a batch of standard acceptance items on a
 * project node and sends them to the server. onCreate posts a draft read to the main-thread
 * handler, builds the views and fires three requests. onSuccess routes every reply by its request
 * code, and the 732 reply rebuilds followDetailInfoList, reusing any saved draft entry with the
 * same id. Submitting runs getSubmit (checks), then submitUpload (upload mode), then postPic once
 * per item through the 20840 reply, then submit and its 20872 reply. Picture, signature and
 * chooser results come back through onActivityResult, and drafts are serialized to a private file
 * named from projectId and cspId.
 */
package com.mobile.cloudcubic.home.project.dynamic.acceptance.news;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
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
import com.mobile.cloudcubic.home.coordination.process.ApprovalGroupIn;
import com.mobile.cloudcubic.home.coordination.process.ChoseProjectActivity;
import com.mobile.cloudcubic.home.coordination.process.entity.Process;
import com.mobile.cloudcubic.home.coordination.workplan.old.AddCopyActivity;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.adapter.StandardAddAcceptanceItemAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.AcceptanceStandardEntity;
import com.mobile.cloudcubic.mine.AboutUsActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.DoubleArithUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.SignViewNewLinearLayout;

import io.rong.eventbus.EventBus;
import io.rong.imkit.model.FileInfo;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 新增标准验收
 */
public class StandardAddAcceptanceActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView recyv;
    private StandardAddAcceptanceItemAdapter addFollowAdapter;
    private Switch mOpenVisibleSw;
    private TextView dateTv;
    private View dateRl;
    private TextView saveLocalTx;
    private TextView submitBtn;
    /**
     * 1 when the customer-visible switch is on; sent as noCustomerVisual in submit. Only the
     * switch listener sets it, so every setChecked call on that switch updates it too.
     */
    private int mVisible;
    /**
     * 1 when the user-participation switch is on; sent as isJoin. Starts at 0 because that switch
     * gets no initial setChecked call.
     */
    private int mConfirm;

    private FrameLayout user_participate_fl;
    private LinearLayout mCustomerUserVisibleLinear;
    private SignViewNewLinearLayout mSignViewLinear;

    /**
     * Request keys read once from the intent in onCreate; projectId and cspId also form the draft
     * file name, and all four go out with the list, permission and submit requests.
     */
    private int projectId;
    private int cspId;
    private int templateId;
    private int type;
    /**
     * Sent unchanged as the top-level state of every submit.
     */
    private int status = 1;
    /**
     * Both come from the 357 permission reply, where they set the customer-visible switch's
     * checked state and whether it can be clicked.
     */
    private int defaultCustomerVisual;
    private int noCustomerVisualEdit;
    /**
     * Draft entries keyed by entity id, filled by the posted draft read and looked up when the 732
     * reply rebuilds the list, so a draft entry only carries over if its id is still in the
     * server's batch.
     */
    private HashMap<Integer, AcceptanceStandardEntity> draftInfoList = new HashMap<Integer, AcceptanceStandardEntity>();
    public final String TAG = "AddFollowActivity";
    /**
     * The working list of acceptance items shown by the adapter; several paths replace it with
     * addFollowAdapter.getList() before reading, and it is the object written to the draft file.
     */
    private ArrayList<AcceptanceStandardEntity> followDetailInfoList = new ArrayList<>();
    // 是否需要上传照片
    private int isUploadValue;
    // 是否必须传照片
    private int isMustUploadFile;
    // 未上传照片提示文字
    private String mustUploadFileTips;
    // 标示是否隐藏
    private int isHide;

    /**
     * Built during construction on the main thread, so each posted draft read and write runs later
     * on the UI thread, after the current callback returns.
     */
    private Handler handler = new Handler(Looper.myLooper());
    /**
     * Set to 1 by the back key, the title back button or a successful submit; onDestroy then
     * clears the handler queue instead of writing the draft.
     */
    private int isClickBack;

    // 上传图片
    private int postPicItem = 0;

    /**
     * pickId holds the generated controlId of the control waiting for a chooser result, and
     * chosePosition its item position; onActivityResult reads both back for request codes 1000 and
     * 14424.
     */
    private int pickId, chosePosition;
    /**
     * The adapter list captured when a copy-recipient or project chooser opens; the chooser's
     * result is written into this list.
     */
    private List<AcceptanceStandardEntity> choseList = new ArrayList<>();
    /**
     * The last tagged control view clicked; its second tag supplies the adapter notified after a
     * chooser result.
     */
    private View clickView;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_acceptance_standard_add_acceptance_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 将Activity添加到栈管理
        SysApplication.getInstance().addActivity(this);

        // Missing extras fall back to 0, which is then sent as-is in each request and used in the
        // draft file name.
        type = getIntent().getIntExtra("type", 0);
        projectId = getIntent().getIntExtra("projectId", 0);
        cspId = getIntent().getIntExtra("cspId", 0);
        templateId = getIntent().getIntExtra("templateId", 0);
        isMustUploadFile = getIntent().getIntExtra("isMustUploadFile", 0);

        // 读取草稿箱
        handler.post(new Runnable() {

            @Override
            public void run() {
                // loadData returns an empty list when there is no file and null when reading
                // fails, so both cases leave draftInfoList empty; duplicate ids keep the last
                // entry read.
                ArrayList<AcceptanceStandardEntity> result = loadData(StandardAddAcceptanceActivity.this);
                if (result != null) {
                    for (int i = 0; i < result.size(); i++) {
                        draftInfoList.put(result.get(i).id, result.get(i));
                    }
                }
            }
        });

        // Views must exist before the replies below are handled, since the 357 and 732 handlers
        // touch the switch and the adapter.
        initViews();

        // 更改项目缓存状态
        try {
            // Stores 8904 under ProjectModule in shared preferences while this screen is open;
            // onDestroy resets the same key to 0.
            SharePreferencesUtils.setBasePreferencesInteger(StandardAddAcceptanceActivity.this, "ProjectModule", 8904);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 取验收数据
        setLoadingDiaLog(true);
        // Three requests go out under one loading dialog: 732 loads the items, 357 the permissions
        // and 5682 the node name. The 732 and 357 handlers both hide the dialog; the 5682 handler
        // leaves it alone.
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/Acceptance/acceptancebatchlist",
                732, mapParameter(
                        put("cspId", cspId),
                        put("type", type),
                        put("projectId", projectId),
                        put("templateId", templateId)), this);
        // 取权限控制
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/Acceptance/yhpermission",
                357, mapParameter(
                        put("cspId", cspId),
                        put("type", type),
                        put("projectId", projectId),
                        put("templateId", templateId)), this);
        // 取节点标题
        _Volley().volleyRequest_GET(
                "/mobileHandle/myproject/newconstructionschedule.ashx?action=getFullNodeName" +
                "&cspId=" + cspId + "&projectid=" + projectId,
                5682, this);
    }

    /**
     * Binds the date, save, submit, signature, list and switch views, fills in today's date and
     * wires the adapter callback and both switch listeners.
     */
    private void initViews() {
        dateTv = findViewById(R.id.date_follow_up);// 跟进日期
        dateRl = findViewById(R.id.date_follow_up_rl);// 选择日期
        dateRl.setOnClickListener(this);

        saveLocalTx = findViewById(R.id.save_local_tx);// 本地保存
        saveLocalTx.setOnClickListener(this);
        submitBtn = findViewById(R.id.submit_btn);// 提交
        submitBtn.setOnClickListener(this);

        Calendar instance = Calendar.getInstance();
        // Calendar months are 0-based, hence the +1, and no zero padding is added, so the fifth of
        // March prints as the year followed by -3-5; this text is sent as acceptanceDate.
        dateTv.setText(instance.get(Calendar.YEAR) + "-" + (instance.get(Calendar.MONTH) + 1) + "-" + instance.get(Calendar.DATE));

        mSignViewLinear = findViewById(R.id.signview_linear);// 签字
        recyv = findViewById(R.id.recyv);// 跟进列表
        // 跟进列表数据加载
        addFollowAdapter = new StandardAddAcceptanceItemAdapter(this, followDetailInfoList, projectId, cspId, recyv).setApprovalListener(new ApprovalGroupIn() {
            @Override
            public void delete(int i) {

            }

            /** 计算公式计算数据 */
            @Override
            public void onMoneyCheck() {
                // Walks the item views in position order and copies each number field's text into
                // its Process model, so the models hold the parsed value before submit.
                for (int j = 0; j < recyv.getChildCount(); j++) {
                    // 至少存在一项的情况下才跟随，防止数组越界
                    if (followDetailInfoList.size() == recyv.getChildCount()) {
                        // An item view's custom controls live inside process_lienar; each field is
                        // found first by labelId on its container, then by its generated
                        // controlId.
                        LinearLayout _linear = recyv.getChildAt(j).findViewById(R.id.process_lienar);
                        AcceptanceStandardEntity entity = followDetailInfoList.get(j);
                        for (int i = 0; i < entity.mProcess.size(); i++) {
                            Process process = entity.mProcess.get(i);
                            {
                                RelativeLayout relativeLayout;
                                EditText mEditText;
                                switch (process.type) {
                                    // 数字
                                    case 9:
                                        relativeLayout = _linear.findViewById(process.labelId);
                                        if (relativeLayout == null)
                                            continue;
                                        mEditText = relativeLayout.findViewById(process.controlId);
                                        if (mEditText == null)
                                            continue;
                                        try {
                                            // Adding to 0.00 turns the typed text into a number
                                            // string; text that does not parse throws, is caught,
                                            // and leaves contentStr as it was.
                                            process.contentStr = DoubleArithUtil.add(0.00, Double.valueOf(mEditText.getText().toString())) + "";
                                            entity.mProcess.set(i, process);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onPriceCheck() {

            }

            @Override
            public void onCountCheck() {

            }
        });
        // The custom manager turns off vertical scrolling of the list itself.
        recyv.setLayoutManager(new MyLayouManager(this, LinearLayoutManager.VERTICAL, false));
        recyv.setAdapter(addFollowAdapter);

        mOpenVisibleSw = findViewById(R.id.open_user_visible_sw);// 用户可见
        Switch mUserParticipateInSw = findViewById(R.id.open_user_participate_in_sw);
        user_participate_fl = findViewById(R.id.user_participate_fl);
        mCustomerUserVisibleLinear = findViewById(R.id.customer_user_visible_linear);
        // Turning visibility off also hides the participation panel, but mConfirm keeps whatever
        // value it last had.
        mOpenVisibleSw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mVisible = 1;
                    user_participate_fl.setVisibility(View.VISIBLE);
                } else {
                    user_participate_fl.setVisibility(View.GONE);
                    mVisible = 0;
                }

            }
        });
        // Checking after the listener is attached runs it once, so the form starts with mVisible 1
        // and the panel shown until the 357 reply sets the server default.
        mOpenVisibleSw.setChecked(true);
        mUserParticipateInSw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    mConfirm = 1;
                else mConfirm = 0;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Custom controls from the adapter carry their Process in tag_first, their adapter in
        // tag_second and the item position in tag_tenth; a view without tag_first is one of this
        // screen's own buttons.
        if (v.getTag(R.id.tag_first) != null) {
            clickView = v;
            Process item = (Process) v.getTag(R.id.tag_first);
            // Only a click on the control's label view, whose id equals labelId, opens a chooser;
            // other tagged views are ignored.
            if (item != null && v.getId() == item.labelId)
                clickGroupView(item.type, item, (StandardAddAcceptanceItemAdapter) v.getTag(R.id.tag_second), (Integer) v.getTag(R.id.tag_tenth));
        } else {
            switch (v.getId()) {
                case R.id.save_local_tx:
                    // The manual save is posted to the handler and writes the whole current list,
                    // replacing any earlier draft for this project and node.
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                // The file name joins the two ids as plain text: projectId 12 and
                                // cspId 34 give cloud_cubic_1234.txt. loadData and onDestroy build
                                // the same name.
                                FileOutputStream out = openFileOutput("cloud_cubic_" + projectId + cspId + ".txt", Context.MODE_PRIVATE);
                                ObjectOutputStream objectOutputStream = new ObjectOutputStream(out);
                                objectOutputStream.writeObject(followDetailInfoList);
                                objectOutputStream.close();
                                out.close();
                                ToastUtils.showShortCenterToast(StandardAddAcceptanceActivity.this, "保存成功");
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                                DialogBox.alert(StandardAddAcceptanceActivity.this,
                                        "没有可用数据存储");
                            }
                        }
                    });
                    break;
                case R.id.submit_btn:
                    getSubmit();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Any failed request ends here; it hides the loading dialog and passes the message to the
     * shared failure handler.
     */
    @Override
    public void onFailure(Object msg, int code) {
        setLoadingDiaLog(false);
        Config.setRequestFailure(StandardAddAcceptanceActivity.this, msg);
    }

    /**
     * Replies are routed by the code passed when each request was sent: 20840 picture upload, 357
     * permissions, 5682 node name, and 732 or 20872 through the shared status check at the end.
     */
    @Override
    public void onSuccess(String result, int code) {
        if (code == 20840) {
            // 是否需要上传图片
            if (isUploadValue != 0 || UploadPicsUtils.getIsUploadValue() != 2) {
                Log.e(TAG, "onSuccess: " + result);
                // postPicItem is the index of the item whose pictures were just sent; the body
                // becomes that item's stringsPath and the chain then calls postPic for every
                // following index.
                AcceptanceStandardEntity entity = followDetailInfoList.get(postPicItem);
                entity.stringsPath = result;
                followDetailInfoList.set(postPicItem, entity);
                // Example with three items and pictures starting at item 1: the replies fill items
                // 1 and 2, the index then reaches 3, is reset to 0 and submit runs.
                postPicItem = postPicItem + 1;
                if (postPicItem < followDetailInfoList.size())
                    postPic(postPicItem);
                else {
                    setLoadingDiaLog(false);
                    postPicItem = 0;
                    // 上传数据
                    submit();
                }
            } else {
                // When isUploadValue is 0 and the upload utility reports 2, the reply body is not
                // stored and the form is submitted directly.
                setLoadingDiaLog(false);
                postPicItem = 0;
                submit();
            }
        } else if (code == 357) {
            // On a 200 status the reply sets the customer-visible switch and may lock it or hide
            // the participation block; any other status only toasts the message.
            setLoadingDiaLog(false);
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                JSONObject jsonObject2 = JSON.parseObject(jsonObject
                        .getString("data"));
                mustUploadFileTips = jsonObject2.getString(
                        "mustUploadFileTips");
                // 是否隐藏标示用户参与
                isHide = jsonObject2.getIntValue("isHide");
                // 用户可见是否可编辑
                noCustomerVisualEdit = jsonObject2.getIntValue("noCustomerVisualEdit");
                // 默认是否选中用户可见
                defaultCustomerVisual = jsonObject2.getIntValue("defaultCustomerVisual");
                // setChecked runs the switch listener, so mVisible and the participation panel
                // follow the server default.
                if (defaultCustomerVisual == 1)
                    mOpenVisibleSw.setChecked(true);
                else
                    mOpenVisibleSw.setChecked(false);
                // 如果用户可见是否可编辑，没有权限设置
                if (noCustomerVisualEdit == 0) {
                    mOpenVisibleSw.setClickable(false);
                }
                // 是否隐藏用户参与
                if (isHide == 1) {
                    mCustomerUserVisibleLinear.setVisibility(View.GONE);
                }
            } else {
                ToastUtils.showShortCenterToast(StandardAddAcceptanceActivity.this, jsonObject.getString("msg"));
            }
        } else if (code == 5682) {
            // The node name is kept in shared preferences while this screen is open and cleared
            // again in onDestroy; parse errors are printed and ignored.
            try {
                JSONObject jsonObject = Utils.jsonIsTrue(result);
                JSONObject dataObject = JSON.parseObject(jsonObject.getString("data"));
                SharePreferencesUtils.setBasePreferencesStr(StandardAddAcceptanceActivity.this, "permission_params_nodename", dataObject.getString("nodeName"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            setLoadingDiaLog(false);
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                if (code == 732) {
                    // The list is rebuilt from scratch in server order; draft data only carries
                    // over through the draftInfoList lookup by id.
                    followDetailInfoList.clear();
                    JSONArray jsonArray = jsonObject
                            .getJSONArray("data");
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONObject jsonObject2 = JSON.parseObject(jsonArray.get(i).toString());
                        // A draft entity with the same id is reused, keeping its checkStatus,
                        // remark and pictures; otherwise a fresh entity is built.
                        AcceptanceStandardEntity entity = draftInfoList.get(jsonObject2.getIntValue("id"));
                        if (entity == null)
                            entity = new AcceptanceStandardEntity();
                        entity.id = jsonObject2.getIntValue("id");
                        entity.name = jsonObject2.getString("name");
                        entity.standard = "验收标准";
                        entity.content = jsonObject2.getString("remark");
                        // Only a negative checkStatus is replaced by the server's defaultStateAZ,
                        // so a result chosen in a draft stays; elsewhere -1 marks an item with no
                        // chosen result.
                        if (entity.checkStatus < 0) {
                            entity.checkStatus = jsonObject2
                                    .getIntValue("defaultStateAZ");
                        }
                        entity.mustFile = jsonObject2
                                .getIntValue("mustFile");
                        entity.mustUploadFileTips = jsonObject2
                                .getString("mustUploadFileTips");
                        entity.tracking = "";
                        // Each tracking line has all spaces removed and a trailing space added,
                        // and lines are joined by newlines: a b and c become "ab ", a newline,
                        // then "c ".
                        JSONArray jsonArray2 = JSON.parseArray(jsonObject2.getString("trackArray"));
                        for (int j = 0; j < jsonArray2.size(); j++) {
                            if (j == 0) {
                                entity.tracking = entity.tracking + jsonArray2.getString(j).replace(" ", "") + " ";
                            } else
                                entity.tracking = entity.tracking + "\n" + jsonArray2.getString(j).replace(" ", "") + " ";
                        }

                        // templateImage is appended to the entity without clearing it first.
                        // For a draft entity, pictures restored from the file stay and the
                        // server's pictures are added after them.
                        JSONArray jsonArray3 = JSON.parseArray(jsonObject2.getString("templateImage"));
                        if (jsonArray3 != null) {
                            for (int k = 0; k < jsonArray3.size(); k++) {
                                JSONObject jsonObject3 = jsonArray3.getJSONObject(k);
                                PicsItems item = new PicsItems();
                                item.isPanorama = TextUtils.isEmpty(jsonObject3.getString("isVR")) ? 0 : 1;
                                item.panoramaStr = jsonObject3.getString("isVR");
                                item.shareTitle = jsonObject3.getString("title");
                                item.setImg_url(Utils.getImageFileUrl(jsonObject3.getString("path").trim()));
                                entity.examplePics.add(item);
                            }
                        }
                        JSONArray jsonArray4 = JSON.parseArray(jsonObject2.getString("customLableRows"));
                        // 草稿中的自定义控件按服务器数据重建，按控件id保留已填写的值
                        ArrayList<Process> draftProcess = new ArrayList<>(entity.mProcess);
                        entity.mProcess.clear();
                        if (jsonArray4 != null) {
                            for (int j = 0; j < jsonArray4.size(); j++) {
                                JSONObject jsonObject4 = JSON.parseObject(jsonArray4.get(j).toString());
                                Process mProcess = new Process();
                                mProcess.id = jsonObject4.getIntValue("id");
                                mProcess.name = jsonObject4.getString("name");
                                mProcess.type = jsonObject4.getIntValue("type");
                                mProcess.checkNull = jsonObject4.getIntValue("checkNull");
                                mProcess.typeStr = jsonObject4.getString("typeStr");
                                mProcess.choiseId = "";
                                mProcess.contentStr = "";
                                // 为每个控件生成唯一ID
                                mProcess.controlId = View.generateViewId();
                                // The server labelId is shifted by 30032 to give the label view's
                                // id, so labelId 5 becomes 30037; onClick, onMoneyCheck and
                                // _GetViewContent all look the label up by this shifted value.
                                mProcess.labelId = jsonObject4
                                        .getIntValue("labelId") + 30032;
                                ArrayList<Process.Children> lableChildren = new ArrayList<>();
                                JSONArray jsonArray5 = JSON.parseArray(jsonObject4.getString("children"));
                                if (jsonArray5 != null) {
                                    for (int k = 0; k < jsonArray5.size(); k++) {
                                        JSONObject jsonObject5 = JSON.parseObject(jsonArray5.get(k).toString());
                                        Process.Children children = new Process.Children();
                                        children.chilId = jsonObject5.getIntValue(
                                                "chilId");
                                        children.type = jsonObject5.getIntValue(
                                                "leaveUnit");
                                        children.dayconvert = jsonObject5
                                                .getString("dateConvert");
                                        children.calctype = jsonObject5
                                                .getString("calcType");
                                        children.chilName = jsonObject5
                                                .getString("chilName");
                                        lableChildren.add(children);
                                    }
                                }
                                mProcess.children = lableChildren;
                                // Values are matched on the server's control id, not controlId,
                                // because a fresh controlId is generated on every rebuild; a
                                // control with no draft match keeps the empty values set above.
                                for (Process draft : draftProcess) {
                                    if (draft.id == mProcess.id) {
                                        mProcess.choiseId = draft.choiseId;
                                        mProcess.contentStr = draft.contentStr;
                                        break;
                                    }
                                }
                                entity.mProcess.add(mProcess);
                            }
                        }
                        followDetailInfoList.add(entity);
                    }
                    addFollowAdapter.notifyDataSetChanged();
                } else if (code == 20872) {// 提交成功
                    // A 20872 reply carries the created record's id and one row per submitted
                    // item, used for follow-up results and queued picture uploads.
                    JSONObject dataObject = JSON.parseObject(jsonObject
                            .getString("data"));
                    int upload = 0;
                    String acceptanceTemplateRemarkIDByRemould = "";
                    // 是否需要上传图片
                    if (jsonObject.getIntValue("status") == 200) {
                        try {
                            JSONArray rows = dataObject.getJSONArray("rows");
                            for (int i = 0; i < rows.size(); i++) {
                                JSONObject item = rows.getJSONObject(i);
                                // Rows with state 0 have their acceptanceTemplateRemark ids joined
                                // by commas: states 0, 1, 0 with ids 7, 8, 9 give 7,9. The string
                                // goes out in the page broadcast below.
                                if (item.getIntValue("state") == 0) {
                                    if (TextUtils.isEmpty(acceptanceTemplateRemarkIDByRemould))
                                        acceptanceTemplateRemarkIDByRemould += item.getIntValue("acceptanceTemplateRemark");
                                    else
                                        acceptanceTemplateRemarkIDByRemould += "," + item.getIntValue("acceptanceTemplateRemark");
                                }
                                // Each row is matched to a list item by id, and that item's
                                // pictures are queued against the row's addUrl.
                                for (int j = 0; j < followDetailInfoList.size(); j++) {
                                    if (item.getIntValue("id") == followDetailInfoList.get(j).id) {
                                        ArrayList<String> addPicItem = new ArrayList<>();
                                        List<String> stringList = followDetailInfoList.get(j).addPicList;
                                        for (int k = 0; k < stringList.size(); k++)
                                            addPicItem.add(stringList.get(k));
                                        // upload takes setImageTerm's result until one is above
                                        // zero; after that, later items are still queued but their
                                        // results are ignored. An upload of 2 leads to the
                                        // offline-upload prompt below.
                                        if (addPicItem.size() > 0)
                                            if (upload > 0)
                                                UploadPicsUtils.setImageTerm(StandardAddAcceptanceActivity.this, addPicItem, item.getString("addUrl"), "标准验收：" + followDetailInfoList.get(j).name, item.getString("name"));
                                            else
                                                upload = UploadPicsUtils.setImageTerm(StandardAddAcceptanceActivity.this, addPicItem, item.getString("addUrl"), "标准验收：" + followDetailInfoList.get(j).name, item.getString("name"));
                                    }
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        // 更新标准验收列表
                        Intent mAction = new Intent();
                        mAction.setAction("project_acceptance_standard_page");// 标准验收
                        // If the reply had no data object, this access throws, is caught, and the
                        // page broadcast is skipped.
                        mAction.putExtra("id", dataObject.getIntValue("id"));// 标准验收统计传参
                        mAction.putExtra("acceptanceTemplateRemarkIDByRemould", acceptanceTemplateRemarkIDByRemould);
                        sendBroadcast(mAction);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    //全局更新
                    BRConstants.sendBroadcastActivity(this, new String[]{"project_acceptance_standard_not", "project_acceptance_standard_non", "project_acceptance_standard_all"});
                    // These broadcasts and the two EventBus strings tell other acceptance and
                    // rectification screens to refresh; they go out whether or not picture uploads
                    // were queued.
                    BRConstants.sendBroadcastActivity(this, new String[]{"project_rectication"}, true);
                    BRConstants.sendBroadcastActivity(this, new String[]{"project_acceptance"}, true);
                    EventBus.getDefault().post("acceptanceSubmit1");
                    EventBus.getDefault().post("acceptanceSubmit2");
                    // 已提交，关闭页面时不再保存草稿
                    isClickBack = 1;
                    // With upload 2 the screen stays open behind a dialog offering the offline
                    // upload screen; otherwise it toasts the message and closes.
                    if (upload == 2) {
                        Intent intent = new Intent(StandardAddAcceptanceActivity.this, UploadPicsActivity.class);
                        DialogBox.alertCloseIntent(StandardAddAcceptanceActivity.this, jsonObject
                                .getString("msg") + "，是否需要跳转到离线上传界面立即上传图片", intent);
                    } else {
                        ToastUtils.showShortToast(StandardAddAcceptanceActivity.this,
                                jsonObject.getString("msg"));
                        finish();
                    }
                }
            } else {
                // Any non-200 reply, for the list load or the submit, shows the server message in
                // a dialog.
                if (code == 732) {
                    DialogBox.alert(StandardAddAcceptanceActivity.this,
                            jsonObject.getString("msg"));
                } else {
                    DialogBox.alert(StandardAddAcceptanceActivity.this,
                            jsonObject.getString("msg"));
                }
            }
        }
    }

    // 提交数据
    private void submit() {
        // Builds the request from form state and followDetailInfoList, so _GetViewContent and any
        // picture upload must already have stored their values in the models.
        setLoadingDiaLog(true);
        setLoadingContent("数据提交中");
        Map<String, Object> map = new HashMap<>();
        map.put("type", type + "");
        map.put("state", status + "");
        map.put("noCustomerVisual", mVisible + "");
        map.put("isJoin", mConfirm + "");
        map.put("writestr", mSignViewLinear.getSignStr());
        map.put("acceptanceDate", dateTv.getText().toString()
                .trim());
        // A positive templateId marks the submit as a batch; with templateId 0 the key is left
        // out.
        if (templateId > 0)
            map.put("isBatch", "1");

        JSONArray mArrayListCommit = new JSONArray();
        for (int u = 0; u < followDetailInfoList.size(); u++) {
            AcceptanceStandardEntity item = followDetailInfoList
                    .get(u);
            // Items still at checkStatus -1 have no chosen result and are left out of
            // templatelist.
            if (item.checkStatus != -1) {
                JSONObject param = new JSONObject();
                param.put("template", Integer.valueOf(item.id));
                param.put("state", Integer.valueOf(item.checkStatus));
                param.put("remark", item.remark);
                param.put("imagePath", item.stringsPath);

                JSONArray mArrayLightImage = new JSONArray();
                try {
                    for (int j = 0; j < followDetailInfoList.get(u).addPicList.size(); j++) {
                        if (Utils.mIncluteDomainUrl(followDetailInfoList.get(u).addPicList.get(j))) {
                            // Only entries that pass Utils.mIncluteDomainUrl are split on the
                            // literal separator |p|a|n|o|r|a|, which the bracketed regex matches
                            // character by character:
                            // isPanorama|p|a|n|o|r|a|x_thum.jpg|p|a|n|o|r|a|v|p|a|n|o|r|a|T gives
                            // isPanorama, x_thum.jpg, v and T.
                            String[] picListPath = followDetailInfoList.get(u).addPicList.get(j).split("[|]p[|]a[|]n[|]o[|]r[|]a[|]");
                            // Entries that do not split into exactly four parts are skipped.
                            if (picListPath.length == 4) {
                                JSONObject mJSONObject = new JSONObject();
                                // Part 1 is the thumbnail path with _thum removed, so x_thum.jpg
                                // is sent as x.jpg; part 2 goes Base64-encoded as VrPath and part
                                // 3 as Title.
                                mJSONObject.put("ImgPath", Utils.getImageFileUrl(picListPath[1].replace("_thum", "")));
                                mJSONObject.put("VrPath", Base64.encodeToString(picListPath[2].getBytes(), Base64.DEFAULT));
                                mJSONObject.put("Title", picListPath[3]);
                                mArrayLightImage.add(mJSONObject);
                            }
                        }
                    }
                    // 添加全景图片
                    param.put("vrenccode", mArrayLightImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Each custom control becomes one entry tagged with number 14 and its server id in
                // customLableInfo.
                JSONArray array = new JSONArray();
                try {
                    for (int i = 0; i < followDetailInfoList.get(u).mProcess.size(); i++) {
                        Process mProcess = followDetailInfoList.get(u).mProcess.get(i);
                        JSONObject modeEntity = new JSONObject();
                        modeEntity.put("number", Integer.valueOf(14));
                        modeEntity.put("customLableInfo", Integer.valueOf(mProcess.id));
                        // Types 3, 5 and 11 send choiseId as the chosen item id, or 0 when nothing
                        // was picked; every other type sends 0 here.
                        if (mProcess.type == 3 || mProcess.type == 5 || mProcess.type == 11)
                            modeEntity.put("customLableItemInfo", TextUtils.isEmpty(mProcess.choiseId) ? Integer.valueOf(0) : mProcess.choiseId);
                        else
                            modeEntity.put("customLableItemInfo", Integer.valueOf(0));
                        modeEntity.put("type", Integer.valueOf(mProcess.type));
                        modeEntity.put("title", mProcess.name);
                        // Types 4 and 6 keep their selection only as a choiseId string, so that
                        // string goes in remark; every other type sends the typed or shown
                        // contentStr.
                        if (mProcess.type == 4 || mProcess.type == 6)
                            modeEntity.put("remark", mProcess.choiseId);
                        else
                            modeEntity.put("remark", mProcess.contentStr);
                        array.add(modeEntity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                param.put("custom", array);

                mArrayListCommit.add(param);
            }

        }
        // An empty templatelist means no item had a chosen result; getSubmit only asks for
        // confirmation with two or more items, so a lone unchosen item is stopped here instead.
        if (mArrayListCommit.size() == 0) {
            setLoadingDiaLog(false);
            ToastUtils.showShortCenterToast(StandardAddAcceptanceActivity.this, "请选择验收结果");
            return;
        }
        // templatelist is sent as a JSON string, while the id keys and version go in as numbers.
        map.put("templatelist", mArrayListCommit.toString());
        map.put("templateId", templateId);
        map.put("projectId", projectId);
        map.put("cspId", cspId);
        map.put("version", 1);
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/Acceptance/bzcreate",
                20872, map, this);
    }

    @Override
    protected void onIntentClick(View view) {
    }

    /**
     * Marks an explicit exit so onDestroy drops the draft instead of saving it.
     */
    @Override
    protected void onBackClick(View view) {
        isClickBack = 1;
        finish();
    }

    @Override
    protected String setTitleString() {
        return "新增验收";
    }


    // 提醒是否上传
    private void getSubmit() {
        // Checks run in order and each one stops the submit: a failing result (checkStatus 0) with
        // an empty remark, then a missing required picture, then unchosen items.
        boolean isChoice = false;
        for (int i = 0; i < followDetailInfoList.size(); i++) {
            if (followDetailInfoList.get(i).checkStatus == 0 && TextUtils.isEmpty(followDetailInfoList.get(i).remark)) {
                isChoice = true;
                break;
            }
        }
        if (isChoice) {
            ToastUtils.showShortCenterToast(StandardAddAcceptanceActivity.this, "请输入验收意见");
            return;
        }
        // 有条目没上传必选图片前提
        boolean isChoice2 = false;
        // Pictures are required for a chosen item when the screen-wide isMustUploadFile is 1 or
        // the item's own mustFile is 1; only the first such item's tips are shown.
        for (int i = 0; i < followDetailInfoList.size(); i++) {
            if (followDetailInfoList.get(i).checkStatus != -1
                    && followDetailInfoList.get(i).addPicList.size() == 0) {
                if (isMustUploadFile == 1 || followDetailInfoList.get(i).mustFile == 1) {
                    isChoice2 = true;
                    DialogBox.alert(StandardAddAcceptanceActivity.this, followDetailInfoList.get(i).mustUploadFileTips);
                    break;
                }
            }
        }
        if (isChoice2)
            return;

        // 没选择结果
        if (followDetailInfoList.size() > 1) {
            // With two or more items, any unchosen one brings up a confirmation; continuing sends
            // only the chosen items.
            boolean isSubmit = false;
            for (int i = 0; i < followDetailInfoList.size(); i++) {
                if (followDetailInfoList.get(i).checkStatus == -1) {
                    isSubmit = true;
                    break;
                }
            }

            if (isSubmit) {
                new AlertDialog(StandardAddAcceptanceActivity.this).builder()
                        .setTitle(
                                "[" + getResources().getString(R.string.activity_name)
                                        + "]")
                        .setMsg("本次验收存在未选择验收结果将不会被提交，请选择操作").setCancelable(false)
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        })
                        .setPositiveButton("继续提交", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Required fields are checked only after the user confirms;
                                // _GetViewContent also copies the visible values into the models.
                                if (_GetViewContent()) {
                                    ToastUtils.showShortCenterToast(StandardAddAcceptanceActivity.this, "必填项不能为空");
                                    return;
                                }
                                submitUpload();
                            }
                        }).show();
                return;
            }
        }

        // Copies view values into the models and blocks on any empty required field before
        // starting the upload step.
        if (_GetViewContent()) {
            ToastUtils.showShortCenterToast(StandardAddAcceptanceActivity.this, "必填项不能为空");
            return;
        }
        submitUpload();
    }

    /**
     * Decides how pictures are handled and starts either the per-item upload chain or a direct
     * submit.
     */
    private void submitUpload() {
        // Re-reads the adapter's list so the upload chain and the submit both work on the
        // adapter's current items.
        followDetailInfoList = addFollowAdapter.getList();
        setLoadingDiaLog(true);
        setLoadingContent("上传图片中");

        // postPicCount totals pictures over all items and chooses between the offline check and
        // the Wi-Fi check.
        int postPicCount = 0;
        ArrayList<String> addPicItem = new ArrayList<>();
        for (int i = 0; i < followDetailInfoList.size(); i++) {
            postPicCount = postPicCount + followDetailInfoList.get(i).addPicList.size();
        }
        // Finds the first item with any pictures and starts the chain there; addPicItem ends up
        // holding only that item's pictures, since earlier items had none. With no pictures at
        // all, postPicItem keeps its previous value.
        for (int i = 0; i < followDetailInfoList.size(); i++) {
            List<String> stringList = followDetailInfoList.get(i).addPicList;
            for (int j = 0; j < stringList.size(); j++)
                addPicItem.add(stringList.get(j));
            if (addPicItem.size() > 0) {
                postPicItem = i;
                break;
            }
        }
        // Above Config.fileLimitSize pictures the offline utility decides; otherwise the Wi-Fi
        // utility decides from the first item's pictures.
        if (postPicCount > Config.fileLimitSize)
            isUploadValue = UploadPicsUtils.getOffLine(StandardAddAcceptanceActivity.this, postPicCount);
        else
            isUploadValue = UploadPicsUtils.getIsWifi(StandardAddAcceptanceActivity.this, addPicItem);
        // 1 starts the chain at postPicItem and 2 hides the dialog and submits without uploading;
        // other values start neither path here.
        if (isUploadValue == 1)
            postPic(postPicItem);
        else if (isUploadValue == 2) {
            setLoadingDiaLog(false);
            // 上传数据
            submit();
        }
    }

    // 上传图片
    private void postPic(int item) {
        // Copies the item's picture list and uploads it under code 20840; onSuccess handles the
        // reply and calls this again for the next index.
        ArrayList<String> addPicItem = new ArrayList<>();
        if (followDetailInfoList.size() > 0) {
            List<String> followList = followDetailInfoList.get(item).addPicList;
            for (int i = 0; i < followList.size(); i++)
                addPicItem.add(followList.get(i));
        }
        _Volley().volleyUpload(addPicItem, 20840, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent mIntent) {
        super.onActivityResult(requestCode, resultCode, mIntent);
        // Request 1 returns a set of file records; their paths are resolved and appended to the
        // current item's pictures, keeping the existing ones.
        if (requestCode == 1
                && resultCode == RESULT_OK) {
            HashSet<FileInfo> selectedList = (HashSet<FileInfo>) mIntent.getSerializableExtra("sendSelectedFiles");
            // 图片信息
            Iterator<FileInfo> mImageIterator = selectedList.iterator();
            // The current position is the item the adapter reports as current, and its pictures
            // are the ones changed.
            int position = addFollowAdapter.getCurrentPosition();
            followDetailInfoList = addFollowAdapter.getList();
            AcceptanceStandardEntity item = followDetailInfoList.get(position);
            ArrayList<String> mPathArrayList = new ArrayList<>();
            for (int i = 0; i < item.addPicList.size(); i++)
                mPathArrayList.add(item.addPicList.get(i));
            while (mImageIterator.hasNext()) {
                String url = "file://" + mImageIterator.next().getFilePath();
                Uri mUri = Uri.parse(url);
                String imagePath = AboutUsActivity.getPath(this, mUri);
                mPathArrayList.add(imagePath);
            }
            item.addPicList = mPathArrayList;
            followDetailInfoList.set(position, item);

            addFollowAdapter.notifyItemChanged(position, 100);
        } else if (resultCode == RESULT_OK) {
            // Any other request that returns RESULT_OK is taken as the picture selector, and its
            // list replaces the current item's pictures outright.
            if (followDetailInfoList.size() == 0)
                return;
            // 获取到图片
            ArrayList<String> pathList = mIntent
                    .getStringArrayListExtra("selector_results");
            int position = addFollowAdapter.getCurrentPosition();
            followDetailInfoList = addFollowAdapter.getList();
            AcceptanceStandardEntity item = followDetailInfoList.get(position);
            item.addPicList = pathList;
            followDetailInfoList.set(position, item);

            addFollowAdapter.notifyItemChanged(position, 100);
        } else if (resultCode == 5411) {
            // 5411 returns one picture list per item, applied by index, so it needs at least as
            // many lists as there are items.
            if (followDetailInfoList.size() == 0)
                return;
            ArrayList<ArrayList<String>> pathList = (ArrayList<ArrayList<String>>) mIntent
                    .getSerializableExtra("selector_results");
            followDetailInfoList = addFollowAdapter.getList();
            for (int i = 0; i < followDetailInfoList.size(); i++) {
                AcceptanceStandardEntity item = followDetailInfoList.get(i);
                item.addPicList = pathList.get(i);
                followDetailInfoList.set(i, item);
                addFollowAdapter.notifyItemChanged(i, 100);
            }
        } else if (requestCode == 5478 && resultCode == 4662) {
            // The signature screen returns an image url that the signature view keeps for the
            // writestr field.
            mSignViewLinear.setSignStr(mIntent.getStringExtra("signImgUrl"));
        } else if (requestCode == 4691 && resultCode == 5682) {
            // The panorama result goes first in the current item's list as one separator-joined
            // string, the format submit splits back into four parts.
            if (followDetailInfoList.size() == 0)
                return;
            int position = addFollowAdapter.getCurrentPosition();
            followDetailInfoList = addFollowAdapter.getList();
            AcceptanceStandardEntity entity = followDetailInfoList.get(position);
            ArrayList<String> mPathArrayList = new ArrayList<>();
            for (int i = 0; i < entity.addPicList.size(); i++)
                mPathArrayList.add(entity.addPicList.get(i));
            // 全景图标示（缩略图路径）（VR链接）（标题）
            mPathArrayList.add(0, "isPanorama|p|a|n|o|r|a|" + mIntent.getStringExtra("_thumPath") + "|p|a|n|o|r|a|" + mIntent.getStringExtra("_VRPath") + "|p|a|n|o|r|a|" + mIntent.getStringExtra("panoramaName"));
            entity.addPicList = mPathArrayList;
            followDetailInfoList.set(position, entity);
            addFollowAdapter.notifyItemChanged(position, 100);
        } else if (requestCode == 1000 && resultCode == 10001) {
            // The copy-recipient result goes to the control whose controlId equals pickId in the
            // item at chosePosition of choseList; choiseId takes the returned ids and contentStr
            // the names.
            for (int i = 0; i < choseList.get(chosePosition).mProcess.size(); i++) {
                if (pickId == choseList.get(chosePosition).mProcess.get(i).controlId) {
                    Process process = choseList.get(chosePosition).mProcess.get(i);
                    process.choiseId = mIntent.getStringExtra("addId");
                    process.contentStr = mIntent.getStringExtra("addName");
                    choseList.get(chosePosition).mProcess.set(i, process);

                    try {
                        if (clickView != null)
                            ((StandardAddAcceptanceItemAdapter) clickView.getTag(R.id.tag_second)).notifyItemChanged(chosePosition);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        } else if (requestCode == 14424 && resultCode == 5414) {
            // This local projectId is the chosen project and hides the field, so the draft file
            // name and the request ids are unchanged.
            int projectId = mIntent.getIntExtra("projectId", 0);
            for (int i = 0; i < choseList.get(chosePosition).mProcess.size(); i++) {
                if (pickId == choseList.get(chosePosition).mProcess.get(i).controlId) {
                    Process process = choseList.get(chosePosition).mProcess.get(i);
                    process.choiseId = projectId + "";
                    process.contentStr = mIntent.getStringExtra("projectName");
                    choseList.get(chosePosition).mProcess.set(i, process);

                    try {
                        if (clickView != null)
                            ((StandardAddAcceptanceItemAdapter) clickView.getTag(R.id.tag_second)).notifyItemChanged(chosePosition);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        } else if (requestCode == 291 && resultCode == 293) {
            // 291 with 293 appends the returned name to the current item's remark text.
            int position = addFollowAdapter.getCurrentPosition();
            followDetailInfoList = addFollowAdapter.getList();

            AcceptanceStandardEntity item = followDetailInfoList.get(position);
            item.remark = item.remark + mIntent.getStringExtra("name");

            followDetailInfoList.set(position, item);
            addFollowAdapter.notifyItemChanged(position);
        }
    }

    /**
     * Pressing back marks an explicit exit before the default handling closes the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isClickBack = 1;// 返回页面
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Unless the screen was left by back or a successful submit, the current list is posted for
     * writing to the draft file; the shared preference keys set by this screen are reset in every
     * case.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The draft is saved automatically only when leaving by some way other than the back
            // button, title back or a successful submit. After an explicit back, pending posts are
            // dropped instead.
            if (isClickBack == 0) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            FileOutputStream out = openFileOutput("cloud_cubic_" + projectId + cspId + ".txt", Context.MODE_PRIVATE);
                            ObjectOutputStream objectOutputStream = new ObjectOutputStream(out);
                            objectOutputStream.writeObject(followDetailInfoList);
                            objectOutputStream.close();
                            out.close();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                // 取消handle时间队列
                handler.removeCallbacksAndMessages(null);
            }
            // 更改项目缓存状态
            SharePreferencesUtils.setBasePreferencesInteger(StandardAddAcceptanceActivity.this, "ProjectModule", 0);
            // Clears the node name stored by the 5682 reply.
            SharePreferencesUtils.setBasePreferencesStr(StandardAddAcceptanceActivity.this, "permission_params_nodename", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 读取草稿箱
    private ArrayList<AcceptanceStandardEntity> loadData(Context context) {
        // Returns an empty list when there is no context or no draft file, and null when the
        // existence check or the read fails; the caller treats both as no draft.
        if (context == null) {
            return new ArrayList<>();
        }
        try {
            if (!Utils.fileIsExists(context.getFilesDir().getAbsolutePath() + "/cloud_cubic_" + projectId + cspId + ".txt")) {
                return new ArrayList<>();
            }
        } catch (Exception e) {
            return null;
        }

        try (FileInputStream in = context.openFileInput("cloud_cubic_" + projectId + cspId + ".txt");
             ObjectInputStream objectInputStream = new ObjectInputStream(in)) {
            // Reads back the list written by the save paths; the cast assumes the file holds an
            // ArrayList of this entity type.
            ArrayList<AcceptanceStandardEntity> data = (ArrayList<AcceptanceStandardEntity>) objectInputStream.readObject();
            return data;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * 点击进入选择时间、选择成员、标准控件等
     *
     * @param type
     * @param mProcess
     */
    private void clickGroupView(int type, Process mProcess, StandardAddAcceptanceItemAdapter mAdapter, int position) {
        // Copies current view values into the models first, so a chooser starts from what is on
        // screen.
        _GetViewContent();
        // 单选
        if (type == 3) {
            // The clicked control is found across all items by its generated controlId, which is
            // unique per item and control.
            for (int u = 0; u < followDetailInfoList.size(); u++) {
                for (int i = 0; i < followDetailInfoList.get(u).mProcess
                        .size(); i++) {
                    if (mProcess.controlId == followDetailInfoList.get(
                            u).mProcess
                            .get(i).controlId) {
                        // The dialog shows each child's chilName with its chilId at the same
                        // index; the owning item, the control, its index and the adapter position
                        // let the dialog write the choice back.
                        String[] singleItem = new String[followDetailInfoList.get(u).mProcess
                                .get(i).children.size()];
                        int[] singleIdItem = new int[followDetailInfoList.get(u).mProcess
                                .get(i).children.size()];
                        boolean[] singleCheckedItem = new boolean[followDetailInfoList.get(u).mProcess
                                .get(i).children.size()];
                        for (int j = 0; j < followDetailInfoList.get(u).mProcess
                                .get(i).children.size(); j++) {
                            singleItem[j] = followDetailInfoList.get(u).mProcess
                                    .get(i).children
                                    .get(j).chilName;
                            singleIdItem[j] = followDetailInfoList.get(u).mProcess
                                    .get(i).children
                                    .get(j).chilId;
                            singleCheckedItem[j] = false;
                        }
                        StandardAddNewControlGroupUtils
                                .showSingleChoiceDialog(
                                        StandardAddAcceptanceActivity.this,
                                        singleItem, singleIdItem, followDetailInfoList.get(u),
                                        followDetailInfoList.get(u).mProcess
                                                .get(i), i,
                                        mAdapter, position);
                        return;
                    }
                }
            }
        } else if (type == 4) {// 复选
            for (int u = 0; u < followDetailInfoList.size(); u++) {
                for (int i = 0; i < followDetailInfoList.get(u).mProcess
                        .size(); i++) {
                    if (mProcess.controlId == followDetailInfoList.get(
                            u).mProcess
                            .get(i).controlId) {
                        String[] singleItem = new String[followDetailInfoList.get(u).mProcess
                                .get(i).children.size()];
                        int[] singleIdItem = new int[followDetailInfoList.get(u).mProcess
                                .get(i).children.size()];
                        boolean[] singleCheckedItem = new boolean[followDetailInfoList.get(u).mProcess
                                .get(i).children.size()];
                        for (int j = 0; j < followDetailInfoList.get(u).mProcess
                                .get(i).children.size(); j++) {
                            singleItem[j] = followDetailInfoList.get(u).mProcess
                                    .get(i).children
                                    .get(j).chilName;
                            singleIdItem[j] = followDetailInfoList.get(u).mProcess
                                    .get(i).children
                                    .get(j).chilId;
                            // 判断选择的状态
                            if (mProcess.choiseId.matches("(.*\\D)?" + singleIdItem[j] + "(\\D.*)?")) {
                                // A child counts as checked when its id appears in choiseId as a
                                // whole number between non-digits: with choiseId 3,12, id 12
                                // matches but id 2 does not.
                                singleCheckedItem[j] = true;
                            } else
                                singleCheckedItem[j] = false;
                        }
                        StandardAddNewControlGroupUtils
                                .showMultiselectDialog(
                                        StandardAddAcceptanceActivity.this,
                                        singleItem, singleCheckedItem,
                                        singleIdItem, followDetailInfoList.get(u),
                                        followDetailInfoList.get(u).mProcess
                                                .get(i), i,
                                        mAdapter, position);
                        return;
                    }
                }
            }
        } else if (type == 5) {// 判断
            // The yes/no type uses the same single-choice dialog as type 3.
            for (int u = 0; u < followDetailInfoList.size(); u++) {
                for (int i = 0; i < followDetailInfoList.get(u).mProcess
                        .size(); i++) {
                    if (mProcess.controlId == followDetailInfoList.get(
                            u).mProcess
                            .get(i).controlId) {
                        String[] singleItem = new String[followDetailInfoList.get(u).mProcess
                                .get(i).children.size()];
                        int[] singleIdItem = new int[followDetailInfoList.get(u).mProcess
                                .get(i).children.size()];
                        boolean[] singleCheckedItem = new boolean[followDetailInfoList.get(u).mProcess
                                .get(i).children.size()];
                        for (int j = 0; j < followDetailInfoList.get(u).mProcess
                                .get(i).children.size(); j++) {
                            singleItem[j] = followDetailInfoList.get(u).mProcess
                                    .get(i).children
                                    .get(j).chilName;
                            singleIdItem[j] = followDetailInfoList.get(u).mProcess
                                    .get(i).children
                                    .get(j).chilId;
                            singleCheckedItem[j] = false;
                        }
                        StandardAddNewControlGroupUtils
                                .showSingleChoiceDialog(
                                        StandardAddAcceptanceActivity.this,
                                        singleItem, singleIdItem, followDetailInfoList.get(u),
                                        followDetailInfoList.get(u).mProcess
                                                .get(i), i,
                                        mAdapter, position);
                        return;
                    }
                }
            }
        } else if (type == 6) {// 选择抄送人
            // The recipient chooser's result comes back under request 1000 and is written through
            // the pickId, chosePosition and choseList saved here.
            pickId = mProcess.controlId;
            this.chosePosition = position;
            choseList = mAdapter.getList();
            // 选择抄送人对接
            Intent intent = new Intent(StandardAddAcceptanceActivity.this, AddCopyActivity.class);
            Bundle bundle = new Bundle();
            // num is 1 when nothing is selected yet and 3 when there is a selection; the current
            // ids go as addId, or an empty string when choiseId is null.
            if (TextUtils.isEmpty(mProcess.choiseId))
                bundle.putInt("num", 1);
            else
                bundle.putInt("num", 3);
            bundle.putString("addAvtar", "");
            bundle.putString("addId", mProcess.choiseId == null ? "" : mProcess.choiseId);
            // The current display text is read from the view with the control's generated ID; if no
            // such view exists, an empty name is sent.
            TextView titleView = findViewById(pickId);
            bundle.putString("addName", titleView == null ? "" : titleView.getText().toString());
            intent.putExtra("data", bundle);
            intent.putExtra("istitle", 1);
            startActivityForResult(intent, 1000);
        } else if (type == 8) {// 选择日期
            for (int u = 0; u < followDetailInfoList.size(); u++) {
                for (int i = 0; i < followDetailInfoList.get(u).mProcess
                        .size(); i++) {
                    if (mProcess.controlId == followDetailInfoList.get(
                            u).mProcess
                            .get(i).controlId) {
                        // Dates are picked in a dialog given the item, the control, its index and
                        // the adapter; no activity result is involved.
                        StandardAddNewControlGroupUtils
                                .showDataTimeDialog(
                                        StandardAddAcceptanceActivity.this,
                                        followDetailInfoList.get(u),
                                        followDetailInfoList.get(u).mProcess
                                                .get(i), i,
                                        mAdapter, position);
                        return;
                    }
                }
            }
        } else if (type == 11) {// 选择项目
            // choseList is refreshed here so the 14424 result writes into this adapter's list.
            pickId = mProcess.controlId;
            this.chosePosition = position;
            choseList = mAdapter.getList();
            // isSign 1 is passed to the project chooser, whose reply comes back under 14424.
            Intent intent = new Intent(this, ChoseProjectActivity.class);
            intent.putExtra("isSign", 1);
            startActivityForResult(intent, 14424);
        }
    }

    // 获取值规则
    private boolean _GetViewContent() {
        // Returns true when any required field is empty, and copies the text of each visible
        // control into its Process model.
        boolean isEmpty = false;
        for (int j = 0; j < recyv.getChildCount(); j++) {
            // 至少存在一项的情况下才跟随，防止数组越界
            if (isEmpty)
                break;
            // Child j is paired with list item j by position, which only holds when every item has
            // a view; if the counts differ nothing is copied and no empty field is reported.
            if (followDetailInfoList.size() == recyv.getChildCount()) {
                LinearLayout _linear = recyv.getChildAt(j).findViewById(R.id.process_lienar);
                AcceptanceStandardEntity entity = followDetailInfoList.get(j);
                for (int i = 0; i < entity.mProcess.size(); i++) {
                    Process process = entity.mProcess.get(i);
                    RelativeLayout relativeLayout;
                    LinearLayout linearLayout;
                    EditText mEditText;
                    TextView mTextView;
                    // A continue inside this switch moves on to the next control of the same item,
                    // skipping the set below; isEmpty only stops the outer loop, so the current
                    // item is still read in full.
                    switch (process.type) {
                        // 多行文本框
                        case 1:
                            // 计算公式
                        case 9:
                            relativeLayout = _linear.findViewById(process.labelId);
                            if (relativeLayout == null)
                                continue;
                            mEditText = relativeLayout.findViewById(process.controlId);
                            if (mEditText == null)
                                continue;
                            process.contentStr = mEditText.getText().toString();
                            if (process.checkNull == 1 && TextUtils.isEmpty(process.contentStr)) {
                                isEmpty = true;
                            }
                            break;
                        case 2:
                            // Type 2 controls sit in a LinearLayout label rather than a
                            // RelativeLayout, though their text is still read from an EditText.
                            linearLayout = _linear.findViewById(process.labelId);
                            if (linearLayout == null)
                                continue;
                            mEditText = linearLayout.findViewById(process.controlId);
                            if (mEditText == null)
                                continue;
                            process.contentStr = mEditText.getText().toString();
                            if (process.checkNull == 1 && TextUtils.isEmpty(process.contentStr))
                                isEmpty = true;
                            break;
                        // 单选
                        case 3:
                            // 复选
                        case 4:
                            // 判断
                        case 5:
                            // Choice types are checked on choiseId; when the check does not stop
                            // them, the case falls through and reads the shown text into
                            // contentStr like types 6 to 8.
                            if (process.checkNull == 1 && TextUtils.isEmpty(process.choiseId)) {
                                isEmpty = true;
                                break;
                            }
                            // 选择抄送人
                        case 6:
                        case 7:
                            // 选择日期
                        case 8:
                            // Types 6, 7 and 8 are only read here and are never checked for
                            // required values.
                            relativeLayout = _linear.findViewById(process.labelId);
                            if (relativeLayout == null)
                                continue;
                            mTextView = relativeLayout.findViewById(process.controlId);
                            if (mTextView == null)
                                continue;
                            process.contentStr = mTextView.getText().toString();
                            break;
                        default:
                            break;
                    }
                    entity.mProcess.set(i, process);
                }
            }
        }
        return isEmpty;
    }

    /**
     * Layout manager for the item list that reports no vertical scrolling, so the list itself
     * never scrolls.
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
}

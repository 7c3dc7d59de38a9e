/*
 * Runs one screen for two jobs: adding a follow-up record when the "type" extra is 0, or an
 * acceptance record for any other value. onCreateView picks the layout from that type, and init
 * then wires views, restores the saved draft text and sends the template, category and (for
 * acceptance) permission requests. Pickers launched from onClick and the remark watcher report
 * back through onActivityResult, which fills fields and shared state such as the selected person
 * ids and the attachment list. Submitting goes from submitUpload (or upLoading) to an optional
 * attachment upload and then to uploadData, and onSuccess routes each response by its request
 * code. The sumbittype flag blocks a second submit until a response or failure arrives.
 */
package com.mobile.cloudcubic.home.project.dynamic.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.UploadPicsActivity;
import com.mobile.cloudcubic.home.UploadPicsUtils;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.customer.contract.ContractView;
import com.mobile.cloudcubic.home.pick.PickGroupActivity;
import com.mobile.cloudcubic.home.project.XZPersonnelActivity;
import com.mobile.cloudcubic.home.project.dynamic.adapter.FollowUpWordAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.EventData;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.home.project.dynamic.common_words.MoreCommonWordsActivity;
import com.mobile.cloudcubic.home.project.dynamic.common_words.MoreCommonWordsPagerActivity;
import com.mobile.cloudcubic.home.project.dynamic.entity.FollowUpWords;
import com.mobile.cloudcubic.home.project.dynamic.entity.FollowUpWordsType;
import com.mobile.cloudcubic.home.project.rectification.NoticeConfigView;
import com.mobile.cloudcubic.home.project.rectification.NotifyPartyActivity;
import com.mobile.cloudcubic.home.project.rectification.news.PersonSelectorActivity;
import com.mobile.cloudcubic.mine.AboutUsActivity;
import com.mobile.cloudcubic.mine.panorama.ImageSelectView720Panorama;
import com.mobile.cloudcubic.mine.panorama.Make720PanoramaActivity;
import com.mobile.cloudcubic.mine.workorder.news.utils.BubblePopupWindow;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.DraftLocalFile;
import com.mobile.cloudcubic.utils.assist.LocationManager;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.MessageEditText;
import com.mobile.cloudcubic.widget.view.PhotoView;
import com.mobile.cloudcubic.widget.view.SignViewNewLinearLayout;
import com.zfdang.multiple_images_selector.WaterMarkImagesSelectorActivity;

import io.rong.eventbus.EventBus;
import io.rong.imkit.model.FileInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 新增跟进和新增验收
 */
public class AddedFollowUpActivity extends BaseActivity implements View.OnClickListener, PhotoView.UpLoadListenner, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Submit button; its click runs the validation in onClick and then submitUpload.
     */
    private Button complementBt;
    private LinearLayout passLl, noPassLl;
    private View passView, noPassView;

    /**
     * 上传图片
     **/
    private ImageSelectView720Panorama mSelectView;
    /**
     * Template list backed by mWordlist through FollowUpWordAdapter, which is also given remarkTv.
     */
    private ListViewScroll mList;
    private MessageEditText remarkTv;
    private TextView screenTx;
    private View leftAddFriend;
    /**
     * Only looked up for follow-ups, which are also the only case where the EditChangedListener
     * that writes to it is attached.
     */
    private TextView inputNumberTx;

    private FollowUpWordAdapter mAdapter;
    private View dateRl, acceptanceRl;
    private TextView dateTv;

    /**
     * 0 selects the follow-up layout, flow and endpoints, and any other value the acceptance ones.
     * It is also sent as fromtype = type + 2 in the template URL, so a follow-up asks for fromtype
     * 2.
     */
    private int type;
    private Context context = this;
    private SignViewNewLinearLayout mSignViewLinear;

    private LinearLayout mNoCustomerFollowUp, mNoCustomerconfirmUp;
    private View mNoCustomerView, mNoCustomerconfirmView;
    private TextView mCopyPersonnelTx;


    /**
     * Double-submit guard: submitUpload clears it before sending, and onSuccess and onFailure set
     * it back to true for every request code.
     */
    private boolean sumbittype = true;//防抖动
    /**
     * 验收状态 0 不通过，1 通过
     **/
    private int status = 1;

    /**
     * Both come from the launching Intent with 0 as the default; id is sent as cspId in the
     * template, permission and rectification requests and as id in the save requests.
     */
    private int projectId, id;

    /**
     * Shared with mAdapter, so the 355 response clears and refills this same list object and then
     * calls notifyDataSetChanged instead of replacing it.
     */
    private ArrayList<FollowUpWords> mWordlist = new ArrayList<FollowUpWords>();
    private ArrayList<FollowUpWordsType> typelist = new ArrayList<FollowUpWordsType>();
    /**
     * Text length seen at the end of the previous afterTextChanged call, so the watcher can tell
     * growing text from deletions.
     */
    private int inputLength;
    //-----------------------------不通过布置------------------
    private FrameLayout mRectificationFrame;
    private Switch mOpenNoticeSw, mOpenVisibleSw;
    private LinearLayout mAddLinear;
    /**
     * Starts from the Intent extra and is overwritten by the 732 category response; a value of 1
     * preselects the no-customer option for follow-ups.
     */
    private int isOnlyNbSee;
    private int isHide;
    /**
     * Follow-up no-customer flag (0 or 1), flipped by the no_customer_follow_up row and sent as
     * nocustomervisual.
     */
    private int noCustomerVisual;
    /**
     * Read from the 357 response; 0 makes the customer-visible switch non-clickable so its server
     * default cannot be changed.
     */
    private int noCustomerVisualEdit;
    private int isconfirm;
    private LinearLayout mCustomerUserVisibleLinear;
    private FrameLayout user_participate_fl;
    private TextView haier_no_customer_tx, commonLanguageTx;
    /**
     * Filled by NoticeConfigView.getSingleInputGroup with view id → input field, so the
     * rectification inputs can be read back by id in onClick and uploadData.
     */
    private HashMap<Integer, EditText> hashEditView = new HashMap<>();
    /**
     * Ids of the required rectification text inputs checked one by one before an acceptance with
     * notice rows is submitted.
     */
    private ArrayList<Integer> intId = new ArrayList<>();
    /**
     * Picker results kept as strings; an empty mPersonId or mCheckuserId fails acceptance
     * validation while the notice rows are visible, and mPartyId may stay empty.
     */
    private String mPersonId = "", mPersonType = "", mCheckuserId = "", mPartyId = "";


    //责任人
    int responsiblePersonId = 100001050;
    //开工时间
    int startTimeId = 100001051;
    //结束时间
    int endTimeId = 100001052;
    //检查人
    int inspectorId = 100001053;
    //抄送方
    int copyPartyId = 100001054;

    /**
     * Ids of the text views inside the start and end time rows; onClick and uploadData find them
     * with findViewById to read the chosen dates.
     */
    int beginDateViewId = 100002051;
    int endDateViewId = 100002052;

    /**
     * When 1, submitting a follow-up first asks whether to also mark the schedule item as started.
     */
    private int isNodeStart;
    /**
     * When 1, an acceptance or an upLoading call with no attachments is stopped with a toast.
     */
    private int isMustUploadFile;
    /**
     * Set by the visible and participate switches and sent as noCustomerVisual and isJoin in the
     * acceptance request.
     */
    private int mVisible;
    private int mConfirm;
    /**
     * Gates the "@" person picker: set true in onResume and false when the watcher opens the
     * picker, so typing "@" opens it at most once per resume.
     */
    private boolean isAite;


    /**
     * Reads type before any view exists so the layout matches the flow; init later finds its views
     * in whichever layout was set here.
     */
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        type = getIntent().getIntExtra("type", 0);
        if (type == 0) {
            setContentView(R.layout.home_project_dynamic_added_follow_up_activity);
        } else {
            setContentView(R.layout.home_project_dynamic_added_acceptance_activity);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The EventBus registration lets onEventMainThread receive String events; onDestroy
        // removes it.
        SysApplication.getInstance().addActivity(this);
        EventBus.getDefault().register(this);
        projectId = getIntent().getIntExtra("projectId", 0);
        id = getIntent().getIntExtra("id", 0);
        isOnlyNbSee = getIntent().getIntExtra("isOnlyNbSee", 0);
        isNodeStart = getIntent().getIntExtra("isNodeStart", 0);
        isMustUploadFile = getIntent().getIntExtra("isMustUploadFile", 0);
        init();
        // Location start-up is best effort: any exception is only printed and the screen keeps
        // working.
        try {
            // 定位
            LocationManager locationManager = new LocationManager(AddedFollowUpActivity.this);
            locationManager.initLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init() {
        complementBt = (Button) findViewById(R.id.complement_added_follow_up);
        passLl = (LinearLayout) findViewById(R.id.pass_added_follow_up);
        noPassLl = (LinearLayout) findViewById(R.id.no_pass_added_follow_up);
        passView = findViewById(R.id.pass_view);
        noPassView = findViewById(R.id.no_pass_view);
        remarkTv = (MessageEditText) findViewById(R.id.remark_added_follow_up);
        acceptanceRl = findViewById(R.id.acceptance_rl);

        dateTv = (TextView) findViewById(R.id.date_follow_up);
        commonLanguageTx = (TextView) findViewById(R.id.common_language_tx);
        // When ProjectDisUtils reports pack type 13, labels and the template endpoint switch to
        // their alternate form.
        if (ProjectDisUtils.getAppPackType() == 13) {
            commonLanguageTx.setText("跟进标准");
        }

        dateRl = findViewById(R.id.date_follow_up_rl);
        mSelectView = (ImageSelectView720Panorama) findViewById(R.id.id_photo_view);
        // The attachment grid is capped at Config.fileMaxSize entries, watermarks images and also
        // accepts videos and panoramas.
        mSelectView.setGridNum(Config.fileMaxSize);
        mSelectView.clearMargin();
        mSelectView.setWaterMark(1);
        mSelectView.setOpenVideo(true);
        mSelectView.setPanoramaStr("制作720°全景");
        mSelectView.clearStyle(R.color.transparent);
        mSelectView.setOnCamerClick(new ImageSelectView720Panorama.onCamre() {
            @Override
            public void click() {
                // Passes the current attachments as the initial selection, so the result of
                // request 732 in onActivityResult replaces the whole list rather than adding to
                // it. The same number 732 is used for the category response in onSuccess, but the
                // two arrive through different callbacks.
                Intent intent = new Intent(AddedFollowUpActivity.this, WaterMarkImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", Config.fileMaxSize);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                startActivityForResult(intent, 732);
            }

            @Override
            public void clickPanorama() {
                // The panorama maker returns under 4691; onActivityResult encodes its result as
                // one special entry at the front of the attachment list.
                startActivityForResult(new Intent(AddedFollowUpActivity.this, Make720PanoramaActivity.class).putExtra("cspId", id).putExtra("projectId", projectId).putExtra("makeType", 3),
                        4691);
            }
        });

        findViewById(R.id.quick_reply_linear).setOnClickListener(this);

        screenTx = (TextView) findViewById(R.id.screen_tx);
        mList = (ListViewScroll) findViewById(R.id.the_words_list);
        mAdapter = new FollowUpWordAdapter(this, mWordlist, remarkTv);
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(this);
        screenTx.setOnClickListener(this);

        // The loading dialog shown here is hidden by the first response or failure, since
        // onSuccess and onFailure hide it for every request code.
        setLoadingDiaLog(true);
        // Both template endpoints report under 355, so onSuccess parses them the same way into
        // mWordlist.
        if (ProjectDisUtils.getAppPackType() == 13) {
            _Volley().volleyRequest_GET("/haier/work_site.ashx?action=remarktemplate&pageIndex=1&pageSize=1000&cspId=" + id, 355, this);
        } else {
            _Volley().volleyRequest_GET("/mobileHandle/client/mymerchandisdetail.ashx?action=replytemplate&pageIndex=1&pageSize=1000&cspId=" + id + "&fromtype=" + (type + 2), 355, this);
        }
        _Volley().volleyRequest_GET("/mobileHandle/client/mymerchandisdetail.ashx?action=replytemplatetype", 732, this);

        // Follow-ups hide the acceptance and date rows and get the live "n/999" counter;
        // acceptances show the pass/fail row instead.
        if (type == 0) {
            //跟进
            leftAddFriend = findViewById(R.id.left_add_friend);
            leftAddFriend.setOnClickListener(this);

            inputNumberTx = (TextView) findViewById(R.id.input_number_tx);
            acceptanceRl.setVisibility(View.GONE);
            dateRl.setVisibility(View.GONE);
            inputNumberTx.setText("0/999");
            remarkTv.addTextChangedListener(new EditChangedListener());
        }else{
            acceptanceRl.setVisibility(View.VISIBLE);
        }

        if (type == 0) {
            //跟进
            try {
                // Marks the current module in preferences with a per-mode value; onDestroy resets
                // it to 0.
                SharePreferencesUtils.setBasePreferencesInteger(this, "ProjectModule", 9272);
            } catch (Exception e) {
                e.printStackTrace();
            }
            setTitleContent("新增跟进");
            TextView mTxtTx = (TextView) findViewById(R.id.copy_tx);
            mTxtTx.setText("@");
            findViewById(R.id.copy_personnel_linear).setOnClickListener(this);
            mCopyPersonnelTx = (TextView) findViewById(R.id.copy_personnel);

            // Called by MessageEditText whenever its mentions change; the label next to the copy
            // row is rebuilt from all current mentions.
            remarkTv.onMessageAiTe(new MessageEditText.MessageAiTe() {
                @Override
                public void change(List<Map<String, Object>> cursors) {
                    String mName = "";
                    // Mention names are joined with no separator. Each value is expected to carry
                    // its own "@" prefix and trailing space, as added in onActivityResult for
                    // 10012.
                    for (int i = 0; i < cursors.size(); i++) {
                        mName += (String) cursors.get(i).get("value");
                    }
                    mCopyPersonnelTx.setText(mName);
                }
            });

            // Restores the unsent follow-up text saved by onDestroy or cleared after a save. Every
            // "@" is stripped, so earlier mentions come back as plain names and are not sent again
            // as mentions.
            if (!TextUtils.isEmpty(DraftLocalFile.getDraftload(AddedFollowUpActivity.this, DraftLocalFile.Constants.mProgressFollow))) {
                remarkTv.setText(DraftLocalFile.getDraftload(AddedFollowUpActivity.this, DraftLocalFile.Constants.mProgressFollow).replace("@", ""));
                //设置edittext setSelect
                Utils.setEditCursorLast(remarkTv);
            }

            mNoCustomerFollowUp = (LinearLayout) findViewById(R.id.no_customer_follow_up);
            mNoCustomerFollowUp.setOnClickListener(this);
            mNoCustomerconfirmUp = (LinearLayout) findViewById(R.id.no_customer_confirm_up);
            mNoCustomerconfirmUp.setOnClickListener(this);
            mNoCustomerView = findViewById(R.id.no_customer_view);
            mNoCustomerconfirmUp.setVisibility(View.GONE);
            // With isOnlyNbSee 1 the no-customer flag starts as 1, and the confirm row is shown
            // only if the launching Intent's isConfirm is non-zero.
            if (isOnlyNbSee == 1) {
                noCustomerVisual = 1;
                mNoCustomerView.setBackgroundResource(R.drawable.selected_work);
                if (getIntent().getIntExtra("isConfirm", 0) == 0) {
                    mNoCustomerconfirmUp.setVisibility(View.GONE);
                } else {
                    mNoCustomerconfirmUp.setVisibility(View.VISIBLE);
                }
            }
            mNoCustomerconfirmView = findViewById(R.id.no_customer_confirm_view);
            haier_no_customer_tx = (TextView) findViewById(R.id.haier_no_customer_tx);
            if (ProjectDisUtils.getAppPackType() == 13) {
                haier_no_customer_tx.setText("需用户可见");
            }

            // When ProjectDisUtils.getHaierCondition() returns 1, the follow_linear row is hidden.
            if (ProjectDisUtils.getHaierCondition() == 1) {
                findViewById(R.id.follow_linear).setVisibility(View.GONE);
            }
        } else {
            //验收
            try {
                SharePreferencesUtils.setBasePreferencesInteger(this, "ProjectModule", 8815);
            } catch (Exception e) {
                e.printStackTrace();
            }
            setTitleContent("新增验收");
            // The signature view exists only in the acceptance layout; uploadData reads it only on
            // the acceptance path.
            mSignViewLinear = (SignViewNewLinearLayout) findViewById(R.id.signview_linear);


            // Same draft restore as for follow-ups, under the acceptance draft key.
            if (!TextUtils.isEmpty(DraftLocalFile.getDraftload(AddedFollowUpActivity.this, DraftLocalFile.Constants.mAcceptanceFollow))) {
                remarkTv.setText(DraftLocalFile.getDraftload(AddedFollowUpActivity.this, DraftLocalFile.Constants.mAcceptanceFollow).replace("@", ""));
                //设置edittext setSelect
                Utils.setEditCursorLast(remarkTv);
            }

            findViewById(R.id.explain_view).setOnClickListener(this);
            mRectificationFrame = (FrameLayout) findViewById(R.id.rectification_frame);
            mOpenNoticeSw = (Switch) findViewById(R.id.rectification_notice_sw);
            // The activity itself is this switch's listener, so onCheckedChanged shows or hides
            // the rectification notice rows.
            mOpenNoticeSw.setOnCheckedChangeListener(this);
            mAddLinear = (LinearLayout) findViewById(R.id.add_linear);
            initConstruction();


            mOpenVisibleSw = (Switch) findViewById(R.id.open_user_visible_sw);
            Switch mOpenParticipateSw = (Switch) findViewById(R.id.open_user_participate_in_sw);
            user_participate_fl = (FrameLayout) findViewById(R.id.user_participate_fl);
            mCustomerUserVisibleLinear = (LinearLayout) findViewById(R.id.customer_user_visible_linear);

            // Keeps mVisible in step with the switch and shows the "user participates" row only
            // while the result is visible to the customer.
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
            // Set after the listener is attached, so if this changes the state, mVisible and the
            // participate row follow it; the 357 response may set it again from the server
            // default.
            mOpenVisibleSw.setChecked(true);
            mOpenParticipateSw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        mConfirm = 1;
                    } else {
                        mConfirm = 0;
                    }
                }
            });
            // Asks the server for the acceptance visibility defaults; handled as request 357 in
            // onSuccess.
            _Volley().ok_http_netCodeRequest_POST_JSON("/api/Acceptance/yhpermission", 357, mapParameter(put("cspId", id), put("type", 0), put("projectId", projectId)), this);
        }


        if (type == 0) {
            remarkTv.setHint("请输入跟进图文，最多999字哦");
        } else {
            remarkTv.setHint("请填写验收意见（同步整改内容）");
        }
        // Calendar.MONTH is zero-based, hence the +1, and no field is zero-padded, so month index
        // 2 on day 5 shows as "-3-5" after the year.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        dateTv.setText(year + "-" + (month + 1) + "-" + day);

        complementBt.setOnClickListener(this);
        passLl.setOnClickListener(this);
        noPassLl.setOnClickListener(this);
    }

    /**
     * Receives String events on the main thread; "Follow" re-sends the same template request as
     * init so the list picks up newly created templates.
     */
    public void onEventMainThread(String key) {
        if (key.equals("Follow")) {//创建跟进模板
            if (ProjectDisUtils.getAppPackType() == 13) {
                _Volley().volleyRequest_GET("/haier/work_site.ashx?action=remarktemplate&pageIndex=1&pageSize=1000&cspId=" + id, 355, this);
            } else {
                _Volley().volleyRequest_GET("/mobileHandle/client/mymerchandisdetail.ashx?action=replytemplate&pageIndex=1&pageSize=1000&cspId=" + id + "&fromtype=" + (type + 2), 355, this);
            }
        }
    }


    /**
     * Builds the rectification notice rows in display order, each followed by a divider. Text
     * inputs are registered in hashEditView under their ids, and the chooser rows carry
     * responsiblePersonId, startTimeId, endTimeId, inspectorId and copyPartyId, which onClick
     * matches, with their chosen values shown in the 100002050-range text views.
     */
    private void initConstruction() {
        //名称
        intId.add(100001040);
        //违规工种
        intId.add(100001041);
        //天数
        intId.add(100001042);

        mAddLinear.addView(NoticeConfigView.getSingleInputGroup(this, 100001040, "整改名称<font color='#FF3D3E'>*</font>", "必填(最多15个字哦)", 1, hashEditView));
        mAddLinear.addView(ViewUtils.getLeftLinesView(AddedFollowUpActivity.this, ViewUtils.dip2px(this, 12)));

        // A 15-character cap on the name input, matching its hint; setFilters replaces any filters
        // the input already had.
        hashEditView.get(100001040).setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        //责任人
        mAddLinear.addView(NoticeConfigView.getChoiceGroup(this, responsiblePersonId, 100002050, ViewUtils.getDrawView(this, 100564654, 15, 15, R.mipmap.icon_all_more), "责任人<font color='#FF3D3E'>*</font>", "请选择(必填)"));
        mAddLinear.addView(ViewUtils.getLeftLinesView(AddedFollowUpActivity.this, ViewUtils.dip2px(this, 12)));
        //违规工种
        mAddLinear.addView(NoticeConfigView.getSingleInputGroup(this, 100001041, "违规工种<font color='#FF3D3E'>*</font>", "请输入工种(必填)", 1, hashEditView));
        mAddLinear.addView(ViewUtils.getLeftLinesView(AddedFollowUpActivity.this, ViewUtils.dip2px(this, 12)));
        //开始时间
        mAddLinear.addView(NoticeConfigView.getChoiceGroup(this, startTimeId, beginDateViewId, ViewUtils.getDrawView(this, 100564654, 15, 15, R.mipmap.icon_all_more), "开始时间<font color='#FF3D3E'>*</font>", "请选择(必填)"));
        mAddLinear.addView(ViewUtils.getLeftLinesView(AddedFollowUpActivity.this, ViewUtils.dip2px(this, 12)));
        //结束时间
        mAddLinear.addView(NoticeConfigView.getChoiceGroup(this, endTimeId, endDateViewId, ViewUtils.getDrawView(this, 100564654, 15, 15, R.mipmap.icon_all_more), "结束时间<font color='#FF3D3E'>*</font>", "请选择(必填)"));
        mAddLinear.addView(ViewUtils.getLeftLinesView(AddedFollowUpActivity.this, ViewUtils.dip2px(this, 12)));
        //整改天数
        mAddLinear.addView(NoticeConfigView.getSingleInputGroup(this, 100001042, "整改天数<font color='#FF3D3E'>*</font>", "选择开始结束时间后将自动计算(必填)", 1, hashEditView));
        mAddLinear.addView(ViewUtils.getLeftLinesView(AddedFollowUpActivity.this, ViewUtils.dip2px(this, 12)));
        // The days field takes only digits and cannot be focused because it is filled when the end
        // date is chosen (NoticeConfigView.showDataTimeDialog gets this id and hashEditView).
        hashEditView.get(100001042).setInputType(InputType.TYPE_CLASS_NUMBER);
        hashEditView.get(100001042).setFocusable(false);
        //检查人
        mAddLinear.addView(NoticeConfigView.getChoiceGroup(this, inspectorId, 100002053, ViewUtils.getDrawView(this, 100564654, 15, 15, R.mipmap.icon_all_more), "检查人<font color='#FF3D3E'>*</font>", "请选择检查人(必填)"));
        mAddLinear.addView(ViewUtils.getLeftLinesView(AddedFollowUpActivity.this, ViewUtils.dip2px(this, 12)));
        //抄送方
        mAddLinear.addView(NoticeConfigView.getChoiceGroup1(this, copyPartyId, 100002054, ViewUtils.getDrawView(this, 100564654, 15, 15, R.mipmap.icon_all_more), "抄送人", "请选择抄送人"));
        mAddLinear.addView(ViewUtils.getLeftLinesView(AddedFollowUpActivity.this, ViewUtils.dip2px(this, 12)));
    }

    /**
     * Only the notice switch uses this listener. mAddLinear's visibility then decides both whether
     * the rectification fields are validated in onClick and whether uploadData sends them.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            mAddLinear.setVisibility(View.VISIBLE);
        } else {
            mAddLinear.setVisibility(View.GONE);
        }
    }

    /**
     * Saves whatever text is left in the editor as the draft for this mode; after a successful
     * save onSuccess has already emptied it, so an empty draft is stored.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (type == 0) {
            DraftLocalFile.setDraftSave(AddedFollowUpActivity.this, DraftLocalFile.Constants.mProgressFollow, remarkTv.getText().toString());
        } else {
            DraftLocalFile.setDraftSave(AddedFollowUpActivity.this, DraftLocalFile.Constants.mAcceptanceFollow, remarkTv.getText().toString());
        }
        try {
            SharePreferencesUtils.setBasePreferencesInteger(this, "ProjectModule", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null; init sets the title with setTitleContent.
     */
    @Override
    protected String setTitleString() {
        return null;
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    /**
     * Runs only while sumbittype is true and clears it first, so repeated taps send one request
     * until a response arrives. With more than Config.fileLimitSize attachments the choice comes
     * from getOffLine, otherwise from getIsWifi.
     */
    private void submitUpload() {
        if (sumbittype) {
            sumbittype = false;
            int isWifi = 0;
            if (mSelectView.getResults().size() > Config.fileLimitSize) {
                isWifi = UploadPicsUtils.getOffLine(context, mSelectView.getResults().size());
            } else {
                isWifi = UploadPicsUtils.getIsWifi(context, mSelectView.getResults());
            }

            // 1 uploads attachments first, and the 20840 response is then passed to uploadData as
            // the photo list; 2 skips the upload and submits with an empty photo list. An empty
            // attachment list with 1 still goes through volleyUpload, only without the "uploading
            // pictures" text.
            if (isWifi == 1) {//上传
                if (mSelectView.getResults().size() > 0) {
                    setLoadingContent("上传图片中");
                }
                setLoadingDiaLog(true);
                _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
            } else if (isWifi == 2) {//离线
                uploadData("");
            }
        }


    }

    /**
     * Rows built in initConstruction have runtime ids rather than R.id constants, so they are
     * matched with if/else before the switch.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == responsiblePersonId) {
            // Responsible-person picker (num 21, with cspId and project id); onActivityResult
            // reads the result under 10001 when resultCode is 256.
            Intent intent = new Intent(AddedFollowUpActivity.this, XZPersonnelActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("num", 21);
            bundle.putInt("cspId", id);
            bundle.putInt("id", projectId);
            intent.putExtra("data", bundle);
            startActivityForResult(intent, 10001);
        } else if (v.getId() == inspectorId) {
            // Inspector picker (num 1, project id only, no cspId); its result comes back under
            // 10002.
            Intent intent = new Intent(AddedFollowUpActivity.this, XZPersonnelActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("num", 1);
            bundle.putInt("id", projectId);
            intent.putExtra("data", bundle);
            startActivityForResult(intent, 10002);
        } else if (v.getId() == copyPartyId) {
            // Copy-party picker; its result under 10003 fills mPartyId and the copy text view.
            Intent intent = new Intent(AddedFollowUpActivity.this, NotifyPartyActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("num", 2);
            bundle.putInt("cspId", id);
            bundle.putInt("projectId", projectId);
            intent.putExtra("data", bundle);
            startActivityForResult(intent, 10003);
        } else if (v.getId() == startTimeId) {
            // The chosen start time is written into the text view with id beginDateViewId.
            ContractView.showDataTimeDialog(this, beginDateViewId, 0, 0);

        } else if (v.getId() == endTimeId) {
            // The end date needs a start date; the dialog gets the start text and the days field
            // id so it can also fill in the number of days.
            TextView beginDate = ((TextView) findViewById(beginDateViewId));
            if (beginDate.getText().length() == 0) {
                ToastUtils.showShortToast(context, "请先选择开始时间");
            } else {
                NoticeConfigView.showDataTimeDialog(this, endDateViewId, beginDate.getText().toString(), 100001042, hashEditView);
            }
        } else {
            switch (v.getId()) {
                case R.id.complement_added_follow_up:
                    if (type == 0) {
                        // A follow-up needs non-blank remark text; attachments are optional here.
                        if (TextUtils.isEmpty(remarkTv.getText().toString().trim())) {
                            ToastUtils.showShortToast(context, "请输入跟进信息");
                        } else {
                            //说明是工程计划，显示弹出框
                            if (isNodeStart == 1) {
                                // "Yes" sends the start request (code 20) and submits straight
                                // away without waiting; its response only passes through the
                                // generic status check in onSuccess. "No" just submits.
                                new AlertDialog(AddedFollowUpActivity.this)
                                        .builder()
                                        .setTitle("[" + getResources().getString(R.string.activity_name) + "]")
                                        .setMsg("是否同时将进度启动为开工？")
                                        .setCancelable(false)
                                        .setPositiveButton("是", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                _Volley().volleyRequest_GET("/mobileHandle/myproject/newconstructionschedule.ashx?action=startorfinish&id=" + id + "&type=0", 20, AddedFollowUpActivity.this);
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
                    } else {
                        // Required fields are checked only while the notice rows are visible:
                        // every id in intId, the responsible person and inspector picks, and the
                        // date text views. The copy party may stay empty.
                        boolean isEmptyInput = false;
                        if (mAddLinear.getVisibility() == View.VISIBLE) {

                            for (int i = 0; i < intId.size(); i++) {
                                String text = hashEditView.get(intId.get(i)) != null ? hashEditView.get(intId.get(i)).getText().toString() : "";
                                if (text.equals("")) {
                                    isEmptyInput = true;
                                    break;
                                }
                            }
                            if (mPersonId.length() == 0) {
                                isEmptyInput = true;
                            }
                            if (mCheckuserId.length() == 0) {
                                isEmptyInput = true;
                            }
                            TextView beginDate = ((TextView) findViewById(beginDateViewId));
                            String bgDate = beginDate != null ? beginDate.getText().toString() : "";
                            if (bgDate.equals("")) {
                                isEmptyInput = true;
                            }
                            TextView endDate = ((TextView) findViewById(beginDateViewId));
                            String edDate = endDate != null ? endDate.getText().toString() : "";
                            if (edDate.equals("")) {
                                isEmptyInput = true;
                            }
                        }
                        if (isEmptyInput) {
                            ToastUtils.showShortToast(this, "必填项不能为空！");
                        } else {
                            // A failed acceptance (status 0) also needs remark text; both outcomes
                            // require at least one attachment when isMustUploadFile is 1.
                            if (status == 0) {
                                //不通过
                                if (TextUtils.isEmpty(remarkTv.getText().toString().trim())) {
                                    ToastUtils.showShortToast(context, "请填写验收意见");
                                } else {
                                    if (isMustUploadFile == 1) {
                                        if (mSelectView.getResults().size() == 0) {
                                            ToastUtils.showShortCenterToast(this, "验收必须上传附件图片");
                                            return;
                                        }
                                    }
                                    submitUpload();
                                }
                            } else {
                                if (isMustUploadFile == 1) {
                                    if (mSelectView.getResults().size() == 0) {
                                        ToastUtils.showShortCenterToast(this, "验收必须上传附件图片");
                                        return;
                                    }
                                }
                                submitUpload();
                            }
                        }
                    }

                    break;
                // Hiding the rows here also keeps uploadData from sending rectification fields for
                // a passed acceptance.
                case R.id.pass_added_follow_up:
                    //通过
                    mRectificationFrame.setVisibility(View.GONE);
                    mAddLinear.setVisibility(View.GONE);
                    passView.setBackgroundResource(R.mipmap.icon_acceptance_single_select);
                    noPassView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
                    status = 1;
                    break;
                // Shows the rectification frame again; status 0 is sent as both status and isflow.
                case R.id.no_pass_added_follow_up:
                    //不通过
                    mRectificationFrame.setVisibility(View.VISIBLE);
                    // the notice's rows follow 发起整改 again, as its switch left them
                    mAddLinear.setVisibility(mOpenNoticeSw.isChecked() ? View.VISIBLE : View.GONE);
                    passView.setBackgroundResource(R.mipmap.icon_acceptance_single_uncheck);
                    noPassView.setBackgroundResource(R.mipmap.icon_acceptance_single_select);
                    status = 0;
                    break;
                // The category screen gets typeId 2 for follow-ups and 3 for acceptances and
                // returns under 291, like the quick-reply screen.
                case R.id.screen_tx:
                    //筛选分类
                    Intent intent = new Intent(context, MoreCommonWordsActivity.class);
                    if (type == 0) {
                        intent.putExtra("typeId", 2);
                    } else {
                        intent.putExtra("typeId", 3);
                    }
                    startActivityForResult(intent, 291);
                    break;
                case R.id.date_follow_up_rl:
                    Calendar calendar = Calendar.getInstance();
                    // The picker starts at today, and setMinDate with the current time blocks
                    // earlier days; the chosen date uses the same unpadded year-month-day form as
                    // init.
                    DatePickerDialog datePickerDialog = new DatePickerDialog(AddedFollowUpActivity.this, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                            dateTv.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
                        }
                    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                    datePickerDialog.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                    datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
                    datePickerDialog.show();
                    break;
                // Opens the person selector for a single pick; the result under 10012 is added as
                // an "@name " mention. isCopy is put twice, and the extras keep the later value 1.
                case R.id.left_add_friend:
                    //添加好友
                    startActivityForResult(new Intent(this, PersonSelectorActivity.class).putExtra("projectId", projectId)
                                    .putExtra("type", 6)
                                    .putExtra("noCheckTab", 0)
                                    .putExtra("isCopy", 2)
                                    .putExtra("fromType", 4)
                                    .putExtra("isMultiple", false)
                                    .putExtra("noCheckGYS", 1)
                                    .putExtra("isCopyUser", 0)
                                    .putExtra("isCopy", 1)
                                    .putExtra("mSelectedList", new ArrayList()),
                            10012
                    );
                    break;
                case R.id.explain_view:
                    // Shows a bubble under the help icon explaining that a failed acceptance can
                    // carry a rectification notice and blocks further acceptance until the recheck
                    // passes.
                    BubblePopupWindow pop = new BubblePopupWindow(this);
                    View lastView = LayoutInflater.from(this).inflate(R.layout.all_bubble_popup_view, null);
                    TextView popTx = (TextView) lastView.findViewById(R.id.hint_tx);
                    popTx.setText("当选择验收不通过时，验收人可选择性填写整改通知单，整改期间不得再次验收，整改复验通过后方可验收。");
                    pop.setBubbleView(lastView);
                    pop.show(findViewById(R.id.explain_view), Gravity.BOTTOM, 0);
                    break;
                // Toggles the no-customer flag. Switching it on shows the confirm row only if the
                // launching Intent's isConfirm is non-zero; switching it off hides that row.
                case R.id.no_customer_follow_up:
                    if (noCustomerVisual == 0) {
                        noCustomerVisual = 1;
                        mNoCustomerView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
                        if (getIntent().getIntExtra("isConfirm", 0) == 0) {
                            mNoCustomerconfirmUp.setVisibility(View.GONE);
                        } else {
                            mNoCustomerconfirmUp.setVisibility(View.VISIBLE);
                        }
                    } else {
                        noCustomerVisual = 0;
                        mNoCustomerView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
                        mNoCustomerconfirmUp.setVisibility(View.GONE);
                    }
                    break;
                // Flips isconfirm between 0 and 1 and updates its check icon; the value is sent as
                // isconfirm with a follow-up.
                case R.id.no_customer_confirm_up:
                    if (isconfirm == 0) {
                        isconfirm = 1;
                        mNoCustomerconfirmView.setBackgroundResource(R.mipmap.icon_empty_distribution_select);
                    } else {
                        isconfirm = 0;
                        mNoCustomerconfirmView.setBackgroundResource(R.mipmap.icon_empty_distribution_unchecked);
                    }
                    break;
                case R.id.quick_reply_linear:
                    //常用语
                    if (type == 0) {
                        // The chosen phrase comes back under 291 with resultCode 293 and is
                        // inserted through remarkTv.setSelection(String).
                        startActivityForResult(new Intent(this, MoreCommonWordsPagerActivity.class).putExtra("module", 2).putExtra("projectId", projectId), 291);//跟进
                    } else {
                        startActivityForResult(new Intent(this, MoreCommonWordsPagerActivity.class).putExtra("module", 3).putExtra("projectId", projectId), 291);//验收
                    }
                    break;
                case R.id.copy_personnel_linear:
                    //抄送人
                    startActivityForResult(new Intent(this, PersonSelectorActivity.class).putExtra("projectId", projectId)
                                    .putExtra("type", 6)
                                    .putExtra("noCheckTab", 0)
                                    .putExtra("isCopy", 2)
                                    .putExtra("fromType", 4)
                                    .putExtra("isMultiple", false)
                                    .putExtra("noCheckGYS", 1)
                                    .putExtra("isCopyUser", 0)
                                    .putExtra("isCopy", 1)
                                    .putExtra("mSelectedList", new ArrayList()),
                            10012
                    );
                    break;
            }
        }
    }


    /**
     * Runs for every request code, so it always re-enables submitting and hides the loading dialog
     * first. The upload response (20840) is passed raw to uploadData; any other response goes
     * through Utils.jsonIsTrue, and a status other than 200 shows its msg in a dialog.
     */
    @Override
    public void onSuccess(String result, int requestCode) {
        sumbittype = true;
        setLoadingDiaLog(false);
        if (requestCode == 20840) {
            uploadData(result);
        } else {
            JSONObject data = Utils.jsonIsTrue(result);
            if (data.getIntValue("status") == 200) {
                if (requestCode == 355) {
                    // Template rows come from data.rows, each giving id, remark, isDel and the
                    // "path" of each pathRows entry. If pathRows cannot be parsed, the exception
                    // is swallowed and the row is still added with the paths read so far.
                    mWordlist.clear();
                    JSONArray jsonArray = JSON.parseArray(JSON.parseObject(data.getString("data")).getString("rows"));
                    if (jsonArray != null && jsonArray.size() > 0) {
                        for (int i = 0; i < jsonArray.size(); i++) {
                            JSONObject object = JSON.parseObject(jsonArray.get(i).toString());
                            if (object != null) {
                                FollowUpWords words = new FollowUpWords();
                                words.id = object.getIntValue("id");
                                words.remark = object.getString("remark");
                                words.path = new ArrayList<>();
                                try {
                                    JSONArray pathjsonArray = JSON.parseArray(object.getString("pathRows"));
                                    if (pathjsonArray != null && pathjsonArray.size() > 0) {
                                        for (int j = 0; j < pathjsonArray.size(); j++) {
                                            JSONObject pathobject = JSON.parseObject(pathjsonArray.get(j).toString());
                                            if (pathobject != null) {
                                                words.path.add(pathobject.getString("path"));
                                            }
                                        }
                                    }
                                } catch (Exception e) {

                                }
                                words.isDel = object.getIntValue("isDel");
                                mWordlist.add(words);
                            }
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                } else if (requestCode == 357) {
                    setLoadingDiaLog(false);
                    if (data.getIntValue("status") != 200) {
                        ToastUtils.showShortCenterToast(this, data.getString("msg"));
                    } else {
                        // Applies the server defaults: defaultCustomerVisual sets the switch (and
                        // through its listener mVisible), noCustomerVisualEdit 0 locks it, and
                        // isHide 1 hides the whole visibility block.
                        JSONObject object = JSON.parseObject(data.getString("data"));
                        isHide = object.getIntValue("isHide");
                        noCustomerVisualEdit = object.getIntValue("noCustomerVisualEdit");
                        if (object.getIntValue("defaultCustomerVisual") == 1) {
                            mOpenVisibleSw.setChecked(true);
                        } else {
                            mOpenVisibleSw.setChecked(false);
                        }
                        if (noCustomerVisualEdit == 0) {
                            mOpenVisibleSw.setClickable(false);
                        }

                        if (isHide == 1) {
                            //为1时隐藏按钮  0不影响
                            mCustomerUserVisibleLinear.setVisibility(View.GONE);
                        }
                    }
                } else if (requestCode == 732) {
                    //跟进分类
                    typelist.clear();
                    // The category response also carries isOnlyNbSee, which overrides the extra;
                    // for follow-ups a value of 1 reapplies the same preselection as init.
                    JSONObject array = JSON.parseObject(data.getString("data"));
                    isOnlyNbSee = array.getIntValue("isOnlyNbSee");
                    if (isOnlyNbSee == 1 && type == 0) {
                        noCustomerVisual = 1;
                        mNoCustomerView.setBackgroundResource(R.drawable.selected_work);
                        if (getIntent().getIntExtra("isConfirm", 0) == 0) {
                            mNoCustomerconfirmUp.setVisibility(View.GONE);
                        } else {
                            mNoCustomerconfirmUp.setVisibility(View.VISIBLE);
                        }
                    }
                    JSONArray jsonArray = JSON.parseArray(array.getString("rows"));
                    if (jsonArray != null && jsonArray.size() > 0) {
                        for (int i = 0; i < jsonArray.size(); i++) {
                            JSONObject object = JSON.parseObject(jsonArray.get(i).toString());
                            if (object != null) {
                                FollowUpWordsType words = new FollowUpWordsType();
                                words.id = object.getIntValue("id");
                                words.name = object.getString("name");
                                typelist.add(words);
                            }
                        }
                    }
                } else if (requestCode == 17) {
                    // Follow-up saved: the editor and its draft are cleared, so the next open
                    // starts empty.
                    sumbittype = true;
                    JSONObject object = JSON.parseObject(result);
                    remarkTv.setText("");

                    if (type == 0) {
                        DraftLocalFile.setDraftSave(AddedFollowUpActivity.this, DraftLocalFile.Constants.mProgressFollow, remarkTv.getText().toString());
                    } else {
                        DraftLocalFile.setDraftSave(AddedFollowUpActivity.this, DraftLocalFile.Constants.mAcceptanceFollow, remarkTv.getText().toString());
                    }
                    //更新工程计划界面
                    Intent intent = new Intent();
                    intent.setAction("refreshProgressPlan");
                    intent.putExtra("isRefresh", true);
                    sendBroadcast(intent);

                    intent.setAction("SinglePlanOrNodeDetailsActivity");
                    intent.putExtra("isRefresh", true);
                    sendBroadcast(intent);


                    Intent intent2 = new Intent();
                    intent2.setAction("refreshProjectDynamic");
                    intent2.putExtra("isRefresh", true);
                    sendBroadcast(intent2);


                    Intent intent_refresh = new Intent();
                    intent_refresh.setAction("refreshDynamic");
                    intent_refresh.putExtra("isRefresh", true);
                    sendBroadcast(intent_refresh);
                    BRConstants.sendBroadcastActivity(this, new String[]{"project_node_follow_refresh"});
                    //对上传图片时进行判断
                    int imageState = UploadPicsUtils.setImageTerm(this, mSelectView.getResults(), object.getString("addUrl"), object.getString("projectName"), getTitleContent());
                    if (imageState == 2) {
                        DialogBox.alertCloseIntent(context, object.getString("msg") + "，是否需要跳转到离线上传界面立即上传图片", new Intent(context, UploadPicsActivity.class));
                    } else {
                        ToastUtils.showShortToast(context, object.getString("msg"));
                        finish();
                    }

                } else if (requestCode == 18) {
                    // Acceptance saved: as with follow-ups the draft is cleared, then an EventData
                    // with the new id from data and this screen's type is posted on EventBus and
                    // refresh broadcasts are sent.
                    sumbittype = true;
                    JSONObject object = JSON.parseObject(result);
                    JSONObject objectData = JSON.parseObject(object.getString("data"));
                    remarkTv.setText("");
                    if (type == 0) {
                        DraftLocalFile.setDraftSave(AddedFollowUpActivity.this, DraftLocalFile.Constants.mProgressFollow, remarkTv.getText().toString());
                    } else {
                        DraftLocalFile.setDraftSave(AddedFollowUpActivity.this, DraftLocalFile.Constants.mAcceptanceFollow, remarkTv.getText().toString());
                    }
                    EventData eventData = new EventData();
                    eventData.isRefresh = true;
                    eventData.data = type;
                    eventData.id = objectData.getIntValue("id");
                    EventBus.getDefault().post(eventData);
                    BRConstants.sendBroadcastActivity(this, new String[]{"project_rectication"}, true);
                    BRConstants.sendBroadcastActivity(this, new String[]{"project_acceptance", "refreshProgressPlan", "SinglePlanOrNodeDetailsActivity", "refreshProjectDynamic", "refreshDynamic"}, true);
                    //对上传图片时进行判断
                    int imageState = UploadPicsUtils.setImageTerm(this, mSelectView.getResults(), objectData.getString("addUrl"), objectData.getString("projectName"), getTitleContent());
                    if (imageState == 2) {
                        DialogBox.alertCloseIntent(context, object.getString("msg") + "，是否需要跳转到离线上传界面立即上传图片", new Intent(context, UploadPicsActivity.class));
                    } else {
                        ToastUtils.showShortToast(context, object.getString("msg"));
                        finish();
                    }

                }
            } else {
                DialogBox.alert(context, data.getString("msg"));
            }
        }
    }

    /**
     * Re-enables submitting and hides the dialog for any failed request, leaving the message to
     * Config.setRequestFailure.
     */
    @Override
    public void onFailure(Object error, int requestCode) {
        sumbittype = true;
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    // 获取点击事件
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (shouldHideInput(v, event)) {
                InputMethodManager imm = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(event);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }
        return onTouchEvent(event);

    }

    /**
     * Hit test in window coordinates with strict bounds. For an EditText at (20, 300) sized
     * 200×80, a touch at (100, 350) is inside and returns false, while (100, 500) or exactly x =
     * 20 counts as outside and returns true. Non-EditText focus or null returns false.
     */
    private boolean shouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Inserts the phrase chosen on the category or quick-reply screen at the editor's cursor.
        if (requestCode == 291 && resultCode == 293) {
            remarkTv.setSelection(data.getStringExtra("name"));
        } else if (requestCode == 5478 && resultCode == 4662) {
            // Signature result (5478/4662) is handed to the signature view, whose string
            // uploadData sends as writestr.
            mSignViewLinear.setSignStr(data.getStringExtra("signImgUrl"));
        } else if (requestCode == 4691 && resultCode == 5682) {
            // The panorama becomes one entry "isPanorama" + sep + thumbnail + sep + VR path + sep
            // + name, with sep being "|p|a|n|o|r|a|". It is put before the existing attachments,
            // and uploadData splits it back into four parts.
            if (resultCode == 5682) {
                ArrayList<String> urls = new ArrayList<>();
                urls.add(0, "isPanorama|p|a|n|o|r|a|" + data.getStringExtra("_thumPath") + "|p|a|n|o|r|a|" + data.getStringExtra("_VRPath") +
                        "|p|a|n|o|r|a|" + data.getStringExtra("panoramaName"));
                for (int c = 0; c < mSelectView.getResults().size(); c++) {
                    urls.add(mSelectView.getResults().get(c));
                }
                mSelectView.setResults(urls);
            }
        } else if (requestCode == 732) {
            // The image selector returns the full selection, which replaces the previous list.
            if (resultCode == RESULT_OK) {
                ArrayList<String> imgList = data.getStringArrayListExtra("selector_results");
                mSelectView.setResults(imgList);
            }
        } else if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                @SuppressWarnings("unchecked")
                HashSet<FileInfo> filwSet = (HashSet<FileInfo>) data
                        .getSerializableExtra("sendSelectedFiles");

                ArrayList<String> paths = new ArrayList<>();
                for (int c = 0; c < mSelectView.getResults().size(); c++) {
                    paths.add(mSelectView.getResults().get(c));
                }
                for (Iterator<FileInfo> iterator = filwSet.iterator(); iterator
                        .hasNext(); ) {
                    FileInfo fileInfo = iterator.next();
                    paths.add(AboutUsActivity.getPath(
                            this, Uri.parse("file://"
                                    + fileInfo.getFilePath())));
                }
                mSelectView.setResults(paths);
            }
        } else if (requestCode == 10001) {
            // 256 is the success code these person and party pickers return; other codes leave the
            // previous choice untouched.
            if (resultCode == 256) {
                mPersonId = data.getStringExtra("addId");
                mPersonType = data.getStringExtra("type");
                ((TextView) findViewById(100002050)).setText(data.getStringExtra("addName"));
            }
        } else if (requestCode == 10002) {
            if (resultCode == 256) {
                mCheckuserId = data.getStringExtra("addId");
                ((TextView) findViewById(100002053)).setText(data.getStringExtra("addName"));
            }
        } else if (requestCode == 10003) {
            if (resultCode == 256) {
                mPartyId = data.getStringExtra("partyId");
                ((TextView) findViewById(100002054)).setText(data.getStringExtra("partyName"));

            }
        }  else if (requestCode == 1012 || requestCode == 1011) {
            // RESULT_OK puts the returned Uri path first. Code -10 is a recorded video: it goes at
            // the front of the video preview list (image path plus video path) and its video path
            // at the front of the upload list.
            if (resultCode == RESULT_OK) {
                ArrayList<String> paths = new ArrayList<>();
                paths.add(0, data.getData().getPath());
                paths.addAll(mSelectView.getResults());
                mSelectView.setResults(paths);
            } else if (resultCode == -10) {
                ArrayList<FileProjectDynamic> mFileList = new ArrayList<>();
                FileProjectDynamic fileProjectDynamic = new FileProjectDynamic();
                fileProjectDynamic.path = data.getStringExtra("camera_image_path");
                fileProjectDynamic.url = data.getStringExtra("camera_video_path");
                mFileList.add(fileProjectDynamic);
                mFileList.addAll(mSelectView.getVideoResults());
                mSelectView.setVideoResults(mFileList);

                // 上传时
                ArrayList<String> results = new ArrayList<>();
                results.add(0, data.getStringExtra("camera_video_path"));
                results.addAll(mSelectView.getResults());
                mSelectView.setResults(results);
            }
        } else if (requestCode == 10012) {
            // The mention is keyed "type|user" and shown as "@name "; uploadData later joins these
            // keys into personstr. The elapsed time is measured around reading the three extras,
            // and the remaining part of 500 ms is slept after adding the mention.
            if (resultCode == 256) {
                // 给人员加@功能
                long start = System.currentTimeMillis();
                String name = data.getStringExtra("addName");
                String type = data.getStringExtra("type");
                String user = data.getStringExtra("addId");
                long times = System.currentTimeMillis() - start;
                if (times < 500) {
                    try {
                        remarkTv.addPersion(type + "|" + user, "@" + name + " ");
                        Thread.sleep(500 - times);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Callback from PhotoView.UpLoadListenner. It applies the same attachment rule as onClick but
     * goes straight to getIsWifi, without the offline-count branch or the sumbittype guard that
     * submitUpload uses.
     */
    @Override
    public void upLoading() {
        if (isMustUploadFile == 1) {
            if (mSelectView.getResults().size() == 0) {
                ToastUtils.showShortCenterToast(this, "验收必须上传附件图片");
                return;
            }
        }
        setLoadingDiaLog(true);
        setLoadingContent("图片上传中");
        int isWifi = UploadPicsUtils.getIsWifi(context, mSelectView.getResults());
        if (isWifi == 1) {//上传
            _Volley().volleyUpload(mSelectView.getResults(), 20840, this);
        } else if (isWifi == 2) {//离线
            uploadData("");
        }
    }

    /**
     * url is the raw 20840 upload response, or "" in offline mode; either way it is sent as
     * photoList.
     */
    private void uploadData(String url) {
        setLoadingDiaLog(true);
        setLoadingContent("数据提交中");
        String remarks = remarkTv.getText().toString().trim();
        String date = dateTv.getText().toString().trim();
        Log.i("TAG", "传入参数:status:" + status + "projectId:" + projectId + "ID:" + id + "mark:" + remarks + "date:" + date + "photoList:" + url);
        //720扫勘
        JSONArray vrjsonarray = new JSONArray();
        try {
            // Only entries accepted by Utils.mIncluteDomainUrl are examined. Splitting
            // "isPanorama|p|a|n|o|r|a|T|p|a|n|o|r|a|V|p|a|n|o|r|a|N" gives ["isPanorama", "T",
            // "V", "N"], so ImgPath comes from T with "_thum" removed, VrPath is V in Base64 and
            // Title is N. Entries with any other part count are skipped, and any exception leaves
            // the array as built so far.
            for (int i = 0; i < mSelectView.getResults().size(); i++) {
                if (Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                    String[] strs = mSelectView.getResults().get(i).split("[|]p[|]a[|]n[|]o[|]r[|]a[|]");
                    if (strs.length == 4) {
                        JSONObject vrjsonobject = new JSONObject();
                        //省略字符串的缩略图标识
                        vrjsonobject.put("ImgPath", Utils.getImageFileUrl(strs[1].replace("_thum", "")));
                        vrjsonobject.put("VrPath", Base64.encodeToString(strs[2].getBytes(), Base64.DEFAULT));
                        vrjsonobject.put("Title", strs[3]);
                        vrjsonarray.add(vrjsonobject);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (type == 0) {
            Map<String, String> params = new HashMap<>();
            params.put("mark", remarks);
            params.put("nocustomervisual", noCustomerVisual + "");
            params.put("isconfirm", isconfirm + "");
            params.put("markDate", date + "");
            params.put("photoList", url + "");
            List<Map<String, Object>> list = remarkTv.getPersons();
            String personstr = "";
            // The mention keys are joined with commas and no trailing comma, so keys "a|1" and
            // "b|2" become "a|1,b|2"; afterwards every "null" substring becomes "N".
            for (int i = 0; i < list.size(); i++) {
                String key = (String) list.get(i).get("key");
                if (i < list.size() - 1) {
                    personstr += key + ",";
                } else {
                    personstr += key;
                }
            }
            params.put("personstr", personstr.replace("null", "N"));
            params.put("vrenccode", vrjsonarray.toString());
            //跟进
            if (ProjectDisUtils.getAppPackType() == 13) {
                _Volley().volleyStringRequest_POST("/haier/work_site.ashx?action=addcspremark&projectId=" + projectId + "&id=" + id, 17, params, this);
            } else {
                _Volley().volleyStringRequest_POST("/mobileHandle/myproject/newconstructionschedule.ashx?action=addmark&projectId=" + projectId + "&id=" + id, 17, params, this);
            }
        } else {
            // Raw map because most values are strings but projectId and id go in as ints in the
            // JSON body.
            HashMap stringMap = new HashMap<>();
            // The rectification notice fields are added only while its rows are visible, that is,
            // a failed acceptance with the notice switch on.
            if (mAddLinear.getVisibility() == View.VISIBLE) {
                //名称
                stringMap.put("name", hashEditView.get(100001040) != null ? hashEditView.get(100001040).getText().toString() : "");
                //违规工种
                stringMap.put("worktype", hashEditView.get(100001041) != null ? hashEditView.get(100001041).getText().toString() : "");
                //天数
                stringMap.put("day", hashEditView.get(100001042) != null ? hashEditView.get(100001042).getText().toString() : "");
                stringMap.put("cspid", id + "");
                stringMap.put("userid", mPersonId + "");
                stringMap.put("usertype", mPersonType + "");
                stringMap.put("checkuserid", mCheckuserId);
                stringMap.put("copyuser", mPartyId);
                stringMap.put("isflow", status + "");
                stringMap.put("isRemould", "1");
                TextView beginDate = ((TextView) findViewById(beginDateViewId));
                stringMap.put("begindate", beginDate != null ? beginDate.getText().toString() : "");
                TextView endDate = ((TextView) findViewById(endDateViewId));
                stringMap.put("enddate", endDate != null ? endDate.getText().toString() : "");
            }
            stringMap.put("status", status + "");
            // 0用户不可见  1 用户可见
            stringMap.put("noCustomerVisual", mVisible + "");
            stringMap.put("isJoin", mConfirm + "");

            //手写签名
            stringMap.put("writestr", mSignViewLinear.getSignStr());
            stringMap.put("remarks", remarks + "");
            stringMap.put("markDate", date + "");
            stringMap.put("photoList", url + "");
            stringMap.put("vrenccode", vrjsonarray.toString());
            stringMap.put("projectId", projectId);
            stringMap.put("id", id);
            //验收
            _Volley().ok_http_netCodeRequest_POST_JSON("/api/Acceptance/ptcreate", 18, stringMap, this);
        }
    }

    /**
     * Re-arms the "@" picker each time the screen comes back, including after the picker itself
     * closes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isAite = true;
    }

    @Override
    protected void onIntentClick(View v) {

    }

    // 计算输入数量
    class EditChangedListener implements TextWatcher {
        private CharSequence temp = "";

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            temp = s;
        }

        /**
         * Shows the current length against 999, e.g. 12 characters give "12/999"; nothing here
         * stops longer text.
         */
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            inputNumberTx.setText(s.length() + "/999");
        }

        /**
         * Opens the group picker when the text did not get shorter and its last character is "@",
         * e.g. "abc" → "abc@". Only the last character is checked, so an "@" typed mid-text does
         * not trigger it. When the text is empty, substring throws, the catch swallows it and
         * inputLength keeps its old value.
         */
        public void afterTextChanged(Editable s) {
            try {
                if (inputLength <= s.toString().length()) {
                    String inputStr = s.toString().substring(s.toString().length() - 1, s.toString().length());
                    if (inputStr.length() == 1 && inputStr.equals("@") && isAite) {
                        isAite = false;
                        startActivityForResult(new Intent(AddedFollowUpActivity.this, PickGroupActivity.class).putExtra("projectId", projectId), 10012);
                    }
                }
                // Stored so the next change can be compared against this length.
                inputLength = s.toString().length();
                int length = temp.length();
            } catch (Exception e) {

            }
        }
    }

}

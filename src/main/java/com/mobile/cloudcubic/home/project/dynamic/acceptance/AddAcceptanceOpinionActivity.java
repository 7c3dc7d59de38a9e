/*
 * Lets the user record an acceptance opinion on a project item: a pass or fail status, a remark, a
 * date, photos, a signature and, while the rectification block is shown, a rectification order
 * with a responsible person, an inspector, copy recipients and a planned period. onCreate builds
 * the views and starts two GET requests whose replies land in onSuccess under flags 355 and 732.
 * Pickers started from onClick report back through onActivityResult, which stores the chosen ids
 * in fields. Submitting runs the checks in onClick, then the photo path through upLoading and flag
 * 20840, and finally uploadData posts everything under flag 20872. The visibility of mAddLinear
 * decides whether the rectification fields are checked and sent.
 */
package com.mobile.cloudcubic.home.project.dynamic.acceptance;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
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
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.UploadPicsUtils;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.coordination.workplan.old.Plan;
import com.mobile.cloudcubic.home.customer.contract.ContractView;
import com.mobile.cloudcubic.home.pick.PickGroupActivity;
import com.mobile.cloudcubic.home.project.XZPersonnelActivity;
import com.mobile.cloudcubic.home.project.dynamic.adapter.FollowUpWordAdapter;
import com.mobile.cloudcubic.home.project.dynamic.common_words.MoreCommonWordsActivity;
import com.mobile.cloudcubic.home.project.dynamic.entity.FollowUpWords;
import com.mobile.cloudcubic.home.project.dynamic.entity.FollowUpWordsType;
import com.mobile.cloudcubic.home.project.rectification.NoticeConfigView;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.PhotoView;
import com.mobile.cloudcubic.widget.view.SignViewLinearLayout;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 功能描述:新增的验收意见页面
 */
public class AddAcceptanceOpinionActivity extends BaseActivity implements View.OnClickListener, PhotoView.UpLoadListenner, AdapterView.OnItemClickListener,
        CompoundButton.OnCheckedChangeListener {
    private android.app.Activity context = this;

    private View dateIcon, acceptanceRl, dateRl, passView, noPassView;
    private Button complementBt;
    private EditText remarkTv;
    private PhotoView mPhotoView;
    /**
     * Passed to PhotoView.upLoad on submit and set back to true when the server accepts the
     * submission.
     */
    private boolean sumbittype = true;
    private LinearLayout passLl, noPassLl;
    /**
     * status is 1 for pass and 0 for fail; it starts at 1 and is sent as both state and isflow.
     * isMustUploadFile set to 1 makes at least one photo compulsory in upLoading, and the other
     * ids are also read from the launch intent.
     */
    private int projectId, status = 1, cspId, acceptId, templateId, isMustUploadFile;
    private TextView dateTv;
    private ListView mList;
    private FollowUpWordAdapter mAdapter;
    private TextView screenTx;
    private ArrayList<FollowUpWords> mWordlist = new ArrayList<>();//常用语列表
    /**
     * Filled from the flag 732 reply with id and name pairs; each reload clears it first.
     */
    private ArrayList<FollowUpWordsType> typelist = new ArrayList<>();

    private LinearLayout mAddLinear;
    private Switch mOpenNoticeSw;

    private FrameLayout mRectificationFrame;
    private TextView mMomeText;

    private SignViewLinearLayout mSignViewLinear;

    /**
     * Maps the view id of each single-input row to its EditText; the NoticeConfigView builders are
     * handed this map, and the later lookups by 100001040, 100001041 and 100001042 depend on those
     * entries being there.
     */
    private HashMap<Integer, EditText> hashEditView = new HashMap<>();

    /**
     * View ids of the three text inputs whose emptiness blocks submission while the rectification
     * block is visible.
     */
    private ArrayList<Integer> intId = new ArrayList<>();

    //责任人

    private String mPersonId = "";

    /**
     * Responsible person type returned by the picker under request 10001 and sent as usertype; it
     * and mPersonId stay empty until a person is chosen, and an empty mPersonId fails the submit
     * check.
     */
    private String mPersonType = "";

    /**
     * Inspector id from request 10002; empty means none chosen and blocks submission while the
     * rectification block is visible.
     */
    private String mCheckuserId = "";

    /**
     * Copy recipients from request 10003, sent as copyuser; unlike the other picks it is not
     * checked, so it may stay empty.
     */
    private String mPartyId = "";

    /**
     * Ids for the clickable rows built in initConstruction; each row's value TextView uses the
     * same id plus 1000, so 100001050 pairs with 100002050, and onActivityResult finds the text to
     * update by adding 1000. These fields are not final, so they cannot be case labels and onClick
     * compares them with if statements before its switch.
     */
    int responsiblePersonViewId = 100001050;
    int startTimeViewId = 100001051;
    int endTimeViewId = 100001052;

    int inspectorViewId = 100001053;
    int copyToViewId = 100001054;
    /**
     * The start and end value views follow the same plus 1000 rule, pairing with startTimeViewId
     * and endTimeViewId.
     */
    int beginDateTextViewId = 100002051;
    int endDateTextViewId = 100002052;

    /**
     * Current copy-to selection, handed back to the picker each time it opens and replaced as a
     * whole when it returns.
     */
    private ArrayList<Plan> isPlans = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Registration lets onEventMainThread receive the refresh event; onDestroy unregisters to
        // balance it.
        EventBus.getDefault().register(this);
        // init must run first: it binds remarkTv and reads cspId from the intent, and cspId is
        // used by the first request below.
        init();

        mRectificationFrame = (FrameLayout) findViewById(R.id.rectification_frame);
        mMomeText = (TextView) findViewById(R.id.mome_text);
        mOpenNoticeSw = (Switch) findViewById(R.id.rectification_notice_sw);
        mOpenNoticeSw.setOnCheckedChangeListener(this);
        mAddLinear = (LinearLayout) findViewById(R.id.add_linear);
        mSignViewLinear = (SignViewLinearLayout) findViewById(R.id.signview_linear);
        // initConstruction needs mAddLinear bound just above, since it adds every rectification
        // row to it.
        initConstruction();

        screenTx = (TextView) findViewById(R.id.screen_tx);
        mList = (ListView) findViewById(R.id.the_words_list);
        mAdapter = new FollowUpWordAdapter(this, mWordlist);
        // Tapping a word through the adapter appends its remark to the current remark text and
        // moves the cursor to the end, the same as onItemClick.
        mAdapter.setOnFollowCliok(new FollowUpWordAdapter.OnFollowCliok() {
            @Override
            public void click(int position) {
                remarkTv.setText(remarkTv.getText().toString() + mWordlist.get(position).remark);
                Editable etext = remarkTv.getText();
                Selection.setSelection(etext, etext.length());
            }
        });
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(this);

        screenTx.setOnClickListener(this);
        // Both onSuccess and onFailure clear the loading dialog, so whichever reply arrives first
        // hides it.
        setLoadingDiaLog(true);
        // Common words for this cspId, one page of up to 1000 rows; the reply is handled under
        // flag 355.
        _Volley().volleyRequest_GET("/mobileHandle/client/mymerchandisdetail.ashx?action=replytemplate"
                + "&pageIndex=" + 1 + "&" +
                "pageSize=" + 1000 + "&cspId=" + cspId, 355, this);

        // Word categories, handled under flag 732.
        _Volley().volleyRequest_GET("/mobileHandle/client/mymerchandisdetail.ashx?action=replytemplatetype", 732, this);
    }

    /**
     * Receives string events from EventBus; only Follow triggers a reload of the common words with
     * the same query as onCreate, and the reply replaces mWordlist.
     */
    public void onEventMainThread(String data) {
        if (data.equals("Follow")) {
            _Volley().volleyRequest_GET("/mobileHandle/client/mymerchandisdetail.ashx?action=replytemplate"
                    + "&pageIndex=" + 1 + "&" +
                    "pageSize=" + 1000 + "&cspId=" + cspId, 355, this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Builds the rectification form inside mAddLinear in display order, each row followed by a
     * divider line. Text rows register their EditText in hashEditView; choice rows get a clickable
     * row id and a value TextView id.
     */
    private void initConstruction() {
        intId.add(100001040);
        intId.add(100001041);
        intId.add(100001042);

        //名称
        mAddLinear.addView(NoticeConfigView.getSingleInputGroup(context, 100001040, "整改名称", "必填(最多15个字哦)", 1, hashEditView));
        mAddLinear.addView(ViewUtils.getLeftLinesView(context, ViewUtils.dip2px(context, 15f)));
        // Limits the name to 15 characters to match its hint; this lookup relies on the row above
        // having registered its EditText.
        hashEditView.get(100001040).setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});

        //责任人
        mAddLinear.addView(NoticeConfigView.getChoiceGroup(context, responsiblePersonViewId, 100002050
                , ViewUtils.getDrawView(context, 100564654, 12, 17, R.drawable.tuner), "责任人", "请选择(必填)"));
        mAddLinear.addView(ViewUtils.getLeftLinesView(context, ViewUtils.dip2px(context, 15f)));

        //工种
        mAddLinear.addView(NoticeConfigView.getSingleInputGroup(context, 100001041, "违规工种", "请输入工种(必填)", 1, hashEditView));
        mAddLinear.addView(ViewUtils.getLeftLinesView(context, ViewUtils.dip2px(context, 15f)));

        //计划时间
        mAddLinear.addView(NoticeConfigView.getChoiceGroup(context, startTimeViewId, beginDateTextViewId
                , ViewUtils.getDrawView(context, 100564654, 18, 18, R.drawable.icon_appoval_time), "开始时间", "请选择(必填)"));
        mAddLinear.addView(ViewUtils.getLeftLinesView(context, ViewUtils.dip2px(context, 15f)));

        mAddLinear.addView(NoticeConfigView.getChoiceGroup(context, endTimeViewId, endDateTextViewId
                , ViewUtils.getDrawView(context, 100564654, 18, 18, R.drawable.icon_appoval_time), "结束时间", "请选择(必填)"));
        mAddLinear.addView(ViewUtils.getLeftLinesView(context, ViewUtils.dip2px(context, 15f)));

        mAddLinear.addView(NoticeConfigView.getSingleInputGroup(context, 100001042, "整改天数", "选择开始结束时间后将自动计算(必填)", 1, hashEditView));
        mAddLinear.addView(ViewUtils.getLeftLinesView(context, ViewUtils.dip2px(context, 15f)));
        // The days field takes numbers and cannot gain focus, so the user cannot type in it; its
        // id and hashEditView are handed to the end-date dialog call in onClick.
        hashEditView.get(100001042).setInputType(InputType.TYPE_CLASS_NUMBER);
        hashEditView.get(100001042).setFocusable(false);

        //检查人
        mAddLinear.addView(NoticeConfigView.getChoiceGroup(context, inspectorViewId, 100002053
                , ViewUtils.getDrawView(context, 100564654, 12, 17, R.drawable.tuner), "检查人", "请选择(必填)"));
        mAddLinear.addView(ViewUtils.getLeftLinesView(context, ViewUtils.dip2px(context, 0f), 10));

        //抄送人
        mAddLinear.addView(NoticeConfigView.getChoiceGroup1(context, copyToViewId, 100002054
                , ViewUtils.getDrawView(context, 100564654, 12, 17, R.drawable.tuner), "抄送人", "请选择"));
        mAddLinear.addView(ViewUtils.getLeftLinesView(context, ViewUtils.dip2px(context, 0f), 10));
    }

    /**
     * The switch alone shows or hides the rectification block; while hidden, uploadData leaves out
     * every rectification field and the submit checks skip them.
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
     * Appends the tapped common word to the remark and puts the cursor at the end so further
     * typing continues after it.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        remarkTv.setText(remarkTv.getText().toString() + mWordlist.get(position).remark);
        Editable etext = remarkTv.getText();
        Selection.setSelection(etext, etext.length());
    }

    /**
     * Binds the acceptance views and reads the launch extras; absent extras become 0.
     */
    private void init() {
        complementBt = (Button) findViewById(R.id.complement_added_follow_up);
        passLl = (LinearLayout) findViewById(R.id.pass_added_follow_up);
        noPassLl = (LinearLayout) findViewById(R.id.no_pass_added_follow_up);
        passView = findViewById(R.id.pass_view);
        noPassView = findViewById(R.id.no_pass_view);
        remarkTv = (EditText) findViewById(R.id.remark_added_follow_up);

        dateIcon = findViewById(R.id.date_icon);
        acceptanceRl = findViewById(R.id.acceptance_rl);
        dateTv = (TextView) findViewById(R.id.date_follow_up);
        dateRl = findViewById(R.id.date_follow_up_rl);

        mPhotoView = (PhotoView) findViewById(R.id.id_photo_view);
        // Up to nine photos can be attached.
        mPhotoView.setMaxNum(9);
        mPhotoView.clearMargin();
        mPhotoView.clearStyle(R.color.white);
        dateIcon.setVisibility(View.VISIBLE);
        acceptanceRl.setVisibility(View.VISIBLE);
        // The date row is enabled and clickable so the acceptance date can be changed from its
        // default.
        dateRl.setEnabled(true);
        dateRl.setOnClickListener(this);

        remarkTv.setHint("请填写验收意见");

        projectId = getIntent().getIntExtra("projectId", 0);
        cspId = getIntent().getIntExtra("cspId", 0);
        acceptId = getIntent().getIntExtra("acceptId", 0);
        templateId = getIntent().getIntExtra("templateId", 0);

        isMustUploadFile = getIntent().getIntExtra("isMustUploadFile", 0);

        // The acceptance date starts as today. Calendar.MONTH is zero based, hence the plus one,
        // and no zero padding is added, so the fifth of March reads as month 3, day 5.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        dateTv.setText(year + "-" + (month + 1) + "-" + day);

        complementBt.setVisibility(View.VISIBLE);
        complementBt.setOnClickListener(this);
        passLl.setOnClickListener(this);
        noPassLl.setOnClickListener(this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_added_acceptanceopinion_activity);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
    }

    @Override
    protected String setTitleString() {
        return "验收意见";
    }

    /**
     * Handles every click: the picker and date rows of the rectification form, the acceptance date
     * row, the submit button, the pass and fail toggles and the common words link.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == responsiblePersonViewId) {
            // Request 10001 picks a single responsible person; onActivityResult keeps the returned
            // addId and type.
            startActivityForResult(new Intent(this, PickGroupActivity.class)
                    .putExtra("projectId", projectId).putExtra("noCheckTab", 1).putExtra("isCopy", 2), 10001);
        } else if (v.getId() == inspectorViewId) {
            // Request 10002 opens the personnel list for this project with num 1, and its reply is
            // read back as the inspector.
            Intent intent = new Intent(this, XZPersonnelActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("num", 1);
            bundle.putInt("id", projectId);
            intent.putExtra("data", bundle);
            startActivityForResult(intent, 10002);
        } else if (v.getId() == copyToViewId) {
            // Request 10003 allows multiple picks and sends the current isPlans along.
            startActivityForResult(new Intent(this, PickGroupActivity.class)
                    .putExtra("projectId", projectId).putExtra("isMultiple", true).putExtra("noCheckTab", 1).putExtra("isCopy", 2).putExtra("plans", isPlans), 10003);
        } else if (v.getId() == startTimeViewId) {
            ContractView.showDataTimeDialog(this, beginDateTextViewId, 0, 0);
        } else if (v.getId() == endTimeViewId) {
            // The start text is passed to the end-date dialog, so a start date is needed first;
            // with it empty this shows a toast and opens nothing.
            TextView beginDateTextView = (TextView) findViewById(beginDateTextViewId);
            if (beginDateTextView.getText().length() == 0) {
                ToastUtils.showShortToast(this, "请先选择开始时间");
                return;
            }
            NoticeConfigView.showDataTimeDialog(this, endDateTextViewId, beginDateTextView.getText().toString(), 100001042, hashEditView);
        } else {
            switch (v.getId()) {
                // Submit runs in this order: rectification checks while the block is visible, then
                // a non-empty remark, then the photo upload or a direct post.
                case R.id.complement_added_follow_up:
                    if (mAddLinear.getVisibility() == View.VISIBLE) {
                        // Any empty required text, responsible person, inspector, start date or
                        // end date sets isEmpty, and one toast then covers all of them.
                        boolean isEmpty = false;
                        for (int i = 0; i < intId.size(); i++) {
                            // A missing EditText counts as empty text.
                            String text = hashEditView.get(intId.get(i)) != null ? hashEditView.get(intId.get(i)).getText().toString() : "";
                            if (text.equals("")) {
                                isEmpty = true;
                                break;
                            }
                        }

                        if (mPersonId.length() == 0) {
                            isEmpty = true;
                        }

                        if (mCheckuserId.length() == 0) {
                            isEmpty = true;
                        }

                        TextView beginDateTextView = (TextView) findViewById(beginDateTextViewId);
                        if ((beginDateTextView != null ? beginDateTextView.getText().toString() : "").equals("")) {
                            isEmpty = true;
                        }

                        // The end-date check looks up endDateTextViewId, so an empty end date
                        // fails this check.
                        TextView endDateTextView = (TextView) findViewById(endDateTextViewId);
                        if ((endDateTextView != null ? endDateTextView.getText().toString() : "").equals("")) {
                            isEmpty = true;
                        }
                        if (isEmpty) {
                            ToastUtils.showShortToast(this, "必填项不能为空！");
                            return;
                        }
                    }
                    // The remark is trimmed, so a remark of only spaces counts as empty.
                    if (TextUtils.isEmpty(remarkTv.getText().toString().trim())) {
                        ToastUtils.showShortToast(context, "请先填写内容信息");
                        return;
                    }
                    // This activity is passed as the upload listener, whose upLoading method
                    // carries on the photo path; a false return posts at once with an empty image
                    // path.
                    if (!mPhotoView.upLoad(sumbittype, this)) {
                        uploadData("");
                    }
                    break;
                case R.id.date_follow_up_rl:
                    // The picker opens on today rather than on the date now shown in dateTv.
                    Calendar calendar = Calendar.getInstance();
                    DatePickerDialog dialog = new DatePickerDialog(this, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            dateTv.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                        }
                    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                    // Stops the picker's inner fields from taking focus, so they cannot be edited
                    // by typing.
                    dialog.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                    dialog.getDatePicker().setMinDate(calendar.getTimeInMillis());  //不能选择今天之前的日期
                    dialog.show();
                    break;
                case R.id.no_pass_added_follow_up:
                    // Fail shows the rectification area and note and sets status 0; it does not
                    // show mAddLinear itself, which only the switch does.
                    mRectificationFrame.setVisibility(View.VISIBLE);
                    mMomeText.setVisibility(View.VISIBLE);
                    passView.setBackgroundResource(R.drawable.uncheck_work);
                    noPassView.setBackgroundResource(R.drawable.selected_work);
                    status = 0;
                    break;
                case R.id.pass_added_follow_up:
                    // Pass hides the rectification area and also mAddLinear, so a later submit
                    // sends no rectification fields even while the switch is still on.
                    mRectificationFrame.setVisibility(View.GONE);
                    mMomeText.setVisibility(View.GONE);
                    mAddLinear.setVisibility(View.GONE);
                    passView.setBackgroundResource(R.drawable.selected_work);
                    noPassView.setBackgroundResource(R.drawable.uncheck_work);
                    status = 1;
                    break;
                case R.id.screen_tx:
                    // Opens the full common word list for type 3; a pick comes back as request 291
                    // with result 293.
                    startActivityForResult(new Intent(this, MoreCommonWordsActivity.class).putExtra("typeId", 3), 291);
                    break;
            }
        }
    }

    @Override
    public void onSuccess(String result, int flag) {
        setLoadingDiaLog(false);
        // Flag 20840 is the photo upload reply; its raw body goes straight to uploadData as the
        // image path, without the status check used for the other flags.
        if (flag == 20840) {
            uploadData(result);
        } else {
            // Other replies must carry status 200; otherwise the server msg is shown in a dialog.
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            if (jsonObject.getIntValue("status") == 200) {
                if (flag == 355) {
                    // The rows replace the whole list, and entries that do not parse as objects
                    // are skipped.
                    mWordlist.clear();
                    JSONArray jsonArray = JSON.parseArray(JSON.parseObject(jsonObject.getString("data")).getString("rows"));
                    if (jsonArray != null && jsonArray.size() > 0) {
                        for (int i = 0; i < jsonArray.size(); i++) {
                            JSONObject object = JSON.parseObject(jsonArray.get(i).toString());
                            if (object != null) {
                                FollowUpWords item = new FollowUpWords();
                                item.id = object.getIntValue("id");
                                item.remark = object.getString("remark");
                                item.isDel = object.getIntValue("isDel");
                                mWordlist.add(item);
                            }
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                } else if (flag == 732) {
                    typelist.clear();
                    JSONArray jsonArray = JSON.parseArray(JSON.parseObject(jsonObject.getString("data")).getString("rows"));
                    if (jsonArray != null && jsonArray.size() > 0) {
                        for (int i = 0; i < jsonArray.size(); i++) {
                            JSONObject object = JSON.parseObject(jsonArray.get(i).toString());
                            if (object != null) {
                                FollowUpWordsType item = new FollowUpWordsType();
                                item.id = object.getIntValue("id");
                                item.name = object.getString("name");
                                typelist.add(item);
                            }
                        }
                    }
                } else if (flag == 20872) {
                    // The final post succeeded: sumbittype is reset, the rectification and
                    // acceptance screens are told through broadcasts and two EventBus strings, the
                    // photos go to UploadPicsUtils with the returned addUrl and projectName, and
                    // the msg dialog is shown.
                    sumbittype = true;
                    JSONObject jsonObject1 = JSON.parseObject(result);
                    BRConstants.sendBroadcastActivity(this, new String[]{"project_rectication"}, true);
                    BRConstants.sendBroadcastActivity(this, new String[]{"project_acceptance"}, true);
                    EventBus.getDefault().post("acceptanceSubmit1");
                    EventBus.getDefault().post("acceptanceSubmit2");
                    UploadPicsUtils.setImageTerm(this, mPhotoView.getResults(), jsonObject1.getString("addUrl"), jsonObject1.getString("projectName"), "新增验收");
                    DialogBox.alertFins(context, jsonObject1.getString("msg"));
                }
            } else {
                DialogBox.alertFins(context, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object result, int flag) {
        // Any failed request clears the loading dialog and lets Config report the failure; nothing
        // is retried.
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, result);
    }

    /**
     * On each touch down, hides the keyboard when the touch falls outside the focused EditText,
     * then dispatches as usual. For other actions it gives the event to the window first and falls
     * back to onTouchEvent.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (shouldHideInput(getCurrentFocus(), ev)) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true when the touch lies outside the rectangle taken from getLocationInWindow and
     * the view size. The comparisons are strict, so with left 0 and width 300 a touch at x 0 or x
     * 300 counts as outside while x 150 is inside.
     */
    private boolean shouldHideInput(View v, MotionEvent event) {
        // The focused view is checked here. When it is not an EditText this returns false and
        // the keyboard stays up.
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

    /**
     * Routes picker replies by request code. A reply matching no branch, including 291 or 5478
     * with another result code, goes to mPhotoView; requests 10001 to 10003 without result 256 are
     * dropped.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 291 && resultCode == 293) {
            remarkTv.setText(remarkTv.getText().toString() + data.getStringExtra("name"));
            Editable etext = remarkTv.getText();
            Selection.setSelection(etext, etext.length());
        } else if (requestCode == 5478 && resultCode == 4662) {
            // Stores the signature image URL, which uploadData later sends as writestr.
            mSignViewLinear.setSignStr(data.getStringExtra("signImgUrl"));
        } else if (requestCode == 10001) {
            if (resultCode == 256) {
                mPersonId = data.getStringExtra("addId");
                mPersonType = data.getStringExtra("type");

                // The name goes into the value view at responsiblePersonViewId plus 1000, that is
                // 100002050.
                TextView textView = (TextView) findViewById(responsiblePersonViewId + 1000);
                textView.setText(data.getStringExtra("addName"));
            }
        } else if (requestCode == 10002) {
            if (resultCode == 256) {
                mCheckuserId = data.getStringExtra("addId");

                TextView textView = (TextView) findViewById(inspectorViewId + 1000);
                textView.setText(data.getStringExtra("addName"));
            }
        } else if (requestCode == 10003) {
            if (resultCode == 256) {
                // The plans list is replaced, not merged, so the next picker call receives exactly
                // this selection.
                ArrayList<Plan> plans = (ArrayList<Plan>) data.getSerializableExtra("plans");
                isPlans.clear();
                isPlans.addAll(plans);

                mPartyId = data.getStringExtra("partyId");

                TextView textView = (TextView) findViewById(copyToViewId + 1000);
                textView.setText(data.getStringExtra("partyName"));
            }
        } else {
            mPhotoView.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Photo path of a submit. With isMustUploadFile set to 1 and no photos it stops with a toast.
     * Otherwise UploadPicsUtils.getIsWifi decides: 1 uploads the photos under flag 20840, whose
     * reply feeds uploadData; 2 posts without photos; any other value sends nothing here.
     */
    @Override
    public void upLoading() {
        //验收是否必须上传附件
        if (isMustUploadFile == 1 && mPhotoView.getResults().size() == 0) {
            ToastUtils.showShortCenterToast(this, "验收必须上传附件图片");
        } else {

            setLoadingDiaLog(true);
            setLoadingContent("图片上传中");
            int type = UploadPicsUtils.getIsWifi(this, mPhotoView.getResults());
            if (type == 1) {
                _Volley().volleyUpload(mPhotoView.getResults(), 20840, this);
            } else if (type == 2) {
                uploadData("");
            }
        }
    }

    /**
     * Builds the form map and posts it under flag 20872 with the template, project, acceptance and
     * cspId values in the query string. Rectification keys go in only while mAddLinear is visible;
     * the acceptance keys always go in, with an empty image path when no photos were uploaded.
     */
    private void uploadData(String image) {
        setLoadingDiaLog(true);
        setLoadingContent("数据提交中");
        String remarkTis = remarkTv.getText().toString().trim();
        String acceptanceDate = dateTv.getText().toString().trim();
        Map<String, String> map = new HashMap<>();

        if (mAddLinear.getVisibility() == View.VISIBLE) {
            map.put("name", hashEditView.get(100001040) != null ? hashEditView.get(100001040).getText().toString() : "");
            map.put("worktype", hashEditView.get(100001041) != null ? hashEditView.get(100001041).getText().toString() : "");
            map.put("day", hashEditView.get(100001042) != null ? hashEditView.get(100001042).getText().toString() : "");
            map.put("cspid", cspId + "");
            map.put("userid", mPersonId + "");
            map.put("usertype", mPersonType + "");
            map.put("checkuserid", mCheckuserId);
            map.put("copyuser", mPartyId);
            // isflow repeats the acceptance status, and isRemould is fixed at 1 whenever
            // rectification fields are attached.
            map.put("isflow", status + "");
            map.put("isRemould", "1");

            TextView beginDateTv = (TextView) findViewById(beginDateTextViewId);
            map.put("begindate", beginDateTv != null ? beginDateTv.getText().toString() : "");

            TextView endDateTv = (TextView) findViewById(endDateTextViewId);
            map.put("enddate", endDateTv != null ? endDateTv.getText().toString() : "");
        }

        map.put("state", status + "");
        // writestr is whatever signature string mSignViewLinear holds, set through request 5478.
        map.put("writestr", mSignViewLinear.getSignStr());
        map.put("remark", remarkTis + "");
        map.put("acceptanceDate", acceptanceDate + "");
        map.put("imagePath", image + "");
        _Volley().volleyStringRequest_POST("/newmobilehandle/constructionAccept.ashx?action=addacceptremarkv1&templateId=" + this.templateId +
                "&projectId=" + projectId + "&acceptId=" + acceptId + "&cspId=" + cspId, 20872, map, this);
    }
}

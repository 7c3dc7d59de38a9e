/*
 * Shows a saved draft of a task or of a daily, weekly or monthly report, lets the user edit it,
 * and sends it back either as a draft again or as a submission. onCreate requests the draft under
 * code 732, and onSuccess clears every list and rebuilds the form from the JSON. For reports,
 * showWork adds template fields and follow-up grids, and addCustomContent adds the configurable
 * fields for every type. Save and submit go through postpic, which uploads new images under code
 * 20840, then through submit and, for reports, postWord and getCustomerArray, which post the form
 * under code 20872. People pickers answer through onEventMainThread, follow-up picks go through
 * codes 123 and 124 into a shared dialog, and editTextHashMap links field ids to the EditTexts
 * that are read at submit time.
 */
package com.mobile.cloudcubic.home.coordination.workreport.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.attendance.bean.DepartmentInfo;
import com.mobile.cloudcubic.home.coordination.attendance.bean.PersonnelInfo;
import com.mobile.cloudcubic.home.coordination.workreport.adapter.AddInfoRecyclerAdapter;
import com.mobile.cloudcubic.home.coordination.workreport.adapter.FollowAdapter;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CalendrCustomBean;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CalendrCustomChildBean;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CustomViewUtils;
import com.mobile.cloudcubic.home.coordination.workreport.bean.FollowCount;
import com.mobile.cloudcubic.home.coordination.workreport.bean.ReportTemplate;
import com.mobile.cloudcubic.home.coordination.workreport.bean.SelectListInfo;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.DateTimeDialog;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.mobile.cloudcubic.widget.view.JustifyTextView;
import com.mobile.cloudcubic.widget.view.RecyvItemDecoration;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the click listener for every button here and in the follow-up dialog, and as the
 * pull-to-refresh listener so that pulling down reloads the draft. onSuccess and onFailure are
 * overridden callbacks that receive each response with the integer code passed when the request
 * was sent, and they branch on that code.
 */
public class DraftDetailActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView> {
    /**
     * Draft id read from the launching intent, 1 when the intent has no "id" extra. It is sent
     * with the detail request and as the id field on save, so the post applies to this draft.
     */
    private int id;
    private PullToRefreshScrollView pullScrollview;
    private TextView startTimeTv, endTimeTv, viewOrCopyTv, checkTv, saveTv, commitTv, titleTv, nameTv, timeTv, allTitleName, cancelTv, projectname_tx;
    private EditText contentEt, titleEt;
    private RelativeLayout startTimeRel, eneTimeRel;
    private ImageView headIv;
    private LinearLayout contentLine, missionLine, addCoypLine, addPeopleLine, addCheckLine;
    private View v;
    private AlertDialog dialog;
    private JustifyTextView explainTv;
    /**
     * viewType is the draft type from the server: 0 task, 1 daily, 2 weekly, 3 monthly. It chooses
     * the form that is built and whether submit posts task fields or calls postWord. submitState
     * is 0 for save and 1 for submit; postpic sets it and it is sent as status. workSelect and
     * clickSelect keep the module id and the list position of the last tapped follow-up item until
     * the dialog's fill button uses them.
     */
    private int viewType, submitState, workSelect, clickSelect;
    /**
     * refreshStr and editClassify are set per viewType in onSuccess: refreshStr is posted on
     * EventBus after a successful save, and editClassify is the action name of the save request.
     * workHintToady and workHintTomorrow hold the first and second template titles shown on the
     * dialog's fill button, and showstr holds the last follow-up text fetched.
     */
    private String todayWork, tomorrowWork, refreshStr, editClassify, name, worketTitle, workHintToady, workHintTomorrow, showstr, titleName = " 草稿 ";
    private RecyclerView copyRecyv, visibleRecyv, checkRecyv;
    private AddInfoRecyclerAdapter copyAdapter, visibleAdapter, checkAdapter;
    /**
     * Recipient lists shown by the three horizontal recyclers. Each adapter holds its list, so
     * these lists are cleared and refilled in place and then notified, never replaced.
     */
    private ArrayList<CopyPeople> copyList = new ArrayList<>(), visibleList = new ArrayList<>(), checkList = new ArrayList<>();
    private ArrayList<ReportTemplate> templateList = new ArrayList<>();
    private ArrayList<String> picturelist = new ArrayList<>();
    private ImageSelectView mSelectView;
    /**
     * Raw today and tomorrow follow-up rows of the loaded draft; showWork reads them while
     * building the first two template rows and the follow-up lists.
     */
    private JSONArray todayArray, tomorrowArray;
    /**
     * Maps a template ctrlid, or a custom field id as a string, to its EditText; postWord and
     * getCustomerArray read field values through it at submit time.
     */
    private HashMap<String, EditText> editTextHashMap = new HashMap<>();
    /**
     * todayList and tomorrowList back the two follow-up grids, and todayS2 and tomorrowS hold the
     * module ids already filled, which blocks filling the same module twice.
     */
    private ArrayList<FollowCount> todayList = new ArrayList<>();
    private ArrayList<FollowCount> tomorrowList = new ArrayList<>();
    private ArrayList<Integer> todayS2 = new ArrayList<>();
    private ArrayList<Integer> tomorrowS = new ArrayList<>();
    /**
     * Request code of the last follow-up fetch, TOADYCODE or TOMORROWCONDE, stored by
     * showContentDialog so the fill button knows which list and which row to update.
     */
    private int showCode;
    /**
     * These also serve as network request codes for the follow-up detail fetch, so they must
     * differ from 732, 20840 and 20872, which onSuccess handles in other branches.
     */
    private final int TOADYCODE = 123, TOMORROWCONDE = 124;//记录跟进码
    /**
     * Custom fields parsed by addCustomContent. Each bean also carries the user's current choice
     * (singleButtonId, selectPeopleList), which getCustomerArray serializes.
     */
    private ArrayList<CalendrCustomBean> customBeanArrayList = new ArrayList<>();
    /**
     * Filled follow-up entries that postWord sends. An entry whose moduleContent is already
     * non-empty at load time starts out here.
     */
    private ArrayList<FollowCount> todayListS2 = new ArrayList<>();
    private ArrayList<FollowCount> tomorrowList2 = new ArrayList<>();

    /**
     * Sets the layout and reads the draft id; the id defaults to 1 when the extra is missing.
     */
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_workreport_draft_detail);
        id = getIntent().getIntExtra("id", 1);
    }

    /**
     * Returns an empty title; the visible heading is the tv_titlename view, which initView and
     * onSuccess fill.
     */
    @Override
    protected String setTitleString() {
        return "";
    }

    /**
     * Builds the views first, then registers with EventBus so that selection results posted later
     * reach onEventMainThread. It then shows the loading dialog and requests the draft; onSuccess
     * or onFailure closes the dialog again.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        initView();
        EventBus.getDefault().register(this);
        setLoadingDiaLog(true);
        // Code 732 routes the response to the form-building branch of onSuccess; pull-down sends
        // the same request.
        _Volley().volleyRequest_GET("/newmobilehandle/newcalenderprogramme.ashx?action=newdetail&id=" + id, 732, this);
    }

    /**
     * No header action is used on this screen.
     */
    @Override
    protected void onIntentClick(View view) {
    }

    /**
     * Back closes the screen without saving any edits.
     */
    @Override
    protected void onBackClick(View view) {
        finish();
    }

    /**
     * Looks up the views, wires the click listeners, and sets up the image grid and the three
     * recipient recyclers. It runs before any data arrives, so all lists start empty and are
     * filled later by onSuccess.
     */
    private void initView() {
        pullScrollview = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        pullScrollview.setOnRefreshListener(this);
        // BOTH enables both pull directions, but only pull-down reloads; pull-up just ends the
        // gesture.
        ScrollConstants.setScrollInit(pullScrollview, PullToRefreshBase.Mode.BOTH, false);
        headIv = (ImageView) findViewById(R.id.iv_head);
        nameTv = (TextView) findViewById(R.id.tv_name);
        timeTv = (TextView) findViewById(R.id.tv_time);
        saveTv = (TextView) findViewById(R.id.tv_save);
        allTitleName = (TextView) findViewById(R.id.tv_titlename);
        projectname_tx = (TextView) findViewById(R.id.projectname_tx);
        titleEt = (EditText) findViewById(R.id.et_title);
        startTimeTv = (TextView) findViewById(R.id.tv_start_time);
        endTimeTv = (TextView) findViewById(R.id.tv_end_time);
        contentEt = (EditText) findViewById(R.id.et_content);
        viewOrCopyTv = (TextView) findViewById(R.id.tv_view_or_copy);
        commitTv = (TextView) findViewById(R.id.tv_commit);
        contentLine = (LinearLayout) findViewById(R.id.line_content);
        missionLine = (LinearLayout) findViewById(R.id.line_mission);
        addCoypLine = (LinearLayout) findViewById(R.id.line_add_copy);
        addPeopleLine = (LinearLayout) findViewById(R.id.line_add_people);
        addCheckLine = (LinearLayout) findViewById(R.id.line_add_check);
        startTimeRel = (RelativeLayout) findViewById(R.id.real_start_time);
        eneTimeRel = (RelativeLayout) findViewById(R.id.real_end_time);
        mSelectView = (ImageSelectView) findViewById(R.id.image_selelt);
        // Up to nine images, the same maximum that is passed to the selector below.
        mSelectView.setGridNum(9);
        mSelectView.setCheckFile(1);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                Intent photoIntent = new Intent(DraftDetailActivity.this, ImagesSelectorActivity.class);
                photoIntent.putExtra("selector_max_image_number", 9);
                // min size of image which will be shown
                photoIntent.putExtra("selector_min_image_size", 100 * 1000);
                // show camera or not
                photoIntent.putExtra("selector_show_camera", true);
                // pass current selected images as the initial value
                photoIntent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                // start the selector activity
                startActivityForResult(photoIntent, 732);
            }
        });
        mSelectView.clearMargin();
        mSelectView.clearStyle(R.color.trans);
        saveTv.setOnClickListener(this);
        commitTv.setOnClickListener(this);
        addCoypLine.setOnClickListener(this);
        addPeopleLine.setOnClickListener(this);
        addCheckLine.setOnClickListener(this);
        startTimeRel.setOnClickListener(this);
        eneTimeRel.setOnClickListener(this);
        copyRecyv = (RecyclerView) findViewById(R.id.recyv_copy);
        visibleRecyv = (RecyclerView) findViewById(R.id.recyv_visible);
        checkRecyv = (RecyclerView) findViewById(R.id.recyv_check);
        // Each RecyclerView gets its own LayoutManager, because a LayoutManager can be attached to
        // only one RecyclerView.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        copyRecyv.setLayoutManager(layoutManager);
        visibleRecyv.setLayoutManager(layoutManager1);
        checkRecyv.setLayoutManager(layoutManager2);
        copyAdapter = new AddInfoRecyclerAdapter(this, copyList);
        visibleAdapter = new AddInfoRecyclerAdapter(this, visibleList);
        checkAdapter = new AddInfoRecyclerAdapter(this, checkList);
        copyRecyv.setAdapter(copyAdapter);
        visibleRecyv.setAdapter(visibleAdapter);
        checkRecyv.setAdapter(checkAdapter);
        copyRecyv.addItemDecoration(new RecyvItemDecoration(this, 14, 14, 2));
        visibleRecyv.addItemDecoration(new RecyvItemDecoration(this, 14, 14, 2));
        checkRecyv.addItemDecoration(new RecyvItemDecoration(this, 14, 14, 2));
        // Shows the default " 草稿 " until the loaded type replaces it in onSuccess.
        allTitleName.setText(titleName);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so that events no longer reach a finished
        // activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Dispatches on the request code. 20840 is the image upload result; it is passed raw to submit
     * before any status check. Every other response must carry status 200, or its msg is shown in
     * an alert and nothing else happens. 732 rebuilds the form, 20872 reports a finished save or
     * submit, and 123 or 124 carry follow-up text for the dialog.
     */
    @Override
    public void onSuccess(String result, int what) {
        setLoadingDiaLog(false);
        if (what == 20840) {
            submit(result);
            return;
        }
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") != 200) {
            DialogBox.alert(this, jsonObject.getString("msg"));
            return;
        }
        if (what == 732) {
            // A pull-down reload runs this branch again, so every container and list is emptied
            // first; without this, rows, recipients and follow-ups would be added twice.
            contentLine.removeAllViews();
            customBeanArrayList.clear();
            copyList.clear();
            checkList.clear();
            visibleList.clear();
            todayList.clear();
            tomorrowList.clear();
            todayListS2.clear();
            tomorrowList2.clear();
            todayS2.clear();
            tomorrowS.clear();
            templateList.clear();
            picturelist.clear();
            // From here on, jsonObject refers to the data object, and all later reads use it.
            jsonObject = jsonObject.getJSONObject("data");
            // Kept in fields because showWork reads them while building the first two template
            // rows.
            todayArray = jsonObject.getJSONArray("todayWorkRows");
            tomorrowArray = jsonObject.getJSONArray("tomorrowWorkRows");
            todayWork = jsonObject.getString("todayWork");
            tomorrowWork = jsonObject.getString("tomorrowWork");
            String headUrl = jsonObject.getString("avatars");
            name = jsonObject.getString("username");
            String times = jsonObject.getString("createTime");
            // The project label is shown only when the draft has a project name.
            if (!TextUtils.isEmpty(jsonObject.getString("projectName"))) {
                projectname_tx.setVisibility(View.VISIBLE);
                projectname_tx.setText(jsonObject.getString("projectName"));
            }
            // Loads the author's avatar, with userhead_portrait as the placeholder image.
            ImagerLoaderUtil.getInstance(this).displayMyImage(headUrl, headIv, R.drawable.userhead_portrait);
            nameTv.setText(name);
            timeTv.setText(times);
            viewType = jsonObject.getIntValue("type");
            // Type 0 is a task with title, content, start and end time and checkers; 1, 2 and 3
            // are daily, weekly and monthly reports built from server templates. Each case sets
            // the save action name and the EventBus tag posted after a successful save. A type
            // outside 0–3 leaves editClassify and refreshStr unchanged.
            switch (viewType) {
                case 0:
                    editClassify = "edittask";
                    viewOrCopyTv.setText("执行人");
                    refreshStr = "tasklist";
                    titleName = "草稿(任务)";
                    contentEt.setText(jsonObject.getString("content"));
                    titleEt.setText(jsonObject.getString("title"));
                    startTimeTv.setText(jsonObject.getString("beginDate"));
                    endTimeTv.setText(jsonObject.getString("endDate"));
                    addCustomContent(jsonObject);
                    // The checker section is made visible only for tasks.
                    findViewById(R.id.add_check_linear).setVisibility(View.VISIBLE);
                    break;
                case 1:
                    refreshStr = "dailylist";
                    editClassify = "editdaily";
                    titleName = "草稿(日报)";
                    showWork(jsonObject);
                    addCustomContent(jsonObject);
                    break;
                case 2:
                    refreshStr = "weeklylist";
                    editClassify = "editweekly";
                    titleName = "草稿(周报)";
                    showWork(jsonObject);
                    addCustomContent(jsonObject);
                    break;
                case 3:
                    refreshStr = "monthlylist";
                    editClassify = "editmonthly";
                    titleName = "草稿(月报)";
                    showWork(jsonObject);
                    addCustomContent(jsonObject);
                    break;
            }
            // The heading reflects the loaded type, for example "草稿(日报)" for a daily report.
            allTitleName.setText(titleName);

            // Existing images become full URLs through Utils.getImageFileUrl. postpic later
            // separates them from new local picks with Utils.mIncluteDomainUrl, so they are not
            // uploaded again.
            JSONArray imageRows = jsonObject.getJSONArray("imageRows");
            if (imageRows != null) {
                for (int i = 0; i < imageRows.size(); i++) {
                    JSONObject json = imageRows.getJSONObject(i);
                    picturelist.add(Utils.getImageFileUrl(json.getString("path")));
                }
            }
            mSelectView.setResults(picturelist);
            // Tasks list their executors under allExecutor and reports their viewers under
            // allViewer; either one fills visibleList. allShireId fills copyList and
            // checkUserArray fills checkList.
            String shareRows;
            if (viewType == 0)
                shareRows = "allExecutor";
            else shareRows = "allViewer";
            JSONArray allShireId = jsonObject.getJSONArray("allShireId");
            for (int i = 0; i < allShireId.size(); i++) {
                JSONObject json = allShireId.getJSONObject(i);
                CopyPeople copyPeople = new CopyPeople();
                copyPeople.name = json.getString("name");
                copyPeople.headUrl = json.getString("avatars");
                copyPeople.id = json.getIntValue("id");
                copyList.add(copyPeople);
            }
            copyAdapter.notifyDataSetChanged();
            JSONArray allViewer = jsonObject.getJSONArray(shareRows);
            for (int i = 0; i < allViewer.size(); i++) {
                JSONObject json = allViewer.getJSONObject(i);
                CopyPeople copyPeople = new CopyPeople();
                copyPeople.name = json.getString("name");
                copyPeople.headUrl = json.getString("avatars");
                copyPeople.id = json.getIntValue("id");
                visibleList.add(copyPeople);
            }
            visibleAdapter.notifyDataSetChanged();
            JSONArray checkUserArray = jsonObject.getJSONArray("checkUserArray");
            for (int i = 0; i < checkUserArray.size(); i++) {
                JSONObject person = checkUserArray.getJSONObject(i);
                CopyPeople copyPeople = new CopyPeople();
                copyPeople.name = person.getString("name");
                copyPeople.headUrl = person.getString("avatars");
                copyPeople.id = person.getIntValue("id");
                checkList.add(copyPeople);
            }
            checkAdapter.notifyDataSetChanged();
        } else if (what == 20872) {
            ToastUtils.showShortToast(DraftDetailActivity.this, jsonObject.getString("msg"));
            EventBus.getDefault().post(refreshStr);
            EventBus.getDefault().post("draft");
            finish();
        } else if (what == TOADYCODE || what == TOMORROWCONDE) {
            setLoadingDiaLog(false);
            showContentDialog(jsonObject.getJSONObject("data").getString("str"), worketTitle, what);
        }
    }

    /**
     * Builds the report form. It parses templatesRow into templateList, inflates one row per
     * template, then fills the follow lists and adds a grid for today and one for tomorrow.
     * Template rows are added first, then the today grid is inserted at index 0 and the tomorrow
     * grid at index 2; the tv_check branch of onClick depends on that order to find template rows
     * by position.
     */
    private void showWork(JSONObject jsonObject) {
        // The task-only block is hidden for reports.
        missionLine.setVisibility(View.GONE);
        JSONArray array = jsonObject.getJSONArray("templatesRow");
        for (int i = 0; i < array.size(); i++) {
            JSONObject json = array.getJSONObject(i);
            ReportTemplate template = new ReportTemplate();
            template.titleStr = json.getString("titleStr");
            template.remark = json.getString("remark");
            template.type = json.getIntValue("type");
            template.checkNunn = json.getIntValue("checkNunn");
            // ctrlid is the key under which postWord sends this field's text and under which
            // editTextHashMap stores its EditText.
            template.id = json.getString("ctrlid");
            templateList.add(template);
        }
        View contentView;
        for (int i = 0; i < templateList.size(); i++) {
            ReportTemplate template = templateList.get(i);
            // Types 1, 3 and 4 use the single-line layout; type 2 and unknown types use the
            // multi-line layout.
            switch (template.type) {
                case 1:
                    contentView = LayoutInflater.from(this).inflate(R.layout.home_workreport_addtemplates_sigle, null);
                    break;
                case 2:
                    contentView = LayoutInflater.from(this).inflate(R.layout.home_workreport_addtemplates, null);
                    break;
                case 3:
                    contentView = LayoutInflater.from(this).inflate(R.layout.home_workreport_addtemplates_sigle, null);
                    break;
                case 4:
                    contentView = LayoutInflater.from(this).inflate(R.layout.home_workreport_addtemplates_sigle, null);
                    break;
                default:
                    contentView = LayoutInflater.from(this).inflate(R.layout.home_workreport_addtemplates, null);
                    break;
            }
            // Only the first two templates show follow-ups: index 0 lists today's non-empty
            // moduleContent values and index 1 lists tomorrow's. A layout without line_follow
            // skips this step.
            if (i == 0 || i == 1) {
                LinearLayout followLine = (LinearLayout) contentView.findViewById(R.id.line_follow);
                if (followLine != null) {
                    followLine.setVisibility(View.VISIBLE);
                    if (i == 0) {
                        for (int j = 0; j < todayArray.size(); j++) {
                            JSONObject json = todayArray.getJSONObject(j);
                            if (!TextUtils.isEmpty(json.getString("moduleContent"))) {
                                TextView textView = new TextView(DraftDetailActivity.this);
                                textView.setPadding(Utils.dip2px(this, 10), Utils.dip2px(this, 8), Utils.dip2px(this, 10), Utils.dip2px(this, 8));
                                textView.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
                                textView.setTextSize(14);
                                textView.setText(json.getString("moduleContent"));
                                followLine.addView(textView);
                            }
                        }
                    } else if (i == 1) {
                        for (int j = 0; j < tomorrowArray.size(); j++) {
                            final JSONObject json = tomorrowArray.getJSONObject(j);
                            if (!TextUtils.isEmpty(json.getString("moduleContent"))) {
                                TextView textView = new TextView(DraftDetailActivity.this);
                                textView.setPadding(Utils.dip2px(DraftDetailActivity.this, 10), Utils.dip2px(DraftDetailActivity.this, 8), Utils.dip2px(DraftDetailActivity.this, 10), Utils.dip2px(DraftDetailActivity.this, 8));
                                textView.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
                                textView.setTextSize(14);
                                textView.setText(json.getString("moduleContent"));
                                followLine.addView(textView);
                            }
                        }
                    }
                }
            }
            TextView titleTv = (TextView) contentView.findViewById(R.id.tv_title);
            final EditText contentEt = (EditText) contentView.findViewById(R.id.et_content);
            if (template.type == 1 || template.type == 3 || template.type == 4) {
                contentEt.setSingleLine(true);
            }
            // Type 3 is a date-time field: typing is disabled, and tapping the row opens
            // DateTimeDialog, whose result string is written into the field. Type 4 accepts only
            // digits.
            switch (template.type) {
                case 3:
                    contentEt.setEnabled(false);
                    contentEt.setFocusable(false);
                    contentView.findViewById(R.id.all_view).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            new DateTimeDialog(DraftDetailActivity.this).setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                                @Override
                                public void getDateTime(String showString) {
                                    contentEt.setText(showString);
                                }
                            }).show();
                        }
                    });
                    break;
                case 4:
                    contentEt.setInputType(InputType.TYPE_CLASS_NUMBER);
                    break;
            }
            // editTextHashMap and template.editText point at the same EditText; postWord reads the
            // field through both.
            editTextHashMap.put(template.id, contentEt);
            contentEt.setText(template.remark);
            // checkNunn == 1 adds the "(必填)" marker to the title.
            titleTv.setText(template.checkNunn == 1 ? template.titleStr + "(必填)" : template.titleStr);
            template.editText = contentEt;
            templateList.set(i, template);
            contentLine.addView(contentView);
        }
        // Builds today's follow list. An entry whose moduleContent is already non-empty counts as
        // filled: its module goes into todayS2, which blocks a second fill, and the entry goes
        // into todayListS2, which is sent on save.
        for (int i = 0; i < todayArray.size(); i++) {
            JSONObject json = todayArray.getJSONObject(i);
            FollowCount readyFollow = new FollowCount();
            readyFollow.count = json.getIntValue("count");
            readyFollow.title = json.getString("title");
            readyFollow.module = json.getIntValue("module");
            readyFollow.content = json.getString("moduleContent");
            todayList.add(readyFollow);
            if (!readyFollow.content.equals("")) {
                todayS2.add(readyFollow.module);
                todayListS2.add(readyFollow);
            }
        }
        // The today grid appears only when there are follow-up modules. Its dialog button names
        // the first template, as "填入" followed by that title.
        if (todayList.size() > 0) {
            if (templateList.size() > 0) {
                workHintToady = templateList.get(0).titleStr;
            }
            View followView = LayoutInflater.from(this).inflate(R.layout.home_workreport_addtemplates_follow, null);
            TextView tv_hint = (TextView) followView.findViewById(R.id.tv_hint);
            tv_hint.setVisibility(View.GONE);
            RecyclerView followRecyv = (RecyclerView) followView.findViewById(R.id.recyv_follow);
            // Nested scrolling is off so that the grid moves with the outer pull-to-refresh scroll
            // view instead of scrolling on its own.
            followRecyv.setNestedScrollingEnabled(false);
            final FollowAdapter followAdapter = new FollowAdapter(DraftDetailActivity.this, todayList);
            final GridLayoutManager gridLayoutManager = new GridLayoutManager(DraftDetailActivity.this, 3);
            followRecyv.setLayoutManager(gridLayoutManager);
            followRecyv.setAdapter(followAdapter);
            // Tapping a module stores its id, position and title, then fetches its text with
            // action=todaywork. The response comes back under TOADYCODE and opens the dialog.
            followAdapter.setListener(new FollowAdapter.ItemClickListener() {
                @Override
                public void itemClick(int position) {
                    FollowCount followCount = todayList.get(position);
                    workSelect = followCount.module;
                    clickSelect = position;
                    worketTitle = followCount.title;
                    setLoadingDiaLog(true);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("type", viewType + "");
                    _Volley().volleyStringRequest_POST("/newmobilehandle/newcalenderprogramme.ashx?action=todaywork&module=" + followCount.module, TOADYCODE, map, DraftDetailActivity.this);
                }
            });
            // Inserted at index 0, ahead of the template rows: with templates T0 and T1 the
            // children become [today grid, T0, T1].
            contentLine.addView(followView, 0);
        }
        for (int i = 0; i < tomorrowArray.size(); i++) {
            JSONObject json = tomorrowArray.getJSONObject(i);
            FollowCount readyFollow = new FollowCount();
            // Tomorrow rows carry their count under peopleCount rather than count.
            readyFollow.count = json.getIntValue("peopleCount");
            readyFollow.title = json.getString("title");
            readyFollow.module = json.getIntValue("module");
            readyFollow.content = json.getString("moduleContent");
            tomorrowList.add(readyFollow);
            if (!readyFollow.content.equals("")) {
                tomorrowS.add(readyFollow.module);
                tomorrowList2.add(readyFollow);
            }
        }
        // Same as the today grid, but tied to the second template's title and to TOMORROWCONDE.
        if (tomorrowList.size() > 0) {
            if (templateList.size() > 1) {
                workHintTomorrow = templateList.get(1).titleStr;
            }
            View followView = LayoutInflater.from(this).inflate(R.layout.home_workreport_addtemplates_follow, null);
            TextView tv_hint = (TextView) followView.findViewById(R.id.tv_hint);
            tv_hint.setVisibility(View.GONE);
            RecyclerView followRecyv = (RecyclerView) followView.findViewById(R.id.recyv_follow);
            followRecyv.setNestedScrollingEnabled(false);
            final FollowAdapter followAdapter = new FollowAdapter(DraftDetailActivity.this, tomorrowList);
            final GridLayoutManager gridLayoutManager = new GridLayoutManager(DraftDetailActivity.this, 3);
            followRecyv.setLayoutManager(gridLayoutManager);
            followRecyv.setAdapter(followAdapter);
            followAdapter.setListener(new FollowAdapter.ItemClickListener() {
                @Override
                public void itemClick(int position) {
                    FollowCount followCount = tomorrowList.get(position);
                    workSelect = followCount.module;
                    clickSelect = position;
                    worketTitle = followCount.title;
                    setLoadingDiaLog(true);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("type", viewType + "");
                    _Volley().volleyStringRequest_POST("/newmobilehandle/newcalenderprogramme.ashx?action=todaywork&module=" + followCount.module, TOMORROWCONDE, map, DraftDetailActivity.this);
                }
            });
            // With a today grid the children are [today grid, T0, T1, ...], so index 2 places this
            // grid between T0 and T1. Without a today grid they are [T0, T1, ...] and it lands
            // after T1. With two or fewer children it is appended.
            if (contentLine.getChildCount() > 2) {
                contentLine.addView(followView, 2);
            } else {
                contentLine.addView(followView);
            }
        }
    }

    /**
     * Adds the configurable fields after the existing rows, for every draft type. It first parses
     * calendrCustomRows into customBeanArrayList, then inflates one row per bean, sets up the
     * input for the bean's type, registers the EditText in editTextHashMap under the bean id, and
     * fills in the saved remark. It returns without changes when the array is absent.
     */
    private void addCustomContent(JSONObject jsonObject) {
        JSONArray calendrCustomRows = jsonObject.getJSONArray("calendrCustomRows");
        if (calendrCustomRows == null) {
            return;
        }
        for (int i = 0; i < calendrCustomRows.size(); i++) {
            JSONObject json = calendrCustomRows.getJSONObject(i);
            CalendrCustomBean bean = new CalendrCustomBean();
            bean.id = json.getIntValue("id");
            bean.type = json.getIntValue("type");
            int checkNull = json.getIntValue("checkNull");
            bean.checkNull = checkNull;
            // Required fields get the "（必填)" suffix. getCustomerArray removes exactly this string
            // again, so the two strings must stay identical.
            bean.title = json.getString("title") + (checkNull == 0 ? "" : "（必填)");
            bean.defaultContent = json.getString("defaultContent");
            bean.remark = json.getString("remark");
            bean.customLabelDataID = json.getIntValue("customLabelDataID");
            bean.customLableItemInfo = json.getIntValue("customLableItemInfo");
            bean.muliteItemID = json.getString("muliteItemID");

            // childRows are the options for choice and people fields; a bean without them keeps
            // hasChilds at its default.
            JSONArray childArray = json.getJSONArray("childRows");
            if (childArray != null && childArray.size() > 0) {
                bean.hasChilds = true;
                for (int j = 0; j < childArray.size(); j++) {
                    JSONObject child = childArray.getJSONObject(j);
                    CalendrCustomChildBean childBean = new CalendrCustomChildBean();
                    childBean.id = child.getIntValue("id");
                    childBean.checkStatus = child.getIntValue("isCheck");
                    childBean.remark = child.getString("remark");
                    childBean.code = child.getString("code");
                    childBean.labelData = child.getString("selectCustomLabelData");
                    bean.childList.add(childBean);
                }
            }
            customBeanArrayList.add(bean);
        }

        View contentView;
        for (int i = 0; i < customBeanArrayList.size(); i++) {
            final CalendrCustomBean bean = customBeanArrayList.get(i);
            // Types 1 and 9 use the arrow layout with the arrow hidden, types 3–8 the arrow layout
            // with the arrow shown, and type 2 and unknown types the multi-line layout.
            switch (bean.type) {
                case 1:
                case 9:
                    contentView = LayoutInflater.from(this).inflate(R.layout.home_workreport_addtemplates_sigle_arrow, null);
                    ImageView arrowIv = (ImageView) contentView.findViewById(R.id.iv);
                    arrowIv.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    contentView = LayoutInflater.from(this).inflate(R.layout.home_workreport_addtemplates, null);
                    break;
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                    contentView = LayoutInflater.from(this).inflate(R.layout.home_workreport_addtemplates_sigle_arrow, null);
                    break;
                default:
                    contentView = LayoutInflater.from(this).inflate(R.layout.home_workreport_addtemplates, null);
                    break;
            }
            TextView titleTv = (TextView) contentView.findViewById(R.id.tv_title);
            final EditText contentEt = (EditText) contentView.findViewById(R.id.et_content);
            // When the field gains focus, the cursor moves to the end of the existing text.
            contentEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (b) {
                        contentEt.setSelection(contentEt.getText().toString().length());
                    }
                }
            });
            final View allView = contentView.findViewById(R.id.all_view);
            contentEt.setTextIsSelectable(false);
            // Only type 2 is multi-line.
            contentEt.setSingleLine(bean.type != 2);//多行
            switch (bean.type) {
                // Single choice from a pull-down. singleButtonId starts from the saved
                // customLableItemInfo and is replaced by the chosen option id; getCustomerArray
                // treats 0 as no choice made.
                case 3://单选
                    contentEt.setEnabled(false);
                    contentEt.setFocusable(false);
                    CustomViewUtils utils = new CustomViewUtils();
                    CalendrCustomBean bean1 = customBeanArrayList.get(i);
                    bean.singleButtonId = bean1.customLableItemInfo;
                    customBeanArrayList.set(i, bean1);
                    // The loop index is copied into a final local so that the callback later
                    // updates the bean of this row.
                    final int itemIndex = i;
                    utils.setPullDown(this, allView, bean.childList, new CustomViewUtils.SingleClick() {
                        @Override
                        public void select(int id, String showStr) {
                            contentEt.setText(showStr);
                            CalendrCustomBean bean1 = customBeanArrayList.get(itemIndex);
                            bean1.singleButtonId = id;
                            customBeanArrayList.set(itemIndex, bean1);
                        }
                    });
                    break;
                // Single-choice group: the choice is stored the same way as for type 3, but the
                // options are shown as a group selector.
                case 5://单选组
                    contentEt.setEnabled(false);
                    contentEt.setFocusable(false);
                    CustomViewUtils utils2 = new CustomViewUtils();

                    CalendrCustomBean bean2 = customBeanArrayList.get(i);
                    bean.singleButtonId = bean2.customLableItemInfo;
                    customBeanArrayList.set(i, bean2);
                    final int itemIndex2 = i;
                    utils2.setSingleGroupClick(this, allView, bean.childList, new CustomViewUtils.SingleClick() {
                        @Override
                        public void select(int id, String showStr) {
                            contentEt.setText(showStr);
                            CalendrCustomBean bean3 = customBeanArrayList.get(itemIndex2);
                            bean3.singleButtonId = id;
                            customBeanArrayList.set(itemIndex2, bean3);
                        }
                    });
                    break;
                // Multiple choice. The EditText's tag holds the chosen option ids joined by
                // commas, starting from the saved muliteItemID; getCustomerArray sends the tag,
                // not the visible text.
                case 4://多选
                    contentEt.setEnabled(false);
                    contentEt.setFocusable(false);
                    CustomViewUtils utils1 = new CustomViewUtils();
                    contentEt.setTag(bean.muliteItemID);
                    utils1.setPluralGroupClick(this, allView, bean.childList, new CustomViewUtils.PluralClick() {
                        @Override
                        public void select(int id, String showStr, ArrayList<Integer> selectArray) {
                            contentEt.setText(showStr);
                            StringBuffer showStr2 = new StringBuffer();
                            StringBuffer idStr = new StringBuffer();
                            idStr.setLength(0);
                            // selectArray holds positions in childList. Example: positions 0 and
                            // 2, with option ids 11 and 13 and remarks A and C, give the tag
                            // "11,13" and the text "A、C".
                            for (int j = 0; j < selectArray.size(); j++) {
                                CalendrCustomChildBean customChildBean = bean.childList.get(selectArray.get(j));
                                if (showStr2.toString().equals("")) {
                                    showStr2.append(customChildBean.remark);
                                } else {
                                    showStr2.append("、" + customChildBean.remark);
                                }
                                if (idStr.toString().equals("")) {
                                    idStr.append(customChildBean.id + "");
                                } else {
                                    idStr.append("," + customChildBean.id);
                                }
                            }
                            contentEt.setTag(idStr.toString());
                            // Replaces the helper's showStr with the joined remarks.
                            contentEt.setText(showStr2);
                        }
                    });
                    break;
                // People picker. selectPeopleList starts with one entry built from the saved
                // remark and muliteItemID and is set as the row's tag. A new pick replaces it with
                // a single person, whose stringId getCustomerArray sends.
                case 6://选人
                    contentEt.setEnabled(false);
                    contentEt.setFocusable(false);
                    CustomViewUtils utils3 = new CustomViewUtils();
                    CopyPeople people = new CopyPeople();
                    people.name = bean.remark;
                    people.stringId = bean.muliteItemID;
                    bean.selectPeopleList.add(people);
                    allView.setTag(bean.selectPeopleList);
                    utils3.setSelectPeopleClick(this, allView, new CustomViewUtils.SelectPeople() {
                        @Override
                        public void select(String stringId, String showStr) {
                            bean.selectPeopleList.clear();
                            contentEt.setText(showStr);
                            CopyPeople people1 = new CopyPeople();
                            people1.stringId = stringId;
                            people1.name = showStr;
                            bean.selectPeopleList.add(people1);
                            allView.setTag(bean.selectPeopleList);
                        }
                    });
                    break;
                // Date field: the arrow becomes a clock icon, and tapping the row opens a date
                // picker that starts at today.
                case 8://日期
                    ImageView ivArrow = (ImageView) contentView.findViewById(R.id.iv);
                    ivArrow.setImageDrawable(getResources().getDrawable(R.mipmap.time2));
                    contentEt.setEnabled(false);
                    contentEt.setFocusable(false);
                    allView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Calendar c = Calendar.getInstance();
                            DatePickerDialog startDialog = new DatePickerDialog(DraftDetailActivity.this, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                                    // DatePicker months are zero-based, hence month + 1. Parts are
                                    // not zero-padded, so month index 2 and day 5 give "year-3-5".
                                    contentEt.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
                                }
                            }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                            // Blocks focus on the picker's child views, so the date cannot be
                            // typed into its fields and is chosen only through the picker
                            // controls.
                            startDialog.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                            startDialog.show();
                        }
                    });
                    break;
                // Decimal input: the filter from CustomViewUtils limits what may be typed, and the
                // keyboard is numeric with a decimal point.
                case 9://小数输入
                    InputFilter[] filters = {new CustomViewUtils().getFilter()};
                    contentEt.setFilters(filters);
                    contentEt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    break;
            }
            // Keyed by the bean id as a string, the same key that getCustomerArray looks up.
            editTextHashMap.put(bean.id + "", contentEt);
            contentEt.setHint(bean.defaultContent);
            // The saved remark is set after the listeners so that the draft's value is shown; for
            // choice fields it is the stored display text.
            contentEt.setText(bean.remark);
            titleTv.setText(bean.title);
            contentLine.addView(contentView);
        }
    }

    /**
     * Receives SelectListInfo events on the main thread. info.type matches the type extra sent in
     * onClick: 1 replaces visibleList, 2 copyList and 6 checkList; other types are ignored.
     * Departments are added before people. Departments get isCompany true and are serialized with
     * type 1 in submit; people get type 2.
     */
    public void onEventMainThread(SelectListInfo info) {
        switch (info.type) {
            case 1:
                visibleList.clear();
                for (int i = 0; i < info.selectDepartmentList.size(); i++) {
                    DepartmentInfo info1 = info.selectDepartmentList.get(i);
                    CopyPeople people = new CopyPeople();
                    people.isCompany = true;
                    people.id = info1.id;
                    people.name = info1.name;
                    visibleList.add(people);
                }
                for (int i = 0; i < info.selectPersonnelList.size(); i++) {
                    PersonnelInfo personnelInfo = info.selectPersonnelList.get(i);
                    CopyPeople people = new CopyPeople();
                    people.isCompany = false;
                    people.id = personnelInfo.id;
                    people.name = personnelInfo.userName;
                    people.headUrl = personnelInfo.headUrl;
                    visibleList.add(people);
                }
                visibleAdapter.notifyDataSetChanged();
                break;
            case 2:
                copyList.clear();
                for (int i = 0; i < info.selectDepartmentList.size(); i++) {
                    DepartmentInfo info1 = info.selectDepartmentList.get(i);
                    CopyPeople people = new CopyPeople();
                    people.isCompany = true;
                    people.id = info1.id;
                    people.name = info1.name;
                    copyList.add(people);
                }
                for (int i = 0; i < info.selectPersonnelList.size(); i++) {
                    PersonnelInfo personnelInfo = info.selectPersonnelList.get(i);
                    CopyPeople people = new CopyPeople();
                    people.isCompany = false;
                    people.id = personnelInfo.id;
                    people.name = personnelInfo.userName;
                    people.headUrl = personnelInfo.headUrl;
                    copyList.add(people);
                }
                copyAdapter.notifyDataSetChanged();
                break;
            case 6:
                checkList.clear();
                for (int i = 0; i < info.selectDepartmentList.size(); i++) {
                    DepartmentInfo info1 = info.selectDepartmentList.get(i);
                    CopyPeople people = new CopyPeople();
                    people.isCompany = true;
                    people.id = info1.id;
                    people.name = info1.name;
                    checkList.add(people);
                }
                for (int i = 0; i < info.selectPersonnelList.size(); i++) {
                    PersonnelInfo personnelInfo = info.selectPersonnelList.get(i);
                    CopyPeople people = new CopyPeople();
                    people.isCompany = false;
                    people.id = personnelInfo.id;
                    people.name = personnelInfo.userName;
                    people.headUrl = personnelInfo.headUrl;
                    checkList.add(people);
                }
                checkAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Only closes the loading dialog; the form stays as it is and no message is shown.
     */
    @Override
    public void onFailure(Object object, int what) {
        setLoadingDiaLog(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_save:
                // Save keeps the draft with status 0 and submit sends status 1; both start with
                // the image upload in postpic.
                postpic(0);
                break;
            case R.id.tv_commit:
                postpic(1);
                break;
            case R.id.real_start_time:
                // The start time must not be before the current minute or after an already chosen
                // end time. now is formatted and parsed again to drop the seconds: at 10:30:45,
                // picking 10:30 passes and 10:29 is refused.
                new DateTimeDialog(this).setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                    @Override
                    public void getDateTime(String showString) {
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        try {
                            Date date = format.parse(showString);
                            Date now = format.parse(format.format(new Date()));
                            if (date.getTime() < now.getTime()) {
                                ToastUtils.showShortToast(DraftDetailActivity.this, "开始时间不能小于当前时间！");
                            } else if (!TextUtils.isEmpty(endTimeTv.getText())
                                    && format.parse(endTimeTv.getText().toString()).getTime() < date.getTime()) {
                                ToastUtils.showShortToast(DraftDetailActivity.this, "截止时间不能小于开始时间！");
                            } else {
                                startTimeTv.setText(showString);
                            }
                        } catch (ParseException e) {
                            // A string that cannot be parsed leaves the start time unchanged.
                            e.printStackTrace();
                        }
                    }
                }).show();
                break;
            case R.id.real_end_time:
                // The end time needs a start time to compare with, and it must not be earlier than
                // that start.
                if (startTimeTv.getText() == null || startTimeTv.getText().toString().equals("")) {
                    ToastUtils.showShortToast(this, "请先选择开始时间");
                    return;
                }
                new DateTimeDialog(this).setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                    @Override
                    public void getDateTime(String showString) {
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        try {
                            Date date = format.parse(showString);
                            Date start = format.parse(startTimeTv.getText().toString());
                            if (date.getTime() < start.getTime()) {
                                ToastUtils.showShortToast(DraftDetailActivity.this, "截止时间不能小于开始时间！");
                            } else {
                                endTimeTv.setText(showString);
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }).show();
                break;
            // Closes the follow-up dialog without filling anything in.
            case R.id.tv_cancel:
                dialog.dismiss();
                break;
            // Fills the text shown in the dialog into the list that showCode selects. A module
            // already filled is refused with a toast, and the dialog stays open. Otherwise the
            // module is marked as filled, the grid entry's content becomes "title:text", and the
            // entry is queued for postWord.
            case R.id.tv_check:
                // index of the content row holding the follow-up list
                int code = 0;
                // The row index follows showWork's layout. With a today grid the children are
                // [today grid, T0, tomorrow grid, T1, ...], so today fills T0 at index 1 and
                // tomorrow fills T1 at index 3. Without a today grid, T1 sits at index 1.
                switch (showCode) {
                    case TOADYCODE:
                        code = 1;
                        if (todayS2.contains(workSelect)) {
                            ToastUtils.showShortToast(DraftDetailActivity.this, "该项内容已填入");
                            return;
                        }
                        todayS2.add(workSelect);
                        // The same FollowCount object is changed and queued, so the grid item and
                        // the queued entry share the new content.
                        FollowCount countToday = todayList.get(clickSelect);
                        countToday.content = worketTitle + ":" + showstr;
                        todayListS2.add(countToday);
                        break;
                    case TOMORROWCONDE:
                        code = todayList.size() > 0 ? 3 : 1;
                        if (tomorrowS.contains(workSelect)) {
                            ToastUtils.showShortToast(DraftDetailActivity.this, "该项内容已填入");
                            return;
                        }
                        tomorrowS.add(workSelect);
                        FollowCount countTomorrow = tomorrowList.get(clickSelect);
                        countTomorrow.content = worketTitle + ":" + showstr;
                        tomorrowList2.add(countTomorrow);
                        break;
                }
                // If that row has no line_follow, the text is still queued for saving but is not
                // displayed.
                LinearLayout followLine = (LinearLayout) contentLine.getChildAt(code).findViewById(R.id.line_follow);
                if (followLine != null) {
                    followLine.setVisibility(View.VISIBLE);
                    TextView textView = new TextView(DraftDetailActivity.this);
                    textView.setPadding(Utils.dip2px(this, 10), Utils.dip2px(this, 8), Utils.dip2px(this, 10), Utils.dip2px(this, 8));
                    textView.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
                    textView.setTextSize(14);
                    textView.setText(worketTitle + ":" + showstr);
                    followLine.addView(textView);
                }
                dialog.dismiss();
                break;
            case R.id.line_add_copy:
                // Posts the current list as a sticky event before opening the picker, so a
                // subscriber registered later still receives it. The type extra (2 here, 1 and 6
                // below) comes back as SelectListInfo.type.
                EventBus.getDefault().postSticky(copyList);
                Intent intent = new Intent(DraftDetailActivity.this, SelectPeopleActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
                break;
            case R.id.line_add_people:
                EventBus.getDefault().postSticky(visibleList);
                Intent intent1 = new Intent(DraftDetailActivity.this, SelectPeopleActivity.class);
                intent1.putExtra("type", 1);
                startActivity(intent1);
                break;
            case R.id.line_add_check:
                EventBus.getDefault().postSticky(checkList);
                Intent intent2 = new Intent(DraftDetailActivity.this, SelectPeopleActivity.class);
                intent2.putExtra("type", 6);
                intent2.putExtra("type1", 1);
                startActivity(intent2);
                break;
        }
    }

    /**
     * Starts a save or submit. Images for which Utils.mIncluteDomainUrl is false are uploaded; the
     * others are added back unchanged in submit. The upload is sent even when there is nothing to
     * upload, because its 20840 response is what continues to submit.
     */
    private void postpic(int state) {
        submitState = state;
        ArrayList<String> picList = new ArrayList<>();
        for (int i = 0; i < mSelectView.getResults().size(); i++) {
            if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                picList.add(mSelectView.getResults().get(i));
            }
        }
        if (picList.size() > 0) {
            // The upload message is shown only when there are files to upload.
            setLoadingContent("上传图片中");
        }
        setLoadingDiaLog(true);
        _Volley().volleyUpload(picList, 20840, this);
    }

    /**
     * Builds the final image list and the recipient strings, then posts the task form here or
     * hands a report to postWord. picpath is the upload response. Kept images have Utils.getHost()
     * removed and are placed in front: a kept URL made of the host plus "/a.jpg" and an upload
     * result "b.jpg" give "/a.jpg,b.jpg". With no kept images, picpath is used as it is.
     */
    private void submit(String picpath) {
        String resultPic = "";
        for (int i = 0; i < mSelectView.getResults().size(); i++) {
            if (Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                if (resultPic.equals("")) {
                    resultPic = resultPic + mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                } else {
                    resultPic = resultPic + "," + mSelectView.getResults().get(i).replace(Utils.getHost(), "");
                }
            }
        }
        if (!resultPic.equals("")) {
            if (!picpath.equals("")) {
                picpath = resultPic + "," + picpath;
            } else {
                picpath = resultPic;
            }
        }
        // Each recipient string is a comma-joined list of "id|type" pairs: a department with id 5
        // and a person with id 9 give "5|1,9|2".
        String visible = "";
        for (int i = 0; i < copyList.size(); i++) {
            CopyPeople people = copyList.get(i);
            // 1-部门 ;2-成员
            int type = people.isCompany ? 1 : 2;
            if (visible.equals(""))
                visible = people.id + "|" + type;
            else visible = visible + "," + people.id + "|" + type;
        }
        String copy = "";
        for (int i = 0; i < visibleList.size(); i++) {
            CopyPeople people = visibleList.get(i);
            // 1-部门 ;2-成员
            int type = people.isCompany ? 1 : 2;
            if (copy.equals(""))
                copy = people.id + "|" + type;
            else copy = copy + "," + people.id + "|" + type;
        }
        // The checker list uses the same format and is sent only for tasks, as checkerid.
        String checkId = "";
        for (int i = 0; i < checkList.size(); i++) {
            CopyPeople people = checkList.get(i);
            // 1-部门 ;2-成员
            int type = people.isCompany ? 1 : 2;
            if (checkId.equals(""))
                checkId = people.id + "|" + type;
            else checkId = checkId + "," + people.id + "|" + type;
        }
        // Reports go through postWord, and tasks are posted here.
        if (viewType != 0) {
            postWord(picpath, visible, copy);
        } else {
            Map<String, String> map = new HashMap<String, String>();
            map.put("id", id + "");
            map.put("path", picpath);
            // & is removed from the free-text title and content before posting.
            map.put("title", titleEt.getText().toString().replace("&", ""));
            map.put("begindate", startTimeTv.getText().toString());
            map.put("enddate", endTimeTv.getText().toString());
            map.put("remark", contentEt.getText().toString().replace("&", ""));
            map.put("executor", copy);
            map.put("checkerid", checkId);
            map.put("shareid", visible);
            map.put("status", submitState + "");
            // The executor check runs before any request is sent, so an empty executor list sends
            // nothing and the user can pick executors and retry.
            if (copy.equals("")) {
                ToastUtils.showShortToast(DraftDetailActivity.this, "执行人不能为空！");
                return;
            }
            setLoadingDiaLog(true);
            // A 20872 response leads onSuccess to the toast, the refresh events and finish.
            _Volley().volleyStringRequest_POST("/newmobilehandle/newcalenderprogramme.ashx?action=" + editClassify, 20872, map, this);
        }
    }

    /**
     * Posts a daily, weekly or monthly report. Filled follow-up entries become today and tomorrow
     * JSON arrays, each template value is added under its ctrlid, and custom fields come from
     * getCustomerArray. A missing required custom field shows an alert and stops before any
     * request. Images, recipients and status follow, and an empty visiblePeople string stops the
     * post with a toast.
     */
    private void postWord(String picurl, String visiblePeople, String copyPeople) {
        Map<String, String> map = new HashMap<String, String>();
        // These local arrays shadow the todayArray and tomorrowArray fields, which keep the rows
        // loaded from the server.
        JSONArray todayArray = new JSONArray();
        for (int i = 0; i < todayListS2.size(); i++) {
            FollowCount follow = todayListS2.get(i);
            JSONObject json = new JSONObject();
            json.put("moduleDataCount", follow.count);
            json.put("moduleId", follow.module);
            json.put("moduleContent", follow.content);
            todayArray.add(json);
        }

        JSONArray tomorrowArray = new JSONArray();
        for (int i = 0; i < tomorrowList2.size(); i++) {
            FollowCount follow = tomorrowList2.get(i);
            JSONObject json = new JSONObject();
            json.put("moduleDataCount", follow.count);
            json.put("moduleId", follow.module);
            json.put("moduleContent", follow.content);
            tomorrowArray.add(json);
        }
        for (int i = 0; i < templateList.size(); i++) {
            ReportTemplate template = templateList.get(i);
            // First pass: reads each template's text through template.editText.
            map.put(template.id, template.editText.getText().toString());
        }
        String id;
        // Second pass: writes the same keys again through editTextHashMap with & removed, so the
        // stripped text is what gets sent.
        for (int i = 0; i < templateList.size(); i++) {
            id = templateList.get(i).id;
            map.put(id, editTextHashMap.get(id).getText().toString().replace("&", ""));
        }
        JSONArray customerArray = getCustomerArray();
        if (customerArray == null) {
            DialogBox.alert(this, "必填项不能为空！");
            return;
        }
        map.put("path", picurl);
        map.put("customEntityStr", customerArray.toJSONString());
        map.put("id", this.id + "");
        map.put("viewusersid", copyPeople);
        map.put("shareid", visiblePeople);
        map.put("totayWork", todayArray.toJSONString());
        map.put("tomorrowWork", tomorrowArray.toJSONString());
        map.put("status", submitState + "");
        if (visiblePeople.equals("")) {
            ToastUtils.showShortToast(DraftDetailActivity.this, "抄送人不能为空！");
            return;
        }
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_POST("/newmobilehandle/newcalenderprogramme.ashx?action=" + editClassify, 20872, map, this);
    }

    /**
     * Serializes every custom field into a JSON object with ID, type, customLableInfo and the
     * title without its required suffix, and adds remark and customLableItemInfo according to the
     * type. It returns null at the first required field left empty, and postWord reports that.
     * Text types send the typed text, single choices send the option id with an empty remark,
     * multiple choice sends the tag's id list, and people fields send the picked ids.
     */
    private JSONArray getCustomerArray() {
        JSONArray array = new JSONArray();
        for (int i = 0; i < customBeanArrayList.size(); i++) {
            CalendrCustomBean bean = customBeanArrayList.get(i);
            JSONObject json = new JSONObject();
            json.put("ID", bean.customLabelDataID);
            json.put("type", bean.type);
            json.put("title", bean.title.replace("（必填)", ""));
            json.put("customLableInfo", bean.id);
            EditText editText = editTextHashMap.get(bean.id + "");
            // A bean without a registered EditText reads as empty.
            String remark = editText == null ? "" : editText.getText().toString();
            switch (bean.type) {
                case 1:
                case 2:
                case 8:
                case 9:
                    if (bean.checkNull == 1 && TextUtils.isEmpty(remark)) {
                        return null;
                    }
                    json.put("customLableItemInfo", 0);
                    json.put("remark", remark);
                    break;
                case 3:
                case 5:
                    // 0 means no option has been chosen.
                    if (bean.checkNull == 1 && bean.singleButtonId == 0) {
                        return null;
                    }
                    json.put("customLableItemInfo", bean.singleButtonId);
                    json.put("remark", "");
                    break;
                case 4:
                    // The tag holds the comma-joined option ids set in addCustomContent.
                    String ids = (String) editText.getTag();
                    if (TextUtils.isEmpty(ids)) {
                        ids = "";
                    }
                    if (bean.checkNull == 1 && TextUtils.isEmpty(ids)) {
                        return null;
                    }
                    json.put("customLableItemInfo", 0);
                    json.put("remark", ids);
                    break;
                case 6:
                    // Ids of the picked people joined by commas. If none are picked, the saved
                    // muliteItemID is sent, unless the field is required, in which case null is
                    // returned.
                    String userIds = bean.muliteItemID;
                    StringBuffer buffer = new StringBuffer();
                    for (int j = 0; j < bean.selectPeopleList.size(); j++) {
                        CopyPeople people = bean.selectPeopleList.get(j);
                        if (buffer.toString().equals("")) {
                            buffer.append(people.stringId);
                        } else {
                            buffer.append("," + people.stringId);
                        }
                    }
                    if (!buffer.toString().equals("")) {
                        userIds = buffer.toString();
                    }
                    if (bean.checkNull == 1 && TextUtils.isEmpty(buffer.toString())) {
                        return null;
                    }
                    json.put("remark", userIds);
                    json.put("customLableItemInfo", 0);
                    break;
            }
            // Types not handled above, such as 7, are added with only the four common keys.
            array.add(json);
        }
        return array;
    }

    /**
     * Request 732 is the image selector opened from the grid; this is a separate path from the
     * network code with the same value, and its list replaces the grid's images. Request 1 is
     * handed to mSelectView. Cancelled results are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> resList = data.getStringArrayListExtra("selector_results");
                mSelectView.setResults(resList);
            }
        } else if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                mSelectView.onActivityResult(this, requestCode, resultCode, data);
            }
        }
    }

    /**
     * Reload: the pull gesture ends at once and the loading dialog covers the request. The 732
     * response rebuilds the whole form from the server, replacing any unsaved edits in the rebuilt
     * fields.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        refreshView.onRefreshComplete();
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/newmobilehandle/newcalenderprogramme.ashx?action=newdetail&id=" + id, 732, this);
    }

    /**
     * Pull-up has nothing to load and only ends the gesture.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        refreshView.onRefreshComplete();
    }

    /**
     * Shows the fetched follow-up text for a tapped module and stores showCode and showstr for the
     * fill button. The dialog and its views are inflated once and reused; later calls only show it
     * again and update the texts.
     */
    private void showContentDialog(String str, String title, int selectCode) {
        showCode = selectCode;
        showstr = str;
        if (dialog == null) {
            v = LayoutInflater.from(DraftDetailActivity.this).inflate(R.layout.home_workreport_add_dialog, null);
            explainTv = (JustifyTextView) v.findViewById(R.id.tv_explain);
            titleTv = (TextView) v.findViewById(R.id.tv_title);
            checkTv = (TextView) v.findViewById(R.id.tv_check);
            cancelTv = (TextView) v.findViewById(R.id.tv_cancel);
            checkTv.setOnClickListener(this);
            cancelTv.setOnClickListener(this);
            // Touching outside closes the dialog, as the cancel button does.
            dialog = new AlertDialog.Builder(DraftDetailActivity.this, R.style.DialogStyle).create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
            dialog.setContentView(v);
        } else {
            dialog.show();
        }
        // Any code other than TOADYCODE is treated as tomorrow, so the button names the second
        // template.
        if (showCode == TOADYCODE) {
            checkTv.setText("填入" + workHintToady);
        } else {
            checkTv.setText("填入" + workHintTomorrow);
        }
        explainTv.setText(showstr);
        titleTv.setText(title);
    }
}

/*
 * Lets the user write a daily, weekly or monthly work report, or the regular-meeting version of
 * each, from a form the server supplies, and send it either as a saved draft or as a submission.
 * On start it posts the report type and project to the template endpoint. The reply builds
 * template fields, custom fields, today and tomorrow data strips, and the default copy and visible
 * recipient lists into contentLine, after first offering to restore a draft saved in shared
 * preferences. Recipients and linked tasks come back from other screens through the EventBus
 * handlers, and images come back through activity results. Save or commit runs postpic, then an
 * optional image upload whose reply feeds submit; submit checks required fields, builds the form
 * map and posts it, and that reply clears the draft and queues offline image uploads. Any text not
 * yet submitted is kept as a draft by finish and onSaveInstanceState.
 */
package com.mobile.cloudcubic.home.coordination.workreport.activity;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.UploadPicsActivity;
import com.mobile.cloudcubic.home.UploadPicsUtils;
import com.mobile.cloudcubic.home.coordination.attendance.bean.DepartmentInfo;
import com.mobile.cloudcubic.home.coordination.attendance.bean.PersonnelInfo;
import com.mobile.cloudcubic.home.coordination.process.ChoseProjectActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.coordination.workreport.adapter.AddInfoRecyclerAdapter;
import com.mobile.cloudcubic.home.coordination.workreport.adapter.FollowAdapter;
import com.mobile.cloudcubic.home.coordination.workreport.adapter.MissionItemAdapter;
import com.mobile.cloudcubic.home.coordination.workreport.adapter.MissionItemDeleteAdapter;
import com.mobile.cloudcubic.home.coordination.workreport.bean.AllChange;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CalendrCustomBean;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CalendrCustomChildBean;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CustomViewUtils;
import com.mobile.cloudcubic.home.coordination.workreport.bean.FollowCount;
import com.mobile.cloudcubic.home.coordination.workreport.bean.MissionItem;
import com.mobile.cloudcubic.home.coordination.workreport.bean.ReportTemplate;
import com.mobile.cloudcubic.home.coordination.workreport.bean.ReportUtils;
import com.mobile.cloudcubic.home.coordination.workreport.bean.SelectListInfo;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenu;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuCreator;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuItem;
import com.mobile.cloudcubic.swipemenulistview.SwipeMenuListView;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.DateTimeDialog;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.mobile.cloudcubic.widget.view.JustifyTextView;
import com.mobile.cloudcubic.widget.view.RecyvItemDecoration;
import com.mobile.cloudcubic.widget.view.SideslipListViewScroll;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class AddReportActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "AddReportActivity";

    /**
     * mAllMissionLinear, mAllMissionTx and mAllMissionView belong to the linked-task block and
     * stay null until addContent inflates that block, so the handlers that update them expect the
     * block to exist already.
     */
    private LinearLayout project_linear, contentLine, addCoypLine, addPeopleLine, mAllMissionLinear;
    private ImageSelectView mSelectView;
    private RecyclerView copyRecyv, visibleRecyv;
    private TextView projectname_tx, saveTv, commitTv, timeTv, mAllMissionTx;
    private View tuner_wuse, mAllMissionView;
    /**
     * copyAdapter shows copyList (copy recipients) and visibleAdapter shows visibleList. Both
     * lists are changed in place and the adapter is then notified, so the list objects must never
     * be replaced by new instances.
     */
    private AddInfoRecyclerAdapter copyAdapter, visibleAdapter;
    private RelativeLayout alloperationRela;
    private Button alloperationBtn;
    /**
     * onCreateView picks all three from type. addClassify is the submit action name and also the
     * prefix of every draft key. refreshStr is the className posted in AllChange after the server
     * accepts a report.
     */
    private String titleName, addClassify, refreshStr;
    /**
     * showCode records which preview dialog is open (TOADYCODE or TOMORROWCONDE). workSelect is
     * the strip position that was tapped. type is 1, 2 or 3 for day, week or month. isRegular
     * picks the meeting variant and is sent as workType. projectInfo is the project id, and 0
     * means no project.
     */
    private int showCode, projectInfo, workSelect, type, isRegular;
    /**
     * Request tags for the today and tomorrow preview requests. onSuccess routes replies on these
     * tags, and showContentDialog stores the tag in showCode so the confirm button knows which
     * list to fill.
     */
    private final int TOADYCODE = 123;
    private final int TOMORROWCONDE = 124;
    /**
     * Titles of the first and second templates. They appear in the strip hints and on the dialog's
     * fill button, and they stay null when there are fewer templates than that.
     */
    private String workHintToady, workHintTomorrow;
    /**
     * Template request URL. onCreate appends workType before sending it.
     */
    private String urlHead = "/newmobilehandle/newcalenderprogramme.ashx?action=addtemplates&isnew=1";
    /**
     * Server templates, kept in order. addContent attaches each template's EditText, and submit
     * and saveLocalData read the field text through that reference.
     */
    private ArrayList<ReportTemplate> templateList = new ArrayList<>();
    /**
     * todayList and tomorrowList back the two preview strips. An entry's content is set only once
     * its preview has been filled into the report.
     */
    private ArrayList<FollowCount> todayList = new ArrayList<>();
    private ArrayList<FollowCount> tomorrowList = new ArrayList<>();
    /**
     * Copy recipients flagged isSystem == 1. They are put back at the front of copyList every time
     * the copy selection is replaced, so the user cannot remove them.
     */
    private ArrayList<CopyPeople> copyList = new ArrayList<>();
    private ArrayList<CopyPeople> systemList = new ArrayList<>();
    private ArrayList<CopyPeople> visibleList = new ArrayList<>();
    /**
     * The template reply, kept so that addCustomContent(jsonObject) can read the top-level custom
     * rows.
     */
    private JSONObject jsonObject;
    private TextView titleTv, checkTv, cancelTv;
    private JustifyTextView explainTv;
    /**
     * A single preview dialog, built lazily and then reused. Its confirm and cancel buttons reach
     * onClick through tv_check and tv_cancel.
     */
    private AlertDialog dialog;
    private View v;
    /**
     * showstr is the preview text last shown in the dialog, and worketTitle is the title of the
     * tapped item. The confirm step joins them as "title:text".
     */
    private String showstr, worketTitle;
    /**
     * Set once the server accepts the report, so that finish does not write the form back as a
     * draft.
     */
    private boolean isSubmit = false;
    /**
     * 0 means save and 1 means commit. postpic sets it, and submit, getCustomerArray and the
     * submit reply read it. Required-field checks only apply when it is 1.
     */
    int submitState;

    /**
     * Linked tasks. followAdapter and deleteAdapter share this list, and submit sends its ids as
     * taskids.
     */
    private ArrayList<MissionItem> list = new ArrayList<>();
    private SideslipListViewScroll linkLv;
    private MissionItemDeleteAdapter deleteAdapter;
    private MissionItemAdapter followAdapter;
    private RecyclerView followRecyv;

    /**
     * True while the task list is collapsed. The all_mission_linear row toggles it.
     */
    private boolean isCollapse = true;
    //获取到点击的控件
    private HashMap<String, EditText> editTextHashMap = new HashMap<>();
    /**
     * Positions in todayList and tomorrowList whose preview has been filled in, kept in fill
     * order. They stop a position from being filled twice and decide which entries go into
     * totaywork and tomorrowwork.
     */
    private ArrayList<Integer> todayS = new ArrayList<>();
    private ArrayList<Integer> tomorrowS = new ArrayList<>();
    /**
     * Every custom field that addCustomContent has parsed across all its calls, in parse order.
     * getCustomerArray serialises this list on submit.
     */
    private ArrayList<CalendrCustomBean> customBeanArrayList = new ArrayList<>();
    /**
     * Task id passed in by the caller. A nonzero value ties the report to that one task, which
     * replaces the task picker and the task-list fetch.
     */
    private int taskIds;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // Reads the launch extras. type defaults to 1 (daily). A type outside 1 to 3 leaves
        // titleName, addClassify and refreshStr null.
        setContentView(R.layout.home_workreport_add);
        type = getIntent().getIntExtra("type", 1);
        isRegular = getIntent().getIntExtra("isRegular", 0);
        projectInfo = getIntent().getIntExtra("projectId", 0);
        switch (type) {
            case 1:
                // Any positive isRegular selects the meeting title, but initView and postpic test
                // for isRegular == 1 exactly.
                if (isRegular > 0) {
                    titleName = "新增日例会";
                } else {
                    titleName = "新增日报";
                }
                addClassify = "adddaily";
                refreshStr = "dailylist";
                break;
            case 2:
                if (isRegular > 0) {
                    titleName = "新增周例会";
                } else {
                    titleName = "新增周报";
                }
                addClassify = "addweekly";
                refreshStr = "weeklylist";
                break;
            case 3:
                if (isRegular > 0) {
                    titleName = "新增月例会";
                } else {
                    titleName = "新增月报";
                }
                addClassify = "addmonthly";
                refreshStr = "monthlylist";
                break;
        }
        setTitleString();
        // Registering lets both onEventMainThread methods receive task and recipient selections.
        // onDestroy undoes it.
        EventBus.getDefault().register(this);//注册eventbus

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        // A preset task from the caller becomes the only entry of list before any view is built,
        // so addContent shows it through followRecyv without fetching anything.
        taskIds = getIntent().getIntExtra("taskIds", 0);
        if (taskIds != 0) {
            MissionItem item = new MissionItem();
            item.id = taskIds;
            item.title = getIntent().getStringExtra("title");
            item.content = getIntent().getStringExtra("content");
            item.createTime = getIntent().getStringExtra("time");
            list.add(item);
        }

        // initView runs before the template request so that the adapters, contentLine and timeTv
        // all exist when the reply arrives.
        initView();
        initData();
        //获取默认配置
        setLoadingDiaLog(true);
        /**
         * 传type：int
         * projectInfo
         */
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", type + "");
        map.put("projectInfo", projectInfo + "");
        // The reply comes back to onSuccess with tag 732, which builds the whole form or first
        // asks about a saved draft.
        _Volley().volleyStringRequest_POST(urlHead + "&workType=" + isRegular, 732, map, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every sticky event, including the recipient lists posted before
        // SelectPeopleActivity is opened, and then stops receiving events.
        EventBus.getDefault().removeAllStickyEvents();
        EventBus.getDefault().unregister(this);// 注销eventbus
    }

    //接收关联任务选择结果
    public void onEventMainThread(ArrayList<MissionItem> refresh) {
        if (refresh != null && isLinkeMission) {
            isLinkeMission = false;
            list.clear();
            list.addAll(refresh);

            if (followAdapter != null) followAdapter.notifyDataSetChanged();
            if (deleteAdapter != null) deleteAdapter.notifyDataSetChanged();
            // The ListView sits inside a scrolling layout, so its height has to be recalculated
            // from its children whenever its data changes.
            ScrollConstants.setListViewHeightBasedOnChildren(linkLv);

            // The label shows the task count. For example, 7 tasks shows the count 7 and makes the
            // expand toggle visible, while 5 or fewer hides it. The arrow icon is reset to expand.
            mAllMissionTx.setText("展开全部任务(" + list.size() + ")");
            mAllMissionView.setBackgroundResource(R.mipmap.icon_common_expand_n);
            if (list.size() > 5) {
                mAllMissionLinear.setVisibility(View.VISIBLE);
            } else {
                mAllMissionLinear.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Receives the people selection. info.type 1 rebuilds visibleList and info.type 2 rebuilds
     * copyList. Selected departments become entries with isCompany true, and selected personnel
     * become entries with isCompany false; submit later encodes this flag as 1 or 2.
     */
    public void onEventMainThread(SelectListInfo info) {
        switch (info.type) {
            case 1:
                visibleList.clear();
                for (int i = 0; i < info.selectDepartmentList.size(); i++) {
                    DepartmentInfo departmentInfo = info.selectDepartmentList.get(i);
                    CopyPeople copyPeople = new CopyPeople();
                    copyPeople.isCompany = true;
                    copyPeople.id = departmentInfo.id;
                    copyPeople.name = departmentInfo.name;
                    visibleList.add(copyPeople);
                }
                for (int i = 0; i < info.selectPersonnelList.size(); i++) {
                    PersonnelInfo personnelInfo = info.selectPersonnelList.get(i);
                    CopyPeople copyPeople = new CopyPeople();
                    copyPeople.isCompany = false;
                    copyPeople.id = personnelInfo.id;
                    copyPeople.name = personnelInfo.userName;
                    copyPeople.headUrl = personnelInfo.headUrl;
                    visibleList.add(copyPeople);
                }
                visibleAdapter.notifyDataSetChanged();
                break;
            case 2:
                // copyList is rebuilt from systemList first. A selected department or person whose
                // id matches any systemList id is skipped so it does not appear twice. For
                // example, systemList ids {3} and selected people {3, 8} give copyList [3
                // (system), 8]. The match compares ids only and ignores isCompany.
                copyList.clear();

                copyList.addAll(systemList);
                for (int i = 0; i < info.selectDepartmentList.size(); i++) {
                    DepartmentInfo departmentInfo = info.selectDepartmentList.get(i);
                    boolean isHave = false;
                    for (int j = 0; j < systemList.size(); j++) {
                        if (departmentInfo.id == systemList.get(j).id) {
                            isHave = true;
                        }
                    }

                    if (!isHave) {
                        CopyPeople copyPeople = new CopyPeople();
                        copyPeople.isCompany = true;
                        copyPeople.id = departmentInfo.id;
                        copyPeople.name = departmentInfo.name;
                        copyList.add(copyPeople);
                    }
                }
                for (int i = 0; i < info.selectPersonnelList.size(); i++) {
                    PersonnelInfo personnelInfo = info.selectPersonnelList.get(i);

                    boolean isHave = false;
                    for (int j = 0; j < systemList.size(); j++) {
                        if (personnelInfo.id == systemList.get(j).id) {
                            isHave = true;
                        }
                    }
                    if (!isHave) {
                        CopyPeople copyPeople = new CopyPeople();
                        copyPeople.isCompany = false;
                        copyPeople.id = personnelInfo.id;
                        copyPeople.name = personnelInfo.userName;
                        copyPeople.headUrl = personnelInfo.headUrl;
                        copyList.add(copyPeople);
                    }
                }
                copyAdapter.notifyDataSetChanged();
                break;
        }
    }


    /**
     * 初始化控件
     */
    private void initView() {
        // Both bottom action areas get a fixed width of 70dp and a height that wraps their
        // content.
        alloperationRela = (RelativeLayout) findViewById(R.id.alloperation_rela);
        alloperationBtn = (Button) findViewById(R.id.all_operation_btn);
        DynamicView.dynamicSizeRela(ViewUtils.dip2px(AddReportActivity.this, 70f), ViewGroup.LayoutParams.WRAP_CONTENT, alloperationRela);
        DynamicView.dynamicSizeRela(ViewUtils.dip2px(AddReportActivity.this, 70f), ViewGroup.LayoutParams.WRAP_CONTENT, alloperationBtn);
        /**时间*/
        timeTv = (TextView) findViewById(R.id.tv_time);
        project_linear = (LinearLayout) findViewById(R.id.project_linear);
        projectname_tx = (TextView) findViewById(R.id.projectname_tx);
        tuner_wuse = findViewById(R.id.tuner_wuse);
        /**所属项目*/
        if (projectInfo > 0) {
            tuner_wuse.setVisibility(View.GONE);
            project_linear.setVisibility(View.VISIBLE);
            projectname_tx.setText(getIntent().getStringExtra("projectName") + "");
        } else {
            if (isRegular == 1) {
                project_linear.setVisibility(View.VISIBLE);
                project_linear.setOnClickListener(this);
            }
        }
        saveTv = (TextView) findViewById(R.id.tv_save);
        commitTv = (TextView) findViewById(R.id.tv_commit);
        copyRecyv = (RecyclerView) findViewById(R.id.recyv_copy);
        visibleRecyv = (RecyclerView) findViewById(R.id.recyv_visible);
        /**图片*/
        mSelectView = (ImageSelectView) findViewById(R.id.image_selelt);//设置图片
        // Config.fileMaxSize caps both the grid size and the picker's selection count.
        mSelectView.setGridNum(Config.fileMaxSize);//设置最大宫格展示数量
        mSelectView.setCheckFile(1);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                // 打开图片选择器
                Intent intent = new Intent(AddReportActivity.this, ImagesSelectorActivity.class);
                // 设置最大选择图片数目
                intent.putExtra("selector_max_image_number", Config.fileMaxSize);
                // 设置图片最小大小
                intent.putExtra("selector_min_image_size", 100000);
                // 显示拍照入口
                intent.putExtra("selector_show_camera", true);
                // 设置初始选中的图片列表
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                // The result arrives in onActivityResult under code 732. The same number is also
                // the template request tag, but one is an activity result and the other a network
                // reply, so the two paths never meet.
                startActivityForResult(intent, 732);
            }
        });
        mSelectView.clearMargin();
        mSelectView.clearStyle(R.color.trans);
        /**动态模块*/
        addCoypLine = (LinearLayout) findViewById(R.id.line_add_copy);
        addPeopleLine = (LinearLayout) findViewById(R.id.line_add_people);
        contentLine = (LinearLayout) findViewById(R.id.line_content);

        copyRecyv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        visibleRecyv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The adapters wrap the field lists directly. Later code changes those lists and then
        // calls notifyDataSetChanged.
        copyAdapter = new AddInfoRecyclerAdapter(this, copyList);
        visibleAdapter = new AddInfoRecyclerAdapter(this, visibleList);
        copyRecyv.setAdapter(copyAdapter);
        visibleRecyv.setAdapter(visibleAdapter);
        copyRecyv.addItemDecoration(new RecyvItemDecoration(this, 14, 14, 2));
        visibleRecyv.addItemDecoration(new RecyvItemDecoration(this, 14, 14, 2));
        addCoypLine.setOnClickListener(this);
        addPeopleLine.setOnClickListener(this);
        saveTv.setOnClickListener(this);
        commitTv.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Shows the text from ReportUtils.getTime. submit never reads timeTv, so this value is not
        // sent.
        timeTv.setText(ReportUtils.getTime());
    }

    /**
     * Set in onClick just before the task picker opens, and consumed by
     * onEventMainThread(ArrayList).
     */
    private boolean isLinkeMission;

    @Override
    public void onSuccess(String data, int type) {
        if (type == 20840) {//上传图片成功
            setLoadingDiaLog(false);

            submit(data);
            return;
        }
        JSONObject object = Utils.jsonIsTrue(data);
        if (object.getIntValue("status") == 200) {
            if (type == 732) {
                jsonObject = object.getJSONObject("data");
                // If a draft flag is saved, showHintDialog lets the user restore or discard the
                // draft before any field is built.
                if (isHaveLocalData()) {
                    showHintDialog(jsonObject);
                } else {
                    addContent(jsonObject, false);
                }
            } else if (type == 355) {  // 联动任务
                if (object.getIntValue("status") == 200) {
                    JSONObject objectData = object.getJSONObject("data");
                    // Linked task rows are appended to list rather than replacing it. This request
                    // is only sent when taskIds is 0.
                    JSONArray rows = objectData.getJSONArray("rows");
                    for (int i = 0; i < rows.size(); i++) {
                        JSONObject taskObject = rows.getJSONObject(i);
                        MissionItem item = new MissionItem();
                        item.id = taskObject.getIntValue("id");
                        item.cspId = taskObject.getIntValue("cspId");
                        item.content = taskObject.getString("content");
                        item.title = taskObject.getString("title");
                        item.isComplete = taskObject.getIntValue("taskState");
                        item.createTime = taskObject.getString("createTime");
                        item.lastTrackTime = taskObject.getString("lastTrackTime");
                        item.noTrackDays = taskObject.getIntValue("noTrackDays");
                        item.content = taskObject.getString("projectName");

                        // Each label overwrites the previous one, so an item keeps the name and
                        // colours of its last label.
                        JSONArray array = taskObject.getJSONArray("labelRows");
                        if (array != null) {
                            for (int j = 0; j < array.size(); j++) {
                                JSONObject labelObject = array.getJSONObject(j);
                                item.typeStr = labelObject.getString("name");
                                item.color = labelObject.getString("color");
                                item.backcolor = labelObject.getString("bgcolor");
                            }
                        }
                        list.add(item);
                    }
                    // Only deleteAdapter is notified here. This path only runs with taskIds 0,
                    // when the swipe ListView is the visible list.
                    deleteAdapter.notifyDataSetChanged();
                    ScrollConstants.setListViewHeightBasedOnChildren(linkLv);
                    mAllMissionTx.setText("展开全部任务(" + list.size() + ")");
                    mAllMissionView.setBackgroundResource(R.mipmap.icon_common_expand_n);
                    if (list.size() > 5) {
                        mAllMissionLinear.setVisibility(View.VISIBLE);
                    } else {
                        mAllMissionLinear.setVisibility(View.GONE);
                    }
                } else {
                    ToastUtils.showShortCenterToast(AddReportActivity.this, object.getString("msg"));
                }
            } else if (type == TOADYCODE || type == TOMORROWCONDE) {
                setLoadingDiaLog(false);
                // Opens the preview dialog with the server's text. The tag decides the button
                // label and which list the confirm step fills.
                showContentDialog(object.getJSONObject("data").getString("str"), worketTitle, type);
            } else if (type == 20872) {//添加数据
                // Marked before anything else so that finish, reached through the closing dialog,
                // does not save the form as a draft again.
                isSubmit = true;
                setLoadingDiaLog(false);
                AllChange change = new AllChange();
                change.changType = 0;
                change.className = refreshStr;
                EventBus.getDefault().post(change);
                // Blanks every draft key and sets the flag to false, so the next visit does not
                // offer to restore anything.
                saveLocalData(false);
                if (submitState == 0) {
                    // A plain "draft" string event is posted only for saves (submitState 0), not
                    // for commits.
                    EventBus.getDefault().post("draft");
                }
                // Only local file paths go to the offline queue. Entries that already contain a
                // server domain URL are skipped.
                ArrayList<String> imageList = new ArrayList<>();
                for (int i = 0; i < mSelectView.getResults().size(); i++) {
                    if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                        imageList.add(mSelectView.getResults().get(i));
                    }
                }
                // The queue helper gets the server's addUrl and projectName plus the screen title.
                // A result of 2 offers to open UploadPicsActivity; any other result shows the
                // message through alertFins.
                int value = UploadPicsUtils.setImageTerm(this, imageList, object.getString("addUrl"), object.getString("projectName"), getTitleContent());
                if (value == 2) {
                    DialogBox.alertCloseIntent(AddReportActivity.this, object.getString("msg") + "，是否需要跳转到离线上传界面立即上传图片", new Intent(AddReportActivity.this, UploadPicsActivity.class));
                } else {
                    DialogBox.alertFins(AddReportActivity.this, object.getString("msg"));
                }
            }
        } else {
            setLoadingDiaLog(false);
            DialogBox.alert(AddReportActivity.this, object.getString("msg"));
        }
    }

    /**
     * Builds the form from the template reply. Templates are appended to templateList, and each
     * gets an inflated view whose EditText is stored both in template.editText and in
     * editTextHashMap under the template id. Each template's before and after custom rows surround
     * its view. Then come the top-level custom rows, the today strip (inserted at index 0), the
     * tomorrow strip (appended) and the default copy and visible recipients. With isDraft set,
     * each template field's text is restored from preferences.
     */
    private void addContent(JSONObject jsonObject, boolean isDraft) {
        JSONArray rows = jsonObject.getJSONArray("rows");
        for (int i = 0; i < rows.size(); i++) {
            JSONObject object = rows.getJSONObject(i);
            ReportTemplate template = new ReportTemplate();
            template.id = object.getString("id");
            template.titleStr = object.getString("titleStr");
            template.remark = object.getString("remark");
            template.type = object.getIntValue("type");
            template.checkNunn = object.getIntValue("checkNunn");
            template.afterCustomRows = object.getJSONArray("afterCustomRows");
            template.beforeCustomRows = object.getJSONArray("beforeCustomRows");
            templateList.add(template);
        }
        for (int i = 0; i < templateList.size(); i++) {
            ReportTemplate template = templateList.get(i);

            View view;
            // Types 1, 3 and 4 use the single-line layout. Type 2 and any other type use the
            // multi-line layout.
            switch (template.type) {
                case 1:
                    view = LayoutInflater.from(AddReportActivity.this).inflate(R.layout.home_workreport_addtemplates_sigle, null);
                    break;
                case 2:
                    view = LayoutInflater.from(AddReportActivity.this).inflate(R.layout.home_workreport_addtemplates, null);
                    // Only when the first template is multi-line does the linked-task block get
                    // embedded in its line_follow container. onCreateView only ever assigns types
                    // 1 to 3.
                    if (i == 0) {
                        if (type == 1 || type == 2 || type == 3) {
                            LinearLayout followLine = view.findViewById(R.id.line_follow);
                            View missionView = LayoutInflater.from(AddReportActivity.this).inflate(R.layout.home_workreport_addtemplates_mission, null);

                            followRecyv = missionView.findViewById(R.id.recyv_mission);
                            followRecyv.setNestedScrollingEnabled(false);

                            followAdapter = new MissionItemAdapter(this, list);
                            followRecyv.setLayoutManager(new LinearLayoutManager(this));
                            followRecyv.setAdapter(followAdapter);

                            linkLv = missionView.findViewById(R.id.lv_link_man);
                            // Without a preset task, the swipe-to-delete ListView and the task
                            // picker button are shown and the task list is fetched. With a preset
                            // task, followRecyv lists that single item.
                            if (taskIds == 0) {
                                followRecyv.setVisibility(View.GONE);
                                linkLv.setVisibility(View.VISIBLE);
                            }
                            mAllMissionLinear = missionView.findViewById(R.id.all_mission_linear);
                            mAllMissionTx = missionView.findViewById(R.id.all_mission_tx);
                            mAllMissionView = missionView.findViewById(R.id.all_mission_view);
                            mAllMissionLinear.setOnClickListener(this);

                            if (taskIds == 0) {
                                missionView.findViewById(R.id.content_project_node_item).setVisibility(View.VISIBLE);
                                missionView.findViewById(R.id.content_project_node_item).setOnClickListener(this);
                            }

                            deleteAdapter = new MissionItemDeleteAdapter(this, list);
                            linkLv.setAdapter(deleteAdapter);

                            // The swipe delete menu is added unless the app pack type is 2.
                            if (ProjectDisUtils.getAppPackType() != 2) {
                                // create a MenuCreator
                                SwipeMenuCreator creator = new SwipeMenuCreator() {
                                    @Override
                                    public void create(SwipeMenu menu) {
                                        // create "delete" item
                                        createMenu(menu);
                                    }

                                    private void createMenu(SwipeMenu menu) {
                                        SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                                        deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                                                0x3F, 0x25)));
                                        deleteItem.setWidth(Utils.dp2px(AddReportActivity.this, 90));
                                        deleteItem.setTitle("删除");
                                        deleteItem.setTitleSize(14);
                                        deleteItem.setTitleColor(Color.WHITE);
                                        menu.addMenuItem(deleteItem);
                                    }
                                };
                                // set creator
                                linkLv.setMenuCreator(creator);
                            }

                            linkLv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                                    // delete
                                    try {
                                        // position is the ListView row and indexes list directly.
                                        // Any exception from the removal or the refresh is printed
                                        // and ignored.
                                        list.remove(position);

                                        if (deleteAdapter != null)
                                            deleteAdapter.notifyDataSetChanged();

                                        mAllMissionTx.setText("展开全部任务(" + list.size() + ")");
                                        ScrollConstants.setListViewHeightBasedOnChildren(linkLv);
                                        if (list.size() > 5) {
                                            mAllMissionLinear.setVisibility(View.VISIBLE);
                                        } else {
                                            mAllMissionLinear.setVisibility(View.GONE);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    return false;
                                }
                            });

                            followLine.addView(missionView);
                            followLine.setVisibility(View.VISIBLE);
                            // Requests the first page of up to 30 linked tasks for the current
                            // project. The reply comes back as tag 355.
                            if (taskIds == 0)
                                _Volley().volleyRequest_GET("/newmobilehandle/newcalenderprogramme.ashx?action=uniontasklist&from=1&tasktabindex=0&pageIndex=1&pageSize=30&projectInfo=" + projectInfo, 355, this);
                        }
                    }
                    break;
                case 3:
                    view = LayoutInflater.from(AddReportActivity.this).inflate(R.layout.home_workreport_addtemplates_sigle, null);
                    break;
                case 4:
                    view = LayoutInflater.from(AddReportActivity.this).inflate(R.layout.home_workreport_addtemplates_sigle, null);
                    break;
                default:
                    view = LayoutInflater.from(AddReportActivity.this).inflate(R.layout.home_workreport_addtemplates, null);
                    break;
            }
            // Every template layout uses the same ids, tv_title and et_content, for the title and
            // the input field.
            TextView titleTv = view.findViewById(R.id.tv_title);
            EditText contEt = (EditText) view.findViewById(R.id.et_content);
            contEt.setTextIsSelectable(false);

            if (template.type == 1 || template.type == 3 || template.type == 4) {
                contEt.setSingleLine(true);
            }
            switch (template.type) {
                // Date fields cannot be typed into. Tapping the row opens DateTimeDialog, which
                // writes the picked string into the field.
                case 3:  //日期
                    contEt.setEnabled(false);
                    contEt.setFocusable(false);
                    view.findViewById(R.id.all_view).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DateTimeDialog timd = new DateTimeDialog(AddReportActivity.this);
                            timd.setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {

                                @Override
                                public void getDateTime(String str) {
                                    contEt.setText(str);
                                }
                            }).show();
                        }
                    });
                    break;
                case 4://数字类型
                    contEt.setInputType(InputType.TYPE_CLASS_NUMBER);
                    break;
            }
            /**获取到点击的控件*/
            editTextHashMap.put(template.id, contEt);
            contEt.setHint(template.remark);
            if (isDraft) {
                // Draft text is stored under addClassify plus the template id, for example
                // "adddaily" followed by the id. An empty stored value leaves the hint visible.
                String value = SharePreferencesUtils.getBasePreferencesStr(AddReportActivity.this, addClassify + template.id);
                if (!TextUtils.isEmpty(value)) {
                    contEt.setText(value);
                }
            }
            /**特殊处理必填项*/
            String contentStr = template.titleStr + "*";
            // Required titles get a red "*". For a title of 4 characters, the span runs from index
            // 4 to 5 and covers only the asterisk. When checkNunn is not 1, the plain title is
            // used.
            SpannableStringBuilder builder = new SpannableStringBuilder(contentStr);
            ForegroundColorSpan Span = new ForegroundColorSpan(getResources().getColor(R.color.actionsheet_red));
            builder.setSpan(Span, template.titleStr.length(), contentStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleTv.setText(template.checkNunn == 1 ? builder : template.titleStr);
            template.editText = contEt;
            // Writes the same object back at index i, which now carries contEt, so submit and
            // saveLocalData reach the field through templateList.
            templateList.set(i, template);

            // Placing the rows this way gives contentLine the order: before-rows, template view,
            // after-rows, repeated for each template.
            addCustomContent(template.beforeCustomRows);//调用公用代码
            contentLine.addView(view);
            addCustomContent(template.afterCustomRows);//调用公用代码
        }
        // Top-level custom rows from the response come after every template.
        addCustomContent(jsonObject);//调用公用代码
        JSONArray todayRows = jsonObject.getJSONArray("todayDataRows");
        for (int i = 0; i < todayRows.size(); i++) {
            JSONObject object = todayRows.getJSONObject(i);
            FollowCount count = new FollowCount();
            count.count = object.getIntValue("count");
            count.title = object.getString("title");
            count.module = object.getIntValue("moduleId");
            todayList.add(count);
        }
        if (todayList.size() > 0) {
            if (templateList.size() > 0) {
                // The hint names the first template's title. It stays null when there are no
                // templates.
                workHintToady = templateList.get(0).titleStr;
            }
            View view = LayoutInflater.from(AddReportActivity.this).inflate(R.layout.home_workreport_addtemplates_follow, null);
            TextView hintTv = view.findViewById(R.id.tv_hint);
            RecyclerView followRecyv = view.findViewById(R.id.recyv_follow);
            hintTv.setText("点击上方数据，可预览" + workHintToady + "，填入工作汇报");
            followRecyv.setNestedScrollingEnabled(false);
            FollowAdapter fAdapter = new FollowAdapter(AddReportActivity.this, todayList);
            followRecyv.setLayoutManager(new GridLayoutManager(AddReportActivity.this, 3));
            followRecyv.setAdapter(fAdapter);
            fAdapter.setListener(new FollowAdapter.ItemClickListener() {
                @Override
                public void itemClick(int position) {
                    workSelect = position;
                    FollowCount count = todayList.get(position);
                    worketTitle = count.title;
                    setLoadingDiaLog(true);

                    Map<String, String> map = new HashMap<String, String>();
                    map.put("type", type + "");
                    _Volley().volleyStringRequest_POST("/newmobilehandle/newcalenderprogramme.ashx?action=todaywork&module=" + count.module, TOADYCODE, map, AddReportActivity.this);
                }
            });
            // Inserted at index 0 so the today strip sits above every other field. This moves
            // every child added earlier down by one position, which the confirm step in onClick
            // relies on.
            contentLine.addView(view, 0);
        }
        JSONArray tomorrowRows = jsonObject.getJSONArray("tomorrowDataRows");
        for (int i = 0; i < tomorrowRows.size(); i++) {
            JSONObject object = tomorrowRows.getJSONObject(i);
            FollowCount count = new FollowCount();
            // Tomorrow rows use different keys, peopleCount and module, from today's count and
            // moduleId.
            count.count = object.getIntValue("peopleCount");
            count.title = object.getString("title");
            count.module = object.getIntValue("module");
            tomorrowList.add(count);
        }
        if (tomorrowList.size() > 0) {
            if (templateList.size() > 1) {
                workHintTomorrow = templateList.get(1).titleStr;
            }
            View view = LayoutInflater.from(AddReportActivity.this).inflate(R.layout.home_workreport_addtemplates_follow, null);
            TextView hintTv = view.findViewById(R.id.tv_hint);
            hintTv.setText("点击上方数据，可预览" + workHintTomorrow + "，填入工作计划");
            RecyclerView followRecyv = view.findViewById(R.id.recyv_follow);
            followRecyv.setNestedScrollingEnabled(false);
            FollowAdapter fAdapter = new FollowAdapter(AddReportActivity.this, tomorrowList);
            followRecyv.setLayoutManager(new GridLayoutManager(AddReportActivity.this, 3));
            followRecyv.setAdapter(fAdapter);
            fAdapter.setListener(new FollowAdapter.ItemClickListener() {
                @Override
                public void itemClick(int position) {
                    workSelect = position;
                    FollowCount count = tomorrowList.get(position);
                    worketTitle = count.title;
                    setLoadingDiaLog(true);
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("type", type + "");
                    _Volley().volleyStringRequest_POST("/newmobilehandle/newcalenderprogramme.ashx?action=todaywork&module=" + count.module, TOMORROWCONDE, map, AddReportActivity.this);
                }
            });
            // Appended after everything built so far.
            contentLine.addView(view);
        }
        JSONArray shareArray = jsonObject.getJSONArray("defaultShareUserRows");
        for (int i = 0; i < shareArray.size(); i++) {
            JSONObject object = shareArray.getJSONObject(i);
            CopyPeople copyPeople = new CopyPeople();
            copyPeople.headUrl = object.getString("Avatars");
            copyPeople.name = object.getString("personnelName");
            copyPeople.companyName = object.getString("departmentName");
            copyPeople.id = object.getIntValue("id");
            copyPeople.isSystem = object.getIntValue("isSystem");
            // Recipients with isSystem 1 also go into systemList, so a later copy selection cannot
            // remove them.
            if (copyPeople.isSystem == 1) {
                systemList.add(copyPeople);
            }
            copyList.add(copyPeople);
        }
        copyAdapter.notifyDataSetChanged();
        JSONArray viewArray = jsonObject.getJSONArray("defaultViewUserRows");
        for (int i = 0; i < viewArray.size(); i++) {
            JSONObject object = viewArray.getJSONObject(i);
            CopyPeople copyPeople = new CopyPeople();
            copyPeople.headUrl = object.getString("Avatars");
            copyPeople.name = object.getString("personnelName");
            copyPeople.companyName = object.getString("departmentName");
            copyPeople.id = object.getIntValue("id");
            visibleList.add(copyPeople);
        }
        visibleAdapter.notifyDataSetChanged();
        setLoadingDiaLog(false);
    }

    /**
     * Reads calendrCustomRows from a response object. If the key is absent, the overload receives
     * null and returns at once.
     */
    private void addCustomContent(JSONObject _jsonObject) {
        JSONArray customArray = _jsonObject.getJSONArray("calendrCustomRows");
        addCustomContent(customArray);
    }

    /**
     * 自定义内容统一处理
     */
    private void addCustomContent(JSONArray customArray) {
        if (customArray == null) return;
        ArrayList<CalendrCustomBean> rowsList = new ArrayList<>();
        for (int k = 0; k < customArray.size(); k++) {
            JSONObject customObject = customArray.getJSONObject(k);
            CalendrCustomBean customBean = new CalendrCustomBean();
            customBean.id = customObject.getIntValue("id");
            customBean.type = customObject.getIntValue("type");
            customBean.checkNull = customObject.getIntValue("checkNull");
            customBean.title = customObject.getString("title");
            customBean.defaultContent = customObject.getString("defaultContent");
            customBean.remark = customObject.getString("remark");
            customBean.customLabelDataID = customObject.getIntValue("customLabelDataID");
            customBean.customLableItemInfo = customObject.getIntValue("customLableItemInfo");
            JSONArray childRows = customObject.getJSONArray("childRows");
            // Child rows are the choices used by the pull-down, group and multi-select pickers.
            if (childRows != null && childRows.size() > 0) {
                customBean.hasChilds = true;
                for (int childS = 0; childS < childRows.size(); childS++) {
                    JSONObject singleObject = childRows.getJSONObject(childS);
                    CalendrCustomChildBean childBean = new CalendrCustomChildBean();
                    childBean.id = singleObject.getIntValue("id");
                    childBean.checkStatus = singleObject.getIntValue("isCheck");
                    childBean.remark = singleObject.getString("remark");
                    childBean.code = singleObject.getString("code");
                    childBean.labelData = singleObject.getString("selectCustomLabelData");
                    customBean.childList.add(childBean);
                }
            }
            // customBeanArrayList gathers beans from every call and is used by submit. rowsList
            // only builds this call's views.
            customBeanArrayList.add(customBean);
            rowsList.add(customBean);
        }
        for (int k = 0; k < rowsList.size(); k++) {
            final CalendrCustomBean bean = rowsList.get(k);
            View view;
            switch (bean.type) {
                case 1:
                case 9:
                    view = LayoutInflater.from(AddReportActivity.this).inflate(R.layout.home_workreport_addtemplates_sigle_arrow, null);
                    ImageView arrowIv = view.findViewById(R.id.iv);
                    arrowIv.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    view = LayoutInflater.from(AddReportActivity.this).inflate(R.layout.home_workreport_addtemplates, null);
                    break;
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                    view = LayoutInflater.from(AddReportActivity.this).inflate(R.layout.home_workreport_addtemplates_sigle_arrow, null);
                    break;
                default:
                    view = LayoutInflater.from(AddReportActivity.this).inflate(R.layout.home_workreport_addtemplates, null);
                    break;
            }
            TextView titleTv = view.findViewById(R.id.tv_title);
            final EditText contEt = (EditText) view.findViewById(R.id.et_content);
            // Moving the cursor to the end on focus lets typing continue after any preset text.
            contEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        contEt.setSelection(contEt.getText().toString().length());
                    }
                }
            });
            final View allView = view.findViewById(R.id.all_view);
            contEt.setTextIsSelectable(false);
            // Only type 2 allows multiple lines.
            contEt.setSingleLine(bean.type == 2 ? false : true);
            switch (bean.type) {
                // Pull-down single choice. The field shows the chosen text, and the bean's
                // singleButtonId stores the choice id for getCustomerArray. The loop finds the
                // bean by identity, the last match wins, and index 0 is used if nothing matches.
                case 3:
                    contEt.setEnabled(false);
                    contEt.setFocusable(false);
                    new CustomViewUtils().setPullDown(AddReportActivity.this, allView, bean.childList, new CustomViewUtils.SingleClick() {
                        @Override
                        public void select(int singleId, String str) {
                            contEt.setText(str);
                            int id = 0;
                            for (int j = 0; j < customBeanArrayList.size(); j++) {
                                if (customBeanArrayList.get(j) == bean) {
                                    id = j;
                                }
                            }

                            CalendrCustomBean _bean = customBeanArrayList.get(id);
                            _bean.singleButtonId = singleId;
                            customBeanArrayList.set(id, _bean);

                        }
                    });
                    break;
                case 4:
                    contEt.setEnabled(false);
                    contEt.setFocusable(false);
                    // Multi-select. The visible text joins the chosen remarks with "、", and the
                    // field's tag holds their ids joined with ",". For example, choices at
                    // positions 0 and 2 with ids 11 and 13 give the tag "11,13". getCustomerArray
                    // sends the tag, not the text.
                    new CustomViewUtils().setPluralGroupClick(AddReportActivity.this, allView, bean.childList, new CustomViewUtils.PluralClick() {
                        @Override
                        public void select(int singleId, String str, ArrayList<Integer> selectS) {
                            contEt.setText(str);
                            StringBuffer buffer = new StringBuffer();
                            StringBuffer buffer1 = new StringBuffer();
                            for (int l = 0; l < selectS.size(); l++) {
                                CalendrCustomChildBean childBean = bean.childList.get(selectS.get(l));
                                if (buffer.toString().equals("")) {
                                    buffer.append(childBean.remark);
                                } else {
                                    buffer.append("、" + childBean.remark);
                                }

                                if (buffer1.toString().equals("")) {
                                    buffer1.append(childBean.id + "");
                                } else {
                                    buffer1.append("," + childBean.id);
                                }
                            }
                            contEt.setTag(buffer1.toString());
                            // The joined remarks replace the str set at the start of the callback.
                            contEt.setText(buffer);
                        }
                    });
                    break;
                case 5:
                    contEt.setEnabled(false);
                    contEt.setFocusable(false);
                    // Group single choice, stored in singleButtonId the same way as type 3.
                    new CustomViewUtils().setSingleGroupClick(AddReportActivity.this, allView, bean.childList, new CustomViewUtils.SingleClick() {
                        @Override
                        public void select(int singleId, String str) {
                            contEt.setText(str);
                            int id = 0;
                            for (int j = 0; j < customBeanArrayList.size(); j++) {
                                if (customBeanArrayList.get(j) == bean) {
                                    id = j;
                                }
                            }
                            CalendrCustomBean _bean = customBeanArrayList.get(id);
                            _bean.singleButtonId = singleId;
                            customBeanArrayList.set(id, _bean);
                        }
                    });
                    break;
                case 6:
                    contEt.setEnabled(false);
                    contEt.setFocusable(false);
                    // The tag passes the current people list to CustomViewUtils. A pick replaces
                    // the list with a single entry holding the returned id string and name, and
                    // getCustomerArray sends those ids.
                    allView.setTag(bean.selectPeopleList);
                    new CustomViewUtils().setSelectPeopleClick(AddReportActivity.this, allView, new CustomViewUtils.SelectPeople() {
                        @Override
                        public void select(String id, String str) {
                            contEt.setText(str);
                            bean.selectPeopleList.clear();
                            CopyPeople copyPeople = new CopyPeople();
                            copyPeople.stringId = id;
                            copyPeople.name = str;
                            bean.selectPeopleList.add(copyPeople);
                            allView.setTag(bean.selectPeopleList);
                        }
                    });
                    break;
                case 8:
                    // Date-only field with a calendar icon. DatePickerDialog's month is
                    // zero-based, so 1 is added, and nothing is zero-padded. For example, month 0
                    // and day 7 are written as "<year>-1-7".
                    ImageView imageView = view.findViewById(R.id.iv);
                    imageView.setImageDrawable(getResources().getDrawable(R.mipmap.time2));
                    contEt.setEnabled(false);
                    contEt.setFocusable(false);
                    allView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The picker opens on the current date.
                            Calendar ca = Calendar.getInstance();
                            //加载时间控件
                            DatePickerDialog pickerDialog = new DatePickerDialog(AddReportActivity.this, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                                    contEt.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
                                }
                            }, ca.get(Calendar.YEAR), ca.get(Calendar.MONTH), ca.get(Calendar.DATE));
                            pickerDialog.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);//不显示输入框
                            pickerDialog.show();
                        }
                    });
                    break;
                case 9://数字类型
                    // Numeric input with decimals, further limited by the CustomViewUtils filter.
                    contEt.setFilters(new InputFilter[]{new CustomViewUtils().getFilter()});
                    contEt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    break;
            }

            /**获取到点击的控件*/
            editTextHashMap.put(bean.id + "", contEt);
            contEt.setHint(bean.defaultContent);
            // The server's remark becomes the initial text, and it replaces the defaultContent
            // hint whenever it is non-empty.
            contEt.setText(bean.remark);

            /**特殊处理必填项*/
            String contentStr = bean.title + "*";
            // Same required-field marker as for templates, but driven by checkNull here.
            SpannableStringBuilder builder = new SpannableStringBuilder(contentStr);
            ForegroundColorSpan Span = new ForegroundColorSpan(getResources().getColor(R.color.actionsheet_red));
            builder.setSpan(Span, bean.title.length(), contentStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleTv.setText(bean.checkNull == 1 ? builder : bean.title);
            contentLine.addView(view);
        }
    }

    @Override
    public void onFailure(Object error, int type) {
        // Any failed request closes the loading dialog and hands the error to
        // Config.setRequestFailure.
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    /**
     * Asks whether to restore the saved draft. Cancel discards it (blanks the keys and sets the
     * flag false) and builds an empty form. Confirm, or dismissing the dialog by touching outside,
     * builds the form with the restored text. Each path calls addContent exactly once.
     */
    private void showHintDialog(JSONObject _jsonObject) {
        final AlertDialog dialog = new AlertDialog.Builder(AddReportActivity.this, R.style.DialogStyle).create();
        View v = LayoutInflater.from(AddReportActivity.this).inflate(R.layout.home_edittext_save_dialog, null);
        TextView textTv1 = (TextView) v.findViewById(R.id.tv_text1);
        TextView cancelTv = (TextView) v.findViewById(R.id.tv_cancel);
        TextView checkTv = (TextView) v.findViewById(R.id.tv_check);
        textTv1.setText("您在上一次退出前保存了一份草稿，现在是否要调取出草稿继续填写？");
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                saveLocalData(false);
                addContent(_jsonObject, false);
            }
        });
        checkTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                addContent(_jsonObject, true);
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                addContent(_jsonObject, true);
            }
        });
        dialog.show();
        // The custom content view is set after show.
        dialog.setContentView(v);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        if (!isSubmit) {
            saveLocalData(true);
        }
    }

    @Override
    protected String setTitleString() {
        // Returns the title chosen in onCreateView from type and isRegular.
        return titleName;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> pathList = data.getStringArrayListExtra("selector_results");
                mSelectView.setResults(pathList);//返回选择的图片ArrayList<String>
            }
        } else if (requestCode == 1) {
            if (resultCode == RESULT_OK) {//是选择第一个图片按钮返回的
                mSelectView.onActivityResult(this, requestCode, resultCode, data);
            }
        } else if (requestCode == 14424) {
            if (resultCode == 5414) {
                // Updates projectInfo, which postpic's project check and submit both read.
                projectInfo = data.getIntExtra("projectId", 0);
                projectname_tx.setText(data.getStringExtra("projectName"));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Stores the current task ids as a comma list in preferences under "misssion" so the
            // picker can mark them; for example, ids 4 and 9 give "4,9". The picker's choice comes
            // back through onEventMainThread(ArrayList).
            case R.id.content_project_node_item:
                if (taskIds == 0) {
                    String idS = "";
                    for (int i = 0; i < list.size(); i++) {
                        if (TextUtils.isEmpty(idS)) {
                            idS = list.get(i).id + "";
                        } else {
                            idS = idS + "," + list.get(i).id;
                        }
                    }

                    isLinkeMission = true;
                    SharePreferencesUtils.setBasePreferencesStr(AddReportActivity.this, "misssion", idS);
                    new AddReportSelectMissionUtils(this).builder().getShareDialog(projectInfo, type).show();
                }
                break;
            case R.id.project_linear:

                // The chosen project comes back through onActivityResult under code 14424.
                Intent intent = new Intent(AddReportActivity.this, ChoseProjectActivity.class);
                intent.putExtra("isSign", 5);
                startActivityForResult(intent, 14424);
                break;
            case R.id.all_mission_linear:
                // Switches between the expanded and collapsed task list. Both adapters get the
                // same setSize value, 1 to expand and 0 to collapse, and the ListView height is
                // recalculated afterwards.
                if (isCollapse) {
                    isCollapse = false;
                    followAdapter.setSize(1);
                    followAdapter.notifyDataSetChanged();
                    deleteAdapter.setSize(1);
                    deleteAdapter.notifyDataSetChanged();
                    mAllMissionView.setBackgroundResource(R.mipmap.icon_common_collapse_n);
                } else {
                    isCollapse = true;
                    followAdapter.setSize(0);
                    followAdapter.notifyDataSetChanged();
                    deleteAdapter.setSize(0);
                    deleteAdapter.notifyDataSetChanged();
                    mAllMissionView.setBackgroundResource(R.mipmap.icon_common_expand_n);
                }
                ScrollConstants.setListViewHeightBasedOnChildren(linkLv);
                break;
            case R.id.line_add_people:
                // Posts the current list as a sticky event so SelectPeopleActivity can preselect
                // it. Type 1 returns to visibleList and type 2 returns to copyList, both through
                // onEventMainThread(SelectListInfo).
                EventBus.getDefault().postSticky(visibleList);
                Intent selIntent = new Intent(AddReportActivity.this, SelectPeopleActivity.class);
                selIntent.putExtra("type", 1);
                startActivity(selIntent);
                break;
            case R.id.line_add_copy:
                EventBus.getDefault().postSticky(copyList);
                Intent addIntent = new Intent(AddReportActivity.this, SelectPeopleActivity.class);
                addIntent.putExtra("type", 2);
                startActivity(addIntent);
                break;
            case R.id.tv_save://保存
                // Save sends status 0 and skips required-field checks; commit sends status 1.
                postpic(0);
                break;
            case R.id.tv_commit:
                postpic(1);
                break;
            case R.id.tv_cancel:
                // Closes the shared preview dialog.
                dialog.dismiss();
                break;
            case R.id.tv_check:
                // Confirms filling in a preview. A position already in todayS or tomorrowS is
                // rejected with a toast. Otherwise the position is recorded, "title:text" is
                // stored in the entry's content (which submit sends later), and a spacer plus a
                // text view are appended to the line_follow container of the matching view.
                int checkType = -1;
                switch (showCode) {
                    case TOADYCODE:
                        if (todayS.contains(workSelect)) {
                            ToastUtils.showShortToast(this, "该项内容已填入");
                            return;
                        }
                        todayS.add(workSelect);
                        checkType = TOADYCODE;
                        FollowCount count = todayList.get(workSelect);
                        count.content = worketTitle + ":" + showstr;
                        todayList.set(workSelect, count);
                        break;
                    case TOMORROWCONDE:
                        if (tomorrowS.contains(workSelect)) {
                            ToastUtils.showShortToast(this, "该项内容已填入");
                            return;
                        }
                        tomorrowS.add(workSelect);
                        checkType = TOMORROWCONDE;
                        FollowCount count1 = tomorrowList.get(workSelect);
                        count1.content = worketTitle + ":" + showstr;
                        tomorrowList.set(workSelect, count1);
                        break;
                }
                // Child 1 is the first view after the today strip at index 0, and child 3 is used
                // for tomorrow. These positions line up with the first and second template views
                // only when no custom row views lie between them. If neither code matched, child 0
                // is used.
                View view = contentLine.getChildAt(checkType == TOADYCODE ? 1 : checkType == TOMORROWCONDE ? 3 : 0);
                LinearLayout followLine = view.findViewById(R.id.line_follow);
                // When the chosen view has no line_follow container, nothing is shown, but the
                // position and content stay recorded and are still sent.
                if (followLine != null) {
                    followLine.setVisibility(View.VISIBLE);
                    View lineView = new View(AddReportActivity.this);
                    lineView.setBackgroundColor(ContextCompat.getColor(AddReportActivity.this, R.color.background_white));
                    followLine.addView(lineView);
                    DynamicView.dynamicSizeLinear(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(AddReportActivity.this, 12f), lineView);
                    TextView contentTv = new TextView(AddReportActivity.this);
                    contentTv.setPadding(Utils.dip2px(AddReportActivity.this, 10f), Utils.dip2px(AddReportActivity.this, 8f), Utils.dip2px(AddReportActivity.this, 10f), Utils.dip2px(AddReportActivity.this, 8f));
                    contentTv.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
                    contentTv.setTextSize(14f);
                    contentTv.setText(worketTitle + ":" + showstr);
                    followLine.addView(contentTv);
                }
                dialog.dismiss();
                break;
        }
    }

    private void postpic(int status) {
        // Starts a save (0) or a commit (1). A regular meeting (isRegular 1) must have a project
        // before it can be committed. Local image paths are collected, and UploadPicsUtils decides
        // what happens next. 1 uploads them now, and submit then runs from onSuccess with the
        // upload reply. 2 submits without pictures and queues them offline after success. Any
        // other value stops here.
        submitState = status;//1提交 0保存
        if (isRegular == 1 && projectInfo == 0 && status == 1) {
            ToastUtils.showShortCenterToast(this, "请选择项目");
            return;
        }
        ArrayList<String> pathList = new ArrayList<>();
        for (int i = 0; i < mSelectView.getResults().size(); i++) {
            if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                pathList.add(mSelectView.getResults().get(i));
            }
        }
        if (pathList.size() > 0) {
            setLoadingContent("上传图片中");
        }
        int value;
        // Above Config.fileLimitSize images the offline check decides; otherwise the Wi-Fi check
        // decides, based on the local paths.
        if (mSelectView.getResults().size() > Config.fileLimitSize) {
            value = UploadPicsUtils.getOffLine(this, pathList.size());
        } else {
            value = UploadPicsUtils.getIsWifi(this, pathList);
        }
        if (value == 1) {
            setLoadingDiaLog(true);
            // The loading text is set whenever any image is selected, even if every one is already
            // a remote URL.
            if (mSelectView.getResults().size() > 0) {
                setLoadingContent("上传图片中");
            }
            _Volley().volleyUpload(pathList, 20840, AddReportActivity.this);//调用Volley上传图片方法
        } else if (value == 2) {
            submit("");
        }
    }

    /**
     * Builds and posts the report. Required templates are checked only on commit. Copy and visible
     * recipients become "id|kind" lists, with kind 1 for departments and 2 for people; for
     * example, department 5 then person 12 gives "5|1,12|2". Filled today and tomorrow entries,
     * custom fields, picture paths and linked task ids are added to the map. A commit also needs
     * at least one copy recipient.
     */
    private void submit(String picUrl) {
        /**校验必填项 以及获取 对应id的value*/
        Map<String, String> newMap = new HashMap<String, String>();
        for (int j = 0; j < templateList.size(); j++) {
            ReportTemplate template = templateList.get(j);
            if (template.checkNunn == 1 && TextUtils.isEmpty(template.editText.getText().toString()) && submitState == 1) {
                DialogBox.alert(this, "必填项不能为空！");
                return;
            }
            newMap.put(template.id, template.editText.getText().toString());
        }
        String shareIds = "";
        for (int j = 0; j < copyList.size(); j++) {
            CopyPeople copyPeople = copyList.get(j);
            int type = copyPeople.isCompany ? 1 : 2;
            if (shareIds.equals("")) {
                shareIds = copyPeople.id + "|" + type;
            } else {
                shareIds = shareIds + "," + copyPeople.id + "|" + type;
            }
        }
        String viewIds = "";
        for (int j = 0; j < visibleList.size(); j++) {
            CopyPeople copyPeople = visibleList.get(j);
            int type = copyPeople.isCompany ? 1 : 2;
            if (viewIds.equals("")) {
                viewIds = copyPeople.id + "|" + type;
            } else {
                viewIds = viewIds + "," + copyPeople.id + "|" + type;
            }
        }

        // A second pass writes the same keys again, now reading the text through editTextHashMap
        // with every "&" removed, and replaces the values from the first pass.
        for (int j = 0; j < templateList.size(); j++) {
            ReportTemplate template = templateList.get(j);
            newMap.put(template.id, editTextHashMap.get(template.id).getText().toString().replace("&", ""));
        }

        JSONArray todayArray = new JSONArray();
        // Only positions that were filled are sent, in the order they were filled.
        for (int j = 0; j < todayS.size(); j++) {
            FollowCount item = todayList.get(todayS.get(j));
            JSONObject object = new JSONObject();
            object.put("moduleDataCount", item.count);
            object.put("moduleId", item.module);
            object.put("moduleContent", item.content);
            todayArray.add(object);
        }
        JSONArray tomorrowArray = new JSONArray();
        for (int j = 0; j < tomorrowS.size(); j++) {
            FollowCount item = tomorrowList.get(tomorrowS.get(j));
            JSONObject object = new JSONObject();
            object.put("moduleDataCount", item.count);
            object.put("moduleId", item.module);
            object.put("moduleContent", item.content);
            tomorrowArray.add(object);
        }
        // null means a required custom field is empty on a commit, and the same alert as for
        // templates is shown.
        JSONArray customerArray = getCustomerArray();
        if (customerArray == null) {
            DialogBox.alert(this, "必填项不能为空！");
            return;
        }
        newMap.put("customEntityStr", customerArray.toJSONString());
        // picUrl is the raw upload reply string, or empty when nothing was uploaded.
        newMap.put("path", picUrl);
        newMap.put("viewusersid", viewIds);
        newMap.put("shareid", shareIds);
        newMap.put("totaywork", todayArray.toJSONString());
        newMap.put("tomorrowwork", tomorrowArray.toJSONString());


        // Task ids are joined with commas, for example "4,9". The taskids key is left out when no
        // task is linked.
        if (list.size() != 0) {
            String theId = "";
            for (int j = 0; j < list.size(); j++) {
                if (TextUtils.isEmpty(theId)) {
                    theId = list.get(j).id + "";
                } else {
                    theId = theId + "," + list.get(j).id;
                }
            }
            newMap.put("taskids", theId);
        }

        newMap.put("status", submitState + "");
        newMap.put("projectInfo", projectInfo + "");
        // Checked only after the map is built. A saved draft may have no copy recipients.
        if (shareIds.equals("") && submitState == 1) {
            ToastUtils.showShortToast(AddReportActivity.this, "抄送人不能为空！");
            return;
        }
        setLoadingDiaLog(true);
        // The reply comes back as tag 20872 in onSuccess, which clears the draft and queues
        // images.
        _Volley().volleyStringRequest_POST("/newmobilehandle/newcalenderprogramme.ashx?action=" + addClassify + "&isNew=1", 20872, newMap, this);// 提交信息

    }

    /**
     * Serialises every custom field. Each object carries ID, type, title without "*", and
     * customLableInfo, then per type: types 1, 2, 8 and 9 send the field text; types 3 and 5 send
     * singleButtonId, where 0 means nothing chosen; type 4 sends the id tag; type 6 sends the
     * people stringIds joined with commas. On a commit, an empty required field returns null at
     * once. Any other type adds only the common keys.
     */
    private JSONArray getCustomerArray() {
        JSONArray array = new JSONArray();
        for (int i = 0; i < customBeanArrayList.size(); i++) {
            CalendrCustomBean bean = customBeanArrayList.get(i);
            JSONObject object = new JSONObject();
            object.put("ID", bean.customLabelDataID);
            object.put("type", bean.type);
            object.put("title", bean.title.replace("*", ""));
            object.put("customLableInfo", bean.id);
            // view is null when no field was registered under the bean id, and the text then
            // counts as empty.
            EditText view = editTextHashMap.get(bean.id + "");
            String remark = view == null ? "" : view.getText().toString();

            switch (bean.type) {
                case 1:
                case 2:
                case 8:
                case 9:
                    if (bean.checkNull == 1 && TextUtils.isEmpty(remark) && submitState == 1) {
                        return null;
                    }
                    object.put("customLableItemInfo", 0);
                    object.put("remark", remark);
                    break;
                case 3:
                case 5:
                    if (bean.checkNull == 1 && bean.singleButtonId == 0 && submitState == 1) {
                        return null;
                    }
                    object.put("customLableItemInfo", bean.singleButtonId);
                    object.put("remark", "");
                    break;
                case 4:
                    // The tag is set by the multi-select callback. It is null before any pick and
                    // is treated as an empty string.
                    String item = (String) view.getTag();
                    if (TextUtils.isEmpty(item)) {
                        item = "";
                    }
                    if (bean.checkNull == 1 && TextUtils.isEmpty(item) && submitState == 1)
                        return null;
                    object.put("customLableItemInfo", 0);
                    object.put("remark", item);
                    break;
                case 6:
                    StringBuffer buffer = new StringBuffer();
                    for (int j = 0; j < bean.selectPeopleList.size(); j++) {
                        CopyPeople people = bean.selectPeopleList.get(j);

                        if (buffer.toString().equals("")) {
                            buffer.append(people.stringId);
                        } else {
                            buffer.append("," + people.stringId);
                        }
                    }
                    if (bean.checkNull == 1 && TextUtils.isEmpty(buffer.toString()) && submitState == 1) {
                        return null;
                    }
                    object.put("remark", buffer.toString());
                    object.put("customLableItemInfo", 0);
                    break;
            }
            array.add(object);

        }
        return array;
    }

    /**
     * 数据遗失处理
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saving instance state also writes the draft, so the typed text survives if the process
        // is killed.
        super.onSaveInstanceState(outState);
        saveLocalData(true);
    }

    /**
     * With isHave true, writes each template's text under addClassify plus its id, and sets the
     * flag key (class name plus addClassify) to "true" when any text is non-empty. For example,
     * texts "a", "" and "" join to "a" of length 1, giving "true"; all empty gives "false". With
     * isHave false, blanks every key and sets the flag to "false". Custom fields are never saved.
     */
    private void saveLocalData(boolean isHave) {
        if (isHave) {
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < templateList.size(); i++) {
                ReportTemplate template = templateList.get(i);
                SharePreferencesUtils.setBasePreferencesStr(AddReportActivity.this, addClassify + template.id, template.editText.getText().toString());
                stringBuffer.append(template.editText.getText().toString());
            }
            if (stringBuffer.length() > 0) {
                SharePreferencesUtils.setBasePreferencesStr(AddReportActivity.this, AddReportActivity.this.getClass().getName() + addClassify, "true");
            } else {
                SharePreferencesUtils.setBasePreferencesStr(AddReportActivity.this, AddReportActivity.this.getClass().getName() + addClassify, "false");
            }
        } else {
            for (int i = 0; i < templateList.size(); i++) {
                ReportTemplate template = templateList.get(i);
                SharePreferencesUtils.setBasePreferencesStr(AddReportActivity.this, addClassify + template.id, "");
            }
            SharePreferencesUtils.setBasePreferencesStr(AddReportActivity.this, AddReportActivity.this.getClass().getName() + addClassify, "false");
        }
    }

    private boolean isHaveLocalData() {
        String value = SharePreferencesUtils.getBasePreferencesStr(AddReportActivity.this, AddReportActivity.this.getClass().getName() + addClassify);
        // Only the exact string "true" counts as a saved draft.
        if (value.equals("true")) {
            return true;
        }
        return false;
    }

    /**
     * Shows the preview dialog, building it on first use and reusing it afterwards. showCode and
     * showstr are saved for the confirm step in onClick, and the button label uses the today or
     * tomorrow template title.
     */
    private void showContentDialog(String str, String title, int types) {
        showCode = types;
        showstr = str;
        if (dialog == null) {
            v = LayoutInflater.from(this).inflate(R.layout.home_workreport_add_dialog, null);
            explainTv = (JustifyTextView) v.findViewById(R.id.tv_explain);
            titleTv = (TextView) v.findViewById(R.id.tv_title);
            checkTv = (TextView) v.findViewById(R.id.tv_check);
            cancelTv = (TextView) v.findViewById(R.id.tv_cancel);
            checkTv.setOnClickListener(this);
            cancelTv.setOnClickListener(this);

            dialog = new AlertDialog.Builder(this, R.style.DialogStyle).create();
            dialog.setCanceledOnTouchOutside(true);
            // The content view is set only after the first show; later calls simply show the
            // existing dialog again.
            dialog.show();
            dialog.setContentView(v);
        } else {
            dialog.show();
        }
        if (showCode == TOADYCODE) {
            checkTv.setText("填入" + workHintToady);
        } else {
            checkTv.setText("填入" + workHintTomorrow);
        }
        explainTv.setText(showstr);
        titleTv.setText(title);
    }

    @Override
    protected void onIntentClick(View v) {

    }
}

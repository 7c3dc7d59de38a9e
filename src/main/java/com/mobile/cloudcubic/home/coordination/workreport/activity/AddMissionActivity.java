/*
 * Builds and submits a new work task: title, start and end time, description, pictures, three
 * people lists and a set of server-defined custom fields. On creation it requests a field
 * template, and the reply is turned into one inflated row per custom field, with each row's
 * EditText kept in a map by field id. The people lists are filled by SelectListInfo events that
 * EventBus delivers after a selector screen is opened with the current list posted sticky. Saving
 * a draft or committing runs the required-field check, then uploads new local pictures or defers
 * them, then posts the task with the uploaded paths. A successful reply notifies other screens
 * through a broadcast and EventBus events.
 */
package com.mobile.cloudcubic.home.coordination.workreport.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.mobile.cloudcubic.home.coordination.workreport.adapter.AddInfoRecyclerAdapter;
import com.mobile.cloudcubic.home.coordination.workreport.bean.AllChange;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CalendrCustomBean;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CalendrCustomChildBean;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CustomViewUtils;
import com.mobile.cloudcubic.home.coordination.workreport.bean.ReportUtils;
import com.mobile.cloudcubic.home.coordination.workreport.bean.SelectListInfo;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.DateTimeDialog;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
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
 * 添加工作任务界面
 */
public class AddMissionActivity extends BaseActivity implements View.OnFocusChangeListener,View.OnClickListener {
    private EditText titleEt;
    private TextView timeTv;
    private TextView saveTv;
    private TextView commitTv;
    private TextView startTimeTv;
    private TextView endTimeTv;
    private LinearLayout addCoypLine;
    private LinearLayout addVisibleLine;
    private LinearLayout addCheckLine;
    private RecyclerView copyRecyv;
    private RecyclerView visibleRecyv;
    private RecyclerView checkRecyv;
    private AddInfoRecyclerAdapter copyAdapter;
    private AddInfoRecyclerAdapter visibleAdapter;
    private AddInfoRecyclerAdapter checkAdapter;
    private ArrayList<CopyPeople> copyList = new ArrayList<>();
    private ArrayList<CopyPeople> visibleList = new ArrayList<>();
    private ArrayList<CopyPeople> checkList = new ArrayList<>();

    private EditText contentEt;
    private LinearLayout contentLine;

    /**
     * Sent as the "type" parameter of the template request in onCreate; nothing in this class
     * changes it.
     */
    private int type = 4;
    /**
     * Template endpoint; onCreate appends the workType query value taken from the isRegular extra.
     */
    private String urlHead = "/newmobilehandle/newcalenderprogramme.ashx?action=addtemplates";
    /**
     * Holds one entry per custom field, in the order the server sent them. getCustomerArray walks
     * it in the same order to build customEntityStr, and the single-choice callbacks write the
     * chosen child id back into it by index.
     */
    private ArrayList<CalendrCustomBean> customBeanArrayList = new ArrayList<>();

    /**
     * Maps a custom field id, as a string, to the EditText of its row. getCustomerArray reads
     * values through this map, so two fields sharing an id would leave only the last row
     * reachable.
     */
    private HashMap<String, EditText> editTextHashMap = new HashMap<>();
    /**
     * The save and commit clicks set this before validation. It relaxes the required checks in
     * isContentFill, getCustomerArray and save for drafts, and it decides whether a "draft" event
     * is posted after success.
     */
    int submitState;// 0草稿 1提交
    private int isRegular;
    private ImageSelectView mSelectView;
    private RelativeLayout startTimeRel;
    private RelativeLayout eneTimeRel;
    private String refreshStr;
    /**
     * Project id sent as projectInfo in save. A value above 0 at start makes initView show the
     * passed project name without a chooser, and onActivityResult overwrites it when a project is
     * picked.
     */
    private int projectInfo;
    private LinearLayout project_linear;
    private TextView projectname_tx;
    private View tuner_wuse;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_workreport_add_mission);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Registered before any selector can be opened, so SelectListInfo events reach
        // onEventMainThread; onDestroy unregisters to match.
        EventBus.getDefault().register(this);
        // The value is 0 when the extra is absent, and initView treats that as no preset project.
        projectInfo= getIntent().getIntExtra("projectId",0);//所属项目
        isRegular = getIntent().getIntExtra("isRegular", 0);
        initView();
        // Fetches the custom-field template with the loading dialog shown. Flag 732 routes the
        // reply to the template branch of onSuccess; the image picker's request code 732 comes
        // back through onActivityResult instead, so the two do not meet.
        setLoadingDiaLog(true);
        Map<String, String> paramrs = new HashMap<>();
        paramrs.put("type", type + "");
        _Volley().volleyStringRequest_POST(urlHead + "&workType=" + isRegular, 732, paramrs, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    private void initView() {
        timeTv = (TextView) findViewById(R.id.tv_time);
        project_linear = (LinearLayout) findViewById(R.id.project_linear);
        projectname_tx = (TextView) findViewById(R.id.projectname_tx);
        tuner_wuse = findViewById(R.id.tuner_wuse);
        // With a preset project the name is only displayed. Otherwise the row becomes clickable
        // and opens the project chooser started in onClick.
        if (projectInfo>0){
            tuner_wuse.setVisibility(View.GONE);
            project_linear.setVisibility(View.VISIBLE);
            projectname_tx.setText(""+getIntent().getStringExtra("projectName"));
        }else {
            project_linear.setVisibility(View.VISIBLE);
            project_linear.setOnClickListener(this);
        }
        saveTv = (TextView) findViewById(R.id.tv_save);
        commitTv = (TextView) findViewById(R.id.tv_commit);
        titleEt = (EditText) findViewById(R.id.et_title);
        contentEt = (EditText) findViewById(R.id.et_content);

        addCoypLine = (LinearLayout) findViewById(R.id.line_add_copy);
        addVisibleLine = (LinearLayout) findViewById(R.id.line_add_visible);
        addCheckLine = (LinearLayout) findViewById(R.id.line_add_check);

        startTimeTv = (TextView) findViewById(R.id.tv_start_time);
        endTimeTv = (TextView) findViewById(R.id.tv_end_time);

        startTimeRel = (RelativeLayout) findViewById(R.id.real_start_time);
        eneTimeRel = (RelativeLayout) findViewById(R.id.real_end_time);
        mSelectView = (ImageSelectView) findViewById(R.id.image_selelt);
        // The grid and the picker both use Config.fileMaxSize as their limit, so what can be
        // selected matches what the grid can hold.
        mSelectView.setGridNum(Config.fileMaxSize);
        mSelectView.setCheckFile(1);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(AddMissionActivity.this, ImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", Config.fileMaxSize);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                // The picker is seeded with the current results so earlier choices stay selected.
                // Its reply comes back under request code 732 in onActivityResult, which replaces
                // the whole list.
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                startActivityForResult(intent, 732);
            }
        });
        mSelectView.clearMargin();
        mSelectView.clearStyle(R.color.trans);
        timeTv.setText(ReportUtils.getTime());

        contentLine = (LinearLayout) findViewById(R.id.line_content);

        startTimeRel.setOnClickListener(this);
        eneTimeRel.setOnClickListener(this);

        // Only the title field uses this activity as its focus listener; onFocusChange flips that
        // field's gravity.
        titleEt.setOnFocusChangeListener(this);
        addCoypLine.setOnClickListener(this);
        addVisibleLine.setOnClickListener(this);
        addCheckLine.setOnClickListener(this);

        saveTv.setOnClickListener(this);
        commitTv.setOnClickListener(this);

        copyRecyv = (RecyclerView) findViewById(R.id.recyv_add_copy);
        visibleRecyv = (RecyclerView) findViewById(R.id.recyv_visible);
        checkRecyv = (RecyclerView) findViewById(R.id.recyv_check);

        // Each people list scrolls horizontally. The adapters hold the same list objects that
        // onEventMainThread clears and refills, so notifyDataSetChanged is enough to redraw them.
        copyRecyv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        visibleRecyv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        checkRecyv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        copyAdapter = new AddInfoRecyclerAdapter(this, copyList);
        visibleAdapter = new AddInfoRecyclerAdapter(this, visibleList);
        checkAdapter = new AddInfoRecyclerAdapter(this, checkList);

        copyRecyv.setAdapter(copyAdapter);
        visibleRecyv.setAdapter(visibleAdapter);
        checkRecyv.setAdapter(checkAdapter);
    }

    //选择联系人事件的处理
    public void onEventMainThread(SelectListInfo info) {
        // info.type must match the "type" extra that onClick passed to the selector: 1 for the
        // check list, 2 for the copy list and 6 for the visible list. Other values are ignored.
        switch (info.type) {
            case 1://检查人
                // The list is replaced, not merged. Departments are added first with isCompany
                // true, then people with their head image, and save keeps this order when it joins
                // the ids.
                checkList.clear();
                for (int i = 0; i < info.selectDepartmentList.size(); i++) {
                    DepartmentInfo departmentInfo = info.selectDepartmentList.get(i);
                    CopyPeople manPeople = new CopyPeople();
                    manPeople.isCompany = true;
                    manPeople.id = departmentInfo.id;
                    manPeople.name = departmentInfo.name;
                    checkList.add(manPeople);
                }
                for (int i = 0; i < info.selectPersonnelList.size(); i++) {
                    PersonnelInfo personnelInfo = info.selectPersonnelList.get(i);
                    CopyPeople manPeople = new CopyPeople();
                    manPeople.isCompany = false;
                    manPeople.id = personnelInfo.id;
                    manPeople.name = personnelInfo.userName;
                    manPeople.headUrl = personnelInfo.headUrl;
                    checkList.add(manPeople);
                }
                checkAdapter.notifyDataSetChanged();
                break;
            case 2://抄送人
                copyList.clear();
                for (int i = 0; i < info.selectDepartmentList.size(); i++) {
                    DepartmentInfo departmentInfo = info.selectDepartmentList.get(i);
                    CopyPeople manPeople = new CopyPeople();
                    manPeople.isCompany = true;
                    manPeople.id = departmentInfo.id;
                    manPeople.name = departmentInfo.name;
                    copyList.add(manPeople);
                }
                for (int i = 0; i < info.selectPersonnelList.size(); i++) {
                    PersonnelInfo personnelInfo = info.selectPersonnelList.get(i);
                    CopyPeople manPeople = new CopyPeople();
                    manPeople.isCompany = false;
                    manPeople.id = personnelInfo.id;
                    manPeople.name = personnelInfo.userName;
                    manPeople.headUrl = personnelInfo.headUrl;
                    copyList.add(manPeople);
                }
                copyAdapter.notifyDataSetChanged();
                break;
            case 6://可见人
                visibleList.clear();
                for (int i = 0; i < info.selectDepartmentList.size(); i++) {
                    DepartmentInfo departmentInfo = info.selectDepartmentList.get(i);
                    CopyPeople manPeople = new CopyPeople();
                    manPeople.isCompany = true;
                    manPeople.id = departmentInfo.id;
                    manPeople.name = departmentInfo.name;
                    visibleList.add(manPeople);
                }
                for (int i = 0; i < info.selectPersonnelList.size(); i++) {
                    PersonnelInfo personnelInfo = info.selectPersonnelList.get(i);
                    CopyPeople manPeople = new CopyPeople();
                    manPeople.isCompany = false;
                    manPeople.id = personnelInfo.id;
                    manPeople.name = personnelInfo.userName;
                    manPeople.headUrl = personnelInfo.headUrl;
                    visibleList.add(manPeople);
                }
                visibleAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }


    @Override
    public void onSuccess(String result, int flag) {
        // Hides the loading dialog for every reply; the 20840 branch leads into save, which shows
        // the dialog again for the task request.
        setLoadingDiaLog(false);
        switch (flag) {
            // Picture upload finished: result holds the uploaded paths and is passed unchanged as
            // the path parameter of save.
            case 20840:
                setLoadingDiaLog(false);
                save(result);
                break;
            case 20872:
                JSONObject jsonObject1 = Utils.jsonIsTrue(result);
                if (jsonObject1.getIntValue("status") == 200) {
                    //发送广播消息
                    BRConstants.sendBroadcastActivity(this, new String[]{"CloudCubic.notify"});
                    //界面刷新
                    AllChange allChange = new AllChange();
                    // Posting changType 0 with className tasklist lets listening task screens
                    // refresh; drafts also post the plain string "draft".
                    allChange.changType = 0;
                    allChange.className = "tasklist";//任务
                    EventBus.getDefault().post(allChange);
                    if (submitState == 0) {
                        EventBus.getDefault().post("draft");
                    }
                    // Collects only local paths, meaning entries without a domain URL. These go
                    // with the returned addUrl to UploadPicsUtils.setImageTerm. A result of 2
                    // shows a dialog offering the offline upload screen; any other result shows
                    // the message through DialogBox.alertFins.
                    ArrayList<String> path = new ArrayList<>();
                    for (int i = 0; i < mSelectView.getResults().size(); i++) {
                        if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                            path.add(mSelectView.getResults().get(i));
                        }
                    }
                    int netFlog = UploadPicsUtils.setImageTerm(this, path, jsonObject1.getString("addUrl"), jsonObject1.getString("projectName"), getTitleContent());
                    if (netFlog == 2) {
                        DialogBox.alertCloseIntent(this, jsonObject1.getString("msg") + "，是否需要跳转到离线上传界面立即上传图片", new Intent(this, UploadPicsActivity.class));
                    } else {
                        DialogBox.alertFins(this, jsonObject1.getString("msg"));
                    }
                } else {
                    DialogBox.alert(this, jsonObject1.getString("msg"));
                }
                break;
            // Template reply: a 200 status hands the data object to addCustomContent to build the
            // custom rows; otherwise the server message is shown.
            case 732:
                JSONObject jsonObject = Utils.jsonIsTrue(result);
                if (jsonObject.getIntValue("status") == 200) {//请求成功
                    JSONObject dataJson = jsonObject.getJSONObject("data");
                    addCustomContent(dataJson);
                } else {//请求失败
                    DialogBox.alert(this, jsonObject.getString("msg"));
                }
                break;
        }
    }

    /**
     * 获得数据并显示
     */
    private void addCustomContent(JSONObject json) {
        // If the calendrCustomRows array is missing, the form keeps only its fixed fields.
        JSONArray customArray = json.getJSONArray("calendrCustomRows");
        if (customArray == null)
            return;

        for (int i = 0; i < customArray.size(); i++) {
            JSONObject c = customArray.getJSONObject(i);
            CalendrCustomBean bean = new CalendrCustomBean();
            // getIntValue yields 0 for missing keys. An absent checkNull therefore makes the field
            // optional, and an absent type falls to the multi-line default layout.
            bean.id = c.getIntValue("id");
            bean.type = c.getIntValue("type");
            bean.checkNull = c.getIntValue("checkNull");
            bean.title = c.getString("title");
            bean.defaultContent = c.getString("defaultContent");
            bean.remark = c.getString("remark");
            bean.customLabelDataID = c.getIntValue("customLabelDataID");
            bean.customLableItemInfo = c.getIntValue("customLableItemInfo");
            // Child rows are the options of choice fields; hasChilds is set only when at least one
            // child exists.
            JSONArray childArray = c.getJSONArray("childRows");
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

        //生成视图
        for (int i = 0; i < customBeanArrayList.size(); i++) {
            final int index = i;
            final CalendrCustomBean bean = customBeanArrayList.get(i);
            View v = null;
            // Type 2 and unmatched types use the plain template layout; every other case uses the
            // arrow layout. Type 8 swaps in a clock icon, and types 1 and 9 hide the arrow while
            // keeping its space.
            switch (bean.type) {
                case 2:
                    v = LayoutInflater.from(this).inflate(R.layout.home_workreport_addtemplates, null);
                    break;
                case 3://下拉单选
                    v = LayoutInflater.from(this).inflate(R.layout.home_workreport_addtemplates_sigle_arrow, null);
                    break;
                case 4://下拉多选
                    v = LayoutInflater.from(this).inflate(R.layout.home_workreport_addtemplates_sigle_arrow, null);
                    break;
                case 5:////弹出单选
                    v = LayoutInflater.from(this).inflate(R.layout.home_workreport_addtemplates_sigle_arrow, null);
                    break;
                case 6:////选择人
                    v = LayoutInflater.from(this).inflate(R.layout.home_workreport_addtemplates_sigle_arrow, null);
                    break;
                case 7:
                    v = LayoutInflater.from(this).inflate(R.layout.home_workreport_addtemplates_sigle_arrow, null);
                    break;
                case 8:////所选日期
                    v = LayoutInflater.from(this).inflate(R.layout.home_workreport_addtemplates_sigle_arrow, null);
                    ImageView iv = (ImageView) v.findViewById(R.id.iv);
                    iv.setImageDrawable(getResources().getDrawable(R.mipmap.time2));
                    break;
                case 1:
                case 9:////输入数字
                    v = LayoutInflater.from(this).inflate(R.layout.home_workreport_addtemplates_sigle_arrow, null);
                    ImageView iv2 = (ImageView) v.findViewById(R.id.iv);
                    iv2.setVisibility(View.INVISIBLE);
                    break;
                default:////多文本
                    v = LayoutInflater.from(this).inflate(R.layout.home_workreport_addtemplates, null);
                    break;
            }
            TextView titleTv = (TextView) v.findViewById(R.id.tv_title);
            final EditText contentEt = (EditText) v.findViewById(R.id.et_content);

            // On focus the cursor jumps to the end of any prefilled text.
            contentEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        contentEt.setSelection(contentEt.getText().toString().length());
                    }
                }
            });

            final View allView = v.findViewById(R.id.all_view);
            contentEt.setTextIsSelectable(false);
            // Only type 2 allows several lines.
            contentEt.setSingleLine(bean.type == 2 ? false : true);
            // Choice rows block direct typing, so their text is written only by the picker
            // callback. That callback also stores the chosen child id in singleButtonId for
            // getCustomerArray.
            if (bean.type == 3) {//下拉单选
                contentEt.setEnabled(false);
                contentEt.setFocusable(false);

                CustomViewUtils customViewUtils = new CustomViewUtils();
                customViewUtils.setPullDown(this, allView, bean.childList, new CustomViewUtils.SingleClick() {
                    @Override
                    public void select(int id, String content) {
                        contentEt.setText(content);
                        CalendrCustomBean calendrCustomBean = customBeanArrayList.get(index);
                        calendrCustomBean.singleButtonId = id;
                        customBeanArrayList.set(index, calendrCustomBean);
                    }
                });
            } else if (bean.type == 4) {//下拉多选
                contentEt.setEnabled(false);
                contentEt.setFocusable(false);

                CustomViewUtils customViewUtils = new CustomViewUtils();
                customViewUtils.setPluralGroupClick(this, allView, bean.childList, new CustomViewUtils.PluralClick() {
                    @Override
                    public void select(int id, String content, ArrayList<Integer> list) {
                        contentEt.setText(content);

                        // Builds two parallel strings from the chosen child indexes: the remarks
                        // joined by "、" for display, and the ids joined by commas and kept as the
                        // EditText tag for getCustomerArray. For indexes 0 and 2 of children with
                        // remarks A and C and ids 5 and 9, the text becomes A、C and the tag
                        // becomes 5,9.
                        StringBuffer stringBuffer = new StringBuffer();
                        StringBuffer stringBuffer1 = new StringBuffer();
                        for (int i = 0; i < list.size(); i++) {
                            CalendrCustomChildBean childBean = bean.childList.get(list.get(i));
                            if (stringBuffer.toString().equals("")) {
                                stringBuffer.append(childBean.remark);
                            } else {
                                stringBuffer.append("、" + childBean.remark);
                            }

                            if (stringBuffer1.toString().equals("")) {
                                stringBuffer1.append(childBean.id + "");
                            } else {
                                stringBuffer1.append("," + childBean.id + "");
                            }
                        }
                        contentEt.setTag(stringBuffer1.toString());
                        // This replaces the text set at the top of the callback with the joined
                        // remarks.
                        contentEt.setText(stringBuffer);
                    }
                });
            } else if (bean.type == 5) {//弹出单选
                contentEt.setEnabled(false);
                contentEt.setFocusable(false);

                CustomViewUtils customViewUtils = new CustomViewUtils();
                customViewUtils.setSingleGroupClick(this, allView, bean.childList, new CustomViewUtils.SingleClick() {
                    @Override
                    public void select(int id, String content) {
                        contentEt.setText(content);
                        CalendrCustomBean calendrCustomBean = customBeanArrayList.get(index);
                        calendrCustomBean.singleButtonId = id;
                        customBeanArrayList.set(index, calendrCustomBean);
                    }
                });
            } else if (bean.type == 6) {//选择人
                contentEt.setEnabled(false);
                contentEt.setFocusable(false);

                CustomViewUtils customViewUtils = new CustomViewUtils();
                // The row's tag is set to this field's selection list before and after each pick.
                // A pick replaces the list with the single chosen person, whose stringId
                // getCustomerArray later joins.
                allView.setTag(bean.selectPeopleList);
                customViewUtils.setSelectPeopleClick(this, allView, new CustomViewUtils.SelectPeople() {
                    @Override
                    public void select(String userid, String username) {
                        contentEt.setText(username);

                        bean.selectPeopleList.clear();
                        CopyPeople copyPeople = new CopyPeople();
                        copyPeople.stringId = userid;
                        copyPeople.name = username;
                        bean.selectPeopleList.add(copyPeople);
                        allView.setTag(bean.selectPeopleList);
                    }
                });
            } else if (bean.type == 8) {//选择日期  直接选择
                contentEt.setEnabled(false);
                contentEt.setFocusable(false);
                allView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Calendar calendar = Calendar.getInstance();
                        DatePickerDialog datePickerDialog = new DatePickerDialog(AddMissionActivity.this, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                                // month is zero-based, hence the +1. The parts are not
                                // zero-padded, so the fifth day of the first month reads year-1-5.
                                contentEt.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
                            }
                        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                        // Blocking descendant focus keeps the picker's inner fields from taking
                        // keyboard focus.
                        datePickerDialog.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                        datePickerDialog.show();
                    }
                });
            } else if (bean.type == 9) {//输入数字
                CustomViewUtils customViewUtils = new CustomViewUtils();
                // Number fields get the filter from CustomViewUtils and a decimal numeric
                // keyboard; the text is still sent as a plain remark string.
                InputFilter inputFilter = customViewUtils.getFilter();
                contentEt.setFilters(new InputFilter[]{inputFilter});
                contentEt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            }

            editTextHashMap.put(bean.id + "", contentEt);

            // defaultContent is only a hint, while remark is the prefilled value. For choice
            // fields the prefilled text is display only, because getCustomerArray reads
            // singleButtonId or the tag instead.
            contentEt.setHint(bean.defaultContent);
            contentEt.setText(bean.remark);
            // The red span covers only the appended asterisk. For the title Cost the string is
            // Cost*, and the span runs from 4 to 5. It is shown only when checkNull is 1.
            String totalString = bean.title + "*";

            SpannableStringBuilder builder = new SpannableStringBuilder(totalString);

            ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.actionsheet_red));
            builder.setSpan(redSpan, bean.title.length(), totalString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            if (bean.checkNull == 1) {
                titleTv.setText(builder);
            } else {
                titleTv.setText(bean.title);
            }
            contentLine.addView(v);
        }
    }

    @Override
    public void onFailure(Object error, int flag) {
        // Any failed request, whether template, upload or task, hides the dialog and is reported
        // through Config.setRequestFailure.
        setLoadingDiaLog(false);
        Config.setRequestFailure(this, error);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected String setTitleString() {
        return "新增任务";
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The title text sits at the start while focused, and it moves to the end only when focus
        // leaves the field empty.
        if (hasFocus) {
            titleEt.setGravity(Gravity.START);
        } else {
            if (titleEt.getText() != null && titleEt.getText().toString().equals(""))
                titleEt.setGravity(Gravity.END);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.line_add_copy:
                // The current list is posted sticky before the selector starts, so a subscriber
                // that registers later still receives it. The selection comes back as a
                // SelectListInfo event carrying the same type.
                EventBus.getDefault().postSticky(copyList);
                intent = new Intent(this, SelectPeopleActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
                break;
            case R.id.line_add_visible:
                EventBus.getDefault().postSticky(visibleList);
                intent = new Intent(this, SelectPeopleActivity.class);
                intent.putExtra("type", 6);
                startActivity(intent);
                break;
            case R.id.line_add_check:
                EventBus.getDefault().postSticky(checkList);
                intent = new Intent(this, SelectPeopleActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("type1", 1);
                startActivity(intent);
                break;
            case R.id.project_linear:
                intent = new Intent(this, ChoseProjectActivity.class);
                // The chooser's reply is handled in onActivityResult only under request code 14424
                // and result code 5414.
                intent.putExtra("isSign", 5);
                startActivityForResult(intent, 14424);
                break;
            case R.id.tv_save:
                // Draft and commit share one path and differ only in submitState, which must be
                // set before isContentFill reads it.
                submitState = 0;
                if (isContentFill()) {//必填项有填写
                    postpic();
                }
                break;
            case R.id.tv_commit:
                submitState = 1;
                if (isContentFill()) {//必填项有填写
                    postpic();
                }
                break;
            case R.id.real_start_time:

                // The start time must not be before the current minute. Now is formatted and
                // parsed again to drop the seconds, so picking the present minute passes. The
                // start must also not be after an existing end time, and a rejected pick keeps the
                // old value.
                new DateTimeDialog(this).setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                    @Override
                    public void getDateTime(String time) {
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        try {
                            if (format.parse(time).getTime() < format.parse(format.format(new Date())).getTime()) {
                                ToastUtils.showShortToast(AddMissionActivity.this, "开始时间不能小于当前时间！");
                            } else if (!TextUtils.isEmpty(endTimeTv.getText())
                                    && format.parse(endTimeTv.getText().toString()).getTime() < format.parse(time).getTime()) {
                                ToastUtils.showShortToast(AddMissionActivity.this, "结束时间不能小于开始时间！");
                            } else {
                                startTimeTv.setText(time);
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }).show();

                break;
            case R.id.real_end_time:
                // An end time needs a start time to compare against. Its picker rejects only
                // values earlier than the start, so equal times are accepted.
                if (startTimeTv.getText() == null || startTimeTv.getText().toString().equals("")) {
                    ToastUtils.showShortToast(this, "请先选择开始时间");
                    return;
                }
                new DateTimeDialog(this).setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                    @Override
                    public void getDateTime(String time) {
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        try {
                            if (format.parse(time).getTime() < format.parse(startTimeTv.getText().toString()).getTime()) {
                                ToastUtils.showShortToast(AddMissionActivity.this, "结束时间不能小于开始时间！");
                            } else {
                                endTimeTv.setText(time);
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }).show();
                break;
        }
    }

    /**
     * Only local pictures are uploaded; entries that already carry a domain URL are skipped.
     * UploadPicsUtils returns 1 for a direct upload, which continues in onSuccess under flag
     * 20840. It returns 2 to defer, which calls save with an empty path so the pictures are handed
     * over after the task exists. Any other value sends nothing.
     */
    private void postpic() {
        ArrayList<String> path = new ArrayList<>();
        for (int i = 0; i < mSelectView.getResults().size(); i++) {
            if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                path.add(mSelectView.getResults().get(i));
            }
        }
        if (path.size() > 0) {
            setLoadingContent("上传图片中");
        }
        int netFlog;
        // If more pictures are selected than fileLimitSize, getOffLine decides from the local
        // count; otherwise getIsWifi decides from the paths.
        if (mSelectView.getResults().size() > Config.fileLimitSize) {
            netFlog = UploadPicsUtils.getOffLine(this, path.size());
        } else {
            netFlog = UploadPicsUtils.getIsWifi(this, path);
        }
        if (netFlog == 1) {
            setLoadingDiaLog(true);
            if (mSelectView.getResults().size() > 0) {
                setLoadingContent("上传图片中");
            }
            _Volley().volleyUpload(path, 20840, this);
        } else if (netFlog == 2) {
            save("");//数据本地保存后 跳转到上传界面 直接上传
        }
    }

    /**
     * Receives the uploaded paths from the upload reply, or an empty string when the upload was
     * deferred.
     */
    private void save(String result) {
        Map<String, String> params = new HashMap<>();
        params.put("path", result);
        params.put("title", titleEt.getText().toString());
        params.put("begindate", startTimeTv.getText().toString());
        params.put("enddate", endTimeTv.getText().toString());
        // Ampersands are stripped from the description before it is sent.
        params.put("remark", contentEt.getText().toString().replace("&", ""));

        // Each list is joined as id|kind pairs separated by commas, with kind 1 for departments
        // and 2 for people. Department 12 followed by person 34 gives 12|1,34|2, and an empty list
        // gives an empty string.
        String copyPeopiple = "";
        for (int i = 0; i < copyList.size(); i++) {
            CopyPeople copyInfo = copyList.get(i);
            int type = copyInfo.isCompany ? 1 : 2;
            if (copyPeopiple.equals("")) {
                copyPeopiple = copyInfo.id + "|" + type;
            } else {
                copyPeopiple = copyPeopiple + "," + copyInfo.id + "|" + type;
            }
        }

        String visiblePeopiple = "";
        for (int i = 0; i < visibleList.size(); i++) {
            CopyPeople visibleInfo = visibleList.get(i);
            int type = visibleInfo.isCompany ? 1 : 2;
            if (visiblePeopiple.equals("")) {
                visiblePeopiple = visibleInfo.id + "|" + type;
            } else {
                visiblePeopiple = visiblePeopiple + "," + visibleInfo.id + "|" + type;
            }
        }

        String checkPeopiple = "";
        for (int i = 0; i < checkList.size(); i++) {
            CopyPeople checkInfo = checkList.get(i);
            int type = checkInfo.isCompany ? 1 : 2;
            if (checkPeopiple.equals("")) {
                checkPeopiple = checkInfo.id + "|" + type;
            } else {
                checkPeopiple = checkPeopiple + "," + checkInfo.id + "|" + type;
            }
        }

        // A null result means a required custom field is empty during a commit, and the request is
        // then not sent.
        JSONArray jsonArray = getCustomerArray();
        if (jsonArray == null) {
            DialogBox.alert(this, "必填项不能为空！");
            return;
        }

        params.put("customEntityStr", jsonArray.toJSONString());
        // The visible list is sent as executor, the check list as checkerid and the copy list as
        // shareid.
        params.put("executor", visiblePeopiple);
        params.put("checkerid", checkPeopiple);
        params.put("shareid", copyPeopiple);
        params.put("status", submitState + "");
        params.put("projectInfo", projectInfo + "");
        // An executor is required only when committing; a draft may have none.
        if (visiblePeopiple.equals("") && submitState == 1) {
            ToastUtils.showShortToast(this, "执行人不能为空！");
        } else {
            setLoadingDiaLog(true);
            _Volley().volleyStringRequest_POST("/newmobilehandle/newcalenderprogramme.ashx?action=addtask&isNew=" + 1, 20872, params, this);
        }
    }

    private boolean isContentFill() {
        // Title, start time and description are required only for a commit, so a draft always
        // passes this check. Checking stops at the first empty field, so only one toast appears.
        if (editIsEmpty(titleEt) && submitState == 1) {//草稿没有限制
            ToastUtils.showShortToast(this, "标题不能为空！");
            return false;
        } else if (editIsEmpty(startTimeTv) && submitState == 1) {
            ToastUtils.showShortToast(this, "开始时间不能为空！");
            return false;
        } else if (editIsEmpty(contentEt) && submitState == 1) {
            ToastUtils.showShortToast(this, "任务内容不能为空！");
            return false;
        }
        return true;
    }

    /**
     * Null text and empty text both count as empty; whitespace alone does not.
     */
    private boolean editIsEmpty(TextView tv) {
        if (tv.getText() == null || TextUtils.isEmpty(tv.getText().toString())) {
            return true;
        }
        return false;
    }

    /**
     * Builds one JSON object per custom field in list order, with ID, type, the title without
     * asterisks and the field id as customLableInfo. Text, date and number fields send the typed
     * text as remark, single choices send the chosen child id, and multi choice sends the
     * comma-joined id tag. Person fields send their joined stringIds. Types without a branch carry
     * only those four common keys, and a commit returns null at the first empty required field.
     */
    private JSONArray getCustomerArray() {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < customBeanArrayList.size(); i++) {
            CalendrCustomBean bean = customBeanArrayList.get(i);
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("ID", bean.customLabelDataID);
            jsonObject.put("type", bean.type);
            jsonObject.put("title", bean.title.replace("*", ""));
            jsonObject.put("customLableInfo", bean.id);

            EditText tv = editTextHashMap.get(bean.id + "");
            String content = tv == null ? "" : tv.getText().toString();

            if (bean.type == 1 || bean.type == 2 || bean.type == 8 || bean.type == 9) {
                if (bean.checkNull == 1 && TextUtils.isEmpty(content) && submitState == 1) {
                    return null;
                }
                jsonObject.put("customLableItemInfo", 0);
                jsonObject.put("remark", content);
            } else if (bean.type == 3 || bean.type == 5) {
                // A singleButtonId of 0 is treated as nothing chosen.
                if (bean.checkNull == 1 && bean.singleButtonId == 0 && submitState == 1) {
                    return null;
                }
                jsonObject.put("customLableItemInfo", bean.singleButtonId);
                jsonObject.put("remark", "");
            } else if (bean.type == 4) {

                // Only the multi-select callback writes this tag, so it is null until a choice is
                // made.
                String ids = (String) tv.getTag();
                if (bean.checkNull == 1 && TextUtils.isEmpty(ids) && submitState == 1) {
                    return null;
                }

                if (TextUtils.isEmpty(ids))
                    ids = "";
                jsonObject.put("customLableItemInfo", 0);
                jsonObject.put("remark", ids.toString());
            } else if (bean.type == 6) {
                StringBuffer stringBuffer = new StringBuffer();
                for (int j = 0; j < bean.selectPeopleList.size(); j++) {
                    CopyPeople copyPeople = bean.selectPeopleList.get(j);
                    if (stringBuffer.toString().equals("")) {
                        stringBuffer.append(copyPeople.stringId);
                    } else {
                        stringBuffer.append("," + copyPeople.stringId);
                    }
                }
                if (bean.checkNull == 1 && TextUtils.isEmpty(stringBuffer.toString()) && submitState == 1) {
                    return null;
                }
                jsonObject.put("remark", stringBuffer.toString());
                jsonObject.put("customLableItemInfo", 0);
            }
            jsonArray.add(jsonObject);
        }

        return jsonArray;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                // Get the result list of select image paths
                ArrayList<String> resultList = data.getStringArrayListExtra("selector_results");
                // The whole selection is replaced by the picker's list, which started from the
                // previous results.
                mSelectView.setResults(resultList);
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            mSelectView.onActivityResult(this, requestCode, resultCode, data);//必须在这里处理ImageSelectView的拍摄返回事件
        } else if (requestCode == 14424 && resultCode == 5414) {
            // The value is 0 if the extra is missing; the new id is what save sends as
            // projectInfo.
            projectInfo = data.getIntExtra("projectId", 0);//所属项目
            projectname_tx.setText(data.getStringExtra("projectName") );
        }
    }
}

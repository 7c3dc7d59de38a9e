/*
 * Loads an existing task, daily, weekly or monthly report by id, rebuilds its editable form from
 * the server response and posts the edited version back. onCreate and pull-down both request the
 * detail with code 732; onSuccess then clears every list and the dynamic content area. It fills
 * fixed fields for tasks (type 0), or template rows plus today/tomorrow follow grids for reports,
 * and custom fields for both. Commit first uploads newly picked local images (code 20840), and
 * that callback runs submit, which joins kept image paths and people lists and, for reports, hands
 * off to postWord (code 20872). Follow-grid clicks fetch module text (codes 123/124) into a dialog
 * whose confirm button appends it to the matching list, and people lists are replaced through
 * EventBus selection events.
 */
package com.mobile.cloudcubic.home.coordination.workreport.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import com.mobile.cloudcubic.utils.Config;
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

/**编辑日志、计划、任务*/

public class EditDetailActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView> {
    private PullToRefreshScrollView pullScrollview;
    private ImageView headIv;
    private TextView nameTv;
    private TextView projectname_tx;
    private TextView timeTv;
    private TextView saveTv;
    private TextView allTitleName;
    private EditText titleEt;
    private TextView startTimeTv;
    private TextView endTimeTv;
    private EditText contentEt;

    private TextView viewOrCopyTv;
    private TextView commitTv;
    private LinearLayout contentLine;
    private LinearLayout missionLine;
    private LinearLayout addCoypLine;
    private LinearLayout addPeopleLine;
    private RecyclerView copyRecyv;
    private RecyclerView visibleRecyv;
    private AddInfoRecyclerAdapter copyAdapter;
    private AddInfoRecyclerAdapter visibleAdapter;
    private ImageSelectView mSelectView;
    private RelativeLayout startTimeRel;
    private RelativeLayout eneTimeRel;
 /**
  * Header text; onSuccess replaces it with the type-specific edit title and shows it again after
  * the detail has loaded.
  */
 private String titleName = " 编辑 ";
    /**
     * Record id from the intent, sent with the detail request and with every save.
     */
    private int id;
    private String todayWork;
    private String tomorrowWork;
    private String name;
    private String refreshStr;
    /**
     * Action name chosen from the record type in onSuccess and appended to the save URL; it stays
     * null until the detail response has been handled.
     */
    private String editClassify;

    /**
     * People and departments the record is copied to; filled from allShireId, replaced by type-2
     * selection events and serialized as shareid.
     */
    private ArrayList<CopyPeople> copyList = new ArrayList<>();
    /**
     * For tasks the executors (allExecutor), otherwise the viewers (allViewer); replaced by type-1
     * selection events and sent as executor or viewusersid.
     */
    private ArrayList<CopyPeople> visibleList = new ArrayList<>();
    /**
     * Report template rows in server order; entries 0 and 1 also display the today and tomorrow
     * follow texts, and each entry keeps a reference to its input in editText.
     */
    private ArrayList<ReportTemplate> templateList = new ArrayList<>();
    /**
     * Full image URLs of the saved images, handed to mSelectView after each detail load.
     */
    private ArrayList<String> picturelist = new ArrayList<>();

    /**
     * Maps a template ctrlid, or a custom field id as a string, to its input so postWord and
     * getCustomerArray can read the typed values back.
     */
    private HashMap<String, EditText> editTextHashMap = new HashMap<>();
    /**
     * Every module from todayWorkRows or tomorrowWorkRows, backing the clickable follow grids; the
     * grid click position indexes these lists.
     */
    private ArrayList<FollowCount> todayList = new ArrayList<>();
    private ArrayList<FollowCount> tomorrowList = new ArrayList<>();
    /**
     * Request codes for the module-text fetch; the same value is stored in showCode so the dialog
     * confirm knows which list to write to.
     */
    private final int TOADYCODE = 123;
    private final int TOMORROWCONDE = 124;

    /**
     * Module ids already filled per list, used to reject a second insert of the same module;
     * seeded from rows whose moduleContent is non-empty.
     */
    private ArrayList<Integer>todayS = new ArrayList<>();
    private ArrayList<Integer>tomorrowS = new ArrayList<>();
    private TextView explainTv;
    private TextView checkTv;
    private TextView cancelTv;
    /**
     * Created once by showContentDialog and reused; its confirm and cancel buttons are routed
     * through onClick.
     */
    private AlertDialog dialog;
    private TextView titleTv;
    private View v;
    /**点击事件*/
    private int workSelect;
    private int clickSelect;
    /**
     * Text from the last module fetch; shown in the dialog and appended to the follow line on
     * confirm.
     */
    private String showstr;
    private String worketTitle;
    /**
     * Request code of the last module fetch, deciding whether confirm writes to the today or the
     * tomorrow list.
     */
    private int showCode;
    /**
     * Titles of the first and second template rows, used as the dialog confirm button text for
     * today and tomorrow.
     */
    private String workHintToady;
    private String workHintTomorrow;

    /**
     * 0 task, 1 daily, 2 weekly, 3 monthly as handled in onSuccess; 0 also selects the task save
     * path in submit.
     */
    private int viewType;
    /**
     * 0 from the save button, 1 from commit; carried through the upload callback and sent as
     * status.
     */
    private int submitState;
    /**
     * Custom field definitions from calendrCustomRows, also holding the current single choice and
     * selected people for each field.
     */
    private ArrayList<CalendrCustomBean> customBeanArrayList = new ArrayList<>();
    /**
     * Raw follow rows kept in fields because showWork reads them while building the first two
     * template rows.
     */
    private JSONArray todayArray;
    private JSONArray tomorrowArray;
    /**
     * Filled follow items in fill order; these are the only follow data serialized by postWord,
     * and they are the same objects as in todayList and tomorrowList.
     */
    private ArrayList<FollowCount> todayListS = new ArrayList<>();
    private ArrayList<FollowCount> tomorrowListS = new ArrayList<>();
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_workreport_draft_detail);
        // Falls back to id 1 when the intent carries none.
        id = getIntent().getIntExtra("id", 1);
    }

    @Override
    protected String setTitleString() {
        // Empty base title; the visible header is allTitleName, set in initView and again after
        // the detail loads.
        return "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        initView();
        // Registered after initView so selection events can update adapters that already exist;
        // unregistered in onDestroy.
        EventBus.getDefault().register(this);
        setLoadingDiaLog(true);
        // Request code 732 routes the detail response to the rebuild branch of onSuccess.
        _Volley().volleyRequest_GET("/newmobilehandle/newcalenderprogramme.ashx?action=newdetail&id=" + id, 732, this);
    }

    private void initView() {
        pullScrollview = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        pullScrollview.setOnRefreshListener(this);
        // Both pull directions are enabled, but only pull-down reloads; pull-up just closes the
        // indicator.
        ScrollConstants.setScrollInit(pullScrollview, PullToRefreshBase.Mode.BOTH, false);
        headIv = (ImageView) findViewById(R.id.iv_head);
        nameTv = (TextView) findViewById(R.id.tv_name);
        timeTv = (TextView) findViewById(R.id.tv_time);
        saveTv = (TextView) findViewById(R.id.tv_save);
        // The save button starts hidden; tv_commit remains the visible way to submit.
        saveTv.setVisibility(View.GONE);
        allTitleName = (TextView) findViewById(R.id.tv_titlename);
        projectname_tx=(TextView) findViewById(R.id.projectname_tx);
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
        startTimeRel = (RelativeLayout) findViewById(R.id.real_start_time);
        eneTimeRel = (RelativeLayout) findViewById(R.id.real_end_time);

        mSelectView = (ImageSelectView) findViewById(R.id.image_selelt);
        mSelectView.setGridNum(Config.fileMaxSize);
        mSelectView.setCheckFile(1);
        mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
            @Override
            public void click() {
                Intent intent = new Intent(EditDetailActivity.this, ImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", Config.fileMaxSize);
                intent.putExtra("selector_min_image_size", 100000);
                intent.putExtra("selector_show_camera", true);
                // The current results are passed so the picker starts with them selected, because
                // its result replaces the whole list in onActivityResult.
                intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
                // This 732 is an activity request code handled in onActivityResult, separate from
                // the network request code of the same value.
                startActivityForResult(intent, 732);
            }
        });
        mSelectView.clearMargin();
        mSelectView.clearStyle(R.color.trans);
        saveTv.setOnClickListener(this);
        commitTv.setOnClickListener(this);
        addCoypLine.setOnClickListener(this);
        addPeopleLine.setOnClickListener(this);

        startTimeRel.setOnClickListener(this);
        eneTimeRel.setOnClickListener(this);

        copyRecyv = (RecyclerView) findViewById(R.id.recyv_copy);
        visibleRecyv = (RecyclerView) findViewById(R.id.recyv_visible);

        copyRecyv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        visibleRecyv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        // The adapters hold the same list objects as the fields, so clearing and refilling those
        // lists and calling notifyDataSetChanged refreshes the rows.
        copyAdapter = new AddInfoRecyclerAdapter(this, copyList);
        visibleAdapter = new AddInfoRecyclerAdapter(this, visibleList);
        copyRecyv.setAdapter(copyAdapter);
        visibleRecyv.setAdapter(visibleAdapter);

        copyRecyv.addItemDecoration(new RecyvItemDecoration(this, 14, 14, 2));
        visibleRecyv.addItemDecoration(new RecyvItemDecoration(this, 14, 14, 2));

        allTitleName.setText(titleName);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSuccess(String result, int code) {
        setLoadingDiaLog(false);
        // The upload response skips the status check: the raw result string is handed to submit as
        // the newly uploaded image paths.
        if (code == 20840) {
            submit(result);
            return;
        }
        // Every other response must carry status 200; otherwise its msg is shown and no state
        // changes.
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") != 200) {
            DialogBox.alert(this, jsonObject.getString("msg"));
            return;
        }
        JSONObject data;
        int i;
        if (code == 732) {
            // Everything built by a previous load is cleared first so a pull-down refresh rebuilds
            // the form instead of appending duplicate rows and people.
            contentLine.removeAllViews();
            customBeanArrayList.clear();
            copyList.clear();
            visibleList.clear();
            todayList.clear();
            tomorrowList.clear();
            todayListS.clear();
            tomorrowListS.clear();
            todayS.clear();
            tomorrowS.clear();
            templateList.clear();
            picturelist.clear();
            data = jsonObject.getJSONObject("data");
            // Stored before the type switch because showWork reads both arrays.
            todayArray = data.getJSONArray("todayWorkRows");
            tomorrowArray = data.getJSONArray("tomorrowWorkRows");
            todayWork = data.getString("todayWork");
            tomorrowWork = data.getString("tomorrowWork");
            String head = data.getString("avatars");
            name = data.getString("username");
            String time = data.getString("createTime");
            // The project name is only shown when non-empty; otherwise the view keeps the
            // visibility the layout gives it.
            if(!TextUtils.isEmpty(data.getString("projectName"))){
                projectname_tx.setVisibility(View.VISIBLE);
                projectname_tx.setText(data.getString("projectName"));
            }
            ImagerLoaderUtil.getInstance(this).displayMyImage(head, headIv, R.drawable.userhead_portrait);
            nameTv.setText(name);
            timeTv.setText(time);
            viewType = data.getIntValue("type");
            switch (viewType) {

                // Tasks fill the fixed title, content and time fields and relabel the people row;
                // they get custom fields but no templates or follow grids.
                case 0: //任务
                    editClassify="edittask";
                    viewOrCopyTv.setText("执行人");
                    refreshStr = "tasklist";
                    titleName = "编辑任务";
                    contentEt.setText(data.getString("content"));
                    titleEt.setText(data.getString("title"));
                    startTimeTv.setText(data.getString("beginDate"));
                    endTimeTv.setText(data.getString("endDate"));
                    addCustomContent(data);

                    break;

                case 1: //日志
                    refreshStr = "dailylist";
                    editClassify="editdaily";
                    titleName = "编辑日报";
                    // showWork runs before addCustomContent so the template rows and follow grids
                    // are the first children of contentLine, which the dialog confirm in onClick
                    // finds by index.
                    showWork(data);
                    addCustomContent(data);

                    break;

                case 2://周报
                    refreshStr = "weeklylist";
                    editClassify="editweekly";
                    titleName = "编辑周报";
                    showWork(data);
                    addCustomContent(data);
                    break;
                case 3: //月报
                    refreshStr = "monthlylist";
                    editClassify="editmonthly";
                    titleName = "编辑月报";
                    showWork(data);
                    addCustomContent(data);
                    break;

            }
            allTitleName.setText(titleName);
            JSONArray imageRows = data.getJSONArray("imageRows");
            if (imageRows != null) {
                for (i = 0; i < imageRows.size(); i++) {
                    JSONObject item = imageRows.getJSONObject(i);
                    // Server paths become full URLs; submit later recognizes these as already
                    // uploaded and strips the host again.
                    picturelist.add(Utils.getImageFileUrl(item.getString("path")));
                }
            }
            mSelectView.setResults(picturelist);
            String itemStr;
            // Tasks read their second people list from allExecutor, reports from allViewer; both
            // end up in visibleList.
            if (viewType == 0) {
                itemStr = "allExecutor";
            } else {
                itemStr = "allViewer";
            }
            JSONArray array = data.getJSONArray("allShireId");
            for (i = 0; i < array.size(); i++) {
                JSONObject item = array.getJSONObject(i);
                CopyPeople people = new CopyPeople();
                people.name = item.getString("name");
                people.headUrl = item.getString("avatars");
                people.id = item.getIntValue("id");
                copyList.add(people);
            }
            copyAdapter.notifyDataSetChanged();

            /**可见人*/
            array = data.getJSONArray(itemStr);
            for (i = 0; i < array.size(); i++) {
                JSONObject item = array.getJSONObject(i);
                CopyPeople people = new CopyPeople();
                people.name = item.getString("name");
                people.headUrl = item.getString("avatars");
                people.id = item.getIntValue("id");
                visibleList.add(people);
            }
            visibleAdapter.notifyDataSetChanged();
        } else if (code == 20872) {
            // On a successful save the report detail screen's static refresh flag is set and a
            // Boolean event is posted before this screen closes.
            ToastUtils.showShortToast(this, jsonObject.getString("msg"));
            ReportDeailActivity.isRefreshData = 1;
            EventBus.getDefault().post(true);
            finish();
        }  else if (code == TOADYCODE || code == TOMORROWCONDE) {
            setLoadingDiaLog(false);
            // Module text arrives under data.str and is shown with the clicked item's title; the
            // request code decides which list the confirm button fills.
            JSONObject obj = jsonObject.getJSONObject("data");
            String showsrt = obj.getString("str");
            showContentDialog(showsrt, worketTitle, code);
        }
    }

    /**
     * 展示内容
     *
     * @param object
     */
    private void showWork(JSONObject object) {
        // Reports hide missionLine, which only tasks keep visible.
        missionLine.setVisibility(View.GONE);

        // Each template row is read into templateList first, then rendered in a second pass in the
        // same order.
        JSONArray array = object.getJSONArray("templatesRow");
        for (int i = 0; i < array.size(); i++) {
            JSONObject obj = array.getJSONObject(i);
            ReportTemplate template = new ReportTemplate();
            template.titleStr = obj.getString("titleStr");
            template.remark = obj.getString("remark");
            template.type = obj.getIntValue("type");
            // checkNunn 1 marks the field required and adds a suffix to its shown title.
            template.checkNunn = obj.getIntValue("checkNunn");
            template.id = obj.getString("ctrlid");

            templateList.add(template);
        }

        for (int i = 0; i < templateList.size(); i++) {
            ReportTemplate template = templateList.get(i);
            View allView;

            // Types 1, 3 and 4 use the single-line layout; type 2 and any other type use the
            // multi-line one.
            switch (template.type) {
                case 1:
                    allView = LayoutInflater.from(EditDetailActivity.this).inflate(R.layout.home_workreport_addtemplates_sigle, null);
                    break;
                case 2:
                    allView = LayoutInflater.from(EditDetailActivity.this).inflate(R.layout.home_workreport_addtemplates, null);
                    break;
                case 3:
                case 4:
                    allView = LayoutInflater.from(EditDetailActivity.this).inflate(R.layout.home_workreport_addtemplates_sigle, null);
                    break;
                default:
                    allView = LayoutInflater.from(EditDetailActivity.this).inflate(R.layout.home_workreport_addtemplates, null);
                    break;
            }

            // The first template (index 0) shows the already filled today texts under it and the
            // second (index 1) the tomorrow texts, one gray TextView per row with non-empty
            // moduleContent.
            if (i == 0 || i == 1) {
                LinearLayout lineLayout = (LinearLayout) allView.findViewById(R.id.line_follow);
                if (lineLayout != null) {
                    lineLayout.setVisibility(View.VISIBLE);
                    switch (i) {
                        case 0:
                            for (int k = 0; k < todayArray.size(); k++) {
                                JSONObject obj = todayArray.getJSONObject(k);
                                if (!TextUtils.isEmpty(obj.getString("moduleContent"))) {
                                    TextView contentTv = new TextView(this);
                                    contentTv.setPadding(Utils.dip2px(this, 10), Utils.dip2px(this, 8), Utils.dip2px(this, 10), Utils.dip2px(this, 8));
                                    contentTv.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
                                    contentTv.setTextSize(14);
                                    contentTv.setText(obj.getString("moduleContent"));
                                    lineLayout.addView(contentTv);
                                }

                            }
                            break;
                        case 1:
                            for (int k = 0; k < tomorrowArray.size(); k++) {
                                JSONObject obj = tomorrowArray.getJSONObject(k);
                                if (!TextUtils.isEmpty(obj.getString("moduleContent"))) {
                                    TextView contentTv = new TextView(this);
                                    contentTv.setPadding(Utils.dip2px(this, 10), Utils.dip2px(this, 8), Utils.dip2px(this, 10), Utils.dip2px(this, 8));
                                    contentTv.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
                                    contentTv.setTextSize(14);
                                    contentTv.setText(obj.getString("moduleContent"));
                                    lineLayout.addView(contentTv);
                                }

                            }
                            break;

                    }

                }

            }

            TextView titleTv = (TextView) allView.findViewById(R.id.tv_title);
            EditText contentEt = (EditText) allView.findViewById(R.id.et_content);

            // Single-line mode matches the single-line layouts chosen above.
            if (template.type == 1 || template.type == 3 || template.type == 4) {
                contentEt.setSingleLine(true);
            }

            // Type 3 is read-only and filled only through the date-time dialog; type 4 accepts
            // digits only.
            switch (template.type) {

                case 3:
                    contentEt.setEnabled(false);
                    contentEt.setFocusable(false);
                    allView.findViewById(R.id.all_view).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DateTimeDialog dialog = new DateTimeDialog(EditDetailActivity.this);
                            dialog.setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                                @Override
                                public void getDateTime(String str) {
                                    contentEt.setText(str);
                                }
                            });
                            dialog.show();
                        }
                    });

                    break;
                case 4:
                    contentEt.setInputType(InputType.TYPE_CLASS_NUMBER);
                    break;

            }

            // Indexed by ctrlid so postWord can read the value back by the same key it sends.
            editTextHashMap.put(template.id, contentEt);
            // remark is the saved value and becomes the field's current content.
            contentEt.setText(template.remark);
            titleTv.setText(template.checkNunn == 1 ? template.titleStr + "(必填)" : template.titleStr);
            // The template keeps its own input so postWord can read it without the map.
            template.editText = contentEt;
            templateList.set(i, template);

            contentLine.addView(allView);

        }
        // Today rows take their count from count, while tomorrow rows below take it from
        // peopleCount.
        for (int i = 0; i < todayArray.size(); i++) {
            JSONObject obj = todayArray.getJSONObject(i);
            FollowCount followCount = new FollowCount();
            followCount.count = obj.getIntValue("count");
            followCount.title = obj.getString("title");
            followCount.module = obj.getIntValue("module");
            followCount.content = obj.getString("moduleContent");
            todayList.add(followCount);
            // Rows that already have text are marked as filled so the dialog refuses them again
            // and they are resubmitted unchanged by postWord.
            if(!followCount.content.equals("")){
                todayS.add(followCount.module);
                todayListS.add(followCount);
            }
        }
        // The today grid only appears when there are modules; its dialog button uses the first
        // template's title.
        if (todayList.size() > 0) {

            if (templateList.size() > 0) {
                workHintToady = templateList.get(0).titleStr;
            }
            View allView = LayoutInflater.from(EditDetailActivity.this).inflate(R.layout.home_workreport_addtemplates_follow, null);
            TextView conetntTv = (TextView) allView.findViewById(R.id.tv_hint);
            conetntTv.setVisibility(View.GONE);
            RecyclerView followRecyv = (RecyclerView) allView.findViewById(R.id.recyv_follow);
            // Nested scrolling is off so the grid scrolls with the outer pull-to-refresh view.
            followRecyv.setNestedScrollingEnabled(false);
            FollowAdapter followAdapter = new FollowAdapter(this, todayList);
            followRecyv.setLayoutManager(new GridLayoutManager(this, 3));
            followRecyv.setAdapter(followAdapter);
            // A click records the item and requests its text; the reply is handled in onSuccess
            // under TOADYCODE.
            followAdapter.setListener(new FollowAdapter.ItemClickListener() {
                @Override
                public void itemClick(int i) {
                    FollowCount count = todayList.get(i);
                    workSelect = count.module;
                    clickSelect = i;
                    worketTitle = count.title;
                    setLoadingDiaLog(true);
                    Map<String,String>map = new HashMap<>();
                    map.put("type",viewType+"");
                    _Volley().volleyStringRequest_POST("/newmobilehandle/newcalenderprogramme.ashx?action=todaywork&module=" + workSelect,TOADYCODE,map,EditDetailActivity.this);
                }
            });
            // Inserted at index 0, above all template rows.
            contentLine.addView(allView,0);
        }
        for (int i = 0; i < tomorrowArray.size(); i++) {
            JSONObject obj = tomorrowArray.getJSONObject(i);
            FollowCount followCount = new FollowCount();
            followCount.count = obj.getIntValue("peopleCount");
            followCount.title = obj.getString("title");
            followCount.module = obj.getIntValue("module");
            followCount.content = obj.getString("moduleContent");
            tomorrowList.add(followCount);
            if(!followCount.content.equals("")){
                tomorrowS.add(followCount.module);
                tomorrowListS.add(followCount);
            }
        }
        // The tomorrow grid mirrors the today grid, using the second template's title and
        // TOMORROWCONDE.
        if (tomorrowList.size() > 0) {
            if (templateList.size() > 1) {
                workHintTomorrow = templateList.get(1).titleStr;
            }
            View allView = LayoutInflater.from(EditDetailActivity.this).inflate(R.layout.home_workreport_addtemplates_follow, null);
            TextView conetntTv = (TextView) allView.findViewById(R.id.tv_hint);
            conetntTv.setVisibility(View.GONE);
            RecyclerView followRecyv = (RecyclerView) allView.findViewById(R.id.recyv_follow);
            FollowAdapter followAdapter = new FollowAdapter(this, tomorrowList);
            followRecyv.setNestedScrollingEnabled(false);
            followRecyv.setLayoutManager(new GridLayoutManager(this, 3));
            followRecyv.setAdapter(followAdapter);
            followAdapter.setListener(new FollowAdapter.ItemClickListener() {
                @Override
                public void itemClick(int i) {
                    FollowCount count = tomorrowList.get(i);
                    workSelect = count.module;
                    clickSelect = i;
                    worketTitle = count.title;
                    setLoadingDiaLog(true);
                    Map<String,String>map = new HashMap<>();
                    map.put("type", viewType+"");
                    _Volley().volleyStringRequest_POST("/newmobilehandle/newcalenderprogramme.ashx?action=todaywork&module=" + workSelect,TOMORROWCONDE,map,EditDetailActivity.this);
                }
            });
            // With three or more children it lands at index 2. Trace with two templates:
            // [todayGrid, template0, template1] becomes [todayGrid, template0, tomorrowGrid,
            // template1], so template1 sits at index 3 for onClick. With fewer children it is
            // appended.
            if(contentLine.getChildCount()>2){
                contentLine.addView(allView,2);
            }else{
                contentLine.addView(allView);
            }

        }

    }

    /**
     * 添加自定义内容
     *
     * @param object
     */
    private void addCustomContent(JSONObject object) {
        JSONArray customRows = object.getJSONArray("calendrCustomRows");
        // Without calendrCustomRows no custom fields are added and getCustomerArray later returns
        // an empty array.
        if (customRows == null) {
            return;
        }
        for (int i = 0; i < customRows.size(); i++) {
            JSONObject obj = customRows.getJSONObject(i);
            CalendrCustomBean bean = new CalendrCustomBean();
            bean.id = obj.getIntValue("id");
            bean.type = obj.getIntValue("type");
            int isEmpty = obj.getIntValue("checkNull");
            bean.checkNull = isEmpty;
            // Required fields get a title suffix that getCustomerArray removes again before
            // sending.
            bean.title = obj.getString("title") + (isEmpty == 0 ? "" : "（必填)");
            bean.defaultContent = obj.getString("defaultContent");
            bean.remark = obj.getString("remark");
            bean.customLabelDataID = obj.getIntValue("customLabelDataID");
            bean.customLableItemInfo = obj.getIntValue("customLableItemInfo");
            bean.muliteItemID = obj.getString("muliteItemID");
            JSONArray childRows = obj.getJSONArray("childRows");
            // Child rows are the selectable options for the choice types, with their saved check
            // state.
            if (childRows != null && childRows.size() > 0) {
                bean.hasChilds = true;
                for (int k = 0; k < childRows.size(); k++) {
                    JSONObject item = childRows.getJSONObject(k);
                    CalendrCustomChildBean childBean = new CalendrCustomChildBean();
                    childBean.id = item.getIntValue("id");
                    childBean.checkStatus = item.getIntValue("isCheck");
                    childBean.remark = item.getString("remark");
                    childBean.code = item.getString("code");
                    childBean.labelData = item.getString("selectCustomLabelData");
                    bean.childList.add(childBean);
                }
            }

            customBeanArrayList.add(bean);
        }
        for (int i = 0; i < customBeanArrayList.size(); i++) {
            CalendrCustomBean bean = customBeanArrayList.get(i);
            View allView;
            // Layout choice: type 2 and unknown types are multi-line, every other listed type uses
            // the arrow row.
            switch (bean.type) {

                case 2:
                    allView = LayoutInflater.from(this).inflate(R.layout.home_workreport_addtemplates, null);
                    break;

                case 9:
                // Types 1 and 9 use the arrow layout with the arrow hidden, since they are typed
                // directly.
                case 1:
                    allView = LayoutInflater.from(this).inflate(R.layout.home_workreport_addtemplates_sigle_arrow, null);
                    ImageView iv = (ImageView) allView.findViewById(R.id.iv);
                    iv.setVisibility(View.INVISIBLE);
                    break;
                case 8:
                // Types 3 to 8 keep the arrow because they open a picker; type 7 gets no handler
                // in the switch below.
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                    allView = LayoutInflater.from(this).inflate(R.layout.home_workreport_addtemplates_sigle_arrow, null);
                    break;
                default:
                    allView = LayoutInflater.from(this).inflate(R.layout.home_workreport_addtemplates, null);
                    break;
            }


            TextView titleTv = (TextView) allView.findViewById(R.id.tv_title);
            EditText contentTv = (EditText) allView.findViewById(R.id.et_content);
          // Focus moves the cursor to the end of the existing text.
          contentTv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
              @Override
              public void onFocusChange(View v, boolean hasFocus) {
                  if (hasFocus){
                      contentTv.setSelection(contentTv.getText().toString().length());
                  }

              }
          });
            View lineNull = allView.findViewById(R.id.all_view);
            // Only type 2 fields wrap to several lines; all other types are single-line.
            contentTv.setTextIsSelectable(false);
            if (bean.type != 2) {
                contentTv.setSingleLine(true);
            } else {
                contentTv.setSingleLine(false);
            }
            switch (bean.type) {
                case 3:
                    contentTv.setEnabled(false);
                    contentTv.setFocusable(false);
                    CustomViewUtils customViewUtils = new CustomViewUtils();
                    // The selection starts as the saved item id, so an untouched required field
                    // still passes the check in getCustomerArray and resubmits the previous
                    // choice.
                    bean.singleButtonId = customBeanArrayList.get(i).customLableItemInfo;
                    customBeanArrayList.set(i, bean);
                    {
                        // pos is a fixed copy of i for the callback, which writes the newly picked
                        // item id back into the bean at that position.
                        int pos = i;
                        customViewUtils.setPullDown(this, lineNull, bean.childList, new CustomViewUtils.SingleClick() {
                            @Override
                            public void select(int id, String str) {
                                contentTv.setText(str);
                                CalendrCustomBean bean = customBeanArrayList.get(pos);
                                bean.singleButtonId = id;
                                customBeanArrayList.set(pos, bean);
                            }
                        });
                    }
                    break;
                case 5:
                    contentTv.setEnabled(false);
                    contentTv.setFocusable(false);
                    CustomViewUtils utils = new CustomViewUtils();
                    // Same seeding as type 3, so the saved single choice survives when the field
                    // is not touched.
                    bean.singleButtonId = customBeanArrayList.get(i).customLableItemInfo;
                    customBeanArrayList.set(i, bean);
                    {
                        int pos = i;
                        utils.setSingleGroupClick(this, lineNull, bean.childList, new CustomViewUtils.SingleClick() {
                            @Override
                            public void select(int id, String str) {
                                contentTv.setText(str);
                                CalendrCustomBean bean = customBeanArrayList.get(pos);
                                bean.singleButtonId = id;
                                customBeanArrayList.set(pos, bean);
                            }
                        });
                    }
                  break;
                case 4:
                    contentTv.setEnabled(false);
                    contentTv.setFocusable(false);
                    CustomViewUtils viewUtils = new CustomViewUtils();
                    // The tag holds the selected child ids, seeded with the saved ones;
                    // getCustomerArray sends the tag, not the shown text.
                    contentTv.setTag(bean.muliteItemID);

                    viewUtils.setPluralGroupClick(this, lineNull, bean.childList, new CustomViewUtils.PluralClick() {
                        @Override
                        public void select(int whatHappen, String str, ArrayList<Integer> selectArray) {
                            contentTv.setText(str);
                            // selectArray holds child positions. Example: positions 0 and 2 with
                            // child ids 11 and 13 and remarks A and C give tag 11,13 and text A、C,
                            // which replaces the str set just above.
                            StringBuffer stringBuffer = new StringBuffer();
                            StringBuffer stringIdBuffer = new StringBuffer();
                            stringIdBuffer.setLength(0);
                            for (int k = 0; k < selectArray.size(); k++) {
                                CalendrCustomChildBean customBean = bean.childList.get(selectArray.get(k));

                                if (stringBuffer.toString().equals("")) {
                                    stringBuffer.append(customBean.remark);
                                } else {
                                    stringBuffer.append("\u3001" + customBean.remark);
                                }

                                if (stringIdBuffer.toString().equals("")) {
                                    stringIdBuffer.append(customBean.id + "");
                                } else {
                                    stringIdBuffer.append("," + customBean.id);
                                }
                            }

                            contentTv.setTag(stringIdBuffer.toString());
                            contentTv.setText(stringBuffer);
                        }
                    });
                    break;
                case 6:
                    contentTv.setEnabled(false);
                    contentTv.setFocusable(false);
                    CustomViewUtils customViewUtils1 = new CustomViewUtils();
                    // The saved person (name from remark, id string from muliteItemID) seeds the
                    // list so an untouched field keeps its value.
                    CopyPeople people = new CopyPeople();
                    people.name = bean.remark;
                    people.stringId = bean.muliteItemID;
                    bean.selectPeopleList.add(people);
                    lineNull.setTag(bean.selectPeopleList);
                    customViewUtils1.setSelectPeopleClick(this, lineNull, new CustomViewUtils.SelectPeople() {
                        @Override
                        public void select(String id, String name) {
                            // A new pick replaces the previous person, so at most one is kept
                            // after the user chooses.
                            bean.selectPeopleList.clear();
                            contentTv.setText(name);
                            CopyPeople people = new CopyPeople();
                            people.stringId = id;
                            people.name = name;
                            bean.selectPeopleList.add(people);
                            lineNull.setTag(bean.selectPeopleList);
                        }
                    });
                    break;
                case 9:
                    // Type 9 takes decimal numbers, further limited by the filter from
                    // CustomViewUtils.
                    contentTv.setFilters(new InputFilter[]{new CustomViewUtils().getFilter()});
                    contentTv.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    break;
                case 8:
                    ImageView img = (ImageView) allView.findViewById(R.id.iv);
                    Drawable drawable = getResources().getDrawable(R.mipmap.time2);
                    img.setImageDrawable(drawable);
                    contentTv.setEnabled(false);
                    contentTv.setFocusable(false);
                    lineNull.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The picker opens on the current date, not on the field's saved
                            // value.
                            Calendar calendar = Calendar.getInstance();        //初始化当前日期
                            DatePickerDialog dialog=new DatePickerDialog(EditDetailActivity.this, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
                                @Override
                                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                                    // DatePicker months are zero based, so month index 2 becomes
                                    // 3; no zero padding is added, giving for example year-3-5.
                                    contentTv.setText(year+"-"+(month+1)+"-"+dayOfMonth);
                                }
                            },calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH));
                            // Blocking descendant focus stops the picker's fields from taking
                            // keyboard input.
                            dialog.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                            dialog.show();
                        }
                    });
                    break;
            }
            // Keyed by the field id as a string, the same key getCustomerArray uses to read the
            // value.
            editTextHashMap.put(bean.id + "", contentTv);
            contentTv.setHint(bean.defaultContent);
            // The saved remark is set after the picker setup; for choice types it stays on screen
            // until a new choice replaces it.
            contentTv.setText(bean.remark);
            titleTv.setText(bean.title);

            contentLine.addView(allView);
        }
    }

    /**
     * EventBus calls this on the main thread; type 1 replaces the visible/executor list and type 2
     * the copy list, matching the type extra sent from onClick. Departments are added before
     * people and flagged with isCompany, which submit turns into the kind code.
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
                    PersonnelInfo personnelinfo = info.selectPersonnelList.get(i);
                    CopyPeople copyPeople = new CopyPeople();
                    copyPeople.isCompany = false;
                    copyPeople.id = personnelinfo.id;
                    copyPeople.name = personnelinfo.userName;
                    copyPeople.headUrl = personnelinfo.headUrl;
                    visibleList.add(copyPeople);
                }

                visibleAdapter.notifyDataSetChanged();
                break;

            case 2:
                copyList.clear();
                for (int i = 0; i < info.selectDepartmentList.size(); i++) {
                    DepartmentInfo departmentInfo = info.selectDepartmentList.get(i);
                    CopyPeople copyPeople = new CopyPeople();
                    copyPeople.isCompany = true;
                    copyPeople.id = departmentInfo.id;
                    copyPeople.name = departmentInfo.name;
                    copyList.add(copyPeople);
                }

                for (int i = 0; i < info.selectPersonnelList.size(); i++) {
                    PersonnelInfo personnelinfo = info.selectPersonnelList.get(i);
                    CopyPeople copyPeople = new CopyPeople();
                    copyPeople.isCompany = false;
                    copyPeople.id = personnelinfo.id;
                    copyPeople.name = personnelinfo.userName;
                    copyPeople.headUrl = personnelinfo.headUrl;
                    copyList.add(copyPeople);
                }

                copyAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onFailure(Object failuerMsg, int code) {
        // Only the loading dialog is closed; the form keeps its current state.
        setLoadingDiaLog(false);
    }

    @Override
    protected void onIntentClick(View V) {

    }

    @Override
    protected void onBackClick(View backView) {
        finish();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // pos selects which contentLine child receives the confirmed text; it stays 0 unless a
        // case below sets it.
        int pos = 0;
        switch (v.getId()) {
            case R.id.tv_save:
                postpic(0);
                break;
            case R.id.tv_commit:
                postpic(1);
                break;
            case R.id.line_add_copy:
                // Posted sticky so it stays available to subscribers that register after this
                // call, such as a screen started next.
                EventBus.getDefault().postSticky(copyList);
                intent=new Intent(this,SelectPeopleActivity.class);
                intent.putExtra("type",2);
                startActivity(intent);
                break;
            case R.id.line_add_people:
                EventBus.getDefault().postSticky(visibleList);
                intent=new Intent(this,SelectPeopleActivity.class);
                intent.putExtra("type",1);
                startActivity(intent);
                break;
            case R.id.real_start_time:
                // The start time is accepted only if it is not before the current minute and not
                // after an already chosen end time.
                DateTimeDialog dialog = new DateTimeDialog(this);
                dialog.setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                    @Override
                    public void getDateTime(String str) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        try {
                            Date newdata = sdf.parse(str);
                            // Now is formatted and parsed again to drop seconds, so a start within
                            // the current minute still passes.
                            Date nowDate = sdf.parse(sdf.format(new Date()));
                            if (newdata.getTime() < nowDate.getTime()) {
                                ToastUtils.showShortToast(EditDetailActivity.this, "开始时间不能小于当前时间！");
                            } else if (!TextUtils.isEmpty(endTimeTv.getText())
                                    && sdf.parse(endTimeTv.getText().toString()).getTime() < newdata.getTime()) {
                                ToastUtils.showShortToast(EditDetailActivity.this, "截止时间不能小于开始时间！");
                            } else {
                                startTimeTv.setText(str);
                            }

                        } catch (ParseException e) {
                            // Unparseable text is only logged and the field keeps its previous
                            // value.
                            e.printStackTrace();
                        }

                    }
                });
                dialog.show();


                break;
            case R.id.real_end_time:
                // The end time needs a start time to compare against.
                if (startTimeTv.getText() == null || startTimeTv.getText().toString().equals("")) {
                    ToastUtils.showShortToast(this, "请先选择开始时间");
                    return;
                }
                dialog = new DateTimeDialog(this);
                dialog.setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                    @Override
                    public void getDateTime(String str) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        try {
                            Date newdata = sdf.parse(str);
                            Date nowDate = sdf.parse(startTimeTv.getText().toString());
                            if (newdata.getTime() < nowDate.getTime()) {
                                ToastUtils.showShortToast(EditDetailActivity.this, "截止时间不能小于开始时间！");
                            } else {
                                endTimeTv.setText(str);
                            }

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                    }
                });
                dialog.show();


                break;
            case R.id.tv_check:
                switch (showCode) {

                    case TOADYCODE:
                        // Each module can be filled once per list; the id is recorded here and the
                        // FollowCount, now carrying title:text, is queued for postWord.
                        if(todayS.contains(workSelect)){
                            ToastUtils.showShortToast(this, "该项内容已填入");
                            return;
                        }
                        pos = 1;
                        todayS.add(workSelect);
                        FollowCount count = todayList.get(clickSelect);
                        // The text is written into the FollowCount held by the grid list, so the
                        // grid list and the submit list share the same content.
                        count.content = worketTitle + ":" + showstr;
                        todayListS.add(count);
                        break;
                    case TOMORROWCONDE:
                        if (tomorrowS.contains(workSelect)){
                            ToastUtils.showShortToast(this, "该项内容已填入");
                            return;
                        }
                        pos = 3;
                        tomorrowS.add(workSelect);
                        FollowCount count1 = tomorrowList.get(clickSelect);
                        count1.content = worketTitle + ":" + showstr;
                        tomorrowListS.add(count1);
                        break;
                }
                // Indices 1 and 3 are the first two template rows in the layout built by showWork,
                // which display the today and tomorrow texts; this holds when both grids were
                // inserted before them.
                LinearLayout lineLayout = (LinearLayout) contentLine.getChildAt(pos).findViewById(R.id.line_follow);
                if (lineLayout != null) {
                    lineLayout.setVisibility(View.VISIBLE);
                    TextView contentTv = new TextView(this);
                    contentTv.setPadding(Utils.dip2px(this, 10), Utils.dip2px(this, 8), Utils.dip2px(this, 10), Utils.dip2px(this, 8));
                    contentTv.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
                    contentTv.setTextSize(14);
                    contentTv.setText(worketTitle + ":" + showstr);
                    lineLayout.addView(contentTv);
                }
                this.dialog.dismiss();
                break;
            case R.id.tv_cancel:
                this.dialog.dismiss();
                break;
        }
    }

    /**
     * 提交图片
     */
    private void postpic(int postType) {
        // Stored so submit, reached later through the upload callback, sends the right status.
        submitState=postType;
        ArrayList<String> arrayList = new ArrayList<>();
        for (int i = 0; i < mSelectView.getResults().size(); i++) {
            // Entries without the server domain are local files that still need uploading;
            // existing ones are merged back in submit.
            if (!Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))) {
                arrayList.add(mSelectView.getResults().get(i));
            }
        }
        // The uploading text is shown only when there is at least one local file.
        if (arrayList.size() > 0) {
            setLoadingContent("上传图片中");
        }
        setLoadingDiaLog(true);
        // The upload call is made even with an empty list; submit runs only from its 20840
        // callback.
        _Volley().volleyUpload(arrayList, 20840, this);
    }

    /**
     * 提交
     */
    private void submit(String picStr) {
        // Already uploaded images keep their server path: the host is stripped and the paths are
        // joined by commas, then placed before the newly uploaded ones, e.g. kept a and b plus
        // uploaded c give a,b,c.
        String paths="";
        int commitType=1;
        //判断之前有的数据项
        for(int i=0;i<mSelectView.getResults().size();i++){
            if(Utils.mIncluteDomainUrl(mSelectView.getResults().get(i))){
                if(paths.equals("")){
                    paths+=mSelectView.getResults().get(i).replace(Utils.getHost(),"");
                }else{
                    paths+=","+mSelectView.getResults().get(i).replace(Utils.getHost(),"");
                }
            }
        }
        if(!paths.equals("")){
            if(!picStr.equals("")){
                picStr=paths+","+picStr;
            }else{
                picStr=paths;
            }
        }

        // Each entry becomes id|kind, with kind 1 for a department and 2 for a person. Example:
        // department 5 then person 12 gives 5|1,12|2.
        String shireIds="";
        for(int i=0;i<copyList.size();i++){
            CopyPeople people=copyList.get(i);
            commitType=people.isCompany?1:2;
            if(shireIds.equals("")){
                shireIds="" + people.id + "|"+commitType;
            }else{
                shireIds=shireIds+","+ people.id + "|"+commitType;
            }
        }
        String checkId="";
        for(int i=0;i<visibleList.size();i++){
            CopyPeople people=visibleList.get(i);
            commitType=people.isCompany?1:2;
            if(checkId.equals("")){
                checkId="" + people.id + "|"+commitType;
            }else{
                checkId=checkId+","+ people.id + "|"+commitType;
            }
        }
        // Tasks post their own fixed fields directly; reports go through postWord with the joined
        // paths and people.
        if(viewType==0){
            Map<String,String>map=new HashMap<>();
            map.put("id",id+"");
            map.put("path",picStr);
            map.put("title",titleEt.getText().toString().replace("&",""));
            map.put("begindate",startTimeTv.getText().toString());
            map.put("enddate",endTimeTv.getText().toString());
            map.put("remark", contentEt.getText().toString().replace("&",""));
            map.put("executor",checkId);
            map.put("shareid",shireIds);
            map.put("status",submitState+"");
             // Executors are required for tasks; the check runs after the map is built, and
             // nothing is sent when it fails.
             if(checkId.equals("")){
                ToastUtils.showShortToast(this, "执行人不能为空！");
                return;
            }
            setLoadingDiaLog(true);
            // Code 20872 makes onSuccess show the message, flag the detail screen for refresh and
            // close.
            _Volley().volleyStringRequest_POST("/newmobilehandle/newcalenderprogramme.ashx?action=" + editClassify, 20872, map, this);
        }else{
            postWord(picStr,shireIds,checkId);
        }

    }

    /**
     * 提交日志计划
     * @param shireIds
     */
    private void postWord(String path,String shireIds,String checkId) {
        Map<String,String>map=new HashMap<>();
        JSONArray followArray=new JSONArray();
        JSONArray tomorrowArray=new JSONArray();
        JSONObject json;
        FollowCount count;
        // Only filled follow items are sent, each as moduleDataCount, moduleId and moduleContent.
        // Example: count 4, module 2, content X becomes an object with those three values.
        for(int i=0;i<todayListS.size();i++){
            count=todayListS.get(i);
            json=new JSONObject();
            json.put("moduleDataCount",count.count);
            json.put("moduleId",count.module);
            json.put("moduleContent",count.content);
            followArray.add(json);
        }
        for(int i=0;i<tomorrowListS.size();i++){
            count=tomorrowListS.get(i);
            json=new JSONObject();
            json.put("moduleDataCount",count.count);
            json.put("moduleId",count.module);
            json.put("moduleContent",count.content);
            tomorrowArray.add(json);
        }
        // Template values are collected under their ctrlid as form fields.
        for (int i = 0; i < templateList.size(); i++) {
            ReportTemplate template=templateList.get(i);
            map.put(template.id,template.editText.getText().toString());
        }
        // Values put here replace those from the loop above under the same ctrlid, with every
        // ampersand removed.
        for (int i = 0; i < templateList.size(); i++) {
            String id = templateList.get(i).id;
            EditText editText = editTextHashMap.get(id);
            String text = editText.getText().toString();
            map.put(id, text.replace("&",""));
        }
        // A null array means a required custom field is empty; the save stops before the
        // copy-recipient check.
        JSONArray jsonArray = getCustomerArray();
        if (jsonArray == null) {
            DialogBox.alert(this, "必填项不能为空！");
            return;
        }
        map.put("path",path);
        map.put("customEntityStr", jsonArray.toJSONString());
        map.put("id", id + "");
        map.put("viewusersid", checkId);
        map.put("shareid", shireIds);
        map.put("totayWork",followArray.toJSONString());
        map.put("tomorrowWork",tomorrowArray.toJSONString());
        map.put("status",submitState+"");

        // Reports need at least one copy recipient; this check runs after all fields are
        // collected, so nothing is sent when it fails.
        if(shireIds.equals("")){
            ToastUtils.showShortToast(this, "抄送人不能为空！");
            return;
        }
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_POST("/newmobilehandle/newcalenderprogramme.ashx?action=" + editClassify, 20872, map, this);

    }

    /**
     * 自定义内容
     *
     * @return
     */
    private JSONArray getCustomerArray() {
        // Builds one JSON item per custom field in list order, returning null at the first
        // required field without a value.
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < customBeanArrayList.size(); i++) {
            CalendrCustomBean bean = customBeanArrayList.get(i);
            // Item id sent for types that carry their value in remark.
            Integer itemID = 0;
            JSONObject item = new JSONObject();
            item.put("ID", bean.customLabelDataID);
            item.put("type", bean.type);
            // Removes the suffix appended in addCustomContent so the server receives the plain
            // title.
            item.put("title", bean.title.replace("（必填)",""));
            item.put("customLableInfo", bean.id);
            EditText contentTv = editTextHashMap.get(bean.id + "");
            // A field without a registered input counts as empty text.
            String text = contentTv == null ? "" : contentTv.getText().toString();
            // Text types 1, 2, 8 and 9 send the typed text as remark with item id 0; choice types
            // 3 and 5 send the chosen item id with an empty remark.
            switch (bean.type) {
                case 2:
                case 1:
                case 8:
                case 9:
                    if (bean.checkNull == 1 && TextUtils.isEmpty(text)) {
                        return null;
                    }
                    item.put("customLableItemInfo", itemID);
                    item.put("remark", text);
                    break;
                case 3:
                    if (bean.checkNull == 1 && bean.singleButtonId == 0) {
                        return null;
                    }
                    item.put("customLableItemInfo", bean.singleButtonId);
                    item.put("remark", "");
                    break;
                case 4:
                    // Multi-select sends the comma-joined child ids kept in the tag; an unset tag
                    // counts as empty.
                    String tag = (String) contentTv.getTag();
                    if (TextUtils.isEmpty(tag)) {
                        tag = "";
                    }
                    if (bean.checkNull == 1 && TextUtils.isEmpty(tag)) {
                        return null;
                    }
                    item.put("customLableItemInfo", itemID);
                    item.put("remark", tag);
                    break;
                case 5:
                    if (bean.checkNull == 1 && bean.singleButtonId == 0) {
                        return null;
                    }
                    item.put("customLableItemInfo", bean.singleButtonId);
                    item.put("remark", "");
                    break;
                case 6:

                    // Person fields send the comma-joined id strings of the selected people,
                    // falling back to muliteItemID when the joined text is empty.
                    String name = bean.muliteItemID;
                    StringBuffer nameBuffer = new StringBuffer();
                    for (int k = 0; k < bean.selectPeopleList.size(); k++) {
                        CopyPeople copyPeople = bean.selectPeopleList.get(k);
                        if (!nameBuffer.toString().equals("")) {
                            nameBuffer.append("," + copyPeople.stringId);
                        } else {
                            nameBuffer.append(copyPeople.stringId);
                        }

                    }
                    if (!nameBuffer.toString().equals("")) {
                        name = nameBuffer.toString();
                    }
                    if (bean.checkNull == 1 && TextUtils.isEmpty(nameBuffer.toString())) {
                        return null;
                    }

                    item.put("remark", name);
                    item.put("customLableItemInfo", itemID);
                    break;
            }
            jsonArray.add(item);
        }
        // Types without a case, such as 7, are still added, carrying only ID, type, title and
        // customLableInfo.
        return jsonArray;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 732 is the image picker started from the camera click; requestCode 1 is forwarded to the
        // select view itself.
        if (requestCode == 732) {
            if (resultCode == RESULT_OK) {
                // The picker's results replace the whole selection, including loaded server images
                // that were passed in as initial selection.
                ArrayList<String> picturePath = data.getStringArrayListExtra("selector_results");
                mSelectView.setResults(picturePath);
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            mSelectView.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // The indicator is closed at once; progress is shown by the loading dialog until the 732
        // response rebuilds the form.
        refreshView.onRefreshComplete();
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/newmobilehandle/newcalenderprogramme.ashx?action=newdetail&id=" + id, 732, this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Pull-up has nothing to load, so it only ends the refresh.
        refreshView.onRefreshComplete();
    }

    private void showContentDialog(String str,String title,int code) {
        // showCode and showstr are kept for the confirm handler in onClick.
        showCode=code;
        showstr=str;
        // The dialog and its views are created on the first call and reused afterwards.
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
            // The dialog is shown before setContentView so the custom layout replaces the content
            // the AlertDialog installs when first shown.
            dialog.show();
            dialog.setContentView(v);
        } else {
            dialog.show();
        }
        // Any code other than TOADYCODE is treated as tomorrow; the button names the template row
        // that will receive the text.
        switch (showCode) {


            case TOADYCODE:
                checkTv.setText("填入" + workHintToady);
                break;
            default:
                checkTv.setText("填入" + workHintTomorrow);
                break;
        }
        explainTv.setText(showstr);
        titleTv.setText(title);

    }
}

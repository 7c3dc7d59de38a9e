/*
 * Shows one paged list of work reports or tasks inside a tab and lets the user open, create,
 * filter and mark items as read. onCreate reads the fragment arguments, chooses the endpoint in
 * urlHead and inflates the view once. initView then picks the adapter and the empty-state text.
 * Each list request is built in the same way from the current filter fields and is sent with
 * request code 732. A separate "mark all read" request uses code 357. onSuccess rebuilds the
 * shared infoList, the infoId list and the state chips, then notifies the adapter. Filter fields
 * are written by the EventBus handler, the tabs, the chips and the toggles. The unread count is
 * posted as a Replys event when the fragment becomes visible, after a load while visible, and when
 * an unread item is opened.
 */
package com.mobile.cloudcubic.home.coordination.workreport.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.coordination.workreport.activity.AddMissionActivity;
import com.mobile.cloudcubic.home.coordination.workreport.activity.AddReportActivity;
import com.mobile.cloudcubic.home.coordination.workreport.activity.MissionDeailActivity;
import com.mobile.cloudcubic.home.coordination.workreport.activity.ReportDeailActivity;
import com.mobile.cloudcubic.home.coordination.workreport.adapter.MissionAdapter;
import com.mobile.cloudcubic.home.coordination.workreport.adapter.ReoprtAdapter;
import com.mobile.cloudcubic.home.coordination.workreport.adapter.ReoprtUserInfoAllAdapter;
import com.mobile.cloudcubic.home.coordination.workreport.bean.AllChange;
import com.mobile.cloudcubic.home.coordination.workreport.bean.Replys;
import com.mobile.cloudcubic.home.coordination.workreport.bean.ReportInfo;
import com.mobile.cloudcubic.home.ipmobile.entity.ClientFollow;
import com.mobile.cloudcubic.home.project.dynamic.node.news.SinglePlanOrNodeProgressDetailsActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.LableFlowLayout;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.TabAdvanced;

import io.rong.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own listener for item clicks, button clicks, pull-to-refresh in both directions
 * and the three-tab switch. Network results come back through the overridden onSuccess and
 * onFailure, told apart by request code.
 */
public class ReportFragment extends SingleBaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView>, TabAdvanced.onTabCick {

    /**
     * List kind, taken from the "class" argument. It selects the endpoint, the adapter, the hint
     * text, the JSON parsing branch in onSuccess and the screen opened by the create button. The
     * values handled are "tasklist", "dailylist", "weeklylist", "monthlylist" and
     * "getpersonallist".
     */
    private String getClass;
    /**
     * Taken from the "type" argument. Values 0 and 1 choose different empty-state wording. Only
     * type 1 loads isFromMain from preferences. Only type 0 marks an opened unread item as read
     * locally.
     */
    private int type = 0;
    /**
     * Backing list handed to whichever adapter initView creates. It is changed in place, cleared
     * on page 1 and appended on later pages, so the adapter sees new rows after
     * notifyDataSetChanged.
     */
    private List<ReportInfo> infoList = new ArrayList<ReportInfo>();
    //日报任务
    private ListViewScroll dailyLv;
    private RecyclerView dailyRecyv;
    private BaseAdapter reportAdapter;
    private TextView hintTv, createTv;
    private String hintContentStr;
    /**
     * Replaced in onCreate. Every value ends inside the action parameter, so the requests append
     * further parameters as "&name=value".
     */
    private String urlHead = "/newmobilehandle/newcalenderprogramme.ashx?action=";
    /**
     * Cached root view. When onCreate runs again, this view is detached from its old parent and
     * reused instead of being inflated a second time.
     */
    private View v;
    private TabAdvanced mTab;

    private LinearLayout contentLine;
    /**
     * With isVisible, this flag makes the first load happen once. The load runs from whichever of
     * initView or setUserVisibleHint finds both the view built and the fragment visible.
     */
    private boolean dataisLoad; //数据是否已经加载
    private boolean isVisible; //当前页面是否显示
    /**
     * Unread count read from each response and lowered by one when an unread item is opened. It is
     * posted in Replys events and shown on the unread-only toggle label.
     */
    private int notReadCount = 0;
    //分页
    private int pageIndex = 1;
    /**
     * tabIndex is sent as the tabIndex parameter and is matched against AllChange.allType for
     * searches. A tabIndex of 3 hides the unread toggle. tabType is sent as the "type" query
     * parameter.
     */
    private int tabIndex, tabType;
    /**
     * Sent as tasktabindex. The left, center and right tabs set it to 3, 2 and 1, so the starting
     * value matches the left tab.
     */
    private int tedIndex = 3;
    private PullToRefreshScrollView pullScrollview;
    /**
     * A value above 0 means one given user's list. Such a list uses the action named by getClass,
     * reads the "date" argument and hides the create button. It also skips parsing userInfo for
     * each row.
     */
    private int userId;
    /**
     * Ids of the unread rows across all loaded pages, in load order. It is cleared together with
     * infoList on page 1 and is walked by setIndexNoRead.
     */
    private ArrayList<Integer> infoId = new ArrayList<>();
    private TextView all_report_tx;
    /**
     * Both fields are taken from the tapped row on each item click.
     */
    private int currentClickPosition; //当前点击 的位置
    private int readCount; //该条是否已读
    /**
     * Sent as workType and copied into each parsed row and into the create intents. A value of 1
     * selects the meeting wording for the hint and the create button.
     */
    private int isRegular;
    private int projectId;
    private String projectName;
    /**
     * Loaded from preferences only when type is 1 and sent with every list query. A pull-down
     * resets it to 0, so later queries carry 0.
     */
    private int isFromMain;

    /**
     * Set from the "date" argument when userId is above 0, and from the event keyword on changType
     * 20. List queries take their date from the "reportDate" preference instead.
     */
    private String dateStr = "";

    /**
     * Toggle row that flips state between 0 and 2. Its text shows notReadCount, and the dot view
     * swaps between the choose and nochoose drawables.
     */
    private LinearLayout mSeeRecordLinear;
    private TextView mSeeRecordTx;
    private View mSeeRecordView;

    //筛选参数
    private int dateType, dataType, state;
    /**
     * These filter strings are overwritten by every AllChange event and are appended to each query
     * as they are.
     */
    private String beginDateTime = "";
    private String endDateTime = "";
    private String userIdStra = "";
    private String executorUserIdStr = "";
    /**
     * When true, getData inserts searchStr into the query. A changType 1 event sets it; any tab
     * switch or pull-down clears it.
     */
    private boolean searchStatus;
    /**
     * The event keyword with "&keyword=" rewritten to "&keyWord=". It is appended directly after
     * tasktabindex, so it must already start with "&".
     */
    private String searchStr;

    /**
     * Chip row that onSuccess rebuilds after every successful list response. onCreate makes it
     * visible only for tasklist.
     */
    private LableFlowLayout mFlowLayoutState;
    private LayoutInflater layoutInflater;
    private LinearLayout flowLayoutStateLinear;
    /**
     * Runs parallel to the chips: entry i holds the state id of chip i, which the chip listener
     * uses to set taskState.
     */
    private ArrayList<ClientFollow> mStateList = new ArrayList<>();
    /**
     * Sent as taskState. For tasklist it starts at 4, which preselects the second chip, since
     * onSuccess gives the chips the ids 0, 4 and 3.
     */
    private int taskState;


    /**
     * Any exception while reading the arguments, such as a missing bundle, makes this method
     * return no view.
     */
    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            getClass = getArguments().getString("class");
            userId = getArguments().getInt("userId");
            tabIndex = getArguments().getInt("tabIndex");
            type = getArguments().getInt("type");
            tabType = getArguments().getInt("tabType");
            isRegular = getArguments().getInt("isRegular");
            projectId = getArguments().getInt("projectId");
            projectName = getArguments().getString("projectName");
            // The date argument is read only for a user-specific list.
            if (userId > 0) {
                dateStr = getArguments().getString("date");
            }
            if (type == 1) {
                isFromMain = SharePreferencesUtils.getBasePreferencesInteger(getActivity(), "isFromMain");
            }
        } catch (Exception e) {
            return null;
        }
        // Chooses the endpoint. A user-specific list calls the newcalenderprogramme handler with
        // action set to getClass. Otherwise tasks use tasklistv1 and every other kind uses list on
        // the v1 handler.
        if (getClass.equals("tasklist")) {
            taskState = 4;
            if (userId > 0) {
                urlHead = "/newmobilehandle/newcalenderprogramme.ashx?action=" + getClass;
            } else {
                urlHead = "/newmobilehandle/calenderprogrammev1.ashx?action=tasklistv1";
            }
        } else {
            if (userId > 0) {
                urlHead = "/newmobilehandle/newcalenderprogramme.ashx?action=" + getClass;
            } else {
                //全部工作汇报
                urlHead = "/newmobilehandle/calenderprogrammev1.ashx?action=list";
            }
        }
        // On a repeated onCreate the existing view is removed from its previous parent, because a
        // view can have only one parent when it is returned again.
        if (v != null) {
            ViewGroup parent = (ViewGroup) v.getParent();
            if (parent != null) {
                parent.removeView(v);
            }
        } else {
            // initView runs after v is assigned because it looks up every child through v.
            v = inflater.inflate(R.layout.home_workreport_report_fragment, null);
            initView();
            // Tasks show the state chips. The personal list on tab 0 shows the mark-all-read row
            // instead.
            if (getClass.equals("tasklist")) {
                flowLayoutStateLinear.setVisibility(View.VISIBLE);
            } else if (getClass.equals("getpersonallist") && tabIndex == 0) {
                v.findViewById(R.id.clean_record_linear).setVisibility(View.VISIBLE);
                v.findViewById(R.id.clean_record_linear).setOnClickListener(this);
            }
        }

        // The check keeps a repeated onCreate from registering the same instance twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return v;
    }

    /**
     * Unregisters here to pair with the registration in onCreate, so events stop reaching this
     * fragment once its view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Requests page pageIndex, with Config.pageSize rows, from the current field values under code
     * 732. The result arrives in onSuccess or onFailure. The loading dialog is skipped for
     * weeklylist, and an exception while showing it is only printed, so the request is still sent.
     */
    private void getData() {
        try {
            if (!getClass.equals("weeklylist")) {
                setLoadingDiaLog(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The two branches differ only in searchStr, which sits right after tasktabindex. The date
        // parameter comes from the "reportDate" preference, not from dateStr.
        if (searchStatus) {
            _Volley().volleyStringRequest_GET_PAGE(urlHead + "&tabIndex=" + tabIndex + "&state=" + state + "&tasktabindex=" + tedIndex + searchStr + "&type=" + tabType + "&userInfo=" + userId + "&date=" + SharePreferencesUtils.getBasePreferencesStr(getActivity(), "reportDate") + "&workType=" + isRegular + "&projectInfo=" + projectId + "&isFromMain=" + isFromMain + "&dateType=" + dateType + "&dataType=" + dataType + "&beginDateTime=" + beginDateTime + "&endDateTime=" + endDateTime + "&userIdStra=" + userIdStra + "&executorUserIdStr=" + executorUserIdStr + "&taskState=" + taskState, pageIndex,
                    Config.pageSize, 732, this);
        } else {
            _Volley().volleyStringRequest_GET_PAGE(urlHead + "&tabIndex=" + tabIndex + "&state=" + state + "&tasktabindex=" + tedIndex + "&type=" + tabType + "&userInfo=" + userId + "&date=" + SharePreferencesUtils.getBasePreferencesStr(getActivity(), "reportDate") + "&workType=" + isRegular + "&projectInfo=" + projectId + "&isFromMain=" + isFromMain + "&dateType=" + dateType + "&dataType=" + dataType + "&beginDateTime=" + beginDateTime + "&endDateTime=" + endDateTime + "&userIdStra=" + userIdStra + "&executorUserIdStr=" + executorUserIdStr + "&taskState=" + taskState, pageIndex,
                    Config.pageSize, 732, this);
        }
    }

    /**
     * 消息总线方式更新
     */
    public void onEventMainThread(AllChange allChange) {
        // Handles AllChange events on the main thread. Every event first copies its filter values
        // into the fields, even when this fragment does not reload below, so the next request from
        // any trigger uses them.
        String str = allChange.className;
        String keyWord = allChange.keyWord;
        int i = allChange.changType;
        dateType = allChange.dateType;
        dataType = allChange.dataType;
        state = allChange.state;
        beginDateTime = allChange.beginDateTime;
        endDateTime = allChange.endDateTime;
        userIdStra = allChange.userIdStra;
        executorUserIdStr = allChange.executorUserIdStr;
        // changType 20 carries a date in keyWord. A list with no given user stops here after
        // storing the filters.
        if (i == 20) {
            dateStr = allChange.keyWord;
            if (userId == 0) {
                return;
            }
        }
        // changType 1 is a search. Only the fragment whose tabIndex equals allType enters search
        // mode, resets to page 1 and reloads.
        if (i == 1) {
            if (allChange.allType == tabIndex) {
                searchStatus = true;
                pageIndex = 1;
                searchStr = keyWord;
                // Rewrites the parameter name's casing before the keyword is used in this and
                // later requests.
                searchStr = searchStr.replace("&keyword=", "&keyWord=");
                Log.e("onEvent AllChange", "onEventMainThread: " + urlHead + "&tabindex=" + tabIndex + searchStr);
                setLoadingDiaLog(true);
                // Same parameters as getData's search branch, in a different order, for page 1.
                _Volley().volleyStringRequest_GET_PAGE(urlHead + "&tabIndex=" + tabIndex + searchStr + "&type=" + tabType + "&tasktabindex=" + tedIndex + "&userInfo=" + userId + "&date=" + SharePreferencesUtils.getBasePreferencesStr(getActivity(), "reportDate") + "&state=" + state + "&workType=" + isRegular + "&projectInfo=" + projectId + "&isFromMain=" + isFromMain + "&dateType=" + dateType + "&dataType=" + dataType + "&beginDateTime=" + beginDateTime + "&endDateTime=" + endDateTime + "&userIdStra=" + userIdStra + "&executorUserIdStr=" + executorUserIdStr + "&taskState=" + taskState, pageIndex,
                        Config.pageSize, 732, this);
            }
        } else if (i == 20) {
            // A date change reloads page 1 without the search string, even when searchStatus is
            // still true.
            pageIndex = 1;
            setLoadingDiaLog(true);
            _Volley().volleyStringRequest_GET_PAGE(urlHead + "&tabIndex=" + tabIndex + "&type=" + tabType + "&tasktabindex=" + tedIndex + "&userInfo=" + userId + "&date=" + SharePreferencesUtils.getBasePreferencesStr(getActivity(), "reportDate") + "&state=" + state + "&workType=" + isRegular + "&projectInfo=" + projectId + "&isFromMain=" + isFromMain + "&dateType=" + dateType + "&dataType=" + dataType + "&beginDateTime=" + beginDateTime + "&endDateTime=" + endDateTime + "&userIdStra=" + userIdStra + "&executorUserIdStr=" + executorUserIdStr + "&taskState=" + taskState, pageIndex,
                    Config.pageSize, 732, this);
        } else if (str.equals(getClass)) {
            pageIndex = 1;
            setLoadingDiaLog(true);
            _Volley().volleyStringRequest_GET_PAGE(urlHead + "&tabIndex=" + tabIndex + "&type=" + tabType + "&tasktabindex=" + tedIndex + "&userInfo=" + userId + "&date=" + SharePreferencesUtils.getBasePreferencesStr(getActivity(), "reportDate") + "&state=" + state + "&workType=" + isRegular + "&projectInfo=" + projectId + "&isFromMain=" + isFromMain + "&dateType=" + dateType + "&dataType=" + dataType + "&beginDateTime=" + beginDateTime + "&endDateTime=" + endDateTime + "&userIdStra=" + userIdStra + "&executorUserIdStr=" + executorUserIdStr + "&taskState=" + taskState, pageIndex,
                    Config.pageSize, 732, this);
        }
    }

    /**
     * Finds the views inside v, wires the listeners, picks the adapter and sets the empty-state
     * text. It starts the first load if the fragment is already visible.
     */
    private void initView() {
        flowLayoutStateLinear = (LinearLayout) v.findViewById(R.id.flowLayout_state_linear);
        mFlowLayoutState = (LableFlowLayout) v.findViewById(R.id.flowLayout_state);
        layoutInflater = LayoutInflater.from(getContext());

        mSeeRecordLinear = (LinearLayout) v.findViewById(R.id.see_record_linear);
        mSeeRecordLinear.setOnClickListener(this);
        mSeeRecordView = v.findViewById(R.id.see_record_view);
        mSeeRecordTx = (TextView) v.findViewById(R.id.see_record_tx);

        // Tab 3 hides the unread-only toggle.
        if (tabIndex == 3) {
            mSeeRecordLinear.setVisibility(View.GONE);
        }
        mTab = (TabAdvanced) v.findViewById(R.id.tab_ced);
        contentLine = (LinearLayout) v.findViewById(R.id.line_nocontent);
        pullScrollview = (PullToRefreshScrollView) v.findViewById(R.id.pullScrollview);
        pullScrollview.setOnRefreshListener(this);
        // Sets Mode.BOTH so that both onPullDownToRefresh and onPullUpToRefresh can fire.
        ScrollConstants.setScrollInit(pullScrollview, PullToRefreshBase.Mode.BOTH, true);
        all_report_tx = (TextView) v.findViewById(R.id.all_report_tx);
        // Only a layout manager is set on the RecyclerView; the rows are shown in dailyLv.
        dailyRecyv = (RecyclerView) v.findViewById(R.id.recyv_daily);
        dailyRecyv.setLayoutManager(new LinearLayoutManager(getActivity()));
        hintTv = (TextView) v.findViewById(R.id.tv_hint);
        createTv = (TextView) v.findViewById(R.id.tv_create);
        createTv.setOnClickListener(this);
        dailyLv = (ListViewScroll) v.findViewById(R.id.lv_daily);
        // A user-specific list hides the create button.
        if (userId > 0) {
            createTv.setVisibility(View.GONE);
        }


        // The list stays hidden until onSuccess has at least one row to show.
        dailyLv.setVisibility(View.GONE);

        // Tasks use MissionAdapter and the personal list uses ReoprtUserInfoAllAdapter. Every
        // other kind uses ReoprtAdapter, all sharing infoList.
        if (getClass.equals("tasklist")) {
            reportAdapter = new MissionAdapter(getActivity(), infoList);
        } else if (getClass.equals("getpersonallist")){
            reportAdapter = new ReoprtUserInfoAllAdapter(getActivity(), infoList);
        }else {
            reportAdapter = new ReoprtAdapter(getActivity(), infoList);
        }
        dailyLv.setAdapter(reportAdapter);
        dailyLv.setOnItemClickListener(this);


        // Picks a noun and a create label from getClass and isRegular. The two type branches
        // choose the same nouns and differ only in the prefix added below.
        if (type == 0) {
            switch (getClass) {
                case "dailylist":
                    if (isRegular == 1) {
                        hintContentStr = "日例会";
                        createStr = "创建日例会";
                    } else {
                        hintContentStr = "日报";
                        createStr = "创建日报";

                    }
                    break;
                case "tasklist":
                    hintContentStr = "任务";
                    createStr = "创建任务";
                    break;
                case "weeklylist":
                    if (isRegular == 1) {
                        hintContentStr = "周例会";
                        createStr = "创建周例会";
                    } else {
                        hintContentStr = "周报";
                        createStr = "创建周报";
                    }
                    break;
                case "getpersonallist":
                    if (isRegular == 1) {
                        hintContentStr = "日例会";
                        createStr = "创建日例会";
                    } else {
                        hintContentStr = "日报";
                        createStr = "创建日报";

                    }
                    break;
                case "monthlylist":
                    if (isRegular == 1) {
                        hintContentStr = "月例会";
                        createStr = "创建月例会";
                    } else {
                        hintContentStr = "月报";
                        createStr = "创建月报";
                    }
                    break;
            }
            createTv.setText(createStr);
            // The prefix depends on userId. For example, dailylist with isRegular 0, userId 0 and
            // type 0 gives "您当前还未收到过" + "日报" + "哦".
            hintContentStr = (userId > 0 ? "当前还未创建过" : "您当前还未收到过") + hintContentStr + "哦";
        } else if (type == 1) {
            switch (getClass) {
                case "dailylist":
                    if (isRegular == 1) {
                        hintContentStr = "日例会";
                        createStr = "创建日例会";
                    } else {
                        hintContentStr = "日报";
                        createStr = "创建日报";


                    }
                    break;
                case "tasklist":
                    hintContentStr = "任务";
                    createStr = "创建任务";
                    break;
                case "weeklylist":
                    if (isRegular == 1) {
                        hintContentStr = "周例会";
                        createStr = "创建周例会";
                    } else {
                        hintContentStr = "周报";
                        createStr = "创建周报";
                    }
                    break;
                case "getpersonallist":
                    if (isRegular == 1) {
                        hintContentStr = "日例会";
                        createStr = "创建日例会";
                    } else {
                        hintContentStr = "日报";
                        createStr = "创建日报";

                    }
                    break;
                case "monthlylist":
                    if (isRegular == 1) {
                        hintContentStr = "月例会";
                        createStr = "创建月例会";
                    } else {
                        hintContentStr = "月报";
                        createStr = "创建月报";
                    }
                    break;
            }
            createTv.setText(createStr);
            // For type 1 the prefix differs from type 0 only when userId is 0.
            hintContentStr = (userId > 0 ? "当前还未创建过" : "您当前还未创建过") + hintContentStr + "哦";
        }


        hintTv.setText(hintContentStr);

        // Covers the case where setUserVisibleHint reported visibility before the view existed, so
        // the first load happens here.
        if (isVisible && !dataisLoad) {
            getData();
            dataisLoad = true;
        }
    }

    /**
     * The base class hook is left empty; loading is driven by setUserVisibleHint and initView.
     */
    @Override
    protected void executeLoad() {

    }

    /**
     * Attaches a listener to each chip in mFlowLayoutState. Checking a chip sets taskState to the
     * id at the same index in mStateList. Both checking and unchecking call getData.
     */
    private void checkStateChange(LableFlowLayout mFlowLayoutState) {
        for (int i = 0; i < mFlowLayoutState.getChildCount(); i++) {
            CheckBox cb = (CheckBox) mFlowLayoutState.getChildAt(i).findViewById(R.id.cb_content);
            // Copied into a final local because the anonymous listener captures it.
            int finalI = i;
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // An uncheck leaves taskState as it was but still reloads.
                    if (isChecked) {
                        taskState = mStateList.get(finalI).id;
                    }
                    getData();
                }
            });
        }
    }

    /**
     * Each tab clears search, returns to page 1, sets tedIndex (3, 2 or 1) and reloads.
     */
    @Override
    public void tabLeft() {
        searchStatus = false;
        pageIndex = 1;
        tedIndex = 3;
        getData();
    }

    @Override
    public void tabCenter() {
        searchStatus = false;
        pageIndex = 1;
        tedIndex = 2;
        getData();
    }

    @Override
    public void tabRight() {
        searchStatus = false;
        pageIndex = 1;
        tedIndex = 1;
        getData();
    }

    /**
     * Opens the detail screen for the tapped row, using position as the index into infoList.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        currentClickPosition = position;
        readCount = infoList.get(position).readCount;
        //自定任务进入自定任务详情
        if (getClass.equals("tasklist")) {
            // A task linked to a plan node (cspId above 0) opens the node detail screen with
            // projectId 0 and type 1. Other tasks open the mission detail screen by id.
            if (infoList.get(position).cspId > 0) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), SinglePlanOrNodeProgressDetailsActivity.class);
                intent.putExtra("projectId", 0);
                intent.putExtra("cspId", infoList.get(position).cspId);
                intent.putExtra("type", 1);
                startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), MissionDeailActivity.class);
                intent.putExtra("id", infoList.get(position).id);
                intent.putExtra("isRegular", isRegular);
                startActivity(intent);

            }
        } else {
            Intent i = new Intent(getActivity(), ReportDeailActivity.class);
            // Passes the same query the list was built from, with the page number, the position
            // and the whole loaded list. This lets the detail screen work from the same result
            // set.
            i.putExtra("requestUrl", urlHead + "&tabIndex=" + tabIndex + "&state=" + state + "&tasktabindex=" + tedIndex + (searchStatus ? searchStr : "") + "&type=" + tabType + "&userInfo=" + userId + "&date=" + SharePreferencesUtils.getBasePreferencesStr(getActivity(), "reportDate") + "&workType=" + isRegular + "&projectInfo=" + projectId + "&isFromMain=" + isFromMain + "&dateType=" + dateType + "&dataType=" + dataType + "&beginDateTime=" + beginDateTime + "&endDateTime=" + endDateTime + "&userIdStra=" + userIdStra + "&executorUserIdStr=" + executorUserIdStr + "&taskState=" + taskState);
            i.putExtra("position", position);
            i.putExtra("pageIndex", pageIndex);
            i.putExtra("infoList", (Serializable) infoList);
            // Maps row type 1, 2 and 3 to a className. Any other type sends no className.
            if (infoList.get(position).type == 1) {
                i.putExtra("className", "dailylist");
            } else if (infoList.get(position).type == 2) {
                i.putExtra("className", "weeklylist");
            } else if (infoList.get(position).type == 3) {
                i.putExtra("className", "monthlylist");
            }
            i.putExtra("id", infoList.get(position).id);
            startActivity(i);
            // Only an unread row on a type 0 list is marked read locally. The count is lowered,
            // the adapter is refreshed one second later through handler, and the new count is
            // posted as a Replys event.
            if (infoList.get(position).ifRead == 0 && type == 0) {
                notReadCount--;
                ReportInfo info = infoList.get(position);
                info.ifRead = 1;
                info.readCount = 1;
                infoList.set(position, info);
                handler.sendEmptyMessageDelayed(1, 1 * 1000);
                Replys reply = new Replys();
                reply.count = notReadCount;
                reply.str = getClass;
                reply.allType = type;
                EventBus.getDefault().post(reply);
            }
        }
    }

    /**
     * Called by the pager when visibility changes. Becoming visible always posts the current
     * unread count.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        if (isVisibleToUser) {
            Replys reply = new Replys();
            reply.count = notReadCount;
            reply.str = getClass;
            reply.allType = type;
            EventBus.getDefault().post(reply);
        }

        //如果Fragment可见,并且布局文件已经初始化完成,则开始加载数据
        if (isVisible && v != null) {
            if (!dataisLoad) {
                getData();
                dataisLoad = true;
            }
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // The dialog and refresh indicator are closed before parsing, for both request codes.
        setLoadingDiaLog(false);
        pullScrollview.onRefreshComplete();
        final JSONObject jsonObject = Utils.jsonIsTrue(result);
        if (jsonObject.getIntValue("status") == 200) {
            // A successful mark-all-read (code 357) shows the server message and reloads page 1.
            // It returns before any list parsing.
            if (requestCode == 357) {
                ToastUtils.showShortCenterToast(getActivity(), jsonObject.getString("msg"));
                pageIndex = 1;
                getData();
                return;
            } else {
                // Page 1 replaces the contents; later pages append to the rows already held.
                if (pageIndex == 1) {
                    infoList.clear();
                    infoId.clear();
                }
            }
            JSONObject jsonObjectInfo = jsonObject.getJSONObject("data");
            // Updates the unread count and the toggle label from the data object.
            notReadCount = jsonObjectInfo.getIntValue("notReadCount");
            mSeeRecordTx.setText("只看未读 " + notReadCount);

            // Builds three chips for all, unfinished and finished, with server counts appended.
            // The loop gives them the ids 0, 4 and 3: m=0 keeps 0, m=1 becomes 4 and m=2 becomes
            // 3.
            String[] stateStr = new String[3];
            stateStr[0] = "全部 " + jsonObjectInfo.getIntValue("allDataCount");
            stateStr[1] = "未完成 " + jsonObjectInfo.getIntValue("notFinishCount");
            stateStr[2] = "已完成 " + jsonObjectInfo.getIntValue("finishCount");
            mStateList.clear();
            mFlowLayoutState.removeAllViews();
            for (int m = 0; m < stateStr.length; m++) {
                ClientFollow clientUser = new ClientFollow();
                if (m == 1) {
                    clientUser.id = 4;
                } else {
                    if (m == 2) {
                        clientUser.id = 3;
                    } else {
                        clientUser.id = m;
                    }
                }
                clientUser.name = stateStr[m];
                mStateList.add(clientUser);
                View vioewMessageState = layoutInflater.inflate(R.layout.home_workreport_report_setting_item, null);
                CheckBox cb = (CheckBox) vioewMessageState.findViewById(R.id.cb_content);
                // The chip matching taskState is checked before any listener exists, so this
                // preselection does not trigger a request.
                if (taskState == clientUser.id) {
                    cb.setChecked(true);
                }
                cb.setText(stateStr[m]);
                mFlowLayoutState.addView(vioewMessageState);
            }
            // Listeners are attached only after all chips are added and preselected.
            checkStateChange(mFlowLayoutState);
            JSONArray jsonArrayPeople = jsonObjectInfo.getJSONArray("rows");
            // Parses rows by list kind. userinfoId is read only when no user is given. Project id,
            // project name and isRegular come from the fragment, not the row. Only rows with
            // ifRead 0 are added to infoId.
            switch (getClass) {
                case "getpersonallist":
                    for (int i = 0; i < jsonArrayPeople.size(); i++) {
                        JSONObject jsonObjectUserInfo = jsonArrayPeople.getJSONObject(i);
                        ReportInfo info = new ReportInfo();
                        info.id = jsonObjectUserInfo.getIntValue("id");
                        info.cspId = jsonObjectUserInfo.getIntValue("cspId");
                        info.cspStatus = jsonObjectUserInfo.getIntValue("cspStatus");

                        info.type = jsonObjectUserInfo.getIntValue("type");
                        if (userId == 0) {
                            info.userinfoId = jsonObjectUserInfo.getIntValue("userInfo");
                        }
                        info.isRegular = isRegular;
                        info.projectId = projectId;
                        info.projectNameStr = projectName;
                        info.userHead = jsonObjectUserInfo.getString("avatars");
                        info.userName = jsonObjectUserInfo.getString("userName");
                        info.time = jsonObjectUserInfo.getString("createTime");
                        info.startTime = jsonObjectUserInfo.getString("beginDate");
                        info.endTime = jsonObjectUserInfo.getString("endDate");
                        info.missionTitle = jsonObjectUserInfo.getString("title");
                        info.projectInfo = jsonObjectUserInfo.getIntValue("projectInfo");
                        info.projectName = jsonObjectUserInfo.getString("projectName");

                        info.ifRead = jsonObjectUserInfo.getIntValue("ifRead");
                        info.readCount = jsonObjectUserInfo.getIntValue("readCount");
                        info.content = jsonObjectUserInfo.getString("content");
                        info.executorStr = jsonObjectUserInfo.getString("executorStr");
                        info.readCount = jsonObjectUserInfo.getIntValue("readCount");
                        info.status = jsonObjectUserInfo.getIntValue("status");
                        info.completedWork = jsonObjectUserInfo.getString("completedWork");
                        // In the personal list, typeStr, color and backcolor are read as sent. The
                        // task branch fills typeStr from taskStateStr instead.
                        info.typeStr=jsonObjectUserInfo.getString("typeStr");
                        info.color=jsonObjectUserInfo.getString("color");
                        info.backcolor=jsonObjectUserInfo.getString("backcolor");

                        if (info.ifRead == 0) {
                            infoId.add(info.id);
                        }
                        infoList.add(info);
                    }
                    // The header shows the total from allCount, which is separate from the rows
                    // loaded so far.
                    all_report_tx.setText("全部工作汇报(" + jsonObjectInfo.getIntValue("allCount") + ")");

                    break;
                case "tasklist":
                    for (int i = 0; i < jsonArrayPeople.size(); i++) {
                        JSONObject jsonObjectUserInfo = jsonArrayPeople.getJSONObject(i);
                        ReportInfo info = new ReportInfo();
                        info.id = jsonObjectUserInfo.getIntValue("id");
                        info.cspId = jsonObjectUserInfo.getIntValue("cspId");
                        info.cspStatus = jsonObjectUserInfo.getIntValue("cspStatus");
                        if (userId == 0) {
                            info.userinfoId = jsonObjectUserInfo.getIntValue("userInfo");
                        }
                        info.isRegular = isRegular;
                        info.projectId = projectId;
                        info.projectNameStr = projectName;

                        info.projectInfo = jsonObjectUserInfo.getIntValue("projectInfo");
                        info.projectName = jsonObjectUserInfo.getString("projectName");
                        info.userHead = jsonObjectUserInfo.getString("avatars");
                        info.userName = jsonObjectUserInfo.getString("userName");
                        info.time = jsonObjectUserInfo.getString("createTime");
                        info.startTime = jsonObjectUserInfo.getString("beginDate");
                        info.endTime = jsonObjectUserInfo.getString("endDate");
                        info.missionTitle = jsonObjectUserInfo.getString("title");
                        info.ifRead = jsonObjectUserInfo.getIntValue("ifRead");
                        info.readCount = jsonObjectUserInfo.getIntValue("readCount");
                        info.content = jsonObjectUserInfo.getString("content");
                        info.executorStr = jsonObjectUserInfo.getString("executorStr");

                        info.typeStr = jsonObjectUserInfo.getString("taskStateStr");
                        info.color = jsonObjectUserInfo.getString("color");
                        info.backcolor = jsonObjectUserInfo.getString("backcolor");

                        if (info.ifRead == 0) {
                            infoId.add(info.id);
                        }
                        infoList.add(info);
                    }
                    break;
                default:
                    // Reports other than the personal list read a smaller set of fields, with no
                    // dates, executor or colors.
                    for (int i = 0; i < jsonArrayPeople.size(); i++) {
                        JSONObject jsonObjectUserInfo = jsonArrayPeople.getJSONObject(i);
                        ReportInfo info = new ReportInfo();
                        info.id = jsonObjectUserInfo.getIntValue("id");
                        info.cspId = jsonObjectUserInfo.getIntValue("cspId");
                        info.ifRead = jsonObjectUserInfo.getIntValue("ifRead");
                        info.type = jsonObjectUserInfo.getIntValue("type");
                        if (userId == 0) {
                            info.userinfoId = jsonObjectUserInfo.getIntValue("userInfo");
                        }
                        info.readCount = jsonObjectUserInfo.getIntValue("readCount");
                        info.isRegular = isRegular;
                        info.projectId = projectId;
                        info.projectNameStr = projectName;
                        info.projectInfo = jsonObjectUserInfo.getIntValue("projectInfo");
                        info.projectName = jsonObjectUserInfo.getString("projectName");
                        info.status = jsonObjectUserInfo.getIntValue("status");
                        info.userHead = jsonObjectUserInfo.getString("avatars");
                        info.userName = jsonObjectUserInfo.getString("userName");
                        info.time = jsonObjectUserInfo.getString("createTime");
                        info.completedWork = jsonObjectUserInfo.getString("completedWork");
                        info.content = jsonObjectUserInfo.getString("content");
                        info.missionTitle = jsonObjectUserInfo.getString("title");
                        if (info.ifRead == 0) {
                            infoId.add(info.id);
                        }
                        infoList.add(info);
                    }
                    break;
            }

            // Bounds setIndexNoRead's cycling to the unread ids loaded so far.
            maxSize = infoId.size();
            if (infoList.size() > 0) {
                contentLine.setVisibility(View.GONE);
                dailyLv.setVisibility(View.VISIBLE);
            } else {
                // When a search returns nothing, the hint is replaced by gray no-content text. The
                // unread toggle restores hintContentStr later.
                if (searchStatus) {
                    if (getActivity() != null) {
                        hintTv.setTextColor(getActivity().getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
                    }
                    hintTv.setText("暂时没有内容");
                }
                contentLine.setVisibility(View.VISIBLE);
                dailyLv.setVisibility(View.GONE);
            }
            // Posts the new unread count only while this fragment is visible.
            if (isVisible) {
                Replys reply = new Replys();
                reply.count = notReadCount;
                reply.str = getClass;
                reply.allType = type;
                EventBus.getDefault().post(reply);
            }
            reportAdapter.notifyDataSetChanged();
            // A fresh first page scrolls back to the top; later pages keep the scroll position.
            if (pageIndex == 1) {
                pullScrollview.scrollTo(0, 0);
            }
        } else {
            // A non-200 status shows the server message in a dialog and leaves the list unchanged.
            DialogBox.alert(getActivity(), jsonObject.getString("msg"));
        }
    }

    /**
     * Any message refreshes the adapter. onItemClick sends one with a one second delay after
     * opening a detail screen. The no-argument Handler is bound to the looper of the thread that
     * creates the fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            reportAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onFailure(Object arg0, int requestCode) {
        // Runs for both request codes, so the spinner and dialog never stay open after a failure.
        pullScrollview.onRefreshComplete();
        setLoadingDiaLog(false);
        // A failed later page is requested again on the next pull-up.
        if (requestCode == 732 && pageIndex > 1) {
            pageIndex--;
        }
        // Shows the shared failure text for every request code.
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    /**
     * Label for the create button, set by initView and initContent.
     */
    private String createStr;

    /**
     * Handles the unread toggle, the mark-all-read row and the create button. All other clicks
     * fall through to the final startActivity.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.see_record_linear) {
            // Flips between state 0 (all) and state 2, then rebuilds the empty text for the new
            // state and reloads.
            if (state == 0) {
                state = 2;
                mSeeRecordView.setBackgroundResource(R.drawable.choose);
            } else {
                state = 0;
                mSeeRecordView.setBackgroundResource(R.drawable.nochoose);
            }
            initContent();
            hintTv.setText(hintContentStr);
            getData();
            return;
        }
        // Asks for confirmation first. Only the positive button sends the code 357 request, whose
        // reply onSuccess turns into a page 1 reload.
        if (view.getId() == R.id.clean_record_linear) {
            //全部标记为已读
            AlertDialog alertDialog = new AlertDialog(getActivity()).builder().setMsg("是否全部标记为已读？").setCancelable(false);
            alertDialog.setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setLoadingDiaLog(true);
                    _Volley().volleyRequest_GET("/newmobilehandle/calenderprogrammev1.ashx?action=signallread&source=1&tabtype=1", 357, ReportFragment.this);

                }
            }).setNegativeButton("取消", ContextCompat.getColor(getActivity(), R.color.purpose_important_color_212121), new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            alertDialog.show();
            return;
        }
        // A missing project name is sent as an empty string in the create intents.
        if (TextUtils.isEmpty(projectName)) {
            projectName = "";
        }
        Intent intent = null;
        Intent intent1 = null;
        // Maps getClass to a flag, then the flag to a screen. Daily and personal lists open
        // AddReportActivity with type 1, weekly with type 2 and monthly with type 3; tasks open
        // AddMissionActivity.
        if (view.getId() == R.id.tv_create) {
            int flag = -1;
            switch (getClass) {
                case "dailylist":
                    flag = 0;
                    break;
                case "weeklylist":
                    flag = 1;
                    break;
                case "tasklist":
                    flag = 2;
                    break;
                case "getpersonallist":
                    flag = 3;
                    break;
                case "monthlylist":
                    flag = 4;
                    break;
            }
            switch (flag) {
                case 0:
                    intent = new Intent(getActivity(), AddReportActivity.class);
                    intent.putExtra("isRegular", isRegular);
                    intent.putExtra("type", 1);
                    intent.putExtra("projectId", projectId);
                    intent.putExtra("projectName", projectName);
                    break;
                case 1:
                    intent = new Intent(getActivity(), AddReportActivity.class);
                    intent.putExtra("isRegular", isRegular);
                    intent.putExtra("type", 2);
                    intent.putExtra("projectId", projectId);
                    intent.putExtra("projectName", projectName);
                    break;
                case 2:
                    intent = new Intent(getActivity(), AddMissionActivity.class);
                    intent.putExtra("isRegular", isRegular);
                    intent.putExtra("projectId", projectId);
                    intent.putExtra("projectName", projectName);
                    break;
                case 3:
                    intent = new Intent(getActivity(), AddReportActivity.class);
                    intent.putExtra("isRegular", isRegular);
                    intent.putExtra("type", 1);
                    intent.putExtra("projectId", projectId);
                    intent.putExtra("projectName", projectName);
                    break;
                case 4:
                    intent = new Intent(getActivity(), AddReportActivity.class);
                    intent.putExtra("isRegular", isRegular);
                    intent.putExtra("type", 3);
                    intent.putExtra("projectId", projectId);
                    intent.putExtra("projectName", projectName);
                    break;
                default: {
                    startActivity(intent1);
                    return;
                }
            }
            startActivity(intent);
        } else {
            startActivity(intent1);
        }

    }

    /**
     * Index into infoId of the last unread row jumped to, or -1 before the first jump.
     */
    private int current = -1;
    /**
     * Number of unread ids, copied from infoId after each successful load.
     */
    private int maxSize;

    /**
     * Scrolls the outer scroll view to the next unread row and does nothing when none are loaded.
     */
    public void setIndexNoRead() {
        if (infoId.size() == 0) {
            return;
        }
        // Cycles through the unread ids. current starts at -1, so the first call goes to index 0.
        // After the last id (current + 1 >= maxSize), it wraps back to 0. For example, with 3
        // unread ids, successive calls visit 0, 1, 2, 0, 1 and so on.
        if (current + 1 >= maxSize) {
            current = 0;
        } else {
            if (current == -1) {
                current = 0;
            } else {
                current++;
            }
        }
        // The value taken is a row id, which is matched against the keys of the adapter's
        // measured-height map.
        int position = infoId.get(current);
        int scrollHeight = 0;
        // Adds each measured height, plus a 10dp gap converted to px, for every map entry met
        // before the one keyed by the id. It follows the map's iteration order. If 10dp converts
        // to 30px and heights 200 and 150 come first, the offset is 200+30+150+30 = 410.
        switch (getClass) {
            case "tasklist":
                for (Map.Entry<Integer, Integer> entry : ((MissionAdapter) reportAdapter).getMeasure().entrySet()) {
                    Integer key = entry.getKey();
                    Integer value = entry.getValue();
                    if (position == key) {
                        break;
                    } else {
                        scrollHeight = scrollHeight + value + Utils.dip2px(getActivity(), 10);
                    }
                }
                break;
            default:
                for (Map.Entry<Integer, Integer> entry : ((ReoprtAdapter) reportAdapter).getMeasure().entrySet()) {
                    Integer key = entry.getKey();
                    Integer value = entry.getValue();
                    if (position == key) {
                        break;
                    } else {
                        scrollHeight = scrollHeight + value + Utils.dip2px(getActivity(), 10);
                    }
                }
                break;
        }
        // Sets the offset directly on the inner ScrollView, without animation.
        pullScrollview.getRefreshableView().setScrollY(scrollHeight);
    }

    /**
     * Pull-down starts a fresh query: search off, page 1, and isFromMain no longer sent as set.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        searchStatus = false;
        pageIndex = 1;
        isFromMain = 0;
        getData();
    }

    /**
     * Pull-up asks for the next page; onFailure lowers pageIndex again if it fails, so a retry
     * asks for the same page.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        pageIndex++;
        getData();
    }

    /**
     * Rebuilds the create label and the empty-state hint after the unread toggle changes state. It
     * makes the create button visible before choosing the text.
     */
    private void initContent() {
        createTv.setVisibility(View.VISIBLE);
        // In unread-only mode (state 2) the create label is still updated, but the button is
        // hidden and a fixed all-read hint is used. Tasks have no case here, so createStr keeps
        // its previous value.
        if (state == 2) {
            switch (getClass) {
                case "dailylist":
                    if (isRegular == 1) {
                        hintContentStr = "日例会";
                        createStr = "创建日例会";
                    } else {
                        hintContentStr = "日报";
                        createStr = "创建日报";

                    }
                    break;
                case "weeklylist":
                    if (isRegular == 1) {
                        hintContentStr = "周例会";
                        createStr = "创建周例会";
                    } else {
                        hintContentStr = "周报";
                        createStr = "创建周报";
                    }
                    break;
                case "getpersonallist":
                    if (isRegular == 1) {
                        hintContentStr = "日例会";
                        createStr = "创建日例会";
                    } else {
                        hintContentStr = "日报";
                        createStr = "创建日报";

                    }
                    break;
                case "monthlylist":
                    if (isRegular == 1) {
                        hintContentStr = "月例会";
                        createStr = "创建月例会";
                    } else {
                        hintContentStr = "月报";
                        createStr = "创建月报";
                    }
                    break;
            }
            createTv.setText(createStr);

            createTv.setVisibility(View.GONE);
            hintContentStr = "很棒，汇报都读完了";
            return;
        }
        // Same nouns as initView. For a list with no given user, the prefix here is chosen by
        // type.
        switch (getClass) {
            case "dailylist":
                if (isRegular == 1) {
                    hintContentStr = "日例会";
                    createStr = "创建日例会";
                } else {
                    hintContentStr = "日报";
                    createStr = "创建日报";

                }
                break;
            case "tasklist":
                hintContentStr = "任务";
                createStr = "创建任务";
                break;
            case "weeklylist":
                if (isRegular == 1) {
                    hintContentStr = "周例会";
                    createStr = "创建周例会";
                } else {
                    hintContentStr = "周报";
                    createStr = "创建周报";
                }
                break;
            case "getpersonallist":
                if (isRegular == 1) {
                    hintContentStr = "日例会";
                    createStr = "创建日例会";
                } else {
                    hintContentStr = "日报";
                    createStr = "创建日报";

                }
                break;
            case "monthlylist":
                if (isRegular == 1) {
                    hintContentStr = "月例会";
                    createStr = "创建月例会";
                } else {
                    hintContentStr = "月报";
                    createStr = "创建月报";
                }
                break;
        }
        createTv.setText(createStr);
        if (userId > 0) {
            hintContentStr = "当前还未创建过" + hintContentStr + "哦";
        } else {
            hintContentStr = (type == 1 ? "您当前还未创建过" : "您当前还未收到过") + hintContentStr + "哦";
        }
    }
}

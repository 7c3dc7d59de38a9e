/*
 * Lists paged drafts for one project, opens a draft's detail on tap, and offers a bottom sheet to
 * start a new daily, weekly or monthly report or a task. The isTasks argument picks the request: 1
 * asks for action tasklist with tabIndex 4, anything else for action list with tabIndex 6, both
 * passing isRegular as workType and projectId as projectInfo. The fragment registers on the
 * EventBus the first time its view is inflated and unregisters in onDestroy; a "draft" string
 * event reloads page 1. The first load waits for both an inflated view and visibility, guarded by
 * dataisLoad, and each reply or failure toggles between the list and an empty-state panel.
 */
package com.mobile.cloudcubic.home.coordination.workreport.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.coordination.workreport.activity.AddMissionActivity;
import com.mobile.cloudcubic.home.coordination.workreport.activity.AddReportActivity;
import com.mobile.cloudcubic.home.coordination.workreport.activity.DraftDetailActivity;
import com.mobile.cloudcubic.home.coordination.workreport.adapter.DraftAdapter;
import com.mobile.cloudcubic.home.coordination.workreport.bean.ReportInfo;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;

/**
 * 草稿碎片
 */
public class DraftFragment extends SingleBaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView>, View.OnClickListener {

    private DraftAdapter adapter; //适配器
    private ArrayList<ReportInfo> list = new ArrayList<>();
    /**
     * 1-based page; reset to 1 by pull-down and by the "draft" event, so the next reply replaces
     * rather than appends.
     */
    private int pageIndex = 1;
    private boolean isVisible;
    private View contentV;
    private PullToRefreshScrollView pullScrollview;
    private ListView draftLv;
    private boolean dataisLoad;
    /**
     * Only the value 1 selects the task list request; any other value selects the report list.
     */
    private int isTasks;
    /**
     * Sent as workType, copied into every create intent, and when 1 it relabels the three report
     * buttons in the add dialog.
     */
    private int isRegular;
    private int projectId;
    private TextView hintTv;
    private TextView createTv;
    private LinearLayout contentLine;
    private String projectName;

    /**
     * The add dialog and its views are built on the first showAddDialog call and reused
     * afterwards.
     */
    private TextView addDailyTv, addWeekTv, addMonthTv, addMissionTv;
    private View dialogView;
    private AlertDialog dialog;
    private ImageView closeIv;

    @Override
    protected void executeLoad() {

    }

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If the arguments are missing, bundle is null and getInt throws; the exception is caught
        // and no view is returned.
        try {
            Bundle bundle = getArguments();
            isTasks = bundle.getInt("isTasks");
            isRegular = bundle.getInt("isRegular");
            projectId = bundle.getInt("projectId");
            projectName = bundle.getString("projectName");
        } catch (Exception e) {

            return null;
        }

        if (contentV != null) {
            ViewGroup parent = (ViewGroup) contentV.getParent();
            if (parent != null) {
                parent.removeView(contentV);
            }
        } else {
            contentV = inflater.inflate(R.layout.home_workreport_draft_fragment, null);
            initView(contentV);
            // Registration sits in the branch that runs only while contentV is null, so one
            // instance registers at most once.
            EventBus.getDefault().register(this);
        }
        return contentV;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        if (isVisibleToUser && contentV != null && !dataisLoad) {
            getData();
            dataisLoad = true;
        }
    }

    /**
     * The EventBus convention delivers this on the main thread; strings other than "draft" are
     * ignored. It sends the same two requests as getData with the page reset to 1, so onSuccess
     * clears the list first.
     */
    public void onEventMainThread(String str) {
        if (str.equals("draft")) {
            setLoadingDiaLog(true);
            pageIndex = 1;
            if (isTasks == 1) {
                _Volley().volleyStringRequest_GET_PAGE("/newmobilehandle/calenderprogrammev1.ashx?action=tasklist&tabIndex=" + 4 + "&workType=" + isRegular + "&projectInfo=" + projectId + "&type=0", pageIndex, Config.pageSize, 0x2dc, this);
            } else {
                _Volley().volleyStringRequest_GET_PAGE("/newmobilehandle/calenderprogrammev1.ashx?action=list&tabIndex=" + 6 + "&workType=" + isRegular + "&projectInfo=" + projectId + "&type=0", pageIndex, Config.pageSize, 0x2dc, this);
            }
        }
    }

    private void initView(View contentView) {
        contentLine = (LinearLayout) contentView.findViewById(R.id.line_nocontent);
        pullScrollview = (PullToRefreshScrollView) contentView.findViewById(R.id.pullScrollview);
        pullScrollview.setOnRefreshListener(this);
        ScrollConstants.setScrollInit(pullScrollview, PullToRefreshBase.Mode.BOTH, true);
        draftLv = (ListView) contentView.findViewById(R.id.lv_draft);
        hintTv = (TextView) contentView.findViewById(R.id.tv_hint);
        // The empty-state panel shows this hint, with the create button that opens the add dialog.
        hintTv.setText("还未创建相关内容");
        createTv = (TextView) contentView.findViewById(R.id.tv_create);
        createTv.setOnClickListener(this);
        adapter = new DraftAdapter(getActivity(), list);
        draftLv.setAdapter(adapter);
        draftLv.setOnItemClickListener(this);

        if (isVisible && !dataisLoad) {
            getData();
            dataisLoad = true;
        }
    }

    /**
     * 从服务器获取数据
     */
    private void getData() {
        setLoadingDiaLog(true);

        // Example: isTasks 1, isRegular 0, projectId 7 gives
        // action=tasklist&tabIndex=4&workType=0&projectInfo=7&type=0, plus the page and page size
        // passed separately.
        if (isTasks == 1) {
            _Volley().volleyStringRequest_GET_PAGE("/newmobilehandle/calenderprogrammev1.ashx?action=tasklist&tabIndex=" + 4 + "&workType=" + isRegular + "&projectInfo=" + projectId + "&type=0", pageIndex, Config.pageSize, 0x2dc, this);
        } else {
            _Volley().volleyStringRequest_GET_PAGE("/newmobilehandle/calenderprogrammev1.ashx?action=list&tabIndex=" + 6 + "&workType=" + isRegular + "&projectInfo=" + projectId + "&type=0", pageIndex, Config.pageSize, 0x2dc, this);
        }
    }


    @Override
    public void onSuccess(String result, int tag) {
        setLoadingDiaLog(false);
        pullScrollview.onRefreshComplete();
        // Later pages append to the rows already shown; only page 1 clears them.
        if (pageIndex == 1) {
            list.clear();
        }
        JSONObject object = Utils.jsonIsTrue(result);
        // On a non-200 status the empty-state panel is left as it was, even if page 1 just cleared
        // the list.
        if (object.getIntValue("status") != 200) {
            adapter.notifyDataSetChanged();
            DialogBox.alert(getActivity(), object.getString("msg"));
            return;
        }
        object = object.getJSONObject("data");
        JSONArray array = object.getJSONArray("rows");
        for (int i = 0; i < array.size(); i++) {
            object = array.getJSONObject(i);
            ReportInfo item = new ReportInfo();
            item.id = object.getIntValue("id");
            item.userHead = object.getString("avatars");
            item.userName = object.getString("username");
            item.time = object.getString("createTime");
            item.content = object.getString("content");
            item.missionTitle = object.getString("title");
            item.readCount = object.getIntValue("readCount");
            // The server's "type" field is stored as itemType; the draft's own date range comes
            // from beginDate and endDate.
            item.itemType = object.getIntValue("type");
            item.startTime = object.getString("beginDate");
            item.endTime = object.getString("endDate");
            list.add(item);
        }
        // Decided by the whole accumulated list, not by this page: an empty second page keeps the
        // list visible.
        if (list.size() > 0) {
            draftLv.setVisibility(View.VISIBLE);
            contentLine.setVisibility(View.GONE);
        } else {
            draftLv.setVisibility(View.GONE);
            contentLine.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(Object error, int tag) {
        pullScrollview.onRefreshComplete();
        setLoadingDiaLog(false);
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
        // A failed later page is requested again on the next pull-up.
        if (pageIndex > 1) {
            pageIndex--;
        }
        // A request failure shows the empty state only when no rows are in the list.
        if (list.size() == 0) {
            contentLine.setVisibility(View.VISIBLE);
            draftLv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the draft id is passed; the detail screen gets everything else from it.
        Intent intent = new Intent(getActivity(), DraftDetailActivity.class);
        intent.putExtra("id", list.get(position).id);
        startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        pageIndex = 1;
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        refreshView.onRefreshComplete();
        pageIndex++;
        getData();
    }

    /**
     * Handles the create button and every dialog button, since all were given this listener.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // These ids exist only in the dialog view, so dialog is always set by the time they
            // can be clicked.
            case R.id.iv_close:
                dialog.dismiss();
                break;
            // Report buttons send type 1, 2 or 3 for daily, weekly and monthly, each with the same
            // project extras.
            case R.id.tv_add_daily:
                dialog.dismiss();
                intent = new Intent(getActivity(), AddReportActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("isRegular", isRegular);
                intent.putExtra("projectId", projectId);
                intent.putExtra("projectName", projectName);
                startActivity(intent);
                break;
            // Unlike the report cases, the task screen gets no type extra and the dialog is
            // dismissed after starting it.
            case R.id.tv_add_mission:
                intent = new Intent(getActivity(), AddMissionActivity.class);
                intent.putExtra("isRegular", isRegular);
                intent.putExtra("projectId", projectId);
                intent.putExtra("projectName", projectName);
                startActivity(intent);
                dialog.dismiss();
                break;
            case R.id.tv_add_month:
                dialog.dismiss();
                intent = new Intent(getActivity(), AddReportActivity.class);
                intent.putExtra("type", 3);
                intent.putExtra("isRegular", isRegular);
                intent.putExtra("projectId", projectId);
                intent.putExtra("projectName", projectName);
                startActivity(intent);
                break;
            case R.id.tv_add_weekly:
                dialog.dismiss();
                intent = new Intent(getActivity(), AddReportActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("isRegular", isRegular);
                intent.putExtra("projectId", projectId);
                intent.putExtra("projectName", projectName);
                startActivity(intent);
                break;
            case R.id.tv_create:
                showAddDialog();
                break;
        }
    }

    /**
     * 显示新建对话框
     */
    private void showAddDialog() {
        // Builds the sheet once; later calls only show the existing dialog with its listeners
        // still attached.
        if (dialog == null) {
            dialog = new AlertDialog.Builder(getActivity(), R.style.ActionSheetDialogStyle).create();
            dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.home_workreport_home_add, null);
            closeIv = (ImageView) dialogView.findViewById(R.id.iv_close);

            addDailyTv = (TextView) dialogView.findViewById(R.id.tv_add_daily);
            addWeekTv = (TextView) dialogView.findViewById(R.id.tv_add_weekly);
            addMonthTv = (TextView) dialogView.findViewById(R.id.tv_add_month);
            addMissionTv = (TextView) dialogView.findViewById(R.id.tv_add_mission);
            closeIv.setOnClickListener(this);
            addDailyTv.setOnClickListener(this);
            addWeekTv.setOnClickListener(this);
            addMonthTv.setOnClickListener(this);
            addMissionTv.setOnClickListener(this);
            // With isRegular 1, the three report buttons are relabelled as daily, weekly and
            // monthly regular-meeting entries; their ids and the type extras they send stay the
            // same.
            if (isRegular == 1) {
                addDailyTv.setText("日例会");
                addWeekTv.setText("周例会");
                addMonthTv.setText("月例会");
            }

            // setContentView comes after show because AlertDialog installs its own layout when
            // first shown, which would replace a view set earlier.
            dialog.show();
            dialog.setContentView(dialogView);
            // Pins the sheet to the bottom and stretches it to full width; this is done once, and
            // later shows reuse the same window settings.
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        } else {
            dialog.show();
        }
    }
}

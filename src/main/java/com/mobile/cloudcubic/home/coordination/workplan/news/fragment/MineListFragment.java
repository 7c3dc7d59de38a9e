/*
 * Shows a paged, pull-to-refresh list of work reports and tasks fetched from the
 * calenderprogramme.ashx mylist action, and lets the user create, open, edit or delete entries.
 * Every network call goes through _Volley with request code 357 for list pages and 732 for
 * deletes, and both kinds of answer come back to onSuccess or onFailure. Parsed rows are stored as
 * ReportsInfo objects in reportsInfoList, which the inner adapter holds by reference and renders
 * with one of two row layouts. The fields pageIndex and keyword are shared by pull-down, pull-up,
 * the EventBus search event and the reload after a delete. A row's action button stores the row id
 * and title in fields before showSelectDialog builds the edit and delete menu.
 */
package com.mobile.cloudcubic.home.coordination.workplan.news.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.coordination.workplan.news.activity.AddMissionActivity;
import com.mobile.cloudcubic.home.coordination.workplan.news.activity.AddReportDailyActivity;
import com.mobile.cloudcubic.home.coordination.workplan.news.activity.AddReportWeeklyActivity;
import com.mobile.cloudcubic.home.coordination.workplan.news.activity.DailyDetailsActivity;
import com.mobile.cloudcubic.home.coordination.workplan.news.activity.EditDailyActivity;
import com.mobile.cloudcubic.home.coordination.workplan.news.activity.EditMissionActivity;
import com.mobile.cloudcubic.home.coordination.workplan.news.activity.EditWeeklyActivity;
import com.mobile.cloudcubic.home.coordination.workplan.news.beans.ReportsInfo;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own refresh listener, row click listener, button click listener and network
 * callback, so every request in this class passes this and is told apart only by its request code.
 */
public class MineListFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener, View.OnClickListener {

    private PullToRefreshScrollView mScrollView;
    private ListViewScroll listView;
    private MineListAdapter mAdapter;
    /**
     * Holds one ReportsInfo per server row across all loaded pages. The adapter is given this same
     * list object, so clearing or appending here followed by notifyDataSetChanged is all the
     * adapter needs.
     */
    private List<ReportsInfo> reportsInfoList = new ArrayList<>();
    private Button nocontent_btn;
    private RelativeLayout nocontent_img;
    private TextView nocontent_tx;
    /**
     * 1-based page number of the last page requested. It resets to 1 for a fresh load and grows by
     * one per pull-up.
     */
    private int pageIndex = 1;
    /**
     * Set together with current_class by a row's action button just before showSelectDialog runs.
     * The edit menu item reads both when it is tapped.
     */
    private String daily_id;
    private String current_class;
    /**
     * Extra query text appended as-is directly after action=mylist, so any separator it needs must
     * be part of the string. Empty means no filter.
     */
    private String keyword = "";

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down always starts over at page 1 and drops any search filter, so the request uses
        // the bare mylist URL.
        pageIndex = 1;
        keyword = "";
        setLoadingDiaLog(true);
        // A page-1 success clears reportsInfoList before the new rows are added, in onSuccess.
        _Volley().volleyStringRequest_GET_PAGE("/mobileHandle/myproject/calenderprogramme.ashx?action=mylist", pageIndex, Config.pageSize,
                357, this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Advanced before the request and rolled back on failure, so a failed page is
        // retried on the next pull-up.
        pageIndex = pageIndex + 1;
        setLoadingDiaLog(true);
        // Unlike pull-down, the current keyword is kept, so paging continues within the filtered
        // results.
        _Volley().volleyStringRequest_GET_PAGE("/mobileHandle/myproject/calenderprogramme.ashx?action=mylist" + keyword, pageIndex, Config.pageSize,
                357, this);
    }

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paired with the unregister in onDestroy. While registered, onEventMainThread receives
        // every Bundle posted on the default bus.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.home_workplan_coordination_news_main, null);
        listView = (ListViewScroll) view.findViewById(R.id.lv_report);
        mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pullScrollview);
        // Mode.BOTH enables both pull directions, so both onPullDownToRefresh and
        // onPullUpToRefresh can fire.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);
        // The adapter gets the fragment's own list object, so later changes to reportsInfoList
        // show up on the next notifyDataSetChanged.
        mAdapter = new MineListAdapter(reportsInfoList);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        nocontent_tx = (TextView) view.findViewById(R.id.nocontent_tx);
        nocontent_btn = (Button) view.findViewById(R.id.nocontent_btn);
        nocontent_btn.setOnClickListener(this);
        nocontent_img = (RelativeLayout) view.findViewById(R.id.nocontent_linear);
        // Sizes the empty-state block to the full screen width and 58% of the screen height. For a
        // 1920-pixel-tall screen that is (int)(1920 * 0.58) = 1113 pixels.
        DynamicView.dynamicSizeLinear(DynamicView.dynamicWidth(getActivity()), (int) (DynamicView.dynamicHeight(getActivity()) * 0.58), nocontent_img);
        nocontent_tx.setTextSize(14);
        nocontent_tx.setMinLines(6);
        nocontent_btn.setText("创建汇报");
        nocontent_tx.setText("暂时没有工作汇报噢");

        return view;
    }

    @Override
    public void onClick(View v) {
        // Only the empty-state button is wired to this listener, so it is the only case handled.
        switch (v.getId()) {
            case R.id.nocontent_btn:
                // Offers four kinds of new entry. The weekly and monthly items open the same
                // AddReportWeeklyActivity and differ only in the "class" extra. The task item
                // opens AddMissionActivity with no extra.
                ActionSheetDialog dialog = new ActionSheetDialog(getActivity());
                dialog.builder();
                dialog.setTitle("请选择信息发布的分类");
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.addSheetItem("日报", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                Intent intent = new Intent(getActivity(), AddReportDailyActivity.class);
                                intent.putExtra("class", "日报");
                                startActivity(intent);
                            }
                        });
                dialog.addSheetItem("周报", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                Intent intent = new Intent(getActivity(), AddReportWeeklyActivity.class);
                                intent.putExtra("class", "周报");
                                startActivity(intent);
                            }
                        });
                dialog.addSheetItem("月报", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                Intent intent = new Intent(getActivity(), AddReportWeeklyActivity.class);
                                intent.putExtra("class", "月报");
                                startActivity(intent);
                            }
                        });
                dialog.addSheetItem("任务", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                Intent intent = new Intent(getActivity(), AddMissionActivity.class);
                                startActivity(intent);
                            }
                        });
                dialog.show();
                break;
        }

    }

    @Override
    protected void executeLoad() {
        setLoadingDiaLog(true);
        // Initial load. It uses whatever pageIndex holds, which is 1 unless a pull-up or search
        // has already changed it, and it never applies keyword.
        _Volley().volleyStringRequest_GET_PAGE("/mobileHandle/myproject/calenderprogramme.ashx?action=mylist", pageIndex, Config.pageSize,
                357, this);
    }

    /**
     * EventBus calls this on the main thread for every posted Bundle. Only bundles whose "index"
     * is 4 start a search. A bundle without that key reads as 0 and is ignored.
     */
    public void onEventMainThread(Bundle event) {
        if (event == null) {
            return;
        }
        int index = event.getInt("index");
        if (index == 4) {
            pageIndex = 1;
            // The new keyword replaces the old one and stays in effect for later pull-ups until a
            // pull-down or a delete clears it.
            keyword = event.getString("keyword");
            setLoadingDiaLog(true);
            _Volley().volleyStringRequest_GET_PAGE("/mobileHandle/myproject/calenderprogramme.ashx?action=mylist" + keyword, pageIndex, Config.pageSize,
                    357, this);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // The loading dialog and refresh spinner are stopped before any parsing, so they end even
        // when the status check below returns early.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Every response is checked for status 200 first. On any other status the server msg is
        // shown, the list is kept, and a failed next page is rolled back so it can be retried.
        JSONObject jb = Utils.jsonIsTrue(result);
        if (jb.getIntValue("status") != 200) {
            if (requestCode == 357 && pageIndex > 1) pageIndex--;
            DialogBox.alert(getActivity(), jb.getString("msg"));
            return;
        }
        // A successful delete does not remove the row locally. It shows the server message and
        // reloads from page 1 with no filter, so the list is rebuilt from the server.
        if (requestCode == 732) {
            ToastUtils.showShortCenterToast(getActivity(), jb.getString("msg"));
            pageIndex = 1;
            keyword = "";
            setLoadingDiaLog(true);
            _Volley().volleyStringRequest_GET_PAGE("/mobileHandle/myproject/calenderprogramme.ashx?action=mylist", pageIndex, Config.pageSize,
                    357, this);
        } else if (requestCode == 357) {
            // Page 1 replaces the list and later pages append to it. For example, two pull-ups
            // after a first load of 10 rows leave 30 rows if each page is full.
            if (pageIndex == 1) reportsInfoList.clear();
            // The raw result is parsed again here, not read from jb. The rows are taken from
            // data.rows, which is itself parsed from the string value of "rows".
            JSONObject jsonObject = (JSONObject) JSON.parse(result);
            JSONObject item = jsonObject.getJSONObject("data");
            JSONArray array = JSON.parseArray(item.getString("rows"));
            for (int i = 0; i < array.size(); i++) {
                item = (JSONObject) array.get(i);
                ReportsInfo info = new ReportsInfo();
                // Integer fields missing from a row come back as 0 from getIntValue, and missing
                // string fields come back as null.
                info.id = item.getIntValue("id");
                info.userName = item.getString("username");
                info.headUrl = item.getString("avatars");
                info.createTime = item.getString("createTime");
                info.title = item.getString("title");
                info.content = item.getString("content");
                info.beginTime = item.getString("beginTime");
                info.endTime = item.getString("endTime");
                info.beginDate = item.getString("beginDate");
                info.type = item.getIntValue("type");
                info.status = item.getIntValue("status");
                info.completedWork = item.getString("completedWork");
                info.readCount = item.getIntValue("readcount");

                reportsInfoList.add(info);
            }
            mAdapter.notifyDataSetChanged();

            // Checked after appending, so the empty-state view appears only when the whole list is
            // empty, not when a later page returns no rows.
            if (reportsInfoList.size() == 0) {
                nocontent_img.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            } else {
                nocontent_img.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onFailure(Object result, int requestCode) {
        // Rolls back the page advanced in onPullUpToRefresh, so the next pull-up asks for the same
        // page again. A failed delete (732) leaves pageIndex alone.
        if (requestCode == 357 && pageIndex > 1) pageIndex--;
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The list position indexes reportsInfoList directly. The detail screen receives the
        // numeric id and the type code (1, 2 or 3 for report rows) as extras.
        startActivity(new Intent(getActivity(), DailyDetailsActivity.class)
                .putExtra("id", reportsInfoList.get(position).id)
                .putExtra("typeId", reportsInfoList.get(position).type));

    }

    /**
     * Renders reportsInfoList with two row layouts: a report layout for rows whose title is one of
     * the three report titles, and a task layout for everything else.
     */
    private class MineListAdapter extends BaseAdapter {
        private List<ReportsInfo> reportsInfoList;

        public MineListAdapter(List<ReportsInfo> reportsInfoList) {
            this.reportsInfoList = reportsInfoList;
        }

        @Override
        public int getCount() {
            return reportsInfoList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Chooses the layout by title text, not by the type field. The three report titles map
            // to 1 (report layout) and any other title maps to 0 (task layout).
            if (reportsInfoList.size() > 0) {
                switch (reportsInfoList.get(position).title) {
                    case "日报":
                    case "周报":
                    case "月报":
                        return 1;
                    default:
                        return 0;
                }
            }
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            // Must stay 2 to match the two values returned by getItemViewType, so a recycled
            // convertView always has the holder class its case expects.
            return 2;
        }

        @Override
        public Object getItem(int position) {
            // Returns placeholders. Row data is read straight from reportsInfoList by position
            // wherever it is needed.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            String status;
            // Each case inflates its layout and builds a holder only when there is no view to
            // recycle. Otherwise it reuses the holder stored in the view's tag, and then rebinds
            // every field for the current position.
            switch (getItemViewType(position)) {
                case 0:
                    final ViewHolderMission holderMission;
                    if (convertView == null) {
                        convertView = LayoutInflater.from(getActivity()).inflate(R.layout.home_workplan_coordination_news_mission_item, null);
                        holderMission = new ViewHolderMission();
                        holderMission.tv_click = (TextView) convertView.findViewById(R.id.tv_click);
                        holderMission.tv_read_status = (TextView) convertView.findViewById(R.id.tv_read_status);
                        holderMission.tv_name = (TextView) convertView.findViewById(R.id.tv_nickName);
                        holderMission.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                        holderMission.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
                        holderMission.tv_class = (TextView) convertView.findViewById(R.id.tv_class);
                        holderMission.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                        holderMission.tv_mission_title = (TextView) convertView.findViewById(R.id.tv_mission_title);
                        holderMission.tv_mission_start_time = (TextView) convertView.findViewById(R.id.tv_mission_start_time);
                        holderMission.tv_readCount = (TextView) convertView.findViewById(R.id.tv_viewCounts);
                        convertView.setTag(holderMission);
                    } else {
                        holderMission = (ViewHolderMission) convertView.getTag();
                    }
                    // The listener is replaced on every bind because a recycled view may now show
                    // a different position. It records the row id and title before opening the
                    // menu. A ParseException from an unreadable createTime is only printed, and no
                    // menu appears.
                    holderMission.tv_click.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            daily_id = reportsInfoList.get(position).id + "";
                            current_class = reportsInfoList.get(position).title;
                            try {
                                showSelectDialog(position);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    ImagerLoaderUtil.getInstance(getContext()).displayMyImage(reportsInfoList.get(position).headUrl, holderMission.iv_head, R.drawable.userhead_portrait);
                    holderMission.tv_readCount.setText(reportsInfoList.get(position).readCount + "");
                    holderMission.tv_name.setText(reportsInfoList.get(position).userName);
                    // Task rows show the title and content with fixed labels, and the start and
                    // end times joined as "begin - end".
                    holderMission.tv_time.setText("发表于：" + reportsInfoList.get(position).createTime);
                    holderMission.tv_mission_title.setText("任务标题：" + reportsInfoList.get(position).title);
                    holderMission.tv_content.setText("任务内容：" + reportsInfoList.get(position).content);
                    holderMission.tv_mission_start_time.setText("起止时间：" + reportsInfoList.get(position).beginTime + " - " + reportsInfoList.get(position).endTime);
                    // Status 1 hides the badge and any other status shows the draft label. Both
                    // branches set visibility, so a recycled row never keeps the previous row's
                    // badge.
                    if (reportsInfoList.get(position).status == 1) {
                        holderMission.tv_read_status.setVisibility(View.GONE);
                    } else {
                        holderMission.tv_read_status.setVisibility(View.VISIBLE);
                        holderMission.tv_read_status.setText("草稿");
                        holderMission.tv_read_status.setTextColor(holderMission.tv_read_status.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
                        holderMission.tv_read_status.setBackgroundResource(R.drawable.munifamegray_linght);
                    }
                    break;
                case 1:
                    final ViewHolderDaily holderDaily;
                    if (convertView == null) {
                        convertView = LayoutInflater.from(getActivity()).inflate(R.layout.home_workplan_coordination_news_dailymine_item, null);
                        holderDaily = new ViewHolderDaily();
                        holderDaily.tv_click = (TextView) convertView.findViewById(R.id.tv_click);
                        holderDaily.tv_read_status = (TextView) convertView.findViewById(R.id.tv_read_status);
                        holderDaily.tv_name = (TextView) convertView.findViewById(R.id.tv_nickName);
                        holderDaily.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                        holderDaily.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
                        holderDaily.iv_class = (ImageView) convertView.findViewById(R.id.iv_class);
                        holderDaily.tv_class = (TextView) convertView.findViewById(R.id.tv_class);
                        holderDaily.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                        holderDaily.tv_click = (TextView) convertView.findViewById(R.id.tv_click);
                        holderDaily.tv_readCount = (TextView) convertView.findViewById(R.id.tv_viewCounts);
                        convertView.setTag(holderDaily);
                    } else {
                        holderDaily = (ViewHolderDaily) convertView.getTag();
                    }

                    holderDaily.tv_click.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            daily_id = reportsInfoList.get(position).id + "";
                            current_class = reportsInfoList.get(position).title;
                            try {
                                showSelectDialog(position);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    // Report rows show the title itself as the class label, and the icon and
                    // content prefix depend on the numeric type.
                    holderDaily.tv_class.setText(reportsInfoList.get(position).title);
                    ImagerLoaderUtil.getInstance(getContext()).displayMyImage(reportsInfoList.get(position).headUrl, holderDaily.iv_head, R.drawable.userhead_portrait);
                    holderDaily.tv_name.setText(reportsInfoList.get(position).userName);
                    holderDaily.tv_time.setText("发表于：" + reportsInfoList.get(position).createTime);
                    holderDaily.tv_readCount.setText(reportsInfoList.get(position).readCount + "");
                    // Reset for each bind. For a type other than 1, 2 or 3 the content is shown
                    // with no prefix and the icon is not set here.
                    status = "";
                    // Type 1 uses the daily icon, type 2 the weekly icon and type 3 the monthly
                    // icon, each with a matching "work completed" prefix placed before
                    // completedWork.
                    switch (reportsInfoList.get(position).type) {
                        case 1:
                            holderDaily.iv_class.setImageBitmap(Utils.readBitMap(holderDaily.iv_class.getContext(), R.mipmap.daily));
                            status = "今日完成工作：";
                            break;
                        case 2:
                            holderDaily.iv_class.setImageBitmap(Utils.readBitMap(holderDaily.iv_class.getContext(), R.mipmap.weekly));
                            status = "本周完成工作：";
                            break;
                        case 3:
                            holderDaily.iv_class.setImageBitmap(Utils.readBitMap(holderDaily.iv_class.getContext(), R.mipmap.icon_workplan_month));
                            status = "本月完成工作：";
                            break;
                        default:
                            break;
                    }
                    holderDaily.tv_content.setText(status + reportsInfoList.get(position).completedWork);
                    // Same badge rule as the task layout: only status 1 hides the draft label.
                    if (reportsInfoList.get(position).status == 1) {
                        holderDaily.tv_read_status.setVisibility(View.GONE);
                    } else {
                        holderDaily.tv_read_status.setVisibility(View.VISIBLE);
                        holderDaily.tv_read_status.setText("草稿");
                        holderDaily.tv_read_status.setTextColor(holderDaily.tv_read_status.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
                        holderDaily.tv_read_status.setBackgroundResource(R.drawable.munifamegray_linght);
                    }
                    break;
                default:
                    break;
            }
            return convertView;
        }

        private class ViewHolderDaily {
            TextView tv_read_status;
            TextView tv_name;
            TextView tv_time;
            ImageView iv_head;
            TextView tv_class;
            ImageView iv_class;
            TextView tv_content;
            TextView tv_click;
            TextView tv_readCount;
        }

        private class ViewHolderMission {
            TextView tv_read_status;
            TextView tv_name;
            TextView tv_time;
            ImageView iv_head;
            TextView tv_class;
            TextView tv_content;
            TextView tv_mission_title;
            TextView tv_mission_start_time;
            TextView tv_click;
            TextView tv_readCount;

        }
    }

    /**
     * Builds the per-row menu. Drafts (any status other than 1) always get an edit item, while
     * status-1 entries get one only while they are under 6 minutes old. Every row gets a delete
     * item. The edit item reads daily_id and current_class, which the row button sets just before
     * calling this.
     */
    private void showSelectDialog(final int position) throws ParseException {
        ActionSheetDialog dialog = new ActionSheetDialog(getContext());
        dialog.builder();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        if (reportsInfoList.get(position).status == 1) {
            // Published entries can only be edited shortly after they were created
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Normalises createTime to the parser's pattern: slashes become dashes, a full-width
            // colon becomes an ASCII colon, and ":00" supplies the seconds. So a value shaped
            // "yyyy/MM/dd HH：mm" parses as "yyyy-MM-dd HH:mm:00". A value that still does not fit
            // throws ParseException to the caller.
            long time = sdf.parse(reportsInfoList.get(position).createTime.replace("/", "-").replace("：", ":") + ":00").getTime();
            // Whole minutes elapsed, truncated by integer division. An entry created 5 minutes 59
            // seconds ago gives 5 and can still be edited, while one at 6 minutes gives 6 and
            // cannot.
            long minute = (System.currentTimeMillis() - time) / (60 * 1000);
            if (minute < 6) {
                dialog.addSheetItem("编辑", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // Sends daily reports to EditDailyActivity, and weekly and monthly
                                // reports to EditWeeklyActivity with different "class" extras. Any
                                // other title, meaning a task, goes to EditMissionActivity with no
                                // class extra. The id is passed as a String.
                                switch (current_class) {
                                    case "日报":
                                        Intent intent = new Intent(getContext(), EditDailyActivity.class);
                                        intent.putExtra("id", daily_id);
                                        intent.putExtra("status", reportsInfoList.get(position).status);
                                        intent.putExtra("class", "editdaily");
                                        startActivity(intent);
                                        break;
                                    case "周报":
                                        Intent wItent = new Intent(getContext(), EditWeeklyActivity.class);
                                        wItent.putExtra("id", daily_id);
                                        wItent.putExtra("status", reportsInfoList.get(position).status);
                                        wItent.putExtra("class", "editweekly");
                                        startActivity(wItent);
                                        break;
                                    case "月报":
                                        Intent mIntent = new Intent(getContext(), EditWeeklyActivity.class);
                                        mIntent.putExtra("id", daily_id);
                                        mIntent.putExtra("status", reportsInfoList.get(position).status);
                                        mIntent.putExtra("class", "editmonthly");
                                        startActivity(mIntent);
                                        break;
                                    default:
                                        Intent tIntent = new Intent(getContext(), EditMissionActivity.class);
                                        tIntent.putExtra("id", daily_id);
                                        tIntent.putExtra("status", reportsInfoList.get(position).status);
                                        startActivity(tIntent);
                                        break;
                                }
                            }
                        });
            }
        } else {
            dialog.addSheetItem("编辑", ActionSheetDialog.SheetItemColor.Blue,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            // Same routing as the published branch above. It is repeated here
                            // because drafts get the edit item without the age check.
                            switch (current_class) {
                                case "日报":
                                    Intent intent = new Intent(getContext(), EditDailyActivity.class);
                                    intent.putExtra("id", daily_id);
                                    intent.putExtra("status", reportsInfoList.get(position).status);
                                    intent.putExtra("class", "editdaily");
                                    startActivity(intent);
                                    break;
                                case "周报":
                                    Intent wItent = new Intent(getContext(), EditWeeklyActivity.class);
                                    wItent.putExtra("id", daily_id);
                                    wItent.putExtra("status", reportsInfoList.get(position).status);
                                    wItent.putExtra("class", "editweekly");
                                    startActivity(wItent);
                                    break;
                                case "月报":
                                    Intent mIntent = new Intent(getContext(), EditWeeklyActivity.class);
                                    mIntent.putExtra("id", daily_id);
                                    mIntent.putExtra("status", reportsInfoList.get(position).status);
                                    mIntent.putExtra("class", "editmonthly");
                                    startActivity(mIntent);
                                    break;
                                default:
                                    Intent tIntent = new Intent(getContext(), EditMissionActivity.class);
                                    tIntent.putExtra("id", daily_id);
                                    tIntent.putExtra("status", reportsInfoList.get(position).status);
                                    startActivity(tIntent);
                                    break;
                            }
                        }
                    });
        }
        dialog.addSheetItem("删除", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        setLoadingDiaLog(true);
                        // Uses request code 732, so onSuccess shows the server message and reloads
                        // the list from page 1 when the delete succeeds.
                        _Volley().volleyRequest_GET("/mobileHandle/myproject/calenderprogramme.ashx?action=delete&id=" + reportsInfoList.get(position).id, 732, MineListFragment.this);

                    }
                });
        dialog.show();
    }

    /**
     * Parses stamptime with the "yyyy-MM-dd HH:mm:ss" pattern and moves it forward by the second
     * argument multiplied by 60 seconds. For example, a stamptime ending in 10:00:00 with "30"
     * gives the same date at 10:30:00. Any parse or number error is swallowed and returns the
     * empty string.
     */
    public static String getPreTime(String stamptime, String seconds) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String hehe = "";
        try {
            Date date = simpleDateFormat.parse(stamptime);
            long s = date.getTime();
            // Works in whole seconds. Dividing by 1000 drops milliseconds before the offset is
            // added, and the result is scaled back to milliseconds for setTime.
            long time = s / 1000;
            time += Integer.parseInt(seconds) * 60;
            date.setTime(time * 1000);
            hehe = simpleDateFormat.format(date);
        } catch (Exception e) {
        }
        return hehe;
    }
}

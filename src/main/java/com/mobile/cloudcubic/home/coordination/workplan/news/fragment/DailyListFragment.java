/*
 * Shows one tab of daily, weekly or monthly reports, chosen by the "class" argument, as a paged
 * list loaded from the calenderprogramme handler. onCreate picks the title and builds the request
 * url from that argument. Requests come from onCreate (daily only), executeLoad (other types), an
 * EventBus Bundle with index 0, or a pull down or up, and all of them share pageIndex and url.
 * onSuccess turns the JSON rows into ReportsInfo objects in reportsInfoList, which the inner
 * adapter reads directly, and switches between the list and the empty placeholder. Tapping a row
 * opens DailyDetailsActivity with that report's id and type.
 */
package com.mobile.cloudcubic.home.coordination.workplan.news.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import com.mobile.cloudcubic.home.coordination.workplan.news.activity.AddReportDailyActivity;
import com.mobile.cloudcubic.home.coordination.workplan.news.activity.DailyDetailsActivity;
import com.mobile.cloudcubic.home.coordination.workplan.news.beans.ReportsInfo;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/*
 *Describe:日报、周报、月报的展示列表
 */

public class DailyListFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2,
        AdapterView.OnItemClickListener,
        View.OnClickListener {
    /**
     * Chinese label for the chosen type, set once in onCreate; it fills the empty-list text, every
     * row's class label and the extra passed when adding a report. An unknown class leaves it
     * null.
     */
    private String title;
    private PullToRefreshScrollView mScrollView;
    private ListViewScroll listView;

    private RelativeLayout nocontent_img;
    private Button nocontent_btn;
    private TextView nocontent_tx;

    private ReportListAdapter listAdapter;
    /**
     * Backing rows for the list; the adapter holds this same reference, so the list is cleared and
     * appended in place and never reassigned.
     */
    private List<ReportsInfo> reportsInfoList = new ArrayList<>();

    /**
     * 1-based page number sent with each request; pull-down resets it to 1, pull-up raises it and
     * onFailure lowers it again, never below 1.
     */
    private int pageIndex = 1;
    /**
     * Request path in use, built from urlHead and getClass in onCreate and rebuilt with a keyword
     * by onEventMainThread; the pull handlers reuse it as is, so a keyword stays in effect on
     * refresh and paging.
     */
    private String url;
    private String TAG = "DailyListFragment";
    /**
     * Raw "class" argument; it stays empty until onCreate runs, which executeLoad checks before
     * requesting.
     */
    private String getClass = "";//传过来的类型  dailylist weeklylist monthlylist

    /**
     * Ends in action=, so the list type becomes the action value: urlHead + "weeklylist" asks for
     * weekly reports.
     */
    private String urlHead = "/mobileHandle/myproject/calenderprogramme.ashx?action=";

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // The "class" argument picks the tab; the switch below maps it to a title, and the default
        // case sets none.
        String getInt = bundle.getString("class");
        getClass = getInt;
        switch (getInt) {
            case "dailylist":
                title = "日报";
                break;
            case "weeklylist":
                title = "周报";
                break;
            case "monthlylist":
                title = "月报";
                break;
            default:
                break;
        }

        View view = inflater.inflate(R.layout.home_workplan_coordination_news_main, null);
        // Registered here and unregistered in onDestroy, so onEventMainThread receives posted
        // Bundles only while the fragment lives.
        EventBus.getDefault().register(this);

        listView = (ListViewScroll) view.findViewById(R.id.lv_report);
        mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pullScrollview);
        // Mode BOTH enables pull-down (reload page 1) and pull-up (next page), so both
        // OnRefreshListener2 callbacks below can fire.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);

        listAdapter = new ReportListAdapter(reportsInfoList);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(this);

        nocontent_tx = (TextView) view.findViewById(R.id.nocontent_tx);
        nocontent_btn = (Button) view.findViewById(R.id.nocontent_btn);
        nocontent_btn.setOnClickListener(this);
        nocontent_img = (RelativeLayout) view.findViewById(R.id.nocontent_linear);
        // Sizes the empty placeholder to full screen width and 58% of screen height; if
        // dynamicHeight gives 1920, the height passed is (int)(1920 * 0.58) = 1113.
        DynamicView.dynamicSizeLinear(DynamicView.dynamicWidth(getActivity()), (int) (DynamicView.dynamicHeight(getActivity()) * 0.58), nocontent_img);
        nocontent_tx.setTextSize(14.0f);
        nocontent_tx.setMinLines(6);
        // With the add button hidden, onClick's AddReportDailyActivity branch cannot be reached
        // from this layout while it stays hidden.
        nocontent_btn.setVisibility(View.GONE);
        nocontent_tx.setText("暂时没有工作" + title + "噢");

        // E.g. class "monthlylist" gives urlHead followed by monthlylist as the action.
        url = urlHead + getClass;

        // Only the daily tab loads at creation; weekly and monthly wait for executeLoad, which in
        // turn skips the daily tab so it is not fetched twice.
        if (getClass.equals("dailylist")) {
            setLoadingDiaLog(true);
            _Volley().volleyStringRequest_GET_PAGE(url, pageIndex, Config.pageSize, 0x165, this);
        }

        return view;
    }

    @Override
    public void onClick(View v) {
        // Passes the title, e.g. 日报, as the "class" extra rather than the raw list type.
        if (v.getId() == R.id.nocontent_btn) {
            Intent intent = new Intent(getActivity(), AddReportDailyActivity.class);
            intent.putExtra("class", title);
            startActivity(intent);
        }
    }

    @Override
    protected void executeLoad() {
        // getClass is empty only before onCreate has read the arguments, so no request goes out
        // without a url.
        if (getClass.equals("")) {
            return;
        }
        if (!getClass.equals("dailylist")) {
            setLoadingDiaLog(true);
            _Volley().volleyStringRequest_GET_PAGE(url, pageIndex, Config.pageSize, 0x165, this);
        }
    }

    /**
     * Fragment 刷新接口
     *
     * @param bundle
     */
    public void onEventMainThread(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        // Index 0 targets these report tabs; every registered DailyListFragment, whatever its
        // type, reacts to the same event and reloads its own list.
        int msg = bundle.getInt("index");
        if (msg == 0) {
            // Back to the first page so the keyword results replace the list in onSuccess instead
            // of being appended.
            pageIndex = 1;
            setLoadingDiaLog(true);
            // Queries this tab's own type with the keyword, and keeps that url for later pages.
            url = urlHead + getClass + bundle.getString("keyword");
            _Volley().volleyStringRequest_GET_PAGE(url, pageIndex, Config.pageSize, 0x165, this);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSuccess(String result, int taskId) {
        Log.e(TAG, "onSuccess: " + result);
        // The loading dialog and pull indicator are closed before the status check, so they also
        // close on error replies.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Only status and msg are read from this object; the rows come from a second parse below.
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        // A non-200 status shows the server msg and leaves both the list and pageIndex as they
        // were.
        if (jsonObject.getIntValue("status") != 200) {
            DialogBox.alert(getActivity(), jsonObject.getString("msg"));
            return;
        }
        // Page 1 replaces the list and later pages append to it. A pull-up that returns no rows
        // still leaves pageIndex raised; onFailure steps it back.
        if (pageIndex == 1) {
            reportsInfoList.clear();
        }
        JSONObject obj = JSON.parseObject(result);
        // rows sits as an array under data; its string form is parsed again into a JSONArray.
        JSONArray jsonArray = JSON.parseArray(obj.getJSONObject("data").getString("rows"));
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);
            ReportsInfo reportsInfo = new ReportsInfo();
            reportsInfo.userName = jsonObject1.getString("username");
            reportsInfo.headUrl = jsonObject1.getString("avatars");
            reportsInfo.createTime = jsonObject1.getString("createTime");
            reportsInfo.id = jsonObject1.getInteger("id");
            reportsInfo.content = jsonObject1.getString("content");
            // type picks the prefix in the adapter (1 day, 2 week, 3 month); status 0 marks a
            // draft and ifRead 0 unread, and getIntValue reads a missing key as 0.
            reportsInfo.type = jsonObject1.getIntValue("type");
            reportsInfo.ifRead = jsonObject1.getIntValue("ifRead");
            reportsInfo.status = jsonObject1.getIntValue("status");
            reportsInfo.completedWork = jsonObject1.getString("completedWork");
            reportsInfoList.add(reportsInfo);
        }
        // Redraws rows before the visibility switch below.
        listAdapter.notifyDataSetChanged();

        // Later pages only append, so an empty list here means page 1 came back empty; the
        // placeholder then replaces the list.
        if (reportsInfoList.size() == 0) {
            nocontent_img.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            nocontent_img.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);

        }

    }


    @Override
    public void onFailure(Object result, int failureType) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Undoes the pull-up step so the same page is requested next time: page 3 goes back to 2
        // and the next pull-up retries 3, while page 1 stays 1.
        if (pageIndex > 1) {
            pageIndex--;
        }
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes reportsInfoList directly, since the adapter shows it in order; the id
        // and type extras tell DailyDetailsActivity which report to open.
        startActivity(new Intent(getActivity(), DailyDetailsActivity.class).putExtra("id", reportsInfoList.get(position).id).putExtra("typeId", reportsInfoList.get(position).type));
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Reloads page 1 with the current url, keeping any keyword set by onEventMainThread.
        pageIndex = 1;
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_GET_PAGE(url, pageIndex, Config.pageSize, 0x165, this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Raised before the request, so onSuccess sees a page above 1 and appends rather than
        // clears.
        pageIndex++;
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_GET_PAGE(url, pageIndex, Config.pageSize, 0x165, this);
    }

    /**
     * 普通日报、周报、月报的列表
     */
    private class ReportListAdapter extends BaseAdapter {
        /**
         * Same list object as reportsInfoList, so changes made there show after
         * notifyDataSetChanged.
         */
        private List<ReportsInfo> reportInfos;

        public ReportListAdapter(List<ReportsInfo> reportsInfoList) {
            reportInfos = reportsInfoList;
        }

        @Override
        public int getCount() {
            return reportInfos.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row is inflated once and its views cached in a ViewHolder on the tag; recycled
            // rows reuse that holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(DailyListFragment.this.getContext()).inflate(R.layout.home_workplan_coordination_news_daily_item, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_nickName);
                viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                viewHolder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
                viewHolder.tv_class = (TextView) convertView.findViewById(R.id.tv_class);
                viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_todayComplete);
                viewHolder.tv_read_status = (TextView) convertView.findViewById(R.id.tv_read_status);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            //status 	是否是草稿，0是草稿
            if (reportInfos.get(position).status == 0) {
                viewHolder.tv_read_status.setText("草稿");
                viewHolder.tv_read_status.setTextColor(viewHolder.tv_read_status.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
                viewHolder.tv_read_status.setBackgroundResource(R.drawable.munifamegray_linght);
            } else if (reportInfos.get(position).ifRead == 0) {
                viewHolder.tv_read_status.setText("未读");
                viewHolder.tv_read_status.setTextColor(viewHolder.tv_read_status.getResources().getColor(R.color.white));
                viewHolder.tv_read_status.setBackgroundResource(R.drawable.munifameblue);
            } else {
                viewHolder.tv_read_status.setText("已读");
                viewHolder.tv_read_status.setTextColor(viewHolder.tv_read_status.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
                viewHolder.tv_read_status.setBackgroundResource(R.drawable.munifamegray_linght);
            }

            // Reads the fragment's list rather than reportInfos, which is the same object;
            // userhead_portrait is passed as the default drawable.
            ImagerLoaderUtil.getInstance(DailyListFragment.this.getContext()).displayMyImage(reportsInfoList.get(position).headUrl, viewHolder.iv_head, R.drawable.userhead_portrait);
            // Every row shows the tab's title, not a label derived from its own type.
            viewHolder.tv_class.setText(title);
            viewHolder.tv_name.setText(reportInfos.get(position).userName);
            viewHolder.tv_time.setText("发表于：" + reportInfos.get(position).createTime);
            String mType = "";
            // E.g. type 2 gives 本周完成工作： followed by completedWork; any other type leaves the
            // prefix empty so only the text shows.
            switch (reportsInfoList.get(position).type) {
                case 1:
                    mType = "今日完成工作：";
                    break;
                case 2:
                    mType = "本周完成工作：";
                    break;
                case 3:
                    mType = "本月完成工作：";
                    break;
                default:
                    break;
            }

            viewHolder.tv_content.setText(mType + reportInfos.get(position).completedWork);
            return convertView;
        }

        /**
         * getItem and getItemId return null and 0; onItemClick reads reportsInfoList by position
         * instead.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Views found once per inflated row and kept in that row's tag.
         */
        private class ViewHolder {
            private ImageView iv_head;
            private TextView tv_name;
            private TextView tv_time;
            private TextView tv_class;
            private TextView tv_content;
            private TextView tv_read_status;
        }

    }
}

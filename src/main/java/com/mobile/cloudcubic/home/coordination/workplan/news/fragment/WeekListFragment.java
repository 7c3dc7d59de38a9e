/*
 * Lists work reports page by page with pull-to-refresh, choosing the server action from the
 * "class" argument and drawing every row with week wording and the weekly icon. Requests go to
 * urlHead plus the action through _Volley(), and this fragment is the callback, so onSuccess and
 * onFailure handle every reply. Those callbacks and the refresh and search handlers share
 * pageIndex: 1 means replace reportsInfoList, a higher value means append, and a failure undoes
 * the last increment. dailylist loads its first page in onCreate, and every other kind loads in
 * executeLoad. Keyword searches come in as EventBus Bundles while the fragment is registered.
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
import com.mobile.cloudcubic.home.coordination.workplan.news.activity.AddReportWeeklyActivity;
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

/**
 * The fragment serves as the refresh listener, the row click listener, the empty-state button
 * listener and the Volley callback, because it passes itself to each.
 */
public class WeekListFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Same list object the adapter reads; onSuccess clears it only for page 1 and otherwise adds
     * the new rows at the end.
     */
    private List<ReportsInfo> reportsInfoList = new ArrayList<>();
    private ListViewScroll listView;
    /**
     * Page number starting at 1; pull-down and search set it to 1, pull-up adds 1, and a failure
     * above 1 subtracts 1.
     */
    private int pageIndex = 1;
    private ReportListAdapter listAdapter;
    private PullToRefreshScrollView mScrollView;
    private TextView nocontent_tx;
    private Button nocontent_btn;
    private RelativeLayout nocontent_img;
    private String TAG = "DailyListFragment";
    private String title; //周报 日报 月报
    /**
     * "" until onCreate copies the "class" argument, which lets executeLoad tell whether the url
     * has been built yet.
     */
    private String getClass = "";
    /**
     * url becomes urlHead plus the action key, e.g. "weeklylist" ends it in "?action=weeklylist",
     * and keeps that value until a search event.
     */
    private String url, urlHead = "/mobileHandle/myproject/calenderprogramme.ashx?action=";
    /*
    * weeklylist 周报
    * dailylist 日报
    * monthlylist 月报
    * */
    @Override
    protected View onCreate(LayoutInflater mInflater, ViewGroup container, Bundle savedInstanceState) {
        // Maps the action key to the title shown in the empty message, on each row's label and in
        // the add-screen extra.
        getClass = getArguments().getString("class");
        switch (getClass) {
            case "dailylist":
                title = "日报";
                break;
            case "weeklylist":
                title = "周报";
                break;
            case "monthlylist":
                title = "月报";
                break;
        }
        View contentView = mInflater.inflate(R.layout.home_workplan_coordination_news_main, null);
        // The bus delivers posted Bundle events to onEventMainThread from here until onDestroy
        // unregisters.
        EventBus.getDefault().register(this);

        listView = (ListViewScroll) contentView.findViewById(R.id.lv_report);
        mScrollView = (PullToRefreshScrollView) contentView.findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);
        listAdapter = new ReportListAdapter(reportsInfoList);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(this);

        nocontent_tx = (TextView) contentView.findViewById(R.id.nocontent_tx);
        nocontent_btn = (Button) contentView.findViewById(R.id.nocontent_btn);
        nocontent_btn.setOnClickListener(this);
        nocontent_img = (RelativeLayout) contentView.findViewById(R.id.nocontent_linear);
        int width = DynamicView.dynamicWidth(getActivity());
        int height = DynamicView.dynamicHeight(getActivity());
        // Height is 58% of the dynamic height cast to int, e.g. 1280 gives (int) 742.4 = 742, with
        // the full dynamic width.
        DynamicView.dynamicSizeLinear(width, (int) (height * 0.58), nocontent_img);
        nocontent_tx.setTextSize(14);
        nocontent_tx.setMinLines(6);
        nocontent_btn.setVisibility(View.GONE);
        nocontent_tx.setText("暂时没有工作" + title+"噢");
        url = urlHead +getClass;
        // dailylist fetches its first page now; other kinds are left to executeLoad, which skips
        // dailylist.
        if(getClass.equals("dailylist")){
            setLoadingDiaLog(true);
            _Volley().volleyStringRequest_GET_PAGE(url, pageIndex, Config.pageSize,357,this);
        }
        return contentView;
    }

    /**
     * Sends the display title such as 周报, not the action key, as the "class" extra to the add
     * screen.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nocontent_btn:
                Intent intent = new Intent(getActivity(), AddReportWeeklyActivity.class);
                intent.putExtra("class", title);
                startActivity(intent);
                break;
        }
    }

    /**
     * Returns early while the action key is still ""; for kinds other than dailylist this is where
     * page 1 (or the current pageIndex) is first requested.
     */
    @Override
    protected void executeLoad() {
        if(getClass.equals("")) return;
        if(!getClass.equals("dailylist")){
            setLoadingDiaLog(true);
            _Volley().volleyStringRequest_GET_PAGE(url, pageIndex, Config.pageSize,357,this);
        }
    }

    /**
     * This fragment answers only Bundles whose "index" is 1; the keyword is appended to urlHead
     * plus the action, and pageIndex 1 makes onSuccess replace the rows with the search results.
     */
    public void onEventMainThread(Bundle b) {
        if (b == null) return;
        int index = b.getInt("index");
        /*
        * weeklylist 周报
        * dailylist 日报
        * monthlylist 月报
        * */
        if (index == 1) {
            pageIndex = 1;
            setLoadingDiaLog(true);
            // The search URL replaces url, so later pull-down and pull-up requests keep the keyword
            // filter.
            url = urlHead + getClass + b.getString("keyword");
            _Volley().volleyStringRequest_GET_PAGE(url, pageIndex, Config.pageSize,357,this);
        }
    }

    /**
     * Pairs with the register in onCreate so no further events reach this fragment after it is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    /**
     * Request code 357 is used for every call and is not checked here. The refresh indicator is
     * closed first; a non-200 status alerts the msg and returns before the list is touched.
     */
    @Override
    public void onSuccess(String result, int requestCode) {
        Log.e(TAG,"onSuccess: "+result);
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        JSONObject obj = Utils.jsonIsTrue(result);
        if (obj.getIntValue("status") != 200) {
            DialogBox.alert(getActivity(), obj.getString("msg"));
            return;
        }
        // Clearing only after a good status means a rejected refresh keeps the previous rows.
        if (pageIndex == 1) {
            reportsInfoList.clear();
        }
        JSONObject jObj = JSON.parseObject(result);
        String str = jObj.getJSONObject("data").getString("rows");
        JSONArray jsonArray = JSON.parseArray(str);
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject iobj = (JSONObject) jsonArray.get(i);
            ReportsInfo info = new ReportsInfo();
            info.userName = iobj.getString("username");
            info.headUrl = iobj.getString("avatars");
            info.createTime = iobj.getString("createTime");
            info.id = iobj.getInteger("id");
            info.content = iobj.getString("content");
            // getIntValue reads a missing number as 0, which getView then shows as a draft
            // (status) or as unread (ifRead).
            info.type = iobj.getIntValue("type");
            info.ifRead = iobj.getIntValue("ifRead");
            info.readCount = iobj.getIntValue("readcount");
            info.status = iobj.getIntValue("status");
            info.completedWork = iobj.getString("completedWork");
            reportsInfoList.add(info);
        }

        listAdapter.notifyDataSetChanged();
        // Decided on the whole list, so a later page with no rows still leaves the earlier rows
        // shown.
        if (reportsInfoList.size() == 0) {
            nocontent_img.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            nocontent_img.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Example: pull-up from page 4 asks for 5; on failure pageIndex returns to 4, and the next
     * pull-up asks for 5 again. A failed page-1 load keeps 1.
     */
    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // pageIndex is rolled back here, so after a failed pull-up the next pull-up asks for the
        // same page again.
        if (pageIndex > 1) {
            pageIndex--;
        }
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }
    /**
     * Reads the fragment's list by reference, so changes made in onSuccess show after
     * notifyDataSetChanged; row clicks use reportsInfoList by position, not getItem.
     */
    private class ReportListAdapter extends BaseAdapter {
        private List<ReportsInfo> reportInfos;

        public ReportListAdapter(List<ReportsInfo> reportInfos) {
            this.reportInfos = reportInfos;
        }

        @Override
        public int getCount() {
            return reportInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * A new row is inflated and its views cached in a ViewHolder tag; a recycled row reuses
         * that holder. status 0 wins over ifRead and shows 草稿; otherwise ifRead 0 shows 未读 on blue
         * and any other value shows 已读 in gray.
         */
        @Override
        public View getView(int position, View convertview, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertview == null) {
                convertview = LayoutInflater.from(getContext()).inflate(R.layout.home_workplan_coordination_news_daily_item, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_name = (TextView) convertview.findViewById(R.id.tv_nickName);
                viewHolder.tv_time = (TextView) convertview.findViewById(R.id.tv_time);
                viewHolder.iv_head = (ImageView) convertview.findViewById(R.id.iv_head);
                viewHolder.tv_read_status = (TextView) convertview.findViewById(R.id.tv_read_status);
                viewHolder.iv_class = (ImageView) convertview.findViewById(R.id.iv_class);
                viewHolder.tv_class = (TextView) convertview.findViewById(R.id.tv_class);
                viewHolder.tv_content = (TextView) convertview.findViewById(R.id.tv_todayComplete);
                viewHolder.tv_viewCounts = (TextView) convertview.findViewById(R.id.tv_viewCounts);
                convertview.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertview.getTag();
            }
            if (reportInfos.get(position).status == 0) {
                viewHolder.tv_read_status.setText("草稿");
                viewHolder.tv_read_status.setTextColor(viewHolder.tv_read_status.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
                viewHolder.tv_read_status.setBackgroundResource(R.drawable.munifamegray_linght);
            } else {
                if (reportInfos.get(position).ifRead == 0) {
                    viewHolder.tv_read_status.setText("未读");
                    viewHolder.tv_read_status.setTextColor(viewHolder.tv_read_status.getResources().getColor(R.color.white));
                    viewHolder.tv_read_status.setBackgroundResource(R.drawable.munifameblue);
                } else {
                    viewHolder.tv_read_status.setText("已读");
                    viewHolder.tv_read_status.setTextColor(viewHolder.tv_read_status.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
                    viewHolder.tv_read_status.setBackgroundResource(R.drawable.munifamegray_linght);
                }
            }
            // reportsInfoList and reportInfos are the same list, so the avatar comes from the row
            // at this position; the portrait drawable is the default image.
            ImagerLoaderUtil.getInstance(getContext()).displayMyImage(reportsInfoList.get(position).headUrl,
                    viewHolder.iv_head, R.drawable.userhead_portrait);
            viewHolder.tv_class.setText(title);
            // Every row here gets the weekly icon and 本周 wording, whatever the action key.
            viewHolder.iv_class.setImageBitmap(Utils.readBitMap(viewHolder.iv_class.getContext(), R.mipmap.weekly));
            viewHolder.tv_name.setText(reportInfos.get(position).userName);
            viewHolder.tv_time.setText("发表于：" + reportInfos.get(position).createTime);
            viewHolder.tv_content.setText("本周完成工作：" + reportInfos.get(position).completedWork);
            return convertview;
        }

        private class ViewHolder {
            TextView tv_name, tv_time, tv_content, tv_viewCounts, tv_read_status, tv_class;
            ImageView iv_head, iv_class;
        }
    }

    /**
     * The tapped position indexes reportsInfoList; its id and type go to the details screen as
     * "id" and "typeId".
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        startActivity(new Intent(getActivity(), DailyDetailsActivity.class).putExtra("id", reportsInfoList.get(position).id).putExtra("typeId",reportsInfoList.get(position).type));

    }

    /**
     * Back to page 1 on the current url, search keyword included, so onSuccess replaces the list.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        pageIndex = 1;
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_GET_PAGE(url, pageIndex, Config.pageSize,357,this);
    }

    /**
     * Raises pageIndex before requesting, so onSuccess appends; onFailure takes the increment
     * back.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        pageIndex++;
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_GET_PAGE(url, pageIndex, Config.pageSize,357,this);
    }

}

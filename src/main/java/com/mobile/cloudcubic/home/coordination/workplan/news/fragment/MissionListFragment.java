/*
 * Shows the work task list from the tasklist action of the calenderprogramme handler, paged and
 * optionally filtered by a keyword. executeLoad and pull-down fetch without a keyword, an EventBus
 * Bundle with index 3 sets one and reloads page 1, and pull-up fetches the next page with the
 * current keyword. onSuccess parses the JSON rows into ReportsInfo objects in reportsInfoList,
 * which MissionListAdapter shares, and switches between the list and the empty placeholder.
 * pageIndex is stepped back when a later page errors, fails or comes back empty. Tapping a row
 * opens DailyDetailsActivity with that task's id and type.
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
import com.mobile.cloudcubic.home.coordination.workplan.news.activity.AddMissionActivity;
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
 *Describe:工作任务展示列表
 */

public class MissionListFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2,
        AdapterView.OnItemClickListener,
        View.OnClickListener {
    private PullToRefreshScrollView mScrollView;
    private ListViewScroll listView;
    private MissionListAdapter mAdapter;
    /**
     * Reassigned in onCreate before the adapter is built, and after that only cleared and
     * appended, because getCount reads this field while the adapter keeps its own reference to the
     * same object.
     */
    private List<ReportsInfo> reportsInfoList = new ArrayList<>();
    /**
     * 1-based page for the next request; reset to 1 by pull-down and keyword search, raised by
     * pull-up, and lowered on an error status, a failure or an empty later page.
     */
    private int pageIndex = 1;
    /**
     * Suffix appended after tasklist in requests; set from the event Bundle, cleared by pull-down,
     * and read by pull-up so paging keeps the filter.
     */
    private String keyword = "";

    private RelativeLayout nocontent_img;
    private Button nocontent_btn;
    private TextView nocontent_tx;
    private String TAG = "MissionListFragment";

    @Override
    protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fresh list each time the view is built; this must happen before the adapter below
        // takes the reference.
        reportsInfoList = new ArrayList<>();
        // Paired with unregister in onDestroy; while registered, posted Bundles reach
        // onEventMainThread.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.home_workplan_coordination_news_main, null);
        listView = (ListViewScroll) view.findViewById(R.id.lv_report);
        mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);

        mAdapter = new MissionListAdapter(reportsInfoList);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);

        nocontent_tx = (TextView) view.findViewById(R.id.nocontent_tx);
        nocontent_btn = (Button) view.findViewById(R.id.nocontent_btn);
        nocontent_btn.setOnClickListener(this);
        nocontent_img = (RelativeLayout) view.findViewById(R.id.nocontent_linear);
        // Same sizing as the report tabs: a dynamicHeight of 1000 gives a placeholder height of
        // 580.
        DynamicView.dynamicSizeLinear(DynamicView.dynamicWidth(getActivity()), (int) (DynamicView.dynamicHeight(getActivity()) * 0.58), nocontent_img);
        nocontent_tx.setTextSize(14.0f);
        nocontent_tx.setMinLines(6);
        // With the add button hidden, onClick's AddMissionActivity branch cannot be reached while
        // it stays hidden.
        nocontent_btn.setVisibility(View.GONE);
        nocontent_tx.setText("暂时没有工作任务噢");
        return view;
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.nocontent_btn) {
            startActivity(new Intent(getActivity(), AddMissionActivity.class));

        }
    }

    @Override
    protected void executeLoad() {
        // Requests tasklist at the current pageIndex with no keyword and no guard, so each call
        // issues a request.
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_GET_PAGE("/mobileHandle/myproject/calenderprogramme.ashx?action=" + "tasklist", pageIndex, Config.pageSize, 0x165, this);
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
        int msg = bundle.getInt("index");
        // Index 3 targets this list; index 0 events meant for the report tabs are ignored here.
        if (msg == 3) {
            pageIndex = 1;
            setLoadingDiaLog(true);
            // Kept so later pull-ups continue the same search; pageIndex was reset first so these
            // results replace the list.
            keyword = bundle.getString("keyword");
            _Volley().volleyStringRequest_GET_PAGE("/mobileHandle/myproject/calenderprogramme.ashx?action=" + "tasklist" + keyword, pageIndex, Config.pageSize, 0x165, this);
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
        setLoadingDiaLog(false);
        // Loading and pull indicators close before any check, so error replies clear them as well.
        mScrollView.onRefreshComplete();
        JSONObject jsonObject = Utils.jsonIsTrue(result);
        // On a non-200 status the list is kept and a pull-up step is undone, e.g. page 3 back to
        // 2.
        if (jsonObject.getIntValue("status") != 200) {
            DialogBox.alert(getActivity(), jsonObject.getString("msg"));
            if (pageIndex > 1) {
                pageIndex--;
            }
            return;
        }
        // Page 1 replaces the list and later pages append to it. A pull-up that fails or returns
        // nothing lowers pageIndex again.
        if (pageIndex == 1) {
            reportsInfoList.clear();
        }
        JSONObject obj = JSON.parseObject(result);
        // Rows sit as an array under data and are parsed through their string form.
        JSONArray jsonArray = JSON.parseArray(obj.getJSONObject("data").getString("rows"));
        // This runs after the page-1 clear, so an empty first page still empties the list, while
        // an empty later page only undoes its step: pageIndex 4 with no rows drops to 3, and the
        // next pull-up asks for 4 again.
        if (jsonArray.size() == 0 && pageIndex > 1) {
            pageIndex--;
        }
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject jsonObject1 = (JSONObject) jsonArray.get(i);
            ReportsInfo reportsInfo = new ReportsInfo();
            reportsInfo.id = jsonObject1.getIntValue("id");
            reportsInfo.userName = jsonObject1.getString("username");
            reportsInfo.headUrl = jsonObject1.getString("avatars");
            reportsInfo.createTime = jsonObject1.getString("createTime");
            reportsInfo.beginTime = jsonObject1.getString("beginTime");
            reportsInfo.endTime = jsonObject1.getString("endTime");
            reportsInfo.title = jsonObject1.getString("title");
            reportsInfo.content = jsonObject1.getString("content");
            // getIntValue reads a missing key as 0, so a task without status shows as a draft and
            // one without ifRead as unread in the adapter.
            reportsInfo.type = jsonObject1.getIntValue("type");
            reportsInfo.ifRead = jsonObject1.getIntValue("ifRead");
            reportsInfo.status = jsonObject1.getIntValue("status");
            reportsInfoList.add(reportsInfo);
        }
        mAdapter.notifyDataSetChanged();

        // Only page 1 can leave the list empty, and then the placeholder is shown in place of the
        // list.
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
        // Undoes the pull-up increment so the failed page is requested again; page 1 is never
        // lowered.
        if (pageIndex > 1) {
            pageIndex--;
        }
        mScrollView.onRefreshComplete();
        ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position maps straight into reportsInfoList; the same detail screen as the report tabs
        // opens with this task's id and type.
        startActivity(new Intent(getActivity(), DailyDetailsActivity.class).putExtra("id", reportsInfoList.get(position).id).putExtra("typeId", reportsInfoList.get(position).type));
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        pageIndex = 1;
        // Clearing keyword drops any search, so this page and later pull-ups fetch the unfiltered
        // list.
        keyword = "";
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_GET_PAGE("/mobileHandle/myproject/calenderprogramme.ashx?action=" + "tasklist", pageIndex, Config.pageSize, 0x165, this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Raised before the request so onSuccess treats the reply as a later page and appends it.
        pageIndex++;
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_GET_PAGE("/mobileHandle/myproject/calenderprogramme.ashx?action=" + "tasklist" + keyword, pageIndex, Config.pageSize, 0x165, this);
    }


    /**
     * Inflates without a parent; the adapter calls this only for rows that have no view to
     * recycle.
     */
    private View getItemView(int layoutID) {
        return LayoutInflater.from(getContext()).inflate(layoutID, null);
    }


    /**
     * Describe: 任务列表适配器
     */
    private class MissionListAdapter extends BaseAdapter {
        /**
         * Same object as reportsInfoList, handed over in onCreate.
         */
        private List<ReportsInfo> mineInfoList;

        public MissionListAdapter(List<ReportsInfo> specialInfo) {
            mineInfoList = specialInfo;
        }

        @Override
        public int getCount() {
            // Counts reportsInfoList while rows are read from mineInfoList; both refer to one list
            // as long as the field is not reassigned after onCreate.
            return reportsInfoList.size();
        }

        /**
         * getItem and getItemId return null and 0; onItemClick reads the list by position instead.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolderMission viewHolder;
            // A new row is inflated once and its views cached in a ViewHolderMission on the tag;
            // recycled rows reuse it.
            if (convertView == null) {
                convertView = getItemView(R.layout.home_workplan_coordination_news_mission_item);
                viewHolder = new ViewHolderMission();
                viewHolder.tv_more = (ImageView) convertView.findViewById(R.id.tv_more);
                viewHolder.tv_read_status = (TextView) convertView.findViewById(R.id.tv_read_status);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_nickName);
                viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                viewHolder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
                viewHolder.tv_class = (TextView) convertView.findViewById(R.id.tv_class);
                viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                viewHolder.tv_mission_title = (TextView) convertView.findViewById(R.id.tv_mission_title);
                viewHolder.tv_view_counts = (TextView) convertView.findViewById(R.id.tv_viewCounts);
                viewHolder.tv_mission_start_time = (TextView) convertView.findViewById(R.id.tv_mission_start_time);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolderMission) convertView.getTag();
            }

            // Badge order: status 0 (draft) first, then ifRead 0 (unread), else read. All three
            // branches set text, color and background, so recycled rows lose their old badge.
            if (mineInfoList.get(position).status == 0) {
                viewHolder.tv_read_status.setText("草稿");
                viewHolder.tv_read_status.setTextColor(viewHolder.tv_read_status.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
                viewHolder.tv_read_status.setBackgroundResource(R.drawable.munifamegray_linght);
            } else if (mineInfoList.get(position).ifRead == 0) {
                viewHolder.tv_read_status.setText("未读");
                viewHolder.tv_read_status.setTextColor(viewHolder.tv_read_status.getResources().getColor(R.color.white));
                viewHolder.tv_read_status.setBackgroundResource(R.drawable.munifameblue);
            } else {
                viewHolder.tv_read_status.setText("已读");
                viewHolder.tv_read_status.setTextColor(viewHolder.tv_read_status.getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
                viewHolder.tv_read_status.setBackgroundResource(R.drawable.munifamegray_linght);
            }


            // Avatar from reportsInfoList, the same list as mineInfoList; userhead_portrait is
            // passed as the default drawable.
            ImagerLoaderUtil.getInstance(MissionListFragment.this.getContext()).displayMyImage(reportsInfoList.get(position).headUrl, viewHolder.iv_head, R.drawable.userhead_portrait);
            // INVISIBLE hides the view-count text but keeps its space, while GONE on the more icon
            // removes it from the layout.
            viewHolder.tv_view_counts.setVisibility(View.INVISIBLE);
            viewHolder.tv_more.setVisibility(View.GONE);
            viewHolder.tv_mission_title.setText(mineInfoList.get(position).title);
            viewHolder.tv_name.setText(mineInfoList.get(position).userName);
            // This prefixed text replaces the plain title set just above, so the row shows 任务标题：
            // followed by the title.
            viewHolder.tv_mission_title.setText("任务标题：" + mineInfoList.get(position).title);
            viewHolder.tv_time.setText("发表于：" + mineInfoList.get(position).createTime);
            viewHolder.tv_content.setText("任务内容：" + mineInfoList.get(position).content);
            // E.g. a beginTime of a and an endTime of b show as 起止时间：a - b.
            viewHolder.tv_mission_start_time.setText("起止时间：" + mineInfoList.get(position).beginTime + " - " + mineInfoList.get(position).endTime);
            return convertView;
        }


    }

    /**
     * Views of one task row, found once and kept in that row's tag.
     */
    private class ViewHolderMission {
        private ImageView tv_more;
        private ImageView iv_head;
        private TextView tv_name;
        private TextView tv_time;
        private TextView tv_class;
        private TextView tv_content;
        private TextView tv_read_status;
        private TextView tv_mission_title;
        private TextView tv_view_counts;
        private TextView tv_mission_start_time;
    }

}

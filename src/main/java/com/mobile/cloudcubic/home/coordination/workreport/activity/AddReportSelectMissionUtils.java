/*
 * Shows a bottom dialog listing tasks that are fetched page by page from the calendar programme
 * endpoint, and lets the user tick several of them. The caller must construct it with an Activity
 * context and call builder() to inflate the view, create the dialog and attach the adapter. It
 * then calls getShareDialog(id, type) to store the query values and start loading, and show() to
 * display the dialog. Pull gestures change pageIndex and reload, and onSuccess turns rows into
 * MissionItem objects in lists for the inner adapter. Ticks from cached ids and row taps collect
 * in mlist, which the submit button posts on the default EventBus.
 */
package com.mobile.cloudcubic.home.coordination.workreport.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.workreport.bean.MissionItem;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.dialog.LoadingDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AddReportSelectMissionUtils implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2, HttpManagerIn {
    private Display display;
    private Dialog dialog;
    private TextView title_tx;
    /**
     * Rows shown in the dialog. The adapter holds this same instance, so it is cleared and filled
     * in place and never replaced.
     */
    private ArrayList<MissionItem> lists = new ArrayList<MissionItem>();
    private PullToRefreshScrollView mScrollView;
    private Context mContext;
    private LoadingDialog mDialog;
    /**
     * Page requested next. When it is 1, the reply replaces lists instead of adding to it.
     */
    private int pageIndex = 1;

    /**
     * Sent as the projectInfo and type query values. Both are set by getShareDialog.
     */
    private int id;
    private int type;

    /**
     * Keeps the display so builder can size the dialog, and creates the loading dialog. The
     * context is later cast to Activity, so it must be one.
     */
    public AddReportSelectMissionUtils(Context context) {
        this.mContext = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        mDialog = new LoadingDialog(context, R.style.LodingDialogStyle);
    }

    /**
     * Must run before getShareDialog and show, because it creates mScrollView, mAdapter and
     * dialog, which the request callbacks and show() use. The dialog spans the full display width,
     * sits at the bottom, and does not close on an outside tap.
     */
    public AddReportSelectMissionUtils builder() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.home_project_dynamic_activity_extension_request_delay_reason_utils_main, null);
        title_tx = (TextView) view.findViewById(R.id.title_tx);
        title_tx.setText("选择关联任务");
        mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pullScrollview);
        // Mode.BOTH turns on both pull-down, which reloads page 1, and pull-up, which loads the
        // next page.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);
        dialog = new Dialog(mContext, R.style.InputDialogStyle);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        view.findViewById(R.id.submit_tx).setOnClickListener(this);
        ListViewScroll listViewScroll = (ListViewScroll) view
                .findViewById(R.id.listviewscroll_area_material_view);
        ScrollConstants.setListViewEmpty(listViewScroll, (Activity) mContext);
        // The adapter shares the lists instance, so later clears and adds appear once
        // notifyDataSetChanged runs.
        listViewScroll.setAdapter(mAdapter = new AreaAdapter(mContext, lists));

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = display.getWidth();
        lp.height = Utils.getUISize((Activity) mContext, 1.0);
        lp.gravity = Gravity.BOTTOM;//设置提示框的显示位置
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);
        return this;
    }

    /**
     * Stores the query values and loads whatever pageIndex currently holds. On a second call that
     * is the page last reached, not page 1.
     */
    public AddReportSelectMissionUtils getShareDialog(int id, int type) {
        this.id = id;
        this.type = type;
        getData();
        return this;
    }

    /**
     * Shows the loading dialog and sends a paged GET with pageIndex. Request code 355 lets
     * onSuccess and onFailure recognise this reply.
     */
    private void getData() {
        setLoadingDiaLog(true);
        mDialog.setText("数据加载中");
        HttpClientManager.getInstance().volleyStringRequest_GET_PAGE("/newmobilehandle/newcalenderprogramme.ashx?action=uniontasklist&tasktabindex=0&projectInfo=" + id + "&type=" + type + "&ispop=1", pageIndex, 100, 355, this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Resetting to 1 makes getDateList clear lists before it adds the reply's rows.
        pageIndex = 1;
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Each pull-up asks for the next page, and rows are appended. If the request fails,
        // onFailure steps pageIndex back, so the next pull-up asks for the same page again.
        pageIndex++;
        getData();
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        // The loading dialog and the refresh indicator close for any request code, before the code
        // is checked.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (requestCode == 355) {
            JSONObject json = Utils.jsonIsTrue(result);
            if (json.getIntValue("status") == 200) {
                getDateList(result);
            } else {
                // A non-200 status closes the selection dialog and shows the server's msg instead
                // of any rows.
                dismiss();
                DialogBox.alert(mContext, json.getString("msg"));
            }
        }
    }

    /**
     * Selected missions across all pages. It is never cleared on refresh; a pull-down replaces an
     * already-selected pre-checked entry with the reloaded row. Duplicates are flagged with isBox
     * and dropped on submit.
     */
    private List<MissionItem> mlist = new ArrayList<MissionItem>();

    /**
     * Parses data.rows into MissionItem objects and marks those whose id appears in the
     * comma-separated "misssion" preference. For example, a cache of "4,9" with rows 9 and 12
     * checks row 9 and puts it in mlist, and leaves row 12 unchecked.
     */
    private void getDateList(String result) {
        JSONObject json = Utils.jsonIsTrue(result);
        // Only the first page replaces the list; later pages append to it.
        if (pageIndex == 1) {
            lists.clear();
        }
        JSONObject jsonObject = JSON.parseObject(json.getString("data"));
        JSONArray datas = JSON.parseArray(jsonObject.getString("rows"));
        List<MissionItem> list = new ArrayList<MissionItem>();
        String cacheMission = SharePreferencesUtils.getBasePreferencesStr((Activity) mContext, "misssion");
        if (!TextUtils.isEmpty(cacheMission)) {
            // A non-numeric id ends parsing at that point. Ids read before it are still used, and
            // the rest are ignored.
            try {
                String[] ids = cacheMission.split(",");
                for (int i = 0; i < ids.length; i++) {
                    MissionItem item = new MissionItem();
                    item.id = Integer.parseInt(ids[i]);
                    list.add(item);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // A reply without rows adds nothing, but the adapter is still refreshed below.
        if (datas != null) {
            for (int i = 0; i < datas.size(); i++) {
                JSONObject object = datas.getJSONObject(i);
                MissionItem mission = new MissionItem();
                mission.id = object.getIntValue("id");
                mission.cspId = object.getIntValue("cspId");
                mission.content = object.getString("content");
                mission.title = object.getString("title");
                mission.isComplete = object.getIntValue("taskState");
                mission.lastTrackTime = object.getString("lastTrackTime");
                mission.noTrackDays = object.getIntValue("noTrackDays");
                mission.createTime = object.getString("createTime");
                mission.content = object.getString("projectName");
                // Each label overwrites the previous one, so when several are present the last
                // label's name and colours are the ones kept.
                JSONArray labelArray = object.getJSONArray("labelRows");
                if (labelArray != null) {
                    for (int j = 0; j < labelArray.size(); j++) {
                        JSONObject labelObject = labelArray.getJSONObject(j);
                        mission.typeStr = labelObject.getString("name");
                        mission.color = labelObject.getString("color");
                        mission.backcolor = labelObject.getString("bgcolor");
                    }
                }
                // Compares the row against every cached id. On a match, it scans mlist for the
                // same id so that a reload replaces the stored entry instead of adding a second
                // copy.
                for (int j = 0; j < list.size(); j++) {
                    if (mission.id == list.get(j).id) {
                        mission.isCheck = 1;
                        int k = 0;
                        while (k < mlist.size() && mlist.get(k).id != mission.id) {
                            k++;
                        }
                        if (k < mlist.size()) {
                            mlist.set(k, mission);
                        } else {
                            mlist.add(mission);
                            // Only a newly added mission is posted, so reloading the same page
                            // does not announce it again.
                            EventBus.getDefault().post(mission);
                        }
                        break;
                    }
                }
                lists.add(mission);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(Object result, int requestCode) {
        // Page 1 is never stepped back, so pageIndex stays at least 1.
        if (requestCode == 355 && pageIndex > 1) {
            pageIndex--;
        }
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
    }

    /**
     * Returns early when no loading dialog exists. The constructor does create one.
     */
    private void setLoadingDiaLog(boolean is) {
        if (mDialog == null) {
            return;
        }
        if (is) {
            mDialog.show();
        } else {
            mDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_tx:
                try {
                    // Walks mlist with both an index and an iterator. A removal shrinks size, and
                    // i-- keeps i in step, so next() runs once for each original entry. For
                    // example, with A, B (isBox) and C, next() is called three times and A and C
                    // remain.
                    Iterator<MissionItem> iterator = mlist.iterator();
                    for (int i = 0; i < mlist.size(); i++) {
                        int isBox = iterator.next().isBox;
                        if (isBox == 1) {
                            iterator.remove();
                            i--;
                        }//去掉标记为重复选择的任务
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Posts the remaining list as the result, then closes the dialog.
                EventBus.getDefault().post(mlist);
                dismiss();
                break;
            default:
                break;
        }
    }

    public void show() {
        try {
            // Any exception thrown while showing is ignored, and the same applies to dismiss
            // below.
            dialog.show();
        } catch (Exception e) {

        }
    }

    public void dismiss() {
        try {
            dialog.dismiss();
        } catch (Exception e) {

        }
    }

    private AreaAdapter mAdapter;

    /**
     * Renders each MissionItem of the shared list and toggles its tick on a row tap, keeping mlist
     * in line with the ticks.
     */
    private class AreaAdapter extends BaseAdapter implements View.OnClickListener {
        private LayoutInflater mInflater;
        private List<MissionItem> materials;

        public AreaAdapter(Context context, List<MissionItem> infos) {
            this.materials = infos;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return materials == null ? 0 : materials.size();
        }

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
            // A new row is inflated on every call and convertView is not reused, so the tag and
            // listener are set again each time.
            convertView = mInflater.inflate(R.layout.home_workreport_missionitem_chose_item, null);
            ImageView checked_project_node_item = (ImageView) convertView.findViewById(R.id.checked_project_node_item);
            TextView hint_tx = (TextView) convertView.findViewById(R.id.hint_tx);
            TextView no_track_days_tx = (TextView) convertView.findViewById(R.id.no_track_days_tx);
            TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            TextView time_tx = (TextView) convertView.findViewById(R.id.time_tx);
            TextView mission_status_tx = (TextView) convertView.findViewById(R.id.mission_status_tx);

            View hint_linear = convertView.findViewById(R.id.hint_linear);
            View time_linear = convertView.findViewById(R.id.time_linear);
            View line_view = convertView.findViewById(R.id.line_view);
            View content_project_node_item = convertView.findViewById(R.id.content_project_node_item);

            if (materials.get(position).isCheck == 1) {
                checked_project_node_item.setImageResource(R.mipmap.icon_empty_distribution_select);
            } else {
                checked_project_node_item.setImageResource(R.mipmap.icon_empty_distribution_unchecked);
            }

            // The row position is stored as the tag so that onClick can find the item.
            content_project_node_item.setTag(position);
            content_project_node_item.setOnClickListener(this);

            hint_tx.setText(materials.get(position).content);

            if (TextUtils.isEmpty(materials.get(position).content)) {
                hint_linear.setVisibility(View.GONE);
            } else {
                hint_linear.setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(materials.get(position).title)) {
                // Titles are numbered from 1: position 0 with title "Survey" shows "1.Survey". An
                // empty title leaves the layout's own text.
                tv_title.setText((position + 1) + "." + materials.get(position).title);
            }

            // The time row hides only when there is neither a last follow-up time nor a cspId.
            // With cspId set it still shows the days-not-followed text without a time.
            if (TextUtils.isEmpty(materials.get(position).lastTrackTime) && materials.get(position).cspId == 0) {
                time_linear.setVisibility(View.GONE);
            } else {
                time_linear.setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(materials.get(position).lastTrackTime)) {
                time_tx.setText("最后跟进时间：" + materials.get(position).lastTrackTime);
            } else {
                time_tx.setText("");
            }

            if (materials.get(position).cspId > 0) {
                no_track_days_tx.setText(materials.get(position).noTrackDays + "天未跟进");
            } else {
                no_track_days_tx.setText("");
            }

            // A label shows only when it has a text colour. If Color.parseColor rejects a colour,
            // or the background is not a GradientDrawable, the defaults stay. mutate() keeps the
            // new fill from reaching other views that share the drawable.
            if (!TextUtils.isEmpty(materials.get(position).color)) {
                mission_status_tx.setVisibility(View.VISIBLE);
                mission_status_tx.setText(materials.get(position).typeStr);
                try {
                    mission_status_tx.setTextColor(Color.parseColor(materials.get(position).color));
                    ((GradientDrawable) mission_status_tx.getBackground().mutate()).setColor(Color.parseColor(materials.get(position).backcolor));
                } catch (Exception e) {

                }
            } else {
                mission_status_tx.setVisibility(View.GONE);
            }

            // The divider is hidden under the last row only.
            if (position == materials.size() - 1) {
                line_view.setVisibility(View.GONE);
            } else {
                line_view.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.content_project_node_item:
                    // Flips isCheck, then updates mlist. Checking an id that is already in mlist
                    // marks this item isBox, so submit drops it. Unchecking removes the first
                    // entry with that id.
                    int position = (int) v.getTag();
                    if (materials.get(position).isCheck == 1) {
                        materials.get(position).isCheck = 0;
                    } else {
                        materials.get(position).isCheck = 1;
                    }
                    MissionItem item = materials.get(position);
                    if (item.isCheck == 1) {
                        for (int i = 0; i < mlist.size(); i++) {
                            if (mlist.get(i).id == item.id) {
                                item.isBox = 1;
                                break;
                            }
                        }
                        mlist.add(item);
                    } else {
                        for (int i = 0; i < mlist.size(); i++) {
                            if (mlist.get(i).id == item.id) {
                                mlist.remove(i);
                                break;
                            }
                        }
                    }
                    // Redraws all rows so that each check icon matches its new state.
                    notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }

    public AddReportSelectMissionUtils setOperationListener(AddReportSelectMissionUtils.OnSubmitOperation operationlistener) {
        this.operationlistener = operationlistener;
        return this;
    }

    private AddReportSelectMissionUtils.OnSubmitOperation operationlistener;

    public interface OnSubmitOperation {
        public void submit(int id, String phrase);
    }
}

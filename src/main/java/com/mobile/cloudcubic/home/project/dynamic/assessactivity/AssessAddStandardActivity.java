/*
 * Lets the user pick assessment standards for a schedule item identified by the "cspId" intent
 * extra and submit them to the server. A GET request tagged 355 loads the standards into assList
 * and resets isSelected, and the expandable list renders each standard as a checkable group with
 * its rows shown as one child. Checkbox clicks flip the flag for that position in isSelected,
 * which the submit handler later reads in list order to build the id string. Both requests return
 * through onSuccess and onFailure, where the request tag decides how the response is handled, and
 * a successful submit posts an EventBus event.
 */
package com.mobile.cloudcubic.home.project.dynamic.assessactivity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.project.dynamic.bean.AssessContent;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.MyExpandListView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述:添加考核评价
 */
public class AssessAddStandardActivity extends BaseActivity {

    private MyExpandListView expandableListView;
    private PullToRefreshScrollView mScrollView;
    /**
     * Schedule item id taken from the intent; it is 0 when the extra is absent, and it is appended
     * both to the load URL and to the submit URL.
     */
    private int cspId;
    /**
     * Shared with the adapter as the same list instance, so clearing and refilling it in
     * getDateList followed by notifyDataSetChanged is enough to refresh the screen.
     */
    private List<AssessContent> assList = new ArrayList<>();
    private AssessExpandAdapter assessExpandAdapter;
    private String url = "/mobileHandle/myproject/newconstructionschedule.ashx?action=getotherresponsibleassessappraise&id=";
    /**
     * Selection flag per group position, not per standard id; positions must line up with assList
     * indices because onIntentClick and getGroupView look entries up by index.
     */
    private HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setOperationContent("添加");
        cspId = getIntent().getIntExtra("cspId", 0);

        expandableListView = (MyExpandListView) findViewById(R.id.expand_listView);
        ScrollConstants.setListViewEmpty(expandableListView, this);

        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pulltorefreshscrollview_project_progress);
        // Both pull directions are enabled, but only pulling down reloads data.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                setLoadingDiaLog(true);
                // Reuses request tag 355 so a refresh is parsed by the same branch of onSuccess as
                // the first load.
                _Volley().volleyRequest_GET(url + cspId, 355, AssessAddStandardActivity.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // No paging exists, so pulling up just ends the refresh animation at once.
                mScrollView.onRefreshComplete();
            }
        });
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Accordion behaviour: after any group opens, every other expanded group is
                // collapsed, so at most one standard shows its rows at a time.
                for (int i = 0; i < expandableListView.getExpandableListAdapter().getGroupCount(); i++) {
                    if (expandableListView.isGroupExpanded(i) && i != groupPosition) {
                        expandableListView.collapseGroup(i);
                    }
                }
            }
        });

        assessExpandAdapter = new AssessExpandAdapter(this, assList);
        expandableListView.setAdapter(assessExpandAdapter);

        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET(url + cspId, 355, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_assess_standard);
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {
        // Joins the ids of selected standards with commas in list order; for example, if positions
        // 0 and 2 are checked with ids 7 and 12, params becomes "7,12".
        String params = "";
        for (int i = 0; i < assList.size(); i++) {
            // Unboxes the stored flag, so this relies on getDateList having put an entry for every
            // index of assList.
            if (isSelected.get(i)) {
                if (params.equals("")) {
                    params = assList.get(i).id + "";
                } else {
                    params += "," + assList.get(i).id;
                }
            }
        }

        // Nothing selected (including an empty list): warn and send no request.
        if (params.equals("")) {
            ToastUtils.showShortToast(this, "请先选择考核标准");
            return;
        }

        setLoadingDiaLog(true);

        Map<String, String> map = new HashMap();
        map.put("id", params);
        // Tag 20872 lets onSuccess tell the submit response apart from the list load.
        _Volley().volleyStringRequest_POST("/mobileHandle/myproject/newconstructionschedule.ashx?action=addotherassessappraise&conScheduleProjectId=" + cspId, 20872, map, this);
    }

    @Override
    public void onSuccess(String s, int mark) {
        setLoadingDiaLog(false);
        // Called for both request tags, since either may have been started from a pull-to-refresh.
        mScrollView.onRefreshComplete();
        if (mark == 355) {
            getDateList(s);
        } else if (mark == 20872) {
            JSONObject jsonObject = Utils.jsonIsTrue(s);
            if (jsonObject.getIntValue("status") == 200) {
                // The "AssessContent" string event goes to EventBus subscribers only when the
                // server reports status 200.
                EventBus.getDefault().post("AssessContent");
                DialogBox.alertFins(AssessAddStandardActivity.this, jsonObject.getString("msg"));

            } else {
                DialogBox.alert(AssessAddStandardActivity.this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object o, int mark) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, o);
    }

    /**
     * Parses the load response: checks the status, reads the "data" object, then turns each
     * "inspection" entry into an AssessContent with its id, title, the titles of its "newRows"
     * entries and its "assess" value as status.
     */
    private void getDateList(String s) {
        JSONObject jsonObject = Utils.jsonIsTrue(s);
        if (jsonObject.getIntValue("status") != 200) {
            DialogBox.alert(this, jsonObject.getString("msg"));
            return;
        }

        JSONObject data = JSON.parseObject(JSON.parseObject(s).getString("data"));
        // A missing data object returns before clearing, so the previously shown list stays on
        // screen.
        if (data == null) {
            return;
        }

        assList.clear();
        JSONArray jsonArray = JSON.parseArray(data.getString("inspection"));
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                AssessContent assessContent = new AssessContent();
                assessContent.id = object.getIntValue("id");
                assessContent.title = object.getString("title");
                JSONArray jsonArray1 = JSON.parseArray(object.getString("newRows"));
                if (jsonArray1 != null) {
                    // Content stays null when "newRows" is absent, which getChildrenCount treats
                    // as having no child.
                    assessContent.content = new String[jsonArray1.size()];
                    for (int j = 0; j < jsonArray1.size(); j++) {
                        JSONObject object1 = jsonArray1.getJSONObject(j);
                        assessContent.content[j] = object1.getString("title");
                    }
                }
                assessContent.status = object.getIntValue("assess");

                assList.add(assessContent);
                // Every new item starts unchecked; keys are rewritten from 0, so earlier
                // selections are overwritten by this reload.
                isSelected.put(i, false);
            }
        }
        assessExpandAdapter.notifyDataSetChanged();
    }

    private class AssessExpandAdapter extends BaseExpandableListAdapter implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

        private Context mContext;
        private List<AssessContent> mList;

        public AssessExpandAdapter(Context context, List<AssessContent> list) {
            this.mContext = context;
            this.mList = list;
        }

        @Override
        public int getGroupCount() {
            return mList == null ? 0 : mList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Uses at most one child per group: all rows of a standard are joined into a single
            // text view in getChildView rather than given one child each.
            return mList.get(groupPosition).content == null || mList.get(groupPosition).content.length <= 0 ? 0 : 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
            GroupHolder groupHolder;
            if (convertView == null) {
                groupHolder = new GroupHolder();
                // Inflated with a null parent, so the layout's root layout parameters are not
                // applied against the list.
                convertView = LayoutInflater.from(AssessAddStandardActivity.this).inflate(R.layout.home_project_dynamic_assess_standard_group_item, null);
                groupHolder.cb_assess_check = (CheckBox) convertView.findViewById(R.id.cb_assess_check);
                groupHolder.tv_assess_name = (TextView) convertView.findViewById(R.id.tv_assess_name);
                groupHolder.tv_line = (TextView) convertView.findViewById(R.id.tv_line);
                groupHolder.iv_expand_status = (ImageView) convertView.findViewById(R.id.iv_expand_status);

                convertView.setTag(groupHolder);
            } else {
                groupHolder = (GroupHolder) convertView.getTag();
            }

            // The expanded state hides the divider and turns the arrow 180 degrees; the last group
            // never shows a divider, whatever its state.
            if (isExpanded) {
                groupHolder.tv_line.setVisibility(View.INVISIBLE);
                groupHolder.iv_expand_status.setRotation(180);
            } else {
                groupHolder.tv_line.setVisibility(View.VISIBLE);
                groupHolder.iv_expand_status.setRotation(0);
            }
            if (groupPosition == getGroupCount() - 1) {
                groupHolder.tv_line.setVisibility(View.INVISIBLE);
            }

            // Recycled rows keep their old checked state, so it is set again from isSelected on
            // every bind, and the position tag is what onClick reads back.
            groupHolder.cb_assess_check.setChecked(isSelected.get(groupPosition));
            groupHolder.cb_assess_check.setTag(groupPosition);
            groupHolder.cb_assess_check.setOnClickListener(this);
            groupHolder.tv_assess_name.setText(mList.get(groupPosition).title);
            // The listener captures the isExpanded value from when the row was bound and toggles
            // the group from that value.
            groupHolder.tv_assess_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isExpanded) {
                        expandableListView.collapseGroup(groupPosition);
                    } else {
                        expandableListView.expandGroup(groupPosition);
                    }
                }
            });

            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildHolder childHolder;
            if (convertView == null) {
                childHolder = new ChildHolder();
                convertView = LayoutInflater.from(AssessAddStandardActivity.this).inflate(R.layout.home_project_dynamic_assess_standard_child_item, null);
                childHolder.tv_assess_content = (TextView) convertView.findViewById(R.id.tv_assess_content);

                convertView.setTag(childHolder);
            } else {
                childHolder = (ChildHolder) convertView.getTag();
            }

            // Joins the rows with newlines and no trailing separator; for content {"A","B","C"}
            // the text is "A\nB\nC". Only reached for groups whose content is non-empty, as
            // getChildrenCount returns 0 otherwise.
            String content = "";
            for (int i = 0; i < mList.get(groupPosition).content.length; i++) {
                if (content.equals("")) {
                    content += mList.get(groupPosition).content[i];
                } else {
                    content += "\n" + mList.get(groupPosition).content[i];
                }
            }
            childHolder.tv_assess_content.setText(content);
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Handles checkbox clicks: the CheckBox toggles its own visual state, and this flips the
         * stored flag to match, keyed by the position tag set in getGroupView.
         */
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            if (isSelected.get(position)) {
                isSelected.put(position, false);
            } else {
                isSelected.put(position, true);
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int position = (int) buttonView.getTag();
            if (isSelected.containsKey(position)) {
                isSelected.remove(position);
            }
            isSelected.put(position, isChecked);
        }

        private class GroupHolder {
            CheckBox cb_assess_check;
            TextView tv_assess_name;
            TextView tv_line;
            ImageView iv_expand_status;
        }

        private class ChildHolder {
            TextView tv_assess_content;
        }
    }

    @Override
    protected String setTitleString() {
        return "添加考核标准";
    }
}

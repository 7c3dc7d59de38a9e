/*
 * Lets the user pick a rectification item from a tree that is loaded one level at a time. Each
 * instance POSTs type, projectId and parentId with request code 355. It shows the returned items
 * as groups, and each group's chilRows as its children, in an expandable list. Tapping a name
 * returns that item's allName with result 4902 and closes the screen. Tapping the side view opens
 * another instance of this activity with type 56 and the tapped item's id as parentId, using
 * request 5682. When a deeper screen returns 4902, onActivityResult passes the name up and
 * finishes, so the whole chain of screens closes back to the caller.
 */
package com.mobile.cloudcubic.home.project.rectification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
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
import com.mobile.cloudcubic.home.project.rectification.entity.RectificationItems;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.MyExpandListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 整改项目
 */
public class RectificationItemsActivity extends BaseActivity {

    private PullToRefreshScrollView mScrollView;
    private MyExpandListView expandableListView;
    private RectificationItemsExpandAdapter mExpandAdapter;

    /**
     * All three come from intent extras, default to 0 and are sent unchanged with every load, so a
     * refresh reloads the same level.
     */
    private int type, projectId, parentId;
    /**
     * The expand adapter holds this same list object; getDateList refills it in place.
     */
    private List<RectificationItems> mList = new ArrayList<>();

    @Override
    protected String setTitleString() {
        return "整改项目";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        type = getIntent().getIntExtra("type", 0);
        projectId = getIntent().getIntExtra("projectId", 0);
        parentId = getIntent().getIntExtra("parentId", 0);
        expandableListView = (MyExpandListView) findViewById(R.id.expand_listView);
        ScrollConstants.setListViewEmpty(expandableListView, this);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pulltorefreshscrollview_project_progress);
        // Both pull directions are enabled, but only pull-down reloads; pull-up just ends the
        // refresh animation because this list is not paged.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                mScrollView.onRefreshComplete();
            }
        });
        // Collapses every other expanded group when one opens, so at most one group is expanded at
        // a time.
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                for (int i = 0; i < expandableListView.getExpandableListAdapter().getGroupCount(); i++) {
                    if (expandableListView.isGroupExpanded(i) && i != groupPosition) {
                        expandableListView.collapseGroup(i);
                    }
                }
            }
        });
        mExpandAdapter = new RectificationItemsExpandAdapter(this, mList);
        expandableListView.setAdapter(mExpandAdapter);
        getData();
    }

    private void getData() {
        setLoadingDiaLog(true);
        // Request code 355 sends this response to getDateList in onSuccess.
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/CommanManage/GetConlistByMulti", 355, mapParameter(put("type", type), put("projectId", projectId), put("parentId", parentId)), this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_rectification_rectification_items_activity);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        // The refresh indicator is stopped for every response, whatever its request code.
        mScrollView.onRefreshComplete();
        if (requestCode == 355) {
            getDateList(result);
        } else if (requestCode == 20872) {
            JSONObject jsonObjData = Utils.jsonIsTrue(result);
            if (jsonObjData.getIntValue("status") == 200) {
                DialogBox.alertFins(this, jsonObjData.getString("msg"));
            } else DialogBox.alert(this, jsonObjData.getString("msg"));
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, error);
    }

    /**
     * Each successful load replaces the list: the top-level objects in data become groups, and
     * each group's chilRows become its children.
     */
    private void getDateList(String result) {
        JSONObject json = Utils.jsonIsTrue(result);
        if (json.getIntValue("status") == 200) {
            JSONObject JO = JSON.parseObject(result);
            // Clearing happens only after status 200, so a failed load keeps the rows already on
            // screen.
            mList.clear();
            JSONArray rows = JSON.parseArray(JO.getString("data"));
            if (rows != null) {
                for (int i = 0; i < rows.size(); i++) {
                    JSONObject obj = rows.getJSONObject(i);
                    RectificationItems mItem = new RectificationItems();
                    mItem.id = obj.getIntValue("id");
                    mItem.name = obj.getString("name");
                    mItem.chilCount = obj.getIntValue("chilCount");
                    mItem.allName = obj.getString("allName");
                    JSONArray contacts = JSON.parseArray(obj.getString("chilRows"));
                    // A row with no chilRows array gets no children, and getChildrenCount then
                    // returns 0 for that group.
                    if (contacts != null) {
                        for (int k = 0; k < contacts.size(); k++) {
                            JSONObject jo = contacts.getJSONObject(k);
                            RectificationItems mchil = new RectificationItems();
                            mchil.id = jo.getIntValue("id");
                            mchil.name = jo.getString("name");
                            mchil.chilCount = jo.getIntValue("chilCount");
                            mchil.allName = jo.getString("allName");
                            mItem.list.add(mchil);
                        }
                    }
                    mList.add(mItem);
                }
            }
            // One notify after the whole tree is built redraws the list once.
            mExpandAdapter.notifyDataSetChanged();
        } else DialogBox.alert(this, json.getString("msg"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 5682 is the request code used in onClick for deeper screens, and 4902 is the result code
        // set when a name is picked.
        if (requestCode == 5682 && resultCode == 4902) {//下级选中的名称原样返回
            // Forwarding the picked name and finishing unwinds one screen; each parent instance
            // repeats this step until the first caller gets the result.
            setResult(4902, new Intent().putExtra("name", data.getStringExtra("name")));
            finish();
        }
    }

    /**
     * 整改项目
     */
    private class RectificationItemsExpandAdapter extends BaseExpandableListAdapter implements View.OnClickListener {
        private List<RectificationItems> mList;
        private Context mContext;

        public RectificationItemsExpandAdapter(Context context, List<RectificationItems> list) {
            mContext = context;
            this.mList = list;
        }

        @Override
        public int getGroupCount() {
            // A null list counts as zero groups; the other methods index mList directly and do not
            // make this check.
            return mList == null ? 0 : mList.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            // The list views read their data straight from mList by position, so getGroup and
            // getChild are never needed to return items.
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are just positions, which is consistent with hasStableIds returning false.
            return groupPosition;
        }

        @Override
        public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
            // Standard view-holder reuse: a row is inflated once, and its holder is stored in its
            // tag and read back on later binds.
            GroupHolder hodler = null;
            if (convertView == null) {
                hodler = new GroupHolder();
                convertView = LayoutInflater.from(RectificationItemsActivity.this).inflate(R.layout.home_project_rectification_rectification_items_group_item, null);
                hodler.intent = convertView.findViewById(R.id.intent_view);
                hodler.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                hodler.tv_line = (TextView) convertView.findViewById(R.id.tv_line);
                hodler.iv_expand_status = (ImageView) convertView.findViewById(R.id.iv_expand_status);
                convertView.setTag(hodler);
            } else {
                hodler = (GroupHolder) convertView.getTag();
            }
            // The arrow image follows the expanded state passed in by the list on each bind.
            if (isExpanded) {
                hodler.iv_expand_status.setBackgroundResource(R.mipmap.icon_screen_extend_gray_up);
            } else {
                hodler.iv_expand_status.setBackgroundResource(R.mipmap.icon_screen_extend_gray_down);
            }
            // The group position is stored as an Integer tag, and onClick casts it back to int to
            // find the group.
            hodler.intent.setTag(groupPosition);
            hodler.intent.setOnClickListener(this);
            // The arrow is shown only for groups that report chilCount > 0; INVISIBLE keeps its
            // space so row layouts stay aligned.
            if (mList.get(groupPosition).chilCount > 0) hodler.iv_expand_status.setVisibility(View.VISIBLE);
            else hodler.iv_expand_status.setVisibility(View.INVISIBLE);
            hodler.tv_name.setText(mList.get(groupPosition).name);
            // Listeners are set again on every bind because recycled rows would otherwise keep the
            // position of the row they showed earlier.
            hodler.tv_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The full allName is returned, not the short name shown in the row.
                    setResult(4902, new Intent().putExtra("name", mList.get(groupPosition).allName));
                    finish();
                }
            });
            hodler.iv_expand_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isExpanded is captured from this bind; since the listener is replaced on
                    // each bind, it acts on the state the row was last drawn with.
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
        public int getChildrenCount(int groupPosition) {
            // The size comes from the chilRows parsed in getDateList, not from chilCount.
            return mList.get(groupPosition).list.size();
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildHolder hodler = null;
            if (convertView == null) {
                hodler = new ChildHolder();
                convertView = LayoutInflater.from(RectificationItemsActivity.this).inflate(R.layout.home_project_rectification_rectification_items_child_item, null);
                hodler.intent = convertView.findViewById(R.id.intent_view1);
                hodler.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(hodler);
            } else {
                hodler = (ChildHolder) convertView.getTag();
            }
            // A child's name tap returns its allName in the same way a group's name tap does.
            hodler.tv_name.setText(mList.get(groupPosition).list.get(childPosition).name);
            hodler.tv_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(4902, new Intent().putExtra("name", mList.get(groupPosition).list.get(childPosition).allName));
                    finish();
                }
            });
            // The child's enter view appears only when that child reports chilCount > 0.
            if (mList.get(groupPosition).list.get(childPosition).chilCount > 0) {
                hodler.intent.setVisibility(View.VISIBLE);
            } else hodler.intent.setVisibility(View.INVISIBLE);
            // Two indexes are packed into one String tag, for example "2:1" for group 2, child 1;
            // onClick splits it back apart.
            hodler.intent.setTag(groupPosition + ":" + childPosition);
            hodler.intent.setOnClickListener(this);
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public void onClick(View v) {
            // The side view of a group and the side view of a child both open a deeper level. They
            // differ only in how the parentId is found.
            switch (v.getId()) {
                case R.id.intent_view://第一级，进入下级
                    int groupPos = (int) v.getTag();
                    // Deeper screens always get type 56 instead of this screen's type, keep the
                    // same projectId, and use the tapped group's id as parentId.
                    startActivityForResult(new Intent(mContext, RectificationItemsActivity.class)
                            .putExtra("type", 56).putExtra("projectId", projectId).putExtra("parentId", mList.get(groupPos).id), 5682);
                    break;
                case R.id.intent_view1://第二级，进入下级
                    String s = (String) v.getTag();
                    // Splitting "2:1" on ':' gives ["2", "1"], so groupIndex is 2 and childIndex
                    // is 1.
                    String indexes[] = s.split(":");
                    int groupIndex = 0, childIndex = 0;
                    // If parsing throws, both indexes stay 0 and the first group's first child is
                    // used.
                    try {
                        groupIndex = Integer.parseInt(indexes[0]);
                        childIndex = Integer.parseInt(indexes[1]);
                    } catch (Exception e) {
                    }
                    // Same launch as for a group, but parentId is the id of the tapped child item.
                    startActivityForResult(new Intent(mContext, RectificationItemsActivity.class)
                            .putExtra("type", 56).putExtra("projectId", projectId).putExtra("parentId", mList.get(groupIndex).list.get(childIndex).id), 5682);
                    break;
            }
        }

        /**
         * 第1级
         */
        private class GroupHolder {
            View intent;
            TextView tv_name, tv_line;
            ImageView iv_expand_status;
        }

        /**
         * 第二级
         */
        private class ChildHolder {
            View intent;
            TextView tv_name;
        }

    }
}

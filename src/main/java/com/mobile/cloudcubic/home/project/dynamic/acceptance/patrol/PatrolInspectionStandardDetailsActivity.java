/*
 * Loads a paged list of patrol inspection standard groups for one project and standard id, and
 * shows them in a RecyclerView inside a pull-to-refresh scroll view. Each group holds templates,
 * and each template holds child items and images. getData posts the current pageIndex, and
 * onSuccess appends the parsed groups to followDetailList, the list shared with
 * PatrolInspectionStandardDetailsAdapter. When a page begins with the same group that ended the
 * previous page, onSuccess merges it into the existing group and its last template instead of
 * adding duplicates. pageIndex is the shared state: pull-down resets it to 1, which clears the
 * list on the next success, pull-up increments it, and a failed page request rolls it back.
 */
package com.mobile.cloudcubic.home.project.dynamic.acceptance.patrol;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.patrol.adapter.PatrolInspectionStandardDetailsAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.AcceptanceStandardEntity;
import com.mobile.cloudcubic.home.project.dynamic.bean.PatrolInspectionStandardGroupDetails;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;

import java.util.ArrayList;
import java.util.List;

/**
 * 巡检标准详情
 */
public class PatrolInspectionStandardDetailsActivity extends BaseActivity {

    private int projectId;
    /**
     * The standard's id from the intent, sent to the server as the ID query parameter.
     */
    private int id;
    private PullToRefreshScrollView mScrollView; //刷新插件最外层

    private PatrolInspectionStandardDetailsAdapter addFollowAdapter;
    /**
     * Shared with the adapter; onSuccess edits it in place and then calls notifyDataSetChanged.
     */
    private List<PatrolInspectionStandardGroupDetails> followDetailList = new ArrayList<>();

    /**
     * Page to request next. It stays 1 for the first load and a pull-down, and only pull-up raises
     * it.
     */
    private int pageIndex = 1;//页码

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_acceptance_patrol_standard_details_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        projectId = getIntent().getIntExtra("projectId", 0);
        id = getIntent().getIntExtra("id", 0);
        // The screen title comes from the "title" extra, because setTitleString returns an empty
        // string.
        setTitleContent(getIntent().getStringExtra("title"));
        initViews();
    }

    private void initViews() {
        mScrollView = findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The old rows stay visible until the reply arrives; onSuccess clears them when
                // pageIndex is 1.
                pageIndex = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The page is raised before the request is sent, and onFailure lowers it again if
                // the request fails, so the next pull-up retries the same page.
                pageIndex++;
                getData();
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyv);

        addFollowAdapter = new PatrolInspectionStandardDetailsAdapter(this, followDetailList);
        // Vertical scrolling is turned off in the RecyclerView, so the outer pull-to-refresh
        // scroll view does all scrolling and can detect pull-up at the bottom.
        MyLayoutManager difAddlayoutManager = new MyLayoutManager(this, MyLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(difAddlayoutManager);
        recyclerView.setAdapter(addFollowAdapter);
        getData();
    }

    /**
     * A linear layout manager that never scrolls vertically, so the list lays out at full height
     * inside the scroll view.
     */
    private class MyLayoutManager extends LinearLayoutManager {

        public MyLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public boolean canScrollVertically() {
            //禁止滑动
            return false;
        }

    }

    private void getData() {
        setLoadingDiaLog(true);
        // Posts with the current page and Config.pageSize under request code 732. projectId and ID
        // go in the query string, and the body comes from mapParameter.
        _Volley().ok_http_netCodeRequest_POST_JSON_PAGE("/api/ConstructionAccept/GetItemList?projectId=" + projectId + "&ID=" + id, pageIndex, Config.pageSize, 732, mapParameter(), this);
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }


    /**
     * The dialog and refresh indicator close before the status is checked, so they close even when
     * the server reports an error.
     */
    @Override
    public void onSuccess(String returnString, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        JSONObject json = Utils.jsonIsTrue(returnString);
        if (json.getIntValue("status") == 200) {
            if (requestCode == 732) {
                // Only the first page clears the list; later pages append to it so results build
                // up across pulls.
                if (pageIndex == 1) {
                    followDetailList.clear();
                }
                JSONObject data = json.getJSONObject("data");
                JSONArray rows = data.getJSONArray("rows");

                if (rows != null) {
                    for (int i = 0; i < rows.size(); i++) {
                        JSONObject jsonGroup = rows.getJSONObject(i);
                        PatrolInspectionStandardGroupDetails groupDetails = new PatrolInspectionStandardGroupDetails();
                        groupDetails.id = jsonGroup.getIntValue("id");
                        groupDetails.title = jsonGroup.getString("name");
                        // Every group starts expanded, including one that is merged into an
                        // existing group, because that group keeps its own flag.
                        groupDetails.isExpanded = true;
                        groupDetails.mList = new ArrayList<>();
                        // Set to the id of the template whose child items were merged into the
                        // previous last template; the second pass skips that template so it is not
                        // added twice.
                        Integer mergedTemplateId = null;
                        // 分组与上一页最后一组相同时，把子项并入上一页最后一个模板
                        if (followDetailList.size() > 0 && followDetailList.get(followDetailList.size() - 1).id == groupDetails.id) {
                            // First pass: it walks the templates until it finds the one with the
                            // same id as the last template of the last group. For example, page 1
                            // ends with group 5, whose last template 12 has 3 items; page 2 starts
                            // with group 5 and templates 12 and 13. Template 12's items are
                            // appended to the existing template 12, mergedTemplateId becomes 12,
                            // and the second pass adds only 13 to group 5.
                            JSONArray templateRows = jsonGroup.getJSONArray("templateRows");
                            if (templateRows != null) {
                                for (int j = 0; j < templateRows.size(); j++) {
                                    JSONObject jsonFiled = templateRows.getJSONObject(j);
                                    AcceptanceStandardEntity filed = new AcceptanceStandardEntity();
                                    filed.id = jsonFiled.getIntValue("id");
                                    filed.name = jsonFiled.getString("name");
                                    filed.remark = jsonFiled.getString("templateRemark");
                                    filed.lable = jsonFiled.getString("stateStr");
                                    filed.textColor = jsonFiled.getString("color");
                                    filed.backColor = jsonFiled.getString("bgcolor");
                                    JSONArray imageRows = jsonFiled.getJSONArray("imageRows");
                                    for (int k = 0; k < imageRows.size(); k++) {
                                        JSONObject jsonObject = imageRows.getJSONObject(k);
                                        PicsItems items = new PicsItems();
                                        // A template image counts as panorama when isVR is
                                        // non-empty; the raw isVR string is kept alongside for the
                                        // viewer.
                                        items.isPanorama = TextUtils.isEmpty(jsonObject.getString("isVR")) ? 0 : 1;
                                        items.panoramaStr = jsonObject.getString("isVR");
                                        items.shareTitle = jsonObject.getString("title");
                                        items.setImg_url(Utils.getImageFileUrl(jsonObject.getString("path")));
                                        items.setTitle(jsonObject.getString("title"));
                                        filed.pics.add(items);
                                    }
                                    filed.mChildList = new ArrayList<>();
                                    // Compared with the last template of the current last group,
                                    // the only template a page break can split.
                                    if (followDetailList.get(followDetailList.size() - 1).mList.get(followDetailList.get(followDetailList.size() - 1).mList.size() - 1).id == filed.id) {
                                        JSONArray itemRows = jsonFiled.getJSONArray("itemRows");
                                        if (itemRows != null) {
                                            for (int x = 0; x < itemRows.size(); x++) {
                                                JSONObject jsonChild = itemRows.getJSONObject(x);
                                                AcceptanceStandardEntity childFiled = new AcceptanceStandardEntity();
                                                childFiled.id = jsonChild.getIntValue("id");
                                                childFiled.name = jsonChild.getString("templateName");
                                                childFiled.remark = jsonChild.getString("templateRemark");
                                                childFiled.lable = jsonChild.getString("stateStr");
                                                childFiled.textColor = jsonChild.getString("color");
                                                childFiled.backColor = jsonChild.getString("bgcolor");
                                                childFiled.realName = jsonChild.getString("userName");
                                                childFiled.createTime = jsonChild.getString("createTime");
                                                // Assigned after templateRemark, so a child item's
                                                // remark ends up holding memo.
                                                childFiled.remark = jsonChild.getString("memo");
                                                childFiled.num = jsonChild.getIntValue("num");
                                                JSONArray childImageRows = jsonChild.getJSONArray("imageRows");
                                                for (int k = 0; k < childImageRows.size(); k++) {
                                                    JSONObject jsonObject = childImageRows.getJSONObject(k);
                                                    PicsItems items = new PicsItems();
                                                    items.isPanorama = TextUtils.isEmpty(jsonObject.getString("isVR")) ? 0 : 1;
                                                    items.panoramaStr = jsonObject.getString("isVR");
                                                    items.shareTitle = jsonObject.getString("title");
                                                    items.setImg_url(Utils.getImageFileUrl(jsonObject.getString("path")));
                                                    items.setTitle(jsonObject.getString("title"));
                                                    childFiled.pics.add(items);
                                                }

                                                // Items go straight into the existing template's
                                                // child list, not into the new filed object.
                                                followDetailList.get(followDetailList.size() - 1).mList.get(followDetailList.get(followDetailList.size() - 1).mList.size() - 1).mChildList.add(childFiled);
                                            }
                                        }
                                        mergedTemplateId = filed.id;
                                        // The loop stops at the match, and the second pass handles
                                        // all templates after it.
                                        break;
                                    }
                                    // Templates before the match only go into the new
                                    // groupDetails, which the next step replaces.
                                    groupDetails.mList.add(filed);
                                }
                            }
                            // The last group is taken off the list and becomes groupDetails, so
                            // the second pass appends its new templates to it and it is added back
                            // at the end of the loop body.
                            groupDetails = followDetailList.remove(followDetailList.size() - 1);
                        }
                        // Every template row of the group, except the one merged above, is parsed
                        // here and added to groupDetails. When the group continues the previous
                        // page's last group, groupDetails is that group and is appended back.
                        JSONArray templateRows = jsonGroup.getJSONArray("templateRows");
                        if (templateRows != null) {
                            for (int j = 0; j < templateRows.size(); j++) {
                                JSONObject jsonFiled = templateRows.getJSONObject(j);
                                AcceptanceStandardEntity filed = new AcceptanceStandardEntity();
                                filed.id = jsonFiled.getIntValue("id");
                                // Skips the template already merged in the first pass; when no
                                // merge happened, mergedTemplateId is null and nothing is skipped.
                                if (mergedTemplateId != null && mergedTemplateId == filed.id) {
                                    continue;
                                }
                                filed.name = jsonFiled.getString("name");
                                filed.remark = jsonFiled.getString("templateRemark");
                                filed.lable = jsonFiled.getString("stateStr");
                                filed.textColor = jsonFiled.getString("color");
                                filed.backColor = jsonFiled.getString("bgcolor");
                                JSONArray imageRows = jsonFiled.getJSONArray("imageRows");
                                for (int k = 0; k < imageRows.size(); k++) {
                                    JSONObject jsonObject = imageRows.getJSONObject(k);
                                    PicsItems items = new PicsItems();
                                    items.isPanorama = TextUtils.isEmpty(jsonObject.getString("isVR")) ? 0 : 1;
                                    items.panoramaStr = jsonObject.getString("isVR");
                                    items.shareTitle = jsonObject.getString("title");
                                    items.setImg_url(Utils.getImageFileUrl(jsonObject.getString("path")));
                                    items.setTitle(jsonObject.getString("title"));
                                    filed.pics.add(items);
                                }

                                // Each template gets its own fresh child list, filled from
                                // itemRows; it stays empty when itemRows is missing.
                                filed.mChildList = new ArrayList<>();
                                JSONArray itemRows = jsonFiled.getJSONArray("itemRows");
                                if (itemRows != null) {
                                    for (int x = 0; x < itemRows.size(); x++) {
                                        JSONObject jsonChild = itemRows.getJSONObject(x);
                                        AcceptanceStandardEntity childFiled = new AcceptanceStandardEntity();
                                        childFiled.id = jsonChild.getIntValue("id");
                                        childFiled.name = jsonChild.getString("templateName");
                                        childFiled.remark = jsonChild.getString("templateRemark");
                                        childFiled.lable = jsonChild.getString("stateStr");
                                        childFiled.textColor = jsonChild.getString("color");
                                        childFiled.backColor = jsonChild.getString("bgcolor");
                                        childFiled.realName = jsonChild.getString("userName");
                                        childFiled.createTime = jsonChild.getString("createTime");
                                        childFiled.remark = jsonChild.getString("memo");
                                        // The num field is read with getIntValue, which gives 0
                                        // when the key is missing.
                                        childFiled.num = jsonChild.getIntValue("num");
                                        JSONArray childImageRows = jsonChild.getJSONArray("imageRows");
                                        for (int k = 0; k < childImageRows.size(); k++) {
                                            JSONObject jsonObject = childImageRows.getJSONObject(k);
                                            PicsItems items = new PicsItems();
                                            items.isPanorama = TextUtils.isEmpty(jsonObject.getString("isVR")) ? 0 : 1;
                                            items.panoramaStr = jsonObject.getString("isVR");
                                            items.shareTitle = jsonObject.getString("title");
                                            items.setImg_url(Utils.getImageFileUrl(jsonObject.getString("path")));
                                            items.setTitle(jsonObject.getString("title"));
                                            childFiled.pics.add(items);
                                        }
                                        filed.mChildList.add(childFiled);
                                    }
                                }

                                groupDetails.mList.add(filed);
                            }
                        }
                        // The group is added back at the end: a new group, or the merged group
                        // that was removed above. This keeps the order of groups as the server
                        // sent them.
                        followDetailList.add(groupDetails);
                    }
                }
                // The adapter is refreshed once per reply, after all groups are parsed.
                addFollowAdapter.notifyDataSetChanged();
            }
        } else {
            // On a non-200 status the list is left as it was, and the server's msg is shown
            // through DialogBox.alertFins.
            DialogBox.alertFins(this, json.getString("msg"));
        }
    }

    @Override
    protected String setTitleString() {
        return "";
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        // The refresh indicator is closed on failure too. pageIndex is rolled back after a
        // failed pull-up.
        mScrollView.onRefreshComplete();
        // A first-page failure leaves pageIndex at 1, so only a failed pull-up, with a page above
        // 1, is rolled back.
        if (requestCode == 732 && pageIndex > 1) {
            pageIndex--;
        }
        Config.setRequestFailure(PatrolInspectionStandardDetailsActivity.this, error);
    }
}

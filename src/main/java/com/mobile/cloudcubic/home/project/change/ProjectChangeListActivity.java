/*
 * Shows a paged list of project changes of one type, together with summary figures for that type.
 * onCreate builds the base URL once from the "data" bundle and the idStr and isType extras.
 * getData appends the page size and page_index to each request. Pull-down resets to page 1 and
 * pull-up moves to the next page; a failed or non-200 page request steps the index back so the
 * next pull asks for the same page again. Bind fills the summary views and the list the adapter
 * shares, replacing rows on page 1 and appending them on later pages.
 */
package com.mobile.cloudcubic.home.project.change;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.project.change.adapter.ChangeListRecyclerAdapter;
import com.mobile.cloudcubic.home.project.change.entity.ChangeListEntity;
import com.mobile.cloudcubic.home.project.dynamic_new.ProjectSummaryNewActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;

import java.util.ArrayList;
import java.util.List;

public class ProjectChangeListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {
    private RecyclerView mListView;
    private int projectId;//	项目标识

    private ImageView nocontent_img;
    private PullToRefreshScrollView mScrollView;
    private ChangeListRecyclerAdapter adapter;
    /**
     * The adapter holds this same list, so Bind mutates it in place and then calls
     * notifyDataSetChanged.
     */
    private List<ChangeListEntity> changeListEntities = new ArrayList<>();
    /**
     * Goes up before a pull-up request, goes back to 1 on pull-down, and is decremented when a
     * page request fails or returns a non-200 status.
     */
    private int page_index = 1;//	页码编号
    /**
     * When 0, which is also getInt's default, Bind replaces each row's cost price and rate with
     * "0.00".
     */
    private int isManager;
    /**
     * Used in URLs only when the integer projectId is 0.
     */
    private String projectIdStr = "";
    /**
     * Fixed after onCreate; the paging parameters are appended per request instead of stored here.
     */
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        setOperationImage(R.mipmap.icon_design_progress_edit_nor);

        Bundle bundle = getIntent().getBundleExtra("data");

        isManager = bundle.getInt("isManager");
        projectId = bundle.getInt("projectId");
        // The string id from the bundle takes over when no integer id was given.
        if (projectId == 0) {
            projectIdStr = bundle.getString("projectIdStr");
        }
        int typeid = bundle.getInt("typeid");
        bundle.getInt("isFree");

        String idStr = getIntent().getStringExtra("idStr");
        int types = getIntent().getIntExtra("isType", 0);
        // isType 1 asks for specific changes with from=1. For example, idStr "7", projectId 5 and
        // typeid 2 give "...Action=changedetail&from=1&projectchangeids=7&projectid=5&typeId=2".
        if (types == 1) {
            if (projectId == 0) {
                url = "/newmobilehandle/projectChange.ashx?Action=changedetail&from=1&projectchangeids=" + idStr + "&projectid=" + projectIdStr + "&typeId=" + typeid;
            } else {
                url = "/newmobilehandle/projectChange.ashx?Action=changedetail&from=1&projectchangeids=" + idStr + "&projectid=" + projectId + "&typeId=" + typeid;
            }
        } else {
            if (projectId == 0) {
                url = "/newmobilehandle/projectChange.ashx?action=changedetail&projectId=" + projectIdStr + "&typeId=" + typeid;
            } else {
                url = "/newmobilehandle/projectChange.ashx?action=changedetail&projectId=" + projectId + "&typeId=" + typeid;
            }
        }

        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);

        mListView = findViewById(R.id.recycler_refresh);
        nocontent_img = findViewById(R.id.nocontent_img);
        // Vertical scrolling is turned off so the outer pull-to-refresh scroll view handles
        // scrolling for the whole page; so every row is laid out, not only those within the
        // scroll view's height that the list is measured against.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            protected void calculateExtraLayoutSpace(RecyclerView.State state, int[] extraLayoutSpace) {
                // Index 1 is the extra space after the end, which makes the manager lay out rows
                // far past the visible area. It is halved so that sums with other layout sizes
                // stay within int range.
                extraLayoutSpace[1] = Integer.MAX_VALUE / 2;
            }
        };
        mListView.setLayoutManager(linearLayoutManager);

        adapter = new ChangeListRecyclerAdapter(this, changeListEntities);
        mListView.setAdapter(adapter);
        // The first load uses page_index 1, so Bind starts from an empty list.
        getData(url);
    }

    private void getData(String url) {
        setLoadingDiaLog(true);
        // For the second page this sends url + "&pageSize=" + Config.pageSize + "&pageindex=2".
        _Volley().volleyRequest_GET(url + "&pageSize=" + Config.pageSize + "&pageindex=" + page_index, 355, this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Resetting to 1 makes Bind clear the old rows before adding the new ones.
        page_index = 1;
        getData(url);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Incremented before the request; onSuccess or onFailure rolls it back if the page does
        // not load.
        page_index++;
        getData(url);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_change_projectchangelist_main);
    }

    @Override
    protected String setTitleString() {
        return "项目变更";
    }

    @Override
    protected void onBackClick(View back) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {
        // Neither the back key nor an outside touch dismisses this sheet.
        ActionSheetDialog dialog = new ActionSheetDialog(this).builder();
        dialog.setCancelable(false).setCanceledOnTouchOutside(false);
        dialog.addSheetItem("回到项目动态", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                Intent intent = new Intent(ProjectChangeListActivity.this, ProjectSummaryNewActivity.class);
                // REORDER_TO_FRONT brings an existing summary screen forward instead of stacking a
                // new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // After a successful load this is the projectid from the server, because Bind
                // overwrites the field.
                intent.putExtra("projectId", projectId);
                startActivity(intent);
            }
        }).show();
    }

    @Override
    public void onSuccess(String t, int flog) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (flog == 355) {
            JSONObject object = Utils.jsonIsTrue(t);
            if (object.getIntValue("status") == 200) {
                Bind(t);
            } else {
                // Page 1 is never decremented, so the index stays at 1 or more.
                if (page_index > 1) {
                    page_index--;
                }
                DialogBox.alert(this, object.getString("msg"));
            }
        } else if (flog == 732) {
            JSONObject object = Utils.jsonIsTrue(t);
            // A successful 732 response reloads from page 1 and still shows the server message.
            if (object.getIntValue("status") == 200) {
                page_index = 1;
                getData(url);
                DialogBox.alert(this, object.getString("msg"));
            } else {
                DialogBox.alert(this, object.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int action) {
        // Only list requests (355) roll back the page index; a failure with any other code leaves
        // it as it is.
        if (action == 355 && page_index > 1) {
            page_index--;
        }
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, error);
    }

    public void Bind(String result) {
        // data is a JSON string that is parsed a second time into an object.
        JSONObject object = JSON.parseObject(JSON.parseObject(result).getString("data"));
        ChangeListEntity entity = null;
        // Replaces the field with the server's projectid, which then goes to the adapter and to
        // the back-to-summary intent.
        projectId = object.getIntValue("projectid");
        ((TextView) findViewById(R.id.change_type_tx)).setText(object.getString("typeName") + "金额");
        ((TextView) findViewById(R.id.money_full_tx)).setText(object.getString("amount"));

        ((TextView) findViewById(R.id.change_count_tx)).setText(object.getString("typeName") + "数");
        ((TextView) findViewById(R.id.money_count)).setText(object.getString("totalProjectChangeCount"));

        // Page 1 replaces the rows, and later pages append to those already loaded.
        if (page_index == 1) {
            changeListEntities.clear();
        }
        JSONArray array = JSON.parseArray(object.getString("row"));
        if (array != null && array.size() > 0) {
            for (int i = 0; i < array.size(); i++) {
                JSONObject json = JSON.parseObject(array.get(i).toString());
                if (json != null) {
                    entity = new ChangeListEntity();
                    entity.id = json.getIntValue("id");
                    entity.name = json.getString("name");
                    entity.statu = json.getIntValue("statu");
                    entity.statuStr = json.getString("statuStr");
                    entity.amount = json.getString("amount");

                    // With isManager 0 the server's cost values are ignored and "0.00" is shown in
                    // their place.
                    if (isManager == 0) {
                        entity.costPrice = "0.00";
                        entity.costRate = "0.00";
                    } else {
                        entity.costPrice = json.getString("costPrice");
                        entity.costRate = json.getString("costRate");
                    }

                    entity.changePayNumber = json.getString("changePayNumber");
                    entity.remark = json.getString("remark");
                    entity.avatar = json.getString("avatar");
                    entity.userName = json.getString("userName");
                    entity.yzConfirmStr = json.getString("yzConfirmStr");
                    entity.contractAssociation = json.getString("contractName");
                    entity.createTime = json.getString("createTime");
                    entity.nodeName = json.getString("nodeName");
                    entity.myWorkFlowId = json.getIntValue("myWorkFlowId");
                    entity.statusfontcolor = json.getString("fontColor");
                    entity.statusbackcolor = json.getString("backGroundColor");
                    entity.isShowesign = json.getIntValue("isShowesign");
                    entity.esignStatus = json.getIntValue("esignStatus");
                    entity.esignStatusStr = json.getString("esignStatusStr");

                    // A missing imageRows leaves pics null; an empty array gives an empty list.
                    JSONArray arr = JSON.parseArray(json.getString("imageRows"));
                    if (arr != null) {
                        entity.pics = new ArrayList<>();
                        for (int j = 0; j < arr.size(); j++) {
                            JSONObject obu = JSON.parseObject(arr.get(j).toString());
                            if (obu != null) {
                                PicsItems item = new PicsItems();
                                // A null or empty isVR marks the picture as not panoramic (0); any
                                // other value marks it 1, and the raw string is kept in
                                // panoramaStr.
                                item.isPanorama = TextUtils.isEmpty(obu.getString("isVR")) ? 0 : 1;
                                item.panoramaStr = obu.getString("isVR");
                                item.shareTitle = obu.getString("title");
                                // The stored path is turned into a full image URL by
                                // Utils.getImageFileUrl.
                                item.setImg_url(Utils.getImageFileUrl(obu.getString("path")));
                                item.setTitle(obu.getString("title"));
                                entity.pics.add(item);
                            }
                        }
                    }
                    changeListEntities.add(entity);
                }
            }
        }
        adapter.notifyDataSetChanged();
        // Passes the adapter the project id taken from the latest response.
        adapter.setProjectId(projectId);
        // An empty result hides the list and shows the no-content image; any rows reverse this.
        if (changeListEntities.size() == 0) {
            mListView.setVisibility(View.GONE);
            nocontent_img.setVisibility(View.VISIBLE);
        } else {
            mListView.setVisibility(View.VISIBLE);
            nocontent_img.setVisibility(View.GONE);
        }
    }

}

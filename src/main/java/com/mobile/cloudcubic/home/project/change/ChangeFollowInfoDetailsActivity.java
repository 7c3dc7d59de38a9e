/*
 * Shows the paged list of follow-up replies for one change record, identified by the "projectId"
 * and "id" extras of the launching intent. Page requests go out with tag 357 on creation, on
 * pull-down, on pull-up and when an EventBus "FollowUpInfoDetails" signal arrives. onSuccess hands
 * valid responses to ListBind, which turns each row into a FollowUpDeatilsItem in mFollowList, the
 * list given to the adapter. pageIndex is the paging state they all share: it is set to 1 for
 * every full reload, raised for load-more, and lowered again in onFailure.
 */
package com.mobile.cloudcubic.home.project.change;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.project.change.adapter.ChangeFollowUpDetailsAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.home.project.rectification.entity.FollowUpDeatilsItem;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;

public class ChangeFollowInfoDetailsActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {
    private PullToRefreshScrollView mScrollView;
    private ListViewScroll gencenter_list;
    private ChangeFollowUpDetailsAdapter adapter;
    private int projectId;
    /**
     * Current page of the reply list; while it is 1 the next successful response replaces the list
     * instead of appending to it.
     */
    private int pageIndex = 1;
    //跟进id
    private int trackId;

    /**
     * Passed to the adapter once in onCreate; afterwards it is only cleared and appended to in
     * place, never replaced, and each change is followed by notifyDataSetChanged.
     */
    private ArrayList<FollowUpDeatilsItem> mFollowList = new ArrayList<FollowUpDeatilsItem>();

    protected String setTitleString() {
        return "";
    }

    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_rectification_rectificationinfodetails_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Registration lets onEventMainThread receive reload signals; it is paired with the
        // unregister in onDestroy so the activity stops being a subscriber once destroyed.
        EventBus.getDefault().register(this);
        // Both ids default to 0 when the extras are missing and are sent unchanged in every
        // request URL.
        projectId = getIntent().getIntExtra("projectId",0);
        trackId = getIntent().getIntExtra("id",0);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Enables pulling from both ends: pulling down reloads from page 1 and pulling up asks for
        // the next page.
        ScrollConstants.setScrollInit(mScrollView,PullToRefreshBase.Mode.BOTH,true);
        mScrollView.setOnRefreshListener(this);

        gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(gencenter_list,this);
        setTitleContent("跟进详情");
        adapter = new ChangeFollowUpDetailsAdapter(this,mFollowList);
        adapter.setProjectId(projectId,trackId);
        gencenter_list.setAdapter(adapter);
        setLoadingDiaLog(true);
        // First load of page 1; tag 357 is what onSuccess and onFailure test to recognise this
        // reply-detail request.
        _Volley().volleyStringRequest_GET_PAGE("/newmobilehandle/projectChange.ashx?action=replydetail&id=" + trackId + "&projectId=" + projectId, pageIndex, Config.pageSize, 357, ChangeFollowInfoDetailsActivity.this);
    }

    /**
     * EventBus delivers any posted String here on the main thread; only the "FollowUpInfoDetails"
     * key reloads, resetting to page 1 so ListBind clears the old rows first, and all other keys
     * are ignored.
     */
    public void onEventMainThread(String key) {
        if (key.equals("FollowUpInfoDetails")) {
            pageIndex = 1;
            setLoadingDiaLog(true);
            _Volley().volleyStringRequest_GET_PAGE("/newmobilehandle/projectChange.ashx?action=replydetail&id=" + trackId + "&projectId=" + projectId, pageIndex, Config.pageSize, 357, ChangeFollowInfoDetailsActivity.this);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        setLoadingDiaLog(true);
        // Resetting to 1 before the request makes ListBind clear the list, so a refresh replaces
        // rows rather than duplicating them.
        pageIndex = 1;
        _Volley().volleyStringRequest_GET_PAGE("/newmobilehandle/projectChange.ashx?action=replydetail&id=" + trackId + "&projectId=" + projectId, pageIndex, Config.pageSize, 357, ChangeFollowInfoDetailsActivity.this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        setLoadingDiaLog(true);
        // The index is advanced before the request and is rolled back on failure, but not on an
        // empty page. A failed load-more therefore retries that page on the next pull.
        pageIndex++;
        _Volley().volleyStringRequest_GET_PAGE("/newmobilehandle/projectChange.ashx?action=replydetail&id=" + trackId + "&projectId=" + projectId, pageIndex, Config.pageSize, 357, ChangeFollowInfoDetailsActivity.this);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    public void onSuccess(String result, int tag) {
        // The loading dialog and pull animation are stopped first so neither stays on screen when
        // the response carries an error status.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (tag == 357) {
            // Only status 200 binds data; any other status shows the server's msg through
            // DialogBox.alertFins and leaves the list unchanged.
            JSONObject job = Utils.jsonIsTrue(result);
            if (job.getIntValue("status") == 200) {
                ListBind(result);
            } else {
                DialogBox.alertFins(this, job.getString("msg"));
            }
        }
    }

    /**
     * 问题跟进
     *
     * @param json : 返回的json数据
     */
    public void ListBind(String json) {
        // ListBind parses the raw response itself and re-checks status, so it does not depend on
        // onSuccess having done so.
        JSONObject object = JSON.parseObject(json);
        if (object.getIntValue("status") == 200) {
            // On page 1 the old rows are dropped; on later pages new rows are appended, so two
            // full pages leave 2 × Config.pageSize items until the next pull-down.
            if (pageIndex == 1) mFollowList.clear();
            // Rows come from data.chilRows; if that array is missing nothing is added (on page 1
            // the list is then empty) and the adapter is still notified.
            JSONArray array = JSON.parseArray(JSON.parseObject(object.getString("data")).getString("chilRows"));
            JSONObject obj;
            if (array != null) {
                for (int i = 0; i < array.size(); i++) {
                    obj = JSON.parseObject(array.get(i).toString());
                    if (obj != null) {
                        FollowUpDeatilsItem item = new FollowUpDeatilsItem();
                        item.id = obj.getIntValue("id");
                        item.avatar = obj.getString("avatars");
                        item.userName = obj.getString("userName");
                        item.replyUserName = obj.getString("replyUserName");
                        item.createTime = obj.getString("createTime");
                        item.remark = obj.getString("remark");
                        item.imageRows = new ArrayList<>();
                        // Each image object contributes only its "path" as a FileProjectDynamic
                        // url; null entries are skipped, and a missing imageRows leaves an empty
                        // list rather than null.
                        JSONArray arrayimage = JSON.parseArray(obj.getString("imageRows"));
                        if (arrayimage != null) {
                            for (int j = 0; j < arrayimage.size(); j++) {
                                JSONObject urlObj = JSON.parseObject(arrayimage.get(j).toString());
                                if (urlObj != null) {
                                    FileProjectDynamic dynamic = new FileProjectDynamic();
                                    dynamic.url = urlObj.getString("path");
                                    item.imageRows.add(dynamic);
                                }
                            }
                        }
                        // replyRows is set to an empty list here; nested replies are not read from
                        // this response.
                        item.replyRows = new ArrayList<>();
                        mFollowList.add(item);
                    }
                }
            }
            adapter.notifyDataSetChanged();
        } else {
            DialogBox.alertFins(this, object.getString("msg"));
        }
    }

    @Override
    public void onFailure(Object error, int tag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Only this paged request is rolled back, and page 1 is never lowered, so pageIndex stays
        // at least 1; for example a failed pull-up from page 2 to 3 sets it back to 2.
        if (tag == 357 && pageIndex > 1) pageIndex--;
        Config.setRequestFailure(this, error);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }
}

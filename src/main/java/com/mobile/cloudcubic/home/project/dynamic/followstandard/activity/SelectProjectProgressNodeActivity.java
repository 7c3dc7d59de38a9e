/*
 * Lets the user pick a construction progress node for a project. It reads projectId and parendId
 * from the starting intent, loads node data from the server one page at a time into lists, and
 * shows it through SelectProgressNodeAdapter. Pull-down, pull-up and search each set pageIndex and
 * then call getData, and the reply reaches onSuccess under tag 355, where Bind turns it into
 * ProgressNodeBean rows with ChildNode children. Page 1 replaces the list, later pages append to
 * it, and onFailure rolls pageIndex back. A choice made in a screen opened with request code 361
 * is handed back to this screen's caller by onActivityResult.
 */
package com.mobile.cloudcubic.home.project.dynamic.followstandard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.project.dynamic.bean.ChildNode;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProgressNodeBean;
import com.mobile.cloudcubic.home.project.dynamic.followstandard.adapter.SelectProgressNodeAdapter;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewRelease;
import com.mobile.cloudcubic.widget.view.SearchView;

import java.util.ArrayList;
import java.util.List;

public class SelectProjectProgressNodeActivity extends BaseActivity {
    private ImageView nocontentImg;
    /**
     * Backing list shared with mAdapter. Bind clears it on page 1 and appends to it on later
     * pages, so the adapter keeps showing this same instance.
     */
    private List<ProgressNodeBean> lists =new ArrayList<>();
    private RecyclerViewRelease mListView;
    private SelectProgressNodeAdapter mAdapter;
    /**
     * One-based page number sent with each request. It is incremented before a pull-up load and
     * decremented again if that load fails.
     */
    private int pageIndex = 1;
    /**
     * Search text sent as the keyword parameter. It starts empty and is set only by the search
     * callback.
     */
    private  String keyWord="";
    /**
     * Both are read from the launching intent, defaulting to 0 when the extra is missing, and both
     * go out with every page request.
     */
    private int projectId,parendId;
    private PullToRefreshScrollView mScrollView;
    private SearchView searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        projectId=getIntent().getIntExtra("projectId",0);
        parendId=getIntent().getIntExtra("parendId",0);
        searchView = (SearchView) findViewById(R.id.search_view);
        searchView.setHint("搜索节点名称");
        searchView.setHintImage(R.drawable.serach3);

        mScrollView= (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode.BOTH turns on both pull directions, so one scroll view serves as pull-down refresh
        // and pull-up load-more.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A refresh restarts from page 1, and keyWord is not reassigned here.
                searchView.setClear();
                pageIndex=1;
                getData();

            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Asks for the next page. If that request fails, onFailure undoes this increment,
                // so the same page is requested next time.
                pageIndex++;
                getData();
            }
        });
        searchView.setOnSearchClick(new SearchView.onSearch() {
            @Override
            public void startSearch(String s){
                pageIndex=1;
                // Every occurrence of "&keyword=" is removed from the text, e.g. "&keyword=tile"
                // becomes "tile". A search always restarts from page 1, so Bind replaces the list
                // instead of appending.
                keyWord=s.replace("&keyword=","");
                getData();

            }
         });

        mListView= (RecyclerViewRelease) findViewById(R.id.recycler_refresh);
        mListView.setNestedScrollingEnabled(false);
        mListView.setLinearLayoutManager(SelectProjectProgressNodeActivity.this, LinearLayoutManager.VERTICAL);
        mListView.setItemTouchHelper();
        // The adapter receives the same lists instance that Bind fills, which is why
        // notifyDataSetChanged alone is enough to show new rows.
        mAdapter=new SelectProgressNodeAdapter(SelectProjectProgressNodeActivity.this, lists,projectId);
        mListView.setAdapter(mAdapter);
        nocontentImg = (ImageView) findViewById(R.id.nocontent_img);
        // The empty-state image fills the width and takes its height from Utils.getUISize with
        // factor 0.54.
        RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Utils.getUISize(SelectProjectProgressNodeActivity.this,0.54));
        nocontentImg.setLayoutParams(layoutParams);
        // Loads page 1 with an empty keyword as soon as the screen is built.
        getData();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_dynamic_add_flollows_select_progress_node_activity);
    }
    /**
     * Posts one page request with pageIndex and Config.pageSize, with keyword, projectId and
     * parendId in the parameter map. The reply returns to this activity's onSuccess or onFailure
     * with tag 355.
     */
    private void getData(){
        // The loading dialog shown here is hidden again in both onSuccess and onFailure.
        setLoadingDiaLog(true);
        _Volley().ok_http_netCodeRequest_POST_JSON_PAGE("/api/ConstructionSchedule/GetConstructionSchedule", pageIndex, Config.pageSize, 355, mapParameter(
                put("keyword", keyWord),
                put("projectId", projectId),
                put("parendId", parendId)),
                this);
    }
    @Override
    public void onSuccess(String result, int tag) {
        setLoadingDiaLog(false);
        // Both callbacks end the pull animation, whichever direction started the request.
        mScrollView.onRefreshComplete();
        switch (tag) {
            case 355:
                Bind(result);
                break;
        }
    }
    @Override
    public void onFailure(Object error, int tag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Only pages after the first are rolled back, so pageIndex never drops below 1.
        if(pageIndex>1){
            pageIndex--;
        }
        Config.setRequestFailure(SelectProjectProgressNodeActivity.this, error);
    }
    /**
     * Parses one page reply. On status 200 it maps each row to a ProgressNodeBean and copies its
     * chilRows into ChildNode entries, then refreshes the adapter. Whether lists is empty decides
     * between showing the list and showing the empty image. Any other status shows the reply's msg
     * in a dialog and leaves lists unchanged.
     */
    public void Bind(String t){
        JSONObject jsonObject = Utils.jsonIsTrue(t);
        if (jsonObject.getIntValue("status") == 200) {
            // Page 1 replaces the previous result. For a later page, a reply with 5 rows on top of
            // 20 existing rows leaves 25.
            if(pageIndex==1){
                lists.clear();
            }
            // When "rows" is missing no rows are added, but the list is still redrawn and the
            // empty image updated below.
            JSONArray array = JSON.parseArray(JSON.parseObject(jsonObject.getString("data")).getString("rows"));
            if (array == null) {
                array = new JSONArray();
            }
            for (int i = 0; i < array.size(); i++) {
                JSONObject obj=array.getJSONObject(i);
                ProgressNodeBean progressNodeBean=new ProgressNodeBean();
                progressNodeBean.id=obj.getIntValue("id");
                progressNodeBean.status=obj.getIntValue("status");
                progressNodeBean.otherStatus=obj.getIntValue("otherStatus");
                progressNodeBean.name=obj.getString("name");
                progressNodeBean.exception=obj.getString("exception");
                progressNodeBean.exceptionColor=obj.getString("exceptionColor");
                progressNodeBean.chilCount=obj.getIntValue("chilCount");
                // Every parent node starts expanded, so its children show without a tap.
                progressNodeBean.isExpanded=true;
                // chilRows is never null here; it stays empty when the reply has no chilRows
                // array.
                progressNodeBean.chilRows=new ArrayList<>();
                JSONArray chilRows=obj.getJSONArray("chilRows");
                if(chilRows!=null){
                    for (int j = 0; j < chilRows.size(); j++) {
                        ChildNode childNode=new ChildNode();
                        JSONObject childObj=chilRows.getJSONObject(j);
                        childNode.id=childObj.getIntValue("id");
                        childNode.name=childObj.getString("name");
                        childNode.exception=childObj.getString("exception");
                        childNode.exceptionColor=childObj.getString("exceptionColor");
                        childNode.status=childObj.getIntValue("status");
                        childNode.otherStatus=childObj.getIntValue("otherStatus");
                        childNode.chilCount=childObj.getIntValue("chilCount");
                        progressNodeBean.chilRows.add(childNode);
                    }
                }

                lists.add(progressNodeBean);
            }
            mAdapter.notifyDataSetChanged();
            // The empty image depends on the whole list, so a later page with no rows still leaves
            // the earlier rows on screen.
            if(lists.size()==0){
                nocontentImg.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            }else {
                nocontentImg.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
            }
        } else {
            DialogBox.alertFins(SelectProjectProgressNodeActivity.this, jsonObject.getString("msg"));
        }
    }

    @Override
    protected void onIntentClick(View v) {

    }
    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Relays a result only when the screen opened with request code 361 ends with result code
        // 293. In that case isNodeStart, cspId and nodeName are copied to this screen's caller
        // under the same result code, and this screen closes. Any other code pair is ignored.
        if (requestCode == 361){
            if (resultCode == 293){
                Intent intent = new Intent();
                intent.putExtra("isNodeStart",data.getIntExtra("isNodeStart",0));
                intent.putExtra("cspId",data.getIntExtra("cspId",0));
                intent.putExtra("nodeName",data.getStringExtra("nodeName"));
                setResult(293,intent);
                finish();
            }
        }

    }

    @Override
    protected String setTitleString() {
        return "选择施工节点";
    }
}

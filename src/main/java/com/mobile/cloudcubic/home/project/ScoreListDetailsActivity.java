/*
 * Shows the owner evaluations for one item in a project: a header with its name and score, and a
 * paged list of evaluation entries under it. The intent's "id", "type" and "projectId" values are
 * read once in onCreate and go out with every POST request, which returns under code 357.
 * onSuccess fills the header, clears datas only when the page is 1, and then appends one
 * ScoreEntity per row, including that row's image and label lists. Pull-down goes back to page 1
 * and pull-up asks for the next page. onFailure undoes a page increase, so the page number always
 * matches the last page that loaded.
 */
package com.mobile.cloudcubic.home.project;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import com.mobile.cloudcubic.home.project.dynamic.acceptance.adapter.AcceptanceConfirmAdapter;
import com.mobile.cloudcubic.home.project.dynamic.entity.ScoreEntity;
import com.mobile.cloudcubic.mine.entity.ImagePath;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;

/**
 * 业主评价详情
 */
public class ScoreListDetailsActivity extends BaseActivity {
    private AcceptanceConfirmAdapter mAdapter;
    private TextView cspNameTx, scoreTx ;
    private ListViewScroll mListView;
    private PullToRefreshScrollView mScrollView;
    /**
     * Shared with mAdapter; onSuccess changes it in place and then notifies the adapter.
     */
    private ArrayList<ScoreEntity> datas = new ArrayList<>();
    /**
     * cspId comes from the intent's "id" extra, while type is sent to the server under the key
     * "id"; all three default to 0 when the extra is absent.
     */
    private int pageIndex = 1, cspId, type, projectId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        cspId = getIntent().getIntExtra("id", 0);
        type = getIntent().getIntExtra("type", 0);
        projectId = getIntent().getIntExtra("projectId", 0);
        init();
    }

    private void init() {
        mListView = (ListViewScroll) findViewById(R.id.id_list_acceptance_project_child);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        cspNameTx = (TextView) findViewById(R.id.project_node_name_tx);
        scoreTx = (TextView) findViewById(R.id.score_tx);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mAdapter = new AcceptanceConfirmAdapter(this, datas);
        mListView.setEmptyText(this);
        mListView.setAdapter(mAdapter);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The old rows stay on screen until the reply arrives, because datas is cleared in
                // onSuccess only when pageIndex is 1.
                pageIndex = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                pageIndex++;
                getData();
            }
        });
        // First load with pageIndex 1 runs as soon as the views and listener are set up.
        getData();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_score_details_activity);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    /**
     * 获取数据
     */
    private void getData() {
        setLoadingDiaLog(true);
        // Page number and Config.pageSize go as paging arguments; the map sends projectId, the
        // intent's type under "id", and cspId.
        _Volley().ok_http_netCodeRequest_POST_JSON_PAGE("/api/MyConstructionSite/GetevaluationDetailData", pageIndex, Config.pageSize,
                357,
                mapParameter(put("projectId", projectId), put("id", type), put("cspId", cspId)), this);
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    protected String setTitleString() {
        return "业主评价详情";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSuccess(String str, int requestCode) {
        // Loading UI is closed before the status check, so it also closes when the server answers
        // with an error.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        JSONObject jsonObject1 = Utils.jsonIsTrue(str);
        int status = jsonObject1.getIntValue("status");
        if (status != 200) {
            DialogBox.alertFins(this, jsonObject1.getString("msg"));
            return;
        }
        JSONObject object = JSON.parseObject(jsonObject1.getString("data"));
        // The header is overwritten with the name and score from every page, not just the first.
        cspNameTx.setText(object.getString("cspName"));
        scoreTx.setText(object.getString("score"));
        // Only page 1 replaces the list; later pages append, e.g. page 2 adds its rows below the
        // page 1 rows.
        if (pageIndex == 1)
            datas.clear();
        JSONArray rows = JSON.parseArray(object.getString("rows"));
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                JSONObject object1 = JSON.parseObject(rows.get(i).toString());
                if (object1 != null) {
                    ScoreEntity entity = new ScoreEntity();
                    entity.constructionScoreStr = object1.getString("constructionScoreStr");
                    entity.serviceScoreStr = object1.getString("serviceScoreStr");
                    entity.createTime = object1.getString("createTime");
                    entity.evalRemark = object1.getString("remark");
                    // constructionImage entries become path/text ImagePath items in
                    // constructionServicesList; serviceScoreImage below fills serviceAttitudeList
                    // the same way.
                    JSONArray constructionImage = JSON.parseArray(object1.getString("constructionImage"));
                    if (constructionImage != null) {
                        for (int i1 = 0; i1 < constructionImage.size(); i1++) {
                            JSONObject object2 = JSON.parseObject(constructionImage.get(i1).toString());
                            if (object2 != null) {
                                String path = object2.getString("path");
                                String text = object2.getString("text");
                                ImagePath imagePath = new ImagePath(path, text);
                                entity.constructionServicesList.add(imagePath);
                            }
                        }
                    }
                    JSONArray serviceScoreImage = JSON.parseArray(object1.getString("serviceScoreImage"));
                    if (serviceScoreImage != null) {
                        for (int i1 = 0; i1 < serviceScoreImage.size(); i1++) {
                            JSONObject object2 = JSON.parseObject(serviceScoreImage.get(i1).toString());
                            if (object2 != null) {
                                String path = object2.getString("path");
                                String text = object2.getString("text");
                                ImagePath imagePath = new ImagePath(path, text);
                                entity.serviceAttitudeList.add(imagePath);
                            }
                        }
                    }
                    JSONArray laberRows = JSON.parseArray(object1.getString("laberRows"));
                    if (laberRows != null) {
                        for (int i1 = 0; i1 < laberRows.size(); i1++) {
                            JSONObject object2 = JSON.parseObject(laberRows.get(i1).toString());
                            if (object2 != null) {
                                // Labels are stored as ImagePath items with an empty path and the
                                // label text, so they share the image item type.
                                ImagePath imagePath = new ImagePath("", object2.getString("label"));
                                entity.laberRows.add(imagePath);
                            }
                        }
                    }
                    //评价图片
                    JSONArray evalImages = JSON.parseArray(object1.getString("evalImages"));
                    if (evalImages != null) {
                        for (int i1 = 0; i1 < evalImages.size(); i1++) {
                            JSONObject object2 = evalImages.getJSONObject(i1);
                            if (object2 != null) {
                                PicsItems picsItems = new PicsItems();
                                // Any non-empty isVR value marks the picture as a panorama
                                // (isPanorama 1), while null or "" gives 0; the raw isVR string is
                                // kept in panoramaStr. For example, "1" gives 1.
                                picsItems.isPanorama = TextUtils.isEmpty(object2.getString("isVR")) ? 0 : 1;
                                picsItems.panoramaStr = object2.getString("isVR");
                                picsItems.shareTitle = object2.getString("title");
                                // The stored path is trimmed and passed through
                                // Utils.getImageFileUrl before it is stored.
                                picsItems.setImg_url(Utils.getImageFileUrl(object2.getString("path").trim()));
                                entity.evalImages.add(picsItems);
                            }
                        }
                    }
                    // Entries are added only for rows that parse to a non-null object, and each
                    // entry carries all four of its nested lists.
                    datas.add(entity);
                }

            }
        }
        // Runs even when rows is missing, so a page-1 reply with no rows leaves the list empty.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(Object str, int requestCode) {
        // Failure rolls back pageIndex, so the next pull-up asks for the failed page again.
        if (pageIndex > 1)
            pageIndex--;
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, str);
    }

}

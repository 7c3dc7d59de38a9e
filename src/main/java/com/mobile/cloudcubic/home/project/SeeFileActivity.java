/*
 * Shows a 3-column grid of files loaded page by page from a URL given in the launching intent's
 * "url" extra, with an image shown instead of the grid when there is nothing to show. The first
 * load, pull-down and pull-up all send the same GET with pageIndex and Config.pageSize under code
 * 357. setContent clears mList and refills it from the reply's imageRows, so the grid always holds
 * only the most recent page received. Tapping a cell passes every file path and the tapped
 * position to FileLoaderUtil for viewing.
 */
package com.mobile.cloudcubic.home.project;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.project.dynamic.adapter.FileArrayItemAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProjectFile;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewOnItemListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看文件
 */
public class SeeFileActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2,
        RecyclerViewOnItemListener {
    private RecyclerView gencenter_list;
    private FileArrayItemAdapter adapter;
    private ImageView mNocontentImg;//无内容提示图
    private PullToRefreshScrollView mScrollView;
    /**
     * Base request address taken from the intent; FileLoaderUtil's paging call adds the page
     * number and size to it.
     */
    private String mUrlStr;
    /**
     * Shared with the adapter and replaced in place by setContent; positions here match grid cell
     * positions.
     */
    private ArrayList<ProjectFile> mList = new ArrayList<>();//图片列表
    private int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUrlStr = getIntent().getStringExtra("url");
        initView();
    }

    private void initView() {
        gencenter_list = (RecyclerView) findViewById(R.id.gencenter_list);
        mNocontentImg = (ImageView) findViewById(R.id.nocontent_img);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                Utils.getUISize(this, 0.54));
        mNocontentImg.setLayoutParams(layoutParams);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
        mScrollView.setOnRefreshListener(this);
        adapter = new FileArrayItemAdapter(this, mList, gencenter_list);
        adapter.setIsLayoutType(false);
        adapter.setFileOnItemClickListener(this);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        gencenter_list.setLayoutManager(layoutManager);
        gencenter_list.setAdapter(adapter);
        // Turned off so the grid, which sits inside the pull-to-refresh ScrollView, leaves
        // scrolling to the outer view.
        gencenter_list.setNestedScrollingEnabled(false);
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_GET_PAGE(mUrlStr, pageIndex, Config.pageSize, 357, this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        pageIndex = 1;
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_GET_PAGE(mUrlStr, pageIndex, Config.pageSize, 357, this);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The next page's rows replace the current ones rather than adding to them, because
        // setContent clears mList first.
        pageIndex++;
        setLoadingDiaLog(true);
        _Volley().volleyStringRequest_GET_PAGE(mUrlStr, pageIndex, Config.pageSize, 357, this);
    }

    @Override
    protected String setTitleString() {
        return "查看文件";
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_seefile_activity);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    public void onSuccess(String str, int requestCode) {
        mScrollView.onRefreshComplete();
        setLoadingDiaLog(false);
        switch (requestCode) {
            case 357:
                setContent(str);
                break;
        }
    }

    @Override
    public void onFailure(Object str, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // On failure, whatever the grid showed before stays in place, and the empty-state image
        // appears only if mList holds nothing.
        if (mList == null)
            mList = new ArrayList<>();
        if (mList.size() > 0) {
            gencenter_list.setVisibility(View.VISIBLE);
            mNocontentImg.setVisibility(View.GONE);
        } else {
            gencenter_list.setVisibility(View.GONE);
            mNocontentImg.setVisibility(View.VISIBLE);
        }
        ToastUtils.showShortToast(this, Config.RequestFailure);
    }

    /**
     * 图片列表数据
     */
    private void setContent(String str) {
        JSONObject jsonObject = Utils.jsonIsTrue(str);
        int statusCode = jsonObject.getIntValue("status");
        // A status other than 200 shows the msg and returns before mList is cleared, so the
        // previous rows stay on screen.
        if (statusCode != 200) {
            DialogBox.alert(this, jsonObject.getString("msg"));
            return;
        }
        if (mList == null)
            mList = new ArrayList<>();
        mList.clear();
        JSONObject object = JSON.parseObject(jsonObject.getString("data"));
        if (object == null)
            return;
        JSONArray imageRows = JSON.parseArray(object.getString("imageRows"));//照片列表
        if (imageRows != null) {
            for (int i = 0; i < imageRows.size(); i++) {
                JSONObject object1 = JSON.parseObject(imageRows.get(i).toString());
                if (object1 != null) {
                    ProjectFile file = new ProjectFile();
                    file.id = object1.getIntValue("id");//文件id
                    file.fileName = object1.getString("title");//文件名称
                    file.fileType = object1.getIntValue("fileType");//文件类型
                    // fileSize is set to "0" for every row rather than read from the reply.
                    file.fileSize = "0";//文件大小
                    file.filePath = object1.getString("path");//文件路径
                    mList.add(file);
                }
            }
        }
        // Shows the grid when at least one row was parsed, and otherwise shows the empty-state
        // image in its place.
        if (mList.size() > 0) {
            gencenter_list.setVisibility(View.VISIBLE);
            mNocontentImg.setVisibility(View.GONE);
        } else {
            gencenter_list.setVisibility(View.GONE);
            mNocontentImg.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, int postion) {
        // Builds a new list holding only each file's path, in grid order, so postion points to the
        // tapped file in it.
        List<FileProjectDynamic> mlitFile = new ArrayList<>();
        for (int i = 0; i < mList.size(); i++) {
            FileProjectDynamic dynamic = new FileProjectDynamic();
            dynamic.url = mList.get(i).filePath;
            mlitFile.add(dynamic);
        }
        FileLoaderUtil.getInstance(this).mFindFile(mlitFile, postion, "查看文件");
    }
}

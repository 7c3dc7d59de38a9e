/*
 * Lists project files handed over by the caller in the "mFileList" extra and opens a preview when
 * one is tapped. It makes no network request of its own, so both pull directions only close the
 * refresh indicator. A tap turns every file's path into a URL and passes the whole list, with the
 * tapped position, to FileLoaderUtil for preview.
 */
package com.mobile.cloudcubic.home.project.dynamic.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.project.dynamic.adapter.FileAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.home.project.dynamic.bean.ProjectFile;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：文件展示的其它文件
 */
public class ProjectDetailsFileMoreActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private PullToRefreshScrollView mScrollView;//下拉刷新
    private ListViewScroll mProejctFilelv;//listview
    private List<ProjectFile> mFileList;//文件列表
    private FileAdapter mFileAdapter;//文件适配器


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // The extra must be a serialized list of ProjectFile items; when it is missing, null is
        // replaced below by an empty list so the adapter and click handler always have a list.
        mFileList = (List<ProjectFile>) getIntent().getSerializableExtra("mFileList");
        if (mFileList == null) {
            mFileList = new ArrayList<>();
        }

        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        mProejctFilelv = (ListViewScroll) findViewById(R.id.gencenter_list);

        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);

        ScrollConstants.setListViewEmpty(mProejctFilelv, this);

        // There is nothing to reload, so each pull only ends the refresh animation.
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                mScrollView.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                mScrollView.onRefreshComplete();
            }
        });

        // The adapter is built on the same list the click handler reads, so a row position indexes
        // the same file in both.
        mFileAdapter = new FileAdapter(this, mFileList, R.layout.home_project_dynamic_file_item);
        mProejctFilelv.setAdapter(mFileAdapter);
        mProejctFilelv.setOnItemClickListener(this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.mine_myhander_main);
    }

    @Override
    protected void onBackClick(View listener) {
        finish();
    }

    @Override
    protected void onIntentClick(View listener) {

    }

    @Override
    protected String setTitleString() {
        return "项目文件";
    }

    @Override
    public void onSuccess(String result, int flag) {
        // Hides the loading dialog and ends any refresh for every reply, whatever its flag.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (flag == 355) {
            Utils.jsonIsTrue(result).getIntValue("status");
        }
    }

    @Override
    public void onFailure(Object error, int flag) {
        // Clears the loading and refresh state before reporting the failure, so the screen does
        // not stay busy.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, error);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every file is converted, not only the tapped one, so position points at the same item in
        // fileUrls and the preview can move through all files; each path goes through
        // Utils.getImageFileUrl.
        ArrayList<FileProjectDynamic> fileUrls=new ArrayList<>();
        for (int i = 0; i < mFileList.size(); i++) {
            FileProjectDynamic fileUrl=new FileProjectDynamic();
            fileUrl.url=Utils.getImageFileUrl(mFileList.get(i).filePath);
            fileUrls.add(fileUrl);
        }
        FileLoaderUtil.getInstance(this).mFindFile(fileUrls,position,"文件预览");
    }
}

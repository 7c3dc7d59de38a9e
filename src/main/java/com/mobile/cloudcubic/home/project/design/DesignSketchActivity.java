/*
 * Shows a project's rendering images in a three-column grid with pull-to-refresh. onCreate reads
 * the project id from the "data" bundle extra, sizes the views and calls getData, which posts the
 * id with request tag 355. Pull-down repeats that request, while pull-up only ends the refresh
 * animation. onSuccess passes a status-200 reply to Bind, which rebuilds the shared setimage list,
 * switches between the grid and the empty-state image, and attaches a new GeneralGalleryAdapter.
 * That adapter's clicks open the whole list in the file viewer at the tapped position.
 */
package com.mobile.cloudcubic.home.project.design;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.clearcache.ImageFetcher;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.widget.recyclerview.RefreshRecyclerOnItemListener;
import com.mobile.cloudcubic.widget.recyclerview.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class DesignSketchActivity extends BaseActivity {
    /**
     * Read once in onCreate from the "id" key of the "data" bundle and sent as pId with every list
     * request.
     */
    private int ProjectId;
    private RecyclerView sketch_grid;
    private ImageView nocontentImg;
    private ImageFetcher mImageFetcher;
    /**
     * Backing list shared by Bind, the adapter and the click handler; Bind clears and refills it
     * on every successful load.
     */
    private List<Sketch> setimage = new ArrayList<Sketch>();
    private PullToRefreshScrollView mScrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        ProjectId = this.getIntent().getBundleExtra("data").getInt("id");
        sketch_grid = (RecyclerView) findViewById(R.id.sketch_grid);
        nocontentImg = (ImageView) findViewById(R.id.nocontent_img);
        // Height of the empty-state image, taken from Utils.getUISize with factor 0.54, while its
        // width fills the parent.
        int windowwidth = Utils.getUISize(this, 0.54);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, windowwidth);
        nocontentImg.setLayoutParams(param);
        GridLayoutManager gridLayout = new GridLayoutManager(this, 3);
        sketch_grid.setLayoutManager(gridLayout);
        RecyclerView.ItemDecoration itemDecoration = new SpacesItemDecoration(10);
        sketch_grid.addItemDecoration(itemDecoration);
        // With nested scrolling off, the grid moves with the outer pull-to-refresh scroll view
        // instead of scrolling on its own.
        sketch_grid.setNestedScrollingEnabled(false);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sketch_grid.getLayoutParams();
        // The grid width is 95.5% of the dynamic width, and each cell is 30.5% of it. For a width
        // of 1000 that gives a grid of 955 and three cells of 305 (915), leaving 40 for the
        // spacing decoration.
        layoutParams.width = (int) (DynamicView.dynamicWidth(this) * 0.955);
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        sketch_grid.setLayoutParams(layoutParams);

        mImageFetcher = new ImageFetcher(this, 240); //载入尺寸设置为240
        mImageFetcher.setLoadingImage(R.drawable.loadin);
        mImageFetcher.setExitTasksEarly(false);

        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // BOTH enables both pull directions, but only pull-down fetches, because the request
        // carries no page number.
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
        getData();
    }

    private void getData() {
        // The loading dialog stays up until onSuccess or onFailure, and both of them also end the
        // refresh animation.
        setLoadingDiaLog(true);
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/MyConstructionSite/GetProgrammeList", 355, mapParameter(put("pId", ProjectId)), this);
    }

    @Override
    public void onSuccess(String response, int tag) {
        setLoadingDiaLog(false);
        // The refresh is ended before the tag check, so the indicator stops for any reply.
        mScrollView.onRefreshComplete();
        if (tag == 355) {
            JSONObject obj = Utils.jsonIsTrue(response);
            if (obj.getIntValue("status") == 200) {
                Bind(response);
            } else {
                DialogBox.alert(this, obj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object response, int tag) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, response);
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_design_designsketch_main);
    }

    @Override
    protected String setTitleString() {
        return "效果图";
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    public void Bind(String json) {
        JSONObject json2 = JSON.parseObject(json);
        // The reply's "data" object holds a "rows" array. isPanorama is never read here, so it
        // stays 0 and the adapter's panorama badge stays hidden on this screen.
        json2 = JSON.parseObject(json2.getString("data"));
        // Clearing before parsing makes each refresh replace the grid contents instead of
        // appending to them.
        setimage.clear();
        JSONArray contarry = JSON.parseArray(json2.getString("rows"));
        if (contarry != null) {
            for (int j = 0; j < contarry.size(); j++) {
                JSONObject obj = JSON.parseObject(contarry.get(j).toString());
                if (obj != null) {
                    Sketch sketch = new Sketch();
                    sketch.id = obj.getIntValue("id");
                    sketch.path = obj.getString("path");
                    sketch.title = obj.getString("title");
                    setimage.add(sketch);
                }
            }
        }
        // A missing or empty "rows" array leaves the list empty, so the empty-state image replaces
        // the grid.
        if (setimage.size() == 0) {
            nocontentImg.setVisibility(View.VISIBLE);
            sketch_grid.setVisibility(View.GONE);
        } else {
            nocontentImg.setVisibility(View.GONE);
            sketch_grid.setVisibility(View.VISIBLE);
        }
        // A new adapter is created on every load, and its click listener is attached right after.
        GeneralGalleryAdapter adapter = new GeneralGalleryAdapter(this, setimage);
        sketch_grid.setAdapter(adapter);
        adapter.setOnItemClickListener(new RefreshRecyclerOnItemListener() {
            @Override
            public void onItemClick(int position) {
                // The viewer list is rebuilt from every sketch path in grid order, so a click
                // index maps to the same image. Tapping the third cell passes position 2 along
                // with all paths.
                ArrayList<FileProjectDynamic> list = new ArrayList<>();
                for (int j = 0; j < setimage.size(); j++) {
                    FileProjectDynamic fileData = new FileProjectDynamic();
                    fileData.url = setimage.get(j).path;
                    list.add(fileData);
                }
                FileLoaderUtil.getInstance(DesignSketchActivity.this).mFindFile(list, position, "效果图存图");
            }
        });

    }
}

/*
 * Shows the details of one quote book and its attachments. On creation it reads an id from the
 * launching Intent, sizes two grids, and posts the id to a details endpoint under request code
 * 355; pulling down repeats the same request. A status-200 reply goes to Bind, which fills the
 * name, status and count labels and turns the imageRows and pdfList arrays into path arrays kept
 * in fields. Each path array backs a GalleryAdapter grid. Tapping an image opens a photo viewer
 * over all image URLs, and tapping a document passes all document URLs to a file loader.
 */
package com.mobile.cloudcubic.home.project.quotebook;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.mobile.cloudcubic.clearcache.ImageFetcher;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.photo.PhotoViewActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ImageFileIconUtils;
import com.mobile.cloudcubic.widget.view.GridViewScroll;

import java.util.ArrayList;

/**
 * 报价书详情
 */
public class QuoteBookDetailsActivity extends BaseActivity {
    private TextView quotename;
    private TextView statustime;
    private TextView picsnum;
    private TextView pdfsnum;
    private GridViewScroll attac_grid; //图片
    private GridViewScroll pdf_grid;   //文档
    private ImageFetcher mImageFetcher;

    private int ProjectId;
    /**
     * Bind replaces both path arrays. The click listeners read these fields when a tap happens, so
     * a tap after a refresh uses the newest paths.
     */
    private String[] setimage;
    private String[] setpdf;
    private ProgressDialog dialog;
    private String urlpath;
    private ArrayList<PicsItems> thedatas;
    private Handler mHandler;
    private PullToRefreshScrollView mScrollView;//滚动对象控件

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // The launching Intent must carry a Bundle under "data" with an int "id". That id is the
        // only request parameter.
        ProjectId = getIntent().getBundleExtra("data").getInt("id");
        quotename = (TextView) this.findViewById(R.id.quotename);
        statustime = (TextView) this.findViewById(R.id.statustime);
        picsnum = (TextView) this.findViewById(R.id.picsnum);
        pdfsnum = (TextView) this.findViewById(R.id.pdfsnum);
        attac_grid = (GridViewScroll) this.findViewById(R.id.attac_grid);
        pdf_grid = (GridViewScroll) this.findViewById(R.id.pdf_grid);
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)
                attac_grid.getLayoutParams();
        // The image grid is 95.5% of the width reported by DynamicView, truncated to an int. For
        // example, 1080 * 0.955 = 1031.4 gives 1031.
        param.width = (int) (DynamicView.dynamicWidth(QuoteBookDetailsActivity.this) * 0.955);
        param.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        attac_grid.setLayoutParams(param);
        // One LayoutParams object is shared by both grids, so the document grid gets the same
        // width and wrap-content height.
        pdf_grid.setLayoutParams(param);
        dialog = new ProgressDialog(this);
        dialog.setProgress(0);
        //图片加载工具类
        int imageThumbSize = 240;
        mImageFetcher = new ImageFetcher(QuoteBookDetailsActivity.this, imageThumbSize);
        mImageFetcher.setLoadingImage(R.drawable.loadin);
        mImageFetcher.setExitTasksEarly(false);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode.BOTH enables pulling from both ends, but only pull-down reloads.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pull-up has nothing more to load, so it only dismisses the refresh indicator.
                mScrollView.onRefreshComplete();
            }
        });
        getData();
    }

    private void getData() {
        setLoadingDiaLog(true);
        // 355 is the code that onSuccess checks to recognise this reply.
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/MyConstructionSite/GetProposedBookInfoItemDetail", 355,
                mapParameter(put("id", ProjectId)), this);
    }

    @Override
    public void onSuccess(String result, int isreq) {
        setLoadingDiaLog(false);
        // Both success and failure end the pull refresh and hide the dialog, so neither state
        // stays on screen whatever the outcome.
        mScrollView.onRefreshComplete();
        if (isreq == 355) {
            JSONObject bj = Utils.jsonIsTrue(result);
            // A reply that does not report status 200 shows its "msg" text in an alert and leaves
            // the screen unchanged.
            if (bj.getIntValue("status") == 200) {
                Bind(result);
            } else {
                DialogBox.alert(this, bj.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object request, int isreq) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        Config.setRequestFailure(this, request);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_project_quotebook_quotedetails_item);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    protected String setTitleString() {
        return "详情";
    }

    /**
     * The reply is parsed twice. First the whole body is parsed, then the "data" field is read
     * back as text and parsed again into the object that all later fields come from.
     */
    public void Bind(String result) {
        //解析整个json对象获取data
        com.alibaba.fastjson.JSONObject jsonpares = JSON.parseObject(result);
        //获取data对应的对象集合
        jsonpares = JSON.parseObject(jsonpares.getString("data"));
        quotename.setText(jsonpares.getString("name"));
        statustime.setText(jsonpares.getString("statusStr") + "   " + jsonpares.getString("createTime"));
        // The counts shown come from the imageCount and pdfCount fields, not from the array
        // lengths. getIntValue yields 0 when a field is absent.
        picsnum.setText("图片" + "  " + jsonpares.getIntValue("imageCount"));
        pdfsnum.setText("文档" + "  " + jsonpares.getIntValue("pdfCount"));
        JSONArray jsonImages = JSON.parseArray(jsonpares.getString("imageRows"));
        // When imageRows is missing the array has length 0, so the adapter gets an empty grid
        // rather than a null array.
        setimage = new String[jsonImages != null ? jsonImages.size() : 0];
        if (jsonImages != null && jsonImages.size() > 0) {
            for (int i = 0; i < jsonImages.size(); i++) {
                // Each row is turned back into text and parsed as an object. Only its "path" is
                // kept, at the same index as the row.
                JSONObject object = JSON.parseObject(jsonImages.get(i).toString());
                if (object != null) {
                    String filename = object.getString("path");
                    setimage[i] = filename;
                }
            }
        }
        // The image grid's adapter is built from the freshly filled path array and replaces any
        // earlier one.
        GalleryAdapter adapters = new GalleryAdapter(QuoteBookDetailsActivity.this, setimage, "png");
        attac_grid.setAdapter(adapters);
        attac_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The viewer list is rebuilt on every tap from all stored paths, each converted to
                // a full URL. The tapped position picks the starting photo, so index i in the grid
                // matches index i in the list.
                thedatas = new ArrayList<>();
                for (int i = 0; i < setimage.length; i++) {
                    PicsItems item = new PicsItems();
                    item.setImg_url(Utils.getImageFileUrl(setimage[i]));
                    thedatas.add(item);
                }
                Intent in = new Intent(QuoteBookDetailsActivity.this, PhotoViewActivity.class);
                Bundle bu = new Bundle();
                bu.putInt("position", position);
                bu.putString("title", "详情");
                in.putExtra("data", bu);
                in.putExtra("img_data", thedatas);
                startActivity(in);
            }
        });
        JSONArray jsonpdf = JSON.parseArray(jsonpares.getString("pdfList"));
        // Document paths are extracted the same way as images, from "pdfList", with a zero-length
        // array when that field is missing.
        setpdf = new String[jsonpdf != null ? jsonpdf.size() : 0];
        if (jsonpdf != null && jsonpdf.size() > 0) {
            for (int i = 0; i < jsonpdf.size(); i++) {
                JSONObject object = JSON.parseObject(jsonpdf.get(i).toString());
                if (object != null) {
                    String filename = object.getString("path");
                    setpdf[i] = filename;
                }
            }
        }
        GalleryAdapter pdfgadapters = new GalleryAdapter(QuoteBookDetailsActivity.this, setpdf, "pdf");
        pdf_grid.setAdapter(pdfgadapters);
        pdf_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                // Every document becomes a FileProjectDynamic holding only its URL. The loader
                // receives the whole list with the tapped position and a fixed label.
                ArrayList<FileProjectDynamic> files = new ArrayList<FileProjectDynamic>();
                for (int i = 0; i < setpdf.length; i++) {
                    FileProjectDynamic file1 = new FileProjectDynamic();
                    file1.url = Utils.getImageFileUrl(setpdf[i]);
                    files.add(file1);
                }
                FileLoaderUtil.getInstance(QuoteBookDetailsActivity.this).mFindFile(files, position, "报价图");
            }
        });
    }

    //内部类图片适配器
    private class GalleryAdapter extends BaseAdapter {
        private Activity mContext;
        private String[] general;
        private String ispng;

        /**
         * The adapter keeps the given array itself, not a copy. Its count is the array length, and
         * item ids are simply positions.
         */
        public GalleryAdapter(Activity c, String[] imageurl, String stype) {
            mContext = c;
            general = imageurl;
            ispng = stype;
        }

        @Override
        public int getCount() {
            return general.length;
        }

        @Override
        public Object getItem(int item) {
            return general[item];
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            View v = view;
            ViewHolder h;
            // A view is inflated and sized only when no recycled view is offered. Reused views
            // bring their ViewHolder back through the tag.
            if (v == null) {
                LayoutInflater li = (LayoutInflater.from(parent.getContext()));
                v = li.inflate(R.layout.home_project_quotebook_quoteimage_item, null);
                h = new ViewHolder();
                h.gallery_item_img = v.findViewById(R.id.gallery_item_img);
                // Each cell is a square 30.5% of the width. For example, 1080 * 0.305 = 329.4
                // becomes 329 by 329.
                DynamicView.dynamicSizeLinear((int) (DynamicView.
                                dynamicWidth(mContext) * 0.305),
                        (int) (DynamicView.dynamicWidth(mContext) * 0.305), h.gallery_item_img);
                v.setTag(h);
            } else {
                h = (ViewHolder) v.getTag();
            }
            // On every bind, including recycled cells, the stored path is turned into a full URL.
            // ImageFileIconUtils then decides what the cell's image shows for that URL.
            ImageFileIconUtils.mImageViewMainIcon(mContext, Utils.getImageFileUrl(String.valueOf
                    (getItem(position))), h.gallery_item_img);
            return v;
        }

        class ViewHolder {
            public ImageView gallery_item_img;
        }
    }
}

/*
 * Shows one work order read-only, fetched by the "id" extra (0 when absent) under request code
 * 357. A successful reply rebuilds the page: a colour-bordered status badge, the title,
 * label/value rows separated by spacer views, and a single-row grid of attachments. Pulling down
 * refetches. Pulling up only ends the refresh animation. A failed fetch closes the page, and
 * tapping an attachment opens a preview of every attachment starting at the tapped one.
 */
package com.mobile.cloudcubic.mine.workorder.news;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.project.dynamic.adapter.ImgGridAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 工单查看详情页
 */
public class WorkOrderDetailsFindActivity extends BaseFragmentActivity implements PullToRefreshBase.OnRefreshListener2<ScrollView>,View.OnClickListener, AdapterView.OnItemClickListener {
    private TextView device_info, name, annex_size_tx;
    private LinearLayout detailsLinear;
    private PullToRefreshScrollView mScrollView;
    private int id;
    private GridView mGridView;
    RelativeLayout annex_rela;
    /**
     * Rebuilt from "attachRows" on each successful load. Both the grid adapter and the preview
     * list read from it.
     */
    private ArrayList<PicsItems> imageRows = new ArrayList<PicsItems>(); // 附件列表
    private View annex_bg_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        id = getIntent().getIntExtra("id", 0);
        initView();
        setLoadingDiaLog(true);
        getData();
    }

    private void initView() {
        device_info = findViewById(R.id.order_info);
        name = findViewById(R.id.order_name);
        detailsLinear = (LinearLayout) findViewById(R.id.details_linear);
        annex_size_tx = (TextView) findViewById(R.id.annex_size_tx);
        mGridView = (GridView) findViewById(R.id.annex_grid);
        annex_rela = findViewById(R.id.annex_rela);
        annex_bg_view = findViewById(R.id.annex_bg_view);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Both pull directions are enabled, but only pulling down triggers a reload.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);
    }

    private void getData() {
        // The dialog is shown here as well as in onCreate, so a pull-down refresh shows it too.
        setLoadingDiaLog(true);
        _Volley().volleyRequest_GET("/mobileHandle/workorder/workorderhandler.ashx?action=detail&version=1&isviewOnly=1&workorderid=" + id, 357, this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.mine_workorder_myworkorder_details_find_activity);
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected String setTitleString() {
        return "工单详情";
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onSuccess(String response, int action) {
        // The dialog and refresh indicator are stopped before the status check, so neither stays
        // stuck when the server rejects the request.
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (action == 357) {
            JSONObject jsonObject = Utils.jsonIsTrue(response);
            if (jsonObject.getIntValue("status") == 200) {
                getDateList(response);
            } else {
                DialogBox.alertFins(this, jsonObject.getString("msg"));
            }
        }
    }

    @Override
    public void onFailure(Object error, int action) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // A failed detail fetch closes the page, and the error is still reported afterwards.
        if (action == 357) {
            finish();
        }
        Config.setRequestFailure(this, error);
    }

    /**
     * 处理数据
     *
     * @param response
     */
    private void getDateList(String response) {
        JSONObject jsonObject = Utils.jsonIsTrue(response);
        if (jsonObject.getIntValue("status") == 200) {
            // The reply is parsed again to read "data" as its own object. A null "data" returns
            // early, leaving any previously rendered content as it was.
            com.alibaba.fastjson.JSONObject json = JSON.parseObject(response);

            com.alibaba.fastjson.JSONObject data = JSON.parseObject(json.getString("data"));
            if (data == null) {
                return;
            }
            // Old rows are removed first so that a pull-down refresh does not add a second copy.
            detailsLinear.removeAllViews();

            if (TextUtils.isEmpty(data.getString("statusStr"))) {
                device_info.setVisibility(View.GONE);
            } else {
                device_info.setVisibility(View.VISIBLE);
                device_info.setBackgroundResource(R.drawable.shape_all_finance_status);
                // The badge background is treated as a GradientDrawable: transparent fill with a
                // 1px stroke in the status colour. The colour may arrive with or without "#", for
                // example "ff6600" becomes "#ff6600". A missing or malformed colour throws, which
                // is caught, and the badge keeps its text with the default drawable look.
                try {
                    GradientDrawable myGrad = (GradientDrawable) device_info.getBackground();
                    myGrad.setColor(0);
                    if (data.getString("statusStrcolor").contains("#")) {
                        myGrad.setStroke(1, Color.parseColor(data.getString("statusStrcolor")));
                        device_info.setTextColor(Color.parseColor(data.getString("statusStrcolor")));
                    } else {
                        myGrad.setStroke(1, Color.parseColor("#" + data.getString("statusStrcolor")));
                        device_info.setTextColor(Color.parseColor("#" + data.getString("statusStrcolor")));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                device_info.setText(" " + data.getString("statusStr") + " ");
            }

            name.setText(data.getString("title"));


            // A 12dp spacer goes above the first row and 8dp spacers go between the following
            // rows.
            detailsLinear.addView(this.getLinesView(this, 12));
            detailsLinear.addView(this.getDetailsGroup(this, "编号：", data.getString("code")));

            detailsLinear.addView(this.getLinesView(this, 8));
            detailsLinear.addView(this.getDetailsGroup(this, "类型：", data.getString("categoryName")));

            detailsLinear.addView(this.getLinesView(this, 8));
            detailsLinear.addView(this.getDetailsGroup(this, "优先级：", data.getString("priority")));

            detailsLinear.addView(this.getLinesView(this, 8));
            // Client users see the creator's name in this row, and everyone else sees the company
            // name.
            if (data.getIntValue("isClient") == 1) {
                detailsLinear.addView(this.getDetailsGroup(this, "创建人：", data.getString("createuserName")));
            } else {
                detailsLinear.addView(this.getDetailsGroup(this, "公司：", data.getString("companyName")));
            }

            detailsLinear.addView(this.getLinesView(this, 8));
            detailsLinear.addView(this.getDetailsGroup(this, "联系电话：", data.getString("contactphone")));

            detailsLinear.addView(this.getLinesView(this, 8));
            detailsLinear.addView(this.getDetailsGroup(this, "创建时间：", data.getString("add_time")));

            detailsLinear.addView(this.getLinesView(this, 8));
            detailsLinear.addView(this.getDetailsGroup(this, "描述：", data.getString("content")));

            //处理附件数据
            imageRows.clear();
            // A missing "attachRows" gives a null array and therefore an empty list, which hides
            // the attachment section below. Each path is trimmed and turned into a full file URL.
            com.alibaba.fastjson.JSONArray jsarr = JSON.parseArray(data.getString("attachRows"));
            if (jsarr != null) { // 说明有附件
                imageRows.clear();
                for (int i = 0; i < jsarr.size(); i++) {
                    com.alibaba.fastjson.JSONObject json1 = jsarr.getJSONObject(i);
                    PicsItems items = new PicsItems();
                    items.setImg_url(Utils.getImageFileUrl(json1.getString("path").trim()));
                    imageRows.add(items);
                }
            }
            if (imageRows != null && imageRows.size() > 0) {
                annex_rela.setVisibility(View.VISIBLE);
                // The extra background and the row from annex_linear appear only when there are 3
                // or more attachments.
                if (imageRows.size() >= 3) {
                    findViewById(R.id.annex_bg_view).setVisibility(View.VISIBLE);
                    findViewById(R.id.annex_linear).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.annex_bg_view).setVisibility(View.GONE);
                    findViewById(R.id.annex_linear).setVisibility(View.GONE);
                }
                LinearLayout.LayoutParams mImageParams = (LinearLayout.LayoutParams) mGridView.getLayoutParams();
                int gridWidth;//按附件数量动态设置gridWidth的宽度
                // pages is ceil(n/3) for n above 3: 4–6 give 2, 7–9 give 3, and 10 gives (10+2)/3
                // = 4. gridWidth is dynamicWidth × pages minus 25dp per attachment.
                if (imageRows.size() > 3) {    //3张以上
                    int pages = 2;
                    if (imageRows.size() <= 6) {    //4-6张
                        pages = 2;
                    } else if (imageRows.size() <= 9) { //7-9张
                        pages = 3;
                    } else {//9张以上
                        pages = (imageRows.size() + 2) / 3;
                    }
                    gridWidth = DynamicView.dynamicWidth(this) * pages - imageRows.size() * Utils.dp2px(this, 25);
                } else {    //3张及以下
                    gridWidth = DynamicView.dynamicWidth(this) * 1 - imageRows.size() * Utils.dp2px(this, 25);
                }

                // gridWidth is used only when n is a multiple of 3. Otherwise the width is a third
                // of dynamicWidth (integer division) times n, minus 25dp each. For example, with W
                // = dynamicWidth, n = 6 gives 2W − 150dp and n = 4 gives (W/3)·4 − 100dp.
                int width = imageRows.size() % 3 == 0 ? gridWidth : DynamicView.dynamicWidth(this) / 3 * imageRows.size() - imageRows.size() * Utils.dp2px(this, 25);
                mImageParams.width = width;
                mImageParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                DynamicView.dynamicSizeRela(Utils.dp2px(this, 60), Utils.getUISize(this, 0.255), annex_bg_view);
                mGridView.setLayoutParams(mImageParams);
                int newNum = imageRows.size();
                // One column per attachment keeps every attachment in a single row whose overall
                // width was set above.
                mGridView.setNumColumns(newNum);
                int horizontalSpace = 10;
                mGridView.setHorizontalSpacing(horizontalSpace);
                ImgGridAdapter imgGridAdapter = new ImgGridAdapter(this, imageRows);
                mGridView.setAdapter(imgGridAdapter);
                mGridView.setOnItemClickListener(this);

                // The count text shows the number of attachments.
                annex_size_tx.setText("共 " + imageRows.size() + " 张");
            } else {
                annex_rela.setVisibility(View.GONE);
            }
        } else {
            DialogBox.alertFins(this, jsonObject.getString("msg"));
        }
    }


    /****
     * 加载详情布局
     ******/
    private RelativeLayout getDetailsGroup(Activity activity, String hint_Str, String content_Str) {
        // Builds one label/value row. The label gets view id 100000003 so the value can be placed
        // RIGHT_OF it. Each row is its own RelativeLayout, so reusing the same ids across rows
        // still resolves within each row.
        RelativeLayout relaLayout = ViewUtils.getRelaLayout(activity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, activity.getResources().getColor(R.color.white));
        relaLayout.setBackgroundResource(R.drawable.all_bg_tran);

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        relaLayout.addView(ViewUtils.getHintTextView(activity, 100000003, activity.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 14, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, hint_Str), params);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.RIGHT_OF, 100000003);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView contentTx = ViewUtils.getTextView(activity, 10000005, activity.getResources().getColor(R.color.purpose_important_color_212121), 14, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, content_Str);
        contentTx.setText(content_Str);
        contentTx.setEllipsize(TextUtils.TruncateAt.END);
        relaLayout.addView(contentTx, params);
        // The passed Activity must implement View.OnClickListener or this cast throws. Here the
        // listener is this page, whose onClick does nothing.
        relaLayout.setOnClickListener((View.OnClickListener) activity);
        return relaLayout;
    }


    /*** 加载分割线 ******/
    private View getLinesView(Activity activity, int height_dp) {
        // The spacer is a full-width view with no content and only the given height in dp.
        View lineView = new View(activity);
        lineView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(activity, height_dp)));
        return lineView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The whole attachment list is passed along with the tapped position, so the preview opens
        // at the tapped file and can reach the others.
        List<FileProjectDynamic> files = new ArrayList<>();
        for (int i = 0; i < imageRows.size(); i++) {
            FileProjectDynamic file = new FileProjectDynamic();
            file.url = imageRows.get(i).getImg_url();
            file.fileName = imageRows.get(i).getTitle();
            files.add(file);
        }
        FileLoaderUtil.getInstance(this).mFindFile(files,position,"附件预览");
    }
}

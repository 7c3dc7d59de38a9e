/*
 * Shows the read-only details of one development progress record, fetched by the cspId passed in
 * the intent. onCreate reads the id, binds the views, then calls getData, which sends a GET tagged
 * with request code 357. onSuccess checks the status and hands the raw response to getDateList.
 * getDateList rebuilds the detail rows, colours the status badge and fills the shared imageRows
 * list that backs a single-row image grid. Tapping an image opens a preview of every image,
 * pull-down repeats the request, and a failed load closes the screen.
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
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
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
 * Implementing View.OnClickListener matters because getDetailsGroup casts the activity to that
 * type; onClick is empty, so tapping a detail row does nothing.
 */
public class DevelopmentProgressDetailsFindActivity extends BaseFragmentActivity implements PullToRefreshBase.OnRefreshListener2, View.OnClickListener, AdapterView.OnItemClickListener {
    private PullToRefreshScrollView mScrollView;
    private TextView device_info, name;
    /**
     * Falls back to 0 when the intent carries no "cspId" extra, and is sent as the cspid query
     * parameter on every load.
     */
    private int cspId;
    private LinearLayout detailsLinear;

    private TextView annex_size_tx;
    private GridView mGridView;
    /**
     * getDateList refills this list, the grid adapter is given the same list, and onItemClick
     * reads it, so positions in all three line up.
     */
    private ArrayList<PicsItems> imageRows = new ArrayList<PicsItems>();

    RelativeLayout annex_rela;
    private View lineView, parentNameLinear;
    private TextView parentName;
    private View annex_bg_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        cspId = getIntent().getIntExtra("cspId", 0);
        // The views must be bound before getData, because the response handlers use mScrollView
        // and the detail views.
        initView();
        setLoadingDiaLog(true);
        getData();
    }

    private void initView() {
        device_info = (TextView) findViewById(R.id.order_info);
        name = (TextView) findViewById(R.id.order_name);
        detailsLinear = (LinearLayout) findViewById(R.id.details_linear);
        annex_size_tx = (TextView) findViewById(R.id.annex_size_tx);
        mGridView = (GridView) findViewById(R.id.annex_grid);
        annex_rela = (RelativeLayout) findViewById(R.id.annex_rela);
        annex_bg_view = findViewById(R.id.annex_bg_view);
        lineView = findViewById(R.id.line_view);
        // These header views are switched on every time this screen opens, whatever the layout's
        // default is.
        lineView.setVisibility(View.VISIBLE);
        parentNameLinear = findViewById(R.id.parent_name_linear);
        parentNameLinear.setVisibility(View.VISIBLE);
        parentName = (TextView) findViewById(R.id.parent_name);

        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
        // Mode.BOTH enables pulling in both directions; only pull-down reloads, and pull-up just
        // ends the gesture.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);
    }

    /**
     * 获取详情数据
     */
    private void getData() {
        setLoadingDiaLog(true);
        // Request code 357 is how onSuccess and onFailure recognise this response.
        _Volley().volleyRequest_GET("/mobileHandle/workorder/workorderhandler.ashx?action=cspdetail&cspid=" + cspId, 357, this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // There is no paging, so pull-up only stops the refresh indicator.
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onSuccess(String result, int id) {
        setLoadingDiaLog(false);
        // The indicator is stopped for both successful and error statuses, before the response is
        // parsed.
        mScrollView.onRefreshComplete();
        JSONObject jsonStr = null;
        switch (id) {
            case 357:
                jsonStr = Utils.jsonIsTrue(result);
                // getDateList checks the status again, so the 200 test runs twice on the success
                // path.
                if (jsonStr.getIntValue("status") == 200) {
                    getDateList(result);
                } else {
                    DialogBox.alertFins(DevelopmentProgressDetailsFindActivity.this, jsonStr.getString("msg"));
                }
                break;
        }
    }

    @Override
    public void onFailure(Object error, int id) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        switch (id) {
            case 357:
                // A failed detail load closes the screen; Config.setRequestFailure still runs
                // afterwards for every request id.
                finish();
                break;
        }
        Config.setRequestFailure(DevelopmentProgressDetailsFindActivity.this, error);
    }

    @Override
    protected String setTitleString() {
        return "查看开发进度";
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.mine_workorder_myworkorder_details_find_activity);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 展示数据
     */
    private void getDateList(String result) {
        JSONObject jsonStrNull = Utils.jsonIsTrue(result);
        if (jsonStrNull.getIntValue("status") != 200) {
            DialogBox.alertFins(DevelopmentProgressDetailsFindActivity.this, jsonStrNull.getString("msg"));
            return;
        }
        // "data" is read as a string and parsed again; if it yields null, the views from the
        // previous load stay unchanged.
        JSONObject jsonStr = JSON.parseObject(JSON.parseObject(result).getString("data"));
        if (jsonStr == null) {
            return;
        }
        // Clearing first keeps a pull-down refresh from stacking a second set of rows under the
        // old ones.
        detailsLinear.removeAllViews();
        if (TextUtils.isEmpty(jsonStr.getString("isConstructioningStr"))) {
            device_info.setVisibility(View.GONE);
        } else {
            device_info.setVisibility(View.VISIBLE);
            device_info.setBackgroundResource(R.drawable.shape_all_finance_status);
            try {
                GradientDrawable myGrad = (GradientDrawable) device_info.getBackground();
                // Colour 0 makes the fill transparent, so only the border and text carry the
                // server colour.
                myGrad.setColor(0);
                // Colours are accepted with or without a leading '#': "ff0000" becomes "#ff0000".
                // A missing or unparsable colour throws and is caught, so the badge keeps its
                // drawable colours but still shows the text.
                if (jsonStr.getString("color").contains("#")) {
                    myGrad.setStroke(1, Color.parseColor(jsonStr.getString("color")));
                    device_info.setTextColor(Color.parseColor(jsonStr.getString("color")));
                } else {
                    myGrad.setStroke(1, Color.parseColor("#" + jsonStr.getString("color")));
                    device_info.setTextColor(Color.parseColor("#" + jsonStr.getString("color")));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            device_info.setText(" " + jsonStr.getString("isConstructioningStr") + " ");
        }
        name.setText(jsonStr.getString("name"));
        // Rows are added in a fixed order: a 12dp gap, the plan row, an 8dp gap, the actual row,
        // another 8dp gap, then the description row.
        detailsLinear.addView(getLinesView(DevelopmentProgressDetailsFindActivity.this, 12));
        detailsLinear.addView(getDetailsGroup(DevelopmentProgressDetailsFindActivity.this, "计划：", jsonStr.getString("plansStr")));
        detailsLinear.addView(getLinesView(DevelopmentProgressDetailsFindActivity.this, 8));
        detailsLinear.addView(getDetailsGroup(DevelopmentProgressDetailsFindActivity.this, "实际：", jsonStr.getString("actualStr")));
        detailsLinear.addView(getLinesView(DevelopmentProgressDetailsFindActivity.this, 8));
        detailsLinear.addView(getDetailsGroup(DevelopmentProgressDetailsFindActivity.this, "描述：", jsonStr.getString("cspMark")));
        parentName.setText(jsonStr.getString("parentName"));
        // The list is emptied before parsing, so a missing "imagesRows" array leaves zero images
        // and hides the attachment area below.
        imageRows.clear();
        JSONArray jsonArray = JSON.parseArray(jsonStr.getString("imagesRows"));
        if (jsonArray != null) {
            imageRows.clear();
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject jsonImageRows = jsonArray.getJSONObject(i);
                PicsItems items = new PicsItems();
                // Each item gets only a URL, built from the trimmed "path"; no title is set here.
                items.setImg_url(Utils.getImageFileUrl(jsonImageRows.getString("path").trim()));
                imageRows.add(items);
            }
        }
        if (imageRows != null && imageRows.size() > 0) {
            annex_rela.setVisibility(View.VISIBLE);
            // The extra background view and annex_linear appear only with three or more images.
            if (imageRows.size() >= 3) {
                findViewById(R.id.annex_bg_view).setVisibility(View.VISIBLE);
                findViewById(R.id.annex_linear).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.annex_bg_view).setVisibility(View.GONE);
                findViewById(R.id.annex_linear).setVisibility(View.GONE);
            }
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mGridView.getLayoutParams();
            // Grid width comes from the screen-based unit, multiplied by 1 up to 3 images, 2 up to
            // 6, 3 up to 9, and so on, minus 25dp per image. With 5 images the factor is
            // 2, so the result is twice the unit less 125dp.
            int greateWidth = DynamicView.dynamicWidth(DevelopmentProgressDetailsFindActivity.this) * ((imageRows.size() + 2) / 3) - (imageRows.size() * Utils.dp2px(DevelopmentProgressDetailsFindActivity.this, 25));
            // This overrides the line above whenever the count is not a multiple of 3, using a
            // third of the unit per image. With 5 images that gives unit/3*5 minus 125dp. The
            // earlier result therefore survives only for 3, 6, 9 and so on images; with 6 images
            // it is twice the unit minus 150dp.
            greateWidth = (imageRows.size() % 3 != 0) ?
                    DynamicView.dynamicWidth(DevelopmentProgressDetailsFindActivity.this) / 3 * imageRows.size() - (imageRows.size() * Utils.dp2px(DevelopmentProgressDetailsFindActivity.this, 25)) : greateWidth;
            layoutParams.width = greateWidth;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // annex_bg_view is sized through the helper from 60dp and the 0.255 UI-size fraction.
            DynamicView.dynamicSizeRela(Utils.dp2px(DevelopmentProgressDetailsFindActivity.this, 60), Utils.getUISize(DevelopmentProgressDetailsFindActivity.this, 0.255), annex_bg_view);
            mGridView.setLayoutParams(layoutParams);
            // One column per image keeps every image on a single row across the computed width.
            mGridView.setNumColumns(imageRows.size());
            mGridView.setHorizontalSpacing(10);
            mGridView.setAdapter(new ImgGridAdapter(DevelopmentProgressDetailsFindActivity.this, imageRows));
            mGridView.setOnItemClickListener(DevelopmentProgressDetailsFindActivity.this);
            annex_size_tx.setText("共 " + imageRows.size() + " 张");
        } else {
            annex_rela.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one label/value row: the title uses view id 100000003, and the content is placed
     * right of that id and centred vertically. Each row is its own RelativeLayout, so reusing the
     * same ids in every row still resolves inside that row.
     */
    private RelativeLayout getDetailsGroup(Activity activity, String title, String content) {
        RelativeLayout resuleRela = ViewUtils.getRelaLayout(activity, -1, -2, activity.getResources().getColor(R.color.white));
        resuleRela.setBackgroundResource(R.drawable.all_bg_tran);
        RelativeLayout.LayoutParams rela = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        TextView txt = ViewUtils.getHintTextView(activity, 100000003, activity.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e), 14, -2, -2, title);
        resuleRela.addView(txt, rela);

        rela = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rela.addRule(RelativeLayout.RIGHT_OF, 100000003);
        rela.addRule(RelativeLayout.CENTER_VERTICAL);
        txt = ViewUtils.getTextView(activity, 10000005, activity.getResources().getColor(R.color.purpose_important_color_212121), 14, -2, -2, content);
        txt.setText(content);
        // Long content is cut off with an ellipsis at the end rather than wrapped.
        txt.setEllipsize(TextUtils.TruncateAt.END);
        resuleRela.addView(txt, rela);
        resuleRela.setOnClickListener((View.OnClickListener) activity);
        return resuleRela;
    }

    /**
     * Makes an empty, full-width spacer whose height is given in dp and converted to pixels.
     */
    private View getLinesView(Activity activity, int height) {
        View view = new View(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                Utils.dip2px(activity, height));
        view.setLayoutParams(params);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The preview list is rebuilt from imageRows on every tap in the same order, so the tapped
        // position opens the matching image.
        List<FileProjectDynamic> fileList = new ArrayList<>();
        for (int i = 0; i < imageRows.size(); i++) {
            FileProjectDynamic files = new FileProjectDynamic();
            files.url = imageRows.get(i).getImg_url();
            files.fileName = imageRows.get(i).getTitle();
            fileList.add(files);
        }
        FileLoaderUtil.getInstance(this).mFindFile(fileList, position, "附件预览");
    }
}

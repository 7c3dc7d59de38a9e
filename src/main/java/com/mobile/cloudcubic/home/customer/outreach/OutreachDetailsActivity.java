/*
 * Shows the details of one record fetched by the "id" extra: one POST with request code 357
 * returns a JSON body that is turned into label/value rows, an attachment image grid, a workflow
 * entry row and a list of linked customers. onCreate reads the id, registers a receiver for
 * "project_sale_details" broadcasts, builds the views and calls getData. Pull-down, the broadcast
 * and the first load all go through getData, and onSuccess hands the body to getDateList, which
 * rebuilds every section. getDateList fills myWorkFlowId, imageRows and mList, which the click
 * handlers then read. The receiver registered in onCreate is unregistered in onDestroy.
 */
package com.mobile.cloudcubic.home.customer.outreach;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.process.ApprovalDetailsNewActivity;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.customer.addcustom.news.CustomerDefineDetailsNewActivity;
import com.mobile.cloudcubic.home.customer.entity.OutreachList;
import com.mobile.cloudcubic.home.customer.outreach.adapter.OutreachDetailsAdapter;
import com.mobile.cloudcubic.home.design.details.contract.ContractConfigView;
import com.mobile.cloudcubic.home.project.dynamic.adapter.ImgGridAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import java.util.ArrayList;
import java.util.List;

public class OutreachDetailsActivity extends BaseActivity implements OnRefreshListener2<ScrollView>, OnClickListener, OnItemClickListener {

    private LinearLayout detailsLinear;
    private TextView annex_size_tx;
    private GridView mGridView;
    private PullToRefreshScrollView mScrollView;

    private RelativeLayout procedureRela;
    private TextView procedureNameTx;
    private SideslipListView mListView;
    private OutreachDetailsAdapter mAdapter;

    private BroadCast mBroadReceiver;//添加刷新广播
    private int myWorkFlowId;//我的工作流id
    private ArrayList<PicsItems> imageRows = new ArrayList<>();
    private int billId;//单据id
    private List<OutreachList> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        // Falls back to 0 when the extra is absent, and that value is still sent as the "id"
        // request parameter.
        billId = getIntent().getIntExtra("id", 0);
        mBroadReceiver = new BroadCast();
        IntentFilter intentFilter = new IntentFilter("project_sale_details");
        // Any broadcast with this action reloads the details through BroadCast.onReceive. This
        // registration must stay paired with the unregisterReceiver call in onDestroy.
        registerReceiver(mBroadReceiver, intentFilter);
        // Views are built before the first request so that mScrollView and mAdapter exist when
        // onSuccess or onFailure runs.
        initView();
        getData();
    }

    private void initView() {
        detailsLinear = findViewById(R.id.details_linear);
        annex_size_tx = findViewById(R.id.annex_size_tx);
        mGridView = findViewById(R.id.annex_grid);

        mScrollView = findViewById(R.id.pullScrollview);
        // Mode.BOTH enables both gestures: pull-down reloads, and pull-up only ends the refresh
        // because the details have no further pages.
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(this);

        procedureRela = findViewById(R.id.procedure_rela);
        procedureRela.setOnClickListener(this);
        procedureNameTx = findViewById(R.id.procedure_name_tx);

        //线索列表
        mListView = findViewById(R.id.gencenter_list);
        ScrollConstants.setListViewEmpty(mListView, this);
        mListView.setOnItemClickListener(this);
        // The adapter is given mList itself, so getDateList clears and refills that same list and
        // then calls notifyDataSetChanged instead of building a new adapter.
        mAdapter = new OutreachDetailsAdapter(this, mList);
        mListView.setAdapter(mAdapter);
        // This listener replaces the one set just above, so taps on a customer row open that
        // customer's details. The activity's own onItemClick serves the attachment grid instead.
        mListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(OutreachDetailsActivity.this, CustomerDefineDetailsNewActivity.class);
                intent.putExtra("id", mList.get(position).id);
                // typeID 2 or 6 maps to custType 1 and every other typeID maps to 3. For example,
                // typeID 5 sends custType 3 and the strings "5" for "number" and "custlistType".
                if (mList.get(position).typeID == 2 || mList.get(position).typeID == 6) {
                    intent.putExtra("custType", 1);
                } else {
                    intent.putExtra("custType", 3);
                }
                intent.putExtra("number", "" + mList.get(position).typeID);
                intent.putExtra("custlistType", "" + mList.get(position).typeID);
                startActivity(intent);
            }
        });
    }

    private void getData() {
        // The loading dialog is closed in both onSuccess and onFailure.
        setLoadingDiaLog(true);
        // Request code 357 routes the response to getDateList on success and to finish on failure.
        _Volley().ok_http_netCodeRequest_POST_JSON("/api/Y_users/GetWLUsersDetail/GetWLUsersDetail"
                , 357, mapParameter(put("id", billId)), this);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_outreach_outreach_details_activity);
    }

    @Override
    protected String setTitleString() {
        return "详情";
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onIntentClick(View view) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        getData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Pull-up has nothing to load, so it only stops the refresh indicator.
        mScrollView.onRefreshComplete();
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (requestCode == 357) {
            getDateList(result);
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if (requestCode == 357) {
            // If the detail request fails, the screen closes because it has nothing to show.
            // Config.setRequestFailure still runs afterwards for every failure.
            finish();
        }
        Config.setRequestFailure(this, error);
    }

    private void getDateList(String result) {
        JSONObject object = Utils.jsonIsTrue(result);
        // A status other than 200 shows the server's msg and leaves all views as they were.
        if (object.getIntValue("status") != 200) {
            DialogBox.alertFins(this, object.getString("msg"));
            return;
        }
        // The "data" field is parsed out of the raw result again. Absent data ends the method
        // without changing any view.
        JSONObject dateJson = JSON.parseObject(JSONObject.parseObject(result).getString("data"));

        if (dateJson == null) {
            return;
        }
        // Personal fields come from the nested "info" object. Commission totals, the workflow id,
        // the node name, the images and the customer rows come from "data" itself.
        JSONObject infoJson = JSON.parseObject(dateJson.getString("info"));
        TextView nameTx = getTextView(R.id.outreach_name_tx);
        nameTx.setText(infoJson.getString("RealName"));
        myWorkFlowId = dateJson.getIntValue("myWorkFlowId");
        //设置详情
        detailsLinear.removeAllViews();
        detailsLinear.addView(getLinesView(this, 12));//添加每份信息之前需要设置一条空白分隔条
        // getDetailsLinear places two label/value groups side by side. The fields from branch
        // office onward take a full row each.
        detailsLinear.addView(ContractConfigView.getDetailsLinear(this,
                getDetailsGroup(this, "联系电话：", infoJson.getString("username")),
                getDetailsGroup(this, "对接客服：", infoJson.getString("kf"))));
        detailsLinear.addView(getLinesView(this, 8));

        detailsLinear.addView(ContractConfigView.getDetailsLinear(this,
                getDetailsGroup(this, "总提成：", dateJson.getString("ztc")),
                getDetailsGroup(this, "已付提成：", dateJson.getString("yftc"))));
        detailsLinear.addView(getLinesView(this, 8));

        detailsLinear.addView(ContractConfigView.getDetailsLinear(this,
                getDetailsGroup(this, "未付提成：", dateJson.getString("wftc")),
                getDetailsGroup(this, "注册日期：", infoJson.getString("registertimeStr"))));
        detailsLinear.addView(getLinesView(this, 8));

        detailsLinear.addView(getDetailsGroup(this, "分公司：", infoJson.getString("branchOfficeName")));
        detailsLinear.addView(getLinesView(this, 8));

        detailsLinear.addView(getDetailsGroup(this, "工作单位：", infoJson.getString("WorkUnit1")));
        detailsLinear.addView(getLinesView(this, 8));

        detailsLinear.addView(getDetailsGroup(this, "地址：", infoJson.getString("HomeAddress1")));
        detailsLinear.addView(getLinesView(this, 8));

        //自定义字段
        JSONArray customList = JSON.parseArray(infoJson.getString("customList"));
        if (customList != null) {
            for (int i = 0; i < customList.size(); i++) {
                JSONObject custom = JSON.parseObject(customList.get(i).toString());
                if (custom != null) {
                    detailsLinear.addView(getDetailsGroup(this, custom.getString("title") + "：", custom.getString("remark")));
                    detailsLinear.addView(getLinesView(this, 8));
                }
            }
        }
        // The memo row is last and has no divider after it.
        detailsLinear.addView(getDetailsGroup(this, "备注：", infoJson.getString("Memo")));//备注

        // The list is cleared on each load so a refresh does not append duplicates. The grid
        // preview in onItemClick is built from this same list.
        imageRows.clear();
        JSONArray jArray = JSON.parseArray(dateJson.getString("imageRows"));
        if (jArray != null) {
            for (int i = 0; i < jArray.size(); i++) {
                JSONObject json = jArray.getJSONObject(i);
                PicsItems items = new PicsItems();
                // The path is trimmed before Utils.getImageFileUrl turns it into a full address.
                // Only the URL is set on each item.
                items.setImg_url(Utils.getImageFileUrl(json.getString("path").trim()));
                imageRows.add(items);
            }
        }

        // With no images, the whole attachment section is hidden.
        if (imageRows == null || imageRows.size() <= 0) {
            findViewById(R.id.annex_linear).setVisibility(View.GONE);
        } else {
            findViewById(R.id.annex_linear).setVisibility(View.VISIBLE);
            // Three or more images also reveal annex_bg_view and annex_rela; one or two images
            // hide them.
            if (imageRows.size() >= 3) {
                findViewById(R.id.annex_bg_view).setVisibility(View.VISIBLE);
                findViewById(R.id.annex_rela).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.annex_bg_view).setVisibility(View.GONE);
                findViewById(R.id.annex_rela).setVisibility(View.GONE);
            }
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mGridView.getLayoutParams();//取控件mGridView当前的布局参数
            // Grid width grows with the number of screen-width rows the count would fill: up to 3
            // images use 1 width, 4 to 6 use 2, 7 to 9 use 3, and so on. Then 25dp is taken off
            // for each image. With 4 images on a 1080px screen at 3x density, that is 2160 - 4*75
            // = 1860px.
            int screenWidth = DynamicView.dynamicWidth(this) * ((imageRows.size() + 2) / 3)
                    - imageRows.size() * Utils.dp2px(this, 25);
            // A count divisible by 3 uses the width computed above. Any other count uses one third
            // of the screen width per image, minus 25dp each. For 4 images on a 1080px screen at
            // 3x density, that is 360*4 - 4*75 = 1140px.
            layoutParams.width = imageRows.size() % 3 == 0 ? screenWidth : DynamicView.dynamicWidth(this) / 3 * imageRows.size() - imageRows.size() * Utils.dp2px(this, 25);// 控件的宽强制设成固定值
            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;// 控件的高强制设成wrap content
            DynamicView.dynamicSizeRela(Utils.dp2px(this, 60), Utils.getUISize(this, 0.255), findViewById(R.id.annex_bg_view));
            mGridView.setLayoutParams(layoutParams);//使设置好的布局参数应用到控件mGridView
            // One column per image places all images in a single horizontal row. That is why the
            // grid width is set explicitly above.
            mGridView.setNumColumns(imageRows.size());
            mGridView.setHorizontalSpacing(10);
            ImgGridAdapter mAdapter = new ImgGridAdapter(this, imageRows);
            mGridView.setAdapter(mAdapter);
            // Grid taps go to the activity's onItemClick, which opens the attachment preview.
            mGridView.setOnItemClickListener(this);
            annex_size_tx.setText("共 " + imageRows.size() + " 张");
        }
        //流程
        procedureNameTx.setText(dateJson.getString("nodeName"));
        // The node name is always set, but the workflow row shows only when myWorkFlowId is
        // non-zero. getIntValue reads a missing field as 0, so a missing id also hides the row.
        if (dateJson.getIntValue("myWorkFlowId") == 0) {
            procedureRela.setVisibility(View.GONE);
        } else {
            procedureRela.setVisibility(View.VISIBLE);
        }

        //客户列表
        mList.clear();
        // Each non-null khRows entry becomes an OutreachList. A missing id or typeID reads as 0,
        // and the "type" field is stored as customerType.
        JSONArray tryList = JSON.parseArray(dateJson.getString("khRows"));
        if (tryList != null) {
            for (int i = 0; i < tryList.size(); i++) {
                JSONObject object1 = JSON.parseObject(tryList.get(i).toString());
                if (object1 != null) {
                    OutreachList outreachList = new OutreachList();
                    outreachList.id = object1.getIntValue("id");
                    outreachList.typeID = object1.getIntValue("typeID");
                    outreachList.name = object1.getString("name");
                    outreachList.customerType = object1.getString("type");
                    mList.add(outreachList);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.procedure_rela:
                // Uses the myWorkFlowId from the last successful load. The row is visible only
                // when that id is non-zero.
                startActivity(new Intent(OutreachDetailsActivity.this, ApprovalDetailsNewActivity.class).putExtra("id", myWorkFlowId).putExtra("intentType", 1));
                break;
        }
    }

    /**
     * 相同类型的展示
     */
    private RelativeLayout getDetailsGroup(Activity activity, String name, String extraId) {
        // Builds one label/value row. The grey label gets id 100000003, and the value is placed to
        // its right by a RIGHT_OF rule on that id and centred vertically. Every row reuses the
        // same ids, which still works because RelativeLayout resolves the rule only among its own
        // children.
        RelativeLayout infoRela = ViewUtils.getRelaLayout(activity, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, activity.getResources().getColor(R.color.white));
        infoRela.setBackgroundResource(R.drawable.all_bg_tran);
        int layoutId1 = RelativeLayout.LayoutParams.WRAP_CONTENT, layoutId2 = RelativeLayout.LayoutParams.WRAP_CONTENT;
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(layoutId1, layoutId2);
        int textId = 100000003;
        TextView nameTextView = ViewUtils.getHintTextView(activity, textId, activity.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e),
                14, layoutId1, layoutId2, name);
        infoRela.addView(nameTextView, layoutParams1);

        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(layoutId1, layoutId2);
        layoutParams2.addRule(RelativeLayout.RIGHT_OF, textId);
        layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView valueTextView = ViewUtils.getTextView(activity, 10000005, activity.getResources().getColor(R.color.purpose_important_color_212121),
                14, layoutId1, layoutId2, extraId);
        valueTextView.setText(extraId);
        // A long value is cut at its end instead of wrapping past the row.
        valueTextView.setEllipsize(TextUtils.TruncateAt.END);//从末尾开始省略
        infoRela.addView(valueTextView, layoutParams2);
        return infoRela;
    }

    /**
     * 设置每块信息的间隔线
     */
    private View getLinesView(Activity activity, int heights) {
        // The divider is an empty view of the given height in dp, converted by Utils.dip2px. No
        // background is set here, so the gap shows the container behind it.
        View linesView = new View(activity);
        linesView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(activity, heights)));
        return linesView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The preview list is rebuilt from imageRows on every tap. Position i matches an index in
        // imageRows because the grid adapter was built from that list.
        List<FileProjectDynamic> mList = new ArrayList<>();
        for (int j = 0; j < imageRows.size(); j++) {
            FileProjectDynamic fileProjectDynamic = new FileProjectDynamic();
            fileProjectDynamic.url = imageRows.get(j).getImg_url();
            fileProjectDynamic.fileName = imageRows.get(j).getTitle();
            mList.add(fileProjectDynamic);
        }
        FileLoaderUtil.getInstance(this).mFindFile(mList, i, "附件预览");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadReceiver);//注销广播
    }

    class BroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is compared again even though the filter only admits
            // "project_sale_details". A match reloads the details the same way a pull-down does.
            if (intent.getAction().equals("project_sale_details")) {
                getData();
            }
        }
    }
}

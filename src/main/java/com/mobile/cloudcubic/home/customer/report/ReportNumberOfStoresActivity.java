/*
 * Shows the arrival details for one project: the same paged report list as the history screen,
 * fetched from the same url with fromModule 1, plus a button that files a new report and confirms
 * arrival on a chosen date. onCreate builds a date row in code, a LinearLayout with id 123 holding
 * a text view and a clock icon, which the confirm dialog later uses as its content. Tapping the
 * button opens that dialog, tapping the row opens a DateTimeDialog that writes the picked value
 * into chekcTimeTx, and confirming posts that value with request code 20872. A successful 20872
 * reply reloads the list from page 1, and pageIndex is handled as on the history screen.
 */
package com.mobile.cloudcubic.home.customer.report;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.customer.adapter.ReportHistoryAdapter;
import com.mobile.cloudcubic.home.customer.entity.ReportHistory;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.dialog.DateTimeDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 到店详情
 * 可选择到店日期，新增报备并确认到店
 */
public class ReportNumberOfStoresActivity extends BaseActivity implements View.OnClickListener {

    private PullToRefreshScrollView mScrollView;//整个滚动
    private RecyclerView mListView;//列表
    private ImageView nocontent_img;
    private ReportHistoryAdapter mAdapter;//数据适配器
    /**
     * Made visible in onCreate and routed to this activity's onClick, where its id selects the
     * confirm-dialog branch.
     */
    private TextView mNewAddStores;//新增报备并确认到店


    /**
     * One-based page number; pull-down sets it to 1, pull-up raises it, and failures on later
     * pages step it back.
     */
    private int pageIndex =1;
    private int projectId;//项目id
    /**
     * Handed to the adapter once; it is only cleared or appended to and each change is followed by
     * notifyDataSetChanged.
     */
    private List<ReportHistory> reportList = new ArrayList<>();//  报备历史记录
    private String url;//访问地址

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        projectId=getIntent().getIntExtra("projectId",0);
        // Same endpoint as the history screen; only the fromModule value in getData differs.
        url = "/api/Client/Prepearhistory";
        mListView=findViewById(R.id.recycler_refresh);
        nocontent_img=findViewById(R.id.nocontent_img);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this){//列表自身不滚动，由外层ScrollView滚动
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mListView.setLayoutManager(mLayoutManager);

        //MARK:新增报备并确认到店
        mNewAddStores=findViewById(R.id.new_add_stores);
        // This screen shares its layout with the history screen and turns the button on here.
        mNewAddStores.setVisibility(View.VISIBLE);
        mNewAddStores.setOnClickListener(this);

        // 自定义dialog
        clickTimeLinear = new LinearLayout(this);
        clickTimeLinear.setOnClickListener(this);
        clickTimeLinear.setPadding(Utils.dip2px(this, 10),0, Utils.dip2px(this, 10),0);
        // The value 123 is what the onClick switch matches to open the date picker, so the two
        // numbers must stay equal.
        clickTimeLinear.setId(123);
        clickTimeLinear.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,//宽
                ViewGroup.LayoutParams.WRAP_CONTENT));//高
        clickTimeLinear.setMinimumHeight(Utils.dip2px(this,50));
        clickTimeLinear.setOrientation(LinearLayout.HORIZONTAL);
        clickTimeLinear.setGravity(Gravity.CENTER_VERTICAL);
        clickTimeLinear.setBackgroundResource(R.drawable.munifamegraywhite_bg_oval_side);

        // The hint shows until a date is picked; the confirm button treats empty text as no date
        // chosen.
        chekcTimeTx=new TextView(this);
        chekcTimeTx.setHint("请选择到店日期");
        chekcTimeTx.setTextColor(ContextCompat.getColor(this, R.color.purpose_important_color_212121));
        chekcTimeTx.setTextSize(15);
        // Width 0 with weight 1 lets the text take all space left of the 18dp icon.
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.weight=1;
        chekcTimeTx.setLayoutParams(layoutParams);
        clickTimeLinear.addView(chekcTimeTx);

        // A plain View with the clock image as its background, fixed at 18dp square, sits to the
        // right of the text.
        View icon=new View(this);
        icon.setBackgroundResource(R.mipmap.time2);
        icon.setLayoutParams(new ViewGroup.LayoutParams(Utils.dip2px(this,18),Utils.dip2px(this,18)));
        clickTimeLinear.addView(icon);

        mScrollView=findViewById(R.id.pullScrollview);
        // Same pull-down refresh and pull-up paging as on the history screen.
        ScrollConstants.setScrollInit(mScrollView,PullToRefreshBase.Mode.BOTH,true);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                pageIndex = 1;getData();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Advances before the request; onFailure and a non-200 reply step it back, so a
                // failed page is asked for again on the next pull.
                pageIndex++;getData();
            }
        });
        mAdapter=new ReportHistoryAdapter(this,reportList,projectId);
        mListView.setAdapter(mAdapter);
        // First load of page 1 as soon as the screen is built.
        getData();
    }

    /**
     * 获取数据
     */
    private void getData(){
        setLoadingDiaLog(true);
        // fromModule is sent as 1 here and as 0 on the history screen; replies come back under
        // request code 355.
        _Volley().ok_http_netCodeRequest_POST_JSON_PAGE(url,pageIndex,Config.pageSize,355,
                mapParameter(put("projectId",projectId),put("fromModule",1)),this);
    }

    @Override
    protected String setTitleString() {
        return "到店详情";
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_reporthistory_activity);
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onIntentClick(View v) {

    }

    @Override
    public void onSuccess(String result, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        if(requestCode == 355){// 获取接口信息
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            int status = jsonObject.getIntValue("status");
            if (status == 200) {
                // Only page 1 clears, so pull-down replaces the list and pull-up appends; a page-2
                // reply with 10 rows turns 10 held rows into 20.
                if(pageIndex == 1){reportList.clear();}
                JSONObject data = JSON.parseObject(jsonObject.getString("data"));
                // A missing rows array adds nothing, which after a page-1 clear leaves the list
                // empty and shows the empty image.
                JSONArray rows = JSON.parseArray(data.getString("rows"));
                if (rows != null) {
                    for (int i = 0; i < rows.size(); i++) {
                        JSONObject row = JSON.parseObject(rows.get(i).toString());
                        if(row != null) {
                            ReportHistory reportHistory = new ReportHistory();
                            reportHistory.id = row.getIntValue("id");
                            reportHistory.createTime = row.getString("createTime");
                            reportHistory.treasureDate = row.getString("treasureDate");
                            reportHistory.reachDate = row.getString("reachDate");
                            reportHistory.reachState = row.getString("reachState");
                            reportHistory.userName = row.getString("userName");
                            reportHistory.treasureUserName = row.getString("treasureUserName");
                            reportHistory.remark = row.getString("remark");
                            reportHistory.isReach = row.getIntValue("isReach");
                            reportHistory.treasureId = row.getIntValue("treasureId");
                            reportHistory.isExpired = row.getIntValue("isExpired");
                            // 1;示例图
                            JSONArray prepeareImageRows =JSON.parseArray(row.getString("prepeareImageRows"));
                            if (prepeareImageRows!=null){
                                for(int j=0;j<prepeareImageRows.size();j++){
                                    JSONObject jsonObject1=prepeareImageRows.getJSONObject(j);
                                    PicsItems picsItems=new PicsItems();
                                    String isVR=jsonObject1.getString("isVR");
                                    // isPanorama is 1 for any non-empty isVR and 0 for null or "",
                                    // while panoramaStr keeps the raw value.
                                    if (TextUtils.isEmpty(isVR)){
                                        picsItems.isPanorama=0;
                                    }else {
                                        picsItems.isPanorama=1;
                                    }
                                    picsItems.panoramaStr= isVR;
                                    picsItems.shareTitle=jsonObject1.getString("title");
                                    picsItems.setImg_url(Utils.getImageFileUrl(jsonObject1.getString("path").trim()));
                                    reportHistory.examplePics.add(picsItems);
                                }
                            }
                            // 2;现场图,
                            JSONArray reachImageRows =JSON.parseArray(row.getString("reachImageRows"));
                            if (reachImageRows!=null){
                                for(int j=0;j<reachImageRows.size();j++){
                                    JSONObject jsonObject1=reachImageRows.getJSONObject(j);
                                    PicsItems picsItems=new PicsItems();
                                    String isVR=jsonObject1.getString("isVR");
                                    if (TextUtils.isEmpty(isVR)){
                                        picsItems.isPanorama=0;
                                    }else {
                                        picsItems.isPanorama=1;
                                    }
                                    picsItems.panoramaStr= isVR;
                                    picsItems.shareTitle=jsonObject1.getString("title");
                                    picsItems.setImg_url(Utils.getImageFileUrl(jsonObject1.getString("path").trim()));
                                    reportHistory.pics.add(picsItems);
                                }
                            }
                            reportList.add(reportHistory);
                        }
                    }
                }
                // The visibility check runs after every successful page, so the empty image shows
                // only when no rows are held at all.
                mAdapter.notifyDataSetChanged();
                if(reportList.size() == 0 ){
                    mListView.setVisibility(View.GONE);
                    nocontent_img.setVisibility(View.VISIBLE);
                }else {
                    mListView.setVisibility(View.VISIBLE);
                    nocontent_img.setVisibility(View.GONE);
                }
            }else {
                // Undoes the pull-up increment when the server rejects a later page.
                if(pageIndex > 1){pageIndex--;}
                DialogBox.alert(this, jsonObject.getString("msg"));}
        }else if(requestCode==20872){
            JSONObject jsonObject = Utils.jsonIsTrue(result);
            ToastUtils.showShortCenterToast(ReportNumberOfStoresActivity.this, jsonObject.getString("msg"));
            if((jsonObject.getIntValue("status"))==200){
                pageIndex=1;
                getData();
            }
        }
    }

    @Override
    public void onFailure(Object error, int requestCode) {
        setLoadingDiaLog(false);
        mScrollView.onRefreshComplete();
        // Only list requests touch pageIndex; a failed 20872 request just hides the loading dialog
        // and reports the error.
        if(requestCode == 355 && pageIndex > 1){pageIndex--;}
        Config.setRequestFailure(this,error);
    }

    /**
     * Created on the first button tap and reused on later taps, always with clickTimeLinear as its
     * content.
     */
    private AlertDialog alertDialog;

    // 到店日期
    private LinearLayout clickTimeLinear;// dialog内容-日期段落
    private TextView chekcTimeTx;//选中的时间
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Each tap on the date row builds a new DateTimeDialog; the picked string replaces any
            // earlier date in chekcTimeTx.
            case 123://打开时间选择器
                DateTimeDialog dt = new DateTimeDialog(this);
                dt.setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
                    @Override
                    public void getDateTime(String datetime) {
                        chekcTimeTx.setText(datetime);
                    }
                }).show();
                break;

            case R.id.new_add_stores:
                // The first tap builds and shows the dialog; later taps reset the hint and show
                // the same instance again.
                if (alertDialog == null) {
                    alertDialog = new AlertDialog(this).builder()
                            .setTitle("新增报备并确认到店")
                            .setCancelable(false)
                            .setView(clickTimeLinear)//添加一个类似dialog的界面进去
                            .setNegativeButton("取消", ContextCompat.getColor(this, R.color.purpose_important_color_212121),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    })
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                        // With no date picked no request is sent and a short toast
                                        // asks for one; the loading dialog is shown only when a
                                        // request goes out, and onSuccess or onFailure hides it.
                                        if(!TextUtils.isEmpty(chekcTimeTx.getText().toString())){
                                            setLoadingDiaLog(true);
                                                /** 新增报备并确认到店 */
                                                Map<String,Object> map=new HashMap<String,Object>();
                                                // The date text is sent as it appears on screen
                                                // under reachDateTime in the POST body, while
                                                // projectId travels in the query string.
                                                map.put("reachDateTime",chekcTimeTx.getText().toString());
                                                _Volley().volleyStringRequest_POST("/mobileHandle/client/myclienttreasure.ashx?action=quicktreasure&projectId="+ projectId,
                                                        20872, map, ReportNumberOfStoresActivity.this);
                                        }else {
                                            Toast.makeText(getApplicationContext(),"请选择日期",Toast.LENGTH_SHORT).show();
                                        }


                                }
                            });
                    alertDialog.show();
                } else {
                    // setHint only changes the placeholder, so a date picked before stays in the
                    // text view and is what confirming sends.
                    chekcTimeTx.setHint("请选择到店日期");
                    alertDialog.show();
                }
                break;
            default:
                break;
        }
    }



}

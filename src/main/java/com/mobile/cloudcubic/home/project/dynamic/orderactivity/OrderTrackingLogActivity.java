/*
 * Shows an order's tracking log as year and month groups of memos with their replies and images.
 * onCreate reads projectId and logType; only logType 1 sets the title, add button, request URL
 * (with projectId as orderid) and adapter before initData requests the log with code 355.
 * onSuccess hands a status-200 response to logBind, which rebuilds newlog, fills the header texts
 * and keeps companyCode, minDate and maxDate for the add screen that onIntentClick opens. onResume
 * reloads once when Utils.ISDISCIP is 1.
 */
package com.mobile.cloudcubic.home.project.dynamic.orderactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.mobile.cloudcubic.home.customer.entity.DocuLog;
import com.mobile.cloudcubic.home.customer.entity.NewLog;
import com.mobile.cloudcubic.home.project.dynamic.orderactivity.adapter.OrderTrackingLogAdapter;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单跟踪日志
 */
public class OrderTrackingLogActivity extends BaseActivity {

 private OrderTrackingLogAdapter mAdapter;
 /**
  * Set only when logType is 1; initData sends whatever value it holds.
  */
 private String url;
    private ListViewScroll gencenter_list;
 private PullToRefreshScrollView mScrollView;
    private TextView title_fang_tx,name_title_tx;
    private LinearLayout ping_lineai;
    /**
     * Null until logBind handles the first successful load, then forwarded to
     * OrderTrackingLogAddActivity.
     */
    private String companyCode,minDate,maxDate;
    private int projectid,logType;
 //跟踪日志
    private List<NewLog> newlog=new ArrayList<NewLog>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        projectid=getIntent().getIntExtra("projectId",0);
        logType=getIntent().getIntExtra("logType",0);

        title_fang_tx= (TextView) findViewById(R.id.title_fang_tx);
        name_title_tx= (TextView) findViewById(R.id.name_title_tx);
        gencenter_list=(ListViewScroll)findViewById(R.id.gencenter_list);
        ping_lineai=(LinearLayout)findViewById(R.id.ping_lineai);
        ScrollConstants.setListViewEmpty(gencenter_list, this);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);//scrollView布局
        ScrollConstants.setScrollInit(mScrollView, PullToRefreshScrollView.Mode.BOTH, false);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The log has no paging, so pull-up only ends the indicator; pull-down reloads
                // everything.
                mScrollView.onRefreshComplete();
            }
        });
        // Only logType 1 builds the title, add button, URL and adapter.
        if (logType==1){
            setTitleContent("订单跟踪");
            setOperationImage(R.mipmap.icon_all_add);//记录跟踪
            ping_lineai.setVisibility(View.GONE);
            url = "/newmobilehandle/projectdynamic.ashx?action=ordertrackinglist&orderid="+projectid;
            mAdapter = new OrderTrackingLogAdapter(this, newlog, R.layout.home_customer_documentarylog_docu_newlog_item,projectid); //新跟踪日志
            gencenter_list.setAdapter(mAdapter);
        }
         initData();

    }

  @Override
    protected void onResume() {
        super.onResume();
        if (Utils.ISDISCIP==1){
            // Resetting the flag before reloading makes one value of 1 cause exactly one refresh.
            Utils.ISDISCIP=0;
            initData();
        }
    }

    private void initData(){
  setLoadingDiaLog(true);
        _Volley().volleyRequest_GET(url, 355,this);//订单跟踪日志
 }

 @Override
    public void onSuccess(String result,int action) {
     setLoadingDiaLog(false);  //结束
  mScrollView.onRefreshComplete();
     // Code 355 is the log request; its status-200 body goes to logBind only for logType 1.
     if(action == 355){
      JSONObject json = Utils.jsonIsTrue(result);
             if (json.getIntValue("status")==200){
                 if (logType==1)
                    logBind(result);//订单跟踪
             }else {
                 DialogBox.alert(this, json.getString("msg"));
             }
        }else if (action==20872){
          JSONObject json = Utils.jsonIsTrue(result);
             if (json.getIntValue("status")==200){
                 DialogBox.alert(this, json.getString("msg"));
             }else {
                 DialogBox.alert(this, json.getString("msg"));
             }
              _Volley().volleyRequest_GET(url,355,this);//刷新
      }
 }


 //新建跟踪记录
 @Override
 protected void onIntentClick(View v) {
  if (logType==1){  //1为订单跟踪
   Intent intent = new Intent(this, OrderTrackingLogAddActivity.class);
   intent.putExtra("logType", 1);
   intent.putExtra("companyCode", companyCode);
   intent.putExtra("minDate", minDate);
   intent.putExtra("maxDate", maxDate);
   intent.putExtra("projectId", projectid);//项目id
   startActivity(intent);
  }
 }
 //新版日志
 public void logBind(String result) {
  // The raw result is parsed again here, so logBind checks status on its own.
  JSONObject obj = JSON.parseObject(result);

  if (obj.getIntValue("status") == 200) {
   JSONObject json = JSON.parseObject(obj.getString("data"));
   String clientname = json.getString("clientname");
   String propertyName=json.getString("propertyName");
   String floorCode=json.getString("FloorCode");
   minDate=json.getString("minDate");
   maxDate=json.getString("maxDate");
   companyCode=json.getString("companyCode");

   // Property name and floor code are joined by two spaces, e.g. "A1  302".
   title_fang_tx.setText(propertyName+"  "+floorCode);
   name_title_tx.setText(""+clientname);

   // Clearing first makes a reload replace the groups instead of repeating them.
   newlog.clear();
   //日志列表信息
   JSONArray array = JSON.parseArray(json.getString("rows"));
   if (array != null) {
    for (int i = 0; i < array.size(); i++) {
     JSONObject object= JSON.parseObject(array.get(i).toString());
     if (object!=null) {
      NewLog newlogs = new NewLog();
      newlogs.year = object.getString("year");
      // The month text gets 月 appended, e.g. "5" becomes "5月".
      newlogs.month = object.getString("month")+ "月";

      //二级列表
      JSONArray memos = JSON.parseArray(object.getString("memos"));
      if (memos!=null&&memos.size()>0){
       for(int j=0;j<memos.size();j++){
        JSONObject memo=JSON.parseObject(memos.get(j).toString());
        if (memo!=null){
         DocuLog docu=new DocuLog();
         docu.trackingLogId=memo.getIntValue("trackingLogId");
         docu.avatars=memo.getString("avatars");
         docu.userName=memo.getString("userName");
         // The memo text comes from the subMemo key.
         docu.memo=memo.getString("subMemo");
         docu.time=memo.getString("time");
         docu.nextTrackingDate=memo.getString("nextTrackingDate");
         docu.createTime=memo.getString("createTime");


         // A memo with no replyData is read as an empty reply.
         JSONObject replys=JSON.parseObject(memo.getString("replyData"));
         if (replys==null) replys=JSON.parseObject("{\"replyMemo\":\"\"}");
         docu.replyMemo=replys.getString("replyMemo");
         docu.replyNextTrackingDate=replys.getString("replyNextTrackingDate");
         JSONArray replyImage=JSON.parseArray(replys.getString("replyImageRows"));
         // When there are no reply images the array has length 0, so replyImageRows is never null.
         String[ ] replyimageRows=new String[replyImage!=null?replyImage.size():0];
         if (replyImage!=null&&replyImage.size()>0){
          for (int k=0;k<replyImage.size();k++){
           JSONObject replyImages=JSON.parseObject(replyImage.get(k).toString());
           // Each server path is made into a full image address with Utils.getImageFileUrl.
           replyimageRows[k]= Utils.getImageFileUrl( replyImages.getString("path"));
          }
         }
         docu.replyImageRows=replyimageRows;

         JSONArray jsonSonlist = JSON.parseArray(memo.getString("imageRows"));
         String[ ] sonlist=new String[jsonSonlist!=null?jsonSonlist.size():0];
         if (jsonSonlist!=null&&jsonSonlist.size()>0){
          for (int k=0;k<jsonSonlist.size();k++){
           JSONObject jsonobject=JSON.parseObject(jsonSonlist.get(k).toString());
           sonlist[k]=Utils.getImageFileUrl(jsonobject.getString("path"));
          }
         }
         docu.imageRows=sonlist;
         newlogs.memos .add(docu);
          }
        }
       }
      // A month group is added even when it has no memos.
      newlog.add(newlogs);
      }// end item
     }
    }
   // One redraw after the whole list is rebuilt.
   mAdapter.notifyDataSetChanged();
  } else {
   DialogBox.alert(this, obj.getString("msg"));
  }

 }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.home_customer_documentarylog_documentary);
    }

    @Override
    protected String setTitleString() {
        // No title here; onCreate sets 订单跟踪 through setTitleContent for logType 1.
        return null;
    }

    @Override
    protected void onBackClick(View v) {
        finish();
    }


 @Override
 public void onFailure(Object error, int id) {
  setLoadingDiaLog(false); //结束
  mScrollView.onRefreshComplete();
  // The failure is reported through Config.setRequestFailure, and the current list stays as it is.
  Config.setRequestFailure(this, error);
 }
}

/*
 * Shows a paged list of workflow approval items that the server returns for tabIndex=1, filtered
 * by keyword and start and end time. initData posts the filters and page, and the reply goes
 * through onSuccess into setContent, which parses the rows into setApproval and refreshes the
 * adapter. A page-1 reply replaces the rows and later pages append. Pull-down, setSreen and the
 * refresh.pending broadcast therefore set pageIndex to 1 first, while pull-up raises it and
 * onFailure lowers it again. Tapping a row opens ApprovalDetailsActivity for that row's id.
 */
package com.mobile.cloudcubic.home.coordination.process;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.NoBarBaseFragment;
import com.mobile.cloudcubic.home.coordination.process.adapter.ApprovalAllAdapter;
import com.mobile.cloudcubic.home.coordination.process.entity.Approval;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class FragmentApprovalPending extends NoBarBaseFragment
      implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {
   private ListViewScroll gencenter_list;
   /**
    * List handed to the adapter in initView; setContent edits it in place and then notifies the
    * adapter.
    */
   private List<Approval> setApproval;
   private ApprovalAllAdapter adapter;
   private PullToRefreshScrollView mScrollView;
   /**
    * Stays 0 until onCreate sets it to 1 before the first request.
    */
   private int pageIndex;
   private int pageSize = 20;
   /**
    * Points at the most recently created instance, which is the one setSreen updates and reloads.
    */
   private static FragmentApprovalPending mContext;
   /**
    * Marks that mReceiver has been registered, so onResume registers it only once and onDestroy
    * unregisters it only when set.
    */
   private boolean isRgeister;
   /**
    * Filters posted with every request as keyWord, starttime and endtime; they are empty until
    * setSreen sets them.
    */
   private String mSearchEdit = "";
   private String starttime = "";
   private String endtime = "";

   @Override protected View onCreate(LayoutInflater inflater, @Nullable ViewGroup container,
         @Nullable Bundle savedInstanceState) {
      View mCurrentView = inflater.inflate(R.layout.home_coordination_process_approval_all_main, container, false);
      // Created before initView because the adapter is built around it.
      setApproval = new ArrayList<Approval>();
      FragmentApprovalPending.mContext = this;
      initView(mCurrentView);
      // Page 1 is required before the first initData so that setContent clears rather than
      // appends.
      pageIndex = 1;
      setApproval.clear();
      initData();
      return mCurrentView;
   }

   private void initData() {
      // Each load shows the dialog, and both onSuccess and onFailure dismiss it.
      setLoadingDiaLog(true);
      Map<String, String> maps = new HashMap<>();
      maps.put("starttime", starttime);
      maps.put("endtime", endtime);
      maps.put("keyWord", mSearchEdit);
      // Tab, page and page size go in the query string and the filters in the body; the result
      // returns to this fragment's onSuccess or onFailure.
      HttpClientManager.getInstance().volleyStringRequest_POST(
            "/mobileHandle/workflow/workflowhandle.ashx?action=myworklist&type=Android" + "&tabIndex=1" + "&pageindex="
            + pageIndex + "&pageSize=" + pageSize, 355, maps, this);
   }

   /**
    * Stores the new filters on the instance last created and reloads from page 1, so its reply
    * replaces the current rows.
    */
   public static void setSreen(String mSearch, String addtime, String endTime) {
      FragmentApprovalPending.mContext.mSearchEdit = mSearch;
      FragmentApprovalPending.mContext.starttime = addtime;
      FragmentApprovalPending.mContext.endtime = endTime;
      FragmentApprovalPending.mContext.pageIndex = 1;
      FragmentApprovalPending.mContext.initData();
   }

   @Override
   public void onSuccess(String result, int code) {
      setLoadingDiaLog(false);
      // Finishes the pull animation after any load, pulled or not.
      mScrollView.onRefreshComplete(); // 加载完成
      setContent(result);
   }

   @Override public void onFailure(Object obj,int code) {
      setLoadingDiaLog(false);
      mScrollView.onRefreshComplete();
      // Takes back the pull-up's increment, so failing on page 2 returns pageIndex to 1; page 1 is
      // never lowered below 1.
      if (pageIndex > 1) {
         pageIndex--;
      }
      ToastUtils.showShortToast(FragmentApprovalPending.this.getContext(), Config.RequestFailure);
   }

   /**
    * Registers on the first resume only, so onDestroy's single unregister releases it.
    */
   @Override public void onResume() {
      super.onResume();
      if (!isRgeister) {
         regFilter();
      }
   }

   @Override public void onDestroy() {
      super.onDestroy();
      if (isRgeister) {
         getActivity().unregisterReceiver(mReceiver);
      }
   }

   // 注册广播
   private void regFilter() {
      IntentFilter dynamic_filter = new IntentFilter();
      // A broadcast with this action reloads the list from page 1.
      dynamic_filter.addAction("com.mobile.cloudcubic.refresh.pending");
      getActivity().registerReceiver(mReceiver, dynamic_filter);
      isRgeister = true;
   }

   BroadcastReceiver mReceiver = new BroadcastReceiver() {
      @Override public void onReceive(Context content, Intent intent) {
         if (intent.getAction().equals("com.mobile.cloudcubic.refresh.pending")) {
            pageIndex = 1;
            initData();
         }
      }
   };

   private void initView(View view) {
      gencenter_list = (ListViewScroll) view.findViewById(R.id.gencenter_list);
      ScrollConstants.setListViewEmpty(gencenter_list, getActivity());
      mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pullScrollview);
      // Mode.BOTH lets pull-down reload page 1 and pull-up fetch the next page.
      ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);
      mScrollView.setOnRefreshListener(this);
      adapter = new ApprovalAllAdapter(getActivity(), setApproval, R.layout.home_coordination_process_approval_item);
      gencenter_list.setAdapter(adapter);
      gencenter_list.setOnItemClickListener(this);
   }

   @Override public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
      Intent intent = new Intent(getActivity(), ApprovalDetailsActivity.class);
      // The chosen row's server id is given to the details screen as "id".
      intent.putExtra("id", setApproval.get(position).id);
      getActivity().startActivity(intent);
   }

   @Override public void onPullDownToRefresh(PullToRefreshBase refreshView) {
      pageIndex = 1;
      initData();
   }

   @Override public void onPullUpToRefresh(PullToRefreshBase refreshView) {
      // The page is advanced before the request and is stepped back in onFailure if it fails.
      pageIndex++;
      initData();
   }

   /** 数据解析 */
   private void setContent(String result) {
      JSONObject mJSONObject = Utils.jsonIsTrue(result);
      // When status is not 200, only msg is shown and the rows already on screen remain.
      if (mJSONObject.getIntValue("status") != 200) {
         DialogBox.alert(getActivity(), mJSONObject.getString("msg"));
      } else {
         // Clearing waits for page 1's reply, so a reload keeps the old rows visible until the new
         // ones arrive. For example, after pages 1 and 2 hold 40 rows, a pull-down replaces them
         // with page 1's rows, while a page-3 reply appends its rows after those 40.
         if (pageIndex == 1) {
            setApproval.clear();
         }
         JSONObject object = JSON.parseObject(mJSONObject.getString("data"));
         JSONArray mArrayData = JSON.parseArray(object.getString("rows"));
         // An absent or empty rows array adds nothing, so a page-1 reply without rows leaves the
         // list empty.
         if (mArrayData != null && mArrayData.size() > 0) {
            for (int i = 0; i < mArrayData.size(); i++) {
               JSONObject itemObject = JSON.parseObject(mArrayData.get(i).toString());
               Approval mApproval = new Approval();
               mApproval.id = itemObject.getIntValue("id");
               mApproval.name = itemObject.getString("workName");
               mApproval.urlHead = itemObject.getString("icon");
               mApproval.content = itemObject.getString("remarks");
               mApproval.formId = itemObject.getString("formId");
               // The item's status number goes into isColor for the adapter.
               mApproval.isColor = itemObject.getIntValue("status");
               mApproval.time = itemObject.getString("time");
               setApproval.add(mApproval);
            }
         }
         // A single notification after the loop covers both added rows and a clear that brought
         // none.
         adapter.notifyDataSetChanged();
      }
   }
}

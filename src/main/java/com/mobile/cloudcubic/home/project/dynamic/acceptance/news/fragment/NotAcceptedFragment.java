/*
 * Shows, for one construction progress item of a project, a paged list of acceptance groups, each
 * holding its acceptance-standard entries, and gates the button that opens the add-acceptance
 * screen. Data is fetched with a paged POST tagged with request code 357, and `onSuccess` hands it
 * to `setContent`, which fills `mList` and refreshes the adapter. The server also sends `isOpen`,
 * `isMustUploadFile` and a blocking tip message, which the submit click checks in that order.
 * Loading is deferred until both the arguments and the view exist, and the
 * "project_acceptance_standard_not" broadcast reloads page 1. Paging state lives in `pageIndex`,
 * which refresh, load-more and failure handling all adjust.
 */
package com.mobile.cloudcubic.home.project.dynamic.acceptance.news.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.adapter.NotAcceptanceGroupAdapter;
import com.mobile.cloudcubic.home.project.dynamic.acceptance.news.StandardAddAcceptanceActivity;
import com.mobile.cloudcubic.home.project.dynamic.bean.AcceptanceGroupDetails;
import com.mobile.cloudcubic.home.project.dynamic.bean.AcceptanceSuccessEntity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewLayout;
import com.mobile.cloudcubic.widget.recyclerview.RefreshRecyclerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 质量验收，待验收：项目--工序---工作内容---验收标准列表
 */
public class NotAcceptedFragment extends SingleBaseFragment implements View.OnClickListener {

	/**
	 * `isExecuteLoad` is set to 1 when `executeLoad` runs while `id` is still 0, so that
	 * `onCreate` starts the first load once the arguments are read.
	 */
	private int id,projectId,tableIndex, pageIndex=1, isExecuteLoad;
	private RecyclerViewLayout swipeRefreshLayout;
	private NotAcceptanceGroupAdapter adapter ;
	private List<AcceptanceGroupDetails> mList = new ArrayList<>();
	private TextView acceptanceSubmit;
	/**
	 * Server-supplied message; while it is non-empty the submit button only shows it as a toast.
	 */
	private String ysNoFinishWorkTipMsg ;
	/**
	 * Both flags are refreshed from each successful response and copied into the adapter; `isOpen
	 * == 0` blocks submission.
	 */
	private int isOpen,isMustUploadFile;
	private AcceptanceBroad broad;

	/**
	 * The table index is stored under the key "type", which `onCreate` reads back into
	 * `tableIndex`.
	 */
	public static NotAcceptedFragment newInstance(int id,int projectId,int tableIndex){
		Bundle args = new Bundle();
		args.putInt("id", id);
		args.putInt("projectId", projectId);
		args.putInt("type", tableIndex);
		NotAcceptedFragment fragment = new NotAcceptedFragment ();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View view = inflater.inflate(R.layout.home_project_dynamic_acceptance_notacceptance_fragment, container, false);
		Bundle args = getArguments();
		if(null != args) {
			id = args.getInt("id");
			projectId = args.getInt("projectId");
			tableIndex = args.getInt("type");
		}
		// The receiver is registered on the host activity here and unregistered in `onDestroy`.
		broad = new AcceptanceBroad();
		IntentFilter filter = new IntentFilter("project_acceptance_standard_not");
		getActivity().registerReceiver(broad, filter);
		initView(view);
		// Catches a load that `executeLoad` requested before `id` was available.
		if(isExecuteLoad == 1){
			setLoadingDiaLog(true);
			getData();
		}
		return view;
	}

	private void initView(View view) {
		swipeRefreshLayout = (RecyclerViewLayout)view.findViewById(R.id.recycler_refresh);
		swipeRefreshLayout.setLinearLayoutManager(getActivity());
		// The adapter shares `mList`, so `setContent` changes it in place and then calls
		// `notifyDataSetChanged`.
		adapter = new NotAcceptanceGroupAdapter(getActivity(), mList,projectId,id);
		swipeRefreshLayout.setAdapter(adapter);
		swipeRefreshLayout.setRefreshRecyclerListener(new RefreshRecyclerListener() {
			@Override
			public void onRefresh() {
				pageIndex = 1;
				getData();
			}
			@Override
			public void onMore() {
				// `mList` holds every group loaded so far, so this compares the running total with
				// 5. If 3 groups are shown while on page 2, paging resets to 1 and reloads; on
				// page 1 nothing happens.
				if(mList.size() >= 5){
					pageIndex++;
					getData();
				}else{
					if(pageIndex != 1) {
						pageIndex = 1;
						getData();
					}
				}
			}
		});
		acceptanceSubmit = (TextView)view.findViewById(R.id.acceptance_submit);
		acceptanceSubmit.setOnClickListener(this);
	}

	@Override
	protected void executeLoad(){
		// A zero `id` means `onCreate` has not read the arguments yet, so only the flag is set.
		if(id != 0){
			setLoadingDiaLog(true);
			getData();
		}else{
			isExecuteLoad = 1;
		}
	}

	private void getData() {
		_Volley().ok_http_netCodeRequest_POST_JSON_PAGE("/api/Acceptance/bzdetail",pageIndex, Config.pageSize, 357,
				mapParameter(put("cspId", id), put("projectId", projectId), put("tabIndex", tableIndex)) ,this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.acceptance_submit:
				if(isOpen == 0){
					ToastUtils.showShortToast(getActivity(),"该施工进度项还未开工，不能进行验收");
					return;
				}
				if(!TextUtils.isEmpty(ysNoFinishWorkTipMsg)){
					ToastUtils.showShortToast(getActivity(),ysNoFinishWorkTipMsg);
					return;
				}
				Intent intent = new Intent(getActivity(), StandardAddAcceptanceActivity.class);
				intent.putExtra("projectId", projectId);
				intent.putExtra("cspId",id);
				intent.putExtra("isMustUploadFile",isMustUploadFile);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				break;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	private void setContent(String responseInfo) {
		// A non-200 status shows the server's `msg` in a dialog and leaves the list unchanged.
		JSONObject object = Utils.jsonIsTrue(responseInfo);
		if (object.getIntValue("status")==200) {
			if(mList == null){
				mList = new ArrayList<>();
			}
			// Page 1 replaces the list; later pages append to it.
			if(pageIndex==1){
				mList.clear();
			}
			JSONObject jsonObject = JSON.parseObject(object.getString("data"));
			if(jsonObject != null){
				ysNoFinishWorkTipMsg = jsonObject.getString("ysNoFinishWorkTipMsg");
				isOpen =  jsonObject.getIntValue("isOpen");
				adapter.setIsOpen(isOpen);
				isMustUploadFile = jsonObject.getIntValue("isMustUploadFile");
				adapter.setIsMustUploadFile(isMustUploadFile);
				JSONArray array = JSON.parseArray(jsonObject.getString("rows"));
				if(array != null){
					for (int i=0;i<array.size();i++){
						JSONObject obj = JSON.parseObject(array.get(i).toString());
						AcceptanceGroupDetails details = new AcceptanceGroupDetails();
						details.id = obj.getIntValue("id");
						details.title = obj.getString("name");
						// Only the first group of each response starts expanded, so after page 2
						// arrives the first group of that page is expanded too.
						if(i == 0) {
							details.isExpanded = true;
						}
						details.mList = new ArrayList<AcceptanceSuccessEntity>();
						JSONArray array1 = obj.getJSONArray("chilRows");
						if(array1 != null){
							for (int j=0;j<array1.size();j++){
								JSONObject objT = JSON.parseObject(array1.get(j).toString());
								AcceptanceSuccessEntity entity = new AcceptanceSuccessEntity();
								entity.id = objT.getIntValue("id");
								entity.name = objT.getString("name");
								// Each entry gets the same fixed label rather than a server value.
								entity.count = "验收标准";
								entity.remark = objT.getString("tRemark");
								details.mList.add(entity);
							}
						}
						mList.add(details);
					}
				}
				adapter.notifyDataSetChanged();
			}
		}else{
			DialogBox.alert(getActivity(), object.getString("msg"));
		}
	}

	@Override
	public void onSuccess(String result, int requestCode) {
		setLoadingDiaLog(false);
		try{
			// The refresh indicator is stopped before parsing, and any exception from the widget
			// is only logged.
			swipeRefreshLayout.onStaggRefreshFinish();
		}catch (Exception e){
			e.printStackTrace();
		}
		switch (requestCode) {
			case 357:
				setContent(result);
				break;
		}
	}

	@Override
	public void onFailure(Object result, int requestCode) {
		setLoadingDiaLog(false);
		try{
			swipeRefreshLayout.onStaggRefreshFinish();
		}catch (Exception e){
			e.printStackTrace();
		}
		if(mList == null){
			mList = new ArrayList<>();
		}
		// Undoes the increment from `onMore`, so the next load-more asks for the same page again.
		// For example, a failed page 3 sets `pageIndex` back to 2.
		if(requestCode == 357 && pageIndex > 1){
			pageIndex--;
		}
		ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
	}

	class AcceptanceBroad extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("project_acceptance_standard_not")){
				pageIndex = 1;
				getData();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try{
			// Wrapped so that an exception thrown while unregistering is only logged.
			getActivity().unregisterReceiver(broad);
		}catch (Exception e){
			e.printStackTrace();
		}

	}
}

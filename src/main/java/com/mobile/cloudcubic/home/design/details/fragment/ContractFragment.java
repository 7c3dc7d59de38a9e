/*
 * Shows a project's contracts and starts contract creation for the project id passed through
 * newInstance. getData sends a GET with request code 357, and onSuccess rebuilds two lists from
 * the reply: datas, which the adapter displays, and mCreatedList, the contract types offered by
 * the create button. Tapping a row opens the contract details, and a "design_contract" broadcast
 * whose isRefresh extra is true reloads the list. The receiver is registered on the host activity
 * in onCreate and unregistered in onDestroy, so those two calls must stay paired on the same
 * activity.
 */
package com.mobile.cloudcubic.home.design.details.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.design.details.adapter.ContractAdapter;
import com.mobile.cloudcubic.home.design.details.contract.CreatedContractActivity;
import com.mobile.cloudcubic.home.design.details.contract.news.CreatedContractDefinedAddCombinationActivity;
import com.mobile.cloudcubic.home.design.details.contract.news.DesignContractDetailsNewActivity;
import com.mobile.cloudcubic.home.design.details.entity.ContractList;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 设计模块 - 项目合同
 */
public class ContractFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener, View.OnClickListener{
	private PullToRefreshScrollView mScrollView;//数据公共布局

	private int id;//项目ID
	private TextView mContractSubmitTx;//创建项目合同
	private ListViewScroll gencenter_list;//项目合同数据列表
	private List<ContractList> datas = new ArrayList<ContractList>();//设计项目合同数据
	private List<ContractList> mCreatedList = new ArrayList<>();//创建合同类型数据

	private ContractAdapter mAdapter;
	private Activity mContext;
	private ContractBroadcast ContractBroad;
	private int mRefresh;//是否刷新

	/**
	 * This field and the next two are copied from the reply fields isHidePayPlanBtn, isCreateAuxdc
	 * and isCreateAuxcc on each successful load.
	 */
	private int isHidePayPlanBtn;
	private int auxiliaryDesign;
	private int auxiliaryConstruction;

	/**
	 * The id travels in the arguments Bundle, so onCreate, and executeLoad if id is still 0, can
	 * read it back.
	 */
	public static ContractFragment newInstance(int id) {
		Bundle bundle = new Bundle();
		bundle.putInt("id", id);
		ContractFragment contractFragment = new ContractFragment();
		contractFragment.setArguments(bundle);
		return contractFragment;
	}

	@Override
	protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_design_details_fragment_contract_fragment, container, false);
		Bundle arguments = getArguments();
		if (arguments != null) {
			id = arguments.getInt("id");
		}
		mContext = getActivity();
		ContractBroad = new ContractBroadcast();
		IntentFilter intentFilter = new IntentFilter("design_contract");
		// Registered on the activity rather than the fragment, so onDestroy must call
		// unregisterReceiver on getActivity() with this same instance.
		getActivity().registerReceiver(ContractBroad, intentFilter);

		initView(view);
		return view;
	}

	@Override
	protected void executeLoad() {
		// Reads the arguments again when id is still 0 at load time; a Bundle that really holds 0
		// still requests projectId=0.
		if (id == 0) {
			Bundle arguments = getArguments();
			if (arguments != null) {
				id = arguments.getInt("id");
			}
		}
		getData();
		// Set only after the first request is built, so the first load sends mRefresh=0 and every
		// later call to getData sends mRefresh=1.
		mRefresh = 1;
	}

	/**
	 * 获取项目合同数据
	 */
	private void getData() {
		setLoadingDiaLog(true);
		// Pack type 13 uses a different endpoint, but both requests use code 357, so onSuccess
		// parses both replies with the same field names.
		if(ProjectDisUtils.getAppPackType() == 13) {
			_Volley().volleyRequest_GET("/haier/design_scheme.ashx?action=contractlist&projectid=" + id, 357, this);
		}else {
			_Volley().volleyRequest_GET("/newmobilehandle/ContractManagementNew.ashx?action=list&version=1&iscontainfzzc=1&projectId=" + id + "&mRefresh=" + mRefresh, 357, this);
		}
	}

	private void initView(View view) {
		mContractSubmitTx = (TextView) view.findViewById(R.id.contract_submit_tx);
		mContractSubmitTx.setOnClickListener(this);
		gencenter_list = (ListViewScroll) view.findViewById(R.id.gencenter_list);
		ScrollConstants.setListViewTextEmpty(gencenter_list, getActivity(), "暂无项目合同\n请创建");
		mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pullScrollview);
		// Pull-up is enabled, but onPullUpToRefresh only closes the indicator because this list
		// has no paging.
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
		mScrollView.setOnRefreshListener(this);

		mAdapter = new ContractAdapter(getActivity(), datas);
		gencenter_list.setAdapter(mAdapter);
		gencenter_list.setOnItemClickListener(this);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		getData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		mScrollView.onRefreshComplete();
	}

	@Override
	public void onSuccess(String result, int flag) {
		setLoadingDiaLog(false);
		// The indicator is closed before the flag and status checks, so it also stops when the
		// reply is an error.
		mScrollView.onRefreshComplete();
		if (flag == 357) {
			JSONObject jobject = Utils.jsonIsTrue(result);
			if(jobject.getIntValue("status") == 200) {
				// datas is set to null in onDestroy, so a reply that arrives later gets a fresh
				// list instead of throwing on clear.
				if (datas == null) {
					datas = new ArrayList<>();
				}
				// "data" is read as a string and parsed again; when it is missing, the method
				// returns before clearing, so the old rows and create types stay.
				JSONObject jsonObject = JSON.parseObject(JSON.parseObject(result).getString("data"));
				if (jsonObject == null) {
					return;
				}
				auxiliaryConstruction = jsonObject.getIntValue("isCreateAuxcc");
				auxiliaryDesign = jsonObject.getIntValue("isCreateAuxdc");
				isHidePayPlanBtn = jsonObject.getIntValue("isHidePayPlanBtn");
				JSONArray optJSONArray = JSON.parseArray(jsonObject.getString("rows"));
				// The list is cleared in place because the adapter holds this same list object;
				// replacing it would leave the adapter showing the old rows.
				datas.clear();
				if (optJSONArray != null) {
					for (int i = 0; i < optJSONArray.size(); i++) {
						JSONObject json = optJSONArray.getJSONObject(i);
						ContractList contractList = new ContractList();
						// Missing numeric fields read as 0 through getIntValue, and missing
						// strings read as null.
						contractList.id = json.getIntValue("id");//合同ID
						contractList.name = json.getString("name");
						contractList.contractName = json.getString("contractName");
						contractList.type = json.getIntValue("type");
						contractList.status = json.getIntValue("status");
						contractList.statusStr = json.getString("statusStr");
						contractList.clientContractCode = json.getString("clientContractCode");
						contractList.price = json.getString("price");
						contractList.createTime = json.getString("createTime");
						contractList.isDel = json.getIntValue("isDel");
						contractList.isEdit = json.getIntValue("isEdit");
						contractList.isAudit = json.getIntValue("isAudit");
						contractList.isShowesign = json.getIntValue("isShowesign");
						contractList.isShowMoney = json.getIntValue("isShowMoney");
						contractList.esignStatus = json.getIntValue("esignStatus");
						contractList.esignStatusStr = json.getString("esignStatusStr");
						datas.add(contractList);
					}
				}
				mAdapter.notifyDataSetChanged();

				// createTypeRows is rebuilt on every successful load, so the create sheet always
				// lists the types from the latest reply; when it is empty, the click shows a toast
				// instead of a sheet.
				JSONArray createType = JSON.parseArray(jsonObject.getString("createTypeRows"));
				mCreatedList.clear();
				if(createType != null) {
					for (int i = 0; i < createType.size(); i++) {
						JSONObject json = createType.getJSONObject(i);
						ContractList dataEntity = new ContractList();
						dataEntity.name = json.getString("name");
						dataEntity.type = json.getIntValue("type");
						dataEntity.isHidePayPlanBtn = json.getIntValue("isHidePayPlanBtn");
						mCreatedList.add(dataEntity);
					}
				}
			} else {
				DialogBox.alert602(getActivity(), jobject.getString("msg"), result);
			}
		}
	}

	@Override
	public void onFailure(Object result, int flag) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.contract_submit_tx) {
			// Pack type 13 skips the type choice and always opens CreatedContractActivity with
			// type 1.
			if (ProjectDisUtils.getAppPackType() == 13) {
				Intent contractIntent = new Intent(mContext, CreatedContractActivity.class);
				contractIntent.putExtra("projectId", id);
				//项目面积 没有
				contractIntent.putExtra("projectAreaStr", "0");
				contractIntent.putExtra("type", 1);
				startActivity(contractIntent);

			} else {
				if (mCreatedList.size() > 0) {
					ActionSheetDialog dialog = new ActionSheetDialog(getActivity());
					dialog.builder();
					dialog.setTitle("请选择创建项目合同的类型");
					dialog.setCancelable(true);
					dialog.setCanceledOnTouchOutside(true);
					for (int i1 = 0; i1 < mCreatedList.size(); i1++) {
						// Each sheet item keeps its own index, and _getIntent reads mCreatedList
						// at tap time with it.
						final int finalI = i1;
						dialog.addSheetItem(mCreatedList.get(i1).name, ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {

							@Override
							public void onClick(int which) {
								_getIntent(finalI);
							}
						});
					}
					dialog.show();
				} else {
					ToastUtils.showShortCenterToast(getActivity(), "该项目没有可创建的合同");
				}
			}
		}
	}

	/**
	 * Builds the creation screen from the chosen type; the title drops the word "创建", so an entry
	 * named "创建设计合同" gets the title "设计合同".
	 */
	private void _getIntent(int finalI) {
		Intent designIntent = new Intent(mContext, CreatedContractDefinedAddCombinationActivity.class);
		designIntent.putExtra("projectId",id);
		designIntent.putExtra("isHidePayPlanBtn", mCreatedList.get(finalI).isHidePayPlanBtn);
		//项目面积 设计 没有0
		designIntent.putExtra("projectAreaStr","0");
		designIntent.putExtra("type",mCreatedList.get(finalI).type);
		designIntent.putExtra("title",mCreatedList.get(finalI).name.replace("创建", ""));
		startActivity(designIntent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent delaydetils = new Intent(getActivity(),DesignContractDetailsNewActivity.class);
		delaydetils.putExtra("projectId",this.id);
		delaydetils.putExtra("id", datas.get(position).id);
		delaydetils.putExtra("type",datas.get(position).type);
		delaydetils.putExtra("isShowMoney",datas.get(position).isShowMoney);
		delaydetils.putExtra("totalAmount", datas.get(position).price);
		startActivity(delaydetils);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The list is cleared and set to null after super.onDestroy; onSuccess checks for null
		// before it uses datas again.
		datas.clear();
		datas = null;
		getActivity().unregisterReceiver(ContractBroad);
		gencenter_list.destroyDrawingCache();
		gencenter_list = null;
	}

	class ContractBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only a broadcast with isRefresh set to true reloads the list; by then mRefresh is
			// usually 1.
			if(action.equals("design_contract")){
				boolean isRefresh = intent.getBooleanExtra("isRefresh", false);
				if(isRefresh) {
					getData();
				}
			}
		}
	}
}

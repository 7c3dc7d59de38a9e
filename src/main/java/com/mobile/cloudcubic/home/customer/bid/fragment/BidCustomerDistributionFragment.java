/*
 * Shows a project's assignment grid from a JSON reply passed in at creation, and rebuilds it
 * whenever a matching broadcast delivers a new reply. It also lets the user pick an approval
 * process and submit it. The list reply (code 5475) fills editionlist with the first row
 * preselected. The dialog's confirm button sends the submit (code 563), either through the
 * reviewer selector or as a direct GET, and onSuccess handles both replies. processId and
 * isRangePerson hold the current choice and are shared by parsing, selection and submit.
 */
package com.mobile.cloudcubic.home.customer.bid.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.entity.GroupEdition;
import com.mobile.cloudcubic.fragment.adapter.GroupEditionAdapter;
import com.mobile.cloudcubic.home.customer.addcustom.adapter.CustomerDistributionRecyclerAdapter;
import com.mobile.cloudcubic.home.customer.addcustom.entity.CustomerDistribution;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * 概述:分配
 */
public class BidCustomerDistributionFragment extends SingleBaseFragment {

	private RecyclerView mListView;
	private CustomerDistributionRecyclerAdapter mAdapter;
	private List<CustomerDistribution> mList = new ArrayList<CustomerDistribution>();
	/**
	 * Project id from the arguments; passed to the grid adapter and sent as projectId in the
	 * submit URL.
	 */
	private int id;
	/**
	 * Raw JSON from the arguments; each distribution broadcast replaces it before setContent
	 * parses it again.
	 */
	private String result;
	private MyAcceptanceBroad broad;
	private Dialog mProcessDialog;
	private LinearLayout mProcessDiabg;
	private Button mChoiseProcessBtn;
	private ListView companyList;
	private GroupEditionAdapter editionAdapter;
	private List<GroupEdition> editionlist = new ArrayList<GroupEdition>();
	/**
	 * Process chosen in the dialog; set from the first row on load and from every later tap.
	 */
	private int processId;
	/**
	 * Flag of the chosen process; 1 sends the submit through the reviewer selector instead of a
	 * plain GET.
	 */
	private int isRangePerson;

	@Override
	protected View onCreate(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.home_customer_addcustom_news_definedetails_distribution_fragment,
				container, false);

		Bundle bundle = getArguments();
		if (bundle != null) {
			id = bundle.getInt("id");
			result = bundle.getString("result");
		}

		// This registration is matched by unregisterReceiver in onDestroy, so the two must change
		// together.
		broad = new MyAcceptanceBroad();
		IntentFilter birFilter = new IntentFilter(
				"project_customer_distribution_info");
		getActivity().registerReceiver(broad, birFilter);

		// initView must run before setContent, because setContent fills mList and notifies the
		// mAdapter created there.
		initView(view);

		setContent();

		return view;
	}

	private void initView(View view) {
		mListView = (RecyclerView) view.findViewById(R.id.recycler_refresh);
		mListView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
		mAdapter = new CustomerDistributionRecyclerAdapter(getActivity(),
				mList, id);
		mListView.setAdapter(mAdapter);
	}

	private void setContent() {
		// Any status other than 200 leaves the grid untouched.
		JSONObject obj = Utils.jsonIsTrue(result);
		if (obj.getIntValue("status") == 200) {
			obj = obj.getJSONObject("data");

			// tabContent arrives as a JSON string inside data, so it is parsed a second time.
			obj = JSON.parseObject(obj.getString("tabContent"));

			JSONArray array = obj.getJSONArray("assignList");
			// mList is cleared only when assignList exists; without it the old entries stay, but
			// the adapter is still notified.
			if (array != null) {
				mList.clear();
				for (int i = 0; i < array.size(); i++) {
					obj = array.getJSONObject(i);
					// Null array entries are skipped rather than added.
					if (obj != null) {
						CustomerDistribution distribution = new CustomerDistribution();
						distribution.headUrl = obj.getString("assignUserAverter");
						distribution.name = obj.getString("assignUserName");
						distribution.positionStr = obj.getString("assignTypeName");
						distribution.type = obj.getIntValue("assignType");
						distribution.isAssign = obj.getIntValue("isAssign");
						distribution.canAssign = obj.getIntValue("canAssign");
						mList.add(distribution);
					}
				}
			}
			mAdapter.setData(0, "");
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void executeLoad() {

	}

	@Override
	public void onSuccess(String result, int reqCode) {
		setLoadingDiaLog(false);
		// 5475 carries the process list; 563 is the reply to the process submit sent from the
		// dialog.
		if (reqCode == 5475) {
			JSONObject obj = Utils.jsonIsTrue(result);
			if (obj.getIntValue("status") == 200) {
				setProcessList(result);
			} else {
				ToastUtils.showShortToast(getActivity(), obj.getString("msg"));
			}
		} else if (reqCode == 563) {
			JSONObject obj = Utils.jsonIsTrue(result);
			if (obj.getIntValue("status") == 200) {
				// On success a broadcast with the refresh action goes out before the server
				// message is toasted.
				BRConstants.sendBroadcastActivity(getActivity(),
						new String[] { "com.cloudcubic.mobile.refresh" }, true);
				ToastUtils.showShortToast(getActivity(), obj.getString("msg"));
			} else {
				// A failed submit gets a blocking alert, while a failed list reply only toasts.
				DialogBox.alert(getActivity(), obj.getString("msg"));
			}
		}
	}

	@Override
	public void onFailure(Object VolleyError, int reqCode) {
		// Any failed request, list or submit, ends the same way: the loading dialog is hidden and
		// a generic toast is shown.
		setLoadingDiaLog(false);
		ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
	}

	private void setProcessList(String result) {
		// Cleared first, so a repeated load replaces the choices instead of appending to them.
		editionlist.clear();
		// The rows sit at data.row; data and row are each read as strings and parsed again.
		JSONArray list = JSON.parseArray(JSON.parseObject(
				Utils.jsonIsTrue(result).getString("data")).getString("row"));
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					JSONObject obj = JSON.parseObject(list.get(i).toString());
					GroupEdition prcocess = new GroupEdition();
					// The first row becomes the default. For rows A (id 12) and B (id 30),
					// processId starts at 12 and only A is checked until the user taps another
					// row.
					if (i == 0) {
						isRangePerson = obj.getIntValue("isRangePerson");
						processId = obj.getIntValue("id");
						prcocess.ischeck = true;
					} else {
						prcocess.ischeck = false;
					}
					prcocess.id = obj.getIntValue("id");
					prcocess.isRangePerson = obj.getIntValue("isRangePerson");
					prcocess.company = obj.getString("name");
					editionlist.add(prcocess);
				}
			}
		// With no rows the dialog is not built, and a centred toast is shown instead.
		if (editionlist.size() == 0) {
			ToastUtils.showShortCenterToast(getActivity(), "暂无相关流程");
		} else {
			// The dialog and its adapter are rebuilt on every list load, so editionAdapter is
			// bound to editionlist before it is notified and shown.
			mProcessBuilder();
			editionAdapter.notifyDataSetChanged();
			mProcessDialog.show();
		}
	}

	/**
	 * Builds a fresh dialog over editionlist each time it is called; the confirm button submits
	 * whatever processId holds at that moment.
	 */
	private void mProcessBuilder() {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.home_design_details_progress_submitprocess_dialog,
				null);

		mProcessDiabg = (LinearLayout) view.findViewById(R.id.lLayout_diabg);
		companyList = (ListView) view.findViewById(R.id.company_list);
		mChoiseProcessBtn = (Button) view.findViewById(R.id.determine_btn);
		companyList.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, Utils.getUISize(getActivity(),
						0.5)));
		editionAdapter = new GroupEditionAdapter(getActivity(),
				R.layout.home_groupedition_dialog_item, editionlist);

		mProcessDialog = new Dialog(getActivity(), R.style.AlertDialogStyle);
		mProcessDialog.setContentView(view);
		// Back key and outside touches are both disabled, so the dialog closes only through the
		// confirm button.
		mProcessDialog.setCancelable(false);
		mProcessDialog.setCanceledOnTouchOutside(false);
		mProcessDiabg.setLayoutParams(new FrameLayout.LayoutParams(
				(int) (DynamicView.dynamicWidth(getActivity()) * 0.85),
				ViewGroup.LayoutParams.WRAP_CONTENT));

		companyList.setAdapter(editionAdapter);
		mChoiseProcessBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both branches send the same submit URL with request code 563, so onSuccess
				// handles either reply.
				mProcessDialog.dismiss();
				boolean isEave = isRangePerson == 1;
				if (isEave) {
					// The selector gets the loading dialog, project id, processId and this
					// fragment as callback, and issues the 563 request itself.
					SelectNodeReviewerManager
							.getInstance()
							.SelectNodeReviewerInit(getActivity(),
									getLoadingDialog(), id, processId, 0, 7,
									BidCustomerDistributionFragment.this)
							.getView(
									"/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=submitflowsq&flowid="
											+ processId + "&projectId=" + id,
									new HashMap<String, String>(), 563);
				} else {
					// The loading dialog shown here is hidden again by onSuccess or onFailure.
					setLoadingDiaLog(true);
					_Volley().volleyRequest_GET(
							"/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=submitflowsq&flowid="
									+ processId + "&projectId=" + id, 563,
							BidCustomerDistributionFragment.this);
				}
			}
		});

		companyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Inside this listener the id parameter shadows the project id field, so the
				// project id must not be read here as id.
				processId = editionlist.get(position).id;
				isRangePerson = editionlist.get(position).isRangePerson;
				// Single selection: every row is unchecked before the tapped one is checked, so
				// the check mark and processId point at the same row.
				for (int i = 0; i < editionlist.size(); i++) {
					GroupEdition process = editionlist.get(i);
					process.ischeck = false;
					editionlist.set(i, process);
				}
				GroupEdition process = editionlist.get(position);
				process.ischeck = true;
				editionlist.set(position, process);
				editionAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Takes the new reply from the result extra, stores it in result and rebuilds the grid through
	 * setContent.
	 */
	class MyAcceptanceBroad extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					"project_customer_distribution_info")) {
				result = intent.getStringExtra("result");
				setContent();
			}
		}
	}

	/**
	 * Puts id and result into the arguments that onCreate reads back.
	 */
	public static BidCustomerDistributionFragment newInstance(int id,
			String result) {
		BidCustomerDistributionFragment fragment = new BidCustomerDistributionFragment();
		Bundle args = new Bundle();
		args.putInt("id", id);
		args.putString("result", result);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver that onCreate registered on the same activity.
		getActivity().unregisterReceiver(broad);
	}
}

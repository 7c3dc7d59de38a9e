/*
 * Lists a bid customer's contacts page by page and lets the user call each one. getData requests
 * page pageIndex for client id with request code 355. onSuccess hands the reply to setContent,
 * which resets the list on page 1, appends on later pages and then rebinds a new adapter.
 * Pull-down and the BidLiaison broadcast reload page 1, executeLoad loads the current page, and
 * pull-up asks for the next one, so pageIndex is the state they all share.
 */
package com.mobile.cloudcubic.home.customer.bid.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.customer.bid.entity.Liaison;
import com.mobile.cloudcubic.home.ipmobile.DialPhoneConstants;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 概述:联系人
 */
public class BidCustomerLiaisonFragment extends SingleBaseFragment implements
		PullToRefreshBase.OnRefreshListener2, View.OnClickListener {

	private PullToRefreshScrollView mScrollView;

	private LinearLayout checkLiaisonLinear;

	/**
	 * Client id from the arguments, sent as clientId in every request.
	 */
	private int id;
	private ListViewScroll gencenter_list;
	private List<Liaison> checklist = new ArrayList<Liaison>();
	/**
	 * Page to request next, starting at 1; page 1 replaces the list and later pages append to it.
	 */
	private int pageIndex = 1;
	/**
	 * Set by regFilter, so onDestroy unregisters the receiver only once it has been registered.
	 */
	private boolean isRegrise;

	@Override
	protected View onCreate(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.home_customer_bid_bidcustomerdetailsliaison_fragment,
				container, false);

		Bundle bundle = getArguments();
		if (bundle != null) {
			id = bundle.getInt("id");
		}

		// Registered before the views are built; a later broadcast reloads page 1 through getData.
		regFilter();

		initView(view);

		return view;
	}

	private void initView(View view) {
		checkLiaisonLinear = (LinearLayout) view
				.findViewById(R.id.check_liaison_linear);
		checkLiaisonLinear.setOnClickListener(this);

		mScrollView = (PullToRefreshScrollView) view
				.findViewById(R.id.pullScrollview);
		// Mode BOTH enables pull-down refresh and pull-up paging, and both are routed to this
		// fragment.
		ScrollConstants.setScrollInit(mScrollView,PullToRefreshBase.Mode.BOTH, true);
		mScrollView.setOnRefreshListener(this);

		gencenter_list = (ListViewScroll) view
				.findViewById(R.id.gencenter_list);
		ScrollConstants.setListViewEmpty(gencenter_list,getActivity());
	}

	private void getData() {
		// The loading dialog shown here is hidden in both onSuccess and onFailure.
		setLoadingDiaLog(true);
		// pageindex and pageSize page the results; reply code 355 is what sends the reply on to
		// setContent in onSuccess.
		HttpClientManager
				.getInstance()
				.volleyRequest_GET(
						"/mobilehandle/tender/tenderClient.ashx?action=detail&clientId="
								+ id + "&pageindex=" + pageIndex + "&pageSize="
								+ Config.pageSize, 355,
						BidCustomerLiaisonFragment.this);
	}

	@Override
	protected void executeLoad() {
		// Loads whatever page pageIndex holds, which is 1 on the first load.
		getData();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Resetting to 1 makes setContent clear the list before adding the reply.
		pageIndex = 1;
		getData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// The page count is incremented before the request and restored in onFailure.
		pageIndex++;
		getData();
	}

	@Override
	public void onSuccess(String result, int reqCode) {
		setLoadingDiaLog(false);
		// The pull spinner is stopped for every request code, before the reply is parsed.
		mScrollView.onRefreshComplete();
		if (reqCode == 355) {
			setContent(result);
		}
	}

	@Override
	public void onFailure(Object VolleyError, int reqCode) {
		setLoadingDiaLog(false);
		// If page 3 fails, pageIndex returns to 2 and the next pull-up asks for page 3 again; page
		// 1 is never lowered.
		if (reqCode == 355 && pageIndex > 1) {
			pageIndex--;
		}
		mScrollView.onRefreshComplete();
		ToastUtils.showShortToast(getActivity(), Config.RequestFailure);
	}

	private void setContent(String result) {
		JSONObject obj = Utils.jsonIsTrue(result);
		if (obj.getIntValue("status") == 200) {
			obj = JSON.parseObject(obj.getString("data"));
			// Page 1 starts over; higher pages keep the earlier rows and add to them.
			if (pageIndex == 1) {
				checklist.clear();
			}
			// A missing wlusers array adds nothing, but the list is still rebound.
			JSONArray array = JSON.parseArray(obj.getString("wlusers"));
			if (array != null) {
				for (int i = 0; i < array.size(); i++) {
					obj = array.getJSONObject(i);
					Liaison liaison = new Liaison();
					liaison.first = obj.getIntValue("first");
					liaison.id = obj.getString("id");
					liaison.name = obj.getString("name");
					liaison.mobile = obj.getString("mobile");
					checklist.add(liaison);
				}
			}
			// A new adapter is built over the whole checklist on every reply, so all rows are
			// rebound each time.
			CheckLiaisonAdapter adapter = new CheckLiaisonAdapter(
					getActivity(), checklist);
			gencenter_list.setAdapter(adapter);
		} else {
			// Non-200 replies show the server message in an alert and leave the list unchanged.
			DialogBox.alert(getActivity(), obj.getString("msg"));
		}
	}

	@Override
	public void onClick(View v) {

	}

	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any BidLiaison broadcast reloads from page 1.
			if (intent.getAction().equals("BidLiaison")) {
				pageIndex = 1;
				getData();
			}
		}
	};

	private class CheckLiaisonAdapter extends BaseAdapter {
		/**
		 * Holds the fragment's own checklist reference rather than a copy made here.
		 */
		private List<Liaison> general;
		private Activity mContext;

		public CheckLiaisonAdapter(Activity mContext, List<Liaison> general) {
			this.mContext = mContext;
			this.general = general;
		}

		@Override
		public int getCount() {
			return general.size();
		}

		@Override
		public Object getItem(int position) {
			return general.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.home_customer_bid_checkliaison_item, null);
				ViewHolder holder = new ViewHolder();
				holder.name = (TextView) convertView
						.findViewById(R.id.name_tx);
				holder.flow = (TextView) convertView
						.findViewById(R.id.flow_tx);
				holder.go = (TextView) convertView.findViewById(R.id.go_tx);
				convertView.setTag(holder);
			}

			// Reused rows keep their holder, so every field below is set again on each bind.
			ViewHolder holder = (ViewHolder) convertView.getTag();
			holder.name.setText(general.get(position).name);
			holder.go.setVisibility(View.VISIBLE);
			// first equal to 1 shows the flow_tx label; any other value hides it.
			if (general.get(position).first == 1) {
				holder.flow.setVisibility(View.VISIBLE);
			} else {
				holder.flow.setVisibility(View.GONE);
			}

			holder.go.setBackgroundResource(R.mipmap.icon_bid_customer_call);
			// The call icon is sized to 20 by 20 dp.
			DynamicView.dynamicSizeLinear(Utils.dp2px(mContext, 20),
					Utils.dp2px(mContext, 20), holder.go);
			// A new listener on each bind ties the icon to this row's position, so recycled rows
			// dial the right number.
			holder.go.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Dials the row's mobile string through DialPhoneConstants.
					DialPhoneConstants.getInstance().setDial(
							getActivity(),
							general.get(position).mobile);
				}
			});

			return convertView;
		}

		class ViewHolder {
			public TextView name;
			public TextView flow;
			public TextView go;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters only when regFilter has run.
		if (isRegrise) {
			getActivity().unregisterReceiver(mReceiver);
		}
	}

	/**
	 * Listens for the BidLiaison action on the hosting activity.
	 */
	public void regFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("BidLiaison");
		getActivity().registerReceiver(mReceiver, filter);
		isRegrise = true;
	}

	/**
	 * Stores id in the arguments that onCreate reads back.
	 */
	public static BidCustomerLiaisonFragment newInstance(int id) {
		BidCustomerLiaisonFragment fragment = new BidCustomerLiaisonFragment();
		Bundle args = new Bundle();
		args.putInt("id", id);
		fragment.setArguments(args);
		return fragment;
	}
}

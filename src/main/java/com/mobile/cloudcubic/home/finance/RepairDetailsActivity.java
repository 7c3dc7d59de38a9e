/*
 * Shows the repair list and summary for one record: onCreate reads an id and a state from the
 * intent's data bundle, builds a GET url for that id and hides one of two views depending on
 * state. initData swaps in an empty repair list and sends the request, and onSuccess hands a 200
 * reply to Bind. Bind turns data.items into Repair objects in that list, wraps it in a new
 * RepairAdapter for the list view and writes the header fields to the text views. Pulling down
 * repeats the request, pulling up only ends the refresh, and tapping a row opens RepairActivity
 * with that row's ID.
 */
package com.mobile.cloudcubic.home.finance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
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
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * 维修详情
 */
public class RepairDetailsActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Read from the intent's data bundle and appended to the request url as pId.
	 */
	private int id;
	/**
	 * state comes from the same bundle and picks which view to hide; url is built once in onCreate
	 * and reused by every refresh.
	 */
	private String state, url;
	private TextView title_fang_tx, name_title_tx, time_title_tx, money_tx , money1_tx;
	private ListViewScroll gencenter_list;
	private PullToRefreshScrollView mScrollView;
	/**
	 * Rows of the latest reply: initData replaces this with an empty list before each request,
	 * then Bind fills it and gives it to a new adapter.
	 */
	private List<Repair> repair;
	private TextView baoqi_img;
	private RelativeLayout shenq_lineai;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		// Precondition: the starting intent carries a bundle under "data" with an int "id" and a
		// String "state".
		Bundle bundle = getIntent().getBundleExtra("data");
		id = bundle.getInt("id");
		state = bundle.getString("state");
		title_fang_tx = (TextView) findViewById(R.id.title_fang_tx);
		name_title_tx = (TextView) findViewById(R.id.name_title_tx);
		time_title_tx = (TextView) findViewById(R.id.time_title_tx);
		money_tx = (TextView) findViewById(R.id.money_tx);
		money1_tx = (TextView) findViewById(R.id.money1_tx);
		gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
		ScrollConstants.setListViewEmpty(gencenter_list,this);
		baoqi_img = (TextView) findViewById(R.id.baoqi_img);
		shenq_lineai = (RelativeLayout) findViewById(R.id.shenq_lineai);
		
		shenq_lineai.setOnClickListener(this);
		url="/mobileHandle/projectmanagerrepairInfo/projectRepair.ashx?action=rList&pId="+id;
		// State "0" hides shenq_lineai and "1" hides baoqi_img; any other value leaves both
		// visible.
		if (state.equals("0")) {
			shenq_lineai.setVisibility(View.GONE);
		}else if (state.equals("1")) {
			baoqi_img.setVisibility(View.GONE);
		}
		
		
		initData();
				mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
		        // Mode BOTH turns on both pull directions, and the listener below gives each its
		        // own action.
		        ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
		        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
@Override
public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
	// Pull-down reloads from the server; because initData starts a new list, the reloaded rows do
	// not pile onto the old ones.
	initData();	
}

@Override
public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
	// Pull-up loads nothing; it only ends the refresh state at once.
	mScrollView.onRefreshComplete();
}
});

	}

	/** 初始化 */
	private void initData() {
		// A fresh list per request keeps Bind from adding new rows after old ones; the adapter
		// from the previous Bind keeps showing the old list until Bind sets a new adapter.
		repair = new ArrayList<Repair>();
		setLoadingDiaLog(true);
		// Request code 355 comes back as what, which neither callback reads. Both callbacks call
		// mScrollView.onRefreshComplete, so mScrollView must be assigned before a reply arrives.
		_Volley().volleyRequest_GET(url, 355, this);
	}
	
	@Override
	public void onSuccess(String result, int what) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		JSONObject json = Utils.jsonIsTrue(result);
		// Only status 200 reaches Bind; any other status shows the server's msg in an alert and
		// leaves the list and header as they were.
		if (json.getIntValue("status") == 200) {
			Bind(result);
		} else {
			DialogBox.alert(this, json.getString("msg"));
		}
	}
	@Override
	public void onFailure(Object object, int what) {
		// Both callbacks close the loading dialog and end the pull refresh, so neither stays up
		// after a failed request.
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		Config.setRequestFailure(this, object);
	}
	

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_finance_repair_main);
	}

	@Override
	protected void onBackClick(View view) {
		finish();
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	/**
	 * Parses the reply again and re-checks status, so its else branch is reached only when Bind is
	 * handed a reply that onSuccess has not already filtered.
	 */
	public void Bind(String result){
		JSONObject obj = JSON.parseObject(result);

		if (obj.getIntValue("status") == 200) {
	
			
			
			JSONObject arrayObj = JSON.parseObject(obj.getString("data"));

			arrayObj.getString("isRefund");
			
			String itemstr = arrayObj.getString("items");
			JSONArray item = JSON.parseArray(itemstr);
			// A missing or empty items array adds no rows, yet the adapter, click listener and
			// header below are still set, so the list shows empty.
			if (item != null&&item.size() > 0){
				for (int i = 0; i < item.size(); i++) {
					// Each element is turned back into text and parsed again; null entries are
					// skipped, and a missing ID reads as 0 through getIntValue.
					JSONObject arrayObj1 = JSON.parseObject(item.get(i).toString());
					
					if (arrayObj1 != null) {
						
						
						int ID=arrayObj1.getIntValue("ID");
						String receptionPeople = arrayObj1.getString("receptionPeople");
						String repairDate = arrayObj1.getString("repairDate");
						String content = arrayObj1.getString("content");
						String maintainer = arrayObj1.getString("maintainer");
						String repairType = arrayObj1.getString("repairType");
						String paidAmount = arrayObj1.getString("paidAmount");
						String repairAmount  = arrayObj1.getString("repairAmount");
						String duesAmount = arrayObj1.getString("duesAmount");
						
						// All fields are kept, but a row view shows only duesAmount, repairDate,
						// receptionPeople and maintainer.
						Repair data = new Repair(ID, receptionPeople, repairDate, content, maintainer, repairType, paidAmount, repairAmount, duesAmount);
						repair.add(data);
					}
					}
			}
			
			// A new adapter over the freshly filled list replaces the previous one on every
			// successful load.
			RepairAdapter adapter = new RepairAdapter(RepairDetailsActivity.this,repair,R.layout.home_finace_repair_item);
			gencenter_list.setAdapter(adapter);
			
			gencenter_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				 public void onItemClick(AdapterView<?> parent, View view, int position,long rowId) {
					// position indexes the list held by the adapter set in this Bind, which a
					// later refresh does not replace.
					Repair data = (Repair) parent.getItemAtPosition(position);				
					// The row's ID goes under "id" in a bundle named "data", the same shape this
					// activity reads in onCreate.
					Intent intent=new Intent(RepairDetailsActivity.this,RepairActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("id", data.getID());
					intent.putExtra("data", bundle);
				    startActivity(intent);
				}
			});
			
			String maintainPrice = arrayObj.getString("maintainPrice");
			String repairStartDate = arrayObj.getString("repairStartDate");
			String repairEndDate = arrayObj.getString("repairEndDate");
			String duesAmount = arrayObj.getString("duesAmount");
			String pInfo = arrayObj.getString("pInfo");
			String companyName = arrayObj.getString("companyname");
			arrayObj.getIntValue("totalsize");
			arrayObj.getIntValue("pageCount");
			arrayObj.getString("clientName");
			arrayObj.getString("clientMobile");
			
			// Concatenating with an empty string turns a missing field into the text null rather
			// than throwing.
			title_fang_tx.setText(""+pInfo);
			name_title_tx.setText(""+companyName);
			time_title_tx.setText("保修期限:"+repairStartDate+"/"+repairEndDate);
			// maintainPrice and duesAmount must be present, since replace is called on them; only
			// the literal ".00000" is cut, so "1200.00000" shows as "1200" while "12.50000" stays
			// as it is.
			money_tx.setText(""+maintainPrice.replace(".00000", ""));
			money1_tx.setText(""+duesAmount.replace(".00000", ""));
			
	
		} else {
			DialogBox.alert(this, obj.getString("msg"));	
		}
	}

	
	/**
	 * Adapter over the Repair list given at construction; getCount and getItem read that list on
	 * each call, so they reflect its current contents.
	 */
	private class RepairAdapter extends BaseAdapter {
		private int num;
		private List<Repair> repair;
		private int resourceId;
		private Context mContext;
		private LayoutInflater inflater;

		public RepairAdapter(Context context, List<Repair> repair, int layout) {
			this.mContext = context;
			this.repair = repair;
			this.resourceId = layout;
			this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return repair.size();
		}

		@Override
		public Object getItem(int position) {
			return repair.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the row id, so the rowId passed to the click listener equals
			// the position.
			return position;
		}
        
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Repair data = (Repair) getItem(position);
			TextView cohetitle_tx ,time_tx, left_wuse_tx, left_red_tx;
			
			// A new row inflates the layout and stores its four TextViews in a ViewHolder tag; a
			// recycled row takes them back from the tag instead of searching the view again.
			if (convertView == null) {
				convertView = inflater.inflate(resourceId, null);
				cohetitle_tx = (TextView) convertView.findViewById(R.id.cohetitle_tx);
				time_tx = (TextView) convertView.findViewById(R.id.time_tx);
				left_wuse_tx = (TextView) convertView.findViewById(R.id.left_wuse_tx);
				left_red_tx = (TextView) convertView.findViewById(R.id.left_red_tx);
				
				convertView.setTag(new ViewHolder(cohetitle_tx,time_tx,left_wuse_tx,left_red_tx));
			} else {
				ViewHolder holder = (ViewHolder) convertView.getTag();
				cohetitle_tx = holder.cohetitle_tx;
				time_tx = holder.time_tx;
				left_wuse_tx = holder.left_wuse_tx;
				left_red_tx = holder.left_red_tx;
				
			}
			// Each item must carry duesAmount; with ".00000" removed, "300.00000" becomes the row
			// title "300".
			cohetitle_tx.setText(""+data.getDuesAmount().replace(".00000", ""));
			time_tx.setText(""+data.getRepairDate());
			left_wuse_tx.setText("接待人:"+data.getReceptionPeople());
			left_red_tx.setText("维修人:"+data.getMaintainer());
			
			return convertView;
		}
		 class ViewHolder {
				TextView cohetitle_tx, time_tx, left_wuse_tx , left_red_tx;
				public ViewHolder (TextView cohetitle_tx, TextView time_tx, TextView left_wuse_tx , TextView left_red_tx){
					this.cohetitle_tx = cohetitle_tx;
					this.time_tx = time_tx;
					this.left_wuse_tx = left_wuse_tx;
					this.left_red_tx = left_red_tx;
				}

			}
	}

	
	/**
	 * Holder for one element of items; amounts and dates stay as the server's strings.
	 */
	private class Repair{
		private int ID;
		private String receptionPeople;
		private String repairDate;
		private String content;
		private String maintainer;
		private String repairType;
		private String paidAmount;
		private String repairAmount;
		private String duesAmount;
		public int getID() {
			return ID;
		}
		public void setID(int iD) {
			ID = iD;
		}
		public String getReceptionPeople() {
			return receptionPeople;
		}
		public void setReceptionPeople(String receptionPeople) {
			this.receptionPeople = receptionPeople;
		}
		public String getRepairDate() {
			return repairDate;
		}
		public void setRepairDate(String repairDate) {
			this.repairDate = repairDate;
		}
		public String getContent() {
			return content;
		}
		public void setContent(String content) {
			this.content = content;
		}
		public String getMaintainer() {
			return maintainer;
		}
		public void setMaintainer(String maintainer) {
			this.maintainer = maintainer;
		}
		public String getRepairType() {
			return repairType;
		}
		public void setRepairType(String repairType) {
			this.repairType = repairType;
		}
		public String getPaidAmount() {
			return paidAmount;
		}
		public void setPaidAmount(String paidAmount) {
			this.paidAmount = paidAmount;
		}
		public String getRepairAmount() {
			return repairAmount;
		}
		public void setRepairAmount(String repairAmount) {
			this.repairAmount = repairAmount;
		}
		public String getDuesAmount() {
			return duesAmount;
		}
		public void setDuesAmount(String duesAmount) {
			this.duesAmount = duesAmount;
		}
		public Repair(int ID, String receptionPeople, String repairDate, String content, String maintainer,
				String repairType, String paidAmount, String repairAmount, String duesAmount) {
			super();
			this.ID = ID;
			this.receptionPeople = receptionPeople;
			this.repairDate = repairDate;
			this.content = content;
			this.maintainer = maintainer;
			this.repairType = repairType;
			this.paidAmount = paidAmount;
			this.repairAmount = repairAmount;
			this.duesAmount = duesAmount;
		}
		
		}
	@Override
	protected void onIntentClick(View view) {

	}

	@Override
	protected String setTitleString() {
		return "维修详情";
	}

	}

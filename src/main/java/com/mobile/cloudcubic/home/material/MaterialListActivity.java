/*
 * Shows the material records for one goods item and one id passed in the "data" bundle, fetched
 * from a materialmoney handler with a GET under request code 355. onCreate builds the request URL
 * once from goodsId and id and starts the first load. Pulling down sends the same request again;
 * pulling up only ends the refresh animation. On a 200 reply onSuccess empties the shared material
 * list and Bind refills it from data.items, then sets a fresh adapter over that same list. Tapping
 * a row opens a bill screen for that row's sbID, and tapping clsq_rela opens a details screen for
 * the first record's repertoryId.
 */
package com.mobile.cloudcubic.home.material;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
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

/*****
 * 材料领用清单
 *
 */
public class MaterialListActivity extends BaseActivity implements View.OnClickListener{
	private RelativeLayout clsq_rela;
	private PullToRefreshScrollView mScrollView;
	private ListViewScroll gencenter_list;
	/**材料领用清单集合*/
	private List<Material> material = new ArrayList<Material>();
	
	/**
	 * Built once in onCreate and reused by every pull-down refresh, so goodsId and id stay fixed
	 * for the life of the screen.
	 */
	private String url;
	private String goodsId;
	/**
	 * Sent as pId in the request and passed on unchanged as "id" when clsq_rela is tapped.
	 */
	private int id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		
		// The starting intent must carry a "data" bundle; getBundleExtra returns null without it,
		// and the next line would then throw.
		Bundle bundle = getIntent().getBundleExtra("data");
		goodsId = bundle.getString("goodsId");
		id = bundle.getInt("id");
		
		gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
		ScrollConstants.setListViewEmpty(gencenter_list, this);
		clsq_rela = (RelativeLayout) findViewById(R.id.clsq_rela);
		clsq_rela.setOnClickListener(this);
		 
		// A relative path with the values appended as they are, e.g. goodsId "7" and id 12 give
		// ...action=sbList&goodsId=7&pId=12.
		url = "/mobileHandle/financial/materialmoney.ashx?action=sbList&goodsId="+goodsId+"&pId="+id;
		initData();
		
		mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
		ScrollConstants.setScrollInit(mScrollView,PullToRefreshBase.Mode.BOTH, false);
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				initData();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Pull-up loads no further page; it only closes the indicator so the view does not
				// stay in its refreshing state.
				mScrollView.onRefreshComplete();
			}
		});
	}
	/***
	 * 获取数据集合
	 */
	private void initData(){
		setLoadingDiaLog(true);
    	// Code 355 is the only code onSuccess acts on; the reply comes back through this
    	// activity's onSuccess or onFailure.
    	_Volley().volleyRequest_GET(url, 355, this);
	}
	
	@Override
	protected void onIntentClick(View v) { }
	@Override
	public void onSuccess(String result, int requestCode) {
		setLoadingDiaLog(false);
		// Runs on every reply, whatever its status, so a pull-down always ends its refresh state.
		mScrollView.onRefreshComplete();
		if (requestCode == 355) {
			JSONObject json = Utils.jsonIsTrue(result);
			if (json.getIntValue("status") == 200) {
				// Clearing here makes a refresh replace the rows; without it every pull-down would
				// append a second copy of each record.
				material.clear();
 				Bind(result);
			} else{
				DialogBox.alert(this, json.getString("msg"));
			}
		}
	}
	@Override
	public void onFailure(Object result, int requestCode) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		// The list is not cleared on failure, so rows from the last good load stay on screen.
		Config.setRequestFailure(this, result);
	}
	@Override
	protected void onBackClick(View v) {
		this.finish();
	}
	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_material_materiallist_main);
	}
	@Override
	protected String setTitleString() {
		return "材料领用清单";
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// This reads material.get(0), so the header click needs at least one row. Before the first
		// successful load, or after a reply with no items, the list is empty and the click is
		// ignored.
		case R.id.clsq_rela:
			if (this.material.isEmpty()) {
				break;
			}
			// Only the first record is used, whichever row the user last looked at.
			Material material = this.material.get(0);
			Intent intent = new Intent(MaterialListActivity.this, MaterialDetailsActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("reperId", material.getRepertoryId());
			bundle.putInt("id", id);
			bundle.putInt("num", 2);
			intent.putExtra("data", bundle);
			startActivity(intent);
			break;
		}
	}
	/***
	 * 绑定数据
	 * @param result
	 */
	public void Bind(String result){
		// Parses the full reply again and reads data.items, turning each non-null entry into a
		// Material appended in reply order. If items is missing or empty nothing is added, but the
		// adapter and click listener are still set, so the list view shows an empty list.
		JSONObject jb_str = JSON.parseObject(result);
		if(jb_str.getIntValue("status") == 200){
			JSONObject object = JSON.parseObject(jb_str.getString("data"));
			JSONArray array = JSON.parseArray(object.getString("items"));
			if(array != null && array.size() > 0){
				for (int i = 0; i < array.size(); i++) {
					 JSONObject json = JSON.parseObject(array.get(i).toString());
					 if(json != null){
						 // fastjson's getIntValue yields 0 when sbID is absent, so such a row
						 // opens the bill screen with id 0.
						 int sbId = json.getIntValue("sbID");
						 String totalQty = json.getString("totalQty");
						 String saleBillDate = json.getString("saleBillDate");
						 String year = json.getString("year");
						 String monthday = json.getString("monthday");
						 String time = json.getString("time");
						 String number = json.getString("number");
						 String repertoryId = json.getString("repertoryId");
						 String expend = json.getString("expend");
						 Material m = new Material(sbId, totalQty, saleBillDate, year, monthday, time, number, repertoryId,expend);
						 material.add(m);
					 }
				}
			}
			// A new adapter is made on each load, over the same material list that was just
			// refilled, so getCount and getItem always see the current rows.
			MaterialAdapter adapter = new MaterialAdapter(this, material, R.layout.home_all_modularlist_item3);
	 		gencenter_list.setAdapter(adapter);
	 		gencenter_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					
					// position indexes the activity's list, which is the list the adapter draws
					// from, so the tapped row and the record always match.
					Material material = MaterialListActivity.this.material.get(position);
					
					Intent intent = new Intent(MaterialListActivity.this, BillOfMaterialActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("title", "配送详情");
					bundle.putInt("id", material.getSbID());
					bundle.putInt("num", 2);
					intent.putExtra("data", bundle);
					startActivity(intent);
				}
			});
			
	 		String cName = object.getString("cName");
			int totalsize = object.getIntValue("totalsize");
			int pageCount = object.getIntValue("pageCount");
			
		}else{
			DialogBox.alert(this, jb_str.getString("msg"));
		}
	}
	
	
	/**
	 * Draws each Material in the list it was given as one row: date, bill number, quantity and
	 * order amount.
	 */
	private class MaterialAdapter extends BaseAdapter{
		private Context mContext;
		private List<Material> material;
		private int resourceId;
		private LayoutInflater inflater;
		private Resources resources;
		public MaterialAdapter(Context context,List<Material> mourerList,int resourceId){
			this.mContext = context;
			this.material = mourerList;
			this.resourceId = resourceId;
			this.resources = context.getResources();
			this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		@Override
		public int getCount() {
			return material.size();
		}
		
		@Override
		public Object getItem(int arg0) {
			return material.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			View view;
			ViewHolder viewHolder;
			Material material = (Material) getItem(arg0);
			
			TextView year_tx;
			TextView month_tx;
			TextView cohetitle_tx;
			TextView coheconter_tx;
			TextView zaojiaoname;
			TextView zaojiamoney;
			TextView yjinname;
			TextView yjinmoney;
			// A new row inflates the layout once and keeps its eight views in a ViewHolder stored
			// as the tag; a recycled row reads them back from the tag and skips the findViewById
			// calls.
			if (arg1 == null) {
				view = inflater.inflate(resourceId, null);
				year_tx = (TextView) view.findViewById(R.id.year_tx);
				month_tx = (TextView) view.findViewById(R.id.month_tx);
				cohetitle_tx = (TextView) view.findViewById(R.id.cohetitle_tx);
				coheconter_tx = (TextView) view.findViewById(R.id.coheconter_tx);
				zaojiaoname = (TextView) view.findViewById(R.id.left_wuse_tx);
				zaojiamoney = (TextView) view.findViewById(R.id.left_red_tx);
				yjinname = (TextView) view.findViewById(R.id.right_wuse_tx);
				yjinmoney = (TextView) view.findViewById(R.id.right_red_tx);
				viewHolder = new ViewHolder(year_tx, month_tx, cohetitle_tx, coheconter_tx, zaojiaoname, zaojiamoney, yjinname, yjinmoney);
				view.setTag(viewHolder);
			}else{
				view = arg1;
				viewHolder = (ViewHolder) view.getTag();
				
				year_tx = viewHolder.year_tx;
				month_tx = viewHolder.month_tx;
				cohetitle_tx = viewHolder.cohetitle_tx;
				coheconter_tx = viewHolder.coheconter_tx;
				zaojiaoname = viewHolder.zaojiaoname;
				zaojiamoney = viewHolder.zaojiamoney;
				yjinname = viewHolder.yjinname;
				yjinmoney = viewHolder.yjinmoney;
			}
			year_tx.setText(material.getYear());
			month_tx.setText(material.getMonthday());
			cohetitle_tx.setText("单据("+material.getNumber()+")");
			// The second text line is hidden on every bind, because a recycled view keeps whatever
			// visibility it had before.
			coheconter_tx.setVisibility(View.GONE);
			zaojiaoname.setText("数量:");
			// Colours are set on each bind for the same reason: a recycled row keeps its old
			// colours.
			zaojiamoney.setTextColor(resources.getColor(R.color.wuse7));
			// Only the literal ".00000" is stripped, so "12.00000" shows as "12" but "12.50000"
			// stays as it is.
			zaojiamoney.setText(""+material.getExpend().replace(".00000", ""));
			yjinname.setText("本单:");
			yjinmoney.setText(""+material.getTotalQty().replace(".00000", ""));
			yjinmoney.setTextColor(resources.getColor(R.color.Blue_Btn_Tx_Stare));
			return view;
		}
		class ViewHolder{
			TextView year_tx,month_tx,cohetitle_tx,coheconter_tx,zaojiaoname,zaojiamoney,yjinname,yjinmoney;
			public ViewHolder(TextView year_tx, TextView month_tx,
					TextView cohetitle_tx, TextView coheconter_tx,
					TextView zaojiaoname, TextView zaojiamoney,
					TextView yjinname, TextView yjinmoney) {
				this.year_tx = year_tx;
				this.month_tx = month_tx;
				this.cohetitle_tx = cohetitle_tx;
				this.coheconter_tx = coheconter_tx;
				this.zaojiaoname = zaojiaoname;
				this.zaojiamoney = zaojiamoney;
				this.yjinname = yjinname;
				this.yjinmoney = yjinmoney;
			}
		}
	}
	/***
	 * 封装的数据类
	 */
	private class Material{
		/**
		 * sbID becomes the id for BillOfMaterialActivity and repertoryId becomes reperId for
		 * MaterialDetailsActivity; year, monthday, number, expend and totalQty fill the row views.
		 */
		private int sbID;
		private String totalQty,saleBillDate,year,monthday,time,number,repertoryId,expend;
		public int getSbID() {
			return sbID;
		}
		public void setSbID(int sbID) {
			this.sbID = sbID;
		}
		public String getTotalQty() {
			return totalQty;
		}
		public void setTotalQty(String totalQty) {
			this.totalQty = totalQty;
		}
		public String getSaleBillDate() {
			return saleBillDate;
		}
		public void setSaleBillDate(String saleBillDate) {
			this.saleBillDate = saleBillDate;
		}
		public String getYear() {
			return year;
		}
		public void setYear(String year) {
			this.year = year;
		}
		public String getMonthday() {
			return monthday;
		}
		public void setMonthday(String monthday) {
			this.monthday = monthday;
		}
		public String getTime() {
			return time;
		}
		public void setTime(String time) {
			this.time = time;
		}
		public String getNumber() {
			return number;
		}
		public void setNumber(String number) {
			this.number = number;
		}
		public String getRepertoryId() {
			return repertoryId;
		}
		public void setRepertoryId(String repertoryId) {
			this.repertoryId = repertoryId;
		}
		public String getExpend() {
			return expend;
		}
		public void setExpend(String expend) {
			this.expend = expend;
		}
		public Material(int sbID, String totalQty, String saleBillDate,
				String year, String monthday, String time, String number,
				String repertoryId, String expend) {
			this.sbID = sbID;
			this.totalQty = totalQty;
			this.saleBillDate = saleBillDate;
			this.year = year;
			this.monthday = monthday;
			this.time = time;
			this.number = number;
			this.repertoryId = repertoryId;
			this.expend = expend;
		}
	}
}

/*
 * Shows the chosen liaison people and returns them to the caller on save. The list comes in as the
 * "checklist" extra. A pick from CheckCustomerPeopleActivity (request 339, result 355) replaces
 * it, and a pick from XZPersonnelActivity (256/256) adds a person at the front or moves that
 * person there. The first row counts as the lead. Save encodes the list as "id|1,id|0,…" and
 * returns it with the list and the label text under result code 5414.
 */
package com.mobile.cloudcubic.home.customer.bid.customer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;
import com.mobile.cloudcubic.home.customer.bid.entity.Liaison;
import com.mobile.cloudcubic.home.project.XZPersonnelActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CheckLiaisonActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout checkLiaisonLinear;
	private TextView  checkLiaisonTx;
	private ListViewScroll gencenter_list;
	private List<Liaison> checklist=new ArrayList<>();
	private PullToRefreshScrollView mScrollView;
	private int type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		// Falls back to an empty list when the extra is absent.
		checklist = (List<Liaison>)getIntent().getSerializableExtra("checklist");
		if(checklist==null){
			checklist=new ArrayList<>();
		}
		// type goes into the picker URL and to XZPersonnelActivity.
		type=getIntent().getIntExtra("type",0);
		setOperationContent("保存");
		checkLiaisonLinear=(LinearLayout)findViewById(R.id.check_liaison_linear);
		checkLiaisonLinear.setOnClickListener(this);
		checkLiaisonTx=(TextView)findViewById(R.id.check_liaison_tx);
		// With no people the label keeps its layout text. onIntentClick finishes without a result
		// when that text is empty.
		if(checklist.size()>0){
			checkLiaisonTx.setText("已选择"+checklist.size()+"人");
		}
		gencenter_list=(ListViewScroll)findViewById(R.id.gencenter_list);
		ScrollConstants.setListViewEmpty(gencenter_list,this);
		mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH,false);
		// Both pull directions only end the refresh. Nothing is reloaded on this screen.
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				mScrollView.onRefreshComplete();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				mScrollView.onRefreshComplete();
			}
		});
		CheckLiaisonAdapter checkLiaisonAdapter=new CheckLiaisonAdapter(CheckLiaisonActivity.this,checklist);
		gencenter_list.setAdapter(checkLiaisonAdapter);
	}
	private class CheckLiaisonAdapter extends BaseAdapter {
		private Activity mContext;
		private List<Liaison> general;

		public CheckLiaisonAdapter(Activity context,List<Liaison> general) {
			mContext = context;
			this.general=general;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView=LayoutInflater.from(parent.getContext()).inflate(
						R.layout.home_customer_bid_checkliaison_item,null);
				ViewHolder holder=new ViewHolder();
				holder.name=(TextView)convertView.findViewById(R.id.name_tx);
				holder.flow=(TextView)convertView.findViewById(R.id.flow_tx);
				holder.go=(TextView)convertView.findViewById(R.id.go_tx);
				convertView.setTag(holder);
			}

			ViewHolder holder=(ViewHolder)convertView.getTag();
			holder.name.setText(general.get(position).name);
			// Only the first row shows the flow and go views. Both branches set visibility because
			// recycled rows keep their old state.
			if(position==0){
				holder.flow.setVisibility(View.VISIBLE);
				holder.go.setVisibility(View.VISIBLE);
			}else{
				holder.flow.setVisibility(View.GONE);
				holder.go.setVisibility(View.GONE);
			}
			// Opens XZPersonnelActivity with num 27 inside a "data" bundle. The pick comes back to
			// onActivityResult under request 256.
			holder.go.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(mContext, XZPersonnelActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("num", 27);
					intent.putExtra("data", bundle);
					intent.putExtra("type",type);
					startActivityForResult(intent, 256);
				}
			});
			return convertView;
		}

		class ViewHolder {
			public TextView name ;
			public TextView flow ;
			public TextView go ;
		}
	}
	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_customer_bid_checkliaison_activity);
	}


	@Override
	protected String setTitleString() {
		return "外联人";
	}

	@Override
	protected void onBackClick(View v) {
		finish();
	}

	@Override
	protected void onIntentClick(View v) {
		try {
			// An empty label closes the screen without setting a result.
			if(TextUtils.isEmpty(checkLiaisonTx.getText().toString())){
				finish();
				return;
			}
			// The tag is set only after a pick in CheckCustomerPeopleActivity. Without it, tx is
			// null and the tag-based string stays empty.
			String tx=(String)checkLiaisonTx.getTag();
			String idq="";
			// The first id gets "|1" and the rest "|0", e.g. tag "3,7" gives "3|1,7|0".
			for(int i=0;tx!=null&&i<tx.split(",").length;i++){
				if(TextUtils.isEmpty(idq)){
					idq=tx.split(",")[i]+"|1";
				}else{
					idq=idq+","+tx.split(",")[i]+"|0";
				}
			}
				String fzid="";
				// A non-empty checklist replaces the tag-based string, in list order, so its first
				// person gets "|1". E.g. ids 7 then 3 give "7|1,3|0".
				if(checklist.size()>0){
					for(int i=0;i<checklist.size();i++){
						if(TextUtils.isEmpty(fzid)){
							fzid=checklist.get(i).id+"|1";
						}else{
							fzid=fzid+","+checklist.get(i).id+"|0";
						}
					}
					idq=fzid;
				}
			Intent intent = new Intent();
			// The whole list goes back so the caller can pass it in again as "checklist".
			intent.putExtra("checklist", (Serializable)checklist);
			intent.putExtra("liaisonId",idq);
			intent.putExtra("liaisonName", checkLiaisonTx.getText().toString());
			setResult(5414, intent);
			finish();
		}catch (Exception e){
			DialogBox.alert(this, "选择人员失败");
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		//联系人
		Intent intent = new Intent(CheckLiaisonActivity.this, CheckCustomerPeopleActivity.class);
		// Carries the current picks to the picker, which matches them only by id. A non-numeric id
		// is logged and the entry is still added with its starting id.
		ArrayList<CopyPeople> copyList=new ArrayList<>();
		for (int i = 0; i < checklist.size(); i++) {
			CopyPeople people = new CopyPeople();
			try {
				people.id=Integer.valueOf(checklist.get(i).id);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			people.name=checkLiaisonTx.getText().toString();
			copyList.add(people);
		}
		// This URL makes the picker call the wlusers endpoint and read the "rows" JSON shape.
		intent.putExtra("url",  "/mobilehandle/tender/tenderClient.ashx?action=wlusers&type="+type);
		intent.putExtra("copyList", copyList);
		startActivityForResult(intent, 339);
	}

	/**
	 * No request is sent in the shown code, so this only hides the loading states.
	 */
	@Override
	public void onSuccess(String result, int what) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
	}

	@Override
	public void onFailure(Object error, int what) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		Config.setRequestFailure(this, error);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When addId is missing it is added at index 0 and the count is updated. When it is found
		// above index 0 it is swapped to the front, and at index 0 nothing moves. E.g. [A,B,C]
		// with C picked becomes [C,B,A].
		if(requestCode ==256 && resultCode ==256){
			int id=-1;
			for (int i = 0; i < checklist.size(); i++) {
				if(checklist.get(i).id.equals(data.getStringExtra("addId"))){
					id=i;
					break;
				}
			}
			if(id==-1){
				Liaison liaison=new Liaison();
				liaison.id=data.getStringExtra("addId");
				liaison.name=data.getStringExtra("addName");
				checklist.add(0,liaison);
				checkLiaisonTx.setText("已选择"+checklist.size()+"人");
			}else if(id>0){
				Collections.swap(checklist, id, 0);
			}
							// A new adapter is set so the list redraws with the changed order.
							CheckLiaisonAdapter checkLiaisonAdapter=new CheckLiaisonAdapter(CheckLiaisonActivity.this,checklist);
				gencenter_list.setAdapter(checkLiaisonAdapter);
		}else{
			try {
				if(requestCode==339 && resultCode==355){
					// An empty name or id in the result is ignored and the current list is kept.
					if(TextUtils.isEmpty(data.getStringExtra("name"))||TextUtils.isEmpty(data.getStringExtra("stringId"))){
						return;
					}
					checklist.clear();
					// The raw id string is kept in the tag for onIntentClick.
					checkLiaisonTx.setTag(data.getStringExtra("stringId"));
					// Ids and names are paired by index. A name string with fewer parts throws,
					// and the catch below shows the alert.
					for (int i = 0; i < data.getStringExtra("stringId").split(",").length; i++) {
						Liaison liaison=new Liaison();
						liaison.id=data.getStringExtra("stringId").split(",")[i];
						liaison.name=data.getStringExtra("name").split(",")[i];
						checklist.add(liaison);
					}
					checkLiaisonTx.setText("已选择"+checklist.size()+"人");
					CheckLiaisonAdapter checkLiaisonAdapter=new CheckLiaisonAdapter(CheckLiaisonActivity.this,checklist);
					gencenter_list.setAdapter(checkLiaisonAdapter);
				}
			}catch (Exception e){
				DialogBox.alert(this, "选择人员失败");
				e.printStackTrace();
			}
		}
	}
}

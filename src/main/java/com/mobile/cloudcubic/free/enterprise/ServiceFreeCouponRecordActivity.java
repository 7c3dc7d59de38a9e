/*
 * Shows a company's reward records in a pull-to-refresh list, fetched from the server. The "id"
 * and "type" intent extras pick one of three server actions, the explanatory texts and the title:
 * type 1 is personadddetail, type 2 is freeticketdetail, and any other value is thecoupondetail.
 * The first load and each pull-down send the same GET with tag 355, and onSuccess hands that
 * response to Bind. Bind rebuilds the list the adapter shares, then notifies the adapter. The
 * button dials the service phone number.
 */
package com.mobile.cloudcubic.free.enterprise;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.mobile.cloudcubic.free.adapter.ServiceFreeCouponRecordAdapter;
import com.mobile.cloudcubic.free.entity.ServiceFreeCouponRecord;
import com.mobile.cloudcubic.home.ipmobile.DialPhoneConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/**@Title:ServiceFreeCouponRecordActivity
 * @Description:奖励记录
 * */
public class ServiceFreeCouponRecordActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener{
   private PullToRefreshScrollView mScrollView;
   private ListViewScroll roles_grid;
   /**
    * Shared with mAdapter by reference, so Bind clears and refills this same list in place instead
    * of replacing it.
    */
   private List<ServiceFreeCouponRecord> mServicelist=new ArrayList<>(); 
   private ServiceFreeCouponRecordAdapter mAdapter;
   /**
    * Assigned after the refresh listener is registered, but that listener only runs on a user
    * pull, after onCreate has set the URL.
    */
   private String url;
   private int id;
   /**
    * Any value other than 1 or 2, including the default 0 when the extra is absent, selects the
    * cash-coupon branch.
    */
   private int type;
   private Button mLearnMoreBtn;
   private TextView mRoleTx,mRecordTx;
   
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		// Defaults to 0 when absent and is appended as the companyid query parameter.
		id=getIntent().getIntExtra("id", 0);
		type=getIntent().getIntExtra("type", 0);
		mScrollView=(PullToRefreshScrollView)findViewById(R.id.pullScrollview);
		// BOTH also enables pull-up, but pull-up only ends the gesture; there is no paging.
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, true);//设置下拉刷新模式
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				//下拉刷新
				setLoadingDiaLog(true);
				// Reuses tag 355 so onSuccess routes the reply to Bind, which replaces the rows
				// rather than appending to them.
				_Volley().volleyRequest_GET(url, 355, ServiceFreeCouponRecordActivity.this);
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// No request is sent, so the refresh is ended here or its indicator would stay
				// visible.
				mScrollView.onRefreshComplete();
			}
		});
		mLearnMoreBtn=(Button)findViewById(R.id.learn_more_btn);
		mRoleTx=(TextView)findViewById(R.id.role_tx);
		mRecordTx=(TextView)findViewById(R.id.record_tx);
		roles_grid=(ListViewScroll)findViewById(R.id.get_list);
		ScrollConstants.setListViewEmpty(roles_grid,this);
		mAdapter=new ServiceFreeCouponRecordAdapter(this, mServicelist);
		roles_grid.setAdapter(mAdapter); 
		roles_grid.setOnItemClickListener(this);
		mLearnMoreBtn.setOnClickListener(this);
		// Example: type 0 from a missing extra falls through to the thecoupondetail action.
		if (type==1) {
			url="/mobileHandle/company/company.ashx?action=personadddetail&companyid="+id;
			mRoleTx.setText("根据奖励规则，获得不同数量的用户数奖励，系统将自动为企业提升，你无需其他操作。");
			mRecordTx.setText(("提升记录"));
			setTitleContent("提升用户数记录");
		}else if (type==2) {
			url="/mobileHandle/company/company.ashx?action=freeticketdetail&companyid="+id;
			mRoleTx.setText("根据奖励规则，获得的服务免单券数量不受限制，该券将用于ERP年度服务费。");
			setTitleContent("服务免单券记录");
			mRecordTx.setText(("获得记录"));
		}else{
			url="/mobileHandle/company/company.ashx?action=thecoupondetail&companyid="+id;
			mRoleTx.setText("根据奖励规则，获得的ERP现金抵用券最高累计获得1000元，每次获得1000元。该券将用于升级VIP企业用户");
			setTitleContent("ERP现金抵用券记录");
			mRecordTx.setText(("获得记录"));
		}
		setLoadingDiaLog(true);
		_Volley().volleyRequest_GET(url, 355, this);
	}
	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.free_enterprise_servicefreecouponrecord_activity);
	}
	@Override
	protected void onIntentClick(View view) {
	}
	@Override
	protected void onBackClick(View view) {
		finish();
	}
  @Override
	public void onClick(View v) {
	//拨打电话
	DialPhoneConstants.getInstance().setDial(this,Utils.getServicePhoneNumber(),Utils.getServicePhoneNumberName());
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		
	}
	@Override
	public void onSuccess(String t, int tag) {
       setLoadingDiaLog(false);
	   // Ends the pull indicator after every reply, whether it came from the first load or a
	   // pull-down.
	   mScrollView.onRefreshComplete();
	   switch (tag) {
		case 355:
		    Bind(t);
		  break;
	  }
	}
	@Override
	public void onFailure(Object t, int tag) {
	  setLoadingDiaLog(false);
	  // Failure also hides the dialog and ends the refresh before the error is reported.
	  mScrollView.onRefreshComplete();
	  Config.setRequestFailure(this, t);
	}
	/**
	 * Parses with Utils.jsonIsTrue; status 200 rebuilds the list from data.rows, and any other
	 * status shows msg through DialogBox.alertFins.
	 */
	public void Bind(String t){
	   JSONObject object=Utils.jsonIsTrue(t);
	   if (object.getIntValue("status")==200) {
		    // Cleared before parsing, so a 200 reply with no rows leaves the list empty.
		    mServicelist.clear();
		    JSONArray array=JSON.parseArray(JSON.parseObject(object.getString("data")).getString("rows"));
		    // Guards against rows being absent or empty, in which case nothing is added.
		    if (array!=null&&array.size()>0) {
			  for (int i = 0; i < array.size(); i++) {
			     // Each element is re-serialised and parsed into a JSONObject, and null results
			     // are skipped.
			     JSONObject json=JSON.parseObject(array.get(i).toString());
			     if (json!=null) {
			    	 ServiceFreeCouponRecord item=new ServiceFreeCouponRecord();
			    	 item.name=json.getString("title");
				     item.time=json.getString("createTime");
				     item.content=json.getString("memo");
				     // Type 1 records show a blank state; the other types take stateStr from the
				     // server.
				     if (type==1) {
				    	 item.state="";
				     }else {
				    	 item.state=json.getString("stateStr"); 
					 }
				     mServicelist.add(item);
			     }
			  }
		    }
		    // Notifies even when nothing was added, so rows from an earlier load disappear.
		    mAdapter.notifyDataSetChanged();
	    }else{
	    	DialogBox.alertFins(this,object.getString("msg"));
	    }
	}
	@Override
	protected String setTitleString() {
		// onCreate also calls setTitleContent with a title chosen by type.
		return ("服务免单券记录");
	}
}

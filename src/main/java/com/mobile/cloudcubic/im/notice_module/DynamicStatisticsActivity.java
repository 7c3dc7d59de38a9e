/*
 * Shows statistics for one record id as groups of counter cards. onCreate reads type, id and host
 * from the intent, sets the heading for type "1" or "2", wires a pull-to-refresh scroll view and
 * an adapter over the shared mScreenTypeEntity list, then posts the id to the message endpoint
 * with request flag 355. onSuccess sends a status-200 reply to mDesignBind for type "1" or to
 * mBusinessBind for type "2". Each of these clears and refills the shared list, then notifies the
 * adapter. Pulling down sends the same request again.
 */
package com.mobile.cloudcubic.im.notice_module;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.customer.entity.AllCustomerEntity;
import com.mobile.cloudcubic.home.customer.entity.ChangeScreen;
import com.mobile.cloudcubic.im.notice_module.adapter.DynamicStatisticsAdapter;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;

/**
 * 类说明:动态统计
 */
public class DynamicStatisticsActivity extends BaseActivity implements  PullToRefreshBase.OnRefreshListener2{
	/**
	 * Intent extras. An empty type or id becomes "" and an empty host falls back to
	 * Utils.getHost(), so the later equals checks and URL concatenation never see null.
	 */
	private String type,id,host;
	private TextView hintTx;
	private PullToRefreshScrollView mScrollView;
	private ListViewScroll mTypeChildList;
	/**
	 * Backing list handed to mTypeAdapter. The bind methods clear and refill this same instance
	 * before calling notifyDataSetChanged, so it must not be reassigned.
	 */
	private ArrayList<AllCustomerEntity> mScreenTypeEntity = new ArrayList<AllCustomerEntity>();
	private DynamicStatisticsAdapter mTypeAdapter;
	@Override
	protected String setTitleString() {
		return "动态统计";
	}
	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.im_notice_module_dynamicstatistics_activity);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		type=getIntent().getStringExtra("type");
		id=getIntent().getStringExtra("id");
		host=getIntent().getStringExtra("host");
		if(TextUtils.isEmpty(type)){
			type="";
		}
		if(TextUtils.isEmpty(id)){
			id="";
		}
		if(TextUtils.isEmpty(host)){
			host=Utils.getHost();
		}
		hintTx=findViewById(R.id.hint_tx);
		// Any type other than "1" or "2" keeps the default title and hint, and onSuccess later
		// binds nothing for it.
		if(type.equals("1")){//我的设计
			hintTx.setText("我的设计");
			setTitleContent("我的设计动态统计");
		}else if(type.equals("2")){//我的业务
			hintTx.setText("我的业务");
			setTitleContent("我的业务动态统计");
		}
		mScrollView=findViewById(R.id.pullScrollview);
		// Mode.BOTH enables both pull directions, but only pulling down reloads; pulling up just
		// closes the indicator.
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
		mScrollView.setOnRefreshListener(this);
		mTypeChildList=findViewById(R.id.typechild_list);
		mTypeAdapter=new DynamicStatisticsAdapter(this, mScreenTypeEntity);
		mTypeChildList.setAdapter(mTypeAdapter);
		// The loading dialog is dismissed in both onSuccess and onFailure.
		setLoadingDiaLog(true);
		// Flag 355 tags this request so onSuccess handles only its reply. onPullDownToRefresh
		// repeats the identical call.
		_Volley().ok_http_netCodeRequest_POST_JSON(host+"/api/callbacksynchronization/message", 355,mapParameter(put("id", id+"")), DynamicStatisticsActivity.this);
	}

	@Override
	public void onSuccess(String obj, int flag) {
		setLoadingDiaLog(false);
		// The refresh indicator is closed on every reply, whatever the flag or status, so a pull
		// never stays spinning.
		mScrollView.onRefreshComplete();
		if(flag==355){
			JSONObject jb = Utils.jsonIsTrue(obj);
			int status=jb.getIntValue("status");
			if(status==200){
				if(type.equals("1")){//我的设计
					mDesignBind(jb);
				}else if(type.equals("2")){//我的业务
					mBusinessBind(jb);
				}
			}else{
				// On a non-200 status the server's msg is shown and the list keeps its previous
				// contents.
				DialogBox.alertFins(this, jb.getString("msg"));
			}
		}
	}

	@Override
	public void onFailure(Object obj, int flag) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		ToastUtils.showShortToast(this, Config.RequestFailure);

	}
	/**
	 * 我的设计绑定数据
	 * @param obj
	 */
	public void mDesignBind(JSONObject obj){
		mScreenTypeEntity.clear();
		// The data field is read as a string and parsed a second time into an object.
		JSONObject mData=JSON.parseObject(obj.getString("data"));
		String companyCode = mData.getString("decryptCompanyCode");
		// Builds up to three groups: customer work, design work and all-customer statistics.
		for (int i = 0; i < 3; i++) {
			AllCustomerEntity entity = new AllCustomerEntity();//客户工作
			// When the company code equals "hy", groups 0 and 1 get no name. They are still filled
			// with cards, but the isEmpty check below drops them.
			if (i == 0 && !companyCode.equals("hy")) {
				entity.name = "关于客户工作";
			} else if (i == 1 && !companyCode.equals("hy")) {
				entity.name = "关于设计工作";
			} else if (i == 2) {//所有客户统计
				entity.name = "所有客户统计";
			}
			entity.number = 3;
			entity.mScreenList = new ArrayList<ChangeScreen>();
			// Groups 0 and 1 always hold two cards, and group 2 holds six for "hy" and five
			// otherwise. Example: a non-"hy" code yields groups of 2, 2 and 5 cards; "hy" leaves a
			// single group of 6.
			int length = companyCode.equals("hy") ? 6 : 5;
			int index = i == 0 || i == 1 ? 2 : length;
			for (int j = 0; j < index; j++) {
				ChangeScreen screen = new ChangeScreen();
				// Default unit for a card; the follow-up, payment and design cards overwrite it.
				screen.type = "个";
				// Each card carries the reply's companyCode, or "" when it is absent, which is
				// separate from decryptCompanyCode used for branching.
				screen.companyCode = TextUtils.isEmpty(mData.getString("companyCode")) ? "" : mData.getString("companyCode");
				if (i == 0) {
					if (j == 0) {// (跟进客户)
						screen.ids =mData.getString("gj_ids");
						screen.name = "跟进客户";
						screen.nameTx = "我跟进的客户";
						screen.count =mData.getString("gj");
						screen.type = "次";
					} else if (j == 1) {// 收款 (收款金额)
						screen.ids = mData.getString("sk_ids");
						screen.name = "收款金额";
						screen.nameTx = "我收款的客户";
						screen.count = mData.getString("sk");
						screen.type = "元";
					}
				} else if (i == 1) {
					if (j == 0) {// (设计阶段)
						screen.ids = mData.getString("sj_ids");
						screen.name = "设计阶段";
						screen.nameTx = "我的设计阶段项目";
						screen.count = mData.getString("sj");
						screen.type = "项";
					} else if (j == 1) {// 预算 (预算报价)
						screen.ids = mData.getString("ys_ids");
						screen.name = "预算报价";
						screen.nameTx = "我的预算报价项目";
						screen.count = mData.getString("ys");
						screen.type = "项";
					}
				} else if (i == 2) {
					// The two branches show different card sets. Non-"hy" shows new, visit,
					// measure, deposit and signed customers. "hy" shows new consults, measure,
					// valid signings and three amount cards.
					if (!companyCode.equals("hy")) {
						if (j == 0) {// 新增有效 (新增客户)
							screen.ids = mData.getString("xz_ids");
							screen.name = "新增有效";
							screen.nameTx = "我的新增客户";
							screen.count = mData.getString("xz");
						} else if (j == 1) {// 到店 (到店客户)
							screen.ids = mData.getString("dd_ids");
							screen.name = "到店客户";
							screen.nameTx = "我的到店客户";
							screen.count =mData.getString("dd");
						} else if (j == 2) {// 量房 (量房客户)
							screen.ids = mData.getString("lf_ids");
							screen.name = "量房客户";
							screen.nameTx = "我的量房客户";
							screen.count =mData.getString("lf");
						} else if (j == 3) {// 交定 (交定客户)
							screen.ids = mData.getString("jd_ids");
							screen.name = "交定客户";
							screen.nameTx = "我的交定客户";
							screen.count =mData.getString("jd");
						} else if (j == 4) {// 签单 (签单客户)
							screen.ids = mData.getString("qd_ids");
							screen.name =  "签单客户";
							screen.nameTx = "我的签单客户";
							screen.count =mData.getString("qd");
						}
					} else {
						if (j == 0) {// 新增咨询
							screen.ids =mData.getString("xz_ids");
							screen.name = "新增咨询";
							screen.nameTx = "我的新增咨询";
							screen.count =mData.getString("xz");
						} else if (j == 1) {// 量房 (量房客户)
							screen.ids =mData.getString("lf_ids");
							screen.name = "量房客户";
							screen.nameTx = "我的量房客户";
							screen.count =mData.getString("lf");
						} else if (j == 2) {// 签单有效
							screen.ids = mData.getString("qd_ids");
							screen.name ="签单有效";
							screen.nameTx = "我的签单有效";
							screen.count =mData.getString("qd");
						} else if (j == 3) {// 设计合同
							screen.name = "设计合同";
							screen.nameTx = "我的设计合同";
							screen.count =mData.getString("sjht");
						} else if (j == 4) {// 签单金额
							screen.name = "签单金额";
							screen.nameTx = "我的签单金额";
							screen.count =mData.getString("qdje");
						} else if (j == 5) {// 主材金额
							screen.name = "主材金额";
							screen.nameTx = "我的主材金额";
							screen.count = mData.getString("zcje");
						}
					}
				}
				// A card is appended for every j. Each index below the group's count has a
				// matching branch, so no card is left without a name.
				entity.mScreenList.add(screen);
			}
			// This is where unnamed groups are filtered out, which is how the "hy" case loses
			// groups 0 and 1.
			if (!TextUtils.isEmpty(entity.name)) {
				mScreenTypeEntity.add(entity);
			}
		}
		mTypeAdapter.notifyDataSetChanged();
	}

	/**
	 * 我的业务绑定数据
	 * @param obj
	 */
	public void mBusinessBind(JSONObject obj){
		mScreenTypeEntity.clear();
		JSONObject mData=JSON.parseObject(obj.getString("data"));
		// Always exactly two groups with no company-code branching. Group 0 has the same two cards
		// as the design view, and group 1 has six cards, adding reported customers (bb).
		for (int i = 0; i <2; i++) {
			AllCustomerEntity entity = new AllCustomerEntity();//客户工作
			if (i == 0) {
				entity.name = "关于客户工作";
			} else if (i == 1) {//所有客户统计
				entity.name = "所有客户统计";
			}
			entity.number = 3;
			entity.mScreenList = new ArrayList<ChangeScreen>();
			// Two cards for the customer-work group and six for the statistics group, giving 8
			// cards in total.
			int index = i == 0 ? 2 : 6;
			for (int j = 0; j < index; j++) {
				ChangeScreen screen = new ChangeScreen();
				screen.type = "个";
				screen.companyCode =TextUtils.isEmpty(mData.getString("companyCode"))?"":mData.getString("companyCode");
				if (i == 0) {
					if (j == 0) {// (跟进客户)
						screen.ids = mData.getString("gj_ids");
						screen.name = "跟进客户";
						screen.nameTx = "我跟进的客户";
						screen.count = mData.getString("gj");
						screen.type = "次";
					} else if (j == 1) {// 收款 (收款金额)
						screen.ids = mData.getString("sk_ids");
						screen.name = "收款金额";
						screen.nameTx = "我收款的客户";
						screen.count = mData.getString("sk");
						screen.type = "元";
					}
				} else if (i == 1) {
					if (j == 0) {// 新增有效 (新增客户)
						screen.ids = mData.getString("xz_ids");
						screen.name = "新增有效";
						screen.nameTx = "我的新增客户";
						screen.count = mData.getString("xz");
					} else if (j == 1) {// 报备 (报备客户)
						screen.ids = mData.getString("bb_ids");
						screen.name = "报备客户";
						screen.nameTx = "我的报备客户";
						screen.count = mData.getString("bb");
					} else if (j == 2) {// 到店 (到店客户)
						screen.ids =mData.getString("dd_ids");
						screen.name = "到店客户";
						screen.nameTx = "我的到店客户";
						screen.count = mData.getString("dd");
					} else if (j == 3) {// 量房 (量房客户)
						screen.ids = mData.getString("lf_ids");
						screen.name = "量房客户";
						screen.nameTx = "我的量房客户";
						screen.count =mData.getString("lf");
					} else if (j == 4) {// 交定 (交定客户)
						screen.ids = mData.getString("jd_ids");
						screen.name = "交定客户";
						screen.nameTx = "我的交定客户";
						screen.count = mData.getString("jd");
					} else if (j == 5) {// 签单 (签单客户)
						screen.ids = mData.getString("qd_ids");
						screen.name =  "签单客户";
						screen.nameTx =  "我的签单客户";
						screen.count =mData.getString("qd");
					}
				}
				entity.mScreenList.add(screen);
			}
			// Both groups are named, so both are added without the empty-name check used in
			// mDesignBind.
			mScreenTypeEntity.add(entity);
		}
		mTypeAdapter.notifyDataSetChanged();
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		setLoadingDiaLog(true);
		// Re-sends the original request. Because the bind methods clear the list first, a refresh
		// replaces the cards instead of appending to them.
		_Volley().ok_http_netCodeRequest_POST_JSON(host+"/api/callbacksynchronization/message", 355,mapParameter(put("id", id+"")), DynamicStatisticsActivity.this);
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Nothing more is loaded when pulling up; this only ends the refresh so the indicator
		// closes.
		mScrollView.onRefreshComplete();
	}

	@Override
	protected void onIntentClick(View view) {
	}

	@Override
	protected void onBackClick(View view) {
		// Back closes this screen.
		finish();
		
	}
}

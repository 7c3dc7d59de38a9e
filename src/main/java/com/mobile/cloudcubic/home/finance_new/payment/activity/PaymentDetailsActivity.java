/*
 * Shows one payable bill's details loaded from the server and lets the user change its state, open
 * its approval workflow, preview its attachments and start a new payment or payment request from
 * it. onCreate reads the ids from the Intent, registers a broadcast receiver and calls getData,
 * whose POST answer reaches onSuccess under request code 357 and is rendered by getDateList.
 * getDateList overwrites the shared id fields and openState and, when the server allows payment,
 * refills entity, which onClick later copies into mBillList for NewPaymentActivity. Pull-down
 * refresh, a successful state change (code 732) and the "project_delay_details" broadcast all
 * reload through getData.
 */
package com.mobile.cloudcubic.home.finance_new.payment.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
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
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.finance_new.project_payment.entity.BillReceipt;
import com.mobile.cloudcubic.home.project.change.ChangeApprovalProcessActivity;
import com.mobile.cloudcubic.home.project.dynamic.adapter.ImgGridAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.mine.workorder.news.entity.WorkOrderList;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.FileLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PaymentDetailsActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ScrollView>, View.OnClickListener , AdapterView.OnItemClickListener {

	private PullToRefreshScrollView mScrollView;// 刷新组件

	private RelativeLayout procedureRela;// 进度流程

	/**
	 * Holds the payment-related fields of the last load whose isShowFKBtn was 1; onClick reads it
	 * to build the bill passed to NewPaymentActivity. A later load without that flag leaves it as
	 * it was and only hides the button.
	 */
	private WorkOrderList entity = new WorkOrderList();// 实体

	private LinearLayout detailsLinear;// 详情列表
	/**
	 * Becomes true once a detail response with a non-null data object has been parsed, and stays
	 * true; onFailure uses it to tell a first load from a reload.
	 */
	private boolean mLoaded;
	private GridView mGridView;// 附件列表
	private TextView annex_size_tx;// 附件数量

	/**
	 * Shared between getDateList, which rebuilds it on each load, and onItemClick, which turns it
	 * into the preview list, so grid positions and list indexes match.
	 */
	private ArrayList<PicsItems> imageRows = new ArrayList<PicsItems>();

	private TextView procedureNameTx;// 进度流程

	/**
	 * Start from the Intent extras, default 0; billId, dataId and bytypeId are then replaced by
	 * the server's values on each successful load, while datalocalid keeps its Intent value.
	 */
	private int billId,dataId,bytypeId,datalocalid;//当前账单Id
	private String byTypeStr;
	private int projectId;//项目Id

	/**
	 * Rebuilt with exactly one entry on each payment-button click and handed, as a Serializable
	 * ArrayList, to NewPaymentActivity.
	 */
	private List<BillReceipt> mBillList = new ArrayList<>();

	/**
	 * 当前状态 //0 启用 1 禁用
	 */
	private int openState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);// 加入活动管理器
		// A missing extra gives 0, which is then sent as the bill id in the first detail request.
		billId = this.getIntent().getIntExtra("billId",0);//当前账单Id
		projectId = this.getIntent().getIntExtra("projectId", 0);
		dataId = this.getIntent().getIntExtra("dataId", 0);
		datalocalid = this.getIntent().getIntExtra("datalocalid", 0);
		bytypeId = this.getIntent().getIntExtra("bytypeId", 0);
		byTypeStr = this.getIntent().getStringExtra("byTypeStr");
		setOperationImage(R.mipmap.icon_all_xm);
		setTitleContent("详情");
		// The receiver is registered before the first load and unregistered in onDestroy, so
		// broadcasts can trigger reloads for the whole life of the screen.
		mBroadReceiver = new BroadCast();
		IntentFilter mIntentFilter = new IntentFilter(
				"project_delay_details");
		registerReceiver(mBroadReceiver, mIntentFilter);
		initView();// 初始化控件
		getData();// 初始化数据
	}

	private void initView() {

		detailsLinear = (LinearLayout) findViewById(R.id.details_linear);

		annex_size_tx = (TextView) findViewById(R.id.annex_size_tx);
		mGridView = (GridView) findViewById(R.id.annex_grid);

		/** 初始化刷新组件 **/
		mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
		// Mode BOTH enables pulling from either end; only the pull-down direction reloads, the
		// pull-up handler just closes the indicator.
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH,
				false);
		mScrollView.setOnRefreshListener(this);

		// 审核流程--状态、按钮
		procedureRela = (RelativeLayout) findViewById(R.id.procedure_rela);
		procedureRela.setOnClickListener(this);
		procedureNameTx = (TextView) findViewById(R.id.procedure_name_tx);

		// Starts hidden or shown only after the first response; getDateList sets its visibility
		// from isShowFKBtn on every load.
		findViewById(R.id.confirm_payment_tx).setOnClickListener(this);
	}

	/**
	 * 获取数据
	 */
	private void getData() {
		setLoadingDiaLog(true);// 显示加载dialog
		// Request code 357 tags this response so onSuccess routes it to getDateList. After the
		// first load billId holds the id from the response, so refreshes ask for the server's id.
		_Volley().ok_http_netCodeRequest_POST_JSON(
				"/api/Y_Payable/GetPayBillInfo", 357,
				mapParameter(put("id", billId)), this);

	}

	//下拉刷新接口实现方法
	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ScrollView> refreshView) {
		getData();
	}
	//上拉加载接口实现方法
	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<ScrollView> refreshView) {
		// Nothing more is loaded on pull-up; the indicator is closed at once so it does not stay
		// spinning.
		mScrollView.onRefreshComplete();
	}

	//Volley接口实现方法
	@Override
	public void onSuccess(String result, int requstCode) {
		// The dialog and the refresh indicator are closed for every request code before
		// dispatching, so neither stays visible after any answer.
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();

		if (requstCode == 357) {
			getDateList(result);
		} else if (requstCode == 732) {
			// On status 200 the detail is reloaded so openState and the sheet label reflect the
			// change; any other status shows the server message in a dialog and keeps the current
			// data.
			JSONObject jsonObject = Utils.jsonIsTrue(result);
			if (jsonObject.getIntValue("status") == 200) {
				//重新获取数据
				getData();
				ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
			} else {
				DialogBox.alert(this, jsonObject.getString("msg"));
			}
		}
	}

	//Volley接口实现方法
	@Override
	public void onFailure(Object error, int requstCode) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		// A failed first detail load closes the screen because there is nothing to show. A failed
		// reload or state change keeps the screen open and only reports the error.
		if (requstCode == 357 && !mLoaded) {
			finish();
		}
		// Runs in every failure case, including the one that has just called finish.
		Config.setRequestFailure(this, error);
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_finance_new_payment_activity_payment_details_activity);
	}

	@Override
	protected String setTitleString() {
		return "详情";
	}

	/**
	 * 自定义返回
	 */
	@Override
	protected void onBackClick(View view) {
		finish();
	}

	@Override
	protected void onIntentClick(View view) {
		ActionSheetDialog dialog = new ActionSheetDialog(this);
		dialog.builder();
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		// The label toggles on openState, which comes from the last successful detail load: 0
		// shows "启用" and anything else shows "禁用". Both labels send the same ChangeState request
		// with type 1.
		dialog.addSheetItem(openState == 0 ? "启用" : "禁用", ActionSheetDialog.SheetItemColor.Blue,
				new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						//启用/禁用操作
						setLoadingDiaLog(true);
						// Uses the ids from the last load plus the Intent's datalocalid; the
						// answer comes back to onSuccess under code 732.
						_Volley().ok_http_netCodeRequest_POST_JSON("/api/FinancialShouldGathering/ChangeState",
								732, mapParameter(put("id", billId), put("dataId", dataId),
										put("datalocalid", datalocalid), put("bytypeId", bytypeId), put("type", 1)),
								 PaymentDetailsActivity.this);
					}
				});
		dialog.show();
	}

	/**
	 * 当前详情数据
	 */
	private void getDateList(String result) {
		JSONObject jsonObject = Utils.jsonIsTrue(result);
		// A non-200 status stops here, before mLoaded is set, so data and views from any earlier
		// load stay as they were.
		if (jsonObject.getIntValue("status") != 200) {
			DialogBox.alertFins(this, jsonObject.getString("msg"));
			return;
		}
		// The body is parsed a second time to read data as its own object; a missing data field
		// returns without touching the views.
		JSONObject jsonObj = JSON.parseObject(JSON.parseObject(result).getString("data"));
		if (jsonObj == null) return;
		mLoaded = true;

		// These replace the Intent values, so later state changes, reloads and the workflow screen
		// use the server's ids.
		billId = jsonObj.getIntValue("id");
		dataId = jsonObj.getIntValue("dataId");
		bytypeId = jsonObj.getIntValue("byType");
		projectId = jsonObj.getIntValue("projectId");
		openState = jsonObj.getIntValue("openState");
		//1 显示付款按钮
		if (jsonObj.getIntValue("isShowFKBtn") == 1) {
			// A fresh object each time, so fields missing from this response are not carried over
			// from an earlier load.
			entity = new WorkOrderList();
			try {
				entity.id = jsonObj.getIntValue("id");
				entity.dataId = jsonObj.getIntValue("dataId");
				entity.datalocalid = jsonObj.getIntValue("datalocalid");
				entity.byTypeID = jsonObj.getIntValue("byType");
				entity.defineType = jsonObj.getIntValue("defineType");
				entity.custmoUserID = jsonObj.getIntValue("sqr");
				entity.cId = jsonObj.getIntValue("projectInfo");
				entity.projectId = jsonObj.getIntValue("projectId");
				entity.project_C_Name = jsonObj.getString("projectName");
				entity.fksqrUserName = jsonObj.getString("fksqrUserName");
				//申请人用户名称
				entity.title = jsonObj.getString("sqrUserName");
				entity.name = jsonObj.getString("appendTitle");
				entity.remark = jsonObj.getString("remark");
				entity.add_time = jsonObj.getString("createTime");
				entity.noPrice = jsonObj.getString("noPrice");
				entity.realPrice = jsonObj.getString("realPrice");
				entity.discountPrice = jsonObj.getString("discountPrice");
				entity.allprice = jsonObj.getString("allprice");
				entity.savePrice = jsonObj.getString("savePrice");
			} catch (Exception e) {
				e.printStackTrace();
			}
			findViewById(R.id.confirm_payment_tx).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.confirm_payment_tx).setVisibility(View.GONE);
		}

		//申请人名称
		getTextView(R.id.bill_time_tx).setText(jsonObj.getString("sqrUserName"));
		//申请单号
		getTextView(R.id.bill_code_tx).setText(jsonObj.getString("appendTitle"));
		//供应商名称
		getTextView(R.id.payee_name_tx).setText(jsonObj.getString("projectName"));

		//本次付款
		getTextView(R.id.this_payment_tx).setText(jsonObj.getString("allprice"));
		//应付信息
		getTextView(R.id.amount_payable_tx).setText(jsonObj.getString("noPrice"));
		//累计支付
		getTextView(R.id.cumulative_payment_tx).setText(jsonObj.getString("realPrice"));

		//明细详情
		detailsLinear.removeAllViews();
		// The first 12 dp spacer sets the gap above the list; 8 dp spacers separate the rows after
		// it.
		detailsLinear.addView(getLinesView(PaymentDetailsActivity.this,
				12));
		//客户类别
		detailsLinear.addView(getDetailsGroup(PaymentDetailsActivity.this, "客户类别：",
				jsonObj.getString("clientGradeName")));
		detailsLinear.addView(getLinesView(PaymentDetailsActivity.this,
				8));
		//供应商
		detailsLinear.addView(getDetailsGroup(PaymentDetailsActivity.this, "供应商：",
				jsonObj.getString("supplierName")));
		detailsLinear.addView(getLinesView(PaymentDetailsActivity.this,
				8));
		//付款类型
		detailsLinear.addView(getDetailsGroup(PaymentDetailsActivity.this, "付款类型：",
				jsonObj.getString("payType")));
		detailsLinear.addView(getLinesView(PaymentDetailsActivity.this,
				8));
		//创建人
		detailsLinear.addView(getDetailsGroup(PaymentDetailsActivity.this, "创建人：",
				jsonObj.getString("createByName")));
		detailsLinear.addView(getLinesView(PaymentDetailsActivity.this,
				8));
		//创建日期
		detailsLinear.addView(getDetailsGroup(PaymentDetailsActivity.this, "创建日期：",
				jsonObj.getString("createTime")));
		detailsLinear.addView(getLinesView(PaymentDetailsActivity.this,
				8));
		//已付金额
		detailsLinear.addView(getDetailsGroup(PaymentDetailsActivity.this, "已付金额：",
				"¥" + jsonObj.getString("realPrice")));
		detailsLinear.addView(getLinesView(PaymentDetailsActivity.this,
				8));
		//折扣金额
		detailsLinear.addView(getDetailsGroup(PaymentDetailsActivity.this, "折扣金额：",
				"¥" + jsonObj.getString("discountPrice")));
		detailsLinear.addView(getLinesView(PaymentDetailsActivity.this,
				8));
		//分公司
		detailsLinear.addView(getDetailsGroup(PaymentDetailsActivity.this, "分公司：",
				jsonObj.getString("company")));
		detailsLinear.addView(getLinesView(PaymentDetailsActivity.this,
				8));
		//申请中金额
		detailsLinear.addView(getDetailsGroup(PaymentDetailsActivity.this, "申请中金额：",
				"¥" + jsonObj.getString("savePrice")));
		detailsLinear.addView(getLinesView(PaymentDetailsActivity.this,
				8));
		//备注
		detailsLinear.addView(getDetailsGroup(PaymentDetailsActivity.this, "备注：",
				jsonObj.getString("remark")));

		/**附件信息**/
		imageRows.clear();
		JSONArray attachList = JSON.parseArray(jsonObj.getString("attachList"));
		if (null != attachList) {
			for(int i = 0; i < attachList.size(); i++){
				JSONObject jobj = attachList.getJSONObject(i);
				PicsItems images = new PicsItems();
				// trim is called on path directly, so each attachment entry is expected to carry a
				// path field.
				images.setImg_url(Utils.getImageFileUrl(jobj.getString("path").trim()));
				imageRows.add(images);
			}
		}
		if(imageRows != null && imageRows.size()>0){
			findViewById(R.id.annex_linear).setVisibility(View.VISIBLE);
			// The extra background view and its container are shown only from three attachments
			// up.
			if (imageRows.size() >= 3) {
				findViewById(R.id.annex_bg_view).setVisibility(View.VISIBLE);
				findViewById(R.id.annex_rela).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.annex_bg_view).setVisibility(View.GONE);
				findViewById(R.id.annex_rela).setVisibility(View.GONE);
			}

			LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams) mGridView.getLayoutParams();
			int nums = 4;
			if (imageRows.size() > 3) {
				if (imageRows.size() <= 6) {
					nums = 2;
				} else if (imageRows.size() <= 9) {
					nums = 3;
				} else {
					nums = (imageRows.size() + 2) / 3;
				}
			} else {
				nums = 1;
			}
			// Column-span factor from the attachment count: 1 to 3 gives 1, 4 to 6 gives 2, 7 to 9
			// gives 3, and so on. The starting value of 4 is always overwritten by
			// the branches above.
			int itemW = DynamicView.dynamicWidth(this)*nums - (imageRows.size()*Utils.dp2px(this, 25));
			// When the count is not a multiple of 3 the width is recomputed per item. Example: 5
			// images give nums 2, but 5 % 3 is 1, so the width becomes a third of the dynamic
			// width times 5, minus 5 times 25 dp; 6 images keep twice the width minus 6 times 25
			// dp.
			if(imageRows.size() % 3 != 0) {
				itemW = (DynamicView.dynamicWidth(this) / 3) * imageRows.size() - (imageRows.size() * Utils.dp2px(this, 25));
			}
			layoutParams.width = itemW;
			layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;

			int bw = Utils.dp2px(this, 60);
			DynamicView.dynamicSizeRela(bw, Utils.getUISize(this, 0.255), findViewById(R.id.annex_bg_view));

			mGridView.setLayoutParams(layoutParams);
			// One column per image lays all attachments out in a single horizontal row, which is
			// why the width is sized from the image count above.
			mGridView.setNumColumns(imageRows.size()); // 设置列数量=列表集合数
			mGridView.setHorizontalSpacing(10);
			ImgGridAdapter imgGridAdapter = new ImgGridAdapter(this, imageRows);
			mGridView.setAdapter(imgGridAdapter);
			mGridView.setOnItemClickListener(this);
			//附件总数
			annex_size_tx.setText("共 " + imageRows.size() + " 张");
		} else {
			findViewById(R.id.annex_linear).setVisibility(View.GONE);
		}

		//审核流程状态
		procedureNameTx.setText(jsonObj.getString("currentNodeName"));
		//不为0时关联了工作流
		if (jsonObj.getIntValue("myWorkFlowId") == 0) {
			procedureRela.setVisibility(View.GONE);
		} else {
			procedureRela.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.procedure_rela:
				Intent intent = new Intent(this, ChangeApprovalProcessActivity.class);
				intent.putExtra("id", billId);
				// The workflow screen is opened with the server's bill and project ids from the
				// last load.
				intent.putExtra("type", 28);
				intent.putExtra("projectId", projectId);
				startActivity(intent);
				break;
			case R.id.confirm_payment_tx:
				// Only bills whose defineType is 1 may proceed; others get a toast and no sheet.
				if (entity.defineType != 1) {
					ToastUtils.showShortCenterToast(this, "该单据不支持做项目付款/项目付款申请");
					return;
				}
				// Cleared so repeated clicks always pass a single bill to the next screen.
				mBillList.clear();
				BillReceipt receiptBean = new BillReceipt();
				receiptBean.id = entity.dataId;
				receiptBean.datalocalid = entity.datalocalid;
				receiptBean.title = entity.name;
				receiptBean.cId = entity.cId;
				receiptBean.byType = entity.byTypeID;
				receiptBean.sqr = entity.custmoUserID;
				receiptBean.numberStr = entity.title;
				receiptBean.name = entity.project_C_Name;
				// The same allprice string feeds both receivablePrice and paidStr; realPrice,
				// noPrice and discountPrice fill the VAT, unpaid and preparer fields.
				receiptBean.receivablePrice = entity.allprice;
				receiptBean.paidStr = entity.allprice;
				receiptBean.VATAmountStr = entity.realPrice;
				receiptBean.unpaidStr = entity.noPrice;
				receiptBean.preparerStr = entity.discountPrice;
				//申请中
				receiptBean.savePrice = entity.savePrice;
				//备注
				receiptBean.remark = entity.remark;
				mBillList.add(receiptBean);
				ActionSheetDialog dialog = new ActionSheetDialog(this);
				dialog.builder();
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(true);
				// Both sheet items open NewPaymentActivity with the same payee and bill list; only
				// billType differs, 1 for this item and 2 for the second.
				dialog.addSheetItem("新增付款单", ActionSheetDialog.SheetItemColor.Grad,
					new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							startActivity(new Intent(PaymentDetailsActivity.this,
									NewPaymentActivity.class)
									.putExtra("billType", 1)
									.putExtra("payeeId", "" + entity.custmoUserID)
									.putExtra("payeeName", entity.fksqrUserName)
									.putExtra("mBillList", (Serializable) mBillList));
						}
					});
				dialog.addSheetItem("新增付款申请", ActionSheetDialog.SheetItemColor.Grad,
					new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							startActivity(new Intent(PaymentDetailsActivity.this,
									NewPaymentActivity.class)
									.putExtra("billType", 2)
									.putExtra("payeeId", "" + entity.custmoUserID)
									.putExtra("payeeName", entity.fksqrUserName)
									.putExtra("mBillList", (Serializable) mBillList));
						}
					});
				dialog.show();
				break;
		}
	}

	/**
	 * 多条显示的文字
	 * 
	 * @param context
	 *            上下文
	 */
	private RelativeLayout getDetailsGroup(Activity context, String name,
			String value) {
		RelativeLayout contentRela = ViewUtils.getRelaLayout(context,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				context.getResources().getColor(R.color.white));
		contentRela.setBackgroundResource(R.drawable.all_bg_tran);

		RelativeLayout.LayoutParams nameParames = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The label gets a fixed id so the value's RIGHT_OF rule can find it among its siblings;
		// each row is its own RelativeLayout, so reusing the id across rows keeps rules inside one
		// row.
		TextView nameTx = ViewUtils.getHintTextView(context, 100000003, context
				.getResources().getColor(R.color.purpose_auxiliary_color_9e9e9e),
				14, RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT, name);
		contentRela.addView(nameTx, nameParames);

		RelativeLayout.LayoutParams contentParames = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		contentParames.addRule(RelativeLayout.RIGHT_OF, 100000003);
		contentParames.addRule(RelativeLayout.CENTER_VERTICAL);
		TextView contentTx = ViewUtils.getTextView(
				context,
				10000005,
				context.getResources().getColor(
						R.color.purpose_important_color_212121),
				14,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				value);
		contentTx.setText(value);
		contentTx.setEllipsize(TextUtils.TruncateAt.END);
		contentRela.addView(contentTx, contentParames);
		// The cast requires context to implement View.OnClickListener, which this activity does;
		// row clicks reach onClick, whose cases match only the process row and the payment button.
		contentRela.setOnClickListener((View.OnClickListener) context);
		return contentRela;
	}

	/**
	 * 多条分割线
	 * 
	 * @param context
	 *            上下文
	 */
	private View getLinesView(Activity context, int h) {
		// No background is set, so the view works only as a blank vertical gap of h dp, converted
		// to pixels for the device.
		View lineView = new View(context);
		LinearLayout.LayoutParams sonParames = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				Utils.dip2px(context, h));
		lineView.setLayoutParams(sonParames);
		return lineView;
	}
	/**
	 * 列表点击
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Every image is passed, not only the tapped one, together with its position, so the
		// preview opens at the tapped image and can move between all attachments.
		List<FileProjectDynamic> items = new ArrayList<>();
		for (int i=0; i < imageRows.size(); i++) {
			FileProjectDynamic file = new FileProjectDynamic();
			file.url = imageRows.get(i).getImg_url();
			file.fileName = imageRows.get(i).getTitle();
			items.add(file);
		}
		FileLoaderUtil.getInstance(this).mFindFile(items, position, "附件预览");
	}

	private BroadCast mBroadReceiver;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; leaving it out would leak the receiver after
		// the activity is destroyed.
		unregisterReceiver(mBroadReceiver);
	}

	class BroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// This action is the only one the filter registers, and matching it reloads the
			// details.
			if (action.equals("project_delay_details")) {
				getData();// 初始化数据
			}
		}
	}
}

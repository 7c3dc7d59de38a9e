/*
 * Shows a work-dispatch record for one project and drives its submit, review and delete actions.
 * The detail JSON comes either from the "goResult" argument or from a GET request with mark 357,
 * and getDateList turns it into summary rows, a personnel list, an image grid and a bottom bar
 * chosen by status. Button taps start other screens or send GET requests whose replies come back
 * through onSuccess by mark. A successful action (mark 20872) broadcasts a plan refresh and
 * reloads the detail. The "project_workers_details" broadcast with isRefresh set also reloads it.
 */
package com.mobile.cloudcubic.home.project.workers.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.entity.GroupEdition;
import com.mobile.cloudcubic.fragment.adapter.GroupEditionAdapter;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.design.details.contract.ContractConfigView;
import com.mobile.cloudcubic.home.design.details.contract.fragment.ContractImgItemAdapter;
import com.mobile.cloudcubic.home.ipmobile.DialPhoneConstants;
import com.mobile.cloudcubic.home.project.change.ChangeApprovalProcessActivity;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.home.project.workers.HaierAddWorkRejectOrExamineActivity;
import com.mobile.cloudcubic.home.project.workers.HaierCreatedWorkersActivity;
import com.mobile.cloudcubic.home.project.workers.HaierEditWorkersActivity;
import com.mobile.cloudcubic.home.project.workers.adapter.PersonnelAdapter;
import com.mobile.cloudcubic.home.project.workers.entity.PersonnelEntity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own refresh, click and item-click listener. The single onItemClick here serves only
 * the process-choice dialog list; the personnel list gets its own anonymous listener.
 */
public class HaierWorkersContractInfoFragment extends SingleBaseFragment implements PullToRefreshBase.OnRefreshListener2,View.OnClickListener, AdapterView.OnItemClickListener {
	private int projectId;// 项目ID
	private BroadCast mBroadReceiver;
	private Activity mContext;
	private RecyclerView mRecyclerGird;
	private LinearLayout detailsLinear,bottomLinear;// 整个详情
	private LinearLayout pics_img_linear;// 图片列表外
	private PullToRefreshScrollView mScrollView;
	/**
	 * Reused across reloads; cleared before each fill so images from a prior response are not
	 * kept.
	 */
	private ArrayList<FileProjectDynamic> imageRows = new ArrayList<>();
	private ContractImgItemAdapter mGridAdapter;
	private TextView procedureNameTx,mInstallmentPaymentTx,mInstallmentPaymentHint,mAggregateCollectionTx,mAggregateCollectionHint;
	private RelativeLayout procedureRela;
	/**
	 * Set from isChonseFlow in each response; when 1, submit first asks the user to pick an
	 * approval process.
	 */
	private int isChonseFlow;// 是否手动选择流程 1-是
	private LinearLayout top_total_linear,total_linear,subcontract_linear;// 施工总造价和分包总金额隐藏显示

	private View workersView;
	private View  mViewLine,mEditView,mExamineView;
	private TextView mEditTx,mExamineTx,mCreateWorkersTx,mConnectToWorkTx,mSubmitTx;
	private LinearLayout mDeleteLinear,mEditLinear,mExamineLinear;
	/**
	 * Status from the last parsed response: -1 awaiting submit, 0 returned, 1 awaiting approval, 2
	 * approved (per the parse comments). onClick reads it to choose edit or review targets.
	 */
	private int mContractStatus;
 	/**
 	 * When 1, the reject and review taps stop at a toast and open no screen.
 	 */
 	private int isShowButton;// 1 派单审核中
	private int isManager;//1,是项目经理，0不是
	private int hasPiePay;
	private int personnelCount;
	private int planDay;
	/**
	 * Raw strings from the last response, copied unchanged into the create-dispatch intent.
	 */
	private String contractAmount, fenbao, area,durationStart,durationEnd;
	// 流程选择
	private Dialog mProcessDialog;
	private LinearLayout mProcessDiabg;
	private GroupEditionAdapter editionAdapter;
	private List<GroupEdition> editionlist = new ArrayList<GroupEdition>();
	private ListView companyList;
	private Button mChoiseProcessBtn;
	/**
	 * Approval process sent with submitflow; it defaults to the first listed process and changes
	 * when the user taps a row in the dialog.
	 */
	private int processId;
	private View mMeasureAntiIcon;
	private ListViewScroll mOpinionList;// 人员列表
	/**
	 * Optional detail JSON passed in; when non-empty it is parsed directly and no first request is
	 * sent.
	 */
	private String goResult;

	/**
	 * Reads arguments, then registers the refresh receiver on the host activity before building
	 * views. Views must exist before getDateList or getData runs, because both end up writing into
	 * them. The receiver is unregistered from the same activity in onDestroy.
	 */
	@Override
	protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_project_workers_fragment_contractinfo_fragment, container, false);
		Bundle mBundle = getArguments();
		if (mBundle != null) {
			projectId = mBundle.getInt("projectId");
			goResult = mBundle.getString("goResult");
		}
		mContext = getActivity();
		mBroadReceiver = new BroadCast();
		IntentFilter mFilter = new IntentFilter("project_workers_details");
		mContext.registerReceiver(mBroadReceiver, mFilter);

		initView(view);
		// Either path fills the screen through getDateList. Later pulls and broadcasts always
		// fetch fresh data.
		if (TextUtils.isEmpty(goResult)) {
			getData();
		}else {
			getDateList(goResult);
		}
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mContext.unregisterReceiver(mBroadReceiver);
	}

	private void initView(View view) {
		top_total_linear = view.findViewById(R.id.top_total_linear);
		total_linear = view.findViewById(R.id.total_linear);
		subcontract_linear = view.findViewById(R.id.subcontract_linear);
		mInstallmentPaymentTx = view.findViewById(R.id.installment_payment_tx);
		mInstallmentPaymentHint = view.findViewById(R.id.installment_payment_hint);
		mAggregateCollectionTx = view.findViewById(R.id.aggregate_collection_tx);
		mAggregateCollectionHint = view.findViewById(R.id.aggregate_collection_hint);

		detailsLinear = view.findViewById(R.id.details_linear);
		pics_img_linear = (LinearLayout) view.findViewById(R.id.pics_img_linear);
		mRecyclerGird = (RecyclerView) view.findViewById(R.id.listview_contractinfo_rl);
		procedureRela = (RelativeLayout) view.findViewById(R.id.procedure_rela);
		procedureNameTx = (TextView) view.findViewById(R.id.procedure_name_tx);
		procedureRela.setOnClickListener(this);

		mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pullScrollview);
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
		mScrollView.setOnRefreshListener(this);
		workersView = view.findViewById(R.id.workers_view);

		mViewLine = view.findViewById(R.id.view1);
		mEditView = view.findViewById(R.id.measure_edit_view);
		mExamineView = view.findViewById(R.id.measure_examine_view);
		bottomLinear = view.findViewById(R.id.bottom_linear);
		mCreateWorkersTx = view.findViewById(R.id.create_workers_tx);
		mCreateWorkersTx.setOnClickListener(this);
		mConnectToWorkTx = view.findViewById(R.id.connect_to_work_tx);
		mConnectToWorkTx.setOnClickListener(this);

		mDeleteLinear = view.findViewById(R.id.measure_delete_linear);
		mEditLinear = view.findViewById(R.id.measure_edit_linear);
		mExamineLinear = view.findViewById(R.id.measure_examine_linear);
		mDeleteLinear.setOnClickListener(this);
		mEditLinear.setOnClickListener(this);
		mExamineLinear.setOnClickListener(this);

		mEditTx = view.findViewById(R.id.measure_edit_tx);
		mExamineTx = view.findViewById(R.id.measure_examine_tx);
		mSubmitTx = view.findViewById(R.id.measure_submit_tx);
		mSubmitTx.setOnClickListener(this);

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refresh) {
		getData();
	}

	/**
	 * Pull-up is enabled by Mode.BOTH but there is no paging, so it only ends the refresh
	 * animation.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refresh) {
		mScrollView.onRefreshComplete();
	}

	/**
	 * Every reply first clears the loading dialog and the pull animation, then branches on the
	 * request mark. For 5682 (process list), a non-200 status shows a toast and opens no dialog.
	 * For 20872 (accept, delete, submit), success broadcasts "project_workers_plan" and reloads,
	 * and failure shows the server message in an alert.
	 */
	@Override
	public void onSuccess(String result, int mark) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		if (mark == 357) {// 正常加载列表
			getDateList(result);
		}else if (mark == 5682) {// 获取流程
			JSONObject b = Utils.jsonIsTrue(result);
			if (b.getIntValue("status") == 200) {
				setProcessData(result);
			}else {
				ToastUtils.showShortToast(getActivity(),b.getString("msg"));
			}
		}else if (mark == 732) {
			JSONObject b = Utils.jsonIsTrue(result);
			if (b.getIntValue("status") == 200) {
				EventBus.getDefault().post("AllManagementList");
				BRConstants.sendBroadcastActivity(mContext, new String[]{"project_workers_plan"},true);
				ToastUtils.showShortCenterToast(mContext, b.getString("msg"));
				mContext.finish();
			}else {
				DialogBox.alert(mContext, b.getString("msg"));
			}
		}else if (mark == 20872) {// 接单、删除、提交
			JSONObject b = Utils.jsonIsTrue(result);
			if (b.getIntValue("status") == 200) {
				BRConstants.sendBroadcastActivity(mContext, new String[]{"project_workers_plan"},true);
				ToastUtils.showShortCenterToast(mContext, b.getString("msg"));
				getData();
			}else {
				DialogBox.alert(mContext, b.getString("msg"));
			}
		}else if (mark == 355) {
			JSONObject b = Utils.jsonIsTrue(result);
			if (b.getIntValue("status") == 200) {
				getData();
			}else {
				DialogBox.alert(getActivity(), b.getString("msg"));
			}
		}
	}

	@Override
	public void onFailure(Object error, int mark) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		// A failed detail load (mark 357) closes the host activity; other failures only show the
		// toast.
		if (mark == 357) {
			mContext.finish();
		}
		ToastUtils.showShortToast(mContext,Config.RequestFailure);
	}
	/** 解析数据 **/
	private void getDateList(String result) {
		// A non-200 status shows the message through alertFins and stops, leaving the views as
		// they were. Otherwise the "data" string is parsed again as its own object, and a missing
		// data field returns before anything is cleared.
		JSONObject jsb = Utils.jsonIsTrue(result);
		if (jsb.getIntValue("status") != 200) {
			DialogBox.alertFins(mContext, jsb.getString("msg"));
			return;
		}
		jsb = JSON.parseObject(JSON.parseObject(result).getString("data"));//list
		if (jsb == null)
			return;
		// Cleared first so a reload does not stack duplicate rows under the previous ones.
		detailsLinear.removeAllViews();
		if (jsb.getIntValue("isShowConstuctionMoney")==1) {
			total_linear.setVisibility(View.VISIBLE);
		}else {
			total_linear.setVisibility(View.GONE);
		}
		isShowButton = jsb.getIntValue("isShowButton");
		isManager = jsb.getIntValue("isManager");
		if (isManager == 0) {
			subcontract_linear.setVisibility(View.GONE);
		}else {
			subcontract_linear.setVisibility(View.VISIBLE);
		}

		// The outer totals block hides only when both inner rows are GONE. For example,
		// isShowConstuctionMoney 0 with isManager 1 keeps it visible with just the subcontract
		// row.
		if (total_linear.getVisibility() == View.GONE && subcontract_linear.getVisibility() == View.GONE) {
			top_total_linear.setVisibility(View.GONE);
		}else {
			top_total_linear.setVisibility(View.VISIBLE);
		}

		// Applied after the computed visibility, so package type 13 hides the totals block
		// whatever the flags say.
		if (ProjectDisUtils.getAppPackType() == 13) {
			top_total_linear.setVisibility(View.GONE);
		}

		mInstallmentPaymentHint.setText("施工总造价");
		mAggregateCollectionHint.setText("分包金额");
		contractAmount = jsb.getString("contractAmount");
		fenbao = jsb.getString("fenbao");
		area = jsb.getString("area");
		hasPiePay = jsb.getIntValue("hasPiePay");
		planDay = jsb.getIntValue("planDay");
		durationStart = jsb.getString("durationStart");
		durationEnd = jsb.getString("durationEnd");

		mInstallmentPaymentTx.setText(jsb.getString("contractAmount"));
		mAggregateCollectionTx.setText(jsb.getString("fenbao"));

		detailsLinear.addView(ContractConfigView.getDetailsGroup(mContext, "楼盘名称：", jsb.getString("propertyName")));//楼盘名称
		detailsLinear.addView(ContractConfigView.getDetailsLinear(mContext, ContractConfigView.getDetailsGroup(mContext, "业主姓名：", jsb.getString("clientname")), ContractConfigView.getDetailsGroup(mContext, "栋号：", jsb.getString("floorCode"))));//业主姓名，//栋号
		detailsLinear.addView(ContractConfigView.getDetailsLinear(mContext, ContractConfigView.getDetailsGroup(mContext, "业主电话：", jsb.getString("clientMobile")), ContractConfigView.getDetailsGroup(mContext, "房号：", jsb.getString("roomCode"))));//业主电话//房号
		detailsLinear.addView(ContractConfigView.getDetailsGroup(mContext, "派工公司：", jsb.getString("companyname")));//派工公司

		detailsLinear.addView(ViewUtils.getLeftLinesView(mContext,Utils.getUISize(mContext,0.03)));

		// An empty area shows a dash placeholder instead of a bare "㎡" suffix.
		detailsLinear.addView(ContractConfigView.getDetailsLinear(mContext, ContractConfigView.getDetailsGroup(mContext, "开始日期：", jsb.getString("durationStart")), ContractConfigView.getDetailsGroup(mContext, "房屋面积：", !TextUtils.isEmpty(jsb.getString("area")) ? jsb.getString("area") + "㎡" : "---- -- --")));//开始日期,//房屋面积
		detailsLinear.addView(ContractConfigView.getDetailsLinear(mContext, ContractConfigView.getDetailsGroup(mContext, "结束日期：", jsb.getString("durationEnd")), ContractConfigView.getDetailsGroup(mContext, "计划天数：", jsb.getString("planDay"))));//结束日期//计划天数
		// Inflation, view lookups and list setup sit in a try block, so an exception here drops
		// only the personnel section; the remark row and the images are still added.
		try {
			LayoutInflater mInflater = LayoutInflater.from(getActivity());
			View view = mInflater.inflate(R.layout.home_project_workers_fragment_contractinfo_item, null);
			RelativeLayout mCcontractAntiAuditOpinionRela = view.findViewById(R.id.contract_anti_audit_opinion_rela);
			mCcontractAntiAuditOpinionRela.setOnClickListener(this);
			mMeasureAntiIcon = view.findViewById(R.id.contract_anti_icon);
			mOpinionList = view.findViewById(R.id.contract_anti_list);
			final List<PersonnelEntity> mlist = new ArrayList<>();
			// Reset before the eight calculationCount calls, which each add one row. For example,
			// if only gcid and designerid are above zero, the list shows 8 rows and the count
			// reads 2.
			personnelCount = 0;
			calculationCount(mlist,"场景总监：",jsb.getIntValue("gcid"),jsb.getString("gcName"),jsb.getString("gcMobile"));
			calculationCount(mlist,"设计师：",jsb.getIntValue("designerid"),jsb.getString("designerName"),jsb.getString("designerMobile"));
			calculationCount(mlist,"中央空调工程师：",jsb.getIntValue("clerkManager"),jsb.getString("clerkManagerUserName"),jsb.getString("clerkManagerUserMobile"));

			calculationCount(mlist,"地暖工程师：",jsb.getIntValue("designerManager"),jsb.getString("designerManagerUserName"),jsb.getString("designerManagerUserMobile"));

			calculationCount(mlist,"净水工程师：",jsb.getIntValue("gcManager"),jsb.getString("gcManagerUserName"),jsb.getString("gcManagerUserMobile"));

			calculationCount(mlist,"新风工程师：",jsb.getIntValue("serviceManager"),jsb.getString("serviceManagerUserName"),jsb.getString("serviceManagerUserMobile"));

			calculationCount(mlist,"橱柜工程师：",jsb.getIntValue("clid"),jsb.getString("clName"),jsb.getString("clMobile"));
			calculationCount(mlist,"全屋智能工程师：",jsb.getIntValue("budgeterUser"),jsb.getString("budgeterUserName"),jsb.getString("budgeterUserMobile"));

			TextView personnelCountTx = view.findViewById(R.id.personnelcount_tx);
			personnelCountTx.setText(personnelCount + "");
			mOpinionList.setAdapter(new PersonnelAdapter(getContext(),mlist));
			mOpinionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// An empty number makes the tap do nothing. A number containing "*" goes to
					// the other setDial overload, which the inline comment marks as virtual.
					if (TextUtils.isEmpty(mlist.get(position).mobile))
						return;
					if (mlist.get(position).mobile.contains("*")){//虚拟
						DialPhoneConstants.getInstance().setDial(mlist.get(position).mobile,getActivity(),mlist.get(position).mobile);
					}else {
						DialPhoneConstants.getInstance().setDial(getActivity(),mlist.get(position).mobile,HaierWorkersContractInfoFragment.this,projectId);
					}

				}
			});
			detailsLinear.addView(view);
		} catch (Exception e) {
			e.printStackTrace();
		}
		detailsLinear.addView(ContractConfigView.getDetailsGroup(mContext, "补充事项：", jsb.getString("remark")));//补充事项
		// 附件图片
		GridLayoutManager linearLayoutManager = new GridLayoutManager(getActivity(), 3) {// 设置item
			@Override
			public boolean canScrollVertically() {
				return false;// 禁止滚动
			}
		};
		mRecyclerGird.setLayoutManager(linearLayoutManager);
		imageRows.clear();
		// A missing or unparsable "imagesrows" leaves the list empty. Only each entry's "path" is
		// kept, as the image url.
		JSONArray imagesRows = JSON.parseArray(jsb.getString("imagesrows"));
		if (imagesRows != null) {
			imageRows.clear();
			for (int i = 0; i < imagesRows.size(); i++) {
				JSONObject image = imagesRows.getJSONObject(i);
				FileProjectDynamic imageBean = new FileProjectDynamic();
				imageBean.url = image.getString("path");
				imageRows.add(imageBean);
			}
		}
		mGridAdapter = new ContractImgItemAdapter(mContext, imageRows);
		mRecyclerGird.setAdapter(mGridAdapter);
		pics_img_linear.setVisibility(View.VISIBLE);

		// The process row is shown only when the record has a workflow id; myWorkFlowId 0 hides
		// it.
		if (jsb.getIntValue("myWorkFlowId") == 0) {
			procedureRela.setVisibility(View.GONE);
		}else {
			procedureRela.setVisibility(View.VISIBLE);
		}
		procedureNameTx.setText(jsb.getString("nodeName"));
		isChonseFlow = jsb.getIntValue("isChonseFlow");
		if (isChonseFlow == 1) {
			mSubmitTx.setText("提交审批");
		}else {
			mSubmitTx.setText("提交");
		}
		mContractStatus = jsb.getIntValue("status");// -1待提交，0已退回，1待审批
		// A record awaiting submit shows only the create-dispatch button. Every other status hides
		// it and shows the bottom bar.
		if (mContractStatus == -1) {// 待提交
			mCreateWorkersTx.setVisibility(View.VISIBLE);
			bottomLinear.setVisibility(View.GONE);
		}else {
			mCreateWorkersTx.setVisibility(View.GONE);
			bottomLinear.setVisibility(View.VISIBLE);
		}
		int isaccept = jsb.getIntValue("isaccept");// 是否接单 1是,0不是
		if (isaccept == 1) {// 已接单
			workersView.setVisibility(View.VISIBLE);
		}else {
			workersView.setVisibility(View.GONE);
		}
		// Both resets run before the status branches, so any status without a branch (-1, or 2
		// without reverse-audit rights) ends with every bottom button hidden.
		mConnectToWorkTx.setVisibility(View.GONE);
		setBottomButton(0,0,0,0,0,0);
		if (mContractStatus == 0) {// 已退回
			mEditTx.setText("编辑");
			mEditView.setBackgroundResource(R.mipmap.icon_completion_rate_nor);
			// Returned: delete, submit and edit are visible, and review is hidden.
			setBottomButton(1,1,1,0,1,0);
		}else if (mContractStatus == 1) {// 待审批
			mEditTx.setText("驳回");
			mEditView.setBackgroundResource(R.mipmap.icon_overruled_nor);
			mExamineTx.setText("审核");
			mExamineView.setBackgroundResource(R.mipmap.icon_to_examine_nor);
			mExamineTx.setTextColor(getResources().getColor(R.color.white));
			mExamineLinear.setBackgroundColor(getResources().getColor(R.color.wuse37));
			// Awaiting approval: the edit slot, relabelled reject, and review are visible; delete
			// and submit are hidden.
			setBottomButton(1,0,0,1,1,1);
		}else if (mContractStatus == 2) {// 已审核
			// The accept button appears only for an approved record that has not been accepted
			// yet; it sends the update request (mark 20872).
			if (isaccept == 0) {// 是否接单 1是,0不是
				mConnectToWorkTx.setVisibility(View.VISIBLE);
			}
			if (jsb.getIntValue("isUnAuditRole") == 1) {// 是否有反审核权限
				mExamineTx.setText("反审核");
				mExamineView.setBackgroundResource(R.mipmap.icon_reverse_examine_nor);
				mExamineTx.setTextColor(getResources().getColor(R.color.wuse48));
				mExamineLinear.setBackgroundColor(getResources().getColor(R.color.background_white));
				// Only the reverse-audit button shows. Without isUnAuditRole the earlier all-zero
				// reset leaves the bar empty.
				setBottomButton(0,0,0,1,0,1);
			}
		}
	}

	/**
	 * Each flag shows its control when it equals 1 and hides it otherwise. The edit row and its
	 * divider are set twice, once from editLinear and again from twoEditLinear, and the review row
	 * is set from examineLinear and then TwoExamineLinear. Because the second check runs last,
	 * twoEditLinear and TwoExamineLinear decide the final visibility; for example (1,1,1,0,1,0)
	 * leaves edit visible and review hidden.
	 */
	private void setBottomButton(int editLinear, int deleteLinear, int submit, int examineLinear, int twoEditLinear, int TwoExamineLinear){
		// 编辑显示或隐藏（删除在编辑前面）
		if (editLinear == 1) {
			mViewLine.setVisibility(View.VISIBLE);
			mEditLinear.setVisibility(View.VISIBLE);
		}else {
			mEditLinear.setVisibility(View.GONE);
			mViewLine.setVisibility(View.GONE);
		}
		// 删除显示或隐藏
		if (deleteLinear == 1) {
			mDeleteLinear.setVisibility(View.VISIBLE);
		}else {
			mDeleteLinear.setVisibility(View.GONE);
		}
		// 提交显示或隐藏
		if (submit == 1) {
			mSubmitTx.setVisibility(View.VISIBLE);
		}else {
			mSubmitTx.setVisibility(View.GONE);
		}
		// 审核|反审核显示或隐藏
		if (examineLinear == 1) {
			mExamineLinear.setVisibility(View.VISIBLE);
		}else {
			mExamineLinear.setVisibility(View.GONE);
		}
		// 编辑显示或隐藏（已退回，审核在编辑前面）
		if (twoEditLinear == 1) {
			mViewLine.setVisibility(View.VISIBLE);
			mEditLinear.setVisibility(View.VISIBLE);
		}else {
			mEditLinear.setVisibility(View.GONE);
			mViewLine.setVisibility(View.GONE);
		}
		if (TwoExamineLinear == 1) {// 审核
			mExamineLinear.setVisibility(View.VISIBLE);
		}else {
			mExamineLinear.setVisibility(View.GONE);
		}
	}

	/**
	 * Every role gets a row, even with id 0 and empty name or mobile, so the list always has one
	 * entry per call. Only positive ids add to personnelCount.
	 */
	private void calculationCount(List<PersonnelEntity> mlist,String hint, int id, String name, String mobile) {
		if (id > 0)
			personnelCount += 1;
		PersonnelEntity mbean = new PersonnelEntity();
		mbean.id = id;
		mbean.hint = hint;
		mbean.name = name;
		mbean.mobile = mobile;
		mlist.add(mbean);
	}

	/**
	 * Click targets include controls inside views built later: the personnel header from
	 * getDateList and the dialog's determine button from mProcessBuilder. Both send their clicks
	 * to this same listener.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.procedure_rela:// 流程
				Intent processIntent = new Intent(mContext, ChangeApprovalProcessActivity.class);
				processIntent.putExtra("type", 14);
				processIntent.putExtra("projectId", projectId);
				startActivity(processIntent);
				break;
			case R.id.create_workers_tx:// 新建派工流程
				Intent mIntent = new Intent(mContext, HaierCreatedWorkersActivity.class);
				mIntent.putExtra("projectId",projectId);
				mIntent.putExtra("hasPiePay",hasPiePay);
				mIntent.putExtra("planDay",planDay);
				mIntent.putExtra("durationStart",durationStart);
				mIntent.putExtra("durationEnd",durationEnd);
				mIntent.putExtra("contractAmount",contractAmount);
				mIntent.putExtra("fenbao",fenbao);
				mIntent.putExtra("area",area);
				mIntent.putExtra("isManager",isManager);
				startActivity(mIntent);
				break;
			case R.id.connect_to_work_tx:// 已接单
				setLoadingDiaLog(true);
				// Accept sends the update action for this project; its reply goes through the
				// shared 20872 branch, which reloads the detail.
				_Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=update&projectId=" + projectId,20872,this);
				break;
			case R.id.measure_delete_linear:// 删除
				// The delete request is sent only from the dialog's confirm button; cancel does
				// nothing.
				new AlertDialog(mContext).builder().setMsg("确定删除该派工信息？").setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						setLoadingDiaLog(true);
						_Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=delete&projectId=" + projectId,20872,HaierWorkersContractInfoFragment.this);
					}
				}).setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {}
				}).show();
				break;
			case R.id.measure_edit_linear:// 编辑
				// Statuses 0 and 4 open the edit screen. Any other status treats this button as
				// reject and opens the review screen with typeId 1, unless isShowButton blocks it.
				if (mContractStatus == 0 || mContractStatus == 4) {//已退回，编辑
					Intent mIntent2 = new Intent(mContext, HaierEditWorkersActivity.class);
					mIntent2.putExtra("isManager",isManager);
					mIntent2.putExtra("projectId", projectId);
					startActivity(mIntent2);
				}else {
					if (isShowButton == 1) {
						ToastUtils.showShortCenterToast(getActivity(), "工程派单正在审核中");
						return;
					}
					startActivity(new Intent(getActivity(), HaierAddWorkRejectOrExamineActivity.class).putExtra("typeId", 1).putExtra("projectId", projectId+""));
				}
				break;
			case R.id.measure_examine_linear:// 反审核|审核
				// Approved records open reverse audit (typeId 3). Other statuses open review
				// (typeId 2), unless isShowButton is 1.
				if (mContractStatus == 2) {//已审核，反审核
					startActivity(new Intent(getActivity(), HaierAddWorkRejectOrExamineActivity.class).putExtra("typeId", 3).putExtra("projectId", projectId+""));
				}else {//待审核，审核
					if (isShowButton == 1) {
						ToastUtils.showShortCenterToast(getActivity(), "工程派单正在审核中");
						return;
					}
					startActivity(new Intent(getActivity(), HaierAddWorkRejectOrExamineActivity.class).putExtra("typeId", 2).putExtra("projectId", projectId+""));
				}
				break;
			case R.id.measure_submit_tx:// 提交
				// With manual process choice, the process list is requested only once. After
				// setProcessData builds the dialog, later taps reshow it with the earlier list and
				// selection. Without manual choice, submit goes straight out on mark 20872.
				if (isChonseFlow == 1) {// 是
					if (mProcessDialog != null) {
						mProcessDialog.show();
					} else {
						setLoadingDiaLog(true);
						_Volley().volleyRequest_GET("/newmobilehandle/projectChange.ashx?action=flowlist&projectId=" + projectId + "&type=19",5682,this);
					}
				}else {
					setLoadingDiaLog(true);
					_Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=submit&v=1.0&projectId=" + projectId,20872,this);
				}
				break;
			case R.id.contract_anti_audit_opinion_rela:// 人员列表展开
				// The header arrow is rotated 180 degrees while the personnel list is expanded,
				// and reset to 0 when it collapses.
				if (mOpinionList.getVisibility() == View.VISIBLE) {
					mMeasureAntiIcon.setRotation(0);
					mOpinionList.setVisibility(View.GONE);
				} else {
					mMeasureAntiIcon.setRotation(180);
					mOpinionList.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.determine_btn://提交
				setLoadingDiaLog(true);
				// Sends the chosen processId, which setProcessData defaults to the first row, then
				// closes the dialog while the request runs.
				_Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=submitflow&flowid=" + processId + "&projectId=" + projectId,20872,this);
				if (mProcessDialog != null) {
					mProcessDialog.dismiss();
				}
				break;
		}
	}

	/**获取数据**/
	private void getData() {
		// Shows the loading dialog; onSuccess or onFailure for mark 357 clears it and ends the
		// pull animation.
		setLoadingDiaLog(true);
		_Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=list&v=1.0&projectId=" + projectId,357,this);
	}

	/**
	 * Packs the project id and optional preloaded JSON into arguments that onCreate reads back.
	 */
	public static HaierWorkersContractInfoFragment newInstance(int projectId,String goResult) {
		Bundle bundle = new Bundle();
		bundle.putInt("projectId", projectId);
		bundle.putString("goResult", goResult);
		HaierWorkersContractInfoFragment contractInfoFragment = new HaierWorkersContractInfoFragment();
		contractInfoFragment.setArguments(bundle);
		return contractInfoFragment;
	}

	/**
	 * Reloads only for the "project_workers_details" action with isRefresh true; the extra
	 * defaults to false, so a broadcast without it is ignored.
	 */
	class BroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("project_workers_details")) {
				boolean isRefresh = intent.getBooleanExtra("isRefresh", false);
				if(isRefresh){
					getData();
				}
			}
		}
	}

	@Override
	protected void executeLoad() {

	}

	/** 流程选择 **/
	private void mProcessBuilder() {
		// Builds the process-choice dialog around editionlist. The list is half of the UI size
		// tall and the panel is 85% of the screen width. The determine button and row taps route
		// back to this fragment.
		LayoutInflater mInflater = LayoutInflater.from(getActivity());
		View view = mInflater.inflate(R.layout.home_design_details_progress_submitprocess_dialog, null);
		mProcessDiabg = (LinearLayout) view.findViewById(R.id.lLayout_diabg);
		companyList = (ListView) view.findViewById(R.id.company_list);
		mChoiseProcessBtn = (Button) view.findViewById(R.id.determine_btn);
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, Utils.getUISize(getActivity(), 0.5));
		companyList.setLayoutParams(mLayoutParams);
		editionAdapter = new GroupEditionAdapter(getActivity(), R.layout.home_groupedition_dialog_item, editionlist);
		mProcessDialog = new Dialog(getActivity(), R.style.AlertDialogStyle);
		mProcessDialog.setContentView(view);
		mProcessDialog.setCancelable(true);
		mProcessDialog.setCanceledOnTouchOutside(true);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (DynamicView.dynamicWidth(getActivity()) * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT);
		mProcessDiabg.setLayoutParams(layoutParams);
		companyList.setAdapter(editionAdapter);
		mChoiseProcessBtn.setOnClickListener(this);
		companyList.setOnItemClickListener(this);
	}

	/**设置流程**/
	private void setProcessData(String result) {
		// Reads data.row into editionlist, marking the first entry checked and storing its id as
		// processId. An empty or missing list shows a toast and builds no dialog, so the next
		// submit tap requests the list again.
		editionlist.clear();
		JSONArray rows = JSON.parseArray(JSON.parseObject(Utils.jsonIsTrue(result).getString("data")).getString("row"));
		if (rows != null) {
			for (int i = 0; i < rows.size(); i++) {
				JSONObject object = JSON.parseObject(rows.get(i).toString());
				GroupEdition mbean = new GroupEdition();
				if (i == 0) {
					processId = object.getIntValue("id");
					mbean.ischeck = true;
				} else {
					mbean.ischeck = false;
				}
				mbean.id = object.getIntValue("id");
				mbean.company = object.getString("name");
				editionlist.add(mbean);
			}
		}
		if (editionlist.size() == 0) {
			ToastUtils.showShortCenterToast(getActivity(), "暂无相关流程");
			return;
		}
		mProcessBuilder();
		editionAdapter.notifyDataSetChanged();
		mProcessDialog.show();
	}

	/**
	 * Single selection: every row is unchecked, then the tapped one is checked and its id becomes
	 * processId for the next submitflow request.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		processId = editionlist.get(position).id;
		for (int i = 0; i < editionlist.size(); i++) {
			GroupEdition mGroupEdition = editionlist.get(i);
			mGroupEdition.ischeck = false;
			editionlist.set(i, mGroupEdition);
		}
		GroupEdition mGroupEdition = editionlist.get(position);
		mGroupEdition.ischeck = true;
		editionlist.set(position, mGroupEdition);
		editionAdapter.notifyDataSetChanged();
	}
}

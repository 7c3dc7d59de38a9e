/*
 * Shows one inspection record fetched by its check id and lets the user edit, submit, send for
 * review or delete it, depending on its status. getData requests the detail, and onSuccess fills
 * the header rows, text fields and follow-up list, then uses the status to choose which bottom
 * controls and editable fields appear. Every action button sends a request under code 20872, and
 * success on that code reloads the detail and broadcasts a refresh. A flow-picker dialog, built
 * from a code 5682 response, writes the chosen flow id and range flag into shared fields that its
 * confirm button then reads.
 */
package com.mobile.cloudcubic.home.project.accep_dispatch;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentActivity;
import com.mobile.cloudcubic.entity.GroupEdition;
import com.mobile.cloudcubic.fragment.adapter.GroupEditionAdapter;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.design.details.contract.ContractConfigView;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerManager;
import com.mobile.cloudcubic.home.project.XZPersonnelActivity;
import com.mobile.cloudcubic.home.project.accep_dispatch.adapter.InspectionFollowUpAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.RemarkBean;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.DateTimeDialog;
import com.mobile.cloudcubic.widget.view.SideslipListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InspectionDispatchDetailsActivity extends BaseFragmentActivity
		implements View.OnClickListener,AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {
	private int submitType = 1;	// 1:提交,0:编辑
	/**
	 * id comes from the "projectId" extra and is sent as checkid, projectId and map id in the
	 * requests below. processOldId keeps the flow loaded with the detail, so the confirm button
	 * can tell whether the user picked another flow.
	 */
	private int id,processId,processOldId,isRangePerson,isOldRangePerson;
	/**
	 * mContractStatus holds the record status from the last detail load; 0 and 3 are the states
	 * where plan time is editable and edit/submit are shown.
	 */
	private int gcSupervision,mContractStatus,myWorkFlowId;
	private PullToRefreshScrollView mScrollView;	
	private EditText remarkEdit;		// 备注
	private TextView remark_tx,node_name_tx, inspectionJlTx, project_address_tx,find_amap_tx,plan_time_tx,actual_time_tx;
	private SideslipListView gencenter_list;
	private LinearLayout detailsLinear,inspectionJlLinear;			// 设置附加信息
	private LinearLayout planTimeLinear,actualTimeLinear,bottomLinear;									// 计划时间linear
	private TextView mCreateWorkersTx,mEditTx,mExamineTx,mSubmitTx;		// 底部布局
	private LinearLayout mDeleteLinear,mEditLinear,mExamineLinear;
	private InspectionFollowUpAdapter adapter;
	/**
	 * Backing list of the follow-up adapter; it is cleared and refilled in place so the adapter
	 * keeps the same reference.
	 */
	private ArrayList<RemarkBean> mList=new ArrayList<RemarkBean>();
	private View mViewLine,planTimeView,actualTimeView;
	private Button mChoiseProcessBtn;																// 选择流程
	private LinearLayout 	mProcessDiabg;
	private Dialog mProcessDialog;
	private ListView companyList;
	/**
	 * Flow options shown in the picker dialog, shared by setProcessData, onItemClick and the
	 * dialog adapter.
	 */
	private List<GroupEdition> editionlist=new ArrayList<GroupEdition>();
	private GroupEditionAdapter editionAdapter;

	@Override
	protected String setTitleString() {
		return "巡检详情";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		// Defaults to 0 when the extra is absent, and the detail request is then sent with
		// checkid=0.
		id=getIntent().getIntExtra("projectId", 0);
		initView();
		// initView must run before getData because the response handler writes into the views it
		// binds.
		getData();
	}

	private void getData(){
		setLoadingDiaLog(true);
		// Request code 357 routes the response to the detail branch of onSuccess.
		_Volley().volleyRequest_GET("/newmobilehandle/applyAccept.ashx?action=checkdetail&v=1.0&checkid="+id,357, this);
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		getData();
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Pull-up only ends the refresh animation; the detail is not paged, so there is nothing
		// more to load.
		mScrollView.onRefreshComplete();
	}
	
	private void initView() {
		mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
		// Mode BOTH enables pull-down and pull-up, and this activity is their refresh listener.
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
		mScrollView.setOnRefreshListener(this);
		detailsLinear = (LinearLayout) findViewById(R.id.details_linear);
		node_name_tx = (TextView) findViewById(R.id.node_name_tx);
		project_address_tx = (TextView) findViewById(R.id.project_address_tx);
		find_amap_tx = (TextView) findViewById(R.id.find_amap_tx);
		find_amap_tx.setOnClickListener(this);
		plan_time_tx = (TextView) findViewById(R.id.plan_time_tx);
		actual_time_tx = (TextView) findViewById(R.id.actual_time_tx);
		remark_tx = (TextView) findViewById(R.id.remark_tx);
		remarkEdit = (EditText) findViewById(R.id.remark_edit);
		// Hidden until a loaded status of 0 or 3 switches the remark to editable.
		remarkEdit.setVisibility(View.GONE);
		inspectionJlTx = (TextView) findViewById(R.id.inspection_jl_tx);
		inspectionJlLinear = (LinearLayout) findViewById(R.id.inspection_jl_linear);
		inspectionJlLinear.setOnClickListener(this);
		mViewLine=findViewById(R.id.view1);
		planTimeLinear = (LinearLayout) findViewById(R.id.plan_time_linear);
		planTimeLinear.setOnClickListener(this);
		planTimeView = findViewById(R.id.plan_time_view);
		actualTimeLinear = (LinearLayout) findViewById(R.id.actual_time_linear);
		actualTimeLinear.setOnClickListener(this);
		actualTimeView = findViewById(R.id.actual_time_view);
		bottomLinear = (LinearLayout) findViewById(R.id.bottom_linear);
		mCreateWorkersTx=(TextView) findViewById(R.id.create_workers_tx);
		mCreateWorkersTx.setOnClickListener(this);
		mDeleteLinear=(LinearLayout) findViewById(R.id.measure_delete_linear);
		mEditLinear =(LinearLayout) findViewById(R.id.measure_edit_linear);
		mExamineLinear=(LinearLayout) findViewById(R.id.measure_examine_linear);
		mDeleteLinear.setOnClickListener(this);
		mEditLinear.setOnClickListener(this);
		mExamineLinear.setOnClickListener(this);
		mEditTx=(TextView) findViewById(R.id.measure_edit_tx);
		mExamineTx=(TextView) findViewById(R.id.measure_examine_tx);
		mSubmitTx=(TextView) findViewById(R.id.measure_submit_tx);
		mSubmitTx.setOnClickListener(this);
		gencenter_list = (SideslipListView) findViewById(R.id.gencenter_list);
		// Item clicks on this list reach onItemClick, which ignores any parent other than the
		// flow-picker list.
		ScrollConstants.setListViewEmpty(gencenter_list, InspectionDispatchDetailsActivity.this);
		adapter=new InspectionFollowUpAdapter(this, mList);
		gencenter_list.setAdapter(adapter);
		gencenter_list.setOnItemClickListener(this);
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_project_accep_dispatch_inspectiondisoatchdetails_activity);
	}

	@Override
	protected void onBackClick(View v) {
		finish();
	}

	@Override
	protected void onIntentClick(View v) {
		
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		Bundle bundle = null;
		switch (v.getId()) {
			case R.id.measure_delete_linear:
				// 删除
				setLoadingDiaLog(true);
				// Both this and the resubmit button below share code 20872, so their success
				// handling is identical: reload and broadcast.
				_Volley().volleyRequest_GET("/newmobilehandle/applyAccept.ashx?action=checkaudit&v=1.0&checkid="+id+"&type=1",20872, this);
				break;
			case R.id.create_workers_tx:
				// 删除重提
				setLoadingDiaLog(true);
				_Volley().volleyRequest_GET("/newmobilehandle/applyAccept.ashx?action=checkdelete&v=1.0&checkid="+id+"&type=1",20872, this);
				break;
			case R.id.measure_examine_linear:
				// 提交审核
				setLoadingDiaLog(true);
				_Volley().volleyRequest_GET("/newmobilehandle/applyAccept.ashx?action=checkaudit&v=1.0&checkid="+id+"&type=0",20872, this);
				break;
			case R.id.measure_edit_linear:
				// 编辑
				submitType =0;
			case R.id.measure_submit_tx:
				// 提交
				setLoadingDiaLog(true);
				// The posted values come from current screen state: gcSupervision from the detail
				// or the supervisor picker, and the date from plan_time_tx as shown.
				Map<String,String>map=new HashMap<String, String>();
				map.put("gcsupervision", gcSupervision+"");
				map.put("remark", remarkEdit.getText().toString());
				map.put("acceptanceDate",plan_time_tx.getText().toString() );
				 _Volley().volleyStringRequest_POST("/newmobilehandle/applyAccept.ashx?action=checksave&v=1.0&checkid="+id+"&type="+submitType,20872, map, this);
				// Reset right after the post so a later plain submit sends type=1 again, even when
				// the edit path set 0.
				submitType = 1;
				break;
			case R.id.plan_time_linear:
				// Date picking is only allowed in statuses 0 and 3; in other statuses a tap does
				// nothing.
				if (mContractStatus==0||mContractStatus==3) {
					// 计划时间
					new DateTimeDialog(this).setOnDateTimePickerListen(new DateTimeDialog.GetDateTimeListen() {
						@Override
						public void getDateTime(String dateTime) {
							plan_time_tx.setText(dateTime);
						}
					}).show();
				}
				break;
			case R.id.inspection_jl_linear:
				// 巡检监理
				intent = new Intent(this, XZPersonnelActivity.class);
				bundle = new Bundle();
				bundle.putInt("num", 1);
				intent.putExtra("data", bundle);
				// Request code 16 is matched in onActivityResult, which also requires result code
				// 256.
				startActivityForResult(intent, 16);
				break;
			case R.id.find_amap_tx:
				// 地图导航
				startActivity(new Intent(this,ApplyAcceptanceMapActivity.class)
						.putExtra("id", id));
				break;
			// This button exists only inside the flow-picker dialog built by mProcessBuilder.
			case R.id.determine_btn://确定
				boolean isAudit=false;
				// The range flag is taken from the loaded detail when the selected flow is still
				// the original, otherwise from the picked row. Example: processId 7 and
				// processOldId 7 with isOldRangePerson 1 leads to reviewer selection; processId 9
				// with isRangePerson 0 posts submitflow directly.
				if(processId==processOldId?isOldRangePerson==1:isRangePerson==1){
					isAudit=true;
				}
				if(isAudit){
					SelectNodeReviewerManager.getInstance().SelectNodeReviewerInit(InspectionDispatchDetailsActivity.this,getLoadingDialog(),id,processId,myWorkFlowId,6)
							.getView("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=submitflow&flowid="+processId+"&projectId="+id,new HashMap<String,String>(),20872);
				}else{
					setLoadingDiaLog(true);
					_Volley().volleyRequest_GET("/mobileHandle/myproject/mypiesingleinfodetail.ashx?action=submitflow&flowid="+processId+"&projectId="+id,20872, InspectionDispatchDetailsActivity.this);
				}
				// The dialog closes whichever branch ran; the request result arrives under code
				// 20872.
				if(mProcessDialog!=null)mProcessDialog.dismiss();
				break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 16 && resultCode == 256) {
			try {
				// addId is parsed before the name is set, so a non-numeric id leaves both
				// gcSupervision and the shown name unchanged. Example: "12" becomes 12.
				gcSupervision = Integer.parseInt(data.getStringExtra("addId"));
				inspectionJlTx.setText(data.getStringExtra("addName"));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onSuccess(String result, int requestCode) {
		setLoadingDiaLog(false);
		// Runs for every request code so the pull-down animation stops whichever request finished.
		mScrollView.onRefreshComplete();
		if (requestCode == 357) {
			JSONObject json = Utils.jsonIsTrue(result);
			if (json.getIntValue("status") == 200) {
				JSONObject obj = JSON.parseObject(JSON.parseObject(result).getString("data"));
				if(obj==null)return;
				// Clearing first keeps a refresh from appending a second copy of the header rows.
				detailsLinear.removeAllViews();
				detailsLinear.addView(ContractConfigView.getDetailsGroup(this, "客户姓名：", obj.getString("clientName")));
				detailsLinear.addView(ContractConfigView.getDetailsGroup(this, "客户电话：", obj.getString("clientMobile")));
				detailsLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.03)));
				detailsLinear.addView(ContractConfigView.getDetailsGroup(this, "实际开工：", obj.getString("openDate")));
				detailsLinear.addView(ContractConfigView.getDetailsGroup(this, "实际完工：", obj.getString("completionDate")));
				detailsLinear.addView(ContractConfigView.getDetailsGroup(this, "项目经理：", obj.getString("programManager")));
				detailsLinear.addView(ViewUtils.getLeftLinesView(this, Utils.getUISize(this, 0.03)));
				detailsLinear.addView(ContractConfigView.getDetailsGroup(this, "巡检次数：", obj.getString("checkcount")));
				detailsLinear.addView(ContractConfigView.getDetailsGroup(this, "距上次巡检天数：", obj.getString("lastdayStr")));
				// Both are set to the same value so the confirm button treats the loaded flow as
				// unchanged until the user picks another.
				processId=obj.getIntValue("workFlow");
				processOldId=obj.getIntValue("workFlow");
				myWorkFlowId=obj.getIntValue("myWorkFlowId");
				isOldRangePerson=obj.getIntValue("isRangePerson");
				gcSupervision=obj.getIntValue("gcSupervision");
				node_name_tx.setText(obj.getString("projectName"));
				project_address_tx.setText(obj.getString("projectAddress"));
				inspectionJlTx.setText(obj.getString("gcsupervisionName"));
				plan_time_tx.setText(obj.getString("planDate"));
				actual_time_tx.setText(obj.getString("realDate"));
				remark_tx.setText(obj.getString("remark"));
				remarkEdit.setText(obj.getString("remark"));
				// Every visibility is reset below before the switch, so each load starts from the
				// read-only layout and only statuses 0 and 3 reopen the edit fields.
				mContractStatus=obj.getIntValue("status");
				mCreateWorkersTx.setVisibility(View.GONE);
				planTimeView.setVisibility(View.GONE);
				actualTimeView.setVisibility(View.GONE);
				remarkEdit.setVisibility(View.GONE);
				remark_tx.setVisibility(View.VISIBLE);
				bottomLinear.setVisibility(View.VISIBLE);
				// Status values other than 0 to 3 leave the bottom bar visible with the buttons as
				// the previous load left them.
				switch (mContractStatus) {
					case 1:
						// With these flags, edit and submit are hidden, examine is shown, and the
						// delete linear is shown because the fifth flag sets it last.
						setBottomButton(0, 0, 0, 1, 1);
						break;
					case 2:
						setBottomButton(0, 0, 0, 0, 0);
						bottomLinear.setVisibility(View.GONE);
						break;
					case 0:
					case 3:
						mCreateWorkersTx.setVisibility(View.VISIBLE);
						planTimeView.setVisibility(View.VISIBLE);
						actualTimeView.setVisibility(View.VISIBLE);
						remarkEdit.setVisibility(View.VISIBLE);
						remark_tx.setVisibility(View.GONE);
						// The fifth flag is 0, so the delete linear is hidden here and the
						// create-workers text serves as the delete-and-resubmit action.
						setBottomButton(1, 0, 1, 0, 0);
						break;
				}
				JSONArray array=JSON.parseArray(obj.getString("checkRow"));
				// The list is cleared only when checkRow parses to an array; otherwise the
				// previous rows stay on screen.
				if(array!=null){
					mList.clear();
					for(int i=0;i<array.size();i++){
						JSONObject check = JSON.parseObject(array.get(i).toString());
						RemarkBean remark=new RemarkBean();
						remark.id=check.getIntValue("id");
						remark.memo=check.getString("checkRemark");
						remark.realName=check.getString("checkUser");
						remark.avatars=check.getString("checkAvatar");
						remark.createTime=check.getString("checkDate");//时间
						remark.checkAddress=check.getString("checkAddress");//巡检地点
						JSONArray imgarr=JSON.parseArray(check.getString("checkImageRow"));
						for(int j=0;j<imgarr.size();j++){
							JSONObject imgobj = imgarr.getJSONObject(j);
							PicsItems img=new PicsItems();
							// Each path is trimmed and turned into a full URL before it is stored
							// on the follow-up item.
							img.setImg_url(Utils.getImageFileUrl(imgobj.getString("path").trim()));
							remark.pics.add(img);
						}
						mList.add(remark);
					}
				}
				// Called even when checkRow is absent, which simply redraws the existing rows.
				adapter.notifyDataSetChanged();
			} else {
				DialogBox.alertFins(this, json.getString("msg"));
			}
		}else if (requestCode == 5682) {//选择审核人
			JSONObject json = Utils.jsonIsTrue(result);
			if (json.getIntValue("status") == 200) {
				// A success response opens the flow picker; a failure only shows the message as a
				// toast.
				setProcessData(result);
			} else {
				ToastUtils.showShortToast(this, json.getString("msg"));
			}
		}else if (requestCode == 20872) {//提交
			JSONObject json = Utils.jsonIsTrue(result);
			if (json.getIntValue("status") == 200) {
				// Reloading resets the layout for the record's new status, and the broadcast lets
				// the acceptance-dispatch list refresh as well.
				getData();
				// 通知验收调度列表刷新
				BRConstants.sendBroadcastActivity(InspectionDispatchDetailsActivity.this,
						new String[]{"project_acceptance_details"}, true);
				ToastUtils.showShortToast(this, json.getString("msg"));
			} else {
				ToastUtils.showShortToast(this, json.getString("msg"));
			}
		}
	}
	
	// 0:不显示,1显示底部按钮
	private void setBottomButton(int measure_edit_flag,int measure_delete_flag,int measure_submit_flag,
			int measure_examine_flag,int measure_create_flag ) {
		// Each flag is a toggle where 1 shows and any other value hides. The divider line follows
		// the edit button.
		if (measure_edit_flag == 1) {
			mViewLine.setVisibility(View.VISIBLE);
			mEditLinear.setVisibility(View.VISIBLE);
		} else {
			mEditLinear.setVisibility(View.GONE);
			mViewLine.setVisibility(View.GONE);
		}
		if (measure_delete_flag == 1) {
			mDeleteLinear.setVisibility(View.VISIBLE);
		} else {
			mDeleteLinear.setVisibility(View.GONE);
		}
		if (measure_submit_flag == 1) {
			mSubmitTx.setVisibility(View.VISIBLE);
		} else {
			mSubmitTx.setVisibility(View.GONE);
		}
		if (measure_examine_flag == 1) {
			mExamineLinear.setVisibility(View.VISIBLE);
		} else {
			mExamineLinear.setVisibility(View.GONE);
		}
		// This check runs after the delete flag and sets the same view, so mDeleteLinear's final
		// visibility always follows the fifth argument.
		if (measure_create_flag == 1) {
			mDeleteLinear.setVisibility(View.VISIBLE);
		} else {
			mDeleteLinear.setVisibility(View.GONE);
		}
	}

	@Override
	public void onFailure(Object result, int requestCode) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		// The same failure handling applies to every request code, including the detail load and
		// submits.
		Config.setRequestFailure(this, result);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
		// companyList stays null until the picker is built, so before then every click, including
		// follow-up list clicks, returns here.
		if(parent!=companyList)return;
		processId=editionlist.get(position).id;
		isRangePerson=editionlist.get(position).isRangePerson;
		// Every row is unchecked, then only the tapped row is checked, so exactly one flow shows
		// as selected.
		for(int i=0;i<editionlist.size();++i){
			GroupEdition bean=editionlist.get(i);
			bean.ischeck=false;
			editionlist.set(i,bean);
		}
		GroupEdition bean=editionlist.get(position);
		bean.ischeck=true;
		editionlist.set(position,bean);
		editionAdapter.notifyDataSetChanged();
	}

	/**
	 * A new dialog, list and adapter are created on each call, and the fields are replaced, so the
	 * confirm button and onItemClick always use the most recent instance.
	 */
	private void mProcessBuilder() {
		View view = LayoutInflater.from(this).inflate(R.layout.home_design_details_progress_submitprocess_dialog,null);
		mProcessDiabg = (LinearLayout) view.findViewById(R.id.lLayout_diabg);// 边框
		companyList = (ListView) view.findViewById(R.id.company_list);
		mChoiseProcessBtn = (Button) view.findViewById(R.id.determine_btn);// 确定
		// The list gets a fixed height from Utils.getUISize so that long flow lists scroll inside
		// the dialog.
		companyList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,Utils.getUISize(this, 0.5)));
		editionAdapter=new GroupEditionAdapter(this, R.layout.home_groupedition_dialog_item, editionlist);
		mProcessDialog = new Dialog(this, R.style.AlertDialogStyle);
		mProcessDialog.setContentView(view);
		mProcessDialog.setCancelable(true);
		mProcessDialog.setCanceledOnTouchOutside(true);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
		// The dialog body is 85 percent of the width reported by DynamicView. Example: 1080 gives
		// 918.
		lp.width = (int) (DynamicView.dynamicWidth(this) * 0.85);
		mProcessDiabg.setLayoutParams(lp);
		companyList.setAdapter(editionAdapter);
		// 事件
		mChoiseProcessBtn.setOnClickListener(this);
		companyList.setOnItemClickListener(this);
	
	}
	
	/**
	 * The first row becomes the default choice, so pressing confirm without tapping a row submits
	 * that flow.
	 */
	private void setProcessData(String result){
		editionlist.clear();
		JSONObject json=Utils.jsonIsTrue(result);
		JSONObject obj= JSON.parseObject(json.getString("data"));
		// An absent "row" array leaves the list empty, which leads to the toast below instead of a
		// dialog.
		JSONArray acrray=JSON.parseArray(obj.getString("row"));
		if (acrray != null) {
			for (int i = 0; i < acrray.size(); i++) {
				JSONObject objs = JSON.parseObject(acrray.get(i).toString());
				GroupEdition bean=new GroupEdition();
				if(i==0){
					processId=objs.getIntValue("id");
					isRangePerson=objs.getIntValue("isRangePerson");
					bean.ischeck=true;
				}else
					bean.ischeck=false;
				bean.id=objs.getIntValue("id");
				bean.isRangePerson=objs.getIntValue("isRangePerson");
				bean.company=objs.getString("name");
				editionlist.add(bean);
			}
		}
		// Returning before mProcessBuilder means no dialog is built or shown when there are no
		// flows.
		if(editionlist.size()==0){
			ToastUtils.showShortCenterToast(this, "暂无相关流程");
			return;
		}
		mProcessBuilder();
		// The adapter was just created over editionlist, and the list already holds the new rows
		// before the dialog is shown.
		editionAdapter.notifyDataSetChanged();
		mProcessDialog.show();
	
	}
}

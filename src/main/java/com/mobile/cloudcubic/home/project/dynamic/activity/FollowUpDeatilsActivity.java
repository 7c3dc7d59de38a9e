/*
 * Shows the history of follow-ups (type 0) or acceptance checks (any other type) for one project
 * item, grouped by year and month. The type, project id and item id come from the launching
 * intent. init builds the views and calls getData, and onSuccess parses the reply into the shared
 * datas list that FollowUpDetailsParentAdapter renders. A pull-down refresh or an EventData posted
 * on the event bus reloads through getData. In acceptance mode the reply also sets remouldIsEnd
 * and isMustUploadFile, which onIntentClick uses to allow and set up the add screen.
 */
package com.mobile.cloudcubic.home.project.dynamic.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.project.dynamic.adapter.FollowUpDetailsParentAdapter;
import com.mobile.cloudcubic.home.project.dynamic.bean.EventData;
import com.mobile.cloudcubic.home.project.dynamic.bean.FollowRemarkBean;
import com.mobile.cloudcubic.home.project.dynamic.bean.FollowUpBean;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;

//跟进验收详情
@SuppressLint("HandlerLeak")
public class FollowUpDeatilsActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * 0 selects follow-up mode and any other value selects acceptance mode; it is assigned only in
	 * setTitleString, from the intent extra "type".
	 */
	private int type;
	private Context context = this;
	private TextView mConfirmdetailsTx;
	private ListViewScroll mListView;
	private FollowUpDetailsParentAdapter mAdapter;
	/**
	 * The adapter holds this same list instance, so it is cleared and refilled in place, and
	 * notifyDataSetChanged must follow each change.
	 */
	private ArrayList<FollowUpBean> datas;
	private PullToRefreshScrollView mScrollView;

	private TextView followUpTimeTv,followUpName,stageNameTv;
	/**
	 * isMustUploadFile is filled only by an acceptance reply and stays 0 in follow-up mode;
	 * onIntentClick passes it on to AddedFollowUpActivity.
	 */
	private int projectId,id,isMustUploadFile;
	/**
	 * Filled only from an acceptance reply; while it is 0, onIntentClick refuses to open a new
	 * acceptance.
	 */
	private int remouldIsEnd;
	private View circleView;
	private RelativeLayout mFindNodedetailsRela;

	/**
	 * Reloads when another screen posts an EventData with isRefresh set. data.data must hold an
	 * Integer, and that value picks the endpoint in getData. The list is emptied and the adapter
	 * notified first, so old rows disappear while the new data loads.
	 */
	public void onEventMainThread(EventData data){ 
		int mtype = (Integer) data.data;
		if(data.isRefresh){
			if(datas!=null)
				datas.clear();
			else
				datas = new ArrayList<FollowUpBean>();
			mAdapter.notifyDataSetChanged();
			getData(mtype);
		}
	}
	
	private void init() {
		mFindNodedetailsRela = (RelativeLayout) findViewById(R.id.find_nodedetails_tx);
		mFindNodedetailsRela.setOnClickListener(this);
		mConfirmdetailsTx = (TextView) findViewById(R.id.confirmdetails_tx);
		mConfirmdetailsTx.setOnClickListener(this);
		mListView = (ListViewScroll) findViewById(R.id.list_follow_up_details);
		mScrollView = (PullToRefreshScrollView) findViewById(R.id.pulltorefreshscrollview_follow_up_details);
		circleView = findViewById(R.id.circle_follow_up);
		followUpTimeTv = (TextView) findViewById(R.id.follow_up_time);
		followUpName = (TextView) findViewById(R.id.follow_up_name);
		stageNameTv =(TextView) findViewById(R.id.left_tv);
		// Follow-up mode hides the owner-confirm and node-detail entries. In acceptance mode the
		// confirm entry is shown or hidden later by isShowConfirm in the reply.
		if(type == 0){
			followUpName.setText("跟进次数 ：");
			circleView.setBackgroundResource(R.drawable.circle_orange_bg);
			mConfirmdetailsTx.setVisibility(View.GONE);
			mFindNodedetailsRela.setVisibility(View.GONE);
		}else{
			followUpName.setText("验收次数 ：");
			circleView.setBackgroundResource(R.drawable.circle_green_bg);
		}
		
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
		// These ids must be read before the first getData because both request URLs embed them; a
		// missing extra gives 0.
		projectId = getIntent().getIntExtra("projectId",0);
		id = getIntent().getIntExtra("id", 0);

		datas = new ArrayList<FollowUpBean>();
		mAdapter = new FollowUpDetailsParentAdapter(context,datas,type);
		mListView.setEmptyText(context);
		mListView.setAdapter(mAdapter);
		// First load. init reads type, which is set only in setTitleString, so if that has not run
		// yet the follow-up layout and endpoint are used.
		getData(type);

		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				getData(type);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				mScrollView.onRefreshComplete();
			}
		});
		// The add icon is shown only when getHaierCondition is not 1; onIntentClick repeats the
		// same check.
		if(ProjectDisUtils.getHaierCondition() != 1)//添加跟进入口
			setOperationImage(R.mipmap.icon_all_add);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		// Needed for onEventMainThread to receive events; it is paired with the unregister in
		// onDestroy.
		EventBus.getDefault().register(this);

		// init looks up views, so the layout set in onCreateView must already be in place.
		init();
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_project_dynamic_follow_up_details_activity);
	}

	@Override
	protected String setTitleString() {
		// Setting type is a side effect of building the title; for example, type 1 gives the
		// acceptance title "验收详情".
		type = getIntent().getIntExtra("type", 0);
		return type == 0?"跟进详情":"验收详情";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Opens node details for this item, passing the item id as "cspId" with type 1.
			case R.id.find_nodedetails_tx:
				Intent intentNode = new Intent();
				intentNode.setClass(context,SinglePlanOrNodeDetailsActivity.class);
				intentNode.putExtra("projectId",projectId);
				intentNode.putExtra("cspId",id);
				intentNode.putExtra("type",1);
				context.startActivity(intentNode);
				overridePendingTransition(R.anim.window_enter,R.anim.window_exit);
				break;
			// Passes the project name and total count currently on screen, so they reflect the
			// last successful reply.
			case R.id.confirmdetails_tx:
				Intent intent = new Intent(this, OwnerConfirmDeatilsActivity.class);
				intent.putExtra("id", id);
				intent.putExtra("projectId", projectId);
				intent.putExtra("projectName", stageNameTv.getText().toString());
				intent.putExtra("totalRecoder", followUpTimeTv.getText().toString());
				startActivity(intent);
				break;
			default:
				break;
		}
	}
 
	@Override
	protected void onBackClick(View v) {
		finish();
	}

	@Override
	protected void onIntentClick(View v) {
		if(ProjectDisUtils.getHaierCondition() != 1){
			// Follow-up mode always allows adding. Acceptance mode allows it only when
			// remouldIsEnd is non-zero; before any acceptance reply arrives, remouldIsEnd is 0 and
			// the toast is shown instead.
			if(type == 0 || remouldIsEnd != 0){//跟进条件下，不控制
				Intent intent = new Intent(context, AddedFollowUpActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("projectId", projectId);
				intent.putExtra("type", type);
				intent.putExtra("isMustUploadFile", isMustUploadFile);
				intent.putExtra("id", id);
				startActivity(intent);
			}else{
				ToastUtils.showShortToast(this, "验收整改未完成，不得再次进行验收，整改完成后方可验收。");
			}
		}
	}

	/**
	 * types picks the endpoint: 0 loads "marklist" by item id, and any other value loads
	 * "acceptdetail" by item and project id. Both use request code 357, so onSuccess chooses its
	 * parser from the field type, not from types.
	 */
	private void getData(int types){
		setLoadingDiaLog(true);
		if (types == 0) {
			_Volley().volleyRequest_GET("/mobileHandle/myproject/newconstructionschedule.ashx?action=marklist&id="+id,357,this);
		}else {
			_Volley().volleyRequest_GET("/mobileHandle/myproject/newconstructionschedule.ashx?action=acceptdetail&id="+id+"&projectId="+projectId,357,this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onSuccess(String result, int code) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete(); 
		//json数据处理
		JSONObject jsonIsTrue = Utils.jsonIsTrue(result);
		// Any status other than 200 shows the server message and returns, leaving the current rows
		// untouched.
		if(jsonIsTrue.getIntValue("status") != 200){
			DialogBox.alertFins(context, jsonIsTrue.getString("msg"));
			return;
		}
		switch (code) {
			case 357:
				// In the follow-up reply, data.rows holds year/month groups, each group holds
				// remarks, and each remark holds imageRows. Unlike the acceptance branch, rows and
				// remarks are not null-checked here.
				if (type == 0) {// 跟进
					JSONObject jsonObject = JSON.parseObject(result);
					JSONObject jsonData = JSON.parseObject(jsonObject.getString("data"));
					String totalRecoder = jsonData.getString("totalRecord");
					String projectName = jsonData.getString("projectName");
					JSONArray jsonArray = JSON.parseArray(jsonData
							.getString("rows"));
					// The list is cleared only once a successful reply is being parsed, so a
					// failed request keeps the old rows visible.
					datas.clear();
					FollowUpBean bean;
					FollowRemarkBean markerBean;
					for (int i = 0; i < jsonArray.size(); i++) {
						bean = new FollowUpBean();
						JSONObject jsonBean = jsonArray.getJSONObject(i);
						bean.year = jsonBean.getString("year");
						bean.month = jsonBean.getString("month");
						bean.remarks = new ArrayList<FollowRemarkBean>();
						JSONArray markArr = JSON.parseArray(jsonBean
								.getString("remarks"));
						for (int j = 0; j < markArr.size(); j++) {
							JSONObject markObj = markArr.getJSONObject(j);
							markerBean = new FollowRemarkBean();
							markerBean.id = markObj.getIntValue("id");
							markerBean.memo = markObj.getString("memo");
							markerBean.userName = markObj.getString("userName");
							markerBean.avatars = markObj.getString("avatars");
							markerBean.time = markObj.getString("time");
							markerBean.remouldRemark = markObj.getString("remouldRemark");
							markerBean.createTime = markObj.getString("createTime");
							markerBean.imageRows = new ArrayList<PicsItems>();
							JSONArray imgArr = JSON.parseArray(markObj
									.getString("imageRows"));
							for (int k = 0; k < imgArr.size(); k++) {
								JSONObject imgObj = imgArr.getJSONObject(k);
								PicsItems item = new PicsItems();
								// isPanorama is 1 whenever isVR is non-empty and 0 when it is null
								// or ""; the raw isVR string is kept in panoramaStr.
								item.isPanorama = TextUtils.isEmpty(imgObj.getString("isVR")) ? 0 : 1;
								item.panoramaStr = imgObj.getString("isVR");
								item.shareTitle = imgObj.getString("title");
								// The path is trimmed before getImageFileUrl builds the image URL
								// from it.
								item.setImg_url(Utils.getImageFileUrl(imgObj.getString("path").trim()));
								markerBean.imageRows.add(item);
							}
							bean.remarks.add(markerBean);
						}
						datas.add(bean);
					}
					// A missing project name shows as empty text and a missing total shows as "0".
					stageNameTv.setText(projectName == null ? "" : projectName);
					followUpTimeTv
							.setText(totalRecoder == null ? "0" : totalRecoder);
					mAdapter.notifyDataSetChanged();
					mScrollView.onRefreshComplete();
				} else {// 验收
					JSONObject jsonObject = JSON.parseObject(result);
					JSONObject jsonData = JSON.parseObject(jsonObject.getString("data"));
					isMustUploadFile = jsonData.getIntValue("isMustUploadFile");
					// isShowConfirm equal to 1 shows the owner-confirm entry; any other value,
					// including a missing one, hides it.
					if(jsonData.getIntValue("isShowConfirm")==1){
						mConfirmdetailsTx.setVisibility(View.VISIBLE);
					}else{
						mConfirmdetailsTx.setVisibility(View.GONE);
					}
					String totalRecoder = jsonData.getString("totalRecord");
					String projectName = jsonData.getString("projectName");
					remouldIsEnd = jsonData.getIntValue("remouldIsEnd");
					JSONArray jsonArray = JSON.parseArray(jsonData.getString("rows"));
					// If rows is absent, datas is not cleared, so the previous rows stay on screen
					// while the header fields update.
					if(jsonArray!=null){
						datas.clear();
						FollowUpBean bean;
						FollowRemarkBean markerBean;
						for (int i = 0; i < jsonArray.size(); i++) {
							bean = new FollowUpBean();
							JSONObject jsonBean = jsonArray.getJSONObject(i);
							bean.year = jsonBean.getString("year");
							bean.month = jsonBean.getString("month");
							bean.remarks = new ArrayList<FollowRemarkBean>();
							JSONArray markArr = JSON.parseArray(jsonBean.getString("memos"));
							if(markArr!=null){
								for (int j = 0; j < markArr.size(); j++) {
									JSONObject markObj = markArr.getJSONObject(j);
									markerBean = new FollowRemarkBean();
									markerBean.id = markObj.getIntValue("id");
									markerBean.memo = markObj.getString("memo");
									markerBean.userName = markObj.getString("name");
									markerBean.avatars = markObj.getString("avatar");
									markerBean.state = markObj.getString("state");
									markerBean.time = markObj.getString("time");
									// The writestr value is kept in imgUrl.
									markerBean.imgUrl = markObj.getString("writestr");
									markerBean.remouldRemark = markObj.getString("remouldRemark");
									markerBean.createTime = markObj.getString("createTime");
									markerBean.imageRows = new ArrayList<>();
									JSONArray imgArr = JSON.parseArray(markObj.getString("attachments"));
									for (int k = 0; k < imgArr.size(); k++) {
										JSONObject imgObj = imgArr.getJSONObject(k);
										PicsItems item = new PicsItems();
										item.isPanorama = TextUtils.isEmpty(imgObj.getString("isVR")) ? 0 : 1;
										item.panoramaStr = imgObj.getString("isVR");
										item.shareTitle = imgObj.getString("title");
										item.setImg_url(Utils.getImageFileUrl(imgObj.getString("path").trim()));
										markerBean.imageRows.add(item);
									}
									bean.remarks.add(markerBean);
								}
							}
							datas.add(bean);
						}
					}
					stageNameTv.setText(projectName == null ? "" : projectName);
					followUpTimeTv
							.setText(totalRecoder == null ? "0" : totalRecoder);
					mAdapter.notifyDataSetChanged();
					mScrollView.onRefreshComplete();
				}
				break;
		}
	}
 
	@Override
	public void onFailure(Object obj, int code) {
		setLoadingDiaLog(false);
		// Ends the refresh indicator so a failed pull does not leave it spinning.
		mScrollView.onRefreshComplete(); 
		Config.setRequestFailure(this, obj);
	}

}

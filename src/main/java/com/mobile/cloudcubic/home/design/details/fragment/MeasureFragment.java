/*
 * Shows the design measurement for one project, whose id comes from the fragment arguments, and
 * lets the user create, edit, submit, delete, reject, review or reverse-review it, and send a
 * reminder. Each request goes through _Volley() with a numeric tag, and onSuccess uses that tag to
 * send the response to its handler. getDateList fills the detail views, the image grid and the
 * opinion list from the list response. It also stores the measurement id and status, which onClick
 * later uses to build requests and choose which screen to open. A broadcast with action
 * design_measure and isRefresh true, or a pull-down, reloads everything through getData.
 */
package com.mobile.cloudcubic.home.design.details.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.SingleBaseFragment;
import com.mobile.cloudcubic.home.design.details.AddRejectOrExamineActivity;
import com.mobile.cloudcubic.home.design.details.CreatedMeasureActivity;
import com.mobile.cloudcubic.home.design.details.EditMeasureActivity;
import com.mobile.cloudcubic.home.design.details.adapter.DesignImgItemAdapter;
import com.mobile.cloudcubic.home.design.details.adapter.MeasureOpinionAdapter;
import com.mobile.cloudcubic.home.design.details.entity.MeasureOpinion;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.CircleImageView;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * 设计测量
 */
public class MeasureFragment extends SingleBaseFragment implements OnRefreshListener2<ScrollView>, OnClickListener {

	/**
	 * Divider shown and hidden together with the edit/reject button row in setBottomButton.
	 */
	private View mViewLine;
	private LinearLayout mDeleteLinear;
	private LinearLayout mEditLinear;
	private LinearLayout mExamineLinear;
	private TextView mEditTx;
	private View mEditView;
	private TextView mExamineTx;
	private View mExamineView;
	private LinearLayout mMeasureNotice;
	private View mMeasureRejectIcon;
	private RelativeLayout mMeasureRejectRela;
	private TextView mMeasureRejectTx;
	private TextView mSubmitTx;
	private CircleImageView mProjectNameImg;
	/**
	 * Value 1 hides the reminder button; any other value shows it.
	 */
	private int mIsClient;
	/**
	 * Server id of the current measurement. A value of 0 or less means none exists yet, so the
	 * submit button creates one instead of submitting.
	 */
	private int mMeasureId;
	/**
	 * Last status read from the server. It picks the button layout in getDateList and tells
	 * onClick whether the edit row edits or rejects, and whether review or reverse review is sent.
	 */
	private int mMeasureStatus;
	private TextView mMeasureDate; // 测量日期
	/**
	 * Project id taken from the "id" argument. It is sent with every request and passed to every
	 * screen this fragment opens.
	 */
	private int id;
	private MeasureOpinionAdapter mAdapter; // 意见
	private LinearLayout mMeasureLinear; // 测量详情
	private TextView mMeasureTx; // 暂无项目测量
	private TextView mMeasureGc; // 工程
	private TextView mCreateDate; // 创建日期
	private TextView mDesignType; // 阶段
	private TextView mProjectName; // 项目名称
	private TextView mMeasureInfo; // 测量信息
	private TextView mMeasureContent; // 测量内容
	/**
	 * The same list instance is handed to the grid adapter, so it is cleared and refilled in place
	 * and then the adapter is notified.
	 */
	private ArrayList<FileProjectDynamic> imageRows = new ArrayList<>();
	private DesignImgItemAdapter mGridAdapter;
	private RecyclerView mRecyclerGird;
	private ListViewScroll mRejectList;
	/**
	 * Shared in place with mAdapter in the same way as imageRows.
	 */
	private List<MeasureOpinion> rejectList = new ArrayList<MeasureOpinion>();
	private Activity mContext;
	private BroadCast mBroadReceiver;
	private PullToRefreshScrollView mScrollView;

	@Override
	protected View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_design_details_fragment_measure_fragment, container, false);
		Bundle arguments = getArguments();
		if (arguments != null) {
			this.id = arguments.getInt("id");
		}
		mContext = getActivity();
		mBroadReceiver = new BroadCast();
		final IntentFilter filter = new IntentFilter();
		filter.addAction("design_measure");
		// Registered against the activity here and unregistered in onDestroy, so each created
		// fragment keeps exactly one registration.
		mContext.registerReceiver(mBroadReceiver, filter);
		// Must run before the grid setup below, because it is what assigns mRecyclerGird.
		initView(view);
		// 设置一行放三列
		GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3) {

			// Disabling vertical scrolling makes the grid lay out all its rows and leave scrolling
			// to the surrounding pull-to-refresh scroll view.
			@Override
			public boolean canScrollVertically() {
				return false;
			}
		};
		mRecyclerGird.setLayoutManager(gridLayoutManager);
		mGridAdapter = new DesignImgItemAdapter(mContext, imageRows);
		mRecyclerGird.setAdapter(mGridAdapter);
		return view;
	}

	@Override
	protected void executeLoad() {
		// Reads the argument again if id is still 0, for example when onCreate ran without
		// arguments.
		if (id == 0) {
			Bundle arguments = getArguments();
			if (arguments != null) {
				this.id = arguments.getInt("id");
			}
		}
		getData();
	}

	/**
	 * 获取数据
	 */
	private void getData() {
		// 测量列表：projectid：项目id
		setLoadingDiaLog(true);
		// Tag 357 sends the response to getDateList.
		_Volley().volleyRequest_GET("/mobileHandle/designphase/measurementHandle.ashx?action=list&projectid=" + id, 357, this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mContext.unregisterReceiver(mBroadReceiver);
	}

	/**
	 * 初始化所有控件
	 * 
	 * @param view
	 */
	private void initView(View view) {
		mMeasureLinear = (LinearLayout) view.findViewById(R.id.measure_linear);
		mMeasureTx = (TextView) view.findViewById(R.id.measure_tx);
		mMeasureTx.setText("暂无项目测量\n请创建");
		mMeasureGc = ((TextView) view.findViewById(R.id.project_gc));
		// The label text comes from a customisable name looked up by key, followed by a full-width
		// colon.
		mMeasureGc.setText(Utils.getCustomName(getActivity(), "custom_params_gcStr") + "：");
		mProjectNameImg = ((CircleImageView) view.findViewById(R.id.project_name_img));
		mMeasureDate = ((TextView) view.findViewById(R.id.measure_date)); // 测量日期
		mCreateDate = ((TextView) view.findViewById(R.id.create_date)); // 创建日期
		mDesignType = ((TextView) view.findViewById(R.id.design_type)); // 阶段
		mProjectName = ((TextView) view.findViewById(R.id.project_name)); // 项目名称
		mMeasureInfo = ((TextView) view.findViewById(R.id.measure_info)); // 测量信息
		mMeasureContent = ((TextView) view.findViewById(R.id.measure_content)); // 测量内容
		mMeasureRejectIcon = view.findViewById(R.id.measure_reject_icon);
		mMeasureRejectRela = (RelativeLayout) view.findViewById(R.id.measure_reject_rela);
		mMeasureRejectTx = (TextView) view.findViewById(R.id.measure_reject_tx);
		mMeasureRejectRela.setOnClickListener(this);
		mRecyclerGird = (RecyclerView) view.findViewById(R.id.listview_measure_rl);
		mMeasureNotice = ((LinearLayout) view.findViewById(R.id.measure_notice));
		mMeasureNotice.setOnClickListener(this);
		mViewLine = view.findViewById(R.id.view1);
		mEditView = view.findViewById(R.id.measure_edit_view);
		mExamineView = view.findViewById(R.id.measure_examine_view);
		mDeleteLinear = (LinearLayout) view.findViewById(R.id.measure_delete_linear);
		mEditLinear = (LinearLayout) view.findViewById(R.id.measure_edit_linear);
		mExamineLinear = (LinearLayout) view.findViewById(R.id.measure_examine_linear);
		mDeleteLinear.setOnClickListener(this);
		mEditLinear.setOnClickListener(this);
		mExamineLinear.setOnClickListener(this);
		mEditTx = (TextView) view.findViewById(R.id.measure_edit_tx);
		mExamineTx = (TextView) view.findViewById(R.id.measure_examine_tx);
		mSubmitTx = (TextView) view.findViewById(R.id.measure_submit_tx);
		mSubmitTx.setOnClickListener(this);
		mRejectList = (ListViewScroll) view.findViewById(R.id.measure_reject_list);
		mScrollView = (PullToRefreshScrollView) view.findViewById(R.id.pullScrollview);
		// Enables both pull directions. Only a pull-down loads data; a pull-up just ends the
		// gesture.
		ScrollConstants.setScrollInit(mScrollView, Mode.BOTH, false);
		mScrollView.setOnRefreshListener(this);
		mAdapter = new MeasureOpinionAdapter(mContext, rejectList);
		mRejectList.setAdapter(mAdapter);
	}

	/**
	 * 下拉刷新事件
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		getData();
	}

	/**
	 * 上拉加载事件
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// There is nothing more to load, so the refresh indicator is closed at once.
		mScrollView.onRefreshComplete();
	}

	/**
	 * 网络操作成功返回
	 */
	@Override
	public void onSuccess(String result, int tag) {
		// Every response, whatever its tag, first clears the loading dialog and the pull
		// indicator.
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		if (tag == 357) { // 测量列表
			getDateList(result);
		} else if (tag == 20872) {
			// Tag 20872 is shared by delete and submit. On status 200 the server message is shown
			// and the whole screen reloads, so the buttons follow the new status.
			JSONObject isJson = Utils.jsonIsTrue(result);
			if (isJson.getIntValue("status") == 200) {
				ToastUtils.showShortCenterToast(mContext, isJson.getString("msg"));
				getData();
			} else {
				DialogBox.alert602(MeasureFragment.this.getActivity(), isJson.getString("msg"), result);
			}
		} else if (tag == 547) {
			// Tag 547 answers the reminder request and does not reload the screen.
			JSONObject isJson = Utils.jsonIsTrue(result);
			if (isJson.getIntValue("status") == 200) {
				ToastUtils.showShortCenterToast(mContext, R.mipmap.icon_prompt_one_nor, "发送提醒成功");
			} else {
				DialogBox.alert602(MeasureFragment.this.getActivity(), isJson.getString("msg"), result);
			}
		}
	}

	@Override
	public void onFailure(Object error, int tag) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		ToastUtils.showShortToast(MeasureFragment.this.getActivity(), Config.RequestFailure);
	}

	/**
	 * 展示测量详情
	 * 
	 * @param result
	 */
	private void getDateList(String result) {
		// On any status other than 200 an alert is shown and the views keep their previous
		// content.
		JSONObject isJson = Utils.jsonIsTrue(result);
		if (isJson.getIntValue("status") != 200) {
			DialogBox.alert602(MeasureFragment.this.getActivity(), isJson.getString("msg"), result);
			return;
		}
		// The raw result is parsed again to get "data" as an object. If "data" is absent, the
		// method returns without touching the views.
		JSONObject jsonObject = JSON.parseObject(JSON.parseObject(result).getString("data"));
		if (jsonObject == null) {
			return;
		}
		// A positive id means a measurement exists and its details are shown; otherwise the
		// empty-state branch below runs.
		mMeasureId = jsonObject.getIntValue("id");
		if (mMeasureId > 0) {
			mMeasureLinear.setVisibility(View.VISIBLE);
			mMeasureTx.setVisibility(View.GONE);
			mSubmitTx.setText("提交");
			// 是否显示推送提醒相关人员
			mIsClient = jsonObject.getIntValue("isClient");
			if (mIsClient == 1) {// 客户
				mMeasureNotice.setVisibility(View.GONE);
			} else {
				mMeasureNotice.setVisibility(View.VISIBLE);
			}
			ImagerLoaderUtil.getInstance(getActivity()).displayMyImage(jsonObject.getString("Avatars"), mProjectNameImg, R.drawable.userhead_portrait);
			mMeasureDate.setText(jsonObject.getString("measurementDate"));
			mCreateDate.setText(jsonObject.getString("createTime"));
			mDesignType.setText(jsonObject.getString("designTypeName"));
			mProjectName.setText(jsonObject.getString("personnelName"));
			// The status text is padded with one space on each side, so the coloured background
			// set further down extends past the text.
			mMeasureInfo.setText(" " + jsonObject.getString("statusStr") + " ");
			// The remark view is hidden when remark is missing or empty, so no blank row is left.
			if (jsonObject.getString("remark") == null || jsonObject.getString("remark").equals("")) {
				mMeasureContent.setVisibility(View.GONE);
			} else {
				mMeasureContent.setVisibility(View.VISIBLE);
				mMeasureContent.setText(jsonObject.getString("remark"));
			}
			// Each attachRow entry becomes one grid cell holding only its "path" value as the url.
			JSONArray imagjson = JSON.parseArray(jsonObject.getString("attachRow"));
			if (imagjson != null) {
				imageRows.clear();
				for (int i = 0; i < imagjson.size(); i++) {
					JSONObject constructionObject = imagjson.getJSONObject(i);
					FileProjectDynamic optionEntity = new FileProjectDynamic();
					optionEntity.url = constructionObject.getString("path");
					imageRows.add(optionEntity);
				}
			}
			mGridAdapter.notifyDataSetChanged();
			JSONArray rows = JSON.parseArray(jsonObject.getString("rows"));
			if (rows != null) {
				rejectList.clear();
				for (int i = 0; i < rows.size(); i++) {
					// Null entries in rows are skipped, so rejectList may be shorter than rows.
					JSONObject json = rows.getJSONObject(i);
					if (json != null) {
						MeasureOpinion opion = new MeasureOpinion();
						opion.name = json.getString("actionUserName");
						opion.headImg = json.getString("actionUserAvatars");
						opion.time = json.getString("actionUserTime");
						opion.opinion = json.getString("description");
						rejectList.add(opion);
					}
				}
			}
			mAdapter.notifyDataSetChanged();
			mMeasureStatus = jsonObject.getIntValue("status");
			// With no opinions, both the header and the list are hidden. With opinions, only the
			// header is shown, and the list stays in whatever toggle state onClick left it.
			if (rejectList.size() > 0) {
				mMeasureRejectRela.setVisibility(View.VISIBLE);
				mMeasureRejectTx.setText("意见");
			} else {
				mMeasureRejectRela.setVisibility(View.GONE);
				mRejectList.setVisibility(View.GONE);
			}
			// Status 0 calls setBottomButton(1,1,1,0,1,0): edit, delete and submit are shown and
			// review is hidden. Status 4 below uses the same layout with a different colour. Any
			// status other than 0 to 4 leaves the buttons as they were.
			if (mMeasureStatus == 0) {
				mMeasureInfo.setBackgroundResource(R.drawable.munifamegray_linght);
				mEditTx.setText("编辑");
				mEditView.setBackgroundResource(R.mipmap.icon_completion_rate_nor);
				setBottomButton(1, 1, 1, 0, 1, 0);
			} else if (mMeasureStatus == 1) {
				// For status 1, the status text picks a yellow or red background.
				if (jsonObject.getString("statusStr").equals("已提交")) {
					mMeasureInfo.setBackgroundResource(R.drawable.munifameyellow);
				} else {
					mMeasureInfo.setBackgroundResource(R.drawable.munifamered);
				}
				mEditTx.setText("驳回");
				mEditView.setBackgroundResource(R.mipmap.icon_overruled_nor);
				mExamineTx.setText("审核");
				mExamineView.setBackgroundResource(R.mipmap.icon_to_examine_nor);
				mExamineTx.setTextColor(getResources().getColor(R.color.white));
				mExamineLinear.setBackgroundColor(getResources().getColor(R.color.wuse37));
				// Statuses 1 and 3 call (1,0,0,1,1,1): the edit row (now labelled reject) and the
				// review row are shown, while delete and submit are hidden.
				setBottomButton(1, 0, 0, 1, 1, 1);
			} else if (mMeasureStatus == 2) {
				mMeasureInfo.setBackgroundResource(R.drawable.munifameblue);
				mExamineTx.setText("反审核");
				mExamineView.setBackgroundResource(R.mipmap.icon_reverse_examine_nor);
				mExamineTx.setTextColor(getResources().getColor(R.color.wuse48));
				mExamineLinear.setBackgroundColor(getResources().getColor(R.color.background_white));
				// Status 2 calls (0,0,0,1,0,1): only the review row is shown, relabelled for
				// reverse review and recoloured, and every other button is hidden.
				setBottomButton(0, 0, 0, 1, 0, 1);
			} else if (mMeasureStatus == 3) {
				mMeasureInfo.setBackgroundResource(R.drawable.munifamegreen);
				mEditTx.setText("驳回");
				mEditView.setBackgroundResource(R.mipmap.icon_overruled_nor);
				mExamineTx.setText("审核");
				mExamineView.setBackgroundResource(R.mipmap.icon_to_examine_nor);
				mExamineTx.setTextColor(getResources().getColor(R.color.white));
				mExamineLinear.setBackgroundColor(getResources().getColor(R.color.wuse37));
				setBottomButton(1, 0, 0, 1, 1, 1);
			} else if (mMeasureStatus == 4) {
				mMeasureInfo.setBackgroundResource(R.drawable.munifameorange);
				mEditTx.setText("编辑");
				mEditView.setBackgroundResource(R.mipmap.icon_completion_rate_nor);
				setBottomButton(1, 1, 1, 0, 1, 0);
			}
		} else {
			// With no measurement, the detail block is replaced by the empty-state text. Only the
			// submit button remains, relabelled to create a measurement.
			mMeasureLinear.setVisibility(View.GONE);
			mMeasureTx.setVisibility(View.VISIBLE);
			mSubmitTx.setText("创建测量");
			setBottomButton(0, 0, 1, 0, 0, 0);
		}
	}

	// 底部按钮权限
	private void setBottomButton(int edit, int delete, int submit, int examination, int ed, int ex) {
		if (edit == 1) {
			mViewLine.setVisibility(View.VISIBLE);
			mEditLinear.setVisibility(View.VISIBLE);
		} else {
			mEditLinear.setVisibility(View.GONE);
			mViewLine.setVisibility(View.GONE);
		}
		if (delete == 1) {
			mDeleteLinear.setVisibility(View.VISIBLE);
		} else {
			mDeleteLinear.setVisibility(View.GONE);
		}
		if (submit == 1) {
			mSubmitTx.setVisibility(View.VISIBLE);
		} else {
			mSubmitTx.setVisibility(View.GONE);
		}
		if (examination == 1) {
			mExamineLinear.setVisibility(View.VISIBLE);
		} else {
			mExamineLinear.setVisibility(View.GONE);
		}
		if (ed == 1) {
			mViewLine.setVisibility(View.VISIBLE);
			mEditLinear.setVisibility(View.VISIBLE);
		} else {
			mEditLinear.setVisibility(View.GONE);
			mViewLine.setVisibility(View.GONE);
		}
		if (ex == 1) {
			mExamineLinear.setVisibility(View.VISIBLE);
		} else {
			mExamineLinear.setVisibility(View.GONE);
		}
	}

	/**
	 * 点击事件回调
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.measure_delete_linear:// 删除
			// The delete request is sent only after the user confirms; cancelling does nothing.
			// Its response arrives under tag 20872 and triggers a reload.
			new AlertDialog(getActivity()).builder().setMsg("确定删除该测量？").setCancelable(false).setPositiveButton("确定", new OnClickListener() {
				@Override
				public void onClick(View v) {
					setLoadingDiaLog(true);
					// 测量删除：id：测量id，projectid：项目id
					_Volley().volleyRequest_GET("/mobileHandle/designphase/measurementHandle.ashx?action=delete&id=" + mMeasureId + "&projectid=" + id, 20872, MeasureFragment.this);
				}
			}).setNegativeButton("取消", new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			}).show();
			break;
		case R.id.measure_edit_linear: // 编辑/驳回
			// Statuses 0 and 4 open the edit screen with only the project id. Any other status
			// opens the reject/review screen with typeId 1 and the measurement id.
			if (mMeasureStatus == 0 || mMeasureStatus == 4) {// 编辑
				Intent intent = new Intent(getActivity(), EditMeasureActivity.class);
				intent.putExtra("projectId", id);
				startActivity(intent);
			} else {
				Intent signIntent = new Intent(getActivity(), AddRejectOrExamineActivity.class);
				signIntent.putExtra("typeId", 1);
				signIntent.putExtra("projectId", id);
				signIntent.putExtra("id", mMeasureId);
				startActivity(signIntent);
			}
			break;
		case R.id.measure_examine_linear:// 审核/反审核
			Intent examineIntent = new Intent(getActivity(), AddRejectOrExamineActivity.class);
			// Status 2 sends typeId 3 (reverse review); every other status sends typeId 2
			// (review).
			if (mMeasureStatus == 2) {
				examineIntent.putExtra("typeId", 3);
			} else {
				examineIntent.putExtra("typeId", 2);
			}
			examineIntent.putExtra("projectId", id);
			examineIntent.putExtra("id", mMeasureId);
			startActivity(examineIntent);
			break;
		case R.id.measure_notice:// 提醒
			// After confirmation, a reminder is sent for the project with ispushparent=0, and the
			// response comes back under tag 547.
			new AlertDialog(getActivity()).builder().setMsg("发送测量提醒给相关人员？").setCancelable(false).setPositiveButton("确定", new OnClickListener() {
				@Override
				public void onClick(View v) {
					setLoadingDiaLog(true);
					// 测量推送提醒：projectid：项目id
					_Volley().volleyRequest_GET("/mobileHandle/designphase/measurementHandle.ashx?action=pushnotice&ispushparent=0&projectid=" + id, 547,
							MeasureFragment.this);
				}
			}).setNegativeButton("取消", new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			}).show();
			break;
		case R.id.measure_reject_rela:// 意见开关
			// Toggles the opinion list and turns the arrow icon 180 degrees while the list is
			// open.
			if (mRejectList.getVisibility() == View.VISIBLE) {
				mMeasureRejectIcon.setRotation(0);
				mRejectList.setVisibility(View.GONE);
			} else {
				mMeasureRejectIcon.setRotation(180);
				mRejectList.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.measure_submit_tx:
			// The same button submits an existing measurement (tag 20872) or opens the create
			// screen when mMeasureId is 0 or less.
			if (mMeasureId > 0) {// 提交
				setLoadingDiaLog(true);
				// 测量提交：id：测量id，projectid：项目id
				_Volley().volleyRequest_GET("/mobileHandle/designphase/measurementHandle.ashx?action=submit&id=" + mMeasureId + "&projectid=" + id, 20872, MeasureFragment.this);
			} else { // 创建测量
				Intent intent = new Intent(getActivity(), CreatedMeasureActivity.class);
				intent.putExtra("projectId", id);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 创建一个实例用于传递参数
	 * 
	 * @param id
	 * @return
	 */
	public static MeasureFragment newInstance(int id) {
		// Stores the project id under "id", which is the key onCreate and executeLoad read back.
		Bundle bundle = new Bundle();
		bundle.putInt("id", id);
		MeasureFragment fragment = new MeasureFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * 广播
	 */
	class BroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A design_measure broadcast reloads only when it carries isRefresh true; otherwise it
			// is ignored.
			if (intent.getAction().equals("design_measure")) {
				boolean isRefresh = intent.getBooleanExtra("isRefresh", false);
				if (isRefresh) {
					getData();
				}
			}
		}
	}

}

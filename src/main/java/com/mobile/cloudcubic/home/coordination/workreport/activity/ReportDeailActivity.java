/*
 * Shows the detail of one work report (daily, weekly, task or monthly, chosen by the "className"
 * extra) and lets the user step to the previous or next report, delete or edit it, read the
 * comments and post a reply. onCreateView reads the intent extras. onCreate builds the views and
 * adapters, then requests the detail. Every server answer arrives in onSuccess, which branches on
 * the request code: 732 rebuilds the whole page, 355 appends a page of reports and moves on, 357
 * ends the screen after a delete, and 20872 reloads after a reply. Navigation shares position, id,
 * infoList and pageIndex, and EventBus carries refresh signals and people lists to other screens.
 */
package com.mobile.cloudcubic.home.coordination.workreport.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.workreport.adapter.DailyReportPicturAdapter;
import com.mobile.cloudcubic.home.coordination.workreport.adapter.FollowAdapter;
import com.mobile.cloudcubic.home.coordination.workreport.adapter.MissionItemAdapter;
import com.mobile.cloudcubic.home.coordination.workreport.adapter.ReplyAdapter;
import com.mobile.cloudcubic.home.coordination.workreport.adapter.ReplyPicAdapter;
import com.mobile.cloudcubic.home.coordination.workreport.bean.AllChange;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CalendrCustomBean;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CalendrCustomChildBean;
import com.mobile.cloudcubic.home.coordination.workreport.bean.ChildReply;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;
import com.mobile.cloudcubic.home.coordination.workreport.bean.FollowCount;
import com.mobile.cloudcubic.home.coordination.workreport.bean.MissionItem;
import com.mobile.cloudcubic.home.coordination.workreport.bean.Replys;
import com.mobile.cloudcubic.home.coordination.workreport.bean.ReportInfo;
import com.mobile.cloudcubic.home.coordination.workreport.bean.ReportTemplate;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.mine.entity.ImagePath;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.mobile.cloudcubic.widget.view.RecyvItemDecoration;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own click, text, touch, pull-to-refresh and reply-adapter listener. The network
 * layer calls back into onSuccess and onFailure with the request code it was given.
 */
public class ReportDeailActivity extends BaseActivity implements View.OnClickListener, TextWatcher, View.OnTouchListener, PullToRefreshBase.OnRefreshListener2<ScrollView>,ReplyAdapter.ReplyInter {

	private ListViewScroll commentLv;
	private EditText replyEt;
	private LinearLayout replyLine;
	private RelativeLayout copyToReal,readReal;
	private TextView mAllMissionTx;
	private LinearLayout mAllMissionLinear;
	private ReplyAdapter replyAdapter;
	/**
	 * Owned by replyAdapter from initData onward. It is cleared and refilled in place, so the
	 * adapter sees new data after notifyDataSetChanged.
	 */
	private List<Replys> replyList = new ArrayList<Replys>();
	private View mAllMissionView;
	private LinearLayout contentLine,picureLine;
	private RecyclerView pictureRecyv;
	private ImageView headIv, readIv, copyIv,replyImgIv;
	private TextView nameTv, timeTv, readCountTv, imgReplyTv,projectname_tx,
			copyCountTv, imageCountTv, lv_commtentsize, sendTv;
	private MissionItemAdapter followAdapter;
	private DailyReportPicturAdapter picturAdapter;
	private ArrayList<ReportTemplate> templateList = new ArrayList<ReportTemplate>();
	/**
	 * Shared with picturAdapter in the same way as replyList. It is refilled on each detail
	 * response.
	 */
	private List<String> picturelist = new ArrayList<String>();// 图片列表
	/**
	 * Rebuilt on each detail response from "allShireId". It is posted as a sticky event when the
	 * copy row is tapped.
	 */
	private ArrayList<CopyPeople> copyList = new ArrayList<CopyPeople>();
	/**
	 * Rebuilt on each detail response from "allRead". It is posted as a sticky event when the read
	 * row is tapped.
	 */
	private ArrayList<CopyPeople> readList = new ArrayList<CopyPeople>();
	/**
	 * Static, so it outlives this instance. onResume reloads the detail when it is 1 and resets it
	 * to 0 first, which stops a second reload.
	 */
	public static int isRefreshData = 0;// 是否刷新数据 0不刷新，1刷新
	/**
	 * Id of the report on screen. It goes into the detail, delete, score and edit requests, and
	 * changes whenever navigation moves position.
	 */
	private int id;// ID
	/**
	 * List type from the "className" extra. It picks the title, decides whether task rows are
	 * merged into the first template, and whether the score area can show.
	 */
	private String getClass;//获取模块名类型
	private String titleName;//当前的标题
	/**
	 * The "id" of the loaded detail data. Reply posting and CommentReplyActivity use it instead of
	 * id.
	 */
	private int commentId;
	private String todayWork;
	private String tomorrowWork;
	private String name;
	/**
	 * With -1 the reply URL carries no replyId parameter, so the reply is posted at top level.
	 */
	private int replyId = -1;
	/**
	 * Server "status" of the report. Deleting is offered only when this is 0 on the user's own
	 * record.
	 */
	private int deleteStatus;
	private int isEdit;
	private int isMyRecord;
	public static final String TAG = "ReportDeail";
	private PullToRefreshScrollView pullScrollview;
	/**
	 * Page of requestUrl last loaded into infoList. It is incremented before the next page is
	 * fetched.
	 */
	private int pageIndex;
	private String requestUrl;
	private String companycode;
	/**
	 * Image paths picked for a reply. They are handed back to the selector as its initial
	 * selection.
	 */
	private ArrayList<String> replyPics = new ArrayList<String>();
	private RecyclerView replyPicRecyv;
	/**
	 * True while the task list is collapsed. Each detail load resets it to true, and the
	 * all-missions toggle flips it.
	 */
	private boolean isCollapse = true;//闭合
	private boolean isRefresh;
	/**
	 * Reports the prev/next buttons walk through. It starts from the intent extra and grows as
	 * later pages load.
	 */
	private List<ReportInfo> infoList = new ArrayList<>();
	/**
	 * Index into infoList of the report on screen. It is kept in step with id.
	 */
	private int position;
	private View replyView;
	/**
	 * Set after a reply posts successfully, so the next detail response clears the input box once.
	 */
	private boolean replyNotify = false;

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_workreport_daily_detail);
		// The extra is absent when the caller passes no list. An empty list stands in, so later
		// size checks hide the navigation bar instead of failing.
		infoList = (List<ReportInfo>) getIntent().getSerializableExtra("infoList");
		if(null == infoList){
			infoList = new ArrayList<>();
		}
		requestUrl = getIntent().getStringExtra("requestUrl");
		position=getIntent().getIntExtra("position", 0);
		pageIndex = getIntent().getIntExtra("pageIndex", 1);
		id = getIntent().getIntExtra("id", 0);// 传递过来的id
		getClass = getIntent().getStringExtra("className");
		companycode = getIntent().getStringExtra("companycode");
		// A null companycode would be concatenated into the URL as "null". An empty string keeps
		// the parameter blank instead.
		if(TextUtils.isEmpty(companycode)){
			companycode = "";
		}
		// The title is derived from the list type. With no matching case titleName stays null.
		switch (getClass) {
			case "dailylist":
				titleName = "日报详情";
				break;
			case "weeklylist":
				titleName = "周报详情";
				break;
			case "tasklist":
				titleName = "任务详情";
				break;
			case "monthlylist":
				titleName = "月报详情";
				break;
		}
		setTitleString();
	}

	// 初始化页面并获取数据
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters here. EventBus is registered before any request, and initView must find
		// the views before initData attaches adapters to them. The static flag is reset so a value
		// left from an earlier screen does not trigger a second load in onResume.
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		EventBus.getDefault().register(this);
		initView();
		initData();
		isRefreshData = 0;
		getData();
	}
	private void getData(){
		// Requests the full detail of the current id. The loading dialog is hidden in onSuccess or
		// onFailure, and the answer is handled under code 732.
		setLoadingDiaLog(true);
		_Volley().volleyRequest_GET("/newmobilehandle/newcalenderprogramme.ashx" + "?action="
				+ "newdetail" + "&id=" + id + "&companycode="+ companycode + "&isnew=1", 732, this);
	}
	private void getPageData(){

		// Fetches page pageIndex of the caller's list with Config.pageSize rows. The answer is
		// handled under code 355, which appends to infoList and advances position.
		setLoadingDiaLog(true);
		_Volley().volleyStringRequest_GET_PAGE(requestUrl, pageIndex,
				Config.pageSize, 355, this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate, so no events reach a destroyed activity.
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isRefresh) {
			isRefresh = false;
		}
		// Reloads the detail when the static flag was set to 1 while this screen was in the
		// background.
		if (isRefreshData == 1) {
			isRefreshData = 0;
			getData();
		}
	}

	@Override
	public void reply(Replys replys) {
		// Opens the reply screen aimed at one existing reply, passing this report's commentId, the
		// reply's id and the author's name as the title.
		startActivity(new Intent(ReportDeailActivity.this, CommentReplyActivity.class)
				.putExtra("commentId", commentId)
				.putExtra("replyId", replys.id)
				.putExtra("title", replys.name));
	}

	/**
	 * A Replys event only sets isRefresh; it triggers no reload by itself.
	 */
	public void onEventMainThread(Replys data) {
		isRefresh = true;
	}

	/**
	 * A Boolean true event reloads the detail; false is ignored.
	 */
	public void onEventMainThread(Boolean isRefresh) {
		if (isRefresh) {
			// 刷新数据
			getData();
		}
	}

	private void initData() {
		// Adapters wrap the field lists directly, so onSuccess only has to refill the lists and
		// call notifyDataSetChanged.
		replyAdapter = new ReplyAdapter(this, replyList);
		commentLv.setAdapter(replyAdapter);
		picturAdapter = new DailyReportPicturAdapter(this, picturelist);
		pictureRecyv.addItemDecoration(new RecyvItemDecoration(this, 14, 14, 4));
		pictureRecyv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		pictureRecyv.setAdapter(picturAdapter);
		replyAdapter.setReplyInter(this);
	}

	private void initView() {
		pullScrollview = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
		pullScrollview.setOnRefreshListener(this);
		// Both pull directions are enabled. Pulling down reloads the detail; pulling up only ends
		// the refresh animation.
		ScrollConstants.setScrollInit(pullScrollview, PullToRefreshBase.Mode.BOTH, false);
		headIv = (ImageView) findViewById(R.id.iv_head);
		replyImgIv = (ImageView) findViewById(R.id.iv_img_reply);
		nameTv = (TextView) findViewById(R.id.tv_name);
		timeTv = (TextView) findViewById(R.id.tv_time);
		readCountTv = (TextView) findViewById(R.id.tv_read_count);
		copyCountTv = (TextView) findViewById(R.id.tv_copy_count);
		imgReplyTv = (TextView) findViewById(R.id.tv_img_reply);
		copyIv = (ImageView) findViewById(R.id.iv_copy);
		readIv = (ImageView) findViewById(R.id.iv_read);
		lv_commtentsize = (TextView) findViewById(R.id.lv_commtentsize);
		projectname_tx = (TextView) findViewById(R.id.projectname_tx);
		commentLv = (ListViewScroll) findViewById(R.id.lv_commtent);
		// Text shown in the comment list while it has no rows.
		ScrollConstants.setListViewTextEmpty(commentLv, this, "暂无评论...", Utils.dip2px(this, 180));
		sendTv = (TextView) findViewById(R.id.tv_send);
		imageCountTv = (TextView) findViewById(R.id.tv_image_count);
		replyEt = (EditText) findViewById(R.id.et_reply);
		replyEt.addTextChangedListener(this);
		readReal = (RelativeLayout) findViewById(R.id.real_read);

		copyToReal = (RelativeLayout) findViewById(R.id.real_copy_to);
		picureLine = (LinearLayout) findViewById(R.id.line_picture);
		contentLine = (LinearLayout) findViewById(R.id.line_content);
		replyLine = (LinearLayout) findViewById(R.id.line_reply);
		replyLine.setOnClickListener(this);
		findViewById(R.id.line_score).setOnClickListener(this);
		pictureRecyv = (RecyclerView) findViewById(R.id.recyv_picture);
		replyPicRecyv = (RecyclerView) findViewById(R.id.recyv_reply_pic);
		replyPicRecyv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		replyPicRecyv.setNestedScrollingEnabled(false);
		replyView = findViewById(R.id.view_reply);
		// Touches on the scroll view hide the soft keyboard (see onTouch).
		pullScrollview.setOnTouchListener(this);
		readReal.setOnClickListener(this);
		copyToReal.setOnClickListener(this);
		sendTv.setOnClickListener(this);
		replyView.setOnClickListener(this);
		imgReplyTv.setOnClickListener(this);

		// With no list to step through, the previous/next bar is hidden.
		if(infoList.size() == 0){
			findViewById(R.id.report_page_linear).setVisibility(View.GONE);
		}

		findViewById(R.id.previous_linear).setOnClickListener(this);
		// Starting at index 0 there is no previous report, so its arrow is dimmed to 0.4 alpha.
		// onClick raises it back to 1 when moving forward.
		if(position == 0){
			findViewById(R.id.previous_view).setAlpha((float) 0.4);
		}

		findViewById(R.id.next_linear).setOnClickListener(this);
		imgReplyTv.setOnClickListener(this);

		// The reply image button and its image start hidden.
		changeReplyPicStatus(View.GONE);
	}

	@SuppressLint({
			"InflateParams"
	})
	@Override
	public void onSuccess(String result, int reqcode) {
		// Every request ends here, so the loading dialog is hidden first. A status other than 200
		// shows the server message and skips all handling.
		setLoadingDiaLog(false);
		JSONObject jsonObject = Utils.jsonIsTrue(result);
		int code = jsonObject.getIntValue("status");
		if (code != 200) {
			DialogBox.alert(this, jsonObject.getString("msg"));
			return;
		}
		/**
		 * 删除汇报
		 */
		if (reqcode == 357) {
			AllChange allChange = new AllChange();
			allChange.changType = 0;
			allChange.className = getClass;
			EventBus.getDefault().post(allChange);

			ToastUtils.showShortCenterToast(this, jsonObject.getString("msg"));
			finish();
		} else if(reqcode == 355){
			// Rows of the next page are appended as ReportInfo entries; only id, cspId and
			// cspStatus are kept.
			JSONArray dataArray = jsonObject.getJSONObject("data").getJSONArray("rows");
			for(int i = 0;i < dataArray.size();i++){
				JSONObject contacts = dataArray.getJSONObject(i);
				ReportInfo reportInfo = new ReportInfo();
				reportInfo.id = contacts.getIntValue("id");
				reportInfo.cspId = contacts.getIntValue("cspId");
				reportInfo.cspStatus = contacts.getIntValue("cspStatus");
				infoList.add(reportInfo);
			}

			// An empty page means the end of the list: the next arrow is dimmed and a toast says
			// so. Otherwise position steps into the first new row. Example: 10 items at position
			// 9, a page of 10 rows gives size 20, position 10 and id = infoList.get(10).id.
			if(dataArray.size() ==0 ){
				findViewById(R.id.next_view).setAlpha((float) 0.4);
				ToastUtils.showShortCenterToast(this,"已达目前条件最后一项汇报");
			}else {
				position ++;
				id = infoList.get(position).id;
				getData();
			}
		} else if (reqcode == 732) { // 汇报详情
			// The page is rebuilt from scratch. Clearing the container and people lists first
			// keeps reloads from pull, navigation or a reply from stacking duplicates.
			contentLine.removeAllViews();
			copyList.clear();
			readList.clear();// 清空已读人员列表
			templateList.clear();
			JSONObject dataObject = jsonObject.getJSONObject("data");
			commentId = dataObject.getIntValue("id");
			isEdit = dataObject.getIntValue("isEdit");
			isMyRecord = dataObject.getIntValue("isMyRecord");
			deleteStatus = dataObject.getIntValue("status");
			// The edit icon appears for the user's own record still at status 0, or whenever the
			// server sets isEdit to 1.
			if ((isMyRecord == 1 && deleteStatus == 0)|| isEdit == 1) {
				// 显示编辑状态
				setOperationImage(R.mipmap.icon_design_progress_edit_nor);
			}
			String avatars = dataObject.getString("avatars");
			name = dataObject.getString("username");
			String createTime = dataObject.getString("createTime");
			ImagerLoaderUtil.getInstance(this).displayMyImage(avatars, headIv,
					R.drawable.userhead_portrait);
			nameTv.setText(name);
			timeTv.setText(createTime);
			if (!TextUtils.isEmpty(dataObject.getString("projectName"))) {
				projectname_tx.setVisibility(View.VISIBLE);
				projectname_tx.setText(dataObject.getString("projectName"));
			} else {
				projectname_tx.setVisibility(View.GONE);
			}
			// Today's rows become count tiles in a three-column grid, added only when at least one
			// row exists. The same array is read again below for the first template's text lines.
			JSONArray todayArray = dataObject.getJSONArray("todayWorkRows");// 今天的工作信息
			ArrayList<FollowCount> todayList = new ArrayList<FollowCount>();
			for (int i = 0; i < todayArray.size(); i++) {
				JSONObject jsonObject1 = todayArray.getJSONObject(i);
				FollowCount followCount = new FollowCount();
				followCount.count = jsonObject1.getIntValue("count");
				followCount.title = jsonObject1.getString("title");
				followCount.module = jsonObject1.getIntValue("module");
				todayList.add(followCount);
			}
			if (todayList.size() > 0) {
				View followView = LayoutInflater.from(this)
						.inflate(R.layout.home_workreport_addtemplates_follow,
								null);
				TextView hintTv = (TextView) followView.findViewById(R.id.tv_hint);
				hintTv.setVisibility(View.GONE);// 隐藏提示
				RecyclerView followRecyv = (RecyclerView) followView
						.findViewById(R.id.recyv_follow);
				followRecyv.setNestedScrollingEnabled(false);
				FollowAdapter followAdapter = new FollowAdapter(this, todayList);
				followRecyv.setLayoutManager(new GridLayoutManager(this, 3));
				followRecyv.setAdapter(followAdapter);
				contentLine.addView(followView);
			}
			// Tomorrow's rows are handled the same way as today's and are reused for the second
			// template.
			JSONArray tomorrowArray = dataObject
					.getJSONArray("tomorrowWorkRows");// 明天的工作信息
			ArrayList<FollowCount> tomorrowList = new ArrayList<FollowCount>();
			for (int i = 0; i < tomorrowArray.size(); i++) {
				JSONObject jsonObject1 = tomorrowArray.getJSONObject(i);
				FollowCount followCount = new FollowCount();
				followCount.count = jsonObject1.getIntValue("count");
				followCount.title = jsonObject1.getString("title");
				followCount.module = jsonObject1.getIntValue("module");
				tomorrowList.add(followCount);
			}
			if (tomorrowList.size() > 0) {
				View followView = LayoutInflater.from(this)
						.inflate(R.layout.home_workreport_addtemplates_follow,
								null);
				TextView hintTv = (TextView) followView.findViewById(R.id.tv_hint);
				hintTv.setVisibility(View.GONE);// 隐藏提示
				RecyclerView followRecyv = (RecyclerView) followView
						.findViewById(R.id.recyv_follow);
				followRecyv.setNestedScrollingEnabled(false);
				FollowAdapter followAdapter = new FollowAdapter(this,
						tomorrowList);
				followRecyv.setLayoutManager(new GridLayoutManager(this, 3));
				followRecyv.setAdapter(followAdapter);
				contentLine.addView(followView);
			}
			// 汇报内容
			JSONArray templatesArray = dataObject.getJSONArray("templatesRow");
			for (int i = 0; i < templatesArray.size(); i++) {
				JSONObject jsonObject1 = templatesArray.getJSONObject(i);
				ReportTemplate template = new ReportTemplate();
				template.titleStr = jsonObject1.getString("titleStr");
				template.remark = jsonObject1.getString("remark");
				template.type = jsonObject1.getIntValue("type");
				template.afterCustomRows = jsonObject1
						.getJSONArray("afterCustomRows");
				template.beforeCustomRows = jsonObject1
						.getJSONArray("beforeCustomRows");
				templateList.add(template);
			}
			for (int i = 0; i < templateList.size(); i++) {
				ReportTemplate template = templateList.get(i);
				View addView = null;
				switch (template.type) {
					case 3:
						addView = LayoutInflater.from(this)
								.inflate(R.layout.home_workreport_addtemplates, null);
						break;
					case 2:
						addView = LayoutInflater.from(this)
								.inflate(R.layout.home_workreport_addtemplates, null);
						break;
				}
				TextView titleTv = (TextView) addView.findViewById(R.id.tv_title);
				EditText addet = (EditText) addView.findViewById(R.id.et_content);
				addet.setMinLines(1);// 最小行数
				// Only the first two templates can carry a follow area: index 0 holds today's
				// content and index 1 holds tomorrow's.
				if(i == 0 || i == 1){
					LinearLayout lineFollow = (LinearLayout) addView.findViewById(
							R.id.line_follow);
					if(lineFollow != null) {
						if (i == 0) {
							if(todayArray.size() > 0){
								lineFollow.setVisibility(View.VISIBLE);
							}
							// 非任务模块时，把任务列表添加到今日工作里面
							if(!getClass.equals("tasklist")) {
								JSONArray taskRows = dataObject.getJSONArray("taskRows");
								if (taskRows != null) {
									ArrayList<MissionItem> list = new ArrayList<>();
									for (int j = 0; j < taskRows.size(); j++) {
										JSONObject jsonObjects = taskRows.getJSONObject(j);
										MissionItem missionItem = new MissionItem();
										missionItem.id = jsonObjects.getIntValue("id");
										missionItem.cspId = jsonObjects.getIntValue("cspId");
										missionItem.isComplete = jsonObjects.getIntValue("taskState");
										missionItem.title = jsonObjects.getString("title");
										missionItem.createTime = jsonObjects.getString("createTime");
										missionItem.lastTrackTime = jsonObjects.getString("lastTrackTime");
										missionItem.noTrackDays = jsonObjects.getIntValue("noTrackDays");
										missionItem.content = jsonObjects.getString("projectName");

										JSONArray labelRows = jsonObjects.getJSONArray("labelRows");
										// Each label overwrites the previous one, so a task with
										// two labels keeps only the second label's name and
										// colours.
										for (int k = 0; k < labelRows.size(); k++) {
											JSONObject jObject = labelRows.getJSONObject(k);
											missionItem.typeStr = jObject.getString("name");
											missionItem.color = jObject.getString("color");
											missionItem.backcolor = jObject.getString("bgcolor");
										}
										list.add(missionItem);
									}
									if (list.size() > 0) {
										View followView = LayoutInflater.from(this)
												.inflate(R.layout.home_workreport_addtemplates_mission,
														null);
										RecyclerView followRecyv = (RecyclerView) followView
												.findViewById(R.id.recyv_mission);
										followRecyv.setNestedScrollingEnabled(false);
										followAdapter = new MissionItemAdapter(this, list);
										followRecyv.setLayoutManager(new LinearLayoutManager(this));
										followRecyv.setAdapter(followAdapter);
										lineFollow.addView(followView);
										lineFollow.setVisibility(View.VISIBLE);
										mAllMissionLinear = (LinearLayout) followView.findViewById(R.id.all_mission_linear);
										mAllMissionTx = (TextView) followView.findViewById(R.id.all_mission_tx);
										mAllMissionView = followView.findViewById(R.id.all_mission_view);
										mAllMissionLinear.setOnClickListener(this);

										// The toggle text carries the task count. The toggle shows
										// only when there are more than 5 tasks; for example 7
										// tasks show "展开全部任务(7)" with the toggle visible, while 5
										// tasks hide it.
										mAllMissionTx.setText("展开全部任务(" + list.size() + ")");
										mAllMissionView.setBackgroundResource(R.mipmap.icon_common_expand_n);
										isCollapse = true;

										if(list.size() > 5){
											mAllMissionLinear.setVisibility(View.VISIBLE);
										}else {
											mAllMissionLinear.setVisibility(View.GONE);
										}
									}
								}
							}
							// Each today row with non-empty moduleContent adds a grey 14sp text
							// line under the first template.
							for(int j=0;j<todayArray.size();j++){
								JSONObject jsonObjects = todayArray.getJSONObject(j);
								if (!TextUtils.isEmpty(jsonObjects.getString("moduleContent"))) {
									TextView titleTx = new TextView(this);
									titleTx.setPadding(Utils.dip2px(this,10),Utils.dip2px(this,8),Utils.dip2px(this,10),Utils.dip2px(this,8));
									titleTx.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
									titleTx.setTextSize(14f);
									titleTx.setText(jsonObjects.getString("moduleContent"));
									lineFollow.addView(titleTx);
								}
							}
						}else{
							if(tomorrowArray.size() > 0){
								lineFollow.setVisibility(View.VISIBLE);
							}

							// Same as above, using tomorrow's rows under the second template.
							for(int j=0;j<tomorrowArray.size();j++){
								JSONObject jsonObjects = tomorrowArray.getJSONObject(j);
								if (!TextUtils.isEmpty(jsonObjects.getString("moduleContent"))) {
									TextView titleTx = new TextView(this);
									titleTx.setPadding(Utils.dip2px(this,10),Utils.dip2px(this,8),Utils.dip2px(this,10),Utils.dip2px(this,8));
									titleTx.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
									titleTx.setTextSize(14f);
									titleTx.setText(jsonObjects.getString("moduleContent"));
									lineFollow.addView(titleTx);
								}
							}
						}

					}
				}
				// A null key listener blocks typing while selection stays on, so the remark can be
				// copied but not edited.
				addet.setTextIsSelectable (true);
				addet.setKeyListener(null);
				addet.setText(template.remark);
				titleTv.setText(template.titleStr);
				// The rendered field is stored back on the template in templateList.
				template.editText = addet;
				templateList.set(i, template);
				// Order on screen: custom rows before the template, then the template, then the
				// custom rows after it. The report-level custom rows come last, at the end of the
				// loop.
				addCustomContent(template.beforeCustomRows);//添加模板之前的自定义
				contentLine.addView(addView);
				addCustomContent(template.afterCustomRows);//添加模板之后的自定义
			}
			addCustomContent(dataObject);//自定义内容
			// The score area applies to daily reports only. A score above 0 shows the scorer,
			// date, remark and stars. Otherwise the "line_score" entry shows, and tapping it opens
			// ScoreCommentActivity.
			int score = dataObject.getIntValue("score");
			if (getClass.equals("dailylist")) {
				if (score>0){
					findViewById(R.id.line_score).setVisibility(View.GONE);
					findViewById(R.id.score_linear).setVisibility(View.VISIBLE);
					ImagerLoaderUtil.getInstance(this).displayMyImage(dataObject.getString("scoreUserAvatars"),(ImageView) findViewById(R.id.score_toppic), R.drawable.userhead_portrait);
					getTextView(R.id.pingname_tx).setText(dataObject.getString("scoreUserName"));
					getTextView(R.id.pingtime_tx).setText(dataObject.getString("scoreDate"));
					getTextView(R.id.pingcont_tx).setText(Utils.isContentHtml("<font color='#9E9E9E'>评分意见："+"</font>"+dataObject.getString("scoreRemark")));
					List<ImagePath> imagePaths = new ArrayList<>();
					// Builds five star markers: a position i gets "xx.png" when i <= score - 1,
					// otherwise an empty path. Example: score 3 gives imageInter 2, so positions
					// 0–2 are marked and 3–4 are empty, which setLinearPingFenView draws as three
					// xx1 and two xx3 images.
					for (int i = 0; i < 5; i++) {
						String iconName;
						int imageInter = dataObject.getIntValue("score") - 1;
						if (imageInter >= i) {
							iconName = "xx.png";
						} else {
							iconName = "";
						}
						imagePaths.add(new ImagePath(iconName, ""));

					}
					LinearLayout ll = (LinearLayout) findViewById(R.id.pingfen_ll);
					setLinearPingFenView(ll, imagePaths);
				}else {
					findViewById(R.id.line_score).setVisibility(View.VISIBLE);
					findViewById(R.id.score_linear).setVisibility(View.GONE);
				}
			}else {
				findViewById(R.id.line_score).setVisibility(View.GONE);
				findViewById(R.id.score_linear).setVisibility(View.GONE);
			}
			// The image paths replace picturelist. The adapter is notified only when there is
			// something to show, and the count label is set even for zero.
			JSONArray imageRows = dataObject.getJSONArray("imageRows");
			picturelist.clear();
			for (int i = 0; i < imageRows.size(); i++) {
				JSONObject jsonObject1 = imageRows.getJSONObject(i);
				String path = jsonObject1.getString("path");
				picturelist.add(path);
			}
			if (picturelist.size() == 0) {
				picureLine.setVisibility(View.GONE);
			} else {
				picureLine.setVisibility(View.VISIBLE);
				picturAdapter.notifyDataSetChanged();
			}
			imageCountTv.setText(picturelist.size() + "张");

			// 抄送人
			JSONArray allShireId = dataObject.getJSONArray("allShireId");
			for (int i = 0; i < allShireId.size(); i++) {
				JSONObject jsonObject1 = allShireId.getJSONObject(i);
				CopyPeople copyPeople = new CopyPeople();
				copyPeople.name = jsonObject1.getString("name");
				copyPeople.headUrl = jsonObject1.getString("avatars");
				copyList.add(copyPeople);
			}
			if (copyList.size() == 0) {
				copyCountTv.setTextColor(getResources().getColor(R.color.hintColor));
				copyIv.setImageDrawable(getResources().getDrawable(R.mipmap.icon_all_more));
				copyToReal.setEnabled(false);
			} else{
				copyCountTv.setTextColor(getResources().getColor(R.color.purpose_important_color_212121));
				copyIv.setImageDrawable(getResources().getDrawable(R.mipmap.icon_all_more));
				copyToReal.setEnabled(true);
			}

			copyCountTv.setText(dataObject.getString("sharename"));

			// 已读人员
			JSONArray allReadArray = dataObject.getJSONArray("allRead");
			for (int i = 0; i < allReadArray.size(); i++) {
				JSONObject jsonObject1 = allReadArray.getJSONObject(i);
				CopyPeople copyPeople = new CopyPeople();
				copyPeople.name = jsonObject1.getString("name");
				copyPeople.headUrl = jsonObject1.getString("avatars");
				readList.add(copyPeople);
			}
			if (readList.size() == 0) {
				readCountTv.setTextColor(getResources().getColor(R.color.hintColor));
				readIv.setImageDrawable(getResources().getDrawable(R.mipmap.icon_all_more));
				readReal.setEnabled(false);
			} else{
				readCountTv.setTextColor(getResources().getColor(R.color.purpose_important_color_212121));
				readIv.setImageDrawable(getResources().getDrawable(R.mipmap.icon_all_more));
				readReal.setEnabled(true);
			}
			readCountTv.setText(dataObject.getString("readUserName"));
			// After a posted reply the input is cleared here, once the refreshed detail has
			// arrived, rather than when the post was sent.
			if (replyNotify) {
				replyEt.setText("");
				replyNotify = false;
			}
			replyList.clear();
			// The header count uses the server's replyCount, not the number of rows parsed.
			int replyCount = dataObject.getIntValue("replyCount");
			JSONArray rowsArray = dataObject.getJSONArray("rows");
			for (int i = 0; i < rowsArray.size(); i++) {
				JSONObject jsonObject1 = rowsArray.getJSONObject(i);
				Replys replys = new Replys();
				replys.id = jsonObject1.getIntValue("id");
				replys.name = jsonObject1.getString("name");
				replys.headUrl = jsonObject1.getString("avatars");
				replys.time = jsonObject1.getString("createTime");
				replys.content = jsonObject1.getString("content");
				// attachRows comes as a string and is parsed here. The null checks skip replies
				// without attachments, and only each file's "path" is kept.
				JSONArray jlist = JSON.parseArray(jsonObject1.getString("attachRows"));
				replys.imageRows = new ArrayList<>();
				if (jlist != null) {
					for (int k = 0; k < jlist.size(); k++) {
						JSONObject fileObject = JSON.parseObject(jlist.get(k).toString());
						if (fileObject != null) {
							FileProjectDynamic fileProjectDynamic = new FileProjectDynamic();
							fileProjectDynamic.url = fileObject.getString("path");
							replys.imageRows.add(fileProjectDynamic);
						}
					}
				}

				// Nested replies are parsed the same way, with the name of the person replied to
				// and their own attachments.
				JSONArray childList = jsonObject1.getJSONArray("childList");
				ArrayList<ChildReply> childReplyList = new ArrayList<ChildReply>();
				for (int j = 0; j < childList.size(); j++) {
					JSONObject jsonObjectChild = childList.getJSONObject(j);
					ChildReply childReply = new ChildReply();
					childReply.id = jsonObjectChild.getIntValue("id");
					childReply.name = jsonObjectChild.getString("name");
					childReply.content = jsonObjectChild.getString("content");
					childReply.replyUserName = jsonObjectChild.getString("replyUserName");
					JSONArray listChild = JSON.parseArray(jsonObjectChild.getString("attachRows"));
					childReply.imageRows = new ArrayList<>();
					if (listChild != null) {
						for (int k = 0; k < listChild.size(); k++) {
							JSONObject fileObject = JSON.parseObject(listChild.get(k).toString());
							if (fileObject != null) {
								FileProjectDynamic fileProjectDynamicChild = new FileProjectDynamic();
								fileProjectDynamicChild.url = fileObject.getString("path");
								childReply.imageRows.add(fileProjectDynamicChild);
							}
						}
					}
					childReplyList.add(childReply);
				}
				replys.childReplies = childReplyList;
				replyList.add(replys);
			}
			replyAdapter.notifyDataSetChanged();
			lv_commtentsize.setText("评论 (" + replyCount + ")");
		} else if (reqcode == 20872){
			replyNotify = true;
			getData();
		}
	}

	public void setLinearPingFenView(LinearLayout view, List<ImagePath> pingfensBeans) {
		// Rebuilds the star row from scratch. A path containing "xx.png" maps to drawable xx1,
		// "xx2.png" to xx2, and anything else, including an empty path, to xx3. Each image is
		// sized 18dp square after it is added.
		view.removeAllViews();
		for (int i = 0; i < pingfensBeans.size(); i++) {
			ImageView mImageView = new ImageView(ReportDeailActivity.this);
			if (pingfensBeans.get(i).getPath().contains("xx.png")) {
				ImagerLoaderUtil.getInstance(ReportDeailActivity.this).setImageResoure(R.drawable.xx1, mImageView);
			} else if (pingfensBeans.get(i).getPath().contains("xx2.png")) {
				ImagerLoaderUtil.getInstance(ReportDeailActivity.this).setImageResoure(R.drawable.xx2, mImageView);
			} else {
				ImagerLoaderUtil.getInstance(ReportDeailActivity.this).setImageResoure(R.drawable.xx3, mImageView);
			}
			view.addView(mImageView);
			DynamicView.dynamicSizeLinear(Utils.dip2px(ReportDeailActivity.this, 18),
					Utils.dip2px(ReportDeailActivity.this, 18), mImageView);
		}
	}

	/**
	 * 添加详情自定义内容(取当前data里的calendrCustomRows)
	 */
	private void addCustomContent(JSONObject dataRows){
		// Reads the report-level "calendrCustomRows" and renders them through the JSONArray
		// overload.
		JSONArray jsonArray = dataRows.getJSONArray("calendrCustomRows");
		addCustomContent(jsonArray);
	}

	/**
	 * 添加详情自定义内容（自定的data）
	 */
	private void addCustomContent(JSONArray dataRows){
		// A null array adds nothing. Child rows are parsed into the bean, but each field is shown
		// only by its title and remark, read-only, appended to contentLine in array order.
		ArrayList<CalendrCustomBean> list = new ArrayList<CalendrCustomBean>();
		if(dataRows== null){
			return;
		}
		for (int i = 0; i < dataRows.size(); i++) {
			JSONObject jsonObject1 = dataRows.getJSONObject(i);
			CalendrCustomBean customBean = new CalendrCustomBean();
			customBean.id = jsonObject1.getIntValue("id");
			customBean.type = jsonObject1.getIntValue("type");
			customBean.title = jsonObject1.getString("title");
			customBean.defaultContent = jsonObject1.getString("defaultContent");
			customBean.remark = jsonObject1.getString("remark");
			customBean.customLabelDataID = jsonObject1.getIntValue("customLabelDataID");
			customBean.customLableItemInfo = jsonObject1.getIntValue("customLableItemInfo");
			JSONArray childRows = jsonObject1.getJSONArray("childRows");
			if (childRows != null && childRows.size() > 0) {
				customBean.hasChilds = true;
				for (int j = 0; j < childRows.size(); j++) {
					JSONObject jsonObjectChild = childRows.getJSONObject(j);
					CalendrCustomChildBean caledCustoms = new CalendrCustomChildBean();
					caledCustoms.id = jsonObjectChild.getIntValue("id");
					caledCustoms.checkStatus = jsonObjectChild.getIntValue("isCheck");
					caledCustoms.remark = jsonObjectChild.getString("remark");
					caledCustoms.code = jsonObjectChild.getString("code");
					caledCustoms.labelData = jsonObjectChild.getString("selectCustomLabelData");
					customBean.childList.add(caledCustoms);
				}
			}
			list.add(customBean);
		}

		for (int i = 0; i < list.size(); i++) {
			CalendrCustomBean customBean = list.get(i);
			View addView = null;
			// Every listed type and the default inflate the same layout, so an unknown type still
			// renders.
			switch (customBean.type){
				case 1:
					addView = LayoutInflater.from(this).inflate(R.layout.home_workreport_addtemplates,null);
					break;
				case 2:
					addView = LayoutInflater.from(this).inflate(R.layout.home_workreport_addtemplates,null);
					break;
				case 3:
					addView = LayoutInflater.from(this).inflate(R.layout.home_workreport_addtemplates,null);
					break;
				case 4:
					addView = LayoutInflater.from(this).inflate(R.layout.home_workreport_addtemplates,null);
					break;
				case 5:
					addView = LayoutInflater.from(this).inflate(R.layout.home_workreport_addtemplates,null);
					break;
				case 6:
					addView = LayoutInflater.from(this).inflate(R.layout.home_workreport_addtemplates,
							null);
					break;
				case 8:
					addView = LayoutInflater.from(this).inflate(R.layout.home_workreport_addtemplates,
							null);
					break;
				case 9:
					addView = LayoutInflater.from(this).inflate(R.layout.home_workreport_addtemplates,null);
					break;
				default:
					addView = LayoutInflater.from(this).inflate(R.layout.home_workreport_addtemplates,null);
					break;
			}
			TextView titleTv = (TextView) addView.findViewById(R.id.tv_title);
			EditText addet = (EditText) addView.findViewById(R.id.et_content);
			addet.setMinLines(1);// 最小行数
			// Disabled and unfocusable so the field can't be typed into. Selection is switched on
			// after that so the text can still be copied.
			addet.setEnabled(false);// 禁止编辑
			addet.setFocusable(false);// 禁止焦点
			addet.setTextIsSelectable (true);// 开启文本选中功能
			addet.setText(customBean.remark);// 内容
			titleTv.setText(customBean.title);// 标题

			contentLine.addView(addView);
		}
	}

	/**
	 * 修改回复按钮与图片状态(只针对回复)
	 * @param status 可见性
	 */
	private void changeReplyPicStatus(int status){
		// Toggles the reply image button and its icon together.
		imgReplyTv.setVisibility(status);
		replyImgIv.setVisibility(status);
	}

	@Override
	public void onFailure(Object error, int flag) {
		// Hides the loading dialog left open by the request, then hands the error to the shared
		// failure handler.
		setLoadingDiaLog(false);
		Config.setRequestFailure(this, error);
	}

	@Override
	protected String setTitleString() {
		// Returns the title chosen from className in onCreateView.
		return titleName;
	}

	@Override
	protected void onBackClick(View v) {
		finish();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Any text turns the send button blue and enables it; empty text switches it to the light
		// colour. Send still rejects blank input on its own.
		if (s.toString().length() > 0) {
			sendTv.setEnabled(true);
			sendTv.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
		} else {
			sendTv.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_StareLight));
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Down and move events hide the soft keyboard. Exceptions are swallowed, and returning
		// false lets the scroll view keep handling the touch.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				// 滑动页面时收起键盘
				try {
					InputMethodManager imm = (InputMethodManager) replyEt.getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);// 隐藏键盘
				} catch (Exception e) {
				}
				break;
		}
		return false;
	}

	@Override
	protected void onIntentClick(View v) {
		// The action sheet is built from the report's permissions: delete for the user's own
		// record at status 0, and edit when isEdit is 1. It shows only if at least one item was
		// added.
		ActionSheetDialog dialog = new ActionSheetDialog(this).builder().setCancelable(false)
				.setCanceledOnTouchOutside(true);
		int itemSize = 0;
		if (isMyRecord == 1) {
			if (deleteStatus == 0) {
				itemSize ++;
				dialog.addSheetItem("删除", ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								new AlertDialog(ReportDeailActivity.this).builder()
										.setTitle("[" + getResources().getString(R.string.activity_name) + "]")
										.setMsg("您确定要删除该" + titleName.replace("详情", "") + "信息？").setCancelable(false)
										.setPositiveButton("确定", new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												setLoadingDiaLog(true);
												// Sends the delete for the current id. The answer
												// arrives under code 357, which notifies listeners
												// and closes the screen.
												_Volley().volleyRequest_GET("/newmobilehandle/newcalenderprogramme.ashx" + "?action="
														+ "delete" + "&id=" + id, 357, ReportDeailActivity.this);
											}
										}).setNegativeButton("取消", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
									}
								}).show();
							}
						});
			}
		}

		if (isEdit == 1) {
			itemSize ++;
			dialog.addSheetItem("编辑", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {
					// Opens the editor for the current id. The result is picked up through
					// onResume or the EventBus refresh, not through a return value.
					Intent intent = new Intent(ReportDeailActivity.this, EditDetailActivity.class);
					intent.putExtra("id", id);
					startActivity(intent);
				}
			});
		}

		if(itemSize > 0){
			dialog.show();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.previous_linear:
				// Nothing happens at the first item. Otherwise position steps back one and the
				// detail of that report loads. The arrow is dimmed again when index 0 is reached.
				if(position == 0){
					return;
				}
				if(infoList.size() > 0) {
					if(position > 0) {
						position --;
						if(position == 0){
							findViewById(R.id.previous_view).setAlpha((float) 0.4);
						}else {
							findViewById(R.id.previous_view).setAlpha(1);
						}
						id = infoList.get(position).id;
						getData();
					}
				}
				break;
			case R.id.next_linear:
				// Within the list, position steps forward and re-enables the previous arrow when
				// leaving index 0. At the last item the next page is requested instead. Example: 5
				// items at position 4 raises pageIndex from 1 to 2, and the 355 handler then moves
				// to index 5.
				if(infoList.size() > 0) {
					if(position < infoList.size() -1) {
						if(position == 0){
							findViewById(R.id.previous_view).setAlpha(1);
						}
						position ++;
						id = infoList.get(position).id;
						getData();
					}else if(position == infoList.size() - 1){
						pageIndex ++;
						getPageData();
					}

				}
				break;
			case R.id.real_read:

				// The list is posted as a sticky event before PeopleActivity starts, so a
				// subscriber that registers later still receives it. The label tells that screen
				// which list it shows.
				EventBus.getDefault().postSticky(readList);
				startActivity(new Intent(this, PeopleActivity.class).putExtra("className", "已读人员"));
				break;
			case R.id.real_copy_to:

				EventBus.getDefault().postSticky(copyList);
				startActivity(new Intent(this, PeopleActivity.class).putExtra("className", "抄送人员"));
				break;
			case R.id.line_score:
				startActivity(new Intent(this, ScoreCommentActivity.class).putExtra("id",id));
				break;
			case R.id.line_reply:
				isRefresh = true;
				startActivity(new Intent(ReportDeailActivity.this, CommentReplyActivity.class).putExtra("commentId",
						commentId));
				break;
			case R.id.tv_send:
				// Blank or whitespace-only text is refused, but the untrimmed text is what gets
				// sent. The URL adds replyId only when it isn't -1, and the answer is handled
				// under code 20872.
				if (TextUtils.isEmpty(replyEt.getText().toString().trim())) {
					ToastUtils.showShortToast(this, "回复内容不能为空！");
					return;
				}
				String url = replyId != -1
						? "/newmobilehandle/newcalenderprogramme.ashx" + "?action=" + "addReply" + "&id=" + commentId + "&replyId=" + replyId
						: "/newmobilehandle/newcalenderprogramme.ashx" + "?action=" + "addReply" + "&id=" + commentId;
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("replyContent", replyEt.getText().toString());
				setLoadingDiaLog(true);
				_Volley().volleyStringRequest_POST(url, 20872, params, this);
				break;
			case R.id.all_mission_linear:
				// Expanding calls setSize(1) on the task adapter and collapsing calls setSize(0).
				// Each switch swaps the arrow icon to match the new state.
				if (isCollapse){//展开 变合上
					isCollapse = false;
					followAdapter.setSize(1);
					followAdapter.notifyDataSetChanged();
					mAllMissionView.setBackgroundResource(R.mipmap.icon_common_collapse_n);
				}else {
					isCollapse = true;
					followAdapter.setSize(0);
					followAdapter.notifyDataSetChanged();
					mAllMissionView.setBackgroundResource(R.mipmap.icon_common_expand_n);
				}
				break;
			case R.id.tv_img_reply:
				// Opens the image picker with at most 4 images, a minimum size of 100000, camera
				// allowed, and the current picks preselected. Code 732 here is an activity result
				// code, separate from the network code with the same number.
				Intent intent = new Intent(this, ImagesSelectorActivity.class);
				intent.putExtra("selector_max_image_number", 4);
				intent.putExtra("selector_min_image_size", 100000);
				intent.putExtra("selector_show_camera", true);
				intent.putStringArrayListExtra("selector_initial_selected_list", replyPics);
				this.startActivityForResult(intent, 732);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On OK the picks replace replyPics entirely, and a new ReplyPicAdapter is set to show
		// them. A cancelled pick leaves the old selection.
		if (requestCode == 732 && resultCode == RESULT_OK) {
			ArrayList<String> mSelected = data
					.getStringArrayListExtra("selector_results");
			replyPics.clear();
			for (int i = 0; i < mSelected.size(); i++) {
				replyPics.add(mSelected.get(i));
			}
			ReplyPicAdapter replyPicAdapter = new ReplyPicAdapter(this, replyPics);
			replyPicRecyv.setAdapter(replyPicAdapter);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// The pull animation ends at once, and the loading dialog covers the reload instead.
		refreshView.onRefreshComplete();
		setLoadingDiaLog(true);
		getData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Pulling up loads nothing; it only ends the refresh animation.
		refreshView.onRefreshComplete();
	}
}

/*
 * Shows one user's attendance for a month on a calendar and, for a tapped day, that day's clock-in
 * records and approval flows, then sends taps on those records to approval, edit or remark
 * screens. Three request tags drive it: 355 loads month markers on open and on each month arrow,
 * 357 loads a day's detail when a day is tapped, and 732 loads the approval forms that fill the
 * action sheet. onSuccess sends each reply to its parser. The day parser fills mList and mAppList
 * and sets attendanceState, attendanceType, isHoliday and lastWorkSignOutDate, which the later
 * intent building reads. carsh stores the tapped row in position, and the sheet callbacks read
 * that field when an item is clicked.
 */
package com.mobile.cloudcubic.home.coordination.attendance.statistics.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.attendance.statistics.beans.CalendarEntity;
import com.mobile.cloudcubic.home.coordination.attendance.statistics.beans.SignRecord;
import com.mobile.cloudcubic.home.coordination.attendance.statistics.fragment.adapter.PunchTheClockAdapter;
import com.mobile.cloudcubic.home.coordination.attendance.statistics.fragment.adapter.PunchTheClockApprovalAdapter;
import com.mobile.cloudcubic.home.coordination.process.ApprovalDetailsNewActivity;
import com.mobile.cloudcubic.home.coordination.process.ApprovalProcessActivity;
import com.mobile.cloudcubic.home.coordination.process.ChoiseFrontApprovalActivity;
import com.mobile.cloudcubic.home.coordination.process.ChoiseProcessActivity;
import com.mobile.cloudcubic.home.coordination.process.entity.InitiateApproval;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.CustomCalendar;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own listener for view clicks, calendar events, approval-list taps and sign-row
 * callbacks from PunchTheClockAdapter, so every network reply and UI event works on this one
 * instance's state.
 */
public class CalendarCheckOnWorkActivity extends BaseActivity implements View.OnClickListener,
		CustomCalendar.CalendarClickListener, AdapterView.OnItemClickListener, PunchTheClockAdapter.SignOnclick {
	private TextView orderInfoTv;//排单信息
	private CustomCalendar customCalendar;
	/**
	 * Set to 1 by either month arrow. The next onDayClick ignores that click and resets it, and a
	 * successful month reply also resets it to 0.
	 */
	private int isPage = 0;
	private ListViewScroll mApprovalList;
	private ListViewScroll mSignList;
	private PunchTheClockAdapter mAdapter;
	private PunchTheClockApprovalAdapter mApprovalAdapter;
	/**
	 * Clock-in rows for the selected day, held by mAdapter as its data. The dialogs and intents
	 * index into it by adapter position, and a made-up absence row may be added at its end.
	 */
	private ArrayList<SignRecord> mList = new ArrayList<SignRecord>();
	/**
	 * Approval flows for the selected day, held by mApprovalAdapter as its data; onItemClick reads
	 * it by list position.
	 */
	private ArrayList<SignRecord> mAppList = new ArrayList<SignRecord>();
	private TextView mShiftTx;
	/**
	 * Date string of the last day tapped, passed on as signCardBeginTime; it stays null until the
	 * first day click.
	 */
	private String mChoiseTime;
	private ImageView mNoContentImg;//暂无排班 ；打卡记录、审批记录暂无数据  暂无排班图片
	private TextView mNoContentTx;
	private int userid;
	/**
	 * Only values 1, 2 and 3 change the sign list's visibility in setSignListContent; any other
	 * value leaves the visibility from the previous day.
	 */
	private int attendanceState;//考勤类型
	private int attendanceType;//考勤类型明细
	/**
	 * 0 makes the approval start time come from lastWorkSignOutDate; any other value uses the
	 * first row's signDateStr.
	 */
	private int isHoliday;
	private String lastWorkSignOutDate;
	private String timeStr;
	private ImageView moreIv;
	private TextView officeAddressTv;
	private TextView officeStatusTv;
	private TextView officeTimeTv;
	private TextView offAddressTv;
	private TextView offStatusTv;
	private TextView offTimeTv;
	private RelativeLayout unusualRel;
	private RelativeLayout editRel;
	private TextView wokerDurationTv;
	private TextView leaveDurationTv;
	private TextView leaveExplainTv;
	private TextView gradeTv;
	private LinearLayout notArraygeWorkNot;
	private LinearLayout arrangeWork;

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_coordination_attendance_statistice_workcalendar);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		// A missing userId extra falls back to 0, and a missing time extra leaves timeStr null.
		userid = getIntent().getIntExtra("userId", 0);
		timeStr = getIntent().getStringExtra("time");
		DynamicView.dynamicSizeLinear(Utils.getUISize(this, 0.6), LinearLayout.LayoutParams.WRAP_CONTENT, (TextView) findViewById(R.id.all_titlename));

		initViews();
		setLoadingDiaLog(true);
		Map<String, Object> map = new HashMap<>();
		map.put("time",timeStr);
		// The reply comes back through onSuccess with tag 355 and goes to setContent, which fills
		// the calendar's day and point lists.
		_Volley().volleyStringRequest_POST("/mobileHandle/myproject/mysinginnew.ashx?action=getattendancemonth&userid=" + userid,
				355, map, this);
	}

	private void initViews() {
		mShiftTx = (TextView) findViewById(R.id.shift_tx);
		//审批记录的列表
		mApprovalList = (ListViewScroll) findViewById(R.id.approval_list);
		// The adapter keeps mAppList itself, so refilling that list and calling
		// notifyDataSetChanged is all a refresh needs.
		mApprovalAdapter = new PunchTheClockApprovalAdapter(this, mAppList);
		mApprovalList.setAdapter(mApprovalAdapter);
		mApprovalList.setOnItemClickListener(this);
		//打卡列表
		mSignList = (ListViewScroll) findViewById(R.id.sign_list);
		mAdapter = new PunchTheClockAdapter(this, mList);
		// Row callbacks carsh and findDetails from the sign adapter come back to this activity
		// with the row index.
		mAdapter.setSignOnClick(this);
		mSignList.setAdapter(mAdapter);


		//暂无排班
		mNoContentImg =  findViewById(R.id.nocontent_img);
		mNoContentTx =  findViewById(R.id.nocontent_text);
		mNoContentImg.setImageBitmap(Utils.readBitMap(this,R.mipmap.common_bg_notscheduling));
		// Placeholder text only; setSignListContent replaces it with the server's attendanceTipStr
		// once a day is loaded.
		mNoContentTx.setText("管理员今日未给你排班");
		DynamicView.dynamicSizeLinear(Utils.getUISize(this, 0.8), Utils.getUISize(this, 0.4), mNoContentImg);

		//排单
		orderInfoTv = (TextView) findViewById(R.id.tv_order_info);
		orderInfoTv.setOnClickListener(this);
		moreIv = (ImageView) findViewById(R.id.iv_more);
		moreIv.setOnClickListener(this);
		customCalendar = (CustomCalendar) findViewById(R.id.cal);
		// Sets the calendar to the month from the intent before the listener is attached, so the
		// first month request and the calendar show the same month.
		customCalendar.monthAppoint(timeStr);
		customCalendar.setCalendarClickListener(this);


	}


	@Override
	public void onLeftRowClick() {
		// Marks a month change, so the day click that may follow is not taken as a user's choice
		// of day.
		isPage = 1;
		setLoadingDiaLog(true);
		Map<String, Object> map = new HashMap<>();
		// The string returned by monthChange(-1) is the time sent to the server; onRightRowClick
		// does the same with +1.
		map.put("time",customCalendar.monthChange(-1));
		_Volley().volleyStringRequest_POST("/mobileHandle/myproject/mysinginnew.ashx?action=getattendancemonth&userid=" + userid,
				355, map, this);

	}

	@Override
	public void onRightRowClick() {
		isPage = 1;
		setLoadingDiaLog(true);
		Map<String, Object> map = new HashMap<>();
		map.put("time",customCalendar.monthChange(1));
		_Volley().volleyStringRequest_POST("/mobileHandle/myproject/mysinginnew.ashx?action=getattendancemonth&userid=" + userid,
				355, map, this);
	}

	@Override
	public void onTitleClick(String time, Date date) {

	}

	@Override
	public void onDayClick(int day, String time) {
		// Ignores one day click after a month arrow and clears the flag, so the next real tap
		// loads the day detail.
		if (isPage == 1) {
			isPage = 0;
			return;
		}
		mChoiseTime = time;
		setLoadingDiaLog(true);
		Map<String, Object> map = new HashMap<>();
		// The reply comes back with tag 357 and goes to setSignListContent.
		map.put("attendancetime", time);
		_Volley().volleyStringRequest_POST("/mobileHandle/myproject/mysinginnew.ashx?action=getmonthattendancedetail&userid=" + userid,
				357, map, this);

	}

	@Override
	public void onDayFutureClick() {
		ToastUtils.showShortCenterToast(this, "不能选择未来的日子");
	}

	@Override
	public void onSuccess(String result, int tag) {
		// Hides the loader first, whatever the tag, then routes by the tag the request was sent
		// with; tags without a branch are dropped.
		setLoadingDiaLog(false);
		if (tag == 355) {
			/*月历标记*/
			setContent(result);
		} else if (tag == 357) {
			/*打卡记录*/
			setSignListContent(result);
		} else if (tag == 732) {
			setApproval(result);
		}

	}

	@Override
	public void onFailure(Object error, int tag) {
		setLoadingDiaLog(false);
		// Hides the loader and leaves the error display to Config.setRequestFailure; the lists and
		// calendar keep their last content.
		Config.setRequestFailure(this, error);
	}

	/**
	 * 设置自定义日历
	 */
	private void setContent(String result) {
		// A status other than 200 shows the server's msg and leaves the calendar's markers as they
		// were.
		JSONObject jsonObject = Utils.jsonIsTrue(result);
		if (jsonObject.getIntValue("status") != 200) {
			DialogBox.alert(this, jsonObject.getString("msg"));
			return;
		}

		// Clears the month-change flag as soon as the new month has arrived, so a later day tap is
		// not ignored.
		if (isPage == 1) {
			isPage = 0;
		}

		JSONObject jsonobject = JSON.parseObject(jsonObject.getString("data"));

		List<CalendarEntity> dayList = new ArrayList<>();
		List<CalendarEntity> pointList = new ArrayList<>();

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		JSONArray array = JSON.parseArray(jsonobject.getString("rows"));
		if (array != null) {
			for (int i = 0; i < array.size(); i++) {
				JSONObject jsonObject2 = JSON.parseObject(array.get(i).toString());
				CalendarEntity entity = new CalendarEntity();

				entity.id = jsonObject2.getIntValue("id");
				entity.signDate = jsonObject2.getString("signDate");
				// A missing workName becomes an empty string rather than null.
				entity.workName = jsonObject2.getString("workName") == null ? "" : jsonObject2.getString("workName");
				entity.state = jsonObject2.getIntValue("state");
				// States 1 and 2 get their own point colors; any other state gets #00ffffff, whose
				// alpha byte is 00, so its point cannot be seen.
				if (entity.state == 1) {
					entity.colorPoint = "#f6564d";
				} else if (entity.state == 2) {
					entity.colorPoint = "#ff8635";
				} else {
					entity.colorPoint = "#00ffffff";
				}

				entity.isSign = jsonObject2.getIntValue("isSign");
				// The day of month comes from signDate in yyyy-MM-dd form. If the date does not
				// parse, the stack trace is printed and the entity is still added with its default
				// day.
				try {
					Date date = sdf.parse(jsonObject2.getString("signDate"));
					Calendar calendar = new GregorianCalendar();
					calendar.setTime(date);
					entity.day = calendar.get(Calendar.DAY_OF_MONTH);
				} catch (ParseException e) {
					e.printStackTrace();
				}

				// Only entries with isSign 1 go to dayList, but every entry goes to pointList, so
				// an unsigned day still gets a point.
				if (entity.isSign == 1) {
					dayList.add(entity);
				}
				pointList.add(entity);
			}
		}

		// Both lists are built fresh on each reply, so entries from the previous month are not
		// carried over.
		customCalendar.setDay(dayList);
		customCalendar.setPoint(pointList);

	}

	@Override
	protected void onIntentClick(View v) {

	}


	@Override
	protected void onBackClick(View v) {
		finish();
	}

	@Override
	protected String setTitleString() {
		return "考勤月历";
	}

	@Override
	public void refresh(int tag) {

	}

	@Override
	public void onWeekClick(int week, String time) {

	}

	@Override
	public void onClick(View view) {
		// The order-info text and the more icon both open RankListActivity.
		switch (view.getId()) {
			case R.id.iv_more:
			case R.id.tv_order_info:
				Intent intent = new Intent(CalendarCheckOnWorkActivity.this, RankListActivity.class);
				startActivity(intent);
				break;
		}
	}

	/**
	 * 设置打卡记录和待审批
	 */
	private void setSignListContent(String result) {
		// A status other than 200 shows the server's msg and leaves the previous day's lists and
		// fields unchanged.
		JSONObject jsonObject = Utils.jsonIsTrue(result);
		if (jsonObject.getIntValue("status") != 200) {
			DialogBox.alert(this, jsonObject.getString("msg"));
			return;
		}
		JSONObject jsonobject = JSON.parseObject(jsonObject.getString("data"));
		setTitleContent(jsonobject.getString("userName") + "的考勤月历");
		// These four values are kept in fields because the approval intents built later in carsh
		// and in the sheet callbacks read them.
		attendanceState = jsonobject.getIntValue("attendanceState");
		attendanceType = jsonobject.getIntValue("attendanceType");
		isHoliday = jsonobject.getIntValue("isHoliday");
		lastWorkSignOutDate = jsonobject.getString("lastWorkSignOutDate");

		//显示无排班   打卡记录暂无数据     审批记录暂无数据   暂无排班图片
		mNoContentTx.setText(jsonobject.getString("attendanceTipStr"));
		//考勤班次
		mShiftTx.setText(jsonobject.getString("workStateStr"));
		//显示无排班   暂无排班图片
		mNoContentTx.setText(jsonobject.getString("attendanceTipStr"));
		// State 1 or 2 shows the list and hides the no-schedule tip. State 3 with type 2 hides the
		// list and shows the tip, and state 3 with any other type shows the list.
		if (attendanceState == 1) {
			//正常的考勤类型 之下，此处应该显示 打卡记录
			mSignList.setVisibility(View.VISIBLE);

			mNoContentImg.setVisibility(View.GONE);
			mNoContentTx.setVisibility(View.GONE);
		} else if (attendanceState == 2) {


//			正常 可展示
			mSignList.setVisibility(View.VISIBLE);

			mNoContentImg.setVisibility(View.GONE);
			mNoContentTx.setVisibility(View.GONE);
		} else if (attendanceState == 3) {

			if (attendanceType == 2) {
				//不显示打卡记录
				mSignList.setVisibility(View.GONE);

				mNoContentImg.setVisibility(View.VISIBLE);
				mNoContentTx.setVisibility(View.VISIBLE);
			} else if (attendanceType == 3) {
				//展示
				mSignList.setVisibility(View.VISIBLE);

				mNoContentImg.setVisibility(View.GONE);
				mNoContentTx.setVisibility(View.GONE);
			} else {
				mSignList.setVisibility(View.VISIBLE);

				mNoContentImg.setVisibility(View.GONE);
				mNoContentTx.setVisibility(View.GONE);
			}
		}

		// The approval list is cleared and refilled only when sysFlowList is present; when it is
		// absent, the previous day's entries stay on screen.
		JSONArray array = JSON.parseArray(jsonobject.getString("sysFlowList"));
		if (array != null) {
			mAppList.clear();
			for (int i = 0; i < array.size(); i++) {
				JSONObject signJsonObject = JSON.parseObject(array.get(i).toString());
				SignRecord signRecord = new SignRecord();
				signRecord.id = signJsonObject.getIntValue("flowID");
				signRecord.signType = signJsonObject.getIntValue("flowType");//审批记录是哪种审批
				signRecord.memoStr = signJsonObject.getString("flowTitle");
				// Concatenates date and work text; if either field is missing, Java string joining
				// inserts the text "null".
				signRecord.signStateRemark = signJsonObject.getString("flowDateStr") + signJsonObject.getString("flowWorkStr");

				mAppList.add(signRecord);
			}

		}
		mApprovalAdapter.notifyDataSetChanged();
		// Like the approval list, mList is cleared only when signList is present.
		JSONArray signJsonArray = JSON.parseArray(jsonobject.getString("signList"));
		if (signJsonArray != null) {
			mList.clear();
			for (int i = 0; i < signJsonArray.size(); i++) {
				JSONObject signJsonObject = JSON.parseObject(signJsonArray.get(i).toString());
				SignRecord signRecord = new SignRecord();
				signRecord.id = signJsonObject.getIntValue("signID");
				signRecord.signType = signJsonObject.getIntValue("signType");//判断 补卡  请假 调休  还是外勤
				signRecord.isShowLine = signJsonObject.getIntValue("isShowLine");

				// userId, userName and modifyRemark come from the outer data object, so every row
				// of the day carries the same values.
				signRecord.userid = jsonobject.getIntValue("userId");
				signRecord.userName = jsonobject.getString("userName");
				signRecord.modifyRemark = jsonobject.getString("modifyRemark");
				// isToFlow is stored as exceptiontype, which carsh uses to pick one of its
				// branches (1 to 4, or the action sheet for anything else).
				signRecord.exceptiontype = signJsonObject.getIntValue("isToFlow");
				signRecord.exceptionIcon = signJsonObject.getString("exceptionIcon");
				signRecord.exceptionStr = signJsonObject.getString("exceptionStr");
				// Font color and background color both come from the single exceptionColor field.
				signRecord.exceptionFontColor = signJsonObject.getString("exceptionColor");
				signRecord.exceptionBackColor = signJsonObject.getString("exceptionColor");
				signRecord.signDateStr = signJsonObject.getString("signDateStr");
				signRecord.workSignDate = signJsonObject.getString("workSignDate");

				// exceptionFormModel is optional. Without it, idd, fromId, workFlowName and the
				// counts keep their defaults, and carsh's exceptiontype 1 branch then sends those
				// defaults.
				JSONObject object = JSON.parseObject(signJsonObject.getString("exceptionFormModel"));
				if (object != null) {
					signRecord.idd = object.getIntValue("id");
					signRecord.isFrontWork = object.getIntValue("isFrontWork");
					signRecord.signCardTomorrowTime = object.getIntValue("signCardTomorrowTime");
					signRecord.fromId = object.getString("workFlowFromId");
					signRecord.workFlowName = object.getString("workFlowName");
					signRecord.workFlowInfoCount = object.getIntValue("workFlowInfoCount");
				}
				signRecord.memoStr = signJsonObject.getString("memoStr");
				signRecord.timeStr = signJsonObject.getString("timeStr");
				signRecord.isInnerSign = signJsonObject.getIntValue("isInnerSign");
				signRecord.memo = signJsonObject.getString("memo");
				signRecord.signState = signJsonObject.getIntValue("signState");
				signRecord.signStateStr = signJsonObject.getString("signStateStr");
				signRecord.signBlockStr = signJsonObject.getString("signBlockStr");
				signRecord.signBlockColor = signJsonObject.getString("signBlockColor");
				signRecord.signStateRemark = signJsonObject.getString("signStateRemark");
				signRecord.signDate = signJsonObject.getString("signDate");
				signRecord.signAddress = signJsonObject.getString("signAddress");
				signRecord.signStateColor = signJsonObject.getString("signStateColorStr");
				signRecord.exceptionStateStr = signJsonObject.getString("exceptionStateStr");
				signRecord.mImageList = new ArrayList<>();
				JSONArray imageArray = JSON.parseArray(signJsonObject.getString("imageList"));
				if (imageArray != null) {
					for (int j = 0; j < imageArray.size(); j++) {
						JSONObject imageObject = JSON.parseObject(imageArray.get(j).toString());
						if (imageObject != null) {
							// A path containing "http" is kept as is; any other path gets
							// Utils.getHost() in front, so "/upload/a.jpg" becomes the host string
							// followed by "/upload/a.jpg".
							if (imageObject.getString("path").contains("http")) {
								signRecord.mImageList.add(imageObject.getString("path"));
							} else {
								signRecord.mImageList.add(Utils.getHost() + imageObject.getString("path"));
							}
						}
					}
				}
				mList.add(signRecord);
			}
		}

		// State 3 with type 3 keeps the list visible and adds a made-up absence row with isnoSign
		// 1 at the end. Because it is last, the sheet callbacks' mList.get(mList.size() - 1) can
		// land on this row, whose signDateStr is never set.
		if (attendanceState == 3 && attendanceType == 3) {
			SignRecord signRecord = new SignRecord();
			signRecord.isnoSign = 1;
			signRecord.signStateStr = "旷工一天";
			mList.add(signRecord);
		}

		mAdapter.notifyDataSetChanged();
		// With ALWAYS_SCROLL the list moves to its last row whenever the data changes, which
		// brings the last row, possibly the absence row, into view.
		mSignList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
	}

	/**
	 * Row index last passed to carsh; the action sheet callbacks read it when an item is clicked,
	 * not when the sheet is built.
	 */
	private int position;
	/**
	 * Built once in setApproval and reused: once it exists, carsh shows it again instead of asking
	 * for the form list.
	 */
	private ActionSheetDialog mActionSheet = null;
	private ArrayList<InitiateApproval> applist = new ArrayList<>();

	/*插入审批【补卡、 加班】*/
	private void setApproval(String result) {
		// A status other than 200 only shows a toast. mActionSheet may stay null, so the next
		// carsh fallback asks for the list again.
		JSONObject jObject = Utils.jsonIsTrue(result);
		if (jObject.getIntValue("status") != 200) {
			ToastUtils.showShortCenterToast(this, jObject.getString("msg"));
			return;
		}
		JSONObject jsonObject = JSON.parseObject(jObject.getString("data"));
		// The dialog is created and configured only on the first reply, so later replies add items
		// to the same sheet.
		if (mActionSheet == null) {
			mActionSheet = new ActionSheetDialog(this);
			mActionSheet.builder();
			mActionSheet.setCancelable(true);
			mActionSheet.setCanceledOnTouchOutside(true);
		}
		// Each row adds one sheet item. carsh only requests this list while mActionSheet is still
		// null, so items are normally added once.
		JSONArray rows = JSON.parseArray(jsonObject.getString("rows"));
		if (rows != null) {
			applist.clear();
			for (int i = 0; i < rows.size(); i++) {
				// The row object is final so the item listener can capture it; its values are read
				// from this JSON when the item is clicked.
				final JSONObject object = JSON.parseObject(rows.get(i).toString());
				InitiateApproval init = new InitiateApproval();
				init.id = object.getIntValue("id");
				init.name = object.getString("formName");
				init.isFrontWork = object.getIntValue("isFrontWork");
				init.fromId = object.getString("workFlowFromId");
				init.workFlowName = object.getString("workFlowName");
				init.workFlowInfoCount = object.getIntValue("workFlowInfoCount");
				init.signCardTomorrowTime = object.getIntValue("signCardTomorrowTime");
				applist.add(init);
				mActionSheet.addSheetItem(object.getString("workFlowName"), ActionSheetDialog.SheetItemColor.Blue,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								// More than one workflow opens the process chooser; otherwise
								// isFrontWork above 0 opens the front-approval chooser, and
								// everything else goes straight to ApprovalProcessActivity.
								if (object.getIntValue("workFlowInfoCount") > 1) {
									Intent intent = new Intent(CalendarCheckOnWorkActivity.this, ChoiseProcessActivity.class);
									intent.putExtra("fromId", object.getString("workFlowFromId"));
									intent.putExtra("id", object.getIntValue("id"));
									intent.putExtra("title", object.getString("workFlowName"));
									intent.putExtra("type", 1);
									intent.putExtra("isSign", 1);
									intent.putExtra("signCardBeginTime", mChoiseTime);
									intent.putExtra("signState", mList.get(position).signState);
									intent.putExtra("signCardTomorrowTime", object.getIntValue("signCardTomorrowTime"));
									if (mList.size() > 0) {
										// Start time is lastWorkSignOutDate on a day with
										// isHoliday 0, otherwise the first row's signDateStr.
										if (isHoliday == 0) {
											intent.putExtra("startSignTime", lastWorkSignOutDate);
										} else {
											intent.putExtra("startSignTime", mList.get(0).signDateStr);
										}

										// End time depends on the tapped row: signState 3 sends
										// that row's workSignDate, while signState 7 sends the
										// last row's signDateStr.
										if (mList.get(position).signState <= 5) {
											intent.putExtra("endSignTime", mList.get(position).workSignDate);
										} else {
											intent.putExtra("endSignTime", mList.get(mList.size() - 1).signDateStr);
										}
									}
									startActivity(intent);
								} else {
									if (object.getIntValue("isFrontWork") > 0) {
										Intent intent = new Intent(CalendarCheckOnWorkActivity.this, ChoiseFrontApprovalActivity.class);
										intent.putExtra("fromId", object.getString("workFlowFromId"));
										intent.putExtra("id", object.getIntValue("id"));
										intent.putExtra("frontId", object.getIntValue("isFrontWork"));
										intent.putExtra("title", object.getString("workFlowName"));
										intent.putExtra("isSign", 1);
										intent.putExtra("signCardBeginTime", mChoiseTime);
										intent.putExtra("signState", mList.get(position).signState);
										intent.putExtra("signCardTomorrowTime", object.getIntValue("signCardTomorrowTime"));
										if (mList.size() > 0) {
											if (isHoliday == 0) {
												intent.putExtra("startSignTime", lastWorkSignOutDate);
											} else {
												intent.putExtra("startSignTime", mList.get(0).signDateStr);
											}

											if (mList.get(position).signState <= 5) {
												intent.putExtra("endSignTime", mList.get(position).workSignDate);
											} else {
												intent.putExtra("endSignTime", mList.get(mList.size() - 1).signDateStr);
											}
										}
										startActivity(intent);
									} else {
										Intent intent = new Intent(CalendarCheckOnWorkActivity.this, ApprovalProcessActivity.class);
										// This screen gets the form id under fromId and
										// workFlowFromId under id, the reverse of the other two
										// branches; carsh's third branch uses the same reversed
										// keys.
										intent.putExtra("fromId", object.getIntValue("id"));
										intent.putExtra("id", object.getString("workFlowFromId"));
										intent.putExtra("title", object.getString("workFlowName"));
										intent.putExtra("signCardBeginTime", mChoiseTime);
										intent.putExtra("signState", mList.get(position).signState);
										intent.putExtra("signCardTomorrowTime", object.getIntValue("signCardTomorrowTime"));
										if (mList.size() > 0) {
											if (isHoliday == 0) {
												intent.putExtra("startSignTime", lastWorkSignOutDate);
											} else {
												intent.putExtra("startSignTime", mList.get(0).signDateStr);
											}

											if (mList.get(position).signState <= 5) {
												intent.putExtra("endSignTime", mList.get(position).workSignDate);
											} else {
												intent.putExtra("endSignTime", mList.get(mList.size() - 1).signDateStr);
											}
										}
										startActivity(intent);
									}
								}
							}
						});

			}
		}
		// Shown on every successful reply, right after the items are added.
		mActionSheet.show();
	}

	/**
	 * 跳转到审批的详情
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		//点击后进入详情 审批流程
		Intent intent = new Intent(this,
				ApprovalDetailsNewActivity.class);
		// The id passed on is the flowID read from sysFlowList for the tapped row.
		intent.putExtra("id", mAppList.get(position).id);
		startActivity(intent);
	}

	/**
	 * 跳转到各个审批 ，进行审批操作
	 */
	@Override
	public void carsh(int position) {
		//在这里进行判断  是 打卡生成流程 还是 选中之后进行流程操作
		this.position = position;
		// exceptiontype 1 starts an approval from the row's own exceptionFormModel, 2 opens the
		// edit screen, 3 and 4 show modifyRemark (a null remark shows as "null" because of the +
		// ""), and any other value falls through to the generic approval-type sheet.
		if (mList.get(position).exceptiontype == 1) {
			//前置或者后置审批 进入审批
			if (mList.get(position).workFlowInfoCount > 1) {
				//走审批流程选择列表
				Intent intent = new Intent(CalendarCheckOnWorkActivity.this, ChoiseProcessActivity.class);
				intent.putExtra("fromId", mList.get(position).fromId);
				intent.putExtra("id", mList.get(position).idd);
				intent.putExtra("title", mList.get(position).workFlowName);
				intent.putExtra("type", 1);
				intent.putExtra("isSign", 1);
				intent.putExtra("signCardBeginTime", mChoiseTime);
				intent.putExtra("signState", mList.get(position).signState);
				intent.putExtra("signCardTomorrowTime", mList.get(position).signCardTomorrowTime);
				// Unlike the sheet callbacks, the fallback end time here is the tapped row's own
				// signDateStr rather than the last row's.
				if (mList.size() > 0) {
					if (isHoliday == 0) {
						intent.putExtra("startSignTime", lastWorkSignOutDate);
					} else {
						intent.putExtra("startSignTime", mList.get(0).signDateStr);
					}

					if (mList.get(position).signState <= 5) {
						intent.putExtra("endSignTime", mList.get(position).workSignDate);
					} else {
						intent.putExtra("endSignTime", mList.get(position).signDateStr);
					}
				}
				startActivity(intent);
			} else if (mList.get(position).isFrontWork > 0) {
				//前置审批或者后置审批
				Intent intent = new Intent(CalendarCheckOnWorkActivity.this, ChoiseFrontApprovalActivity.class);
				intent.putExtra("fromId", mList.get(position).fromId);
				intent.putExtra("id", mList.get(position).idd);
				intent.putExtra("frontId", mList.get(position).isFrontWork);
				intent.putExtra("title", mList.get(position).workFlowName);
				intent.putExtra("isSign", 1);
				intent.putExtra("signCardBeginTime", mChoiseTime);
				intent.putExtra("signState", mList.get(position).signState);
				intent.putExtra("signCardTomorrowTime", mList.get(position).signCardTomorrowTime);
				if (mList.size() > 0) {
					if (isHoliday == 0) {
						intent.putExtra("startSignTime", lastWorkSignOutDate);
					} else {
						intent.putExtra("startSignTime", mList.get(0).signDateStr);
					}

					if (mList.get(position).signState <= 5) {
						intent.putExtra("endSignTime", mList.get(position).workSignDate);
					} else {
						intent.putExtra("endSignTime", mList.get(position).signDateStr);
					}
				}
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, ApprovalProcessActivity.class);
				intent.putExtra("fromId", mList.get(position).idd);
				intent.putExtra("id", mList.get(position).fromId);
				intent.putExtra("title", mList.get(position).workFlowName);
				intent.putExtra("signDateStr", mList.get(position).signDateStr);
				intent.putExtra("signCardBeginTime", mChoiseTime);
				intent.putExtra("signState", mList.get(position).signState);
				intent.putExtra("signCardTomorrowTime", mList.get(position).signCardTomorrowTime);
				if (mList.size() > 0) {
					if (isHoliday == 0) {
						intent.putExtra("startSignTime", lastWorkSignOutDate);
					} else {
						intent.putExtra("startSignTime", mList.get(0).signDateStr);
					}

					if (mList.get(position).signState <= 5) {
						intent.putExtra("endSignTime", mList.get(position).workSignDate);
					} else {
						intent.putExtra("endSignTime", mList.get(position).signDateStr);
					}
				}
				// Only this branch also passes isHoliday and signDateStr to the approval screen.
				intent.putExtra("isHoliday", isHoliday);
				startActivity(intent);
			}
			return;
		} else if (mList.get(position).exceptiontype == 2) {
			//编辑打卡记录
			Intent intent = new Intent(this, EditClockInResultActivity.class);
			// The edit screen gets only strings and ints copied from the row, so later changes to
			// mList do not reach it.
			intent.putExtra("userid", mList.get(position).userid);
			intent.putExtra("userName", mList.get(position).userName);
			intent.putExtra("signStateRemark", mList.get(position).signStateRemark);
			intent.putExtra("signState", mList.get(position).signState);
			intent.putExtra("workSignDate", mList.get(position).workSignDate);
			intent.putExtra("signStateStr", mList.get(position).signStateStr);
			intent.putExtra("exceptionStateStr", mList.get(position).exceptionStateStr);
			intent.putExtra("signType", mList.get(position).signType);
			startActivity(intent);
			return;
		} else if (mList.get(position).exceptiontype == 3) {
			//显示修改理由
			try {
				//弹出显示修改理由
				new AlertDialog(this).builder().setTitle("考勤异常修改理由").setMsg(mList.get(position).modifyRemark + "")
						.setCancelable(false).setNegativeButton("确定",
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {

							}
						}).show();

			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		} else if (mList.get(position).exceptiontype == 4) {
			//提示修改说明
			DialogBox.alert(this, mList.get(position).modifyRemark + "");
			return;
		}

		//需要补卡或者调休 弹出那个类型的列表
		/* 插入审批   补卡 请假 调休  加班  外勤*/
		if (mActionSheet != null) {
			// Re-shows the already built sheet; its items still read position, which was just
			// updated above.
			mActionSheet.show(1);
		} else {
			setLoadingDiaLog(true);
			// Asks for the approval form list; the reply goes under tag 732 to setApproval, which
			// builds the sheet and shows it.
			_Volley().volleyRequest_GET("/mobileHandle/myproject/mysinginnew.ashx?action=getsysworkflowform", 732, this);
		}
	}

	/**
	 * 明细 进行查看  点击后弹出显示备注
	 */
	@Override
	public void findDetails(int position) {
		//点击明细之后 所显示的内容
		LinearLayout linearLayout = new LinearLayout(this);
		// The dialog content is built in code: a white vertical layout with the memo text above an
		// image grid.
		linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		linearLayout.setBackgroundColor(getResources().getColor(R.color.background_white));
		linearLayout.setOrientation(LinearLayout.VERTICAL);

		TextView textView = ViewUtils.getTextView(this, 546223, getResources().
				getColor(R.color.wuse41), 13, -1, -2, "");
		textView.setPadding(Utils.dip2px(this, 10), Utils.dip2px(this, 10)
				, Utils.dip2px(this, 10), Utils.dip2px(this, 10));
		// The memo goes through Utils.isContentHtml, so it is shown as formatted text rather than
		// raw markup.
		textView.setText(Utils.isContentHtml(mList.get(position).memo));
		linearLayout.addView(textView);
		ImageSelectView mImgView = new ImageSelectView(this);
		mImgView.clearStyle(R.color.white);
		mImgView.clearMargin();
		// Images are laid out three to a row; the row's mImageList is handed to the grid only
		// after the dialog has been shown.
		mImgView.setGridNum(3);
		mImgView.setClientUrlStyle();
		linearLayout.addView(mImgView);
		new AlertDialog(this).builder().setTitle("打卡备注")
				.setBackGround().setView(linearLayout, CalendarCheckOnWorkActivity.this)
				.setCancelable(false).setPositiveButton("确定",
				new View.OnClickListener() {
					@Override
					public void onClick(
							View v) {

					}
				}).show();
		// 返回多张图地址，设置显示
		mImgView.setResults(mList.get(position).mImageList);
	}

	private void initView() {
		// The casts require that these views' backgrounds are GradientDrawable shapes; any other
		// drawable type would throw ClassCastException.
		GradientDrawable gradientDrawable = (GradientDrawable) unusualRel.getBackground();
		gradientDrawable.setColor(Color.TRANSPARENT);
		gradientDrawable.setStroke(1, getResources().getColor(R.color.DynamicColor1));
		GradientDrawable gradientDrawable1 = (GradientDrawable) editRel.getBackground();
		gradientDrawable1.setColor(Color.TRANSPARENT);
		gradientDrawable1.setStroke(1, getResources().getColor(R.color.DynamicColor5));
		GradientDrawable gradientDrawable2 = (GradientDrawable) officeStatusTv.getBackground();
		gradientDrawable2.setColor(getResources().getColor(R.color.DynamicColor5));

	}

}

package com.mobile.cloudcubic.home.report_form.business;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.attendance.bean.DepartmentInfo;
import com.mobile.cloudcubic.home.coordination.attendance.bean.PersonnelInfo;
import com.mobile.cloudcubic.home.coordination.workreport.activity.SelectPeopleActivity;
import com.mobile.cloudcubic.home.coordination.workreport.adapter.AddInfoRecyclerAdapter;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;
import com.mobile.cloudcubic.home.coordination.workreport.bean.SelectListInfo;
import com.mobile.cloudcubic.home.ipmobile.entity.ClientFollow;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.LableFlowLayout;
import com.mobile.cloudcubic.widget.view.RecyvItemDecoration;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * 功能:业务类报表 筛选器
 */
public class BusinessScreenActivity extends BaseActivity implements View.OnClickListener {

	/*** 开始时间 **/
	private TextView mStartTimeTx;
	/*** 结束时间 **/
	private TextView mEndTimeTx;
	/** 取消 **/
	private TextView mCancleSearchContentBtn;
	/*** 确定 **/
	private Button mSubmitSearchContentBtn;
	/** 自定义 **/
	private LinearLayout mCustomLinear;
	/*** 开始时间戳 **/
	private long mStartTimeLong = 0;
	/*** 结束时间戳 **/
	private long mEndTimeLong;
	/*** 日期筛选字段，取所选日期选项的序号，自定义日期时为空 **/
	private String fliterdate = "0";
	// 动态添加
	private LableFlowLayout mFlowLayoutBillBoard;
	/**
	 * Holds the 16 date options; each entry's id equals its index and its checkbox position in the
	 * flow layout.
	 */
	private ArrayList<ClientFollow> mDigreeList = new ArrayList<>();
	private LayoutInflater layoutInflater;
	/*** 0 --开始时间 1--结束时间 **/
	private int mSelectType;
	/*** 执行人 ***/
	private TextView mSubmitPeopleTx;
	/**
	 * Hidden unless isTasks is 1.
	 */
	private LinearLayout mImplementPeopleLinear;
	/** 为 1 时显示人员筛选 **/
	private int isTasks;

	private RecyclerView visibleRecyv;
	private LinearLayout addPeopleLine;
	private AddInfoRecyclerAdapter visibleAdapter;
	private ArrayList<CopyPeople> visibleList = new ArrayList<CopyPeople>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		EventBus.getDefault().register(this);
		isTasks = getIntent().getIntExtra("isTasks", 0);
		mStartTimeTx = (TextView) findViewById(R.id.start_time_tx);
		mEndTimeTx = (TextView) findViewById(R.id.end_time_tx);
		mSubmitPeopleTx = (TextView) findViewById(R.id.submit_people_tx);
		mImplementPeopleLinear = (LinearLayout) findViewById(R.id.implement_people_linear);
		if (isTasks == 1) {
			mSubmitPeopleTx.setText("人员筛选");
			mImplementPeopleLinear.setVisibility(View.VISIBLE);
		}
		mCancleSearchContentBtn = (TextView) findViewById(R.id.cancle_searchcontent_btn);
		mSubmitSearchContentBtn = (Button) findViewById(R.id.submit_searchcontent_btn);
		mCustomLinear = (LinearLayout) findViewById(R.id.custom_linear);
		mCustomLinear.setVisibility(View.GONE);
		mStartTimeTx.setOnClickListener(this);
		mEndTimeTx.setOnClickListener(this);
		mCancleSearchContentBtn.setOnClickListener(this);
		mSubmitSearchContentBtn.setOnClickListener(this);
		mFlowLayoutBillBoard = (LableFlowLayout) findViewById(R.id.flowLayout_log);
		addPeopleLine = (LinearLayout) findViewById(R.id.line_add_people);
		visibleRecyv = (RecyclerView) findViewById(R.id.recyv_visible);
		visibleRecyv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
		visibleAdapter = new AddInfoRecyclerAdapter(this, visibleList);
		visibleRecyv.setAdapter(visibleAdapter);
		visibleRecyv.addItemDecoration(new RecyvItemDecoration(this, 14, 14, 2));
		addPeopleLine.setOnClickListener(this);

		layoutInflater = LayoutInflater.from(this);
		// Sixteen options, so the loop bound of 16 must match this array; index 15 is the
		// custom-date option.
		String[] datestr = {"昨天", "今天", "下一天", "上周", "本周", "下一周", "上月", "本月", "下一月", "上一季度", "本季度", "下一季度", "上一年度", "本年度", "下一年度", "自定义日期"};
		for (int i = 0; i < 16; i++) {
			ClientFollow clientFollow = new ClientFollow();
			clientFollow.id = i;
			clientFollow.name = datestr[i];
			mDigreeList.add(clientFollow);
			View view = layoutInflater.inflate(R.layout.home_customer_billboard_billboardrule_item, null);
			CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_content);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) checkBox.getLayoutParams();
			// Sizes each option to a third of the width left after 55dp of margins, giving three
			// per row.
			layoutParams.width = (Utils.getUISize(this, 1) - Utils.dp2px(this, 55)) / 3;
			layoutParams.height = Utils.dp2px(this, 33);
			checkBox.setLayoutParams(layoutParams);
			// fliterdate starts as "0", so the first option is checked on open.
			if (fliterdate.equals(i + "")) {
				checkBox.setChecked(true);
			}
			checkBox.setText(datestr[i]);
			mFlowLayoutBillBoard.addView(view);
		}
		checkChange(mFlowLayoutBillBoard);
	}

	private void checkChange(LableFlowLayout mFlowLayout) {
		for (int i = 0; i < mFlowLayout.getChildCount(); i++) {
			final int finalI = i;
			CheckBox checkBox = (CheckBox) mFlowLayout.getChildAt(i).findViewById(R.id.cb_content);
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
					// Preset options only take effect while neither date has been picked; once a
					// custom date is shown, any check is undone and the filter cleared.
					if (mStartTimeTx.getText().toString().equals("开始时间") && mEndTimeTx.getText().toString().equals("结束时间")) {
						if (isChecked) {
							fliterdate = mDigreeList.get(finalI).id + "";
							// Option 15 opens the custom range and leaves fliterdate empty so the
							// date fields become selectable.
							if (mDigreeList.get(finalI).id == 15) {
								fliterdate = "";
								mCustomLinear.setVisibility(View.VISIBLE);
							} else {
								mStartTimeTx.setText("开始时间");
								mEndTimeTx.setText("结束时间");
								mCustomLinear.setVisibility(View.GONE);
							}
						} else {
							if (mDigreeList.get(finalI).id == 15) {
								mStartTimeTx.setText("开始时间");
								mEndTimeTx.setText("结束时间");
								mCustomLinear.setVisibility(View.GONE);
							}
							// Unchecking the active option clears fliterdate, but only while a
							// custom range is incomplete.
							if ((mStartTimeTx.getText().toString().equals("开始时间") || mEndTimeTx.getText().toString().equals("结束时间"))) {
								if (fliterdate.equals(mDigreeList.get(finalI).id + "")) {
									fliterdate = "";
								}
							}
						}
						// Checking one option unchecks all others so at most one stays selected;
						// each uncheck re-enters this listener with isChecked false.
						for (int i = 0; i < mFlowLayout.getChildCount(); i++) {
							CheckBox checkBox1 = (CheckBox) mFlowLayout.getChildAt(i).findViewById(R.id.cb_content);
							if (i != finalI && isChecked) {
								checkBox1.setChecked(false);
							}
						}
					} else {
						compoundButton.setChecked(false);
						if (mDigreeList.get(finalI).id == 15) {
							mStartTimeTx.setText("开始时间");
							mEndTimeTx.setText("结束时间");
							mCustomLinear.setVisibility(View.GONE);
						}
						fliterdate = "";
					}
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.start_time_tx:
				// Dates can be picked only while no preset option is active, meaning fliterdate is
				// empty.
				if (fliterdate.length() > 0) {
					return;
				}
				mSelectType = 0;
				showDataTimeDialog();
				break;
			case R.id.end_time_tx:
				if (fliterdate.length() > 0) {
					return;
				}
				mSelectType = 1;
				showDataTimeDialog();
				break;
			case R.id.line_add_people:
				// The current selection is posted sticky so the picker can start from it; the
				// result comes back through onEventMainThread.
				EventBus.getDefault().postSticky(visibleList);
				Intent peopleIntent = new Intent(this, SelectPeopleActivity.class);
				peopleIntent.putExtra("type", 1);
				startActivity(peopleIntent);
				break;
			case R.id.cancle_searchcontent_btn:
				// Cancel resets the form to no option and no dates but keeps the screen open and
				// the chosen people.
				fliterdate = "";
				for (int i = 0; i < mFlowLayoutBillBoard.getChildCount(); i++) {
					CheckBox checkBox = (CheckBox) mFlowLayoutBillBoard.getChildAt(i).findViewById(R.id.cb_content);
					checkBox.setChecked(false);
				}
				mStartTimeTx.setText("开始时间");
				mEndTimeTx.setText("结束时间");
				mStartTimeLong = 0;
				break;
			case R.id.submit_searchcontent_btn:
				// Something must be chosen: either a preset option or at least a start date.
				if (fliterdate.length() == 0 && mStartTimeTx.getText().toString().equals("开始时间")) {
					ToastUtils.showShortCenterToast(this, "请选择一项时间");
					return;
				}
				if (!mStartTimeTx.getText().toString().equals("开始时间") && mEndTimeLong != 0 && !mEndTimeTx.getText().toString().equals("结束时间")) {
					if (mStartTimeLong > mEndTimeLong) {
						ToastUtils.showShortCenterToast(this, "结束时间不能小于开始时间");
						return;
					}
				}
				// Builds "id|kind" pairs joined by commas, kind 1 for a department and 2 for a
				// person, e.g. "7|1,12|2".
				String menNames = "";
				for (int i = 0; i < visibleList.size(); i++) {
					CopyPeople cInfo = visibleList.get(i);
					int isCompany = 1;
					if (!cInfo.isCompany) {
						isCompany = 2;
					}
					if (menNames.equals("")) {
						menNames = cInfo.id + "|" + isCompany;
					} else {
						menNames += "," + cInfo.id + "|" + isCompany;
					}
				}
				Intent intent = new Intent();
				intent.putExtra("fliterdate", fliterdate);
				intent.putExtra("userIdStra", menNames);//选择执行人
				// Unset fields pass as empty strings by removing the placeholder text.
				intent.putExtra("starttime", mStartTimeTx.getText().toString().replace("开始时间", ""));
				intent.putExtra("endtime", mEndTimeTx.getText().toString().replace("结束时间", ""));
				setResult(338, intent);
				finish();
				overridePendingTransition(0, 0);
				break;
		}
	}

	/**
	 * 日期选择器
	 */
	private void showDataTimeDialog() {
		// 初始化当前日期 Calendar
		Locale.setDefault(getResources().getConfiguration().locale);
		final Calendar c = Calendar.getInstance();
		DatePickerDialog mDatePicker = new DatePickerDialog(this, android.R.style.Theme_Holo_Light_Dialog, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
				// The month from the picker is zero-based, as Calendar expects. The time of day is
				// set to midnight, so two picks of the same day compare as equal.
				c.set(i, i1, i2, 0, 0, 0);
				c.set(Calendar.MILLISECOND, 0);
				if (mSelectType == 0) {
					mStartTimeLong = c.getTimeInMillis();
					// "yyy" still yields the full year, e.g. 2023-05-09.
					mStartTimeTx.setText(DateFormat.format("yyy-MM-dd", c));
				} else {
					// The end timestamp is stored only when the end date is accepted, with its text.
					// mStartTimeLong of 0 means no start date has been picked yet.
					if (mStartTimeLong == 0) {
						ToastUtils.showShortCenterToast(BusinessScreenActivity.this, "请先选择开始时间");
						return;
					}
					if (mStartTimeLong > c.getTimeInMillis()) {
						ToastUtils.showShortCenterToast(BusinessScreenActivity.this, "结束时间不能小于开始时间");
						return;
					}
					mEndTimeLong = c.getTimeInMillis();
					mEndTimeTx.setText(DateFormat.format("yyy-MM-dd", c));
				}

			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		mDatePicker.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		mDatePicker.setTitle("选择时间");
		mDatePicker.show();
	}

	/* 选择参与人EventBus传值 **/
	public void onEventMainThread(SelectListInfo selectListInfo) {
		// Only type 1 replies belong to this screen; the list is rebuilt with departments first,
		// then people.
		if (selectListInfo.type == 1) {
			visibleList.clear();
			for (int i = 0; i < selectListInfo.selectDepartmentList.size(); i++) {
				DepartmentInfo info = selectListInfo.selectDepartmentList.get(i);
				CopyPeople copyPeople = new CopyPeople();
				copyPeople.isCompany = true;
				copyPeople.id = info.id;
				copyPeople.name = info.name;
				visibleList.add(copyPeople);
			}
			for (int i = 0; i < selectListInfo.selectPersonnelList.size(); i++) {
				PersonnelInfo info = selectListInfo.selectPersonnelList.get(i);
				CopyPeople copyPeople = new CopyPeople();
				copyPeople.isCompany = false;
				copyPeople.id = info.id;
				copyPeople.name = info.userName;
				copyPeople.headUrl = info.headUrl;
				visibleList.add(copyPeople);
			}
			visibleAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_report_from_business_businessreportscreen_activity);
	}

	@Override
	protected void onBackClick(View v) {
		finish();
		overridePendingTransition(0, 0);
	}

	@Override
	protected void onIntentClick(View view) {

	}

	@Override
	protected String setTitleString() {
		return "筛选条件";
	}

	@Override
	public void onSuccess(String result, int tag) {

	}

	@Override
	public void onFailure(Object error, int tag) {

	}

}

/*
 * Edits an attendance rule from four rows: a work start time and a work end time set with 24-hour
 * time pickers, a location chosen in ChoseMapAddressActivity, and an allowed deviation picked from
 * a fixed list. The isAdd extra selects add or edit mode. In add mode the map picker opens at
 * once, and leaving it without a result closes this screen. Save posts the stored latitude and
 * longitude to the add or edit action of the department handler under tag 357. onSuccess then
 * branches on the request tag, and status 200 counts as success.
 */
package com.mobile.cloudcubic.home.coordination.attendance;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.free.department.ChoseMapAddressActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import io.rong.eventbus.EventBus;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * @file 考勤规则
 * 
 */

public class AttendanceRuleActivity extends BaseActivity implements View.OnClickListener {
	
	private RelativeLayout  mGoToWorkTimeRela,mGoOffWorkTimeRela,mAttendanceLocationRela,mAttendanceDeviationRela;
	private TextView mGoToWorkTimeTx,mGoOffWorkTimeTx,mAttendanceLocationTx,mAttendanceDeviationTx;
	private Button mAddSaveBtn;
	
	/**
	 * Labels for the deviation dialog; mCheckFixedIndex indexes into this array.
	 */
	private String[] mMetre={"100米","200米","300米","400米","500米","600米","700米","800米","900米","1000米"};//考勤范围
	/**
	 * Starts at index 4, so "500米" is preselected; each pick in the dialog replaces it.
	 */
	private int mCheckFixedIndex=4;
	
	/**
	 * onCreate and the save branch treat any value other than 1 as add, but onSuccess opens the
	 * sign list only when the value is exactly 0.
	 */
	private int isAdd;//0为添加 1位编辑
	/**
	 * Stays 0 until the location row is tapped; onActivityResult uses it to decide whether a
	 * cancelled map pick closes the screen.
	 */
	private int isChoiseLocation;//是否点击考勤地点
	//考勤地点经纬度
	private double latitude, longitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		// With no extra the default 0 puts the screen in add mode.
		isAdd=getIntent().getIntExtra("isAdd", 0);
		
		mGoToWorkTimeRela = (RelativeLayout) findViewById(R.id.gotoworktime_rela);
		mGoOffWorkTimeRela = (RelativeLayout) findViewById(R.id.gooffworktime_rela);
		mAttendanceLocationRela = (RelativeLayout) findViewById(R.id.attendance_location_rela);
		mAttendanceDeviationRela = (RelativeLayout) findViewById(R.id.allowable_deviation_rela);
		
		mGoToWorkTimeTx = (TextView) findViewById(R.id.gotoworktime_tx);
		mGoOffWorkTimeTx = (TextView) findViewById(R.id.gooffworktime_tx);
		mAttendanceLocationTx = (TextView) findViewById(R.id.attendance_location_tx);
		mAttendanceDeviationTx = (TextView) findViewById(R.id.allowable_deviation_tx);
		mAddSaveBtn = (Button) findViewById(R.id.attendance_save_tx);
		
		// Add mode needs a location first, so the map picker is launched with request code 403
		// before the user touches anything.
		if(isAdd!=1){
			startActivityForResult(new Intent(AttendanceRuleActivity.this,ChoseMapAddressActivity.class),403);
		}
		
		
		
		mGoToWorkTimeRela.setOnClickListener(this);
		mGoOffWorkTimeRela.setOnClickListener(this);
		mAttendanceLocationRela.setOnClickListener(this);
		mAttendanceDeviationRela.setOnClickListener(this);
		mAddSaveBtn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gotoworktime_rela:
			// The picker opens at the current hour and minute; the final true argument selects
			// 24-hour mode.
			Calendar calendar = Calendar.getInstance();  
		    TimePickerDialog timePickerDialog=new TimePickerDialog(AttendanceRuleActivity.this, R.style.DatePickerDialog,
		    		new TimePickerDialog.OnTimeSetListener() {
		                public void onTimeSet(TimePicker view, int hourOfDay,
		                        int minute) {
		                	// Both parts are zero-padded, so 9 and 5 give "09:05".
		                	mGoToWorkTimeTx.setText(mBackTime(hourOfDay)+":"+mBackTime(minute));
		                }
		            }, calendar.get(Calendar.HOUR_OF_DAY),
		            calendar.get(Calendar.MINUTE), true);
		    timePickerDialog.show();
			break;
		case R.id.gooffworktime_rela:
			Calendar calendar2 = Calendar.getInstance();  
		    TimePickerDialog timePickerDialog2=new TimePickerDialog(AttendanceRuleActivity.this, R.style.DatePickerDialog,
		    		new TimePickerDialog.OnTimeSetListener() {
		                public void onTimeSet(TimePicker view, int hourOfDay,
		                        int minute) {
		                	mGoOffWorkTimeTx.setText(mBackTime(hourOfDay)+":"+mBackTime(minute));
		                }
		            }, calendar2.get(Calendar.HOUR_OF_DAY),
		            calendar2.get(Calendar.MINUTE), true);
		    timePickerDialog2.show();
			break;
		case R.id.attendance_location_rela:
			// Set before launching, so backing out of this picker keeps the screen open.
			isChoiseLocation=1;
			//考勤地点
			startActivityForResult(new Intent(AttendanceRuleActivity.this,ChoseMapAddressActivity.class),403);
			break;
		case R.id.allowable_deviation_rela:
			//允许偏差
			showChoiceFixedDialog();
			break;
		case R.id.attendance_save_tx:
			//保存
			if(mAttendanceLocationTx.getText().length()==0){
				ToastUtils.showShortCenterToast(this, "考勤地点不能为空");
			}else{
				if(isAdd==1){
					setLoadingDiaLog(true);
					Map<String, Object> mParam = new HashMap<String, Object>();
					// A coordinate of 0.0 counts as unset and is sent as an empty string; 31.2 is
					// sent as "31.2".
					if(latitude==0.0){
						mParam.put("latitude", "");
					}else {
						mParam.put("latitude", ""+latitude);
					}
					if(longitude==0.0){
						mParam.put("longitude", "");
					}else {
						mParam.put("longitude", ""+longitude);
					}
					_Volley().volleyStringRequest_POST("/newmobilehandle/department.ashx?action=edit&departmentid=", 357, mParam, this);
				}else{
					setLoadingDiaLog(true);
					Map<String, Object> mParam = new HashMap<String, Object>();
					if(latitude==0.0){
						mParam.put("latitude", "");
					}else {
						mParam.put("latitude", ""+latitude);
					}
					if(longitude==0.0){
						mParam.put("longitude", "");
					}else {
						mParam.put("longitude", ""+longitude);
					}
					_Volley().volleyStringRequest_POST("/newmobilehandle/department.ashx?action=add&departmentid=", 357, mParam, this);
				}
			}
			break;
		}
	}
	
	/**
	 * Pads to two digits: 7 becomes "07", while 12 stays "12".
	 */
	private String mBackTime(int time){
    	if(time<10){
    		return "0"+time;
    	}
    	return time+"";
    }
	
	private void showChoiceFixedDialog(){
		android.app.AlertDialog.Builder builder = new AlertDialog.Builder(AttendanceRuleActivity.this, android.R.style.Theme_Holo_Light_Dialog);
		// which is the tapped index; its label is shown in the row and the dialog closes at once.
		builder.setSingleChoiceItems(mMetre,mCheckFixedIndex, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				mCheckFixedIndex=which;
				mAttendanceDeviationTx.setText(mMetre[which]);
				dialog.dismiss();
			}
		});
		
		builder.setPositiveButton("取 消",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		android.app.AlertDialog dialogFixed = builder.create();
		// The transparent window background leaves only the Holo dialog content drawn.
		dialogFixed.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialogFixed.show();
	}

	@Override
	protected void onIntentClick(View v) {
		
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_coordination_attendance_attendancerule_activity);
	}

	@Override
	protected String setTitleString() {
		return "考勤规则";
	}

	@Override
	protected void onBackClick(View v) {
		finish();
	}
	@Override
	public void onSuccess(String result, int tag) {
		setLoadingDiaLog(false);
		// In every branch the server's msg is shown; only the side effects differ on status 200.
		if(tag==20872){
			JSONObject jsonObject = Utils.jsonIsTrue(result);
			if (jsonObject.getIntValue("status") == 200) {
				mGoToWorkTimeTx.setText(getIntent().getStringExtra("mCompanyName"));
				EventBus.getDefault().post("DepartmentManagement");
				DialogBox.alert(this, jsonObject.getString("msg"));
			} else {
				DialogBox.alert(this, jsonObject.getString("msg"));
			}
		}else if(tag==357){
			JSONObject jsonObject=Utils.jsonIsTrue(result);
			// A successful save posts "DepartmentManagement" on EventBus and sends the
			// "Organization" broadcast, whether it was an add or an edit.
			if (jsonObject.getIntValue("status")==200) {
				EventBus.getDefault().post("DepartmentManagement");
				// After an add, AttendanceActivity is dropped from the activity list and the alert
				// dialog goes on to AttendanceSignListActivity with id 0 and num 2 in a "data"
				// bundle. Edits finish through alertFins instead.
				if (isAdd==0) {
					Intent intent=new Intent(this, AttendanceSignListActivity.class);
					Bundle bundle=new Bundle();
					bundle.putInt("id", 0);
					bundle.putInt("num", 2);
					intent.putExtra("data", bundle);
					SysApplication.getInstance().removeActivity(AttendanceActivity.class);
					DialogBox.alertIntent(AttendanceRuleActivity.this, jsonObject.getString("msg"), intent);
				}else {
					DialogBox.alertFins(this,jsonObject.getString("msg"));
				}
				BRConstants.sendBroadcastActivity(this, new String[]{"Organization"});
			}else {
				DialogBox.alert(this,jsonObject.getString("msg"));
			}
		}else if(tag==732){
			JSONObject jsonObject=Utils.jsonIsTrue(result);
			if (jsonObject.getIntValue("status")==200) {
				EventBus.getDefault().post("DepartmentManagement");
				DialogBox.alertFins(this,jsonObject.getString("msg"));
			}else {
				DialogBox.alert(this,jsonObject.getString("msg"));
			}
		}else if(tag==355){
			JSONObject jsonObject=Utils.jsonIsTrue(result);
			if (jsonObject.getIntValue("status")==200) {
				// "data" holds a nested JSON object that must be parsed a second time.
				JSONObject object=JSON.parseObject(jsonObject.getString("data"));
				mGoToWorkTimeTx.setText(object.getString("departmentName"));
				latitude=object.getDoubleValue("latitude");
				longitude=object.getDoubleValue("longitude");
			}else {
				DialogBox.alertFins(this,jsonObject.getString("msg"));
			}
		}
	}
	
	@Override
	public void onFailure(Object error, int tag) {
		setLoadingDiaLog(false);
		Config.setRequestFailure(AttendanceRuleActivity.this, error);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==403){
			// Result code 339 carries the chosen latitude, longitude and address. A missing
			// coordinate reads as 0.0, which save then sends as empty.
			if (resultCode==339) {
				latitude = data.getDoubleExtra("latitude", 0.0);
				longitude = data.getDoubleExtra("longitude", 0.0);
				mAttendanceLocationTx.setText(data.getStringExtra("address"));
			}else {
				// Any other result closes this screen only when the picker was opened
				// automatically in onCreate. After a tap on the location row, the earlier values
				// are kept.
				if(isChoiseLocation==0){
					finish();
				}
			}
		}
	}
}

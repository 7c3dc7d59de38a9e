/*
 * Shows the attendance start screen: a square image and a button that opens
 * AttendanceRuleActivity. The views looked up in onCreate come from the layout set in
 * onCreateView. The network callbacks only clear the loading dialog, and failures are reported
 * through Config.
 */
package com.mobile.cloudcubic.home.coordination.attendance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;

/**
 * @file 考勤
 * 
 */

public class AttendanceActivity extends BaseActivity implements View.OnClickListener{
	
	private ImageView mAttendanceImg;
	private Button mAddSaveBtn;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Registering here lets AttendanceRuleActivity later remove this screen through
		// SysApplication.removeActivity after a rule is added.
		SysApplication.getInstance().addActivity(this);
		
		mAttendanceImg = (ImageView) findViewById(R.id.attendance_img);
		mAddSaveBtn = (Button) findViewById(R.id.attendance_tx);
		
		// Width and height both take the same 0.75 UI size, so the image stays square.
		DynamicView.dynamicSizeRela(Utils.getUISize(this,0.75), Utils.getUISize(this,0.75), mAttendanceImg);
		mAttendanceImg.setImageBitmap(Utils.readBitMap(this, R.mipmap.attendance_bg));
		
		mAddSaveBtn.setOnClickListener(this);
	}

	@Override
	protected void onIntentClick(View v) {
		
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_coordination_attendance_attendance_activity);
	}

	@Override
	protected String setTitleString() {
		return "考勤";
	}

	@Override
	protected void onBackClick(View v) {
		finish();
	}
	
	@Override
	public void onSuccess(String result, int tag) {
		setLoadingDiaLog(false);

	}
	@Override
	public void onFailure(Object error, int tag) {
		setLoadingDiaLog(false);
		Config.setRequestFailure(AttendanceActivity.this, error);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.attendance_tx:
			//考勤设置
			startActivity(new Intent(AttendanceActivity.this,AttendanceRuleActivity.class));
			break;
		}
	}
}

/*
 * Shows a read-only list of copy recipients for a measurement. The people arrive as a sticky
 * EventBus event carrying an ArrayList of MeasurePeopleInfo, which is stored in a field and passed
 * to the ListView adapter by initView. Registration happens in onCreateView, and unregistration in
 * onDestroy.
 */
package com.mobile.cloudcubic.home.design.details.newmeasure.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.design.details.newmeasure.adapter.MeasureCopyPeopleAdapter;
import com.mobile.cloudcubic.home.design.details.newmeasure.bean.MeasurePeopleInfo;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**设计师 新量房 抄送人
 */
public class MeasureCopyPeopleActivity extends BaseActivity {

	private ListView peopleLv;

	private List<MeasurePeopleInfo> list = new ArrayList<MeasurePeopleInfo>();
	private MeasureCopyPeopleAdapter adapter;

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_design_details_measure_peoples);

		// Sticky registration also delivers the last list posted before this screen existed, not
		// only later ones.
		EventBus.getDefault().registerSticky(this);
	}

	public void onEventMainThread(ArrayList<MeasurePeopleInfo> folderInfos) {
		// Only the field is replaced, so an adapter built earlier keeps the list it was given.
		list = folderInfos;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SysApplication.getInstance().addActivity(this);
		initView();
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	private void initView() {
		peopleLv = findViewById(R.id.lv_people);
		// The adapter gets whatever list the field holds now, which is the initial empty list if
		// no event has been delivered yet.
		adapter = new MeasureCopyPeopleAdapter(this, list);
		peopleLv.setAdapter(adapter);
	}

	@Override
	protected String setTitleString() {
		return "抄送人";
	}

	@Override
	protected void onBackClick(View v) {
		finish();
	}

	@Override
	public void onSuccess(String json, int requestNumber) {

	}

	@Override
	public void onFailure(Object json, int stateCode) {

	}

	@Override
	protected void onIntentClick(View v) {

	}
}

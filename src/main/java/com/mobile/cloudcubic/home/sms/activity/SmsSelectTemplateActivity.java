/*
 * Lets the user pick an SMS template from two ViewPager pages, company templates and the user's
 * own, and then hands the choice to the send screen. The tab labels, radio buttons and pager are
 * kept in step from both directions: a tap on a label switches the page, and a swipe recolours the
 * labels. The rest of the state arrives through EventBus: TemplateCount updates the tab counts,
 * SmsType sets the classification shown, and SmsTemplate records the chosen template. The check
 * button forwards the recorded template to SmsSendActivity and closes this screen.
 */
package com.mobile.cloudcubic.home.sms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentActivity;
import com.mobile.cloudcubic.home.sms.adapter.TemplateAdapter;
import com.mobile.cloudcubic.home.sms.bean.SmsTemplate;
import com.mobile.cloudcubic.home.sms.bean.SmsType;
import com.mobile.cloudcubic.home.sms.bean.TemplateCount;
import com.mobile.cloudcubic.home.sms.fragment.TemplateFragment;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择模板
 *
 */
public class SmsSelectTemplateActivity extends BaseFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

	private TextView classifyTv, companyCountTv, mineCountTv, checkTv;
	private RadioButton rb1, rb2;
	private RelativeLayout constAllRela;
	private ViewPager tempagerVp;
	private TemplateAdapter templateAdapter;
	/**
	 * There are two fragments, and list index 0 and 1 match the ViewPager positions used for the
	 * company and mine tabs in onClick and onPageSelected.
	 */
	private List<TemplateFragment> fragments = new ArrayList<TemplateFragment>();
	private int selectId;
	private String selectName;
	/**
	 * These template fields stay empty strings until an SmsTemplate event arrives, and tv_check
	 * forwards them as they are.
	 */
	private String smstmpName = "";
	private String content = "";
	private String smstmpId = "";

	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_sms_select_template);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		initView();
		// Registration comes after initView because the event handlers write to views found there.
		// The matching unregister in onDestroy stops the bus from holding this activity.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	private void initView() {
		classifyTv = ((TextView) findViewById(R.id.tv_classify));
		companyCountTv = ((TextView) findViewById(R.id.tv_company_count));
		mineCountTv = ((TextView) findViewById(R.id.tv_mine_count));
		checkTv = ((TextView) findViewById(R.id.tv_check));
		rb1 = ((RadioButton) findViewById(R.id.radio_button1));
		rb2 = ((RadioButton) findViewById(R.id.radio_button2));
		tempagerVp = ((ViewPager) findViewById(R.id.vp_template));
		constAllRela = ((RelativeLayout) findViewById(R.id.real_const_all));
		constAllRela.setOnClickListener(this);
		checkTv.setOnClickListener(this);
		companyCountTv.setOnClickListener(this);
		mineCountTv.setOnClickListener(this);
		for (int i = 0; i < 2; i++) {
			TemplateFragment frg = new TemplateFragment();
			Bundle bundle = new Bundle();
			switch (i) {
				case 0:
					// Each fragment's "type" argument is its position plus one: 1 for the company
					// page and 2 for the mine page.
					bundle.putInt("type", 1);
					break;

				case 1:
					bundle.putInt("type", 2);
					break;
			}
			frg.setArguments(bundle);
			fragments.add(frg);
		}
		templateAdapter = new TemplateAdapter(getSupportFragmentManager(), fragments);
		tempagerVp.setAdapter(templateAdapter);
		tempagerVp.addOnPageChangeListener(this);
	}

	/**
	 * EventBus sends each posted event to the onEventMainThread method whose parameter type
	 * matches it, on the main thread, so these handlers may touch views directly.
	 */
	public void onEventMainThread(TemplateCount count) {
		companyCountTv.setText("公司模板" + ("(" + count.companycount + ")"));
		mineCountTv.setText("我的模板" + ("(" + count.mytempcount + ")"));
	}

	/**
	 * The chosen classification's id and name are kept, and the name is shown in the header.
	 */
	public void onEventMainThread(SmsType type) {
		selectId = type.id;
		selectName = type.name;
		classifyTv.setText(selectName);
	}

	/**
	 * The template is only remembered here; nothing is sent until tv_check is clicked.
	 */
	public void onEventMainThread(SmsTemplate template) {
		smstmpId = template.beanId;
		smstmpName = template.name;
		content = template.content;
	}

	protected String setTitleString() {
		return "选择短信模板";
	}

	protected void onIntentClick(View view) {

	}

	protected void onBackClick(View view) {
		finish();
	}

	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.real_const_all:
				Intent intent = new Intent(this, SmsClassifyActivity.class);
				startActivity(intent);
				break;

			case R.id.tv_company_count:
				// A tap on the already active tab changes nothing except forcing the other radio
				// button off. Changing the page also fires onPageSelected, which applies the same
				// colours.
				if (!rb1.isChecked()) {
					rb1.setChecked(true);
					companyCountTv.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
					mineCountTv.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
					tempagerVp.setCurrentItem(0);
				}
				rb2.setChecked(false);
				break;

			case R.id.tv_mine_count:
				if (!rb2.isChecked()) {
					rb2.setChecked(true);
					mineCountTv.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
					companyCountTv.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
					tempagerVp.setCurrentItem(1);
				}
				rb1.setChecked(false);
				break;

			case R.id.tv_check:
				Intent intent1 = new Intent(this, SmsSendActivity.class);
				intent1.putExtra("smstmpId", smstmpId);
				intent1.putExtra("smstmpName", smstmpName);
				intent1.putExtra("content", content);
				startActivity(intent1);
				// finish closes the picker, so going back from the send screen does not return
				// here.
				finish();
				break;

			default:
				break;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		switch (position) {
			case 0:
				companyCountTv.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
				mineCountTv.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
				rb1.setChecked(true);
				rb2.setChecked(false);
				break;

			case 1:
				mineCountTv.setTextColor(getResources().getColor(R.color.Blue_Btn_Tx_Stare));
				companyCountTv.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
				rb1.setChecked(false);
				rb2.setChecked(true);
				break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	public void onSuccess(String result, int method) {
	}

	public void onFailure(Object error, int method) {
	}
}

/*
 * Shows one contract's details as swipeable pages under a tab strip with a sliding underline.
 * There is always a contract information page, and outside app pack type 13 a payment-plan page
 * follows it. Project id, contract id, type and total amount arrive as Intent extras and are
 * passed to the fragments. For pack type 13 the pages are built at once and the strip is hidden.
 * Otherwise a permission request runs first; if it doesn't return status 200, the strip is hidden
 * and swiping is disabled. setMobileContent fills entityList, builds the tabs and then the
 * fragments, and the page callbacks keep the underline, strip scroll and tab colours in step.
 */
package com.mobile.cloudcubic.home.design.details.contract;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseFragmentActivity;
import com.mobile.cloudcubic.home.coordination.process.adapter.AppFragmentAdapter;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.design.details.contract.fragment.ContractInfoFragment;
import com.mobile.cloudcubic.home.design.details.contract.fragment.ReceivablesPlanFragment;
import com.mobile.cloudcubic.home.design.details.contract.fragment.SubPackagePlanFragment;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.widget.view.SwitchViewPager;

import java.util.ArrayList;
import java.util.List;

public class DesignContractDetailsActivity extends BaseFragmentActivity implements View.OnClickListener,ViewPager.OnPageChangeListener {

	private HorizontalScrollView horizonScroll;
	private LinearLayout horizonLinear;
	private ImageView mTabLineIv;
	private SwitchViewPager mPager; // 页卡内容
	/**
	 * One EntityType per tab, in tab order. setMobileContent appends to this list and never clears
	 * it, so it must run only once per Activity.
	 */
	private List<EntityType> entityList = new ArrayList<>();
	private List<Fragment> mFragmentList = new ArrayList<>();
	private AppFragmentAdapter mFragmentAdapter;
	/**
	 * Page the underline is measured from in onPageScrolled; onPageSelected sets it after
	 * recolouring the tabs.
	 */
	private int currentIndex; // 当前页卡编号
	private int projectId,id,type,isShowMoney;
	private String totalAmount;
	/**
	 * index is the number of tabs that share the screen width, so each tab and the underline are
	 * screenWidth / index wide. offset is the strip's horizontal scroll as tracked by
	 * onPageSelected, starting at 0.
	 */
	private int index = 2, screenWidth, offset = 0, scrollViewWidth = 0;
	/**
	 * Every tab TextView gets this same id, so onClick recognises a tab by its id and tells tabs
	 * apart by their Integer tag.
	 */
	int textId = 100000003;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		SysApplication.getInstance().addActivity(this);
		projectId = getIntent().getIntExtra("projectId", 0);
		id = getIntent().getIntExtra("id", 0);
		type = getIntent().getIntExtra("type", 0);
		isShowMoney = getIntent().getIntExtra("isShowMoney", 0);
		totalAmount = getIntent().getStringExtra("totalAmount");
		// Views must be looked up before setMobileContent runs, since it adds tabs to
		// horizonLinear and sets the pager's adapter.
		initView();
		if(ProjectDisUtils.getAppPackType() == 13){
			setMobileContent();
			horizonScroll.setVisibility(View.GONE);
		}else {
			setLoadingDiaLog(true);
			// The reply arrives in onSuccess with request code 357, and the tabs are not built
			// until then.
			_Volley().volleyRequest_GET("/newmobilehandle/checkPower.ashx?action=checkiscontractmanager&ctype="+type+"&projectId=" + projectId, 357, this);
		}
	}

	private void initView(){
		horizonLinear = (LinearLayout) findViewById(R.id.home_toptab_linear);
		horizonScroll = (HorizontalScrollView) findViewById(R.id.home_toptab_scroll);
		mTabLineIv = (ImageView) findViewById(R.id.approval_tabline);
		mPager = (SwitchViewPager) findViewById(R.id.approval_tab_viewpage);
	}

	/**
	 * size is the tab count from entityList. Page 0 is the contract information fragment and each
	 * later page is a plan fragment. Under pack type 13 only the information fragment is created,
	 * whatever size is. An offscreen limit of size keeps every page alive; with size 2, both
	 * fragments stay loaded while either one is shown.
	 */
	private void initFragement(int size){
		mFragmentList = new ArrayList<Fragment>();
		if(ProjectDisUtils.getAppPackType() == 13){
			ContractInfoFragment contractInfoFragment = new ContractInfoFragment();
			contractInfoFragment = ContractInfoFragment.newInstance(projectId,id,type);
			mFragmentList.add(contractInfoFragment);
		}else {
			for (int i = 0; i < size; i++) {
				if (i == 0) {
					ContractInfoFragment contractInfoFragment = new ContractInfoFragment();
					contractInfoFragment = ContractInfoFragment.newInstance(projectId,id,type);
					mFragmentList.add(contractInfoFragment);
				} else {
					// Contract types 4 and 5 get the sub-package plan, which matches the 付款计划
					// title set in setMobileContent; all other types get the receivables plan.
					if(type ==4 || type ==5){
						SubPackagePlanFragment subPackagePlanFragment = new SubPackagePlanFragment();
						subPackagePlanFragment = SubPackagePlanFragment.newInstance(projectId, id,type,totalAmount);
						mFragmentList.add(subPackagePlanFragment);
					}else {
						ReceivablesPlanFragment receivablesPlanFragment = new ReceivablesPlanFragment();
						int receivablesType = type;
						receivablesPlanFragment = ReceivablesPlanFragment.newInstance(projectId, id,receivablesType,totalAmount);
						mFragmentList.add(receivablesPlanFragment);
					}

				}
			}
		}
		mFragmentAdapter = new AppFragmentAdapter(getSupportFragmentManager(), mFragmentList);
		mPager.setAdapter(mFragmentAdapter);
		mPager.setCurrentItem(0);
		mPager.setOffscreenPageLimit(size);
		mPager.setOnPageChangeListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onSuccess(String result, int requestCode) {
		setLoadingDiaLog(false);
		// setMobileContent runs for any 357 reply, and the status only decides whether the second
		// page can be reached. Without 200 the strip is hidden and swiping is off, so the pager
		// stays on page 0.
		if (requestCode == 357) {
			setLoadingDiaLog(false);
			setMobileContent();
			if (Utils.jsonIsTrue(result).getIntValue("status") != 200) {
				horizonScroll.setVisibility(View.GONE);
				mPager.setCanScrollble(false);
			}
		}
	}

	@Override
	public void onFailure(Object result, int requestCode) {
		setLoadingDiaLog(false);
		Config.setRequestFailure(this,result);
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_design_details_contract_designcontractdetails_activity);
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
		// The tag is the tab position set in initTabLineWidth. Moving the pager to that page fires
		// onPageSelected, which scrolls and recolours the strip.
		if (v.getId() == textId) {
			Integer num = (Integer) v.getTag();
			mPager.setCurrentItem(num);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		// Moves the underline with the swipe. The first case covers dragging from the current page
		// toward the next one, and the second covers dragging from the current page back to the
		// previous one. With screenWidth 1080 and index 2, a tab is 540 wide. At currentIndex 0,
		// arg0 0, arg1 0.5 the margin is 0.5*540 + 0 = 270. At currentIndex 1, arg0 0, arg1 0.5 it
		// is -0.5*540 + 540 = 270, the same midpoint reached from the other side.
		RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) mTabLineIv.getLayoutParams();
		for (int i = 0; i < horizonLinear.getChildCount(); i++) {
			if (currentIndex == i && arg0 == i) {
				layoutParams.leftMargin = (int) (arg1
						* (screenWidth * 1.0 / index) + currentIndex
						* (screenWidth / index));
				break;
			} else if (currentIndex == i && arg0 == i - 1) {
				layoutParams.leftMargin = (int) (-(1 - arg1)
						* (screenWidth * 1.0 / index) + currentIndex
						* (screenWidth / index));
				break;
			}
		}
		mTabLineIv.setLayoutParams(layoutParams);
	}

	@Override
	public void onPageSelected(int arg0) {
		// Keeps the selected tab in view. If its right edge lies past the visible window (scroll
		// width plus offset), the strip scrolls right by the overflow. If its left edge lies
		// before offset, the strip scrolls left. For example, width 1080, offset 0 and a right
		// edge of 1620 scroll the strip by 540 and set offset to 540.
		scrollViewWidth = horizonScroll.getWidth();
		TextView textView = (TextView) horizonLinear.getChildAt(arg0);
		if (scrollViewWidth + offset < textView.getRight()) {
			horizonScroll.smoothScrollBy(textView.getRight()- (scrollViewWidth + offset), 0);
			offset += (textView.getRight() - (scrollViewWidth + offset));
		}
		if (offset > textView.getLeft()) {
			horizonScroll.smoothScrollBy(textView.getLeft() - offset, 0);
			offset += (textView.getLeft() - offset);
		}
		// Every tab is reset to grey before the selected one is coloured, so only one tab is
		// highlighted.
		resetTextView();
		((TextView) horizonLinear.getChildAt(arg0)).setTextColor(getResources().getColor(
				R.color.wuse37));
		currentIndex = arg0;
	}

	/**
	 * Must run before any page callback. It sets screenWidth, which onPageScrolled uses, and it
	 * adds the TextViews that onPageSelected and resetTextView cast from horizonLinear's children.
	 * Each tab is screenWidth / index wide and 40dp tall, and tab 0 starts highlighted to match
	 * the pager's first page.
	 */
	private void initTabLineWidth(int size) {
		DisplayMetrics dm = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		android.widget.RelativeLayout.LayoutParams mLineParams = (android.widget.RelativeLayout.LayoutParams) mTabLineIv.getLayoutParams();
		mLineParams.width = screenWidth / index;
		mTabLineIv.setLayoutParams(mLineParams);
		for (int i = 0; i < size; i++) {
			TextView textView = new TextView(DesignContractDetailsActivity.this);
			textView.setId(textId);
			textView.setPadding(0, ViewUtils.dip2px(DesignContractDetailsActivity.this, 10), 0, ViewUtils
					.dip2px(DesignContractDetailsActivity.this, 10));
			if (i == 0) {
				textView.setTextColor(getResources().getColor(R.color.wuse37));
			} else {
				textView.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
			}
			textView.setText(entityList.get(i).title);
			textView.setTextSize(14);
			textView.setBackgroundColor(getResources().getColor(R.color.white));
			textView.setGravity(Gravity.CENTER);
			textView.setLayoutParams(new LinearLayout.LayoutParams(screenWidth/ index, ViewUtils.dip2px(DesignContractDetailsActivity.this, 40)));
			textView.setTag(i);
			textView.setOnClickListener(this);
			horizonLinear.addView(textView);
		}
	}

	/**
	 * Data for one tab; only title is read, when the tab TextView is built.
	 */
	public class EntityType {
		public String title;
		public int id;
		public int sortId;
	}

	private void resetTextView() {
		for (int i = 0; i < horizonLinear.getChildCount(); i++) {
			((TextView) horizonLinear.getChildAt(i)).setTextColor(getResources().getColor(
					R.color.Gray_Auxiliary_Label_Prompt));
		}
	}

	/**
	 * 移动手机端相关设置
	 */
	private void setMobileContent(){
		//合同信息
		EntityType entityClass = new EntityType();
		entityClass.id = 0;
		entityClass.title = "合同信息";
		entityList.add(entityClass);
		//收付款计划
		entityClass = new EntityType();
		entityClass.id = 0;
		// Types 4 and 5 get a payment-plan title here and SubPackagePlanFragment in initFragement,
		// so each tab title matches its page.
		if(type ==4||type==5){
			entityClass.title = "付款计划";//付款计划
		}else {
			entityClass.title = "收款计划";
		}
		entityList.add(entityClass);
		// Tabs are built before fragments because initFragement registers the page listener, and
		// its callbacks need the tabs and screenWidth already in place.
		initTabLineWidth(entityList.size());
		initFragement(entityList.size());
	}

	@Override
	protected String setTitleString() {
		return "合同详情";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 1:
				// Request code 1 is rebroadcast as a file result and any
				// other code as a photo result, and the action string selects the receiver.
				if (resultCode == RESULT_OK){
					data.setAction("File_callback");
					sendBroadcast(data);
				}
				break;
			default:
				if (resultCode == RESULT_OK){
					data.setAction("Photo_callback");
					sendBroadcast(data);
				}
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the Activity's references to its fragments.
		if (mFragmentList != null) {
			mFragmentList.clear();
			mFragmentList = null;
		}
		// Resets the stored rangePersonnodeId preference to 0 when this screen is destroyed.
		SharePreferencesUtils.setBasePreferencesInteger(DesignContractDetailsActivity.this,"rangePersonnodeId",0);
		// mPager was set in initView during onCreate, so it is non-null here.
		mPager.removeOnPageChangeListener(this);
	}
}

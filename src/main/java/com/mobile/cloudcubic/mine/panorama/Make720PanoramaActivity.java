/*
 * Hosts a two-page screen: a row of tab labels built in code sits above a ViewPager holding a
 * VR-link fragment and an image-making fragment, both created from the same four intent extras.
 * Tapping a label switches the page, paging moves an underline image in step with the drag, and
 * selecting a page recolours the labels and scrolls the label strip so the chosen label is
 * visible. Picker results with request code 732 are broadcast again under an action that depends
 * on the current page. onCreate must fill entityList before initTabLineWidth, because the labels
 * take their text from it.
 */
package com.mobile.cloudcubic.mine.panorama;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.mobile.cloudcubic.utils.Config;

import java.util.ArrayList;
import java.util.List;

/**添加720°全景界面
 */
public class Make720PanoramaActivity extends BaseFragmentActivity implements View.OnClickListener,ViewPager.OnPageChangeListener{
	
	private ViewPager mPager;
	private ImageView mTabLineIv;
	
	/**
	 * Tab count and the divisor for label and underline widths. It must not exceed entityList's
	 * size, since initTabLineWidth calls entityList.get(i) for every i below it.
	 */
	private int index=2;
	private int currentIndex;//当前页卡编号
	private int screenWidth;
	/**
	 * Pixels the label strip has been scrolled by onPageSelected, tracked by its own arithmetic
	 * rather than read back from the scroll view.
	 */
	private int offset=0;
	
	private List<EntityType> entityList;
	private HorizontalScrollView horizonScroll;
	private LinearLayout horizonLinear;
	private List<Fragment> mFragmentList;//Fragment集合
	private AppFragmentAdapter mFragmentAdapter;//ViewPager适配器
	
	private int scrollViewWidth = 0;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		SysApplication.getInstance().addActivity(this);
		
		if(!TextUtils.isEmpty( getIntent().getStringExtra("title"))){
			setTitleContent(getIntent().getStringExtra("title"));
		}
		
		entityList=new ArrayList<>();
		
		// Runs before the tab and pager setup because both use the views it looks up.
		initView();
		EntityType baseCrmType=new EntityType();
		baseCrmType.id=0;
		baseCrmType.title="VR链接";
		entityList.add(baseCrmType);
		
		baseCrmType=new EntityType();
		baseCrmType.id=1;
		baseCrmType.title="图片制作";
		entityList.add(baseCrmType);
		
		initTabLineWidth(index);//设置顶部导航栏宽度
		initFragement(index);//fragement
	}
	
	private void initView(){
		horizonLinear=(LinearLayout) findViewById(R.id.home_toptab_linear);
		horizonScroll=(HorizontalScrollView) findViewById(R.id.home_toptab_scroll);
		mTabLineIv=(ImageView) findViewById(R.id.approval_tabline);
		mPager=(ViewPager) findViewById(R.id.approval_tab_viewpage);
	}
	
	private void initFragement(int size){
		mFragmentList=new ArrayList<Fragment>();
		
		MakeVRLinkFragment makeVRLinkFragment =new MakeVRLinkFragment();
		// newInstance is called on a throwaway instance and its result replaces it; any missing
		// extra arrives as 0.
		makeVRLinkFragment=makeVRLinkFragment.newInstance(getIntent().getIntExtra("cspId", 0),getIntent().getIntExtra("projectId", 0),getIntent().getIntExtra("makeType", 0),getIntent().getIntExtra("module", 0));
		mFragmentList.add(makeVRLinkFragment);
		
		Make720PanoramaFragment make720PanoramaFragment=new Make720PanoramaFragment();
		make720PanoramaFragment=make720PanoramaFragment.newInstance(getIntent().getIntExtra("cspId", 0),getIntent().getIntExtra("projectId", 0),getIntent().getIntExtra("makeType", 0),getIntent().getIntExtra("module", 0));
		mFragmentList.add(make720PanoramaFragment);

		
		//创建ViewPager适配器
		mFragmentAdapter = new AppFragmentAdapter(getSupportFragmentManager(), mFragmentList);
		mPager.setAdapter(mFragmentAdapter);
		mPager.setCurrentItem(0);//设置默认选中项
		// With size 2, both pages stay alive while off screen.
		mPager.setOffscreenPageLimit(size);
		mPager.setOnPageChangeListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}	

	@Override
	public void onSuccess(String json, int requestCode) {
		setLoadingDiaLog(false);
	}

	@Override
	public void onFailure(Object error, int requestCode) {
		setLoadingDiaLog(false);
		Config.setRequestFailure(this,error);	
	}

	@Override
	protected String setTitleString() {
		return "添加720°全景";
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.mine_panorama_make720panoramaviewpager_activity);
	}
	@Override
	protected void onBackClick(View view) {
		finish();
	}

	@Override
	protected void onIntentClick(View view) {
		
	}
	
	@Override
	public void onClick(View v) {
		// Every label gets this id in initTabLineWidth, and its tag holds the page index it
		// switches to.
		if(v.getId()==100000003){
			Integer pos=(Integer) v.getTag();
			mPager.setCurrentItem(pos);
		}
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}
	
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		// Places the underline by drag fraction. With screenWidth 1080 and index 2, each tab is
		// 540. Dragging from page 0 halfway right gives arg0 0 and arg1 0.5, so the margin is 0 +
		// 270 = 270. Dragging back from page 1 gives arg0 0, which equals i-1, so the margin is
		// 540 - 0.5*540 = 270. If neither case matches, the margin is kept.
		RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams) mTabLineIv.getLayoutParams();
		for (int i = 0; i < horizonLinear.getChildCount(); i++) {
			if(currentIndex==i&&arg0==i){
				lp.leftMargin=(int) (currentIndex*(screenWidth/index)+arg1*(1.0*screenWidth/index));
				break;
			}else if (currentIndex==i&&arg0==(i-1)) {
				lp.leftMargin=(int) (currentIndex*(screenWidth/index)+(-(1-arg1)*(1.0*screenWidth/index)));
				break;
			}
		}
		mTabLineIv.setLayoutParams(lp);
	}
	
	@Override
	public void onPageSelected(int position) {
		// If the label's right edge lies past the visible end (scrollViewWidth + offset), the
		// strip scrolls right by the difference. If its left edge lies before offset, it scrolls
		// left, and offset follows either way.
		scrollViewWidth = horizonScroll.getWidth();
		TextView tv=(TextView) horizonLinear.getChildAt(position);		
		if(scrollViewWidth+offset<tv.getRight()){
			horizonScroll.smoothScrollBy(tv.getRight()-(scrollViewWidth+offset), 0);
			offset+=(tv.getRight()-(scrollViewWidth+offset));
		}
		if(offset>tv.getLeft()){
			horizonScroll.smoothScrollBy(tv.getLeft()-offset, 0);
			offset+=(tv.getLeft()-offset);
		}
		// All labels go grey first, then only the selected one is highlighted.
		resetTextView();
		((TextView)(horizonLinear.getChildAt(position))).setTextColor(getResources().getColor(R.color.wuse37));
		// Updated last so that later onPageScrolled calls measure from the new page.
		currentIndex=position;
	}
	
	private void initTabLineWidth(int size){
		DisplayMetrics dm=new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth=dm.widthPixels;
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mTabLineIv.getLayoutParams();
		// The underline spans exactly one label, screenWidth/index wide.
		lp.width = screenWidth/index;
		mTabLineIv.setLayoutParams(lp);
		for (int i = 0; i < size; i++) {
			TextView tv=new TextView(this);
			tv.setId(100000003);	
			tv.setPadding(0, ViewUtils.dip2px(this, 10), 0, ViewUtils.dip2px(this, 10));
			// The first label starts highlighted to match setCurrentItem(0) in initFragement.
			if(i==0){
				tv.setTextColor(getResources().getColor(R.color.wuse37));
			}else {
				tv.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
			}
			tv.setText(entityList.get(i).title);
			tv.setTextSize(14);
			tv.setBackgroundColor(getResources().getColor(R.color.white));
			tv.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams lp2=new LinearLayout.LayoutParams(screenWidth/index, ViewUtils.dip2px(this, 40));
			tv.setLayoutParams(lp2);
			tv.setTag(i);
			tv.setOnClickListener(this);
			horizonLinear.addView(tv);
		}
	}
	
	private void resetTextView(){
		for (int i = 0; i < horizonLinear.getChildCount(); i++) {
			((TextView)(horizonLinear.getChildAt(i))).setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
		}
	}

	/**
	 * 选择的图片回调处理
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 732 is the request code the image-item adapter uses when it starts
		// ImagesSelectorActivity.
		if (requestCode == 732) {
			if (resultCode == RESULT_OK) {
				// Page 0 gets the File_callback action and any other page Photo_callback; both
				// carry the selected path list unchanged.
				if(mPager.getCurrentItem()==0){
					Intent mintent= new Intent();
					mintent.putExtra("selector_results",
							data.getStringArrayListExtra("selector_results"));
					mintent.setAction("File_callback");
					sendBroadcast(mintent);
				}else{
					Intent mintent= new Intent();
					mintent.putExtra("selector_results",
							data.getStringArrayListExtra("selector_results"));
					mintent.setAction("Photo_callback");
					sendBroadcast(mintent);
				}
			}
		}
	}

	/**
	 * Only title is read here, as the text of a tab label.
	 */
	public class EntityType{
		public int id;
		public String title;
		public int sortId;
	}
	
}

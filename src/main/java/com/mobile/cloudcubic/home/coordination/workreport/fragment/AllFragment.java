/*
 * Hosts a swipeable set of report list pages under a horizontally scrolling strip of text tabs
 * with a sliding underline. initView reads the project arguments and builds seven tab titles,
 * whose middle three depend on whether isRegular is 1. It then creates one TextView per title
 * through initTabLineWidth and one child page per title in the same order: six ReportFragment
 * pages and a final DraftFragment, so tab i matches pager page i. Pager callbacks keep the strip
 * in step: onPageScrolled slides the underline, onPageSelected scrolls the strip and restyles
 * tabs, and tab clicks move the pager, with currentIndex and offset carrying state between them.
 */
package com.mobile.cloudcubic.home.coordination.workreport.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.process.adapter.AppFragmentAdapter;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class AllFragment extends Fragment implements ViewPager.OnPageChangeListener, View.OnClickListener {
	private HorizontalScrollView horizonScroll;
	private LinearLayout horizonLinear;
	private RelativeLayout mTabLineIv;// 导航条
	private ViewPager mPager;
	private List<Fragment> reportFragments = new ArrayList<Fragment>();
	ArrayList<String> mStrList = new ArrayList<String>();

	private AppFragmentAdapter mFragmentAdapter;

	/**
	 * A value of 1 selects the meeting-style titles; any other value, including 0 when no
	 * arguments arrive, selects the report-style titles.
	 */
	private int isRegular;
	private int projectId;
	private String projectName;
	private int screenWidth;

	/**
	 * Number of tabs that fit across the screen: each tab and the underline are screenWidth / 3.8
	 * pixels wide, so a 1080 px screen gives 284 px tabs.
	 */
	private double index = 3.8;
	/**
	 * Horizontal distance this class counts the strip as scrolled; only onPageSelected changes it,
	 * by the amounts it asks the scroll view to move.
	 */
	private int offset = 0;
	private int scrollViewWidth = 0;
	/**
	 * Every tab TextView gets this same id; onClick uses it to recognise a tab click and reads the
	 * position from the tag.
	 */
	int tabViewId = 100000003;
	/**
	 * Last selected page; onPageScrolled places the underline relative to it.
	 */
	private int currentIndex;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.home_workreport_all_fragment, null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		horizonLinear = (LinearLayout) view.findViewById(R.id.home_toptab_linear);
		horizonScroll = (HorizontalScrollView) view.findViewById(R.id.home_toptab_scroll);
		mTabLineIv = (RelativeLayout) view.findViewById(R.id.approval_tabline);
		mPager = (ViewPager) view.findViewById(R.id.vp_report);

		// Without arguments the exception is swallowed and the fields keep 0, 0 and null, which
		// then go into every child page's bundle.
		try {
			isRegular = getArguments().getInt("isRegular");
			projectId = getArguments().getInt("projectId");
			projectName = getArguments().getString("projectName");
		} catch (Exception e) {
		}

		mStrList.add("全部");
		mStrList.add("抄送我的");
		mStrList.add("我提交的");
		if (isRegular == 1) {
			mStrList.add("日例会");
			mStrList.add("周例会");
			mStrList.add("月例会");
		} else {
			mStrList.add("日报");
			mStrList.add("周报");
			mStrList.add("月报");
		}
		mStrList.add("草稿");

		// The tabs must exist before the pager listener is attached, because onPageSelected reads
		// children of horizonLinear by page index.
		initTabLineWidth(mStrList.size());

		// One endpoint name per ReportFragment page, in tab order; the first three share a name
		// and are told apart by tabIndex.
		ArrayList<String> clazz = new ArrayList<String>();
		clazz.add("getpersonallist");//全部
		clazz.add("getpersonallist");//抄送我的
		clazz.add("getpersonallist");//我提交的
		clazz.add("dailylist");
		clazz.add("weeklylist");
		clazz.add("monthlylist");

		for (int i = 0; i < clazz.size(); i++) {
			ReportFragment fragment = new ReportFragment();
			Bundle bundle = new Bundle();
			bundle.putString("class", clazz.get(i));
			bundle.putInt("tabIndex", i);// 0全部 1抄送我的 2我提交的
			bundle.putInt("tabType", isRegular);
			bundle.putInt("projectId", projectId);
			bundle.putInt("isRegular", isRegular);
			bundle.putString("projectName", projectName);
			bundle.putInt("type", 0);
			fragment.setArguments(bundle);
			reportFragments.add(fragment);
		}
		// The draft page is added last so it lines up with the last title.
		DraftFragment fragment6 = new DraftFragment();
		Bundle bundlefra = new Bundle();
		bundlefra.putInt("projectId", projectId);
		bundlefra.putInt("isRegular", isRegular);
		bundlefra.putString("projectName", projectName);
		fragment6.setArguments(bundlefra);
		reportFragments.add(fragment6);

		mFragmentAdapter = new AppFragmentAdapter(getChildFragmentManager(), reportFragments);

		mPager.setAdapter(mFragmentAdapter);
		mPager.setCurrentItem(0);
		// A limit equal to the page count keeps every page alive, so switching tabs does not
		// recreate their fragments.
		mPager.setOffscreenPageLimit(mStrList.size());
		mPager.setOnPageChangeListener(this);
	}

	/**
	 * Forwards to the page now showing, which it casts to ReportFragment, so it expects one of the
	 * first six pages to be current.
	 */
	public void setIndexNoRead() {
		((ReportFragment) reportFragments.get(mPager.getCurrentItem())).setIndexNoRead();
	}

	/**选择当前item*/
	public void setChoiseIndex(int position) {
		// position counts from 1, so position 1 selects page 0; nothing happens before
		// onCreateView has created the pager.
		if (mPager != null) {
			mPager.setCurrentItem(position - 1);
		}
	}

	/**获得选择的当前item*/
	public int getChoseIndex() {
		if (mPager != null) {
			return mPager.getCurrentItem();
		}
		return 0;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	// 滚动
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Trace with a 1080 px screen and 284.2 px tabs: dragging right from currentIndex 2 at
		// positionOffset 0.5 gives 0.5*284.2 + 2*284.2 = 710; dragging left reports position 1,
		// and at 0.25 gives -0.75*284.2 + 568.4 = 355. In any other case the old margin is kept.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv.getLayoutParams();
		for (int i = 0; i < horizonLinear.getChildCount(); i++) {
			if (currentIndex == i && position == i) {
				lp.leftMargin = (int) (positionOffset * (screenWidth * 1.0 / index) + currentIndex * (screenWidth / index));
				break;
			} else if (currentIndex == i && position == (i - 1)) {
				lp.leftMargin = (int) (-(1 - positionOffset) * (screenWidth * 1.0 / index) + currentIndex * (screenWidth / index));
				break;
			}
		}
		mTabLineIv.setLayoutParams(lp);
	}

	// 选中页面
	@Override
	public void onPageSelected(int arg0) {
		// Keeps the chosen tab inside the visible window from offset to offset + width. Example:
		// width 1080, offset 0, and tab 4 spans 1136 to 1420, so the strip scrolls right by 340
		// and offset becomes 340; a tab left of offset scrolls the strip left instead.
		scrollViewWidth = horizonScroll.getWidth();
		TextView tv = (TextView) horizonLinear.getChildAt(arg0);
		if ((scrollViewWidth + offset) < tv.getRight()) {
			horizonScroll.smoothScrollBy(tv.getRight() - (scrollViewWidth + offset), 0);
			offset = offset + (tv.getRight() - (scrollViewWidth + offset));
		}
		if (offset > tv.getLeft()) {
			horizonScroll.smoothScrollBy(tv.getLeft() - offset, 0);
			offset = offset + (tv.getLeft() - offset);
		}
		// Clears every tab's highlight before marking the new one.
		resetTextView();
		((TextView) horizonLinear.getChildAt(arg0)).setTextSize(17);
		((TextView) horizonLinear.getChildAt(arg0)).getPaint().setFakeBoldText(true);
		((TextView) horizonLinear.getChildAt(arg0)).setTextColor(getResources().getColor(R.color.wuse37));
		// Updated last, so later onPageScrolled calls measure from the newly selected tab.
		currentIndex = arg0;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == tabViewId) {
			// This local index hides the tab-width field of the same name.
			Integer index = (Integer) v.getTag();
			mPager.setCurrentItem(index);
		}
	}

	// 初始化导航条和标签
	private void initTabLineWidth(int size) {
		DisplayMetrics dpMetrics = new DisplayMetrics();
		// Raw display width in pixels, used for every tab and underline size.
		getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);

		screenWidth = dpMetrics.widthPixels;

		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv.getLayoutParams();
		lp.width = (int) (screenWidth / index);
		mTabLineIv.setLayoutParams(lp);

		TextView tv;
		for (int i = 0; i < size; i++) {
			tv = new TextView(getContext());
			tv.setId(tabViewId);
			tv.setSingleLine(true);
			tv.setEllipsize(TextUtils.TruncateAt.END);
			// Tab 0 starts highlighted because the pager is put on page 0 before the listener is
			// attached, so onPageSelected never styles it.
			if (i == 0) {
				tv.setTextSize(17);
				tv.getPaint().setFakeBoldText(true);
				tv.setTextColor(getResources().getColor(R.color.wuse37));
			} else {
				tv.setTextSize(14);
				tv.setTextColor(getResources().getColor(R.color.wuse41));
			}
			// Four spaces pad each side of the title inside the fixed-width tab; longer text is
			// cut with an ellipsis.
			tv.setText("    " + mStrList.get(i) + "    ");
			tv.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams((int) (screenWidth / index), ViewUtils.dip2px(getContext(), 40));
			textLayoutParams.setMargins(0, ViewUtils.dip2px(getContext(), 5), 0, ViewUtils.dip2px(getContext(), 5));
			tv.setLayoutParams(textLayoutParams);
			tv.setTag(i);
			tv.setOnClickListener(this);
			horizonLinear.addView(tv);
		}
	}

	/**
	 * Unselected style: 14 sp, not bold, colour wuse41.
	 */
	private void resetTextView() {
		for (int i = 0; i < horizonLinear.getChildCount(); i++) {
			((TextView) horizonLinear.getChildAt(i)).getPaint().setFakeBoldText(false);
			((TextView) horizonLinear.getChildAt(i)).setTextSize(14);
			((TextView) horizonLinear.getChildAt(i)).setTextColor(getResources().getColor(R.color.wuse41));
		}
	}
}

/*
 * Builds a three-tab filter bar by inflating a layout into itself and wiring each tab's container
 * to this view's onClick. A click recolors the chosen tab's text and indicator bar, resets the
 * other two, then tells the registered onScreenTabCick listener which tab was picked. setStyle is
 * a separate look that changes the text views' own colors and backgrounds, not the indicator bars.
 * setSettingTable can hide tabs, and setContent or the single setters fill in their labels.
 */
package com.mobile.cloudcubic.widget.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;

public class ScreenButtonTabView extends LinearLayout implements View.OnClickListener  {
	
	/**
	 * Assigned before init() in every constructor, because init inflates the layout with it.
	 */
	private Context mContext;
	//左边
	private LinearLayout tableftLinear;
	private TextView tableft;
	private View tableftView;
	
	//中间
	private LinearLayout tabcenterLinear;
	private TextView tabcenter;
	private View tabcenterView;
	
	//右边
	private LinearLayout tabrightLinear;
	private TextView tabright;
	private View tabrightView;
	
	/**
	 * Stays null until setOnTabClick is called; clicks still recolor the tabs but then skip the
	 * callback.
	 */
	private onScreenTabCick onTabClick;
	
	
	public ScreenButtonTabView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public ScreenButtonTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public ScreenButtonTabView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}
	
	private void init() {
		// Attaching the layout to this view is what lets the findViewById calls below find the tab
		// children.
		inflate(mContext,R.layout.all_screenbutton_view, this);
		tableftLinear = (LinearLayout) findViewById(R.id.tableft_linear);
		tabcenterLinear = (LinearLayout) findViewById(R.id.tabcenter_linear);
		tabrightLinear = (LinearLayout) findViewById(R.id.tabright_linear);
		tableft = (TextView) findViewById(R.id.tableft_tx);
		tabcenter = (TextView) findViewById(R.id.tabcenter_tx);
		tabright = (TextView) findViewById(R.id.tabright_tx);
		tableftView = findViewById(R.id.tableft_view);
		tabcenterView = findViewById(R.id.tabcenter_view);
		tabrightView = findViewById(R.id.tabright_view);

		
		// Clicks are taken on the containers, not the text views, so onClick must switch on the
		// container ids.
		tableftLinear.setOnClickListener(this);
		tabcenterLinear.setOnClickListener(this);
		tabrightLinear.setOnClickListener(this);

	}
	
	public void setContent(String left,String center,String right) {
		tableft.setText(left);
		tabcenter.setText(center);
		tabright.setText(right);
	}
	public void setLeft(String left) {
		tableft.setText(left);
	}
	public void setCenter(String center) {
		tabcenter.setText(center);
	}
	public void setRight(String right) {
		tabright.setText(right);
	}
	
	
	/**
	 * In every case the colors change before the listener check, so the selection shows even with
	 * no listener.
	 */
	@Override
	public void onClick(View v) {
		Resources res = getResources();
		switch (v.getId()) {
		case R.id.tabcenter_linear:
			tableft.setTextColor(res.getColor(R.color.purpose_important_color_212121));
			tabcenter.setTextColor(res.getColor(R.color.wuse37));
			tabright.setTextColor(res.getColor(R.color.purpose_important_color_212121));
			tableftView.setBackgroundColor(res.getColor(R.color.white));
			tabcenterView.setBackgroundColor(res.getColor(R.color.wuse37));
			tabrightView.setBackgroundColor(res.getColor(R.color.white));
			// Returning here rather than breaking has the same effect, since nothing follows the
			// switch.
			if (onTabClick == null) return;
			onTabClick.tabCenter();
			break;
		case R.id.tableft_linear:
			tableft.setTextColor(res.getColor(R.color.wuse37));
			tabcenter.setTextColor(res.getColor(R.color.purpose_important_color_212121));
			tabright.setTextColor(res.getColor(R.color.purpose_important_color_212121));
			tableftView.setBackgroundColor(res.getColor(R.color.wuse37));
			tabcenterView.setBackgroundColor(res.getColor(R.color.white));
			tabrightView.setBackgroundColor(res.getColor(R.color.white));
			if (onTabClick == null) return;
			onTabClick.tabLeft();
			break;
		case R.id.tabright_linear:
			tableft.setTextColor(res.getColor(R.color.purpose_important_color_212121));
			tabcenter.setTextColor(res.getColor(R.color.purpose_important_color_212121));
			tabright.setTextColor(res.getColor(R.color.wuse37));
			tableftView.setBackgroundColor(res.getColor(R.color.white));
			tabcenterView.setBackgroundColor(res.getColor(R.color.white));
			tabrightView.setBackgroundColor(res.getColor(R.color.wuse37));
			if (onTabClick == null) return;
			onTabClick.tabRight();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 设置颜色
	 * @param i 0(左选中) 1(中选中) 2(右选中)
	 */
	public void setStyle(int i) {
		// Values other than 0, 1 and 2 change nothing. This look lives on the text views'
		// backgrounds, so it can overlap with the indicator colors set by onClick.
		Resources res = getResources();
		if (i==0) {
			tableft.setTextColor(res.getColor(R.color.color2));
			tableft.setBackgroundResource(R.drawable.agenleftbk);
			tabcenter.setTextColor(res.getColor(R.color.Blue_Btn_Tx_Stare));
			tabcenter.setBackgroundResource(R.drawable.agencenterhidebk);
			tabright.setTextColor(res.getColor(R.color.Blue_Btn_Tx_Stare));
			tabright.setBackgroundResource(R.drawable.agenhidebk);
		}else if (i==1) {
			tableft.setTextColor(res.getColor(R.color.Blue_Btn_Tx_Stare));
			tableft.setBackgroundResource(R.drawable.agenhidebk);
			tabcenter.setTextColor(res.getColor(R.color.color2));
			tabcenter.setBackgroundResource(R.drawable.agencenterbk);
			tabright.setTextColor(res.getColor(R.color.Blue_Btn_Tx_Stare));
			tabright.setBackgroundResource(R.drawable.agenhidebk);
		}else if (i==2) {
			tableft.setTextColor(res.getColor(R.color.Blue_Btn_Tx_Stare));
			tableft.setBackgroundResource(R.drawable.agenhidebk);
			tabcenter.setTextColor(res.getColor(R.color.Blue_Btn_Tx_Stare));
			tabcenter.setBackgroundResource(R.drawable.agencenterhidebk);
			tabright.setTextColor(res.getColor(R.color.color2));
			tabright.setBackgroundResource(R.drawable.agenrightbk);
		}
	}
	
	/**
	 * Gives the same look as clicking the left tab, but without calling the listener.
	 */
	public void setClearStyle() {
		Resources res = getResources();
		tableft.setTextColor(res.getColor(R.color.wuse37));
		tabcenter.setTextColor(res.getColor(R.color.purpose_important_color_212121));
		tabright.setTextColor(res.getColor(R.color.purpose_important_color_212121));
		tableftView.setBackgroundColor(res.getColor(R.color.wuse37));
		tabcenterView.setBackgroundColor(res.getColor(R.color.white));
		tabrightView.setBackgroundColor(res.getColor(R.color.white));
	}

	/**
	 * 设置是否显示
	 * @param left 0隐藏左1显示左
	 * @param center 0隐藏中1显示中
	 * @param right 0隐藏右1显示右
	 */
	public void setSettingTable(int left,int center,int right) {
		// Only 0 has an effect: no branch sets VISIBLE, so passing 1 later does not bring a hidden
		// tab back.
		if (left==0) {
			tableftLinear.setVisibility(View.GONE);
		}
		if (center==0) {
			tabcenterLinear.setVisibility(View.GONE);
		}
		if (right==0) {
			tabrightLinear.setVisibility(View.GONE);
		}
	}
	
	public void setOnTabClick(onScreenTabCick onTabClick) {
		this.onTabClick = onTabClick;
	}
	
	/**
	 * One callback per tab, each called after onClick has recolored the tabs.
	 */
	public interface onScreenTabCick{
		public void tabCenter();
		public void tabRight();
		public void tabLeft();
	}
}

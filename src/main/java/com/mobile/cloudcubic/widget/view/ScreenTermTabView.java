/*
 * A row of up to four tappable tabs (left, center, right, right1) is inflated from one layout, and
 * each tab is a container holding a label and an indicator view. Tapping a container marks that
 * tab as selected. Its label turns the blue color and its indicator gets the blue up icon, while
 * the other three tabs get the dark color and the black down icon. The matching method of the
 * registered onScreenTabCick listener is then called. setClearStyle resets all four tabs to the
 * unselected look, setContent and the single setters change labels, and setSettingTable hides
 * tabs. setStyle is a separate three-tab scheme that restyles the label backgrounds instead of the
 * indicators.
 */
package com.mobile.cloudcubic.widget.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;

public class ScreenTermTabView extends LinearLayout implements View.OnClickListener{
	/**
	 * Each tab keeps the same suffix across these three field groups: the container that takes the
	 * click, its label and its arrow indicator, all looked up in init.
	 */
	private LinearLayout tableftLinear,tabcenterLinear,tabrightLinear,tabrightLinear1;
	private TextView tableft,tabcenter,tabright,tabright1;
	private View tableftView,tabcenterView,tabrightView,tabrightView1;
	private Context mContext;
	/**
	 * This is null until setOnTabClick is called. While it is null, onClick still updates the look
	 * but skips the callback.
	 */
	private onScreenTabCick onTabClick;


	public ScreenTermTabView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public ScreenTermTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public ScreenTermTabView(Context context, AttributeSet attrs,
                             int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		init();
	}

	/**
	 * Every constructor calls this. It must run before any setter, since all fields stay null
	 * until the layout is inflated and the ids are resolved here.
	 */
	private void init(){
		inflate(mContext, R.layout.all_screentermtab_view, this);
		tableftLinear = (LinearLayout) findViewById(R.id.tableft_linear);
		tabcenterLinear = (LinearLayout) findViewById(R.id.tabcenter_linear);
		tabrightLinear = (LinearLayout) findViewById(R.id.tabright_linear);
		tabrightLinear1 = (LinearLayout) findViewById(R.id.tabright1_linear);
		tableft = (TextView) findViewById(R.id.tableft_tx);
		tabcenter = (TextView) findViewById(R.id.tabcenter_tx);
		tabright = (TextView) findViewById(R.id.tabright_tx);
		tabright1 = (TextView) findViewById(R.id.tabright1_tx);
		tableftView = findViewById(R.id.tableft_view);
		tabcenterView = findViewById(R.id.tabcenter_view);
		tabrightView = findViewById(R.id.tabright_view);
		tabrightView1 = findViewById(R.id.tabright1_view);
		
		// The click listener is registered on the containers, not the labels, so onClick switches
		// on container ids.
		tableftLinear.setOnClickListener(this);
		tabcenterLinear.setOnClickListener(this);
		tabrightLinear.setOnClickListener(this);
		tabrightLinear1.setOnClickListener(this);
		
		
	}
	
	/**
	 * Sets all four labels in one call, in left, center, right, right1 order.
	 */
	public void setContent(String leftStr,String centerStr,String rightStr,String right1Str){
		tableft.setText(leftStr);
		tabcenter.setText(centerStr);
		tabright.setText(rightStr);
		tabright1.setText(right1Str);
	}
	public void setLeft(String leftStr){
		tableft.setText(leftStr);
	}
	
	public void setCenter(String leftStr){
		tabcenter.setText(leftStr);
	}
	
	public void setRight(String leftStr){
		tabright.setText(leftStr);
	}
	
	public void setRight1(String leftStr){
		tabright1.setText(leftStr);
	}

	@Override
	public void onClick(View view) {
		// Each case repaints all four tabs, not just the tapped one. This clears the previous
		// selection without tracking which tab was selected before.
		Resources resource = getResources();
		switch (view.getId()) {
		case R.id.tableft_linear:
			tableft.setTextColor(resource.getColor(R.color.purpose_important_blue_color_1f79ff));
			tabcenter.setTextColor(resource.getColor(R.color.purpose_important_color_212121));
			tabright.setTextColor(resource.getColor(R.color.purpose_important_color_212121));
			tabright1.setTextColor(resource.getColor(R.color.purpose_important_color_212121));
			tableftView.setBackgroundResource(R.mipmap.icon_screen_extend_blue_up);
			tabcenterView.setBackgroundResource(R.mipmap.icon_screen_extend_black_down);
			tabrightView.setBackgroundResource(R.mipmap.icon_screen_extend_black_down);
			tabrightView1.setBackgroundResource(R.mipmap.icon_screen_extend_black_down);
			// The return comes after the repaint, so with no listener the tab still looks selected
			// but nothing is notified.
			if (null == onTabClick) {
				return;
			}
			onTabClick.tabLeft();
			break;
		case R.id.tabcenter_linear:
			tableft.setTextColor(resource.getColor(R.color.purpose_important_color_212121));
			tabcenter.setTextColor(resource.getColor(R.color.purpose_important_blue_color_1f79ff));
			tabright.setTextColor(resource.getColor(R.color.purpose_important_color_212121));
			tabright1.setTextColor(resource.getColor(R.color.purpose_important_color_212121));
			tableftView.setBackgroundResource(R.mipmap.icon_screen_extend_black_down);
			tabcenterView.setBackgroundResource(R.mipmap.icon_screen_extend_blue_up);
			tabrightView.setBackgroundResource(R.mipmap.icon_screen_extend_black_down);
			tabrightView1.setBackgroundResource(R.mipmap.icon_screen_extend_black_down);
			if (null == onTabClick) {
				return;
			}	
			onTabClick.tabCenter();
			break;
		case R.id.tabright_linear:
			tableft.setTextColor(resource.getColor(R.color.purpose_important_color_212121));
			tabcenter.setTextColor(resource.getColor(R.color.purpose_important_color_212121));
			tabright.setTextColor(resource.getColor(R.color.purpose_important_blue_color_1f79ff));
			tabright1.setTextColor(resource.getColor(R.color.purpose_important_color_212121));
			tableftView.setBackgroundResource(R.mipmap.icon_screen_extend_black_down);
			tabcenterView.setBackgroundResource(R.mipmap.icon_screen_extend_black_down);
			tabrightView.setBackgroundResource(R.mipmap.icon_screen_extend_blue_up);
			tabrightView1.setBackgroundResource(R.mipmap.icon_screen_extend_black_down);
			if (null == onTabClick) {
				return;
			}
			onTabClick.tabRight();
			break;
		case R.id.tabright1_linear:
			tableft.setTextColor(resource.getColor(R.color.purpose_important_color_212121));
			tabcenter.setTextColor(resource.getColor(R.color.purpose_important_color_212121));
			tabright.setTextColor(resource.getColor(R.color.purpose_important_color_212121));
			tabright1.setTextColor(resource.getColor(R.color.purpose_important_blue_color_1f79ff));
			tableftView.setBackgroundResource(R.mipmap.icon_screen_extend_black_down);
			tabcenterView.setBackgroundResource(R.mipmap.icon_screen_extend_black_down);
			tabrightView.setBackgroundResource(R.mipmap.icon_screen_extend_black_down);
			tabrightView1.setBackgroundResource(R.mipmap.icon_screen_extend_blue_up);
			if (null == onTabClick) {
				return;
			}
			onTabClick.tabRight1();
			break;
		// Clicks from any other view id change nothing.
		default:
			break;
		}
		
	}
	/**
	 * This styles the label text colors and background drawables, not the indicators, and covers
	 * only left, center and right; tabright1 is left as it is. For top 1, the center label gets
	 * color2 and the agencenterbk background, while the other two get the Blue_Btn_Tx_Stare color
	 * and their hide backgrounds. Any value other than 0, 1 or 2 changes nothing.
	 */
	public void setStyle(int top){
		Resources resource = getResources();
		if(top == 0){
			tableft.setTextColor(resource.getColor(R.color.color2));
			tableft.setBackgroundResource(R.drawable.agenleftbk);
			tabcenter.setTextColor(resource.getColor(R.color.Blue_Btn_Tx_Stare));
			tabcenter.setBackgroundResource(R.drawable.agencenterhidebk);
			
			tabright.setTextColor(resource.getColor(R.color.Blue_Btn_Tx_Stare));
			tabright.setBackgroundResource(R.drawable.agenhidebk);
		}else if(top == 1){
			tableft.setTextColor(resource.getColor(R.color.Blue_Btn_Tx_Stare));
			tableft.setBackgroundResource(R.drawable.agenhidebk);
			tabcenter.setTextColor(resource.getColor(R.color.color2));
			tabcenter.setBackgroundResource(R.drawable.agencenterbk);	
			
			tabright.setTextColor(resource.getColor(R.color.Blue_Btn_Tx_Stare));
			tabright.setBackgroundResource(R.drawable.agenhidebk);
		}else if(top == 2){
			tableft.setTextColor(resource.getColor(R.color.Blue_Btn_Tx_Stare));
			tableft.setBackgroundResource(R.drawable.agenhidebk);
			tabcenter.setTextColor(resource.getColor(R.color.Blue_Btn_Tx_Stare));
			tabcenter.setBackgroundResource(R.drawable.agencenterhidebk);
			tabright.setTextColor(resource.getColor(R.color.color2));
			tabright.setBackgroundResource(R.drawable.agenrightbk); 
		}
	}
	//清除下拉框
	public void setClearStyle(){
		// Gives every tab the unselected look that onClick gives to the tabs that were not tapped,
		// and fires no callback.
		Resources resource = getResources();
		tableft.setTextColor(resource.getColor(R.color.purpose_important_color_212121));
		tabcenter.setTextColor(resource.getColor(R.color.purpose_important_color_212121));
		tabright.setTextColor(resource.getColor(R.color.purpose_important_color_212121));
		tabright1.setTextColor(resource.getColor(R.color.purpose_important_color_212121));
		tableftView.setBackgroundResource(R.mipmap.icon_screen_extend_black_down);
		tabcenterView.setBackgroundResource(R.mipmap.icon_screen_extend_black_down);
		tabrightView.setBackgroundResource(R.mipmap.icon_screen_extend_black_down);
		tabrightView1.setBackgroundResource(R.mipmap.icon_screen_extend_black_down);
	}
	
	/**
	 * Any argument equal to 0 hides that tab's whole container with GONE, so the remaining tabs
	 * take its space. A nonzero value leaves the current visibility untouched and never makes a
	 * hidden tab visible again. For example, (1, 1, 0, 0) leaves only left and center.
	 */
	public void setSettingTable(int setLeft,int setCenter,int setRight,int setRight1){
		if(setLeft == 0){
			tableftLinear.setVisibility(View.GONE);
		}
		if(setCenter == 0){
			tabcenterLinear.setVisibility(View.GONE);
		}
		if(setRight == 0){
			tabrightLinear.setVisibility(View.GONE);
		}
		if(setRight1 == 0){
			tabrightLinear1.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Replaces any earlier listener; passing null stops the callbacks.
	 */
	public void setOnTabClick(onScreenTabCick onClick){
		onTabClick = onClick;
	}
	
    /**
     * There is one method per tab, and onClick calls it after the tab has been repainted as
     * selected.
     */
    public interface onScreenTabCick{
    	void tabLeft();
    	void tabCenter();
    	void tabRight();
    	void tabRight1();
    }
}

/*
 * Builds a five-tab filter bar: left, center, right and two extra right tabs, right1 and
 * right1new. It inflates a layout into itself and wires each tab's container to this view's
 * onClick. A click marks the chosen tab with a highlight text color and a selected arrow drawable,
 * resets the other four, then tells the registered onScreenTabCick listener. setClearStyle returns
 * all five tabs to the unselected look. setStyle touches only the first three tabs' text views.
 * setSettingTable hides tabs whose flag is 0.
 */
package com.mobile.cloudcubic.widget.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.cloudcubic.R;

public class ScreenTermTabNewView extends LinearLayout implements View.OnClickListener  {
	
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
	//右边第一个
	private LinearLayout tabrightLinear1;
	private TextView tabright1;  //右第一子视图文本控件
	private View tabrightView1;  //右第一右下角的下箭头
	//右边第一个new
	private LinearLayout tabrightLinear1new;
	private TextView tabright1new;  //右第一new子视图文本控件
	private View tabrightView1new;  //右第一new右下角的下箭头
	
	/**
	 * Stays null until setOnTabClick is called; a click then still recolors but no callback runs.
	 */
	private onScreenTabCick onTabClick;
	
	
	public ScreenTermTabNewView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public ScreenTermTabNewView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public ScreenTermTabNewView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}
	
	private void init() {
		// Attaching the layout to this view lets the findViewById calls below find all five tabs'
		// containers, texts and arrows.
		inflate(mContext,R.layout.all_screentermtabnew_view, this);
		tableftLinear = (LinearLayout) findViewById(R.id.tableft_linear);
		tabcenterLinear = (LinearLayout) findViewById(R.id.tabcenter_linear);
		tabrightLinear = (LinearLayout) findViewById(R.id.tabright_linear);
		tabrightLinear1 = (LinearLayout) findViewById(R.id.tabright1_linear);
		tabrightLinear1new = (LinearLayout) findViewById(R.id.tabright1new_linear);
		
		tableft = (TextView) findViewById(R.id.tableft_tx);
		tabcenter = (TextView) findViewById(R.id.tabcenter_tx);
		tabright = (TextView) findViewById(R.id.tabright_tx);
		tabright1 = (TextView) findViewById(R.id.tabright1_tx);
		tabright1new = (TextView) findViewById(R.id.tabright1new_tx);
		
		tableftView = findViewById(R.id.tableft_view);
		tabcenterView = findViewById(R.id.tabcenter_view);
		tabrightView = findViewById(R.id.tabright_view);
		tabrightView1 = findViewById(R.id.tabright1_view);
		tabrightView1new = findViewById(R.id.tabright1new_view);

		
		// All five containers share this one listener, and onClick tells them apart by view id, so
		// each container id needs a case there.
		tableftLinear.setOnClickListener(this);
		tabcenterLinear.setOnClickListener(this);
		tabrightLinear.setOnClickListener(this);
		tabrightLinear1.setOnClickListener(this);
		tabrightLinear1new.setOnClickListener(this);

	}
	
	/**
	 * Sets all five labels at once. right1new has no single setter, so this is the only method
	 * here that changes its text.
	 */
	public void setContent(String left,String center,String right,String right1,String right1new) {
		tableft.setText(left);
		tabcenter.setText(center);
		tabright.setText(right);
		tabright1.setText(right1);
		tabright1new.setText(right1new);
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
	public void setRight1(String right1) {
		tabright1.setText(right1);
	}
	
	@Override
	public void onClick(View v) {
		// Each case sets the same ten properties: the clicked tab gets the highlight color and the
		// selected arrow, and every other tab gets the normal color and arrow. A new tab therefore
		// has to be added to every case.
		Resources res = getResources();
		switch (v.getId()) {
		case R.id.tabcenter_linear:
			tableft.setTextColor(res.getColor(R.color.purpose_important_color_212121));
			tabcenter.setTextColor(res.getColor(R.color.wuse37));
			tabright.setTextColor(res.getColor(R.color.purpose_important_color_212121));
            tabright1.setTextColor(res.getColor(R.color.purpose_important_color_212121));
            tabright1new.setTextColor(res.getColor(R.color.purpose_important_color_212121));
			tableftView.setBackgroundResource(R.drawable.icon_down_nor);
			tabcenterView.setBackgroundResource(R.drawable.icon_down_sel);
			tabrightView.setBackgroundResource(R.drawable.icon_down_nor);
            tabrightView1.setBackgroundResource(R.drawable.icon_down_nor);
            tabrightView1new.setBackgroundResource(R.drawable.icon_down_nor);
			// Returning here instead of breaking has the same result, since nothing follows the
			// switch.
			if (onTabClick == null) return;
			onTabClick.tabCenter();
			break;
		case R.id.tableft_linear:
			tableft.setTextColor(res.getColor(R.color.wuse37));
			tabcenter.setTextColor(res.getColor(R.color.purpose_important_color_212121));
			tabright.setTextColor(res.getColor(R.color.purpose_important_color_212121));
            tabright1.setTextColor(res.getColor(R.color.purpose_important_color_212121));
            tabright1new.setTextColor(res.getColor(R.color.purpose_important_color_212121));
			tableftView.setBackgroundResource(R.drawable.icon_down_sel);
			tabcenterView.setBackgroundResource(R.drawable.icon_down_nor);
			tabrightView.setBackgroundResource(R.drawable.icon_down_nor);
            tabrightView1.setBackgroundResource(R.drawable.icon_down_nor);
            tabrightView1new.setBackgroundResource(R.drawable.icon_down_nor);
			if (onTabClick == null) return;
			onTabClick.tabLeft();
			break;
		case R.id.tabright_linear:
			tableft.setTextColor(res.getColor(R.color.purpose_important_color_212121));
			tabcenter.setTextColor(res.getColor(R.color.purpose_important_color_212121));
			tabright.setTextColor(res.getColor(R.color.wuse37));
            tabright1.setTextColor(res.getColor(R.color.purpose_important_color_212121));
            tabright1new.setTextColor(res.getColor(R.color.purpose_important_color_212121));
			tableftView.setBackgroundResource(R.drawable.icon_down_nor);
			tabcenterView.setBackgroundResource(R.drawable.icon_down_nor);
			tabrightView.setBackgroundResource(R.drawable.icon_down_sel);
            tabrightView1.setBackgroundResource(R.drawable.icon_down_nor);
            tabrightView1new.setBackgroundResource(R.drawable.icon_down_nor);
			if (onTabClick == null) return;
			onTabClick.tabRight();
			break;
        // The two extra right tabs follow the same pattern as the first three, with their own
        // callbacks.
        case R.id.tabright1_linear:
            tableft.setTextColor(res.getColor(R.color.purpose_important_color_212121));
            tabcenter.setTextColor(res.getColor(R.color.purpose_important_color_212121));
            tabright.setTextColor(res.getColor(R.color.purpose_important_color_212121));
            tabright1.setTextColor(res.getColor(R.color.wuse37));
            tabright1new.setTextColor(res.getColor(R.color.purpose_important_color_212121));
            tableftView.setBackgroundResource(R.drawable.icon_down_nor);
            tabcenterView.setBackgroundResource(R.drawable.icon_down_nor);
            tabrightView.setBackgroundResource(R.drawable.icon_down_nor);
            tabrightView1.setBackgroundResource(R.drawable.icon_down_sel);
            tabrightView1new.setBackgroundResource(R.drawable.icon_down_nor);
            if (onTabClick == null) return;
            onTabClick.tabRight1();
            break;
        case R.id.tabright1new_linear:
            tableft.setTextColor(res.getColor(R.color.purpose_important_color_212121));
            tabcenter.setTextColor(res.getColor(R.color.purpose_important_color_212121));
            tabright.setTextColor(res.getColor(R.color.purpose_important_color_212121));
            tabright1.setTextColor(res.getColor(R.color.purpose_important_color_212121));
            tabright1new.setTextColor(res.getColor(R.color.wuse37));
            tableftView.setBackgroundResource(R.drawable.icon_down_nor);
            tabcenterView.setBackgroundResource(R.drawable.icon_down_nor);
            tabrightView.setBackgroundResource(R.drawable.icon_down_nor);
            tabrightView1.setBackgroundResource(R.drawable.icon_down_nor);
            tabrightView1new.setBackgroundResource(R.drawable.icon_down_sel);
            if (onTabClick == null) return;
            onTabClick.tabRight1New();
            break;
		default:
			break;
		}
	}
	/**
	 * 设置颜色
	 * @param i 0(左选中) 1(中选中) 2(右选中)
	 * 只用于只有三个的表
	 */
	public void setStyle(int i) {
		// Only the left, center and right text views change, so right1 and right1new keep whatever
		// colors they had. Values outside 0 to 2 change nothing.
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
	 * Unlike a click, this leaves no tab selected and calls no listener; every text and arrow goes
	 * to its normal state.
	 */
	public void setClearStyle() {
		Resources res = getResources();
		tableft.setTextColor(res.getColor(R.color.purpose_important_color_212121));
		tabcenter.setTextColor(res.getColor(R.color.purpose_important_color_212121));
		tabright.setTextColor(res.getColor(R.color.purpose_important_color_212121));
        tabright1.setTextColor(res.getColor(R.color.purpose_important_color_212121));
        tabright1new.setTextColor(res.getColor(R.color.purpose_important_color_212121));
		tableftView.setBackgroundResource(R.drawable.icon_down_nor);
		tabcenterView.setBackgroundResource(R.drawable.icon_down_nor);
		tabrightView.setBackgroundResource(R.drawable.icon_down_nor);
        tabrightView1.setBackgroundResource(R.drawable.icon_down_nor);
        tabrightView1new.setBackgroundResource(R.drawable.icon_down_nor);
	}

    /**
     * 设置是否显示
     * @param left 0隐藏左1显示左
     * @param center 0隐藏中1显示中
     * @param right 0隐藏右1显示右
     * @param right1 0隐藏右第一1显示右第一
     * @param right1new 0隐藏右第一new1显示右第一new
     */
	public void setSettingTable(int left,int center,int right,int right1,int right1new) {
		// Only 0 hides a tab. No branch sets VISIBLE, so a tab hidden earlier stays hidden when 1
		// is passed later.
		if (left==0) {
			tableftLinear.setVisibility(View.GONE);
		}
		if (center==0) {
			tabcenterLinear.setVisibility(View.GONE);
		}
		if (right==0) {
			tabrightLinear.setVisibility(View.GONE);
		}
        // The two extra right tabs are hidden the same way, with their own flags.
        if (right1==0) {
            tabrightLinear1.setVisibility(View.GONE);
        }
        if (right1new==0) {
            tabrightLinear1new.setVisibility(View.GONE);
        }
	}

	
	public void setOnTabClick(onScreenTabCick onTabClick) {
		this.onTabClick = onTabClick;
	}
	
	/**
	 * Five callbacks, one per tab, each called from onClick only after the tabs are recolored.
	 */
	public interface onScreenTabCick{
		public void tabCenter();
		public void tabRight();
		public void tabLeft();
        /**
         * Implementers must provide these two as well, even when the layout hides those tabs.
         */
        public void tabRight1();
        public void tabRight1New();
	}
}

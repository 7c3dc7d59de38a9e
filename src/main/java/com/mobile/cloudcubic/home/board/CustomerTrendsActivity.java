/*
 * Shows customer statistics for one month, quarter or year: a pie graph of four customer
 * categories, a list with their counts and percentages, and a four-line chart over the period's
 * rows. The activity keeps the current year and month from construction plus an offset in months
 * (jumpMonth). Clicks on the period tabs or the previous/next views change that offset or the
 * period type, clear the list and call upDateView. upDateView turns the offset into a year and
 * month, sets exactly one of mMonth, mQuarter or mYear, and sends a GET request. onSuccess passes
 * the tag-355 response to setContent, which refills the list, pie and chart.
 */
package com.mobile.cloudcubic.home.board;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.echo.holographlibrary.PieGraph;
import com.echo.holographlibrary.PieSlice;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.board.adapter.CustomerTrends;
import com.mobile.cloudcubic.home.board.adapter.CustomerTrendsAdapter;
import com.mobile.cloudcubic.home.board.widget.MoreLineView;
import com.mobile.cloudcubic.home.board.widget.MyUtils;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 客户趋势
 */
public class CustomerTrendsActivity extends BaseActivity implements View.OnClickListener{

	private PieGraph pieG;
	private PieSlice pieSlice;
	private int cnType,dataType;//dataType 0月,1季,2年
	private Button genleft,gencenter,genright;
	private TextView yearMonthTx,piegraph_name,piegraph_value;
	private View frontView,backView;
	private String mYear, mMonth, mQuarter;//查看数据的范围 年份 月份 季度
	private ListViewScroll gencenter_list;//报表
	private MoreLineView lineView;
	/**
	 * Always equal to dataType; it is sent to the server and picks the chart's label spacing in
	 * setContent.
	 */
	private int tabIndex;
	
	private CustomerTrendsAdapter adapter;
	private List<CustomerTrends> custList;
	/**
	 * jumpMonth is the offset in months from month_c to the period shown; each previous/next click
	 * moves it by the period length, and a tab switch resets it to 0.
	 */
	private int jumpMonth=0,jumpYear=0;//跳转用的月,年
	private int year_c=0, month_c=0;// 当前的年份、月份
	private String currentDate="";// 当前年月日
	private String mFiledOrder="";//排序
	
	/**
	 * Captures today once, when the activity is constructed, so every period is computed relative
	 * to this moment. The pattern "yyyy-M-d" gives an unpadded month, e.g. "3" not "03", which is
	 * what the string comparisons in upDateView expect.
	 */
	public CustomerTrendsActivity(){
		Date d=new Date();
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-M-d");
		currentDate=sdf.format(d);
		year_c=Integer.parseInt(currentDate.split("-")[0]);
		month_c=Integer.parseInt(currentDate.split("-")[1]);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		custList=new ArrayList<CustomerTrends>();
		initView();
		lineView.setShowPopup(3);
		// strList is already allocated by its field initializer, which runs before the constructor
		// body, so the chart starts with an empty label list.
		lineView.setBottomTextList(strList,MyUtils.dip2px(this,0) );
		
		// Starts the first request before the adapter exists; setContent calls
		// adapter.notifyDataSetChanged, so the response must be handled only after the adapter
		// below is assigned.
		upDateView();
		adapter=new CustomerTrendsAdapter(this, custList, R.layout.home_board_cust_proportion_item);
		gencenter_list.setAdapter(adapter);
	}
	
	
	private void initView() {
		genleft= (Button) findViewById(R.id.genleft_btn);
		gencenter= (Button) findViewById(R.id.gencenter_btn);
		genright= (Button) findViewById(R.id.genright_btn);
		piegraph_name=(TextView) findViewById(R.id.piegraph_name);
		piegraph_value=(TextView) findViewById(R.id.piegraph_value);
		frontView= findViewById(R.id.front_view);
		backView= findViewById(R.id.back_view);
		yearMonthTx=(TextView) findViewById(R.id.yearMonth_tx);
		pieG = (PieGraph) findViewById(R.id.piegraph);
		gencenter_list = (ListViewScroll) findViewById(R.id.peilist);
		ScrollConstants.setListViewEmpty(gencenter_list,this);
		lineView=(MoreLineView)findViewById(R.id.board_more_line_view);
		
		genleft.setText("月");
		gencenter.setText("季");
		genright.setText("年");
		
		setOperationImage(R.mipmap.icon_all_analysis_description_nor);
		
		frontView.setOnClickListener(this);
		backView.setOnClickListener(this);
		genleft.setOnClickListener(this);
		gencenter.setOnClickListener(this);
		genright.setOnClickListener(this);
	}
	/**
	 * 图表Init
	 */
	private void initPie(int aimCount,int validCount,int giveUpCount,int billCount) {
		// Adds one slice per positive count, in the order aim, valid, give-up, bill, each with a
		// fixed colour; zero counts get no slice. It only adds, so the caller must remove the old
		// slices first.
		if (aimCount>0){
			pieSlice = new PieSlice();
			pieSlice.setColor(Color.parseColor("#FF765F"));
			pieSlice.setValue(aimCount);
			pieG.addSlice(pieSlice);
		}
		if (validCount>0){
			pieSlice = new PieSlice();
			pieSlice.setColor(Color.parseColor("#30ADED"));
			pieSlice.setValue(validCount);
			pieG.addSlice(pieSlice);
		}
		if (giveUpCount>0){
			pieSlice = new PieSlice();
			pieSlice.setColor(Color.parseColor("#FFBC31"));
			pieSlice.setValue(giveUpCount);
			pieG.addSlice(pieSlice);
		}
		
		if (billCount>0){
			pieSlice = new PieSlice();
			pieSlice.setColor(Color.parseColor("#2AC8B9"));
			pieSlice.setValue(billCount);
			pieG.addSlice(pieSlice);
		}

		// When all four counts are zero, a single grey slice of value 1 is drawn so the graph
		// still shows something instead of nothing.
		if(aimCount==0&&validCount==0&&giveUpCount==0&&billCount==0){
			pieSlice = new PieSlice();
			pieSlice.setColor(Color.parseColor("#eaeaea"));
			pieSlice.setValue(1);
			pieG.addSlice(pieSlice);
		}
		
		pieG.setOnSliceClickedListener(new PieGraph.OnSliceClickedListener() {
			@Override
			public void onClick(int index) {
			}
		});
	}
	
	@Override
	protected void onBackClick(View v) {
		this.finish();
	}
	@Override
	protected void onIntentClick(View v) {
		Intent intent=new Intent(this,AnalysisDescriptionActivity.class);
		intent.putExtra("num", 2);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		Resources resources = getResources();
		switch (v.getId()) {
			case R.id.front_view:
				// Moves one period back: 1, 3 or 12 months by dataType. In year mode the resolved
				// month therefore stays the same and only the year changes.
				if(dataType==0)//月
					jumpMonth--;
				else if(dataType==1)//季
					jumpMonth-=3;
				else//年
					jumpMonth-=12;
				
				// setContent appends four entries, so the list must be emptied before each reload
				// or the table would keep the previous period's rows.
				custList.clear();
				upDateView();
				break;
			case R.id.back_view:
				if(dataType==0)//月
					jumpMonth++;
				else if(dataType==1)//季
					jumpMonth+=3;
				else//年
					jumpMonth+=12;
			
				custList.clear();
				upDateView();
				break;
			case R.id.genleft_btn:
				dataType=0;
				tabIndex=0;
				// Switching the period type restarts at the current month, so the quarter and year
				// tabs open on the period that contains today.
				jumpMonth =0;
				custList.clear();
				upDateView();
				
				genleft.setTextColor(resources.getColor(R.color.color2));
				genleft.setBackgroundResource(R.drawable.agenleftbk);
				gencenter.setTextColor(resources.getColor(R.color.Blue_Btn_Tx_Stare));
				gencenter.setBackgroundResource(R.drawable.agencenterhidebk);
				genright.setTextColor(resources.getColor(R.color.Blue_Btn_Tx_Stare));
				genright.setBackgroundResource(R.drawable.agenhidebk);
				break;
			case R.id.gencenter_btn:
				dataType=1;
				tabIndex=1;
				jumpMonth =0;
				custList.clear();
				upDateView();
				genleft.setTextColor(resources.getColor(R.color.Blue_Btn_Tx_Stare));
				genleft.setBackgroundResource(R.drawable.agenhidebk);
				gencenter.setTextColor(resources.getColor(R.color.color2));
				gencenter.setBackgroundResource(R.drawable.agencenterbk);
				genright.setTextColor(resources.getColor(R.color.Blue_Btn_Tx_Stare));
				genright.setBackgroundResource(R.drawable.agenhidebk);
				break;
			case R.id.genright_btn:
				dataType=2;
				tabIndex=2;
				jumpMonth =0;
				custList.clear();
				upDateView();
				genleft.setTextColor(resources.getColor(R.color.Blue_Btn_Tx_Stare));
				genleft.setBackgroundResource(R.drawable.agenhidebk);
				gencenter.setTextColor(resources.getColor(R.color.Blue_Btn_Tx_Stare));
				gencenter.setBackgroundResource(R.drawable.agencenterhidebk);
				genright.setTextColor(resources.getColor(R.color.color2));
				genright.setBackgroundResource(R.drawable.agenrightbk);
				break;

			default:
				break;
		}
		
	}
	
	/**
	 * 点击切换 更新界面内容
	 */
	private void upDateView() {
		String _year="";
		String _month="";
		// Resolves month_c + jumpMonth to a calendar year and a month from 1 to 12. Java's / and %
		// truncate toward zero, hence the separate branches for positive and non-positive values.
		int month= month_c + jumpMonth;
		if (month > 0) {
			// With year_c as Y: month 24 gives Y+1, month 12 rather than Y+2, month 0; month 13
			// gives Y+1, month 1.
			if (month % 12 == 0) {
				_year = year_c + month / 12 - 1 + "";
				_month = 12 + "";
			} else {
				_year = year_c + month / 12 + "";
				_month = (month % 12) + "";
			}
		} else {
			// For month <= 0 the year is one earlier plus the truncated quotient: month 0 gives
			// Y-1, month 12; month -1 gives Y-1 and -1 + 12 = 11; month -13 gives Y-2, month 11.
			_year = year_c - 1 + month / 12 + "";
			_month = (month % 12) + 12 + "";
			if ((month % 12) + 12 == 12) {
				_month = 12 + "";
			}

		}
		int monthFlag=2;//当前月
		StringBuffer yearMonth = new StringBuffer();
		if(dataType==0){//月
			// Compares before the zero padding below, because month_c is unpadded; after padding,
			// "03" would never equal "3".
			if (!(_month.equals(month_c + "") && _year.equals(year_c + ""))) {
				monthFlag = 1;//非当月
			}
			_month = Integer.valueOf(_month) < 10 ? "0" + _month : _month;
			// mMonth takes the padded form, e.g. year + "-03"; mYear and mQuarter are blanked so
			// the request carries only the month filter.
			mMonth = _year + "-" + _month;
			yearMonth.append(_year).append(" - ").append(_month).append("\t");
			if(monthFlag==1) 
				yearMonthTx.setText(yearMonth);
			else 
				yearMonthTx.setText(yearMonth+"(本月)");
			
			mYear = "";
			mQuarter = "";
			getListData();
		}
		else if(dataType==1){//季
			String str = "";
			// The quarter is picked from the resolved month. When its year is the current year and
			// month_c falls within the quarter, it is labelled as the current quarter.
			if (Integer.valueOf(_month) <= 3) {
				if (!(_year.equals(year_c + "")) || month_c > 3) {
					str = "第一季度";
				}else
					str = "本季";
				// mQuarter is the quarter's first and last month joined by a comma, e.g. a
				// resolved month of 2 gives year + "-01," + year + "-03".
				mQuarter = _year + "-01," + _year + "-03";
				yearMonth.append(_year).append(" - 01 ~ 03").append("\t");
			} else if (Integer.valueOf(_month) <= 6) {
				if (!(_year.equals(year_c + "")) || month_c > 6 || month_c <= 3) {
					str = "第二季度";
				}else
					str = "本季";
				mQuarter = _year + "-04," + _year + "-06";
				yearMonth.append(_year).append(" - 04 ~ 06").append("\t");
			} else if (Integer.valueOf(_month) <= 9) {
				if (!(_year.equals(year_c + "")) || month_c > 9 || month_c <= 6) {
					str = "第三季度";
				}else
					str = "本季";
				mQuarter = _year + "-07," + _year + "-09";
				yearMonth.append(_year).append(" - 07 ~ 09").append("\t");
			} else if (Integer.valueOf(_month) <= 12) {
				// month_c is never above 12, so in the current year the fourth quarter is
				// labelled as the current one whenever month_c is past 9.
				if (!(_year.equals(year_c + "")) || month_c > 12 || month_c <= 9) {
					str = "第四季度";
				}else
					str = "本季";
				mQuarter = _year + "-10," + _year + "-12";
				yearMonth.append(_year).append(" - 10 ~ 12").append("\t");
			}
			// str is always set here, since the resolved month lies between 1 and 12 and so one of
			// the four branches matches.
			yearMonthTx.setText(yearMonth+"("+str+")");
			
			mMonth = "";
			mYear = "";
			getListData();
		}
		else if(dataType==2){//年
			// Year mode sends only the year; the label shows 本年 only when the year equals year_c.
			mYear = _year;
			if (!_year.equals(year_c + "")) {
				monthFlag = 1;
			}
			yearMonth.append(_year);
			if(monthFlag==1)
				yearMonthTx.setText(yearMonth+"年");
			else
				yearMonthTx.setText(yearMonth+"(本年)");
			
			mMonth = "";
			mQuarter = "";
			getListData();
		}
	}
	
	/**
	 * 拉取页面数据
	 */
	private void getListData() {
		setLoadingDiaLog(true);
		// Empty period fields are still sent as empty parameters, and cnType, not assigned in this
		// class, goes out as 0. Tag 355 routes the reply back to setContent through onSuccess.
		_Volley().volleyRequest_GET("/mobileHandle/boss/clerkanalyse.ashx?action=newclient&type=" + cnType
				+ "&tabIndex=" + tabIndex+"&year=" + mYear
				+ "&month=" + mMonth + "&quarter=" + mQuarter
				+ "&filedOrder=" + mFiledOrder, 355, this);
	}

	/**
	 * 设置视图数据
	 */
	private void setContent(String json) {
		JSONObject jsonObject = Utils.jsonIsTrue(json);
		// Any other status only shows the response's msg field in an alert and skips updating the
		// list, pie and chart.
		if (jsonObject.getIntValue("status") == 200) {
			JSONObject jsonObject2 = JSON.parseObject(jsonObject.getString("data"));
			piegraph_name.setText("总客户");
			piegraph_value.setText(jsonObject2.getIntValue("allCount") + "");
			int aimCount=jsonObject2.getIntValue("aimCount");
			int validCount=jsonObject2.getIntValue("validCount");
			int billCount=jsonObject2.getIntValue("billCount");
			int giveUpCount=jsonObject2.getIntValue("giveUpCount");
			// List rows are added as aim, valid, bill, give-up, the same order as the four chart
			// lines below, while the pie gets give-up before bill.
			custList.add(new CustomerTrends("目标客户",aimCount+"",jsonObject2.getFloatValue("aimPercent")));
			custList.add(new CustomerTrends("有效客户",validCount+"",jsonObject2.getFloatValue("validPercent")));
			custList.add(new CustomerTrends("签单客户",billCount+"",jsonObject2.getFloatValue("billPercent")));
			custList.add(new CustomerTrends("弃单客户",giveUpCount+"",jsonObject2.getFloatValue("giveUpPercent")));
			
			// Needed because initPie only adds slices; without it each reload would stack new
			// slices onto the old ones.
			pieG.removeSlices();
			initPie(aimCount, validCount, giveUpCount, billCount);
			
			//表格内容刷新
			strList.clear();
			// strList has just been cleared; it is refilled with each row's text label and handed
			// to the chart again below.
			ArrayList<ArrayList<Integer>> lineData = new ArrayList<ArrayList<Integer>>();
			ArrayList<Integer> list_Line1 = new ArrayList<Integer>();
			ArrayList<Integer> list_Line2 = new ArrayList<Integer>();
			ArrayList<Integer> list_Line3 = new ArrayList<Integer>();
			ArrayList<Integer> list_Line4 = new ArrayList<Integer>();
			
			JSONArray jsonArray = JSON.parseArray(jsonObject2.getString("rows"));
			// A missing or empty rows array leaves all labels and all four lines empty.
			if (jsonArray != null && jsonArray.size() > 0) {
				for (int i = 0; i < jsonArray.size(); i++) {
					JSONObject job = JSON.parseObject(jsonArray.get(i).toString());
					strList.add(job.getString("text"));
					list_Line1.add(job.getIntValue("aimCount"));
					list_Line2.add(job.getIntValue("validCount"));
					list_Line3.add(job.getIntValue("billCout"));
					list_Line4.add(job.getIntValue("giveUpCout"));
				}
			}
			
			// Spacing per bottom label, from MyUtils.dip2px of 60 for month, 85 for quarter and
			// 120 for year.
			int rang;
			switch (tabIndex) {
			case 0:
				rang=MyUtils.dip2px(this,60);
				break;
			case 1:
				rang=MyUtils.dip2px(this,85);
				break;
			default:
				rang=MyUtils.dip2px(this,120);
				break;
			}
			lineView.setBottomTextList(strList,rang);
			
			lineData.add(list_Line1);
			lineData.add(list_Line2);
			lineData.add(list_Line3);
			lineData.add(list_Line4);
			lineView.setDataList(lineData);
			
			adapter.notifyDataSetChanged();
		} else {
			DialogBox.alert(this, jsonObject.getString("msg"));
		}
	}
	
	/**
	 * Chart labels, one per response row; the same list is passed to the chart in onCreate and in
	 * setContent.
	 */
	ArrayList<String> strList=new ArrayList<String>();

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_board_customertrends_activity);
	}

	@Override
	protected String setTitleString() {
		return "客户趋势";
	}

	@Override
	public void onSuccess(String result, int tag) {
		// The loading dialog opened by getListData is closed before the tag check, and onFailure
		// closes it too.
		setLoadingDiaLog(false);
		if (tag == 355) {
			setContent(result);
		}
	}

	@Override
	public void onFailure(Object object, int tag) {
		setLoadingDiaLog(false);
		Config.setRequestFailure(CustomerTrendsActivity.this, object);
	}
}

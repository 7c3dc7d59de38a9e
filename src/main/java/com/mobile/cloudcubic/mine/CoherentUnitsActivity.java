/*
 * Shows a list of partner companies, filtered by one of three tabs, and loads it from one of two
 * server endpoints chosen by the pageid in the launching intent's "data" bundle. onCreate picks
 * the endpoint, wires the tab buttons and pull-to-refresh, and sends the first GET. Every request
 * appends the current tab index to the URL and uses flag 355, which the callbacks never read.
 * onSuccess and onFailure both close the loading dialog and end the refresh. onSuccess then hands
 * the body to Bind, which builds Coherent rows and sets a new adapter on the list.
 */
package com.mobile.cloudcubic.mine;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.mine.adapter.CoherentAdapter;
import com.mobile.cloudcubic.mine.entity.Coherent;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/**
 *    关系单位
 */

public class CoherentUnitsActivity extends BaseActivity implements View.OnClickListener {
	private Button genleft,gencenter,genright;
	private ListViewScroll gencenter_list;
	private LinearLayout chexu_linear;
	private String title;
	/**
	 * tabindex is 0, 1 or 2, matching the left, center and right buttons. It starts at 0, so the
	 * first load is the left tab.
	 */
	private int pageid,tabindex=0;
	/**
	 * This holds the rows shown in the list. Bind replaces it with a fresh list on each successful
	 * response.
	 */
	private List<Coherent> cohe;
	/**
	 * Ends in "tabIndex=" so that each request appends tabindex; for example, the right tab
	 * requests url+"2". It is assigned only when pageid is 1 or 2.
	 */
	private String url;
	private PullToRefreshScrollView mScrollView;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		
		SysApplication.getInstance().addActivity(this);
		
		// The launching intent must carry a "data" bundle holding "pageid" and "title"; both are
		// read here with no fallback.
		Bundle bundle=getIntent().getBundleExtra("data");
		pageid=bundle.getInt("pageid");
		title=bundle.getString("title");
		
		genleft=(Button) findViewById(R.id.genleft_btn);
		gencenter=(Button) findViewById(R.id.gencenter_btn);
		genright=(Button) findViewById(R.id.genright_btn);
		gencenter_list=(ListViewScroll) findViewById(R.id.gencenter_list);
		chexu_linear=(LinearLayout) findViewById(R.id.chexu_linear);
		cohe = new ArrayList<Coherent>();
		
		// For pageid 1, chexu_linear is hidden.
		if(pageid==1){
			chexu_linear.setVisibility(View.GONE);
		}
		
		// pageid 1 uses the users handler with action=relativeunit; pageid 2 uses the project
		// company handler.
		if(pageid==1){
			url= Utils.getHost()+"/mobileHandle/users/UsersInfo.ashx?action=relativeunit&tabIndex=";
		}else if(pageid==2){
			url= Utils.getHost()+"/mobileHandle/project/company.ashx?tabIndex=";
		}
		
		genleft.setText("合作中");
		gencenter.setText("已申请");
		genright.setText("已暂停");
		
		setTitleContent(title);
		genleft.setOnClickListener(this);
		gencenter.setOnClickListener(this);
		genright.setOnClickListener(this);
		
		mScrollView =  (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
		ScrollConstants.setListViewEmpty(gencenter_list, this);
		// Pulling works in both directions, but only pull-down loads data. Pull-up just ends the
		// refresh, because there is no paging.
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH, false);
		mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				setLoadingDiaLog(true);
				// Clear before re-requesting. Bind fills a fresh list from each response.
				cohe.clear();
				_Volley().volleyStringRequest_GET(url+tabindex,355,CoherentUnitsActivity.this);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				mScrollView.onRefreshComplete();
			}
		});
		
		// This is the initial load for tab 0. Later loads come from tab clicks or pull-down.
		setLoadingDiaLog(true);
		_Volley().volleyStringRequest_GET(url+tabindex,355,this);
	}

	@Override
	protected void onCreateView(Bundle arg0) {
		setContentView(R.layout.mine_walletdeta_main);
	}

	@Override
	protected void onBackClick(View v) {
		finish();
	}

	@Override
	protected void onIntentClick(View v) {

	}

	@Override
	public void onSuccess(String content, int flag) {
		setLoadingDiaLog(false);
		// This runs after every response, not only after a pull, so calling it when no refresh is
		// active must be harmless.
		mScrollView.onRefreshComplete();
		Bind(content,CoherentUnitsActivity.this);
	}

	@Override
	public void onFailure(Object error, int flag) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		Config.setRequestFailure(this,error);
	}

	@Override
	public void onClick(View v) {
		// Each case gives the tapped button its highlighted colour and background and dims the
		// other two. It then stores the tab's index, drops the old rows and reloads. The list
		// keeps its old adapter on screen until Bind installs a new one.
		Resources res = getResources();
		switch (v.getId()) {
		case R.id.genleft_btn:
			genleft.setTextColor(res.getColor(R.color.color2));
			genleft.setBackgroundResource(R.drawable.agenleftbk);
			gencenter.setTextColor(res.getColor(R.color.Blue_Btn_Tx_Stare));
			gencenter.setBackgroundResource(R.drawable.agencenterhidebk);
			genright.setTextColor(res.getColor(R.color.Blue_Btn_Tx_Stare));
			genright.setBackgroundResource(R.drawable.agenhidebk);
			tabindex=0;
			cohe=new ArrayList<Coherent>();
			setLoadingDiaLog(true);
			_Volley().volleyStringRequest_GET(url+tabindex,355,CoherentUnitsActivity.this);
			break;
		case R.id.gencenter_btn:
			genleft.setTextColor(res.getColor(R.color.Blue_Btn_Tx_Stare));
			genleft.setBackgroundResource(R.drawable.agenhidebk);
			gencenter.setTextColor(res.getColor(R.color.color2));
			gencenter.setBackgroundResource(R.drawable.agencenterbk);
			genright.setTextColor(res.getColor(R.color.Blue_Btn_Tx_Stare));
			genright.setBackgroundResource(R.drawable.agenhidebk);
			tabindex=1;
			cohe=new ArrayList<Coherent>();
			setLoadingDiaLog(true);
			_Volley().volleyStringRequest_GET(url+tabindex,355,CoherentUnitsActivity.this);
			break;
		case R.id.genright_btn:
			genleft.setTextColor(res.getColor(R.color.Blue_Btn_Tx_Stare));
			genleft.setBackgroundResource(R.drawable.agenhidebk);
			gencenter.setTextColor(res.getColor(R.color.Blue_Btn_Tx_Stare));
			gencenter.setBackgroundResource(R.drawable.agencenterhidebk);
			genright.setTextColor(res.getColor(R.color.color2));
			genright.setBackgroundResource(R.drawable.agenrightbk);
			tabindex=2;
			cohe=new ArrayList<Coherent>();
			setLoadingDiaLog(true);
			_Volley().volleyStringRequest_GET(url+tabindex,355,CoherentUnitsActivity.this);
			break;

		}
		
	}
	/**
	 * Bind acts only on status 200. It reads data.rows and turns each entry into a Coherent, then
	 * replaces cohe and gives the list a fresh CoherentAdapter with the current pageid. A missing
	 * or empty rows array gives an empty adapter, which clears the list. Any other status shows
	 * the server's msg in an alert and leaves the list unchanged.
	 */
	public void Bind(String content, Context context){
		JSONObject object = Utils.jsonIsTrue(content);
		int status = object.getIntValue("status");
		if (status == 200) {
			String data = object.getString("data");
			JSONObject objectData = JSON.parseObject(data);
			JSONArray jsonArrayrows = objectData.getJSONArray("rows");
			JSONObject objects = null;
			JSONArray jsonArraygoodgrow;
			JSONObject startImgPathobject;
			List<Coherent> rows = new ArrayList<Coherent>();
			if (jsonArrayrows != null&&jsonArrayrows.size()>0) {
				for (int i = 0; i < jsonArrayrows.size(); i++) {
					// Each element is turned back into text and parsed again, so an element that
					// parses to null is skipped.
					objects = JSON.parseObject(jsonArrayrows.get(i).toString());
					if (objects != null) {
						Coherent cohes=new Coherent();
						cohes.id= objects.getIntValue("id");
						cohes.goodgrade= objects.getIntValue("goodgrade");
						cohes.avgscore = objects.getIntValue("avgscore");
						// Each row is expected to carry a startImgPath array. Its "path" values
						// are copied in order; for example, two entries give a two-element string
						// array.
						jsonArraygoodgrow = objects.getJSONArray("startImgPath");
						String[] userStyle = new String[jsonArraygoodgrow.size()];
						for (int e = 0; e < jsonArraygoodgrow.size(); e++) {
							startImgPathobject = JSON.parseObject(jsonArraygoodgrow.get(e).toString());
							userStyle[e] = startImgPathobject.getString("path");
						}
						cohes.startImgPath=userStyle;
						
						cohes.commentrecore= objects.getIntValue("commentrecore");
						cohes.companyName= objects.getString("companyName");
						cohes.complaintmobile= objects.getString("complaintmobile");
						cohes.tel= objects.getString("tel");
						cohes.CompanyImgUrl= objects.getString("CompanyImgUrl");
						rows.add(cohes);
					}
				}
			}
			// cohe is replaced before the adapter is built, so the field and the adapter refer to
			// the same new list.
			cohe = rows;
			CoherentAdapter coherentAdapter=new CoherentAdapter(CoherentUnitsActivity.this, cohe, R.layout.mine_coherent_item,pageid);
			gencenter_list.setAdapter(coherentAdapter);
		} else {
			 DialogBox.alert(context,object.getString("msg"));
		}
	}

	@Override
	protected String setTitleString() {
		// Returns null. The visible title comes from the intent's "title" through setTitleContent
		// in onCreate.
		return null;
	}
}

/*
 * Shows the user's saved-item categories with a count for each, and opens the matching list screen
 * when a row is tapped. onCreate binds six rows and hides some of them by app pack type. onResume
 * asks the server for all counts each time the screen comes to the foreground, so counts changed
 * in screens opened from here are shown on return. onSuccess writes each count into its row label
 * as "name (n)".
 */
package com.mobile.cloudcubic.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.push.decoration.DesignCaseActivity;
import com.mobile.cloudcubic.home.push.house.MyListingsActivity;
import com.mobile.cloudcubic.information.DecorationDiary;
import com.mobile.cloudcubic.information.MapImageActivity;
import com.mobile.cloudcubic.information.NewsCollectActivity;
import com.mobile.cloudcubic.information.QuizKnowLedgeActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.ProjectDisUtils;
import com.mobile.cloudcubic.utils.assist.DialogBox;

public class CollectionActivity extends BaseActivity implements View.OnClickListener {
	
	private LinearLayout journalism_linear,map_linear,diary_linear,lore_linear,case_linear,house_linear;
	private TextView news_tx,picture_tx,diary_tx,lore_tx,case_tx,house_tx;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		SysApplication.getInstance().addActivity(this);

		news_tx = (TextView) findViewById(R.id.news_tx);
		picture_tx = (TextView) findViewById(R.id.picture_tx);
		diary_tx = (TextView) findViewById(R.id.diary_tx);
		lore_tx = (TextView) findViewById(R.id.lore_tx);
		case_tx=(TextView) findViewById(R.id.case_tx);
		house_tx=(TextView) findViewById(R.id.house_tx);

		journalism_linear = (LinearLayout) findViewById(R.id.journalism_linear);
		map_linear = (LinearLayout) findViewById(R.id.map_linear);
		diary_linear = (LinearLayout) findViewById(R.id.diary_linear);
		lore_linear = (LinearLayout) findViewById(R.id.lore_linear);
		case_linear=(LinearLayout) findViewById(R.id.case_linear);
		house_linear=(LinearLayout) findViewById(R.id.house_linear);

		journalism_linear.setOnClickListener(this);
		map_linear.setOnClickListener(this);
		diary_linear.setOnClickListener(this);
		lore_linear.setOnClickListener(this);
		case_linear.setOnClickListener(this);
		house_linear.setOnClickListener(this);


		// Pack type 1 shows only the news and picture rows; any other type also shows diary and
		// knowledge. Case and house are hidden in both branches, though onSuccess still sets their
		// labels.
		if(ProjectDisUtils.getAppPackType()== 1){
			diary_linear.setVisibility(View.GONE);
			lore_linear.setVisibility(View.GONE);
			case_linear.setVisibility(View.GONE);
			house_linear.setVisibility(View.GONE);
		}else{
			case_linear.setVisibility(View.GONE);
			house_linear.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so this is the first load as well as each later
		// refresh.
		setLoadingDiaLog(true);
		// The handler takes a relative path. Flag 355 is not checked in onSuccess, because this is
		// the only request made here.
		_Volley().volleyRequest_GET("/mobileHandle/users/collect.ashx?action=myCollectCount",355,this);
	}

	@Override
	protected void onCreateView(Bundle arg0) {
		setContentView(R.layout.mine_collection_activity);
	}

	@Override
	protected void onBackClick(View v) {
		finish();
	}

	@Override
	protected void onIntentClick(View v) {

	}

	@Override
	protected String setTitleString() {
		return "我的收藏";
	}

	@Override
	public void onSuccess(String str, int flag) {
		setLoadingDiaLog(false);
		// getIntValue returns 0 for a missing key, so a count the server leaves out shows as "(0)"
		// instead of failing.
		JSONObject object = JSON.parseObject(str);
		int status = object.getIntValue("status");
		if (status == 200) {
			JSONObject objectData =JSON.parseObject(object.getString("data"));
			news_tx.setText("新闻   ("+objectData.getIntValue("newCount")+")");
			picture_tx.setText("套图   ("+objectData.getIntValue("photoCount")+")");
			diary_tx.setText("日记   ("+objectData.getIntValue("diaryCount")+")");
			lore_tx.setText("知识   ("+objectData.getIntValue("qustionCount")+")");
			case_tx.setText("案例   ("+objectData.getIntValue("caseCount")+")");
			house_tx.setText("房圈   ("+objectData.getIntValue("houseCount")+")");
		} else {
			 // On a non-200 status, the labels keep their previous text and the server's msg is
			 // shown in an alert.
			 DialogBox.alert(this,object.getString("msg"));
		}
	}

	@Override
	public void onFailure(Object error, int flag) {
		setLoadingDiaLog(false);
		Config.setRequestFailure(this,error);
	}

	@Override
	public void onClick(View v) {
		// One intent and one bundle variable are shared by all cases. Each case creates its own
		// new instance before using it.
		Intent intent;
		Bundle bundle;
		switch (v.getId()) {
		case R.id.journalism_linear:
			// The news screen is opened with no extras.
			startActivity(new Intent(this,NewsCollectActivity.class));
			break;
		case R.id.map_linear:
			intent = new Intent(CollectionActivity.this,
					MapImageActivity.class);
			bundle = new Bundle();
			// The map, case and house screens each get num=2 in a "data" bundle. What that value
			// selects is decided inside those screens.
			bundle.putInt("num", 2);
			intent.putExtra("data", bundle);
			startActivity(intent);
			break;
		case R.id.diary_linear:
			intent = new Intent(CollectionActivity.this,
					DecorationDiary.class);
			// The diary screen gets an empty bundle under "data", so an extra with that key is
			// still present.
			bundle = new Bundle();
			intent.putExtra("data", bundle);
			startActivity(intent);
			break;
		case R.id.lore_linear:
			intent = new Intent(CollectionActivity.this,
					QuizKnowLedgeActivity.class);
			bundle = new Bundle();
			// The knowledge screen is given its title and the labels of its three tabs through the
			// bundle.
			bundle.putString("title", "知识收藏");
			bundle.putString("left", "最新提问");
			bundle.putString("center", "等待回答");
			bundle.putString("right", "我的问答");
			intent.putExtra("data", bundle);
			startActivity(intent);
			break;
		case R.id.case_linear:
			intent = new Intent(CollectionActivity.this,
					DesignCaseActivity.class);
			bundle = new Bundle();
			bundle.putInt("num", 2);
			intent.putExtra("data", bundle);
			startActivity(intent);
			break;
		case R.id.house_linear:
			intent=new Intent(CollectionActivity.this,MyListingsActivity.class);
			bundle = new Bundle();
			bundle.putInt("num", 2);
			intent.putExtra("data", bundle);
			startActivity(intent);
			break;
		}
	}

}

/*
 * Screen for creating a work order from a description and up to nine watermarked images. Pressing
 * submit checks that the description is not empty. It then uploads the selected image paths under
 * request code 20840. That upload response string is passed to submit() as "filelist", which posts
 * the order under code 20872. On status 200 the screen shows the server message, opens
 * CustomerWorkOrderActivity and finishes; on any other status it shows an alert. The category name
 * and id come from intent extras, and the id defaults to -1.
 */
package com.mobile.cloudcubic.mine.workorder.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.mine.workorder.bean.OrderHead;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.WaterMarkImagesSelectorActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 新建工单
 *
 */

public class CreateOrderActivity extends BaseActivity implements View.OnClickListener {
	private ImageSelectView mSelectView;
	private EditText issusEt;
	private TextView titleTv,submitTv;
	private ImageView moreIv;
	private String name;
	/**
	 * Category id from the "id" extra, or -1 when the extra is absent; submit() sends it as text,
	 * e.g. "-1".
	 */
	private int id;
	
	/**
	 * Reused for every submit; each key is overwritten on each call, so no stale values are kept.
	 */
	private Map<String, String> map = new HashMap<String, String>();

	/*************************************Lift Method*****************/
	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.mine_workorder_create_order);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		initView();
		
		name = getIntent().getStringExtra("name");
		id = getIntent().getIntExtra("id", -1);
		if(name != null)titleTv.setText(name);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		name = getIntent().getStringExtra("name");
		id = getIntent().getIntExtra("id", -1);
		if(name != null)titleTv.setText(name);
	}
	
	private void initView() {
		submitTv = (TextView)findViewById(R.id.tv_submit);
		titleTv = (TextView)findViewById(R.id.tv_title);
		mSelectView = (ImageSelectView) findViewById(R.id.image_selelt);
		moreIv = (ImageView)findViewById(R.id.iv_more);
		issusEt = (EditText)findViewById(R.id.et_issue);
		moreIv.setOnClickListener(this);
		submitTv.setOnClickListener(this);
		
		// Nine grid cells, matching the picker's maximum of nine images passed below.
		mSelectView.setGridNum(9);
		mSelectView.clearMargin();
		mSelectView.setWaterMark(1);
		mSelectView.clearStyle(R.color.trans);
		mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {

			@Override
			public void click() {
				Intent intent = new Intent(CreateOrderActivity.this,
						WaterMarkImagesSelectorActivity.class);
				intent.putExtra("selector_max_image_number", 9);
				intent.putExtra("selector_min_image_size", 100000);
				intent.putExtra("selector_show_camera", true);
				// Passes the current selection so the picker opens with those images already
				// ticked.
				intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
				// Request code 732 is the one onActivityResult checks before taking the picker's
				// results.
				startActivityForResult(intent, 732);
			}
		});
	}

	/*************************************Logic Method****************/
	@Override
	public void onSuccess(String result, int requestCode) {
		JSONObject mJsonObjectResult = Utils.jsonIsTrue(result);
		switch (requestCode) {
		case 20840:
			// The loading dialog was only opened in onClick when images were uploaded, so only
			// then is its text changed here; submit() shows the dialog in either case.
			if(mSelectView.getResults().size() > 0){
				setLoadingContent("数据提交中");
			}
			// The upload response itself, not a parsed field, becomes the order's file list.
			submit(result);
			break;
		case 20872:
			setLoadingDiaLog(false);
			// Any status other than 200 keeps the user on this screen, with the server's message
			// in an alert.
			final int status = mJsonObjectResult.getIntValue("status");
			if (status != 200)
				DialogBox.alert(CreateOrderActivity.this,mJsonObjectResult.getString("msg"));
			else {
				ToastUtils.showShortToast(this, mJsonObjectResult.getString("msg"));
				startActivity(new Intent(this, CustomerWorkOrderActivity.class));
				finish();
			}
			break;
		}
	}

	@Override
	public void onFailure(Object error, int requestCode) {
		// Serves both the upload and the order request, so the loading dialog is hidden whichever
		// one failed.
		setLoadingDiaLog(false);
		Config.setRequestFailure(this, error);
	}

	@Override
	protected void onIntentClick(View v) {
	}

	@Override
	protected void onBackClick(View v) {
		finish();
	}

	@Override
	protected String setTitleString() {
		return "创建工单";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_more:
			// Opens the category picker with type 1; the work order list screen opens the same
			// activity with type 0.
			Intent intent1 = new Intent(this,
					SelectClassifyActivity.class);
			intent1.putExtra("type", 1);
			startActivity(intent1);
			break;
		case R.id.tv_submit:
			// A missing or zero-length description stops the submit before any request is made.
			if(issusEt.getText() == null || TextUtils.isEmpty(issusEt.getText().toString())){
				ToastUtils.showShortToast(this,"问题描述不能为空！");
				return;
			}
			if(mSelectView.getResults().size() > 0){
				setLoadingContent("上传图片中");
				setLoadingDiaLog(true);
			}
			// The upload is made even when no images are selected, and its response still leads
			// into submit() through request code 20840.
			_Volley().volleyUpload(mSelectView.getResults(), 20840,
					CreateOrderActivity.this);
			break;
		}
	}
	
	private void submit(String id1) {
		map.put("filelist", id1);
		map.put("content", issusEt.getText() == null?"":issusEt.getText().toString());
		map.put("category_id", ""+id);
		map.put("companycode", SharePreferencesUtils.getBasePreferencesStr(this, "permission_params_companycode"));
		map.put("txmobile", Utils.getUsername(this));
		// Shows the loading dialog for the order post; onSuccess case 20872 or onFailure hides it.
		setLoadingDiaLog(true);
		_Volley().volleyRequest_POST(OrderHead.head
				+ "/workorder.ashx?action=addworkorder", 20872, map, this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or any other request code leaves the current selection unchanged.
		if (requestCode == 732 && resultCode == RESULT_OK) {
			// 获得选择的图片数组
			ArrayList<String> pathList = data.getStringArrayListExtra("selector_results");
			mSelectView.setResults(pathList);
		}
	}
}

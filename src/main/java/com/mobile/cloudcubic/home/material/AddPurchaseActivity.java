/*
 * Creates a new purchase request for a project and submits it in two chained network steps.
 * onCreate loads the document number (type 357), then submit uploads the selected images (type
 * 20840). The upload's response string is passed on by onSuccess into setloadpath, which posts the
 * form (type 20872). On status 200 a dialog leads to BillOfMaterialActivity for the new id. A
 * single date picker serves both date fields, and inrs records which field the next picked date
 * goes to.
 */
package com.mobile.cloudcubic.home.material;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 功能:新增申购
 */
public class AddPurchaseActivity extends BaseActivity implements View.OnClickListener {
	private TextView djnumber_tx, matebeizhu_ed;// 单据编号输入框
	private TextView startBtn;// 到场时间输入框
	private TextView stopDate_bt;// 使用时间输入框
	/**
	 * Target of the shared picker: 1 fills the arrival field, 2 the use field; it is set just
	 * before the dialog is shown.
	 */
	private int inrs;
	private DatePickerDialog startDialog;
	private int pid;// 项目id
	private String djNum;// 单据编号
	private int djid;
	private Button update_tijiao;// 提交按钮
	/**
	 * Submit guard: false while an upload and submit round is in flight, set back to true by the
	 * 20872 reply and by any failure.
	 */
	private Boolean sumbittype = true;
	private ImageSelectView mSelectView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		// The launching intent must carry a bundle under data, or bd is null and getInt throws.
		Bundle bd = getIntent().getBundleExtra("data");
		pid = bd.getInt("id");
		djid=bd.getInt("djid");
		update_tijiao = (Button) findViewById(R.id.update_tijiao);
		matebeizhu_ed = (TextView) findViewById(R.id.matebeizhu_ed);
		startBtn = (TextView) findViewById(R.id.startDate_bt);
		stopDate_bt = (TextView) findViewById(R.id.stopDate_bt);
		djnumber_tx = (TextView) findViewById(R.id.djnumber_tx);
		mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
		mSelectView.setGridNum(3);
		mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
			@Override
			public void click() {
				Intent intent = new Intent(AddPurchaseActivity.this, ImagesSelectorActivity.class);
				// 设置最多选择图片的数目
				intent.putExtra("selector_max_image_number", 3);
				// 设置是否显示拍摄
				intent.putExtra("selector_show_camera", true);
				intent.putExtra("selector_min_image_size", 100000); // 最小图片文件大小
				intent.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());
				// This request code is matched in onActivityResult to take the picked paths.
				startActivityForResult(intent, 0x2DC);
			}
		});
		startBtn.setOnClickListener(this);
		stopDate_bt.setOnClickListener(this);
		update_tijiao.setOnClickListener(this);
		// The document number arrives in onSuccess as type 357 and is later sent with the form as
		// djNum.
		_Volley().volleyRequest_GET("/mobileHandle/materialapply/AddApply.ashx?action=load", 357,this);
		// Builds startDialog, which both date buttons show; it runs within onCreate, before either
		// button can be tapped.
		inItFind();
	}

	@Override
	public void onSuccess(String jo, int type) {
		if (type == 357) { // 单据编号
			setLoadingDiaLog(false);
			JSONObject json = Utils.jsonIsTrue(jo);
			djNum = json.getString("num");
			djnumber_tx.setText("" + djNum);
		} else if (type == 20840) { // 图片上传
			// The whole upload response body becomes sgImgUrl in the submit.
			setloadpath(jo);
		} else if (type == 20872) { // 提交申购
			setLoadingDiaLog(false);
			// Reset for any reply, so a non-200 status only lets the user submit again and shows
			// nothing here.
			sumbittype = true;
			JSONObject json = JSON.parseObject(jo);
			int status = json.getIntValue("status");
			if (status == 200) {
				// The new document id is read from the nested data string and passed with pid to
				// the bill view.
				int id = JSON.parseObject(json.getString("data")).getIntValue("id");
				Intent it = new Intent(AddPurchaseActivity.this, BillOfMaterialActivity.class);
				Bundle bd = new Bundle();
				bd.putString("title", "材料申购");
				bd.putInt("ID", id);
				bd.putInt("id", pid);
				bd.putInt("num", 7);
				it.putExtra("data", bd);
				DialogBox.alertIntent(AddPurchaseActivity.this, "添加成功", it);
			}
		}
	}

	@Override
	public void onFailure(Object jo, int type) {
		// Every failure hides the loading dialog and re-enables submit; both branches report the
		// failure the same way.
		setLoadingDiaLog(false);
		sumbittype = true;
		if (type == 20840) {
			Config.setRequestFailure(AddPurchaseActivity.this, jo);
		} else {
			Config.setRequestFailure(AddPurchaseActivity.this, jo);
		}

	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_material_addpurchase_main);
	}

	@Override
	protected void onIntentClick(View v) {

	}

	@Override
	protected String setTitleString() {
		return "新增申购";
	}

	@Override
	protected void onBackClick(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.update_tijiao:// 提交单据内容
			// The flag blocks repeated taps until the 20872 reply or a failure comes back.
			if (sumbittype) {
				sumbittype = false;
				if (mSelectView.getResults().size() > 0) {
					setLoadingContent("上传图片中");
				}
				setLoadingDiaLog(true);
				// The upload is started even when no images are selected; only the loading text
				// differs.
				_Volley().volleyUpload(mSelectView.getResults(), 20840, this);
			}
			break;
		case R.id.startDate_bt:
			inrs = 1;
			startDialog.show();
			break;
		case R.id.stopDate_bt:
			inrs = 2;
			startDialog.show();
			break;
		}

	}

	public void setloadpath(String str) {
		// 将表单内容和图片地址拼接后提交到服务器
		if (mSelectView.getResults().size() > 0) {
			setLoadingContent("数据提交中");
		}
		String bntent = matebeizhu_ed.getText().toString();
		String stman = startBtn.getText().toString();
		String ettm = stopDate_bt.getText().toString();
		if (stman.equals("请选择") || ettm.equals("请选择")) {
			ToastUtils.showShortToast(this, "请选择日期");

		}
		// The note passes through URLDecoder.decode; if that throws UnsupportedEncodingException,
		// bz is left out of the form.
		Map<String, String> params = new HashMap<String, String>();

		try {
			params.put("bz", URLDecoder.decode(bntent, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.put("djDate", stman);
		params.put("jhdata", ettm);
		// djNum is whatever the 357 load returned, or null if that reply has not yet arrived.
		params.put("djNum", djNum);
		params.put("sgImgUrl", str);

		// 上传
		_Volley().volleyStringRequest_POST("/mobileHandle/materialapply/AddApply.ashx?action=add&phoneType=ios&djId=-1&ids=&nums=&pId="+pid, 20872,
				params, this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0x2DC:
			// A cancelled pick leaves the current selection unchanged.
			if (resultCode == RESULT_OK) {
				ArrayList<String> mSelectPath = data.getStringArrayListExtra("selector_results");
				// Replaces the selection with the picker's result list instead of adding to it.
				mSelectView.setResults(mSelectPath);
			}
			break;
		}
	}

	/***
	 * 功能: 初始化时间控件
	 */
	private void inItFind() {

		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		startDialog = new DatePickerDialog(AddPurchaseActivity.this, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
				// The picker's month is zero-based, so 1 is added, and month and day are padded to
				// two digits, e.g. month index 2 and day 7 give -03-07.
				DecimalFormat df = new DecimalFormat("00");
				String monthStr = df.format(i1 + 1);
				String dayStr = df.format(i2);
				if (inrs == 1) {
					startBtn.setText(i + "-" + monthStr + "-" + dayStr);
				} else if (inrs == 2) {
					stopDate_bt.setText(i + "-" + monthStr + "-" + dayStr);
				}
			}
		}, year, month, day); //建立日期选择对话框实例

		startDialog.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS); //隐藏键盘
		// Past days cannot be chosen, because the minimum is the moment the dialog was built.
		startDialog.getDatePicker().setMinDate(calendar.getTimeInMillis()); //设置起始范围为当前时间

	}
}

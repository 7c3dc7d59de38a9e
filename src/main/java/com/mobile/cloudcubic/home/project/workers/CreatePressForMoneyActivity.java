/*
 * Collects a payment-reminder (催款) request for one project and submits it: remark text, optional
 * photos, optional copy recipients and a required approval flow. Picker screens return their
 * choices through onActivityResult, which fills copyStr, processId and isRangePerson. On submit,
 * the photos are always uploaded first (code 20840). The upload response becomes the path that
 * submitBase posts with the form (code 20872). A status 801 reply supplies reviewer-range data and
 * triggers a second post that reuses the cached upload path. mSubmitType blocks a second submit
 * until a response or failure releases it.
 */
package com.mobile.cloudcubic.home.project.workers;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.coordination.workplan.old.AddCopyActivity;
import com.mobile.cloudcubic.home.design.details.utils.SelectNodeReviewerJsonManager;
import com.mobile.cloudcubic.home.project.change.CheckProcessActivity;
import com.mobile.cloudcubic.utils.BRConstants;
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

public class CreatePressForMoneyActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * False from the start of an upload until a response other than the upload's own, or a
	 * failure, sets it back to true.
	 */
	private boolean mSubmitType = true;// 是否上传请求数据
	private TextView checkCopy, checkProcess;// 抄送人、审批流程
	/**
	 * Empty until the copy picker returns with result code 10001; whether it is empty chooses the
	 * "num" mode sent to that picker.
	 */
	private String copyStr = "";// 抄送人id
	private ImageSelectView mSelectView;// 选照片
	private int projectId;
	/**
	 * 0 means no approval flow has been chosen, and submitting is refused while it stays 0.
	 */
	private int processId;
	/**
	 * When 1, submitBase goes through the reviewer-selection manager instead of posting directly;
	 * set by the process picker or by a status 801 reply.
	 */
	private int isRangePerson;
	/**
	 * Holds the upload response, so the status 801 retry can post again without uploading the
	 * photos a second time.
	 */
	private String imagePath = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);

		projectId = getIntent().getIntExtra("projectId", 0);
		findViewById(R.id.check_copy_linear).setOnClickListener(this);
		findViewById(R.id.submit_btn).setOnClickListener(this);
		checkCopy = (TextView) findViewById(R.id.chose_copy);
		checkProcess = (TextView) findViewById(R.id.check_process);
		findViewById(R.id.check_process_rela).setOnClickListener(this);
		mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
		mSelectView.clearMargin();
		mSelectView.clearStyle(R.color.transparent);
		mSelectView.setGridNum(9);
		mSelectView.setWaterMark(1);
		// Passes the current selection as the initial list, so the picker opens with the photos
		// already in the grid; the result comes back under request code 732.
		mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
			@Override
			public void click() {
				Intent intent = new Intent(CreatePressForMoneyActivity.this, WaterMarkImagesSelectorActivity.class);
				// 设置数据选择的最大数
				intent.putExtra("selector_max_image_number", 9);
				intent.putExtra("selector_min_image_size", 100000);
				intent.putExtra("selector_show_camera", true);
				intent.putStringArrayListExtra("selector_initial_selected_list",
						mSelectView.getResults());
				startActivityForResult(intent, 732);
			}
		});
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_project_workers_create_press_for_money_activity);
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
		int i = v.getId();
		if (i == R.id.check_copy_linear) {
			Intent intent1 = new Intent(CreatePressForMoneyActivity.this, AddCopyActivity.class);
			Bundle bundle = new Bundle();
			// Mode 1 when no copy recipient is chosen yet, 3 otherwise; the current ids and
			// displayed names are sent along in the bundle.
			if (TextUtils.isEmpty(copyStr)) {
				bundle.putInt("num", 1);
			} else {
				bundle.putInt("num", 3);
			}
			bundle.putString("addAvtar", "");
			bundle.putString("addId", copyStr);
			bundle.putString("addName", checkCopy.getText().toString());
			intent1.putExtra("data", bundle);
			intent1.putExtra("istitle", 1);
			// from参数，1抄送用
			intent1.putExtra("from", 1);
			intent1.putExtra("projectId", projectId);
			startActivityForResult(intent1, 1000);
		} else if (i == R.id.check_process_rela) {
			Intent intent0 = new Intent(CreatePressForMoneyActivity.this, CheckProcessActivity.class);
			intent0.putExtra("projectId", projectId);
			intent0.putExtra("type", 52);
			// The chosen flow comes back under request code 296 with result code 293.
			startActivityForResult(intent0, 296);
		} else if (i == R.id.submit_btn) {
			// The remark is checked before the flow, so an empty remark is reported first even
			// when no flow is chosen.
			if (TextUtils.isEmpty(getTextView(R.id.remark_ed).getText().toString())) {
				ToastUtils.showShortToast(CreatePressForMoneyActivity.this, "请输入催款内容");
				return;
			}
			if (processId == 0) {
				ToastUtils.showShortToast(CreatePressForMoneyActivity.this, "请选择一项审批流程");
				return;
			}
			// 数据提交
			_submit();
		}
	}

	@Override
	public void onSuccess(String response, int i) {
		// An upload success (20840) leads straight into the form post, so the lock stays held
		// until the post itself answers.
		if (i != 20840) {
			mSubmitType = true;
		}
		setLoadingDiaLog(false);
		if (i == 20872) {
			JSONObject object = Utils.jsonIsTrue(response);
			int status = object.getIntValue("status");
			if (status == 200) {
				BRConstants.sendBroadcastActivity(CreatePressForMoneyActivity.this,
						new String[] { "project_workers_plan", "project_workers_details" }, true);
				DialogBox.alertFins(CreatePressForMoneyActivity.this, object.getString("msg"));
			} else if (status == 801) {
				JSONObject dataJson = JSON.parseObject(object.getString("data"));
				isRangePerson = dataJson.getIntValue("isRangePerson");
				SharePreferencesUtils.setBasePreferencesInteger(CreatePressForMoneyActivity.this, "rangePersonnodeId",
						dataJson.getIntValue("rangePersonnodeId"));
				submitBase(imagePath);
				isRangePerson = 0;
			} else {
				ToastUtils.showShortCenterToast(CreatePressForMoneyActivity.this, object.getString("msg"));
			}
		} else if (i == 20840) {
			imagePath = response;
			submitBase(response);
		}
	}

	/**
	 * Any failure releases the submit lock; a failure tagged 355 also closes the screen.
	 */
	@Override
	public void onFailure(Object JSON, int i) {
		mSubmitType = true;
		setLoadingDiaLog(false);
		Config.setRequestFailure(CreatePressForMoneyActivity.this, JSON);
		if (i == 355) {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 获取添加的图片
		if (requestCode == 732) {
			// The picker's list replaces the grid's contents rather than adding to them.
			if (resultCode == RESULT_OK) {
				ArrayList<String> listPathList = data
						.getStringArrayListExtra("selector_results");
				mSelectView.setResults(listPathList);
			}
		} else if (requestCode == 1000 && resultCode == 10001) {
			copyStr = data.getStringExtra("addId");
			checkCopy.setText(data.getStringExtra("addName"));
		}
		// A separate if rather than else-if; it can only match request code 296, so it never
		// overlaps the branches above.
		if (requestCode == 296 && resultCode == 293) {
			processId = data.getIntExtra("processId", 0);
			isRangePerson = data.getIntExtra("isRangePerson", 0);
			checkProcess.setText(data.getStringExtra("name"));
		}
	}

	/**
	 * 数据提交
	 */
	private void _submit() {
		setLoadingDiaLog(true);
		// The loading dialog shows on every tap, but the upload starts only while the lock is
		// free.
		if (mSubmitType) {
			mSubmitType = false;
			if (mSelectView.getResults().size() > 0) {
				setLoadingContent("上传图片中");
			}
			// Runs even with no photos selected; its response, code 20840, is what onSuccess
			// passes on as the path.
			_Volley().volleyUpload(mSelectView.getResults(), 20840, CreatePressForMoneyActivity.this);
		}
	}

	/**
	 * 提交催款
	 * 
	 * @param path
	 */
	private void submitBase(String path) {
		// The loading text changes only when photos were uploaded.
		if (mSelectView.getResults().size() > 0) {
			setLoadingContent("数据提交中");
		}
		Map<String, Object> map = new HashMap<>();
		map.put("projectId", projectId);
		map.put("remark", getTextView(R.id.remark_ed).getText().toString());
		map.put("copyuser", copyStr);
		map.put("flowId", processId);
		map.put("path", path);
		setLoadingDiaLog(true);
		String api = "/api/Financial/UrgingPayment";
		// The reviewer manager sends the same api, map and code 20872 itself, so its reply returns
		// to onSuccess like a direct post.
		if (isRangePerson == 1) {
			// The reviewer dialog's 取消 sends nothing, so the form stays open to submit again.
			mSubmitType = true;
			SelectNodeReviewerJsonManager.getInstance()
					.SelectNodeReviewerInit(CreatePressForMoneyActivity.this, getLoadingDialog(), projectId, processId,
							0, 41)
					.getView(api, map, 20872);
		} else {
			setLoadingDiaLog(true);
			_Volley().ok_http_netCodeRequest_POST_JSON(api, 20872, map, CreatePressForMoneyActivity.this);
		}
	}

	@Override
	protected String setTitleString() {
		return "催款";
	}
}

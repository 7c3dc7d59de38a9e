/*
 * Shows a form for an extra fee and hands the entered amount and remark back to the calling screen
 * instead of sending them to a server. On submit, an empty amount is refused with a toast.
 * Otherwise an OtherFee is built, put on the result intent under "other", and the screen finishes
 * with result code 5414. The network callbacks only act on responses tagged 20872: they send a
 * broadcast and show the server message.
 */
package com.mobile.cloudcubic.home.project.workers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.entity.PicsFile;
import com.mobile.cloudcubic.home.project.workers.entity.OtherFee;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * 新增其他费
 */
public class ChoseCreateOtherActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Set back to true whenever a request finishes, on success and on failure alike.
	 */
	private boolean typetrue = true;
	private int projectId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		// Defaults to 0 when the caller passes no project id.
		projectId = getIntent().getIntExtra("projectId", 0);
		findViewById(R.id.submit_btn).setOnClickListener(this);
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_project_workers_add_workers_receivables_plan_chose_create_other_activity);
	}

	@Override
	protected void onBackClick(View v) {
		finish();
	}

	@Override
	public void onSuccess(String result, int id) {
		typetrue = true;
		setLoadingDiaLog(false);
		// Only responses tagged 20872 are handled. With status 200, receivers registered under the
		// two keys are notified before the server message is shown through alertFins. Any other
		// status shows the message in a plain alert.
		if (id == 20872) {
			JSONObject json = Utils.jsonIsTrue(result);
			if (json.getIntValue("status") == 200) {
				BRConstants.sendBroadcastActivity(this, new String[]{"project_repair", "ServiceQualityInspection"}, true);
				DialogBox.alertFins(this, json.getString("msg"));
			} else {
				DialogBox.alert(this, json.getString("msg"));
			}
		}
	}

	@Override
	public void onFailure(Object volleyError, int id) {
		typetrue = true;
		setLoadingDiaLog(false);
		// Failure display is left to Config, after the loading dialog is hidden.
		Config.setRequestFailure(this, volleyError);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.submit_btn) {
			// The check is exact equality with "", so an amount made only of spaces passes and is
			// returned as typed.
			if (getTextView(R.id.input_other_money_et).getText().toString().equals("")) {
				ToastUtils.showShortCenterToast(ChoseCreateOtherActivity.this, "请输入金额");
			} else {
				OtherFee otherFee = new OtherFee();
				// The id is fixed at 1 for every fee created here.
				otherFee.id = 1;
				otherFee.money = getTextView(R.id.input_other_money_et).getText().toString();
				// The remark may be empty; only the amount is required.
				otherFee.remark = getTextView(R.id.remark_ed).getText().toString();

				Intent intent = new Intent();
				intent.putExtra("other", otherFee);
				// The caller picks this result out by code 5414 and the "other" extra. Finishing
				// right away ends the screen without any request.
				setResult(5414, intent);
				finish();
			}
		}
	}

	/**
	 * 文件保存
	 */
	private void save(Context context, PicsFile filepath) {
		try {
			String dirPath = context.getFilesDir().getAbsolutePath();
			String fileName = "cloud_cubic_other_fee" + Utils.getUsername((Activity) context) + "_" + projectId + ".txt";
			boolean isExists = fileIsExists(dirPath + "/" + fileName);
			ArrayList<PicsFile> diary = null;
			if (isExists) {
				diary = load(context, Utils.getUsername((Activity) context));
			}
			if (diary == null) {
				diary = new ArrayList<PicsFile>();
			}
			diary.add(filepath);
			FileOutputStream fileOutputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);
			objectOutputStream.writeObject(diary);
			objectOutputStream.close();
			fileOutputStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			DialogBox.alert(context, "没有可用数据存储");
		}

	}

	/**
	 * 文件读取
	 */
	private ArrayList<PicsFile> load(Context context, String username) {
		ArrayList<PicsFile> f = null;
		try (FileInputStream fileinputStream = context.openFileInput("cloud_cubic_other_fee" + username + "_" + projectId + ".txt");
			 ObjectInputStream Oinputstream = new ObjectInputStream(fileinputStream)) {
			f = (ArrayList<PicsFile>) Oinputstream.readObject();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return f;
	}

	private boolean fileIsExists(String strFile) {
		try {
			File f = new File(strFile);
			if (!f.exists()) {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	@Override
	protected void onIntentClick(View v) {
	}

	@Override
	protected String setTitleString() {
		// Title shown in the base activity's header.
		return "新增其他费";
	}

}

package com.mobile.cloudcubic.home.design.details;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.UploadPicsUtils;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.customer.contract.ContractView;
import com.mobile.cloudcubic.home.project.XZPersonnelActivity;
import com.mobile.cloudcubic.home.project.rectification.NoticeConfigView;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 创建测量
 *
 */
public class CreatedMeasureActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * Read from the "projectId" intent extra and defaults to 0 when absent; it is appended to the
	 * add and pushnotice URLs and passed to the personnel picker as "id".
	 */
	private int projectId;
	private LinearLayout mAddLinear;  

	/**
	 * Ids given to the clickable rows built by NoticeConfigView.getChoiceGroup; onClick compares
	 * v.getId() against these, so they must stay equal to the ids used when the rows are built.
	 */
	int dateItemId = 100001051,designTypeItemId = 100001052,personItemId = 100001053;//选项ID
	/**
	 * Id of the TextView that shows the chosen date; ContractView.showDataTimeDialog writes into
	 * it, setSubmitData checks it is filled, and submitData sends its text as "date".
	 */
	int dateValueViewId = 100002051;
	/**
	 * Filled from the "addId" extra of the personnel picker result and sent as "userid"; it stays
	 * an empty string when nobody is picked.
	 */
	private String mPersonId = ""; 		// 送审人员ID
	/**
	 * Id of the chosen design type as a string, set in the single-choice dialog and sent as
	 * "designType"; an empty value fails validation only when isChonseDesignType is 1.
	 */
	private String mCheckuserId = "";
	/**
	 * Parallel to mDesingTypeId by index: the name at i is shown in the dialog and the id at i is
	 * what gets sent; both stay null until the type list has loaded.
	 */
	private String[] mDesignType = null;
	private int[] mDesingTypeId = null;

	private Switch mOpenMeasureSw;
	private EditText inputContact;
	private Button mContractSaveBtn;
	/**
	 * Index preselected in the type dialog; it starts at 0, so the first entry shows as checked
	 * before any choice is made.
	 */
	private int mCheckTypeId;
	private ImageSelectView mSelectView;//图片选择控件
	/**
	 * Guards against a double submit: setSubmitData sets it, and onSuccess for code 20872 or
	 * onFailure clears it.
	 */
	private boolean isSubmit;
	/**
	 * 0 when saving from the title bar action, 1 when saving from contractsave_btn; sent as the
	 * submittype query parameter.
	 */
	private int isSubmitType;
	private int isChonseDesignType;//1=必选 0=选填
	private int isAssign;//1=显示 0 =不显示
	/**
	 * Mirrors the reminder switch; when it is 1, a successful add also fires the pushnotice
	 * request.
	 */
	private int isNotice;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		setOperationContent("保存");
		projectId = getIntent().getIntExtra("projectId", 0);
		mAddLinear = (LinearLayout) findViewById(R.id.add_linear);
		
		// The date row is added here, before the type and person rows that getDateList adds later,
		// so it stays at the top of mAddLinear.
		initConstruction();
		//打开测量提醒
		mOpenMeasureSw = (Switch) findViewById(R.id.createmeasure_sw);
		mOpenMeasureSw.setOnCheckedChangeListener(this);
		inputContact = (EditText) findViewById(R.id.input_measurecontent);
		mContractSaveBtn = (Button) findViewById(R.id.contractsave_btn);
		mContractSaveBtn.setOnClickListener(this);
		mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
		mSelectView.clearMargin();
		mSelectView.clearStyle(R.color.white);
		mSelectView.setGridNum(9);
		mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
			@Override
			public void click() {
				Intent intent = new Intent(CreatedMeasureActivity.this, ImagesSelectorActivity.class);
				// 设置最大选择图片数目
				intent.putExtra("selector_max_image_number", 9);
				// 最小图片大小，单位为Byte
				intent.putExtra("selector_min_image_size", 100000);
				// 设置是否展示相机
				intent.putExtra("selector_show_camera", true);
				// 默认选择的图片
				ArrayList<String> mResults = mSelectView.getResults();
				// Passing the current images as the initial selection lets the picker edit the
				// existing set instead of starting empty.
				intent.putStringArrayListExtra("selector_initial_selected_list", mResults);
				// 开启 ImagesSelectorActivity
				startActivityForResult(intent, 732);
			}
		});
		// Loads the design type list under request code 357; onSuccess hands the result to
		// getDateList, which builds the remaining rows.
		setLoadingDiaLog(true);
		_Volley().volleyRequest_GET("/mobileHandle/designphase/measurementHandle.ashx?action=designtypelist", 357, this);
	}
	
	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_design_details_createmeasure_activity);
	}

	@Override
	protected String setTitleString() {
		return "创建测量";
	}

	@Override
	protected void onBackClick(View view) {
		finish();
	}

	@Override
	protected void onIntentClick(View view) {
		isSubmitType = 0;
		setSubmitData();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 732 is the request code used by the camera click above; the returned list replaces the
		// whole selection.
		if (requestCode == 732) {
			if (resultCode == RESULT_OK) {
				ArrayList<String> mResults = data.getStringArrayListExtra("selector_results");

				// 获取选择好的图片
				mSelectView.setResults(mResults);
			}
		}else if (requestCode == 10002 && resultCode == 256) {
			// 10002 with result code 256 comes from XZPersonnelActivity; 100002053 is the value
			// view id given to the person row in getDateList.
			mPersonId = data.getStringExtra("addId");
			TextView textView = (TextView) findViewById(100002053);
			textView.setText(data.getStringExtra("addName"));
		}
	}
	
	/**
	 * 初始化测量日期
	 */
	private void initConstruction() {
		// 测量日期
		View timelineView = NoticeConfigView.getChoiceGroup(this, 
				dateItemId, dateValueViewId,
				ViewUtils.getDrawView(this, 100564654, 18, 18, R.drawable.icon_appoval_time),
				"测量日期", "请选择(必填)");
		mAddLinear.addView(timelineView);
		mAddLinear.addView(ViewUtils.getLeftLinesView(this, ViewUtils.dip2px(this, 15.0F)));
	}

	@Override
	public void onSuccess(String result, int requestCode) {
		// Responses are routed by request code: 20840 is the finished image upload, whose result
		// string becomes the "path" field; 20872 is the add response; 357 is the type list.
		if (requestCode == 20840) {
			submitData(result);
		}else if (requestCode == 20872) {
			setLoadingDiaLog(false);
			// The guard is cleared before the status check, so a rejected add can be submitted
			// again.
			isSubmit = false;
			JSONObject object = Utils.jsonIsTrue(result);
			if (object.getIntValue("status") == 200) {
				// 提交成功
				BRConstants.sendBroadcastActivity(this, new String[]{"design_measure"},true);
				
				UploadPicsUtils.setImageTerm(this, mSelectView.getResults(), 
						object.getString("addUrl"), object.getString("projectName"), "设计测量");
				// isNotice comes from the switch, so the notice is pushed only when the switch was
				// on at the moment the add succeeded.
				if(isNotice == 1) {
					_Volley().volleyRequest_GET("/mobileHandle/designphase/measurementHandle.ashx?action=pushnotice&ispushparent=1&projectid="+projectId, 35, this);
				}
				DialogBox.alertFins(this, object.getString("msg"));
				
			} else {
				// 提交失败
				DialogBox.alert(this,object.getString("msg"));
			}
		} else if (requestCode == 357) {
			setLoadingDiaLog(false);
			getDateList(result);
		}
	}
	
	@Override
	public void onFailure(Object result, int requestCode) {
		// Every failure, whatever its code, clears the guard and the loading dialog so the user
		// can retry.
		isSubmit = false;
		setLoadingDiaLog(false);
		if (requestCode == 20840) {
			Config.setRequestFailure(this, result);
		} else {
			Config.setRequestFailure(this, result);
		}
	}
	
	/**
	 * 设置提交数据
	 */
	private void setSubmitData() {
		// The date is always required; the design type is required only when the server sent
		// isChonseDesignType 1. Example: type optional, date still empty, so the toast shows and
		// no request is sent.
		boolean isEmpity = false;
		if(isChonseDesignType ==1 && mCheckuserId.length()==0) {
			isEmpity = true;
		}
		TextView viewValue = (TextView) this.findViewById(dateValueViewId);
		String dataOnShow = "";
		if(viewValue!= null) {
			dataOnShow = viewValue.getText().toString();
		}
		if(dataOnShow.equals("")) {
			isEmpity = true;
		}
		if(isEmpity) {
			ToastUtils.showShortToast(this, "必填项不能为空！");
			return ;
		}
		if (!isSubmit) {
			isSubmit = true;
			if(mSelectView.getResults().size() >0) {
				setLoadingContent("上传图片中");
			}
			setLoadingDiaLog(true);
			// A result of 1 uploads the images first under code 20840, and onSuccess then calls
			// submitData with the upload response; a result of 2 submits at once with no path.
			int isWifi = UploadPicsUtils.getIsWifi(CreatedMeasureActivity.this, mSelectView.getResults());
			if (isWifi == 1) {
				_Volley().volleyUpload(mSelectView.getResults(), 20840, this);
			} else if (isWifi == 2) {
				submitData("");
			}
		}
	}
	
	/**
	 * 提交数据
	 */
	private void submitData(String resultFile) {
		if(mSelectView.getResults().size() >0) {
			setLoadingContent("数据提交中");
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("date", ((TextView) findViewById(dateValueViewId)).getText().toString());
		map.put("designType", "" + mCheckuserId);
		map.put("userid", "" + mPersonId);
		map.put("remark", inputContact.getText().toString());
		// "path" is left out when empty, which is the case for the direct submitData("") call.
		if(!resultFile.equals("")) {
			map.put("path", resultFile);
		}
		_Volley().volleyStringRequest_POST("/mobileHandle/designphase/measurementHandle.ashx?action=add&projectid="+projectId+"&submittype="
					+isSubmitType,  20872, map, this);
	}
	
	/**
	 * 获取设计类别
	 * @param result
	 */
	private void getDateList(String result) {
		// A non-200 status shows the server message and builds no type or person rows.
		JSONObject objText = Utils.jsonIsTrue(result);
		if (objText.getIntValue("status") != 200) {
			// 请求失败
			DialogBox.alert(this, objText.getString("msg"));
			return;
		}
		// The "data" field is parsed again as an object; if it is null, no rows are added and the
		// type arrays stay null.
		JSONObject obj = JSON.parseObject(JSON.parseObject(result).getString("data"));
		if (obj == null) {
			return ;
		}
		isChonseDesignType = obj.getIntValue("isChonseDesignType");//isChonseDesignType 1=必选 0=选填
		// Both branches build the same row; only the hint text tells the user whether the type is
		// required.
		if(isChonseDesignType == 1) {
			View rectiBy = NoticeConfigView.getChoiceGroup(this, 
					designTypeItemId, 100002052,
					ViewUtils.getDrawView(this, 100564654, 12, 17, R.drawable.tuner), "设计类别", "请选择(必填)");
			mAddLinear.addView(rectiBy);
		}else {
			View rectiBy = NoticeConfigView.getChoiceGroup(this, 
					designTypeItemId, 100002052,
					ViewUtils.getDrawView(this, 100564654, 12, 17, R.drawable.tuner), "设计类别", "请选择(选填)");
			mAddLinear.addView(rectiBy);
		}
		mAddLinear.addView(ViewUtils.getLeftLinesView(this, ViewUtils.dip2px(this, 0.0F),1));
		
		isAssign = obj.getIntValue("isAssign");
		// The person row exists only when isAssign is 1; otherwise mPersonId stays empty.
		if(isAssign == 1) {
			// 送审人员
			View rectiBy = NoticeConfigView.getChoiceGroup(this, 
					personItemId, 100002053,
					ViewUtils.getDrawView(this, 100564654, 12, 17, R.drawable.tuner),
					Utils.getCustomName(this, "custom_params_gcStr"), "请选择(选填)");
			mAddLinear.addView(rectiBy);
		}
		JSONArray array = JSON.parseArray(obj.getString("rows"));
		if(array!= null) {
			mDesignType = new String[array.size()];
			mDesingTypeId = new int[array.size()];
			// Example: rows [{id:5,name:"A"},{id:8,name:"B"}] give mDesignType {"A","B"} and
			// mDesingTypeId {5,8}; picking "B" later sets mCheckuserId to "8".
			for (int i = 0; i < array.size(); i++) {
				JSONObject objChild = array.getJSONObject(i);
				mDesingTypeId[i] = objChild.getIntValue("id");
				mDesignType[i] = objChild.getString("name");
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == designTypeItemId) {//设计类别
			showSingleChoiceDialog(mDesignType);
		} else if(v.getId() == personItemId) {//选择人员
			Intent intent = new Intent(this, XZPersonnelActivity.class);
			Bundle bundle = new Bundle();
			// The picker receives num 1 and the project id inside a Bundle under "data"; its
			// result returns through onActivityResult with request code 10002.
			bundle.putInt("num", 1);
			bundle.putInt("id", projectId);
			intent.putExtra("data", bundle);
			startActivityForResult(intent, 10002);
		} else if(v.getId() == dateItemId) {
			ContractView.showDataTimeDialog(this, dateValueViewId, 0, 0);
		} else if(v.getId() == R.id.contractsave_btn) {//设置完成按钮
			// The bottom button submits with submittype 1, unlike the title bar save, which uses
			// 0.
			isSubmitType = 1;
			setSubmitData();
		}
	}

	/**
	 * 测量提醒开关
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The switch only records the flag; the notice request itself is sent after a successful
		// add.
		if(isChecked) {
			isNotice = 1;
		}else {
			isNotice = 0;
		}
	}
	
	/**
	 * 设计类别单选对话框
	 */
	private void showSingleChoiceDialog(final String[] single_list) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_Holo_Light_Dialog);
		builder.setTitle("选择设计类别");
		// 选中设计类别
		builder.setSingleChoiceItems(single_list, this.mCheckTypeId, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mCheckTypeId = which;
				mCheckuserId = "" + mDesingTypeId[which];
				TextView textView = (TextView) findViewById(100002052);
				textView.setText(single_list[which]);
				dialog.dismiss();
			}
		});
		//设置取消按钮
		builder.setPositiveButton("取 消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		//建造一个dialog
		AlertDialog dialog = builder.create();
		// alertDialog的背景色
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.show();
	}
}

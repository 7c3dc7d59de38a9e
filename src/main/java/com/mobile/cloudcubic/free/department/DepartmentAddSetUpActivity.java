/*
 * Screen that either edits or deletes an existing department, or creates a new one, depending on
 * the "isAdd" extra. In edit mode it requests the department's details (request code 355) and
 * fills the form from the reply. The pickers for type, managers and address return their values
 * through onActivityResult. The parent department arrives through the "AddSetUp" broadcast
 * receiver, which is registered in onCreate and unregistered in onDestroy. Every save, add and
 * delete reply goes to onSuccess, which picks its branch by request code and posts
 * "DepartmentManagement" on EventBus when the request succeeds.
 */
package com.mobile.cloudcubic.free.department;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.project.XZPersonnelActivity;
import com.mobile.cloudcubic.utils.BRConstants;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;

import io.rong.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 部门设置
 */

public class DepartmentAddSetUpActivity extends BaseActivity implements View.OnClickListener {
	private int isAdd; // 1:部门设置  其他：添加部门
	private EditText mDepartmentNameEdit;//部门名称
	private TextView mUpDepartment;//上级部门
	private TextView mDepartmentTypeTx;//部门类型
	private TextView mDepartmentLeaderTx;//部门主管
	private TextView mSuperiorLeaderTx;//上级主管
	private TextView mDepartmentAddressTx;//部门地址
	private TextView mDeleteDepartmentTx;//删除部门
	private Button mAddDepartmentBtn;//添加部门Btn
	/**
	 * Set only by the detail reply or, in edit mode, by the AddSetUp broadcast; it is sent as
	 * parentid in the edit request and stays 0 if neither happens.
	 */
	private int parentId; //传参数上级部门Id
	private String mTitleName; //名称
	/**
	 * In add mode the AddSetUp receiver overwrites this with the chosen parent, so the add
	 * request's departmentid names the parent rather than a new department.
	 */
	private int departmentId;// 部门id
	/**
	 * This and the two manager ids stay 0 until chosen or loaded, and are then sent as the string
	 * "0".
	 */
	private int depttypeId;// 部门类型Id
	private int depatmanagerId;// 部门主管
	private int deptparentmanagerId;// 上级主管
	/**
	 * A value of 0 means no coordinate, and the save code then sends an empty string instead of
	 * the number.
	 */
	private double latitude;//纬度
	private double longitude;//经度

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		// A missing extra yields 0, which selects add mode.
		isAdd = getIntent().getIntExtra("isAdd", 0);
		mTitleName = getIntent().getStringExtra("name");
		departmentId = getIntent().getIntExtra("departmentId", 0);
		regFilter();//注册广播
		mDepartmentNameEdit = (EditText) findViewById(R.id.department_name_edit);
		mUpDepartment = (TextView) findViewById(R.id.up_department);
		mDepartmentTypeTx = (TextView) findViewById(R.id.department_type_tx);
		mDepartmentLeaderTx = (TextView) findViewById(R.id.department_leader_tx);
		mSuperiorLeaderTx = (TextView) findViewById(R.id.superior_leader_tx);
		mDepartmentAddressTx = (TextView) findViewById(R.id.department_address_tx);
		mDeleteDepartmentTx = (TextView) findViewById(R.id.delete_department_tx);
		mAddDepartmentBtn = (Button) findViewById(R.id.add_department_btn);
		if (isAdd == 1) {//部门设置
			setTitleContent("部门设置");
			// The detail request is sent only when a name was passed in; without one the edit form
			// starts empty apart from the delete link.
			if (mTitleName != null && !mTitleName.equals("")) {
				mDepartmentNameEdit.setText(mTitleName);
				setLoadingDiaLog(true);
				// Code 355 is reused by the type picker, but the two never clash because this
				// reply goes to onSuccess and the picker's result goes to onActivityResult.
				_Volley().volleyRequest_GET("/newmobilehandle/department.ashx?action=detail&departmentId=" + departmentId,
						355, DepartmentAddSetUpActivity.this);
			}
			// Delete is offered only when editing, and the separate add button only when adding;
			// the toolbar save is shown in both modes.
			mDeleteDepartmentTx.setVisibility(View.VISIBLE);
		} else {//添加部门
			setTitleContent("添加部门");
			mUpDepartment.setText(getIntent().getStringExtra("mCompanyName"));//上级部门
			mAddDepartmentBtn.setVisibility(View.VISIBLE);
		}
		setOperationContent("保存");
		mUpDepartment.setOnClickListener(this);
		mDepartmentTypeTx.setOnClickListener(this);
		mDepartmentLeaderTx.setOnClickListener(this);
		mSuperiorLeaderTx.setOnClickListener(this);
		mDepartmentAddressTx.setOnClickListener(this);
		mDeleteDepartmentTx.setOnClickListener(this);
		mAddDepartmentBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.up_department: //上级部门
				// onActivityResult has no branch for 291, so the parent shown here changes only
				// through the AddSetUp receiver.
				startActivityForResult(new Intent(this, CheckDepartmentActivity.class)
						, 291);
				break;
			case R.id.department_type_tx://部门类型
				startActivityForResult(new Intent(this, ChoseDepartmentTypeActivity.class)
						, 355);
				break;
			case R.id.department_leader_tx: //部门主管
				Intent intent12 = new Intent(this, XZPersonnelActivity.class);
				Bundle bundle12 = new Bundle();
				bundle12.putInt("num", 1);
				intent12.putExtra("data", bundle12);
				// Both manager fields open the same personnel picker, and only the request codes
				// 371 and 387 tell their results apart.
				startActivityForResult(intent12, 371);
				break;
			case R.id.superior_leader_tx: //上级主管
				Intent intent13 = new Intent(this, XZPersonnelActivity.class);
				Bundle bundle13 = new Bundle();
				bundle13.putInt("num", 1);
				intent13.putExtra("data", bundle13);
				startActivityForResult(intent13, 387);
				break;
			case R.id.department_address_tx: //部门地址
				// When this preference equals 1, map selection is blocked and only an alert is
				// shown.
				if (SharePreferencesUtils.getBasePreferencesInteger(this, "permission_params_Prohibit_Location") == 1) {
					DialogBox.alert(this, "当前公司未配置地图Key，请联系管理员！");
				} else {
					Intent intent2 = new Intent(this, ChoseMapAddressActivity.class);
					startActivityForResult(intent2, 403);
				}
				break;
			case R.id.delete_department_tx://删除部门
				new AlertDialog(this).builder().setMsg("确定删除该部门？").setCancelable(false)
						.setPositiveButton("确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								setLoadingDiaLog(true);
								// The reply comes back as code 732.
								_Volley().volleyRequest_GET("/newmobilehandle/department.ashx?action=delete&departmentid=" + departmentId,
										732, DepartmentAddSetUpActivity.this);
							}
						}).setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
				break;
			case R.id.add_department_btn://添加部门
				// This button sends only the name and uses code 20872, so the screen stays open
				// for another entry; the toolbar save sends every field instead.
				if (mDepartmentNameEdit.getText().length() == 0) {
					ToastUtils.showShortCenterToast(DepartmentAddSetUpActivity.this, "部门名称不能为空");
					return;
				}
				if (mUpDepartment.getText().length() == 0) {
					ToastUtils.showShortCenterToast(DepartmentAddSetUpActivity.this, "上级部门不能为空");
					return;
				}
				setLoadingDiaLog(true);
				Map<String, String> map = new HashMap<>();
				map.put("name", mDepartmentNameEdit.getText().toString());//部门名称
				_Volley().volleyStringRequest_POST("/newmobilehandle/department.ashx?action=add&departmentid=" + departmentId,
						20872, map, this);
				break;

			default:
				break;
		}
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.free_department_department_add_setup_activity);
	}

	@Override
	protected void onBackClick(View backBtn) {
		finish();
	}

	@Override
	protected void onIntentClick(View intentBtn) {
		// Same checks as the add button; the parent must be non-empty, which in add mode is met by
		// the company name prefilled in onCreate.
		if (mDepartmentNameEdit.getText().length() == 0) {//部门名称
			ToastUtils.showShortCenterToast(DepartmentAddSetUpActivity.this, "部门名称不能为空");
			return;
		}
		if (mUpDepartment.getText().length() == 0) {//上级部门
			ToastUtils.showShortCenterToast(DepartmentAddSetUpActivity.this, "上级部门不能为空");
			return;
		}
		if (isAdd == 1) {//部门设置
			setLoadingDiaLog(true);
			Map<String, String> map = new HashMap<>();
			map.put("name", mDepartmentNameEdit.getText().toString());//部门名称
			// A coordinate of exactly 0, whether unset or real, is sent as an empty string.
			if (latitude == 0) {
				map.put("latitude", "");//纬度
			} else {
				map.put("latitude", latitude + "");//纬度
			}
			if (longitude == 0) {
				map.put("longitude", "");//经度
			} else {
				map.put("longitude", longitude + "");//经度
			}
			map.put("depttype", depttypeId + "");//部门类型
			map.put("depatmanager", depatmanagerId + "");//部门主管
			map.put("deptparentmanager", deptparentmanagerId + "");//上级主管
			map.put("address", mDepartmentAddressTx.getText().toString());//部门地址
			// The edit URL carries both the department id and the parent id loaded or broadcast
			// earlier.
			_Volley().volleyStringRequest_POST("/newmobilehandle/department.ashx?action=edit&departmentid=" + departmentId + "&parentid=" + parentId,
					357, map, this);
		} else {//添加部门
			setLoadingDiaLog(true);
			Map<String, String> map = new HashMap<>();
			map.put("name", mDepartmentNameEdit.getText().toString());//部门名称
			if (latitude == 0) {
				map.put("latitude", "");//纬度
			} else {
				map.put("latitude", latitude + "");//纬度
			}
			if (longitude == 0) {
				map.put("longitude", "");//经度
			} else {
				map.put("longitude", longitude + "");//经度
			}
			map.put("depttype", depttypeId + "");//部门类型
			map.put("depatmanager", depatmanagerId + "");//部门主管
			map.put("deptparentmanager", deptparentmanagerId + "");//上级主管
			map.put("address", mDepartmentAddressTx.getText().toString());//部门地址
			// Both save paths use code 357, so onSuccess handles them alike.
			_Volley().volleyStringRequest_POST("/newmobilehandle/department.ashx?action=add&departmentid=" + departmentId, 357, map, this);
		}
	}

	@Override
	public void onSuccess(String t, int requestCode) {
		setLoadingDiaLog(false);
		// On success the form is reset to the launch values, including departmentId, so a parent
		// picked through the broadcast is discarded before the next add.
		if (requestCode == 20872) {//添加部门
			JSONObject json = Utils.jsonIsTrue(t);
			if (json.getIntValue("status") == 200) {//请求成功
				mDepartmentNameEdit.setText("");//部门名称
				mUpDepartment.setText(getIntent().getStringExtra("mCompanyName"));//上级部门
				departmentId = getIntent().getIntExtra("departmentId", 0);
				EventBus.getDefault().post("DepartmentManagement");
				DialogBox.alert(DepartmentAddSetUpActivity.this, json.getString("msg"));
			} else {//请求失败
				DialogBox.alert(this, json.getString("msg"));
			}
		} else if (requestCode == 357) {//修改部门
			JSONObject json = Utils.jsonIsTrue(t);
			if (json.getIntValue("status") == 200) {//请求成功
				EventBus.getDefault().post("DepartmentManagement");
				BRConstants.sendBroadcastActivity(DepartmentAddSetUpActivity.this, new String[]{"Organization"});
				DialogBox.alertFins(this, json.getString("msg"));
			} else {//请求失败
				DialogBox.alert(this, json.getString("msg"));
			}
		} else if (requestCode == 732) {//删除部门
			JSONObject json = Utils.jsonIsTrue(t);
			if (json.getIntValue("status") == 200) {//请求成功
				EventBus.getDefault().post("DepartmentManagement");
				DialogBox.alertFins(this, json.getString("msg"));
			} else {//请求失败
				DialogBox.alert(this, json.getString("msg"));
			}
		} else if (requestCode == 355) {//部门详情
			JSONObject json = Utils.jsonIsTrue(t);
			if (json.getIntValue("status") == 200) {//调用成功
				// The "data" field holds a nested JSON object that is parsed a second time.
				JSONObject jsonObject = JSON.parseObject(json.getString("data"));
				parentId = jsonObject.getIntValue("parentId");
				mDepartmentNameEdit.setText(jsonObject.getString("name"));//部门名称
				mUpDepartment.setText(jsonObject.getString("departmentName"));//上级部门
				depttypeId = jsonObject.getIntValue("deptType");
				mDepartmentTypeTx.setText(jsonObject.getString("deptTypeName"));//部门类型
				depatmanagerId = jsonObject.getIntValue("deptManagerId");
				mDepartmentLeaderTx.setText(jsonObject.getString("deptManagerName"));//部门主管
				deptparentmanagerId = jsonObject.getIntValue("deptParentManagerId");
				mSuperiorLeaderTx.setText(jsonObject.getString("deptParentManagerName"));//上级主管
				// getDoubleValue gives 0 for a missing coordinate, which the save code then treats
				// as unset.
				latitude = jsonObject.getDoubleValue("latitude");//纬度
				longitude = jsonObject.getDoubleValue("longitude");//经度
				mDepartmentAddressTx.setText(jsonObject.getString("address"));//部门地址
			} else {
				// A failed detail load uses alertFins, the same call used after a successful save
				// or delete.
				DialogBox.alertFins(this, json.getString("msg"));
			}
		}
	}

	@Override
	public void onFailure(Object t, int requestCode) {
		// Every request code shares this handler; it only clears the loading dialog and reports
		// the failure.
		setLoadingDiaLog(false);
		Config.setRequestFailure(this, t);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each branch needs both the request code and the picker's own result code, so a cancelled
		// picker changes nothing.
		if (requestCode == 355 && resultCode == 1848) {//部门类型
			depttypeId = data.getIntExtra("depttypeId", 0);//部门类型id
			mDepartmentTypeTx.setText(data.getStringExtra("depttypeName"));//部门类型名称
		} else if (requestCode == 371 && resultCode == 256) {//选择人员提交过来的数据 部门主管
			// The picker returns the id as a string, which is parsed to int here.
			depatmanagerId = Integer.valueOf(data.getStringExtra("addId"));//部门主管Id
			mDepartmentLeaderTx.setText(data.getStringExtra("addName"));//部门主管
		} else if (requestCode == 387 && resultCode == 256) {//选择人员提交过来的数据 上级主管
			deptparentmanagerId = Integer.valueOf(data.getStringExtra("addId"));//上级主管Id
			mSuperiorLeaderTx.setText(data.getStringExtra("addName"));//上级主管
		} else if (requestCode == 403 && resultCode == 339) {//部门地址
			// A missing extra gives 0, which the save code reads as no coordinate.
			latitude = data.getDoubleExtra("latitude", 0);
			longitude = data.getDoubleExtra("longitude", 0);
			mDepartmentAddressTx.setText(data.getStringExtra("address"));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with regFilter in onCreate, so the receiver is registered once per activity
		// instance.
		unregisterReceiver(mReceiver);
	}

	public void regFilter() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("AddSetUp");
		// From API 33 the receiver is registered as not exported, so only broadcasts from within
		// the app reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mReceiver, intentFilter);
		}
	}

	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("AddSetUp")) {
				// Edit mode treats the broadcast id as the new parent; add mode stores it in
				// departmentId. For example, a broadcast carrying departmentId 12 in add mode
				// makes the add request send departmentid=12.
				if (isAdd == 1) {
					parentId = intent.getIntExtra("departmentId", 0);
				} else {
					departmentId = intent.getIntExtra("departmentId", 0);
				}
				mUpDepartment.setText(intent.getStringExtra("name"));
			}
		}
	};

	@Override
	protected String setTitleString() {
		// Supplies the base class's title string; onCreate still replaces the visible title with
		// the mode-specific one.
		return "部门设置";
	}
}

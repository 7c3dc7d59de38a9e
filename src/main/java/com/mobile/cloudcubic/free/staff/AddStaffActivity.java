/*
 * Builds and submits a new-employee form split into four row lists: basic info, job details, other
 * info and server-defined custom fields. Each list is shown by its own StaffAddAdapter in a
 * RecyclerViewRelease. The fixed rows come from StaffContentProvider when the page is created, and
 * a GET with code 355 then fills the code row, the option rows and the custom fields through Bind.
 * Row clicks set the shared position (and checkPeopleIndex), then open pickers, dialogs or other
 * activities. Their results, EventBus events and the "AddMember" broadcast are written back into
 * the row at that position. Saving goes through a Handler to _submit, which copies typed text out
 * of the visible EditTexts, checks required fields and indexes rows by keyId, and submitBase then
 * posts them as form parameters.
 */
package com.mobile.cloudcubic.free.staff;

import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.free.adapter.StaffAddAdapter;
import com.mobile.cloudcubic.free.entity.AttachmentEntity;
import com.mobile.cloudcubic.free.roles.CheckRoleAuthorizeActivity;
import com.mobile.cloudcubic.free.staff.utils.StaffContentProvider;
import com.mobile.cloudcubic.free.staff.utils.StaffOperation;
import com.mobile.cloudcubic.home.coordination.workreport.bean.CopyPeople;
import com.mobile.cloudcubic.home.customer.addcustom.entity.CustomAttrs;
import com.mobile.cloudcubic.home.customer.news.activity.RealEstateAddressActivity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.Validator;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.recyclerview.RecyclerViewRelease;

import io.rong.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**添加员工页面
 **/
public class AddStaffActivity extends BaseActivity implements View.OnClickListener,StaffAddAdapter.AddCustomerItemClickListener{
	private Button mCustomerAddBtn;//保存
	
	private RecyclerViewRelease mCustomerInfo;//员工信息
	private RecyclerViewRelease mProjectDetails;//任职详情
	private RecyclerViewRelease mOtherRecy;//其他信息
	private RecyclerViewRelease mCustomRecy;//自定义字段
	private LinearLayout mCustomLinear;//自定义线性
	
	/**
	 * The four adapters are created in initSwap, so Bind and every callback that notifies an
	 * adapter rely on initSwap having run in onCreate before getData.
	 */
	private StaffAddAdapter mInfoAdapter;
	private StaffAddAdapter mDetailsAdapter;
	private StaffAddAdapter mOtherAdapter;
	private StaffAddAdapter mCustomAdapter;
	
	/**
	 * Set only by onItemClick. onEventMainThread uses it to pick the list that receives a chosen
	 * contact, so it has to describe the same list that position refers to.
	 */
	private int checkPeopleIndex;//选择联系人索引0员工信息1任职详情2其他信息3自定义字段
	/**
	 * Every click callback shares this index, and so does every result path: onActivityResult,
	 * onEventMainThread, the broadcast receiver and the date and choice dialogs all write into the
	 * row at this index. A second click before a result arrives therefore redirects that result to
	 * the newer row.
	 */
	private int position;//点击的索引
	
	private List<CustomAttrs> mInfoList = new ArrayList<CustomAttrs>();//员工信息
	private List<CustomAttrs> mDetailsList = new ArrayList<CustomAttrs>();//任职详情
	private List<CustomAttrs> mOtherList = new ArrayList<CustomAttrs>();//其他信息
	private List<CustomAttrs> mCustomList = new ArrayList<CustomAttrs>();//自定义信息
	/**
	 * Rebuilt in each _submit, holding every row and every nested more-row keyed by keyId. A later
	 * row with the same keyId replaces an earlier one, which affects custom rows whose keyId is
	 * zero or below. submitBase reads fixed keyId ranges from this map.
	 */
	private HashMap<Integer, CustomAttrs> mSubmitMap = new HashMap<Integer, CustomAttrs>();//提交的列表
	
	/**
	 * Read from the "isIntent" extra. Any value above zero makes onCreate prefill the first
	 * job-details row from the "departmentId" and "name" extras.
	 */
	private int isIntent;
	/**
	 * Keeps the add request from being posted twice. _submit clears it just before submitBase, and
	 * onSuccess for code 20872 or any onFailure sets it back to true.
	 */
	private Boolean sumbittype = true;
	/**
	 * Set by onInputContent and cleared at the end of Bind. backEdit asks for confirmation before
	 * leaving only while this is true.
	 */
	private Boolean isInputEdit = false;//判断是否有编辑内容
	/**
	 * Replaced wholesale by the result of AddAttachmentActivity and handed back to that activity
	 * on the next open. submitBase reads its entries by index into the photo parameters.
	 */
	private List<AttachmentEntity> imageRows = new ArrayList<AttachmentEntity>();
	
	/**
	 * Set just before the shared trades request with code 390, so that getDesignType knows which
	 * picker title to show.
	 */
	private int choiseMould;//0工种 1考勤组
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The receiver and EventBus are registered before any row can be clicked. The lists are
		// filled before initSwap, so the adapters start with the fixed rows. getData runs last
		// because Bind writes through the adapters.
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		EventBus.getDefault().register(this);
		regFilter();
		
		mCustomerAddBtn = (Button)findViewById(R.id.customer_add_btn);
		mCustomerAddBtn.setOnClickListener(this);
		
		mCustomerInfo = (RecyclerViewRelease)findViewById(R.id.customer_info_recycler);
		mCustomerInfo.setLinearLayoutManager(this, 1);
		mCustomerInfo.setNestedScrollingEnabled(false);
		
		mProjectDetails = (RecyclerViewRelease)findViewById(R.id.project_details_recycler);
		mProjectDetails.setLinearLayoutManager(this, 1);
		mProjectDetails.setNestedScrollingEnabled(false);
		
		mOtherRecy = (RecyclerViewRelease)findViewById(R.id.other_recycler);
		mOtherRecy.setLinearLayoutManager(this, 1);
		mOtherRecy.setNestedScrollingEnabled(false);
		
		mCustomLinear = (LinearLayout)findViewById(R.id.custom_linear);
		
		mCustomRecy = (RecyclerViewRelease)findViewById(R.id.custom_recycler);
		mCustomRecy.setLinearLayoutManager(this, 1);
		mCustomRecy.setNestedScrollingEnabled(false);
		
		StaffContentProvider.getListData(mInfoList,1);
		StaffContentProvider.getListData(mDetailsList,2);
		StaffContentProvider.getListData(mOtherList,3);
		
		isIntent = getIntent().getIntExtra("isIntent", 0);
		
		//如果是从部门添加过来自动赋值
		if (isIntent>0){
			// Any failure here, such as an empty details list, is only logged, and the form opens
			// without the prefill.
			try{
				CustomAttrs customAttrs = mDetailsList.get(0);
				customAttrs.choiseId = getIntent().getIntExtra("departmentId",0);
				customAttrs.inputStr = getIntent().getStringExtra("name");
				mDetailsList.set(0,customAttrs);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		initSwap();
		getData();
	}
	
	private void getData() {
		// The answer arrives in onSuccess as code 355. A failure for this code closes the activity
		// in onFailure.
		setLoadingDiaLog(true);
		_Volley().volleyRequest_GET("/newmobilehandle/InsideEmployee.ashx?action=customerfiled", 355,this);
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.free_staff_addstaff_activity);
	}

	@Override
	protected void onIntentClick(View intentButton) {
		
	}

	@Override
	protected void onBackClick(View backButton) {
		backEdit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is sent to backEdit instead of the superclass handler, so leaving by key
		// always passes the unsaved-changes check.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backEdit();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**判断是否有编辑**/
	private void backEdit(){
		// With no edits the activity closes at once. Otherwise a dialog that cannot be cancelled
		// asks first, and only its positive button calls finish.
		if (!isInputEdit){
			finish();
			return;
		}
		
		new AlertDialog(this).builder().setTitle("["+getResources().getString(R.string.activity_name)+"]").setMsg("您目前编辑的内容尚未保存\n是否确定要退出？").setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}).setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		}).show();
	}

	@Override
	public void onClick(View view) {
		// The save press only posts message 294. mHander then runs _submit on a later pass of the
		// main looper, and the message value itself is never read.
		if (view.getId() == R.id.customer_add_btn) {
			mHander.sendEmptyMessage(294);
		}
	}
	
	@Override
	public void onSuccess(String result, int requestCode) {
		// The add response re-enables submitting. Any response except a field check hides the
		// loading dialog.
		if (requestCode == 20872) {
			sumbittype = true;
		}
		if (requestCode != 357) {
			setLoadingDiaLog(false);
		}
		// Request codes: 355 loads the field definitions, 357 is a field check that only reports
		// failures, 390 returns the trade or attendance options, and 20872 is the add request.
		if (requestCode == 355) {
			JSONObject jsonObject = Utils.jsonIsTrue(result);
			if (jsonObject.getIntValue("status") == 200) {
				Bind(result);
			} else {
				DialogBox.alertFins(this, jsonObject.getString("msg"));
			}
		} else if (requestCode == 20872) {//提交任务完成回调
			JSONObject jsonObject = Utils.jsonIsTrue(result);
			if (jsonObject.getIntValue("status") == 200) {
				// A successful add shows the server message through DialogBox.alertFins. A
				// rejected add only shows a toast, leaving the form filled so the user can correct
				// it and save again.
				DialogBox.alertFins(this,jsonObject.getString("msg"));
			} else {
				ToastUtils.showShortCenterToast(this,jsonObject.getString("msg"));
			}
		} else if(requestCode == 357){
			JSONObject jsonObject = Utils.jsonIsTrue(result);
			// Checks are silent on success. Only a non-200 status shows the server message.
			if (jsonObject.getIntValue("status")!= 200) {
				ToastUtils.showShortToast(this,jsonObject.getString("msg"));
			}
		} else if (requestCode == 390) {
			getDesignType(result);
		}
	}
	
	private void  getDesignType(String result) {
		// Builds parallel name and id arrays from data.rows, so entry i of the titles matches
		// entry i of the ids in the single-choice dialog. A non-200 status or a null rows array
		// does nothing, and an empty array shows a toast instead of a dialog. choiseMould only
		// picks the title; both choices write into mDetailsList at position.
		JSONObject jsonObject = Utils.jsonIsTrue(result);
		if (jsonObject.getIntValue("status") == 200) {
			JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("rows");
			if (jsonArray != null) {
				int num = jsonArray.size();
				String[] designTitle = new String[num];
				Integer[] designType = new Integer[jsonArray.size()];
				for (int i = 0; i < jsonArray.size(); i++) {
					JSONObject json = jsonArray.getJSONObject(i);
					designType[i] = json.getIntValue("id");
					designTitle[i] = json.getString("name");
				}
				if (num == 0) {
					ToastUtils.showShortCenterToast(this,"暂无内容可选");
					return;
				}
				if (choiseMould == 0){
					StaffOperation.choiseSingleData(mDetailsList,mDetailsAdapter,designTitle,designType,"请选择职称",position,this);
				} else if (choiseMould == 1){
					StaffOperation.choiseSingleData(mDetailsList,mDetailsAdapter,designTitle,designType,"请选择考勤组",position,this);
				}
			}
		}
	}
	
	@Override
	public void onFailure(Object error,int requestCode) {
		// Every failure re-enables submitting and hides the loading dialog. Only a failed field
		// load (355) closes the page; other failures leave the form as it is.
		sumbittype = true;
		setLoadingDiaLog(false);
		Config.setRequestFailure(this,error);
		if (requestCode == 355) {
			finish();
		}
	}
	
	public void  Bind(String result) {
		// Applies the field-definition response. Index 1 of the info list receives the server
		// "code". "trialRows" go into the details list and "userTypeRows" into the other list
		// through StaffContentProvider.getListData, with third arguments 4 and 2. Errors in that
		// first part are only logged, but the custom-field step after it is outside the try. The
		// custom section is hidden when no custom field came back, and isInputEdit is reset so
		// that loading alone does not trigger the leave prompt.
		JSONObject jsonObject = JSON.parseObject(result);
		JSONObject jsonDataMsg = JSON.parseObject(jsonObject.getString("data"));
		try{
			CustomAttrs customAttrs = mInfoList.get(1);
			customAttrs.inputStr = jsonDataMsg.getString("code");
			mInfoList.set(1,customAttrs);
			mInfoAdapter.notifyItemChanged(1);
			
			// The array is parsed again for the call itself. A null parse result leaves the list
			// and its adapter untouched.
			if (JSON.parseArray(jsonDataMsg.getString("trialRows")) != null) {
				StaffContentProvider.getListData(JSON.parseArray(jsonDataMsg.getString("trialRows")), mDetailsList,4);
				mDetailsAdapter.notifyDataSetChanged();
			}
			
			if (JSON.parseArray(jsonDataMsg.getString("userTypeRows")) != null) {
				StaffContentProvider.getListData(JSON.parseArray(jsonDataMsg.getString("userTypeRows")), mOtherList,2);
				mOtherAdapter.notifyDataSetChanged();
			}
			
		}catch (Exception e) {
			e.printStackTrace();
		}
		StaffContentProvider.getListData(jsonDataMsg,mCustomList);
		mCustomAdapter.notifyDataSetChanged();
		
		if (mCustomList.size() == 0){
			mCustomLinear.setVisibility(View.GONE);
			mCustomRecy.setVisibility(View.GONE);
		}else {
			mCustomLinear.setVisibility(View.VISIBLE);
			mCustomRecy.setVisibility(View.VISIBLE);
		}
		isInputEdit = false;
	}
	
	private void initSwap() {
		// Every adapter reports clicks to this activity. The callbacks tell the lists apart by the
		// RecyclerViewRelease id, and any id they do not list is treated as the custom list.
		mInfoAdapter = new StaffAddAdapter(this,mInfoList,mCustomerInfo);
		mInfoAdapter.setOnItemClickListener(this);
		
		mDetailsAdapter = new StaffAddAdapter(this,mDetailsList,mProjectDetails);
		mDetailsAdapter.setOnItemClickListener(this);
		
		mOtherAdapter = new StaffAddAdapter(this,mOtherList,mOtherRecy);
		mOtherAdapter.setOnItemClickListener(this);
		
		mCustomAdapter = new StaffAddAdapter(this,mCustomList,mCustomRecy);
		mCustomAdapter.setOnItemClickListener(this);
		
		mCustomerInfo.setAdapter(mInfoAdapter);
		mProjectDetails.setAdapter(mDetailsAdapter);
		mOtherRecy.setAdapter(mOtherAdapter);
		mCustomRecy.setAdapter(mCustomAdapter);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each branch matches a request code and a result code together and writes into a row at
		// position. The address-book result puts the mobile with spaces removed (for example "123
		// 456" becomes "123456") into the mobile row (keyId 1004). It puts the name into the
		// clicked row and then sends a name check with checktype 2. The adapter is refreshed once
		// after both edits.
		if (requestCode == 296&&resultCode == 294) {
			for (int i = 0; i < mInfoList.size(); i++) {
				if (mInfoList.get(i).keyId == 1004){
					CustomAttrs customAttrs = mInfoList.get(i);
					customAttrs.inputStr = data.getStringExtra("mobile").replace(" ", "");
					mInfoList.set(i,customAttrs);
					break;
				}
			}
			
			CustomAttrs customAttrs = mInfoList.get(position);
			customAttrs.inputStr = data.getStringExtra("name");
			mInfoList.set(position,customAttrs);
			try {
				mInfoAdapter.notifyDataSetChanged();
				_Volley().volleyRequest_GET("/newmobilehandle/InsideEmployee.ashx?action=checkinfo&checkvalue=" + Uri.encode(mInfoList.get(position).inputStr)+ "&checktype=2", 357, this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if (requestCode == 4645 && resultCode == 4648) {
			CustomAttrs customAttrs = mDetailsList.get(position);
			customAttrs.choiseIdStr = data.getStringExtra("competeId");
			customAttrs.inputStr = data.getStringExtra("competeName");
			mDetailsList.set(position,customAttrs);
			mDetailsAdapter.notifyDataSetChanged();
		} else if (requestCode == 291 && resultCode == 4691) {//添加附件
			// The new list replaces the old one. Its size and order decide which photo parameters
			// submitBase fills.
			imageRows = (List<AttachmentEntity>) data.getSerializableExtra("imagePath");
		}else if (requestCode == 5682 && resultCode == 4947){
			// A moretype of 0, which is also the default when the extra is absent, counts as a
			// failed save. Values 1, 2 and 3 select the info, details or other list, matching the
			// moretype sent when AddStaffMoreActivity was opened.
			int moreType = data.getIntExtra("moretype",0);
			if (moreType == 0){
				ToastUtils.showShortCenterToast(this,"保存失败");
				return;
			}else {
				ToastUtils.showShortCenterToast(this,"保存成功");
			}
			if (moreType == 1) {
				CustomAttrs customAttrs = mInfoList.get(position);
				// The nested rows are cleared and refilled in place, so the row keeps the same
				// mMoreAttrs list, and _submit reads that list again later.
				customAttrs.mMoreAttrs.clear();
				customAttrs.mMoreAttrs.addAll((List<CustomAttrs>) data.getSerializableExtra("morelist"));
				mInfoList.set(position,customAttrs);
			} else if (moreType == 2) {
				CustomAttrs customAttrs = mDetailsList.get(position);
				customAttrs.mMoreAttrs.clear();
				customAttrs.mMoreAttrs.addAll((List<CustomAttrs>) data.getSerializableExtra("morelist"));
				mDetailsList.set(position,customAttrs);
			} else if (moreType == 3) {
				CustomAttrs customAttrs = mOtherList.get(position);
				customAttrs.mMoreAttrs.clear();
				customAttrs.mMoreAttrs.addAll((List<CustomAttrs>) data.getSerializableExtra("morelist"));
				mOtherList.set(position,customAttrs);
			}
		} else if(requestCode == 565 && resultCode == 598) {
			// A role pick stores the numeric roleId (0 when absent) as choiseId; submitBase sends
			// that as "roleid".
			CustomAttrs customAttrs = mDetailsList.get(position);
			customAttrs.choiseId = data.getIntExtra("roleId",0);
			customAttrs.inputStr = data.getStringExtra("rolename");
			mDetailsList.set(position,customAttrs);
			mDetailsAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(RecyclerViewRelease recyclerView, int position) {
		// Records position first so that every later result knows its row, and sets
		// checkPeopleIndex for contact events. Keys 10 (address page) and 3002 (attachments) are
		// handled here. All other rows go to getDefineTypeIntent together with their own list and
		// adapter. Exceptions are only logged.
		this.position = position;
		try{
			if (recyclerView.getId() == R.id.customer_info_recycler) {//员工信息
				checkPeopleIndex = 0;
				getDefineTypeIntent(mInfoList.get(position).type,mInfoList.get(position).keyId,mInfoList,mInfoAdapter);
			}else if (recyclerView.getId() == R.id.project_details_recycler) {//任职详情
				checkPeopleIndex = 1;
				if (mDetailsList.get(position).keyId == 10){
					startActivityForResult(new Intent(this, RealEstateAddressActivity.class), 355);
				} else {
					getDefineTypeIntent(mDetailsList.get(position).type,mDetailsList.get(position).keyId,mDetailsList,mDetailsAdapter);
				}
			}else if (recyclerView.getId() == R.id.other_recycler) {//其他信息
				checkPeopleIndex = 2;
				if (mOtherList.get(position).keyId == 3002) {//附件跳转
					Intent intent = new Intent(this,AddAttachmentActivity.class);
					intent.putExtra("imagePath",(Serializable) imageRows);
					startActivityForResult(intent,291);
				} else {
					getDefineTypeIntent(mOtherList.get(position).type,mOtherList.get(position).keyId,mOtherList,mOtherAdapter);
				}
			} else {//自定义字段
				checkPeopleIndex = 3;
				getDefineTypeIntent(mCustomList.get(position).type,mCustomList.get(position).keyId,mCustomList,mCustomAdapter);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAuxiliaryClick(RecyclerViewRelease recyclerView, int position) {
		// Handles the secondary icon of a row. On the info list, the name row (keyId 1001) opens
		// the phone address book with request 296. On the details list, the password row (keyId
		// 2010) toggles isPass between 1 and 0 and swaps the show or hide icon. Other rows and
		// lists do nothing.
		this.position = position;
		try{
			if (recyclerView.getId() == R.id.customer_info_recycler) {
				if (mInfoList.get(position).keyId == 1001){//从通讯录选择
					startActivityForResult(new Intent(this,MobilePhoneAddressBookActivity.class),296);
				}
			}else if (recyclerView.getId() == R.id.project_details_recycler){//密码查看显示
				if (mDetailsList.get(position).keyId == 2010){//登录密码
					if (mDetailsList.get(position).isPass == 1){
						CustomAttrs customAttrs = mDetailsList.get(position);
						customAttrs.isPass = 0;
						customAttrs.auIcon = R.mipmap.register_icon_hide_n;
						mDetailsList.set(position,customAttrs);
					} else {
						CustomAttrs customAttrs = mDetailsList.get(position);
						customAttrs.isPass = 1;
						customAttrs.auIcon = R.mipmap.register_icon_show_n;
						mDetailsList.set(position,customAttrs);
					}
					mDetailsAdapter.notifyDataSetChanged();
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onMobileRequest(RecyclerViewRelease recyclerView, int position,String phone) {
		// Sends a phone check answered as code 357. Only the info mobile row (1004, checktype 0)
		// and a details row with keyId 19 send one. The else branch reads mDetailsList for any
		// recycler other than the info one.
		this.position = position;
		try{
			if (recyclerView.getId() == R.id.customer_info_recycler) {//手机号检测
				if (mInfoList.get(position).keyId == 1004) {
					_Volley().volleyRequest_GET("/newmobilehandle/InsideEmployee.ashx?action=checkinfo&checkvalue=" + Uri.encode(phone) + "&checktype=" + 0, 357, this);
				}
			}else{//电话检测
				if (mDetailsList.get(position).keyId == 19){
					_Volley().volleyRequest_GET("/mobileHandle/client/myclientdetail.ashx?action=checkclient&mobile=" + Uri.encode(phone) + "&projectid=" + 1, 357, this);
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onContentCheck(RecyclerViewRelease recyclerView, int position) {
		// Runs a server check or a derived fill for a finished info-list entry, and skips empty
		// input. Row 1002 is checked with checktype 1 and row 1001 with checktype 2; both are
		// answered as code 357.
		this.position = position;
		try{
			if (recyclerView.getId() == R.id.customer_info_recycler) {
				if (TextUtils.isEmpty(mInfoList.get(position).inputStr)) {
					return;
				}
				if (mInfoList.get(position).keyId == 1002) {
					_Volley().volleyRequest_GET("/newmobilehandle/InsideEmployee.ashx?action=checkinfo&checkvalue=" + Uri.encode(mInfoList.get(position).inputStr)+ "&checktype=" + 1, 357, this);
				} else if (mInfoList.get(position).keyId == 1001){//姓名检测
					_Volley().volleyRequest_GET("/newmobilehandle/InsideEmployee.ashx?action=checkinfo&checkvalue=" + Uri.encode(mInfoList.get(position).inputStr)+ "&checktype=" + 2, 357, this);
				}else if (mInfoList.get(position).keyId == 1007){//由身份证号填入出生日期
					try {
						// Input shorter than 15 characters leaves the birth-date row untouched.
						if (mInfoList.get(position).inputStr.length() >= 15) {
							CustomAttrs customAttrs = mInfoList.get(position+1);
							// The birth date is taken from characters 6–13 of a longer ID, or from
							// characters 6–11 of a 15-digit ID. For example, "110105199003071234"
							// gives "1990.03.07".
							// This assumes the birth-date row sits directly after the ID row.
							String idStr = mInfoList.get(position).inputStr;
							if (idStr.length() == 15) {
								customAttrs.inputStr = "19"+idStr.substring(6,8)+"."+idStr.substring(8,10)+"."+idStr.substring(10,12);
							} else {
								customAttrs.inputStr = idStr.substring(6,10)+"."+idStr.substring(10,12)+"."+idStr.substring(12,14);
							}
							mInfoList.set(position+1,customAttrs);
							mInfoAdapter.notifyItemChanged(position+1);
						}
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onInputContent(RecyclerViewRelease recyclerView, int position,String checkStr) {
		// Marks the form as edited, then copies the text of every input row's EditText in the
		// recycler that raised the event back into its CustomAttrs. The child index is used as the
		// list index, so the loop runs only while the recycler's child count equals its list size.
		// In any other state nothing is copied. The cast chain expects each item view to be a
		// LinearLayout whose first child is a LinearLayout holding input_edit.
		isInputEdit = true;
		try{
			if (recyclerView.getId() == R.id.customer_info_recycler) {
				for (int i = 0; i < mCustomerInfo.getChildCount() && mInfoList.size() == mCustomerInfo.getChildCount(); i++) {
					if (mInfoList.get(i).isinput == 1) {
						EditText remark = (EditText) ((LinearLayout) ((LinearLayout) mCustomerInfo.getChildAt(i)).getChildAt(0)).findViewById(R.id.input_edit);
						CustomAttrs customAttrs = mInfoList.get(i);
						customAttrs.inputStr = remark.getText().toString();
						mInfoList.set(i,customAttrs);
					}
				}
			}else if (recyclerView.getId() == R.id.project_details_recycler) {
				for (int i = 0; i < mProjectDetails.getChildCount() && mDetailsList.size() == mProjectDetails.getChildCount(); i++) {
					if (mDetailsList.get(i).isinput == 1) {
						EditText input_edit = (EditText) ((LinearLayout) ((LinearLayout) mProjectDetails.getChildAt(i)).getChildAt(0)).findViewById(R.id.input_edit);
						CustomAttrs customAttrs = mDetailsList.get(i);
						customAttrs.inputStr = input_edit.getText().toString();
						mDetailsList.set(i,customAttrs);
					}
				}
			}else if (recyclerView.getId() == R.id.other_recycler) {
				for (int i = 0; i < mOtherRecy.getChildCount() && mOtherList.size() == mOtherRecy.getChildCount(); i++) {
					if (mOtherList.get(i).isinput == 1) {
						EditText remark = (EditText) ((LinearLayout) ((LinearLayout) mOtherRecy.getChildAt(i)).getChildAt(0)).findViewById(R.id.input_edit);
						CustomAttrs customAttrs = mOtherList.get(i);
						customAttrs.inputStr = remark.getText().toString();
						mOtherList.set(i,customAttrs);
					}
				}
			} else{
				for (int i = 0; i < mCustomRecy.getChildCount() && mCustomList.size() == mCustomRecy.getChildCount(); i++) {
					if (mCustomList.get(i).isinput == 1) {
						EditText remark = (EditText) ((LinearLayout) ((LinearLayout) mCustomRecy.getChildAt(i)).getChildAt(0)).findViewById(R.id.input_edit);
						CustomAttrs customAttrs = mCustomList.get(i);
						customAttrs.inputStr = remark.getText().toString();
						mCustomList.set(i,customAttrs);
					}
				}
			}
		}catch (Exception e){
			e.printStackTrace();
			DialogBox.alert(this,"填写信息获取失败，请检查数据格式！");
		}
    }

	/**获取类别**/
	private void getDefineTypeIntent(int type, final int keyId, final List<CustomAttrs> mList, final StaffAddAdapter mAdapter){
		// Dispatches a row click by keyId. Positive ids are built-in fields, each with its own
		// picker, activity or request. Rows with keyId zero or below, the server-defined ones, go
		// to StaffOperation.getDefineTypeIntent by type, and a positive keyId not listed here does
		// nothing. The fixed option dialogs pass their labels to StaffOperation.choiseSingleData
		// together with mList, mAdapter and position.
		if (keyId > 0){
			if (keyId == 2001) {//所属部门
				// No result is requested here. The only path in this class that writes a
				// department back is the "AddMember" broadcast handled by mReceiver.
				startActivity(new Intent(this, CheckMemberDepartmentActivity.class));
			} else if (keyId == 2002){//角色
				startActivityForResult(new Intent(this, CheckRoleAuthorizeActivity.class), 565);
			} else if (keyId == 2003){//工种
				// Keys 2003 and 2004 send the same request and differ only in choiseMould, which
				// getDesignType reads to choose its title.
				choiseMould = 0;
				setLoadingDiaLog(true);
				_Volley().volleyRequest_GET("/newmobilehandle/InsideEmployee.ashx?action=gettradesInfo", 390,this);
			} else if (keyId == 2004){//考勤组
				choiseMould = 1;
				setLoadingDiaLog(true);
				_Volley().volleyRequest_GET("/newmobilehandle/InsideEmployee.ashx?action=gettradesInfo", 390, this);
			} else if (keyId == 1003){//性别
				StaffOperation.choiseSingleData(mList,mAdapter,new String[]{"男","女"},"请选择性别",position,this);
			} else if (keyId == 1006){//学历
				StaffOperation.choiseSingleData(mList,mAdapter,new String[]{"其它","初中","中专","高中","大专","本科","硕士","博士"},"请选择学历",position,this);
			} else if (keyId == 1009){//婚姻状况
				StaffOperation.choiseSingleData(mList,mAdapter,new String[]{"保密","未婚","已婚","离异"},"请选择婚姻状况",position,this);
			} else if (keyId == 1011){//更多基本信息
				// Each more-info page gets the row's current nested list. The moretype sent here
				// tells onActivityResult which list to update when the page returns.
				startActivityForResult(new Intent(this, AddStaffMoreActivity.class).putExtra("morelist",(Serializable) mInfoList.get(position).mMoreAttrs).putExtra("moretype",1).putExtra("title",mInfoList.get(position).name),5682);
			} else if (keyId == 2008){//招聘来源
				StaffOperation.choiseSingleData(mList,mAdapter,new String[]{"内部招聘","社会招聘","校园招聘"},"请选择招聘来源",position,this);
			} else if (keyId == 2012){//登录状态
				StaffOperation.choiseSingleData(mList,mAdapter,new String[]{"禁用","启用"},"请选择账号启用状态",position,this);
			}else if (keyId == 2011){//账户权限使用期限
				StaffOperation.choiseSingleData(mList,mAdapter,new String[]{"不限","3天","5天","7天","15天","1个月","3个月"},"请选择使用期限",position,this);
			}else if (keyId == 2013){//更多岗位信息
				startActivityForResult(new Intent(this, AddStaffMoreActivity.class).putExtra("morelist",(Serializable) mDetailsList.get(position).mMoreAttrs).putExtra("moretype",2).putExtra("title",mDetailsList.get(position).name),5682);
			}else if (keyId == 3003){//性质
				StaffOperation.getDefineTypeIntent(type,mList,mAdapter,this,position);
			}else if (keyId == 3001){//更多其他信息
				startActivityForResult(new Intent(this, AddStaffMoreActivity.class).putExtra("morelist",(Serializable) mOtherList.get(position).mMoreAttrs).putExtra("moretype",3).putExtra("title",mOtherList.get(position).name),5682);
			}else if (keyId == 2005||keyId == 1008) {//日期选择
				// The dialog opens on the current date from Calendar. DatePicker months are
				// zero-based, so one is added: month index 0 is stored as 1, and the text is year,
				// month and day joined by dots without zero padding.
				Calendar calendar = Calendar.getInstance();
				DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
						CustomAttrs customAttrs = mList.get(position);
						customAttrs.inputStr = year + "." + (month + 1) + "." + dayOfMonth;
						mList.set(position,customAttrs);
						
						//入职时间选定后按试用期推算转正日期
						if (keyId == 2005) {
							// For the join-date row (2005), the next row is taken as the trial
							// row, and its choiseId is passed with the picked date to
							// StaffContentProvider.dataNextMonth. The result goes two rows down,
							// so this relies on the job-details rows keeping that order.
							CustomAttrs recoverDate = mList.get(position+1);
							CustomAttrs endDate = mList.get(position+2);
							endDate.inputStr = StaffContentProvider.dataNextMonth(year+"."+(month + 1)+"."+dayOfMonth,recoverDate.choiseId);
							mList.set(position+2,endDate);
							mAdapter.notifyItemChanged(position+2);
						}
						mAdapter.notifyItemChanged(position);
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
				
				DatePicker datePicker = datePickerDialog.getDatePicker();
				// Blocking descendant focus keeps the picker's inner fields from taking focus, so
				// the date is chosen by scrolling rather than typing.
				datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
				datePickerDialog.show();
			}else if (keyId == 2006){//试用期
				StaffOperation.getDefineTypeIntent(type,mList,mAdapter,this,position);
			}
		}else{
			StaffOperation.getDefineTypeIntent(type,mList,mAdapter,this,position);
		}
	}
	
	/**获取联系人信息**/
	public void onEventMainThread(CopyPeople copyPeople) {
		// EventBus delivers this on the main thread, matched by the method name. An event with an
		// empty name or id is ignored. Otherwise the id string and name go into the row at
		// position in the list chosen by checkPeopleIndex, where any value above 2 means the
		// custom list.
		try{
			if (copyPeople != null && !TextUtils.isEmpty(copyPeople.name) && !TextUtils.isEmpty(copyPeople.stringId)) {//选择部门人员
				if (checkPeopleIndex == 0) {//员工信息
					CustomAttrs customAttrs = mInfoList.get(position);
					customAttrs.choiseIdStr = copyPeople.stringId;
					customAttrs.inputStr = copyPeople.name;
					mInfoList.set(position,customAttrs);
					mInfoAdapter.notifyItemChanged(position);
				}else if (checkPeopleIndex == 1){//任职详情
					CustomAttrs customAttrs = mDetailsList.get(position);
					customAttrs.choiseIdStr = copyPeople.stringId;
					customAttrs.inputStr = copyPeople.name;
					mDetailsList.set(position,customAttrs);
					mDetailsAdapter.notifyItemChanged(position);
				}else if (checkPeopleIndex == 2){//其他信息
					CustomAttrs customAttrs = mOtherList.get(position);
					customAttrs.choiseIdStr = copyPeople.stringId;
					customAttrs.inputStr = copyPeople.name;
					mOtherList.set(position,customAttrs);
					mOtherAdapter.notifyItemChanged(position);
				}else{//自定义字段
					CustomAttrs customAttrs = mCustomList.get(position);
					customAttrs.choiseIdStr = copyPeople.stringId;
					customAttrs.inputStr = copyPeople.name;
					mCustomList.set(position,customAttrs);
					mCustomAdapter.notifyItemChanged(position);
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
			ToastUtils.showShortCenterToast(this,"选取人员失败");
		}
	}
	
	/**
	 * Handles "AddMember" broadcasts by writing departmentId (0 when absent) and name into the
	 * job-details row at position, whatever list the last click came from.
	 */
	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals("AddMember")){
				CustomAttrs customAttrs = mDetailsList.get(position);
				customAttrs.choiseId = intent.getIntExtra("departmentId", 0);
				customAttrs.inputStr = intent.getStringExtra("name");
				mDetailsList.set(position,customAttrs);
				mDetailsAdapter.notifyDataSetChanged();
			}
 		}
	};
	
	/**
	 * Called from onCreate and paired with unregisterReceiver in onDestroy.
	 */
	public void regFilter() {
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("AddMember");
		registerReceiver(mReceiver, mIntentFilter);
	}
	
	/**
	 * handleMessage ignores msg.what, so any message posted to this handler starts a submit.
	 */
	private Handler mHander = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			_submit();//提交任务
		}
    };
    
	@Override
	protected String setTitleString() {
		return "添加员工";
	}
	
	@Override
	protected void onDestroy() {
		// Undoes the onCreate registrations with EventBus and the receiver, and clears the four
		// lists.
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		mInfoList.clear();
		mDetailsList.clear();
		mOtherList.clear();
		mCustomList.clear();
		mHander.removeCallbacks(null);
		unregisterReceiver(mReceiver);
		System.gc();
	}
	
	/**任务添加提交
	  * 对必填项做验证 之后执行提交
	 **/
	private void _submit() {
		// The loading dialog is shown first, and every early exit below hides it again. The first
		// step pulls typed text from the visible EditTexts of all four recyclers, the same way
		// onInputContent does for one. Text typed into a list other than the one that last raised
		// an input event is therefore still collected.
		setLoadingDiaLog(true);
		
		try{
			for (int i = 0; i < mCustomerInfo.getChildCount() && mInfoList.size() == mCustomerInfo.getChildCount(); i++) {
				if (mInfoList.get(i).isinput == 1) {
					EditText remark = (EditText) ((LinearLayout) ((LinearLayout) mCustomerInfo.getChildAt(i)).getChildAt(0)).findViewById(R.id.input_edit);
					CustomAttrs customAttrs = mInfoList.get(i);
					customAttrs.inputStr = remark.getText().toString();
					mInfoList.set(i,customAttrs);
				}
			}
			
			for (int i = 0; i < mProjectDetails.getChildCount() && mDetailsList.size() == mProjectDetails.getChildCount(); i++) {
				if (mDetailsList.get(i).isinput == 1) {
					EditText remark = (EditText) ((LinearLayout) ((LinearLayout) mProjectDetails.getChildAt(i)).getChildAt(0)).findViewById(R.id.input_edit);
					CustomAttrs customAttrs = mDetailsList.get(i);
					customAttrs.inputStr = remark.getText().toString();
					mDetailsList.set(i,customAttrs);
				}
			}
			
			for (int i = 0; i < mOtherRecy.getChildCount() && mOtherList.size() == mOtherRecy.getChildCount(); i++) {
				if (mOtherList.get(i).isinput == 1) {
					EditText remark = (EditText) ((LinearLayout) ((LinearLayout) mOtherRecy.getChildAt(i)).getChildAt(0)).findViewById(R.id.input_edit);
					CustomAttrs customAttrs = mOtherList.get(i);
					customAttrs.inputStr = remark.getText().toString();
					mOtherList.set(i,customAttrs);
				}
			} 
			
			for (int i = 0; i < mCustomRecy.getChildCount() && mCustomList.size() == mCustomRecy.getChildCount(); i++) {
				if (mCustomList.get(i).isinput == 1) {
					EditText remark = (EditText) ((LinearLayout) ((LinearLayout) mCustomRecy.getChildAt(i)).getChildAt(0)).findViewById(R.id.input_edit);
					CustomAttrs customAttrs = mCustomList.get(i);
					customAttrs.inputStr = remark.getText().toString();
					mCustomList.set(i,customAttrs);
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
			DialogBox.alert(this,"填写信息获取失败，请检查数据格式！");
			setLoadingDiaLog(false);
			return;
		}
		
		String msg = "必填项不能为空！";
		boolean type = false;
		
		// Validation and collection share one pass per list. A row goes into mSubmitMap only after
		// it passes, and a failing row stops only its own loop. Later lists are still checked and
		// may replace msg. isRequired values 1 and 2 both count as required. The email row (1005)
		// and the ID card row (1007) are format-checked only when they are not empty.
		mSubmitMap.clear();
		//基本信息必填验证
		for (int i = 0; i < mInfoList.size(); i++) {
			CustomAttrs customAttrs = mInfoList.get(i);
			if ((customAttrs.isRequired == 1 || customAttrs.isRequired == 2)&& TextUtils.isEmpty(customAttrs.inputStr)) {
				msg = "必填项不能为空！";
				type = true;
				break;
			}else if (customAttrs.keyId > 0){
				if (customAttrs.keyId == 1005){//邮箱匹配
					if (!TextUtils.isEmpty(customAttrs.inputStr) && !Validator.isEmail(customAttrs.inputStr)){
						type = true;
						msg = "邮箱格式不正确，请检查！";
						break;
					}
				}else if (customAttrs.keyId == 1007){//身份证匹配
					if (!TextUtils.isEmpty(customAttrs.inputStr) && !Validator.isIDCard(customAttrs.inputStr)){
						type = true;
						msg = "身份证格式不正确，请检查！";
						break;
					}
				}
			}
			
			mSubmitMap.put(mInfoList.get(i).keyId, mInfoList.get(i));
			if (customAttrs.keyId == 1011){//更多基本信息
				for (int j = 0; j < mInfoList.get(i).mMoreAttrs.size(); j++) {
					mSubmitMap.put(mInfoList.get(i).mMoreAttrs.get(j).keyId,mInfoList.get(i).mMoreAttrs.get(j));
				}
			}
		}
		
		//任职详情必填验证
		for (int i = 0; i < mDetailsList.size(); i++) {
			if ((mDetailsList.get(i).isRequired == 1 || mDetailsList.get(i).isRequired == 2)&& TextUtils.isEmpty(mDetailsList.get(i).inputStr)) {
				msg = "必填项不能为空！";
				type = true;
				break;
			}

			mSubmitMap.put(mDetailsList.get(i).keyId, mDetailsList.get(i));
			if (mDetailsList.get(i).keyId == 2013){//更多岗位信息
				for (int j = 0; j < mDetailsList.get(i).mMoreAttrs.size(); j++) {
					mSubmitMap.put(mDetailsList.get(i).mMoreAttrs.get(j).keyId,mDetailsList.get(i).mMoreAttrs.get(j));
				}
			}
		}
		
		// 其他信息必填验证
		for (int i = 0; i < mOtherList.size(); i++) {
			if ((mOtherList.get(i).isRequired == 1 || mOtherList.get(i).isRequired == 2)&& TextUtils.isEmpty(mOtherList.get(i).inputStr)) {
				msg = "必填项不能为空！";
				type = true;
				break;
			}

			mSubmitMap.put(mOtherList.get(i).keyId, mOtherList.get(i));
			if (mOtherList.get(i).keyId == 3001){//账户信息
				for (int j = 0; j < mOtherList.get(i).mMoreAttrs.size(); j++) {
					mSubmitMap.put(mOtherList.get(i).mMoreAttrs.get(j).keyId,mOtherList.get(i).mMoreAttrs.get(j));
				}
			}
		}

		//自定义信息必填验证
		for (int i = 0; i < mCustomList.size(); i++) {
			if ((mCustomList.get(i).isRequired == 1 || mCustomList.get(i).isRequired == 2)&& TextUtils.isEmpty(mCustomList.get(i).inputStr)) {
				msg = "必填项不能为空！";
				type = true;
				break;
			}

			mSubmitMap.put(mCustomList.get(i).keyId, mCustomList.get(i));
		}

		// If any list failed, a toast shows the last msg and nothing is sent.
		if (type) {
			ToastUtils.showShortCenterToast(this,msg);
			setLoadingDiaLog(false);
			return;
		} else {
			// With no failure, submitBase runs only when no earlier add is still pending. If one
			// is pending, the loading dialog stays up until that request answers.
			if (sumbittype) {
				sumbittype = false;
				submitBase();//提交数据
			}
		}
	}
	
	 /**提交员工信息**/
	private void submitBase() {
		// Turns mSubmitMap into flat form parameters. Each key array is read in order, and its
		// index is mapped to a keyId by a fixed base: basic fields use 1001 plus the index, job
		// fields 2001 plus it, and other fields 3001 plus it. Nested more rows use 4001, 5001 and
		// 6001 plus their index. For example, "email" sits at index 4 and reads row 1005. A
		// missing row or null value gives "" (or "0" for id fields), so each listed key except the
		// photo keys is always sent. The Chinese entries mark where nested rows are read instead
		// of a single row.
		Map<String, String> parmaer = new HashMap<String, String>();
		String[] baseKey = new String[]{"name","code","sex","mobile","email","education","idcard","birthyday","marital","nation","更多基本信息"};
		String[] moreKey = new String[]{"graduateschool","specialty","graduateDate","address","domicile","emergencyuser","emergencytelephone"};
		for (int j = 0; j < baseKey.length; j++) {
			if (baseKey[j].equals("更多基本信息")){//更多基本信息
				for (int i = 0; i < moreKey.length; i++) {
					parmaer.put(moreKey[i], mSubmitMap.get(i + 4001) != null && mSubmitMap.get(i + 4001).inputStr != null ? mSubmitMap.get(i+4001).inputStr : "");
				}
			} else if (baseKey[j].equals("sex")){
				// Sex is sent as "0" for "男" and "1" for any other text. A missing row or null
				// text also sends "0".
				parmaer.put(baseKey[j], mSubmitMap.get(j+1001) != null && mSubmitMap.get(j+1001).inputStr != null ? (!mSubmitMap.get(j+1001).inputStr.equals("男") ? "1" : "0"): "0");
			} else {
				parmaer.put(baseKey[j], mSubmitMap.get(j+1001) != null && mSubmitMap.get(j+1001).inputStr != null ? mSubmitMap.get(j+1001).inputStr : "");
			}
		}
		
		String[] infoKey = new String[]{"departmentid","roleid","tradesinfo","attendance","jointime","trial","formalitydate","recruitsource","loginaccounts","loginpassword","limit","isenable","更多岗位信息"};
		String[] detailKey = new String[]{"begintime","endtime","shortCode","tell"};
		for (int j = 0; j < infoKey.length; j++) {
			if (infoKey[j].equals("更多岗位信息")){
				for (int i = 0; i < detailKey.length; i++) {
					// "点" is stripped from the nested job rows, so a value such as "9点" is sent as
					// "9".
					parmaer.put(detailKey[i], mSubmitMap.get(i+5001) != null && mSubmitMap.get(i+5001).inputStr != null ? mSubmitMap.get(i+5001).inputStr.replace("点", "") : "");
				}
			} else if (j<4 || j == 5 || j == 10){
				parmaer.put(infoKey[j], mSubmitMap.get(j+2001) != null && mSubmitMap.get(j+2001).choiseId != 0 ? mSubmitMap.get(j+2001).choiseId+"" : "0");       
			} else if (infoKey[j].equals("isenable")){
				parmaer.put(infoKey[j], mSubmitMap.get(j+2001) != null && mSubmitMap.get(j+2001).choiseId != 0 ? mSubmitMap.get(j+2001).choiseId+"" : "0");
			} else {
				parmaer.put(infoKey[j], mSubmitMap.get(j+2001) != null && mSubmitMap.get(j+2001).inputStr != null ? mSubmitMap.get(j+2001).inputStr : "");
			}
		}

		String[] accKey = new String[]{"账户信息","附件","nature","remark"};
		String[] photoKey = new String[]{"idcardpath","vitapth","otherpath","diploma","zigezheng","laowuhetong","tijianreport"};
		String[] pasKey = new String[]{"bankName","bankAccount","security","fund"};
		for (int j = 0; j < accKey.length; j++) {
			if (accKey[j].equals("账户信息")){//账户信息
				for (int i = 0; i < pasKey.length; i++) {
					parmaer.put(pasKey[i], mSubmitMap.get(i + 6001) != null && mSubmitMap.get(i+6001).inputStr != null ? mSubmitMap.get(i+6001).inputStr : "");
				}
			} else if (accKey[j].equals("附件")) {//附件
				for (int i = 0; i < photoKey.length; i++) {
					// With no attachments, no photo key is sent. Otherwise entry i fills
					// photoKey[i], and each path has Utils.FileHost and Utils.getHost() removed
					// before sending.
					if (imageRows.size() == 0){
						break;
					}
					parmaer.put(photoKey[i],imageRows.get(i).stringsPath == null ? "" :imageRows.get(i).stringsPath.replace(Utils.FileHost,"").replace(Utils.getHost(),""));
				}
			} else if (accKey[j].equals("nature")) {
				// The nature row (3003) sends its choiseIdStr rather than its text. The remaining
				// entry, remark, reads row 3004.
				parmaer.put(accKey[j], mSubmitMap.get(j + 3001) != null && mSubmitMap.get(j + 3001).choiseIdStr != null? mSubmitMap.get(j + 3001).choiseIdStr : "");
			}else {
				parmaer.put(accKey[j], mSubmitMap.get(j + 3001) != null && mSubmitMap.get(j + 3001).inputStr != null? mSubmitMap.get(j + 3001).inputStr : "");
			}
		}

		//得到自定义数组，提交
		try {
			// Custom rows go as one JSON array string under "customEntityStr". If building it
			// throws, a toast is shown, but the add request is still posted without that key.
			String message = getDefineCustomerArray(mCustomList,mDetailsList).toString();
			parmaer.put("customEntityStr", !TextUtils.isEmpty(message)?message:"");
		} catch (Exception e) {
			ToastUtils.showShortCenterToast(this, "数据获取失败");
			e.printStackTrace();
		}

		setLoadingDiaLog(true);
		_Volley().volleyStringRequest_POST("/newmobilehandle/InsideEmployee.ashx?action=add", 20872, parmaer, this);
	}
	
	/** 得到自定义数组
	 * @param mOtherTaskList 自定义字段列表
	 * @param kindList 任职详情列表
	 */
	private JSONArray getDefineCustomerArray(List<CustomAttrs> mOtherTaskList,List<CustomAttrs> kindList){
		//设置自定义数据
		JSONArray jsonArray = new JSONArray();
		// Only rows with keyId zero or below are sent, first from the custom list and then from
		// the job-details list. Each row becomes an object with its data id, number, type, title,
		// label id, chosen item id and a remark.
		for (int i = 0; i < mOtherTaskList.size(); i++) {
			CustomAttrs customAttrs = mOtherTaskList.get(i);
			if (customAttrs.keyId <= 0) {//自定义字段
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("ID", customAttrs.customLabelDataID);
				jsonObject.put("number", customAttrs.number);
				jsonObject.put("type", customAttrs.type);
				jsonObject.put("title", customAttrs.name);
				jsonObject.put("customLableInfo", customAttrs.id);
				jsonObject.put("customLableItemInfo", customAttrs.choiseId);
				// Types 1, 2, 8 and 9 send the chosen id string joined directly to the typed text.
				// Other types send only the id string. A null part of the joined text counts as empty.
				if (customAttrs.type == 1||customAttrs.type == 2||customAttrs.type == 8||customAttrs.type == 9){
					jsonObject.put("remark", (customAttrs.choiseIdStr == null ? "" : customAttrs.choiseIdStr) + (customAttrs.inputStr == null ? "" : customAttrs.inputStr));
				}else {
					// For these types a null choiseIdStr is put as it is, unlike the joined branch
					// above.
					jsonObject.put("remark", customAttrs.choiseIdStr);
				}
				jsonArray.add(jsonObject);
			}
		}
		
		// Job-details rows use the same object layout and remark rule as the custom rows above,
		// and they follow them in the array.
		for (int i = 0; i < kindList.size(); i++) {
			CustomAttrs customAttrs = kindList.get(i);
			if (customAttrs.keyId <= 0) {//自定义字段
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("ID", customAttrs.customLabelDataID);
				jsonObject.put("number", customAttrs.number);
				jsonObject.put("type", customAttrs.type);
				jsonObject.put("title", customAttrs.name);
				jsonObject.put("customLableInfo", customAttrs.id);
				jsonObject.put("customLableItemInfo", customAttrs.choiseId);
				if (customAttrs.type == 1||customAttrs.type == 2||customAttrs.type == 8||customAttrs.type == 9){
					jsonObject.put("remark", (customAttrs.choiseIdStr == null ? "" : customAttrs.choiseIdStr) + (customAttrs.inputStr == null ? "" : customAttrs.inputStr));
				}else {
					jsonObject.put("remark", customAttrs.choiseIdStr);
				}
				jsonArray.add(jsonObject);
			}
		}
		return jsonArray;
	}
	
	
}

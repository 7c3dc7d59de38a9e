/*
 * Shows a person's profile page with name, number, phone, department, type and position fields, a
 * call button, an IM button and a horizontal strip of tabs built from toplist. onCreate binds the
 * views, builds the tabs and sends a GET request tagged 355 to url; pull-down repeats that request
 * while pull-up only ends the refresh. onSuccess and onFailure both stop the loading dialog and
 * the refresh indicator before looking at the result. Tapping the phone text opens an action sheet
 * whose items copy, call by IP, dial locally or save mobileStr to the contacts.
 */
package com.mobile.cloudcubic.home;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.ipmobile.CardPackageActivity;
import com.mobile.cloudcubic.home.ipmobile.DialPhoneConstants;
import com.mobile.cloudcubic.home.ipmobile.MobileConstants;
import com.mobile.cloudcubic.runtimepermissions.PermissionUtils;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.MobilePhoneContactUtils;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.ActionSheetDialog;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo;
import com.tencent.qcloud.tuikit.tuiconversation.classicui.util.TUIConversationUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 个人资料页页面
 */
public class PersonalDataPageActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2, AdapterView.OnItemClickListener {
	private PullToRefreshScrollView mScrollView;// 第一层
	private ListViewScroll gencenter_list;// 公共列表
	/**
	 * Tab labels; initTabLineWidth creates one TextView per entry, in list order.
	 */
	private List<String> toplist = new ArrayList<String>();// 静态数据
	private TextView mPersinalNameTx,mPersinalNumberTx,mPersinalPhoneTx,mPersinalDepartmentTx,mPersinalTypeTx,mPersinalPositionTx;//个人佐料
	private View mCallView,mImView;//拨打电话、IM聊天
	private LinearLayout horizonLinear;//类似tab切换支持左右滑动
	private HorizontalScrollView horizonScroll;//类似tab切换支持左右滑动
	/**
	 * A relative path handed to _Volley().volleyRequest_GET on create and on every pull-down.
	 */
	private String url;// 拼接URL
	/**
	 * mobileStr is used by the action sheet, and targetId and title by the IM conversation.
	 */
	private String mobileStr="13800000000",title,targetId="13800000000";//个人手机号 标题 目标ID
	private View mPersinalIsFriendView;//是否好友隔开互相不影响
	private LinearLayout mPersinalIsFriendLinear;//是否好友
	private TextView mPersinalIsFriendTx;//已经是好友
	/**
	 * Every tab TextView gets this same id, so the case resId in onClick matches any tab and the
	 * tab index comes from the view's tag instead.
	 */
	final int resId = 100000003;// 按钮id
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		url = "/mobileHandle/client/myclientadd.ashx?action=propertyname";
		mScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollview);
		gencenter_list = (ListViewScroll) findViewById(R.id.gencenter_list);
		mPersinalNameTx = (TextView) findViewById(R.id.persinal_name_tx);//个人佐料
		mPersinalNumberTx = (TextView) findViewById(R.id.persinal_number_tx);//个人佐料
		mPersinalIsFriendLinear = (LinearLayout)findViewById(R.id.persinal_isfriend_linear);//是否好友
		mPersinalIsFriendView=findViewById(R.id.persinal_isfriend_view);
		mPersinalIsFriendTx = (TextView) findViewById(R.id.persinal_isfriend_tx);//已经是好友
		horizonLinear = (LinearLayout)findViewById(R.id.home_toptab_linear);
		horizonScroll = (HorizontalScrollView)findViewById(R.id.home_toptab_scroll);
		mPersinalPhoneTx = (TextView) findViewById(R.id.persinal_phone_tx);
		mPersinalDepartmentTx = (TextView) findViewById(R.id.persinal_department_tx);
		mPersinalTypeTx = (TextView) findViewById(R.id.persinal_type_tx);
		mPersinalPositionTx = (TextView) findViewById(R.id.persinal_position_tx);
		mCallView=findViewById(R.id.call_view);//拨打电话
		mCallView.setOnClickListener(this);
		mImView=findViewById(R.id.im_view);//IM聊天
		mCallView.setOnClickListener(this);
		mImView.setOnClickListener(this);
		mPersinalPhoneTx.setOnClickListener(this);
		//滚动控件事件监听
		ScrollConstants.setListViewEmpty(gencenter_list, this);// 数据为空的样式
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH,false);
		/** 滚动控件事件监听 **/
		mScrollView.setOnRefreshListener(this);
		
		// resetTextView greys whatever children horizonLinear already holds; initTabLineWidth then
		// appends one tab per toplist entry, the first one coloured as selected.
		resetTextView();
		initTabLineWidth(toplist.size());
		setLoadingDiaLog(true);
		// 355 is the interfaceId that onSuccess switches on to recognise this response.
		_Volley().volleyRequest_GET(url, 355,  this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The tag is the index set in initTabLineWidth; every tab is greyed first and then only
		// the tapped one is recoloured, so exactly one tab shows as selected.
		case resId:
			// 动态设置Tab样式
			resetTextView();
			((TextView) horizonLinear.getChildAt((Integer) v.getTag())).setTextColor(getResources().getColor(R.color.wuse37));
			break;
		case R.id.call_view://电话
			// A '*' in the shown number routes the call through MobileConstants.callDial with the
			// logged-in username; an unmasked number is dialled by DialPhoneConstants from the
			// visible text.
			if(mPersinalPhoneTx.getText().toString().contains("*")){//隐藏
				MobileConstants.getInstance().callDial(PersonalDataPageActivity.this,Utils.getUsername(this),mPersinalPhoneTx.getText().toString());
			}else {//公开
				DialPhoneConstants.getInstance().setDial(PersonalDataPageActivity.this, mPersinalPhoneTx.getText().toString());
			}
			break;
		case R.id.im_view://IM聊天
			// A one-to-one conversation whose id is targetId prefixed with "C2C_", so targetId
			// "abc" gives "C2C_abc".
			ConversationInfo conversation = new ConversationInfo();
			conversation.setGroup(false);
			conversation.setId(targetId);
			conversation.setTitle(title);
			conversation.setConversationId("C2C_"+targetId);
			TUIConversationUtils.startChatActivity(conversation);

			break;
		case R.id.persinal_phone_tx://手机号
			initPhone();
			break;
		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		setLoadingDiaLog(true);
		_Volley().volleyRequest_GET(url, 355,  this);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// There is no paging here; pulling up only stops the indicator.
		mScrollView.onRefreshComplete();
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_personaldatapage_activity);
	}

	@Override
	protected String setTitleString() {
		return "个人资料页";
	}
	@Override
	protected void onBackClick(View view) {
		finish();
	}

	@Override
	protected void onIntentClick(View view) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onSuccess(String result, int interfaceId) {
		// Done before the switch, so the spinner and pull indicator stop whatever interfaceId
		// arrives.
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		switch (interfaceId) {
		case 355:
			JSONObject object = Utils.jsonIsTrue (result);
			// fastjson getIntValue yields 0 for a missing key, so a response without status takes
			// the alert branch and shows its msg.
			if (object.getIntValue("status") == 200) {
			}else {
				DialogBox.alert(this, object.getString("msg"));
			}
        	break;
		}
	}

	@Override
	public void onFailure(Object error, int interfaceId) {
		setLoadingDiaLog(false);
		mScrollView.onRefreshComplete();
		// Config.setRequestFailure receives the raw error object and handles the user-facing
		// report.
		Config.setRequestFailure(this, error);
	}

	/** 动态宽度**/
	private void initTabLineWidth(int size) {
		DisplayMetrics dpMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
		for (int i = 0; i < size; i++) {
			TextView textview = new TextView(this);
			textview.setId(resId);
			textview.setPadding(0, Utils.dip2px(this, 10), 0, Utils.dip2px(this, 10));
			if(i==0){
				textview.setTextColor(getResources().getColor(R.color.wuse37));
			}else {
				textview.setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
			}
			textview.setText(toplist.get(i));
			textview.setTextSize(16);
			textview.setSingleLine();
			textview.setEllipsize(TextUtils.TruncateAt.END);
			textview.setBackgroundColor(getResources().getColor(R.color.white));
			textview.setGravity(Gravity.CENTER);
			// Each tab is a third of DynamicView.dynamicWidth wide and 40dp high; if that width
			// were 1080 px, each tab would be 360 px, with further tabs scrolling inside
			// horizonScroll.
			textview.setLayoutParams(new LinearLayout.LayoutParams(DynamicView.dynamicWidth(this)/3,Utils.dip2px(this, 40)));
			// The index stored here is cast back to Integer in onClick to find the tapped child.
			textview.setTag(i);
			textview.setOnClickListener(this);
			horizonLinear.addView(textview);
		}
	}

	/** 重置lable文本颜色 **/
	private void resetTextView() {
		// Casts every child to TextView, so horizonLinear must hold only TextViews.
		for (int i = 0; i < horizonLinear.getChildCount(); i++) {
			((TextView) horizonLinear.getChildAt(i)).setTextColor(getResources().getColor(R.color.Gray_Auxiliary_Label_Prompt));
		}
	}
	
	/** 手机号操作弹框 */
	private void initPhone() {
		// The sheet is titled with mobileStr, and both cancel flags are passed false, so a back
		// press or outside touch does not close it.
		ActionSheetDialog dialog = new ActionSheetDialog(this).builder().setCancelable(false).setCanceledOnTouchOutside(false).setTitle(mobileStr)
				.addSheetItem("复制", ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
					}
				});
		dialog.addSheetItem("IP电话呼叫", ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
			@Override
			public void onClick(int which) {
				// Any value other than 1 leads to the prompt whose confirm button opens
				// CardPackageActivity.
				if (Utils.getIPMobile(PersonalDataPageActivity.this, "boolean_params_card") == 1) {  //1:购买  0:没购买   
					MobileConstants.getInstance().callDial(PersonalDataPageActivity.this,Utils.getUsername(PersonalDataPageActivity.this),mobileStr);
				} else {
					new AlertDialog(PersonalDataPageActivity.this).builder().setTitle("[" + getResources().getString(R.string.activity_name) + "]").setMsg("您还未购买装企通或您的装企通已过期，立即前往充值中心").setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							startActivity(new Intent(PersonalDataPageActivity.this, CardPackageActivity.class));
						}
					}).setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).show();
				}
			}
		});
		dialog.addSheetItem("本机呼叫", ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
			@Override
			public void onClick(int which) {
				String address = "tel:" + mobileStr;
				// ACTION_DIAL opens the dialer with the number filled in, for example "tel:"
				// followed by mobileStr.
				Intent intent = new Intent("android.intent.action.DIAL" , Uri.parse(address));
				// Without CALL_PHONE the user sees an explanation and can request it through
				// PermissionUtils; the method then returns without dialling, so the item must be
				// tapped again after granting.
				if (ActivityCompat.checkSelfPermission(PersonalDataPageActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
					new AlertDialog(PersonalDataPageActivity.this).builder()
							.setTitle("应用权限")
							.setMsg("使用本机呼叫功能需要获取拨打电话权限")
							.setCancelable(false)
							.setPositiveButton("获取权限", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									PermissionUtils.requestCustomerMultiPermissions(PersonalDataPageActivity.this, new String[]{Manifest.permission.CALL_PHONE}, null);
								}
							})
							.setNegativeButton("不使用功能", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
								}
							}).show();
					return;
				}
				startActivity(intent);
			}
		});
		// 一键存储通讯录
		dialog.addSheetItem("保存到通讯录", ActionSheetDialog.SheetItemColor.Grad, new ActionSheetDialog.OnSheetItemClickListener() {
			@Override
			public void onClick(int which) {
				boolean isExit = false;
				String nameStr = "";
				// Walks the contact list; containsValue compares mobileStr against every value in
				// each map, not only a number field, and the first match's name is reported.
				for (int i = 0; i < MobilePhoneContactUtils.getAllContactInfo(PersonalDataPageActivity.this).size(); i++) {
					HashMap<String, String> contactMap = MobilePhoneContactUtils.getAllContactInfo(PersonalDataPageActivity.this).get(i);
					if (contactMap.containsValue(mobileStr)) {
						nameStr = contactMap.get("name");
						isExit = true;
						break;
					}
				}
				// A number already present stops here, so writeContacts never adds a duplicate
				// entry for it.
				if (isExit) {
					ToastUtils.showShortCenterToast(PersonalDataPageActivity.this, "该号码已存在通讯录，姓名：" + nameStr);
					return;
				}
				// The contact name is taken from the name currently displayed on the page.
				MobilePhoneContactUtils.writeContacts(PersonalDataPageActivity.this, mPersinalNameTx.getText().toString(), mobileStr);
			}
		});
		dialog.show();
	}
}

/*
 * Lets the user write a log entry, tracking note or remark, optionally with up to five photos, and
 * posts it to one of several server endpoints. onCreate reads num, id, submittype and projectid
 * from the "data" bundle. num picks the title, hint, visible widgets, whether location is
 * requested and which endpoint is used, while submittype picks the screen reopened after a
 * successful save. Saving is two chained requests: the submit click uploads the selected images
 * under sign 20840, and onSuccess passes that reply to setloadpath, which posts the text under
 * sign 20872. senttype blocks double submission until a 20872 reply, a failure or an empty-text
 * rejection re-enables it.
 */
package com.mobile.cloudcubic.home.customer;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseLocationActivity;
import com.mobile.cloudcubic.basedata.LocationEntity;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.widget.view.ImageSelectView;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 新增日志
 */
public class NewLogActivity extends BaseLocationActivity implements View.OnClickListener {
	private EditText jilu_edit;
	private Button startBtn;
	private LinearLayout time_rela;
	private int n_year;
	private int n_month;
	private int n_day;
	private int num ;//1：进施日志；2：跟单日志，3：客户跟进,6:添加备注意见
	private int id ;//数据id
	private int submittype ;//跟单新增日志，0:进度跟踪的id ，1 跟单id;2.客户跟踪页面的新增;6:备注意见
	private int projectid ;
	private Button update_tijiao;
	private DatePickerDialog startDialog;
    LinearLayout ll;
    View view = null;
    private ImageSelectView mSelectView;
    /**
     * True while a submission may start; onClick clears it before uploading, and the response
     * handlers set it back.
     */
    private Boolean senttype = true ;
    private LocationManager locationManager;
    /**
     * Set by onLocationSuccess; while it is still empty, setloadpath falls back to
     * getLocationData().getAddress().
     */
    private String address = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);

        Intent intent = getIntent();
        // The caller must supply a "data" bundle, because getBundleExtra returns null without it
        // and the getInt calls below would then throw.
        Bundle data = intent.getBundleExtra("data");
        num = data.getInt("num");
        id = data.getInt("id") ;
        submittype = data.getInt("submittype");
        projectid = data.getInt("projectid");
        update_tijiao = (Button)findViewById(R.id.update_tijiao);
        jilu_edit = (EditText)findViewById(R.id.jilu_edit);
        time_rela = (LinearLayout)findViewById(R.id.time_rela);
        startBtn = (Button) findViewById(R.id.startDate_bt);//日期
        startBtn.setOnClickListener(this);
        update_tijiao.setOnClickListener(this);

        mSelectView = (ImageSelectView) findViewById(R.id.imgage_select_view);
        mSelectView.setGridNum(5);
		// Opens the image selector capped at 5 images and seeded with the current selection; the
		// chosen paths come back through onActivityResult under request code 732.
		mSelectView.setOnCamerClick(new ImageSelectView.onCamre() {
			@Override
			public void click() {
				Intent intent1 = new Intent(NewLogActivity.this, ImagesSelectorActivity.class);
				intent1.putExtra("selector_max_image_number", 5);
				intent1.putExtra("selector_min_image_size", 100000);
				intent1.putExtra("selector_show_camera", true);
				intent1.putStringArrayListExtra("selector_initial_selected_list", mSelectView.getResults());

				startActivityForResult(intent1, 732);
			}
		});

        setTitleContent("新增日志");
    	// num 2 and 3 share the tracking title and a 13sp hint; num 6 then gets its own title and
    	// hint.
    	if(num == 3 || num == 2){//客户跟进
        	setTitleContent("新增跟踪");
        	SpannableString ss = new SpannableString("填写跟踪日志");//定义hint的值
        	AbsoluteSizeSpan ass = new AbsoluteSizeSpan(13,true);//设置字体大小 true表示单位是sp
        	ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        	jilu_edit.setHint(new SpannedString(ss));
        }
    	if(num == 6){//添加备注意见
    		setTitleContent("添加备注意见");

    		SpannableString ss = new SpannableString("填写备注意见");//定义hint的值
    		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(13,true);//设置字体大小 true表示单位是sp
    		ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    		jilu_edit.setHint(new SpannedString(ss));
    	}
    	// num 1 keeps the date row but hides the photo grid. num 2, 3 and 6 hide the date row and
    	// start a location lookup, because setloadpath may append an address.
    	if(num == 1){//进施日志
    		mSelectView.setVisibility(View.GONE);
    	}else if(num == 2 || num == 3 || num == 6){//跟单日志、客户跟进、备注意见
    		time_rela.setVisibility(View.GONE);
			getLocationInfo();
    	}
        // The date dialog is built here, and the startDate_bt click handler calls
        // startDialog.show() on it.
        inItFind();

    }
    
    @Override
	public void onSuccess(String result, int sign) {
		// Sign 20840 is the image upload reply, and its raw result string becomes the photo list
		// sent with the text.
		if (sign == 20840) {
			setloadpath(result);
		}else if(sign == 20872){
			setLoadingDiaLog(false);
			senttype = true ;
			JSONObject object = Utils.jsonIsTrue(result);
			if(object.getIntValue("status") == 200){
				Intent intent ;
				// Each case drops the registered list activity and builds a fresh intent that
				// DialogBox.alertIntent uses with the server message. Cases 0 and 1 pass num 2
				// with projectid, case 2 passes num 1 without projectid, and case 6 targets
				// RemarksCommentsActivity with only id. Any other submittype shows nothing.
				switch (submittype) {
				case 0:
					SysApplication.getInstance().removeActivity(DocumentaryLogActivity.class);
					intent = new Intent(this,DocumentaryLogActivity.class);
					Bundle data2 = new Bundle();
					data2.putString("title", "进度跟踪");
					data2.putInt("id", id);
					data2.putInt("projectid", projectid);
					data2.putInt("num", 2);
					intent.putExtra("data", data2);
					DialogBox.alertIntent(this,object.getString("msg"),intent);
					break;
				case 1:
					SysApplication.getInstance().removeActivity(DocumentaryLogActivity.class);
					intent = new Intent(this,DocumentaryLogActivity.class);
					Bundle data34 = new Bundle();
					data34.putString("title", "跟单日志");
					data34.putInt("id", id);
					data34.putInt("projectid", projectid);
					data34.putInt("num", 2);
					intent.putExtra("data", data34);
					DialogBox.alertIntent(this,object.getString("msg"),intent);
					break;
				case 2:
					SysApplication.getInstance().removeActivity(DocumentaryLogActivity.class);
					intent = new Intent(this,DocumentaryLogActivity.class);
					Bundle data5 = new Bundle();
					data5.putString("title", "客户跟踪");
					data5.putInt("id", id);
					data5.putInt("num", 1);
					intent.putExtra("data", data5);
					DialogBox.alertIntent(this,object.getString("msg"),intent);
					break;
				case 6:
					SysApplication.getInstance().removeActivity(RemarksCommentsActivity.class);
					intent = new Intent(this,RemarksCommentsActivity.class);
					Bundle data6 = new Bundle();
					data6.putInt("id", id);
					intent.putExtra("data", data6);
					DialogBox.alertIntent(this,object.getString("msg"),intent);
					break;
				default:
					break;
				}
			}else{
				// A non-200 status only shows the server message; senttype was already reset
				// above, so the user can submit again.
				DialogBox.alert(this,object.getString("msg")) ;
			}
		}
	}

	@Override
	public void onFailure(Object error, int sign) {
		// A failure of either the upload or the post hides the loader and re-enables submitting.
		setLoadingDiaLog(false);
		senttype = true ;
		if (sign == 20840) {
			Config.setRequestFailure(this, error);
		}else {
			Config.setRequestFailure(this, error);
		}
	}

    @Override
    protected void onIntentClick(View v) {
    	
    }

    @Override
	protected String setTitleString() {
		return null;
	}
    
	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_customer_newlog_main);
	}


	@Override
	protected void onBackClick(View view) {
		finish();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.startDate_bt:
			startDialog.show();
			break;
		case R.id.update_tijiao:
			// The upload runs even when no image is selected; only the loading text depends on
			// there being images.
			if (senttype) {
				senttype = false;
				if (mSelectView.getResults().size() > 0) {
					setLoadingContent("上传图片中");
				}
				setLoadingDiaLog(true);
				_Volley().volleyUpload(mSelectView.getResults(), 20840, this);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Seeds n_year, n_month and n_day with today, using a 1-based month (Calendar.MONTH 0 becomes
	 * 1). It then builds the date dialog, whose listener stores the picked date and shows it
	 * zero-padded; for example, monthOfYear 2 and dayOfMonth 5 display as "-03-05" after the year.
	 */
	private void inItFind() {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
        n_year = year;
        n_month = month +1 ;
        n_day = day ;
		startDialog= new DatePickerDialog(this, R.style.DatePickerDialog,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						DecimalFormat df = new DecimalFormat("00");
						String mont = df.format(monthOfYear + 1);
						String n_dayr = df.format(dayOfMonth);
						n_year = year;
						n_month = monthOfYear + 1;
						n_day = dayOfMonth;
						startBtn.setText(year + "-" + mont + "-" + n_dayr);
					}
				}, year, month, day);

		DatePicker dp = startDialog.getDatePicker();
		// 处理dayPicker获取焦点把输入法挤出现象
		dp.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
		// The minimum date is the current moment, so days before today cannot be picked.
		startDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The grid is replaced only when the selector returns RESULT_OK; a cancelled selection
		// keeps the previous images.
		if (requestCode == 732 && resultCode == RESULT_OK) {
			ArrayList<String> mSelectResults = data.getStringArrayListExtra("selector_results");
			mSelectView.setResults(mSelectResults);
		}
		
	}
	/**
	 * 提交信息
	 * @param paths
	 */
	public void setloadpath(String paths){
		if(mSelectView.getResults().size() > 0){
			setLoadingContent("数据提交中");
		}
		
		String remark = jilu_edit.getText().toString() ;
		// UUID starts empty, so getAndroidId is always tried first. If it throws, getDeviceId is
		// tried, and if that also throws, UUID stays empty.
		String UUID = "";
		try {
			if (TextUtils.isEmpty(UUID)) {
				UUID = Utils.getAndroidId(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// 取不到AndroidId时改用设备号
			try {
				UUID = Utils.getDeviceId(this);
			} catch (Exception e1) {
				e1.printStackTrace();
				UUID = "";
			}
		}
		// For num 2 and 6, the text becomes remark, address, brand plus model, and the last four
		// characters of UUID. For example, "ok" with address "X", BRAND "A", MODEL "B" and a UUID
		// ending in 1234 gives "ok,X,AB(1234)". This appended text means the emptiness check below
		// never fails for these two modes.
		if (num == 2 || num == 6) {
			remark += "," + (TextUtils.isEmpty(address) ? getLocationData().getAddress() : address) + "," + Build.BRAND + Build.MODEL + "(" +UUID.substring(UUID.length() - 4, UUID.length()) + ")";
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("remarks", remark);
		if (remark.equals("")) {
			setLoadingDiaLog(false);
			senttype = true ;
			DialogBox.alert(this,"内容不能为空！") ;
			return ;
		} else {
			// num 3 and 6 send the photos under "photoList", and num 2 sends them under
			// "photolist"; in each case the value is the raw upload reply. For num 1 nothing is
			// posted.
			if (num == 3) {
				params.put("photoList", paths);
				_Volley().volleyStringRequest_POST("/mobileHandle/project/trackinglogadd.ashx?projectInfoId="+id+"&phoneType=ios", 20872, params, this);
			}
			else if (num == 2) {
				params.put("photolist", paths);
				_Volley().volleyStringRequest_POST("/mobileHandle/myproject/mybuildingprojectmarkslist.ashx?action=add&id="+id+"&projectid="+projectid+"&phoneType=ios", 20872, params, this);
		
			}
			else if (num == 6) {
				params.put("photoList", paths);
				_Volley().volleyStringRequest_POST("/mobileHandle/myproject/constructionScheduleProjectList.ashx?action=addRemark&id="+id, 20872, params, this);

			}
        }
	}
	/**
	 * For message 2, a status 200 reopens the documentary log list with the same bundle as
	 * submittype 1, and a status 500 shows the message and re-enables submitting. Message 3 is
	 * only parsed.
	 */
	private class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
    		JSONObject response;
    		if(msg.what == 3){//进度跟踪修改成功
    			response = JSON.parseObject(msg.obj.toString());
			}
    		if(msg.what == 2){
    			response = JSON.parseObject(msg.obj.toString());
    			if(response.getIntValue("status") == 200){
    				SysApplication.getInstance().removeActivity(DocumentaryLogActivity.class);
					Intent  intent = new Intent(NewLogActivity.this,DocumentaryLogActivity.class);
					Bundle data2 = new Bundle();
					data2.putString("title", "跟单日志");
					data2.putInt("id", id);
					data2.putInt("projectid", projectid);
					data2.putInt("num", 2);
					intent.putExtra("data", data2);
					DialogBox.alertIntent(NewLogActivity.this,response.getString("msg"),intent);
    			}else if(response.getIntValue("status") == 500){
    				senttype = true ;
    				DialogBox.alert(NewLogActivity.this,response.getString("msg")) ;
    			}
    		}
		}
    }

	/**
	 * On the first fix this listener just stops further updates; the address used on submit
	 * arrives through onLocationSuccess.
	 */
	LocationListener mLocationListener = new LocationListener() {
		@Override
		public void onStatusChanged(String s, int i, Bundle bundle) {

		}

		@Override
		public void onProviderEnabled(String s) {

		}

		@Override
		public void onProviderDisabled(String s) {

		}

		//位置发生变化的时候
		@Override
		public void onLocationChanged(Location location){
			if (locationManager != null) {
				locationManager.removeUpdates(mLocationListener);
			}
		}
	};

	/**
	 * Gets the LocationManager on first use and asks for the best enabled provider with medium
	 * accuracy and low power. If there is none, it returns without registering; otherwise it
	 * requests updates every 1000 ms or 2 m.
	 */
	private void getLocationInfo() {
		if (locationManager == null) {
			locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
		}
		Criteria criteria = new Criteria();
		//构建位置查询条件
		criteria.setAccuracy(Criteria.ACCURACY_MEDIUM);//设置定位精准度，Criteria.ACCURACY_COARSE比较粗略，Criteria.ACCURACY_FINE则比较精细
		criteria.setAltitudeRequired(false);//设置是否要求海拔
		criteria.setCostAllowed(true);//设置是否允许产生资费
		criteria.setPowerRequirement(Criteria.POWER_LOW);//设置允许的电量消耗程度
		criteria.setBearingRequired(false);//设置是否返回方位信息
		String provider = locationManager.getBestProvider(criteria,true);//获取最佳定位方式
		if (provider == null) {
			return;
		}
		locationManager.getLastKnownLocation(provider);
		locationManager.requestLocationUpdates(provider, 1000, 2, mLocationListener);
	}

	@Override
	protected void onDestroy() {
		// Unregisters the listener so location updates stop once the screen is destroyed.
		if (locationManager != null) {
			locationManager.removeUpdates(mLocationListener);
		}
		super.onDestroy();
	}

	@Override
	public void onLocationSuccess(LocationEntity data) {
		address = data.getAddress();
	}
}

/*
 * Shows one material's details, loaded from the server, and in editable mode lets the user set a
 * quantity, remarks and three dates, then add or update the material in a project region. init
 * reads the launch extras, sets the screen to editable or read-only from status, and sends a
 * detail request with code 357. onSuccess routes that response to Bind, which fills the shared
 * details object and the views. The submit button posts with code 732 to an add or update endpoint
 * chosen by isAdd. The quantity field's TextWatcher keeps the displayed total equal to sale price
 * times quantity.
 */
package com.mobile.cloudcubic.home.material.owner.meal.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.photo.PhotoViewActivity;
import com.mobile.cloudcubic.photo.entity.PicsItems;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.view.ImageActi;

import io.rong.eventbus.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class MealMaterialDetailsActivity extends BaseActivity implements
		OnClickListener, TextWatcher, OnFocusChangeListener {
	private Context context = MealMaterialDetailsActivity.this;
	private Button mAddedBt;// 添加
	private ImageView mDeliveryDate;
	private ImageView mInstallationDate;
	private ImageView mAcceptanceDate;
	private TextView mDeliveryDate_Tv;
	private TextView mInstallationDate_Tv;
	private TextView mAcceptanceDate_Tv;
	private RelativeLayout mDeliveryDateRl;//送货日期
	private RelativeLayout mInstallationDateRl;//安装日期
	private RelativeLayout mAcceptanceDateRl;//验收日期
	private ImageActi mImgView;// 图片
	private TextView NameTv;// 名称
	private TextView serialNumberTv;// 编码
	private TextView SpecTv;// 规格
	private TextView barcodeTv;// 条码
	private TextView brandTv;// 品牌
	private TextView categoryTv;// 类别
	private TextView localityTv;// 产地
	private TextView unitTv;// 单位

	private EditText numberTv;// 数量
	private TextView salePriceTv;// 价格
	private TextView totalAmountTv;// 总价
	private EditText remarkTv;// 备注
	private TextView deliveryStatus;// 送货状态
	private LinearLayout deliveryLinear;//送货状态的样式 
	/**
	 * Holds the last loaded material; the image click, the submit and the live total all read
	 * SalePrice, Id and ImgUrl from it, so they only see real values after Bind has run.
	 */
	private Material.MaterialDetails details;
	/**
	 * Quantity parsed from numberTv, written both by the live total update and by the submit
	 * check; an unparsable entry becomes 0.
	 */
	private double num;
	/**
	 * Last total shown on screen, set from the server value in Bind and recomputed on each
	 * quantity change.
	 */
	private double totalAmount;
	private View contentCLick;//内容区域点击
	private int projectId;//项目id
	private String id = "";//材料详细id，添加时没有值
	private int isCode;//非0表示扫码进入，0表示列表进入
	private int setmealtype;//材料来源类型
	private int chonseRegionId;//传递所属区域id
	private int status; //判断是否是 添加 是 0 否就是1
	private boolean isAdd;  //true 为添加，false 为编辑，默认值false
	private TextView features;
	private String goodsId;   //材料id ，用户通过列表 和扫码获取到的数据

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		// init looks up views with findViewById, so it needs the layout that onCreateView sets to
		// be in place first.
		init();
	}

	@SuppressLint("NewApi")
	private void init() {
		mAddedBt = (Button) findViewById(R.id.added_material_details_bt);
		mDeliveryDate = (ImageView) findViewById(R.id.delivery_date_material_details_iv);
		mInstallationDate = (ImageView) findViewById(R.id.installation_date_material_details_iv);
		mAcceptanceDate = (ImageView) findViewById(R.id.acceptance_date_material_details_iv);
		mDeliveryDate_Tv = (TextView) findViewById(R.id.delivery_date_material_details_tv);
		mInstallationDate_Tv = (TextView) findViewById(R.id.installation_date_material_details_tv);
		mAcceptanceDate_Tv = (TextView) findViewById(R.id.acceptance_date_material_details_tv);
		
		//三个时间选择
		mDeliveryDateRl =(RelativeLayout) findViewById(R.id.rl_delivery_date_material_details);
		mInstallationDateRl =(RelativeLayout) findViewById(R.id.rl_installation_date_material_details);
		mAcceptanceDateRl =(RelativeLayout) findViewById(R.id.rl_acceptance_date_material_details);
		
		contentCLick = findViewById(R.id.content_rl);
		mImgView = (ImageActi) findViewById(R.id.img_material_details);
		NameTv = (TextView) findViewById(R.id.name_material_details);
		serialNumberTv = (TextView) findViewById(R.id.serial_number_material_details);
		SpecTv = (TextView) findViewById(R.id.spec_material_details);
		barcodeTv = (TextView) findViewById(R.id.barcode_material_details);
		brandTv = (TextView) findViewById(R.id.brand_name_material_details);
		categoryTv = (TextView) findViewById(R.id.category_material_details);
		localityTv = (TextView) findViewById(R.id.locality_material_details);
		unitTv = (TextView) findViewById(R.id.unit_material_details);

		numberTv = (EditText) findViewById(R.id.number_material_details_et);
		salePriceTv = (TextView) findViewById(R.id.sale_price_material_details);
		totalAmountTv = (TextView) findViewById(R.id.total_amount_material_details);
		remarkTv = (EditText) findViewById(R.id.remark_material_details);
		features = (TextView) findViewById(R.id.features);
		deliveryStatus=(TextView) findViewById(R.id.delivery_status);
		deliveryLinear =(LinearLayout) findViewById(R.id.delivery_status_linear);
		
		//项目id  ，判断选择区域还是套餐 ， 获取选择的区域id 
		isAdd=getIntent().getExtras().getBoolean("isAdd",false);
		chonseRegionId=getIntent().getIntExtra("chonseRegionId", 0);
	    projectId =getIntent().getIntExtra("projectId", 0) ;
	    setmealtype=getIntent().getIntExtra("setmealtype", 0);
	    status = getIntent().getExtras().getInt("status", 0);//判断是否是 添加 0是添加 1是已添加
	    isCode = getIntent().getIntExtra("isCode", 0);
	    // Status 0 is editable: the quantity, remarks, date rows and submit button become active.
	    // Any other value is read-only: the date icons are hidden and the delivery status row is
	    // shown.
	    if (status == 0) {

			numberTv.setEnabled(true);
			remarkTv.setEnabled(true);
			remarkTv.setMinLines(4);
			
			numberTv.setTextColor(getResources().getColor(R.color.wuse41));
			numberTv.setBackground(getResources().getDrawable(
					R.drawable.round_text_bg));
			remarkTv.setBackground(getResources().getDrawable(
					R.drawable.round_text_bg));

			numberTv.setSelection(numberTv.getText().length());
			remarkTv.setSelection(remarkTv.getText().length());
			mAddedBt.setVisibility(View.VISIBLE);
			
	//编辑 将id 与添加 分开 做处理
			if(isAdd){  //添加
			mAddedBt.setText("添加");
			
			}else{
				// The int extra is turned into a string so it can go straight into the query; a
				// missing extra gives "0".
				id=""+getIntent().getIntExtra("id", 0);//获取编辑界面传进的id
				mAddedBt.setText("保存");
			}
			mDeliveryDateRl.setOnClickListener(this);
			mInstallationDateRl.setOnClickListener(this);
			mAcceptanceDateRl.setOnClickListener(this);

		} else {
			
			remarkTv.setMinLines(1);
			
			mDeliveryDate.setVisibility(View.GONE);
			mInstallationDate.setVisibility(View.GONE);
			mAcceptanceDate.setVisibility(View.GONE);
			deliveryLinear.setVisibility(View.VISIBLE);
			// A single space is shown until Bind replaces it with the loaded remarks.
			remarkTv.setText(" ");
			id=""+getIntent().getIntExtra("id", 0);//获取编辑界面传进的id

		}

		// The decimal flag without the signed flag lets the keyboard offer a decimal point but no
		// minus sign.
		numberTv.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_DECIMAL);

		details = new Material.MaterialDetails();
		goodsId =getIntent().getExtras().getString("goodsId");
		
		
		Log.i("TAG","传入的goodsId="+goodsId);
		
		setLoadingDiaLog(true);
		
		//列表进入按详细id获取，扫码进入按 ercode 类型获取
		if(isCode ==0){
		
		_Volley().volleyRequest_GET(
				"/mobilehandle/materialcategory/clientchosematerial.ashx?action=materialdetail"
						+ "&projectId=" + projectId + "&goodsId=" + goodsId
						+ "&id=" + id+"&setmealtype="+setmealtype, 357, this);
				 
		}else{
		_Volley().volleyRequest_GET(
					"/mobilehandle/materialcategory/clientchosematerial.ashx?action=materialdetail"
							+ "&projectId=" + projectId + "&goodsId=" + goodsId
							+ "&type=ercode&setmealtype="+setmealtype, 357, this);	
			}

		mImgView.setOnClickListener(this);
		mAddedBt.setOnClickListener(this);
		
		// The watcher is attached before the response arrives, so the setText in Bind will also
		// fire onTextChanged.
		numberTv.addTextChangedListener(this);
		numberTv.setOnFocusChangeListener(this);

	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_material_owner_material_details);
	}

	@Override
	protected String setTitleString() {
		return "材料详情";
	}

	@Override
	protected void onBackClick(View v) {
		finish();
	}

	@Override
	protected void onIntentClick(View v) {

	}

	@Override
	public void onSuccess(String result, int code) {
		setLoadingDiaLog(false);
		// Any status other than 200 only shows the server message; the request code is ignored in
		// that case and nothing is bound or closed.
		JSONObject jsonStr = Utils.jsonIsTrue(result);
		if (jsonStr.getIntValue("status") != 200) {
			DialogBox.alertFins(context, jsonStr.getString("msg"));
		} else {

			// Request codes tie each response to its call: 357 is the detail load from init, 732
			// is the add or update post from the submit button.
			if (code == 357) {
				Bind(result);
			} else if (code == 732) {
				JSONObject json2 = JSON.parseObject(result);
				ToastUtils.showShortToast(context, json2.getString("msg"));
				// Posts true on the shared EventBus so that subscribers elsewhere can react to the
				// saved change before this screen closes.
				EventBus.getDefault().post(true);
				finish();
			}

		}
	}

	@Override
	public void onFailure(Object result, int code) {
		// Hides the loading dialog on failure so the screen does not stay blocked; the entered
		// values are kept.
		setLoadingDiaLog(false);
		ToastUtils.showShortToast(this, Config.RequestFailure);
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.img_material_details: // 查看大图
			// An empty or missing image path (nothing loaded yet, or none from the server) gives
			// an alert instead of opening the viewer.
			if (details.ImgUrl == null || details.ImgUrl.length() == 0) {
				DialogBox.alert(this, "图片查看失败！");
				return;
			}
			// The viewer gets a one-item list and starts at position 0, the only picture.
			ArrayList<PicsItems> datas = new ArrayList<PicsItems>();
			PicsItems pics = new PicsItems();
			pics.setImg_url(Utils.getImageFileUrl(details.ImgUrl));
			datas.add(pics);
			String title = "材料详情";
			Intent intent = new Intent();
			Bundle data = new Bundle();
			data.putInt("position", 0);
			data.putString("title", title);
			intent.putExtra("data", data);
			intent.putExtra("img_data", datas);
			intent.setClass(MealMaterialDetailsActivity.this,
					PhotoViewActivity.class);
			startActivity(intent);
			break;
		
		case R.id.rl_delivery_date_material_details://送货时间
			Calendar c1 = Calendar.getInstance();
			DatePickerDialog mDialog1 = new DatePickerDialog(this,
					R.style.DatePickerDialog,

					new OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker datePicker, int year,
								int month, int day) {

							// DatePicker months are zero-based, so one is added; values are not
							// zero-padded, e.g. month index 2 and day 5 give "year-3-5".
							mDeliveryDate_Tv.setText(year + "-" + (month + 1) + "-"
									+ day);

						}

					}, c1.get(Calendar.YEAR),

					c1.get(Calendar.MONTH), c1.get(Calendar.DAY_OF_MONTH));

			// Blocking descendant focus stops the picker's fields from taking keyboard input, so
			// dates are chosen only by tapping.
			mDialog1.getDatePicker().setDescendantFocusability(
					DatePicker.FOCUS_BLOCK_DESCENDANTS);

			// The minimum is the current moment, so dates before today cannot be picked.
			mDialog1.getDatePicker().setMinDate(c1.getTimeInMillis());

			mDialog1.show();

			break;
		case R.id.rl_installation_date_material_details:// 安装时间
			Calendar c2 = Calendar.getInstance();
			DatePickerDialog mDialog2 = new DatePickerDialog(this,
					R.style.DatePickerDialog,

					new OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker datePicker, int year,
								int month, int day) {

							mInstallationDate_Tv.setText(year + "-" + (month + 1)
									+ "-" + day);

						}

					}, c2.get(Calendar.YEAR),

					c2.get(Calendar.MONTH), c2.get(Calendar.DAY_OF_MONTH));

			mDialog2.getDatePicker().setDescendantFocusability(
					DatePicker.FOCUS_BLOCK_DESCENDANTS);

			mDialog2.getDatePicker().setMinDate(c2.getTimeInMillis());

			mDialog2.show();

			break;
		case R.id.rl_acceptance_date_material_details:// 验收时间
			Calendar c3 = Calendar.getInstance();
			DatePickerDialog mDialog3 = new DatePickerDialog(this,
					R.style.DatePickerDialog,

					new OnDateSetListener() {

						@Override
						public void onDateSet(DatePicker datePicker, int year,
								int month, int day) {

							mAcceptanceDate_Tv.setText(year + "-" + (month + 1) + "-"
									+ day);

						}

					}, c3.get(Calendar.YEAR),

					c3.get(Calendar.MONTH), c3.get(Calendar.DAY_OF_MONTH));

			mDialog3.getDatePicker().setDescendantFocusability(
					DatePicker.FOCUS_BLOCK_DESCENDANTS);

			mDialog3.getDatePicker().setMinDate(c3.getTimeInMillis());

			mDialog3.show();

			break;
		case R.id.added_material_details_bt:

			// Submitting only works in editable mode; in read-only mode the button is never made
			// visible or given a listener in init, and this check stops it as well.
			if (status == 0) {

				String delivery = mDeliveryDate_Tv.getText().toString().trim();
				String installation = mInstallationDate_Tv.getText().toString()
						.trim();
				String acceptance = mAcceptanceDate_Tv.getText().toString()
						.trim();
				String remark = remarkTv.getText().toString();
				String number = numberTv.getText().toString();

				// An empty or non-numeric quantity parses to 0 and is rejected by the check below,
				// as is an explicit 0.
				try {
					num = Double.parseDouble(number);
				} catch (Exception e) {
					num = 0;
				}

				if (num == 0) {
					ToastUtils.showShortToast(context, "材料数量不能为0");
					return;
				}

				// The total is recomputed from the loaded sale price instead of taken from the
				// screen, e.g. price 12.5 and quantity 3 send 37.5.
				double totalAmount = details.SalePrice * num;

				Map<String, String> params = new HashMap<String, String>();
				// details.Id comes from the server response, so submitting before Bind has run
				// sends the default id of a new details object.
				params.put("goodsId", "" + details.Id);
				params.put("chonseRegionId", "" + chonseRegionId);
				params.put("number", "" + num);
				params.put("totalAmount", "" + totalAmount);
				params.put("remarks", "" + remark);
				// Dates are sent exactly as shown, either the server's text from Bind or the
				// unpadded picker text.
				params.put("sendTime", delivery);
				params.put("setupTime", installation);
				params.put("acceptTime", acceptance);
				
				setLoadingDiaLog(true);
				
				//添加或者保存的 接口，根据传过来的布尔判定 ，调用那个接口
				if(isAdd){
				_Volley().volleyStringRequest_POST(
						"/mobileHandle/materialcategory/clientchosematerial.ashx?action=addregionmaterial"
								+ "&projectId=" + projectId+"&setmealtype="+setmealtype,732,params, this);
				}else{
					
					_Volley().volleyStringRequest_POST(
							"/mobileHandle/materialcategory/clientchosematerial.ashx?action=updateregionmaterial"
									+ "&projectId=" + projectId+"&setmealtype="+setmealtype, 732,params, this);
				}
              
			}

			break;

		default:
			break;
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Reads the field rather than the CharSequence argument; an empty or unparsable entry
		// counts as 0.
		String number = numberTv.getText().toString().trim();
		if (number == null || number.length() == 0) {
			num = 0;
		} else {
			try {
				num = Double.parseDouble(number);
			} catch (NumberFormatException e) {
				num = 0;
			}
		}
		// With a zero sale price the total is left as Bind set it instead of being overwritten
		// with 0.
		if (details.SalePrice != 0) {
			totalAmount = details.SalePrice * num;

			Log.i("TAG", details.SalePrice + "总价:" + totalAmount);

			// Two decimals are always shown, e.g. price 12.5 and quantity 3 give "37.50".
			DecimalFormat format = new DecimalFormat("0.00");
			String money = format.format(totalAmount);
			totalAmountTv.setText("" + money);

		}

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// On gaining focus the quantity field is cleared so a new number can be typed; on losing
		// focus the text read at that moment is written back.
		if (v.getId() == R.id.number_material_details_et) {
			TextView mTV = (TextView) v;
			String num = mTV.getText().toString();
			if (hasFocus) {// 获取焦点
				numberTv.setText("");
			} else {

				numberTv.setText(num);
			}
		}
	}

	/**
	 * 根据情况隐藏键盘，按下时点击位置不在当前获得焦点的 EditText 上则隐藏键盘
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean result;
		// Only a press (ACTION_DOWN) can hide the keyboard; the press is then dispatched normally,
		// so the touched view still gets it.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (shouldHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			result = super.dispatchTouchEvent(ev);
		} else {
			// Other actions go to the window first and fall back to the activity's onTouchEvent
			// when no view consumes them.
			if (getWindow().superDispatchTouchEvent(ev)) {
				result = true;

			} else {

				result = onTouchEvent(ev);

			}
		}
		return result;
	}

	/**
	 * 判断是否需要隐藏键盘：焦点在 EditText 上且点击位置在其范围外时返回 true
	 */
	private boolean shouldHideInput(View v, MotionEvent ev) {
		// Only an EditText that holds focus counts; with no focused view or another view type the
		// keyboard is left alone.
		if (v != null && v instanceof EditText) {
			int[] leftTop = { 0, 0 };
			v.getLocationInWindow(leftTop);
			int left = leftTop[0], top = leftTop[1], bottom = top + v
					.getHeight(), right = left + v.getWidth();
			// Bounds are strict, so a touch exactly on an edge counts as outside; e.g. left 100
			// and width 200 give right 300, and x = 150 is inside while x = 300 is outside.
			if (ev.getX() > left && ev.getX() < right && ev.getY() > top
					&& ev.getY() < bottom) {
				return false;
			} else {
				return true;
			}
		} else {
			return false;
		}
	}

	private void Bind(String jsonStr) {

		Log.i("TAG","获取到的材料详情:"+jsonStr);
		
		JSONObject json2 = JSON.parseObject(jsonStr);
		// The "data" member is read as a string and parsed again into its own object.
		JSONObject jsonObject2 = JSON.parseObject(json2.getString("data"));

		if (details == null) {
			details = new Material.MaterialDetails();
		}
/*
 * 字段说明
 * Id
 * JNumber  材料编码
 * spec  条码 
 * barCode 规格 
 * */

		details.Id = jsonObject2.getIntValue("id");
		details.Name = jsonObject2.getString("name");
		details.serialNumber = jsonObject2.getString("j_number");
		details.BarCode = jsonObject2.getString("spec");
		details.Spec = jsonObject2.getString("barCode");
		details.BrandName = jsonObject2.getString("brandname");
		details.CategoryName = jsonObject2.getString("categoryName");
		details.Locality = jsonObject2.getString("locality");
		details.Unit = jsonObject2.getString("unitName");
		details.ImgUrl = jsonObject2.getString("imgPath");
		details.SalePrice = jsonObject2.getDoubleValue("salePrice");
		details.Number = jsonObject2.getDoubleValue("number");
		details.TotalAmount = jsonObject2.getDoubleValue("totalamount");
		details.Remarks = jsonObject2.getString("remarks");
		details.DeliveryDate = jsonObject2.getString("sendtime");
		details.InstallationDate = jsonObject2.getString("setuptime");
		details.AcceptanceDate = jsonObject2.getString("accepttime");

		if (details.ImgUrl != null && details.ImgUrl.length() != 0) {
			ImagerLoaderUtil.getInstance(this).displayMyImage(details.ImgUrl,
					mImgView, R.mipmap.icon_material_img);
		}
		NameTv.setText("" + details.Name);
		serialNumberTv.setText("" + details.serialNumber);
		SpecTv.setText("" + details.Spec);
		barcodeTv.setText("" + details.BarCode);
		brandTv.setText("" + details.BrandName);
		categoryTv.setText("" + details.CategoryName);
		localityTv.setText("" + details.Locality);
		unitTv.setText("" + details.Unit);

		DecimalFormat format = new DecimalFormat("0.00");
		String price = format.format(details.SalePrice);
		salePriceTv.setText(price);
		// setText fires onTextChanged, which computes price times quantity; the server total set
		// just below then replaces that value on screen.
		numberTv.setText("" + details.Number);

		String Amount = format.format(details.TotalAmount);
		totalAmountTv.setText(Amount);
		// Keeps the field in step with the server total until the next quantity change recomputes
		// it.
		totalAmount = details.TotalAmount;
		
		// issendStr and remark are shown straight from the response and are not stored in details.
		deliveryStatus.setText(jsonObject2.getString("issendStr"));

		features.setText(jsonObject2.getString("remark"));
		
		
		// In read-only mode a trailing space is added to the remarks, matching the placeholder
		// space set in init.
		if (status == 1) {
			remarkTv.setText(details.Remarks + " ");
		} else {
			remarkTv.setText(details.Remarks);
		}
		mDeliveryDate_Tv.setText(details.DeliveryDate);
		mInstallationDate_Tv.setText(details.InstallationDate);
		mAcceptanceDate_Tv.setText(details.AcceptanceDate);

		// Moves the cursor to the end of the loaded quantity so typing continues after the
		// existing digits.
		numberTv.setSelection(numberTv.getText().length());

	}
	

}

/*
 * Shows one material from a package selection, lets the owner set its quantity, remark and three
 * dates, and sends the choice to the server as an add or an update. onCreate calls init, which
 * reads the intent extras, makes the form editable only when status is 0, and fires a GET tagged
 * 357; onSuccess routes that reply to Bind, which fills the shared details object and every view.
 * The button handler reads the form, multiplies details.SalePrice by the quantity and posts with
 * tag 732; a 200 reply shows a toast, posts true on the EventBus and closes the screen.
 * onTextChanged keeps the total label in step with the typed quantity.
 */
package com.mobile.cloudcubic.home.material.owner.meal.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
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
import com.mobile.cloudcubic.utils.SharePreferencesUtils;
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

/**
 * 套餐商品确认
 * MealMaterialsConfirmActivity
 */

public class MealMaterialsConfirmActivity extends BaseActivity implements View.OnClickListener, TextWatcher, View.OnFocusChangeListener {

	/**
	 * 添加或保存(更新) 按钮
	 */
	private Button mAddedBt;

	/**
	 * 交货日期
	 */
	private ImageView mDeliveryDate;
	/**
	 * 安装日期
	 */
	private ImageView mInstallationDate;
	/**
	 * 验收日期
	 */
	private ImageView mAcceptanceDate;

	/**
	 * 交货日期
	 */
	private TextView mDeliveryDate_Tv;
	/**
	 * 安装日期
	 */
	private TextView mInstallationDate_Tv;
	/**
	 * 验收日期
	 */
	private TextView mAcceptanceDate_Tv;

	/**
	 * Row containers for the three dates; their clicks open the date pickers, and the listeners
	 * are attached only when status is 0.
	 */
	private RelativeLayout mDeliveryDateRl;
	private RelativeLayout mInstallationDateRl;
	private RelativeLayout mAcceptanceDateRl;

	private ImageActi mImgView;
	private TextView NameTv;        //名称
	private TextView serialNumberTv;        //编号
	private TextView SpecTv;        //规格
	private TextView barcodeTv;        //条码
	private TextView brandTv;        //品牌
	private TextView categoryTv;        //分类
	private TextView localityTv;        //产地
	private TextView unitTv;        //单位
	private EditText numberTv;        //数量
	private TextView salePriceTv;    //销售价
	private TextView totalAmountTv;    //总金额
	private EditText remarkTv;        //备注
	private TextView features;//特性
	private TextView deliveryStatus;//发货状态
    private LinearLayout deliveryLinear;

	/**
	 * Created in init before the request goes out and filled by Bind; onClick and onTextChanged
	 * read it, so until Bind runs its SalePrice is 0 and ImgUrl is null.
	 */
	private Material.MaterialDetails details;

	private int projectId;
	private int chonseRegionId;
	/**
	 * Passed through unchanged in every request URL; missing extras default to 0.
	 */
	private int setmealtype;
	/**
	 * 0 means the form is editable; any other value shows it read-only with the delivery status
	 * row.
	 */
	private int status;
	//区分是否二维码扫描进入的
	private int isCode;
    private String goodsId;
	private Context context = this;
    /**
     * Stays empty when adding; otherwise holds the intent's "id", or "0" when that extra is
     * absent.
     */
    private String id = "";
	/**
	 * 判断类型是添加还是修改
	 */
	private boolean isAdd;

	/**
	 * num is the quantity parsed from the box; totalAmount is SalePrice times num, as last shown.
	 */
	private double num, totalAmount;

	private View contentCLick;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		init();
	}

	private void init() {
		mAddedBt = (Button) findViewById(R.id.added_material_details_bt);
		mDeliveryDate = (ImageView) findViewById(R.id.delivery_date_material_details_iv);
		mInstallationDate = (ImageView) findViewById(R.id.installation_date_material_details_iv);
		mAcceptanceDate = (ImageView) findViewById(R.id.acceptance_date_material_details_iv);

		mDeliveryDate_Tv = (TextView) findViewById(R.id.delivery_date_material_details_tv);
		mInstallationDate_Tv = (TextView) findViewById(R.id.installation_date_material_details_tv);
		mAcceptanceDate_Tv = (TextView) findViewById(R.id.acceptance_date_material_details_tv);

		mDeliveryDateRl = (RelativeLayout) findViewById(R.id.rl_delivery_date_material_details);
		mInstallationDateRl = (RelativeLayout) findViewById(R.id.rl_installation_date_material_details);
		mAcceptanceDateRl = (RelativeLayout) findViewById(R.id.rl_acceptance_date_material_details);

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
		features = findViewById(R.id.features);
		deliveryStatus = findViewById(R.id.delivery_status);
		deliveryLinear = findViewById(R.id.delivery_status_linear);

		// isAdd and status are read through getExtras(), the others through the getIntExtra
		// defaults.
		isAdd = getIntent().getExtras().getBoolean("isAdd", false);
		chonseRegionId = getIntent().getIntExtra("chonseRegionId", 0);
		projectId = getIntent().getIntExtra("projectId", 0);
		setmealtype = getIntent().getIntExtra("setmealtype", 0);
		status = getIntent().getExtras().getInt("status", 0);
		isCode = getIntent().getIntExtra("isCode", 0);

		if (status == 0) {
			numberTv.setEnabled(true);
			remarkTv.setEnabled(true);
			remarkTv.setMinLines(4);
			//设置编辑框样式
			numberTv.setTextColor(getResources().getColor(R.color.wuse41));
			numberTv.setBackground(getResources().getDrawable(R.drawable.round_text_bg));
			remarkTv.setBackground(getResources().getDrawable(R.drawable.round_text_bg));
			//设置输入框点击后定位到最后，而不是默认的第一个位置
			numberTv.setSelection(numberTv.getText().length());
			remarkTv.setSelection(remarkTv.getText().length());
			mAddedBt.setVisibility(View.VISIBLE);
			// Only the add path leaves id empty; the save path needs it in the detail request.
			if (isAdd) {
				mAddedBt.setText("添加");
			}else {
                id = "" + getIntent().getIntExtra("id", 0);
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
			remarkTv.setText(" ");

            id = "" + getIntent().getIntExtra("id", 0);
		}
        // The quantity box takes unsigned decimals such as 2.5 but no minus sign.
        numberTv.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

		// A fresh object here means an image tap before the reply arrives hits the null ImgUrl
		// check instead of a null details.
		details = new Material.MaterialDetails();
		goodsId = getIntent().getExtras().getString("goodsId");
		Log.i("TAG", "传入的goodsId=" + goodsId);
		// The loading dialog is closed again in onSuccess or onFailure, whichever the request ends
		// with.
		setLoadingDiaLog(true);
		if (isCode == 0) {
			// Both variants use tag 357, so onSuccess handles them the same way and passes the
			// reply to Bind.
			_Volley().volleyRequest_GET("/mobilehandle/materialcategory/clientchosematerial.ashx?action=materialdetail&projectId=" + projectId + "&goodsId=" + goodsId + "&id=" + id + "&setmealtype=" + setmealtype, 357, this);
		}else {
			_Volley().volleyRequest_GET("/mobilehandle/materialcategory/clientchosematerial.ashx?action=materialdetail&projectId=" + projectId + "&goodsId=" + goodsId + "&type=ercode" + "&setmealtype=" + setmealtype, 357, this);
		}
		mImgView.setOnClickListener(this);
		mAddedBt.setOnClickListener(this);
		// The reply is delivered after init returns, so this watcher is already attached when Bind
		// writes the quantity and recomputes the total.
		numberTv.addTextChangedListener(this);
		numberTv.setOnFocusChangeListener(this);
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_material_owner_meal_mealmaterialsconfirm_activity);
	}

	@Override
	protected void onBackClick(View v) {
		finish();
	}

	@Override
	protected String setTitleString() {
		return "材料确认";
	}

	@Override
	protected void onIntentClick(View v) {
	}

	@Override
	public void onSuccess(String result, int tag) {
		setLoadingDiaLog(false);
		JSONObject obj = Utils.jsonIsTrue(result);
		// A non-200 status shows the server's message whatever the tag; a 200 status is routed by
		// tag.
		if (obj.getIntValue("status") == 200) {
			if (tag == 357) {
				Bind(result);
			} else if (tag == 732) {
				JSONObject jsonObject = JSON.parseObject(result);
				ToastUtils.showShortToast(context, jsonObject.getString("msg"));
				// Posts a Boolean true to EventBus subscribers before the screen closes.
				EventBus.getDefault().post(true);
				finish();
			}
		} else {
			DialogBox.alertFins(context, obj.getString("msg"));
		}
	}

	@Override
	public void onFailure(Object error, int tag) {
		// The dialog is closed before the failure is reported, so it never stays on screen after
		// an error.
		setLoadingDiaLog(false);
		Config.setRequestFailure(this, error);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.img_material_details:
				// A null or empty image path shows an alert and stops before the viewer opens.
				if (details.ImgUrl == null || details.ImgUrl.length() == 0) {
					DialogBox.alert(this, "图片查看失败！");
					return;
				}
				ArrayList<PicsItems> dataPhoto = new ArrayList<>();
				PicsItems items = new PicsItems();
				// The viewer gets a one-item list, so position 0 is the only valid index.
				items.setImg_url(Utils.getImageFileUrl(details.ImgUrl));
				dataPhoto.add(items);
				Intent imgIntent = new Intent();
				Bundle imgBundle = new Bundle();
				imgBundle.putInt("position", 0);
				imgBundle.putString("title", "材料详情");
				imgIntent.putExtra("data", imgBundle);
				imgIntent.putExtra("img_data", dataPhoto);
				imgIntent.setClass(this, PhotoViewActivity.class);
				startActivity(imgIntent);
				break;
			case R.id.added_material_details_bt:
				// Any status other than 0 makes the button do nothing.
				if(status == 0) {
					String deliveryDate = mDeliveryDate_Tv.getText().toString().trim();
					String installationDate = mInstallationDate_Tv.getText().toString().trim();
					String acceptanceDate = mAcceptanceDate_Tv.getText().toString().trim();
					String remarks = remarkTv.getText().toString();
					String numString = numberTv.getText().toString();
					// Any exception from parsing counts as 0, so the check below rejects
					// unreadable input the same way as zero.
					try{
						num = Utils.setDouble(numString);
					}catch (Exception e){
						num = 0;
					}
					if (num == 0) {
						ToastUtils.showShortToast(this, "材料数量不能为0");
					}else {
						// Example: SalePrice 12.5 and num 2 give 25.0, sent as "25.0" through
						// string concatenation, not in the two-decimal display format.
						double allPrice = details.SalePrice * num;
						Map<String, String> params = new HashMap<>();
						params.put("goodsId", details.Id + "");
						params.put("chonseRegionId", chonseRegionId + "");
						// A double concatenates with a decimal point, so a typed 3 is sent as
						// "3.0".
						params.put("number", num + "");
						params.put("totalAmount", allPrice + "");
						params.put("remarks", remarks + "");
						// Dates are sent as shown in the labels: picked values, values filled by
						// Bind, or empty text when neither set them.
						params.put("sendTime", deliveryDate);
						params.put("setupTime", installationDate);
						params.put("acceptTime", acceptanceDate);
						setLoadingDiaLog(true);
						// Adding also sends ownerRegionMaterialId from shared preferences; the
						// update URL omits it. Both replies come back with tag 732.
						if (isAdd) {
							_Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx?action=addregionmaterial&projectId=" + projectId + "&setmealtype=" + setmealtype + "&ownerRegionMaterialId=" + SharePreferencesUtils.getBasePreferencesStr(this, "ownerRegionMaterialId"), 732, params, this);
						}else {
							_Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx?action=updateregionmaterial&projectId=" + projectId + "&setmealtype=" + setmealtype, 732, params, this);
						}
					}
				}
				break;
			case R.id.rl_delivery_date_material_details:
				//交货日期
				final Calendar calendar_d = Calendar.getInstance();
				DatePickerDialog datePickerDialog_d = new DatePickerDialog(this, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker datePicker, int year, int month, int day) {
						// DatePicker months start at 0, so one is added; parts are joined without
						// zero padding, so day 5 appears as "5".
						mDeliveryDate_Tv.setText(year + "-" + (month + 1) + "-" + day);
					}
				}, calendar_d.get(Calendar.YEAR), calendar_d.get(Calendar.MONTH), calendar_d.get(Calendar.DAY_OF_MONTH));
				// Blocking descendant focus keeps the picker's inner fields from taking keyboard
				// input, so a date is chosen by touch.
				datePickerDialog_d.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
				datePickerDialog_d.getDatePicker().setMinDate(calendar_d.getTimeInMillis());//设置日历最小为今天
				datePickerDialog_d.show();
				break;
			case R.id.rl_installation_date_material_details:
				//安装日期
				final Calendar calendar_i = Calendar.getInstance();
				DatePickerDialog datePickerDialog_i = new DatePickerDialog(this, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker datePicker, int year, int month, int day) {
						mInstallationDate_Tv.setText(year + "-" + (month + 1) + "-" + day);
					}
				}, calendar_i.get(Calendar.YEAR), calendar_i.get(Calendar.MONTH), calendar_i.get(Calendar.DAY_OF_MONTH));
				datePickerDialog_i.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
				datePickerDialog_i.getDatePicker().setMinDate(calendar_i.getTimeInMillis());//设置日历最小为今天
				datePickerDialog_i.show();
				break;
			case R.id.rl_acceptance_date_material_details:
				//验收日期
				final Calendar calendar_a = Calendar.getInstance();
				DatePickerDialog datePickerDialog_a = new DatePickerDialog(this, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker datePicker, int year, int month, int day) {
						mAcceptanceDate_Tv.setText(year + "-" + (month + 1) + "-" + day);
					}
				}, calendar_a.get(Calendar.YEAR), calendar_a.get(Calendar.MONTH), calendar_a.get(Calendar.DAY_OF_MONTH));
				datePickerDialog_a.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
				datePickerDialog_a.getDatePicker().setMinDate(calendar_a.getTimeInMillis());//设置日历最小为今天
				datePickerDialog_a.show();
				break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Reads the box itself rather than s; empty text counts as quantity 0.
		String mstrNum = numberTv.getText().toString().trim();
		if (mstrNum != null && mstrNum.length() != 0) {
			num = Utils.setDouble(mstrNum);
		} else {
			num = 0;
		}
		// When SalePrice is 0, as before Bind runs, the label keeps its previous text. Example:
		// price 12.5 and "3" give 37.5, shown as "37.50".
		if (details.SalePrice != 0) {
			totalAmount = details.SalePrice * num;
			Log.i("TAG", "" + details.SalePrice + "总价:" + totalAmount);
			String lstr = new DecimalFormat("0.00").format(totalAmount);
			totalAmountTv.setText(lstr + "");
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		//数量输入框获得焦点时清空内容
		if (v.getId() == R.id.number_material_details_et) {
			// The text is read before clearing, so it holds what was typed when focus is lost.
			String num = ((TextView) v).getText().toString();
			if (hasFocus) {
				// Clearing on focus fires onTextChanged with an empty box, so the total drops to
				// "0.00" until a new quantity is typed.
				numberTv.setText("");
			} else {
				// On focus loss this writes back the current text, which fires the watcher again
				// with the same value.
				numberTv.setText(num);
			}
		}
	}


	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// On each touch-down the keyboard is hidden if the touch falls outside the focused
		// EditText, and the event is then dispatched normally.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// The focused view is passed, so the keyboard hides when the touch is outside the
			// field that holds focus.
			if (shouldHideInput(getCurrentFocus(), event)) {
				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(getWindow().getDecorView().getRootView().getWindowToken(), 0);
				}
			}

			return super.dispatchTouchEvent(event);
		}

		// Other actions go to the window first and fall back to the activity's onTouchEvent when
		// nothing consumes them.
		if (getWindow().superDispatchTouchEvent(event)) {
			return true;
		}
		return onTouchEvent(event);

	}

	private boolean shouldHideInput(View view, MotionEvent event) {

		// Null or non-EditText focus returns false, so the keyboard is left alone.
		if (view != null && (view instanceof EditText)) {
			int location[] = {0, 0};//{x,y}
			view.getLocationInWindow(location);
			// Example: a field at left 100 and width 200 spans to 300; a touch at x = 300 counts
			// as outside because the comparisons are strict.
			int left = location[0], top = location[1], right = left
					+ view.getWidth(), bootom = top + view.getHeight();
			// 点击的是输入框区域，保留点击EditText的事件
			return !(event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bootom);
		}
		return false;
	}

	private void Bind(String result) {
		Log.i("TAG", "获取到的材料详情:" + result);
		JSONObject jsonObject = JSON.parseObject(result);
		// The "data" field is read as a string and parsed again into its own object.
		JSONObject jsonObject1 = JSON.parseObject(jsonObject.getString("data"));

		if (details == null) {
			details = new Material.MaterialDetails();
		}
		// fastjson's getIntValue and getDoubleValue return 0 for missing keys, while getString
		// returns null.
		details.Id = jsonObject1.getIntValue("id");
		details.Name = jsonObject1.getString("name");
		details.serialNumber = jsonObject1.getString("j_number");
		details.BarCode = jsonObject1.getString("spec");
		details.Spec = jsonObject1.getString("barCode");
		details.BrandName = jsonObject1.getString("brandname");
		details.CategoryName = jsonObject1.getString("categoryName");
		details.Locality = jsonObject1.getString("locality");
		details.Unit = jsonObject1.getString("unitName");
		details.ImgUrl = jsonObject1.getString("imgPath");
		details.SalePrice = jsonObject1.getDoubleValue("salePrice");
		details.Number = jsonObject1.getDoubleValue("number");
		details.TotalAmount = jsonObject1.getDoubleValue("totalamount");
		details.Remarks = jsonObject1.getString("remarks");
		details.DeliveryDate = jsonObject1.getString("sendtime");
		details.InstallationDate = jsonObject1.getString("setuptime");
		details.AcceptanceDate = jsonObject1.getString("accepttime");

		if (details.ImgUrl != null && details.ImgUrl.length() != 0) {
			// Without an image path the view keeps whatever it already shows; with one, the loader
			// shows the placeholder icon.
			ImagerLoaderUtil.getInstance(this).displayMyImage(details.ImgUrl, mImgView, R.mipmap.icon_material_img);
		}
		// Appending "" turns a missing string field into the text "null" rather than failing.
		NameTv.setText(details.Name + "");
		serialNumberTv.setText(details.serialNumber + "");
		SpecTv.setText(details.Spec + "");
		barcodeTv.setText(details.BarCode + "");
		brandTv.setText(details.BrandName + "");
		categoryTv.setText(details.CategoryName + "");
		localityTv.setText(details.Locality + "");
		unitTv.setText(details.Unit + "");
		DecimalFormat decimalFormat = new DecimalFormat("0.00");
		String salePrice = decimalFormat.format(details.SalePrice);
		salePriceTv.setText(salePrice);
		// This setText fires onTextChanged, which computes price times number; the next lines then
		// replace that with the server's total. Example: Number 2.0 shows as "2.0".
		numberTv.setText(details.Number + "");
		String totalAmount = decimalFormat.format(details.TotalAmount);
		totalAmountTv.setText(totalAmount);
		// Keeps the field equal to the total just displayed.
		this.totalAmount = details.TotalAmount;
		deliveryStatus.setText(jsonObject1.getString("issendStr"));
		features.setText(jsonObject1.getString("remark"));


        // Status 1 adds a trailing space to the remark; every other status shows it as received.
        if (status == 1) {
            remarkTv.setText(details.Remarks + " ");
        } else {
            remarkTv.setText(details.Remarks);
        }
		mDeliveryDate_Tv.setText(details.DeliveryDate);
		mInstallationDate_Tv.setText(details.InstallationDate);
		mAcceptanceDate_Tv.setText(details.AcceptanceDate);
        // Puts the cursor after the loaded quantity, as init did for the empty box.
        numberTv.setSelection(numberTv.getText().length());
	}
}

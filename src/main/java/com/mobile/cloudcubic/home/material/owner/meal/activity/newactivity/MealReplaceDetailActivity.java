/*
 * Shows a project's original region material beside its replacement, lets the user set a quantity,
 * delivery, installation and acceptance dates and a remark, and submits the change. onCreate reads
 * intent extras, fills the replacement side from the passed entity and sends a GET tagged 357.
 * onSuccess hands that reply to Bind, and for typeNumber 5 chains a second GET tagged 355 that
 * materialsBind handles. Bind and materialsBind write the shared price fields (count, price,
 * overPrice, upGradePrice), which the focus listener and AttTextWatcher read to recompute the
 * compensation label. Submits go through _GetSubmit or a direct POST, both tagged 20872. Their
 * reply either broadcasts area_marking and finishes, or opens a dialog that resubmits with other
 * confirmation flags.
 */
package com.mobile.cloudcubic.home.material.owner.meal.activity.newactivity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.SysApplication;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.material.owner.entity.Material;
import com.mobile.cloudcubic.home.material.owner.meal.activity.MealMaterialReplacementActivity;
import com.mobile.cloudcubic.home.material.owner.meal_new.RegionalSynUtils;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.DoubleArithUtil;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.ImageActi;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 套餐材料更换详情
 */
public class MealReplaceDetailActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * Besides the listed values, onCreate treats typeNumber 4 specially, and initView only changes
	 * visibility for 1, 2 and 3. useallregion is written only by the switch. When it is 1,
	 * _GetSubmit skips every quantity check and sends a GET instead of a POST.
	 */
	private int projectId,//工程id
			regionmaterilid,//区域材料ID
			typeNumber,//1:更换材料 2:个性化更换材料 3:合同中的材料 5:更换套餐材料
			selectIndex,//条目位置
			useallregion = 0;//是否将更换项目应用到所有区域中

	/**
	 * Comes from the intent, but for typeNumber 5 materialsBind overwrites it with the id from the
	 * detail reply. The all-regions submit sends this field as changegoodsid, while the per-region
	 * POST sends entity.goodsId instead.
	 */
	private String goodsId;
	/**
	 * Compensation rule used by the focus listener and the watcher: with standard count 10,
	 * upGradePrice 5, overPrice 8 and a typed quantity of 12, the result is 5×10 + (12−10)×8 = 66.
	 * A count of 0 is shown as "∞" and charges every unit at upGradePrice.
	 */
	private double overPrice,//超量价
			price,//标配价
			count,//标配量
			upGradePrice;//升级价
	private ImageView subtractIv, addIv;//减、加
	private ImageActi originalIv, nowIv;
	private TextView originalNameTv, originalSizeTv, originalModelTv, originalBrandTv, originalRemarkTv,
			standardCountTv,//标配量
			overPriceTv,//超量价
			upGradePriceTv,//升级加价
			compensationPriceTv, overCountTv,//超量
			overMoneyTv,//补差额
			sendDateTv, installDateTv, checkDateTv, nowNameTv, nowSizeTv, nowModelTv, nowBrandTv, nowRemarkTv,
			mActualCountTx, mCompensationPriceTx, mCountTx;//实际数量、补差额、数量
	private Switch applyAllSwitch;
	private TextView checkTv;
	private LinearLayout mInputCountLinear,//实际数量
			mExcessAmountLinear,//超差额
			mChangeLinear,
			mAllAreaLinear,//仅现在区域显示
			mApplyAllLinear;//将材料替换应用到所有区域
	private EditText mInputCountEdit,//实际数量填写框
			mInputReplaceRemarkEdit;//替换备注

	/**
	 * The per-region POST in _GetSubmit reads entity.goodsId, so that path needs the
	 * materialsEntity extra to be present.
	 */
	private Material.MaterialSearch entity;//替换材料实体

	@Override protected void onCreateView(Bundle savedInstanceState){
		setContentView(R.layout.home_material_owner_meal_replace_details);
	}

	@Override protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		// Registers this screen with the application-wide activity list kept by SysApplication.
		SysApplication.getInstance().addActivity(this);
		// Any missing int extra falls back to 0, so a missing typeNumber matches none of the type
		// branches.
		projectId = getIntent().getIntExtra("projectId", 0);
		selectIndex = getIntent().getIntExtra("selectIndex", 0);
		regionmaterilid = getIntent().getIntExtra("regionmaterilid", 0);
		typeNumber = getIntent().getIntExtra("typeNumber", 0);
		goodsId = getIntent().getStringExtra("goodsId");
		entity = (Material.MaterialSearch) getIntent().getSerializableExtra("materialsEntity");

		// initView must run first because it assigns the views that the entity block below writes
		// into.
		initView();

		if(entity != null){
			ImagerLoaderUtil.getInstance(this).displayMyImage(entity.HeadImage, nowIv, R.mipmap.icon_material_img);
			nowNameTv.setText(entity.name);
			nowSizeTv.setText("规格：" + entity.spec + "（单位：" + entity.unitname + "）");
			nowModelTv.setText("型号：" + entity.j_Number);
			nowBrandTv.setText("品牌：" + entity.brand);
			// If parsing throws, upGradePrice stays at its previous value of 0, while the label
			// below still shows the raw excessprice text.
			try {
				upGradePrice = Utils.setDouble(entity.excessprice);
			} catch (Exception e) {
				e.printStackTrace();
			}
			upGradePriceTv.setText("￥" + entity.excessprice);
			// Type 4 takes the model from Specifications and the upgrade price from j_salePrice,
			// replacing the values set just above.
			if(typeNumber == 4){
				nowModelTv.setText("型号：" + entity.Specifications);
				upGradePrice = entity.j_salePrice;
				upGradePriceTv.setText("￥" + entity.j_salePrice);
			}
		}

		// The loading dialog stays up until onSuccess or onFailure hides it.
		setLoadingDiaLog(true);
		// All three requests fetch the same region detail under tag 357. Type 5 adds goodsId,
		// types 1 and 2 add ispackagein=1, and every other type sends only the region material and
		// project ids.
		if(typeNumber == 5){
			_Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?" +
					"action=getpackageregiondetail&regionmaterilid=" + regionmaterilid + "&projectId=" + projectId + "&goodsId=" + goodsId, 357, this);
		} else {
			if(typeNumber == 1 || typeNumber == 2){
				_Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?" +
						"action=getpackageregiondetail&regionmaterilid=" + regionmaterilid + "&projectId=" + projectId + "&ispackagein=1", 357, this);
			}else{
				_Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?" +
						"action=getpackageregiondetail&regionmaterilid=" + regionmaterilid + "&projectId=" + projectId, 357, this);
			}
		}

	}

	/**
	 * 初始化
	 */
	private void initView(){
		originalIv = (ImageActi) findViewById(R.id.iv_original);
		nowIv = (ImageActi) findViewById(R.id.iv_now);
		subtractIv = (ImageView) findViewById(R.id.iv_subtract);
		addIv = (ImageView) findViewById(R.id.iv_add);
		subtractIv.setOnClickListener(this);
		addIv.setOnClickListener(this);

		originalNameTv = (TextView) findViewById(R.id.tv_original_name);
		originalSizeTv = (TextView) findViewById(R.id.tv_original_size);
		originalModelTv = (TextView) findViewById(R.id.tv_original_model);
		originalBrandTv = (TextView) findViewById(R.id.tv_original_brand);
		standardCountTv = (TextView) findViewById(R.id.tv_standard_count);
		originalRemarkTv = (TextView) findViewById(R.id.tv_original_remark);
		mActualCountTx = (TextView) findViewById(R.id.tv_actual_count);
		mCompensationPriceTx = (TextView) findViewById(R.id.compensation_price_tv);
		mCountTx = (TextView) findViewById(R.id.count_tx);
		mInputCountLinear = (LinearLayout) findViewById(R.id.input_count_linear);
		mExcessAmountLinear = (LinearLayout) findViewById(R.id.excess_amount_linear);
		mChangeLinear = (LinearLayout) findViewById(R.id.change_linear);
		mAllAreaLinear = (LinearLayout) findViewById(R.id.all_area_linear);
        mApplyAllLinear = (LinearLayout) findViewById(R.id.apply_all_linear);
		mInputReplaceRemarkEdit = (EditText) findViewById(R.id.input_replace_remark_edit);
		mInputCountEdit = (EditText) findViewById(R.id.input_count_edit);
		// Both the watcher and the focus listener recompute the compensation label from the field
		// values that are current at that moment.
		mInputCountEdit.addTextChangedListener(new AttTextWatcher());
		mInputCountEdit.setOnFocusChangeListener(this);


		nowNameTv = (TextView) findViewById(R.id.tv_now_name);
		nowSizeTv = (TextView) findViewById(R.id.tv_now_size);
		nowModelTv = (TextView) findViewById(R.id.tv_now_model);
		nowBrandTv = (TextView) findViewById(R.id.tv_now_brand);
		nowRemarkTv = (TextView) findViewById(R.id.tv_now_remark);
		applyAllSwitch = findViewById(R.id.switch_apply_all);
		applyAllSwitch.setOnCheckedChangeListener(this);



		overPriceTv = (TextView) findViewById(R.id.tv_over_price);
		upGradePriceTv = (TextView) findViewById(R.id.tv_upgrade_price);
		compensationPriceTv = (TextView) findViewById(R.id.tv_compensation_price);
		overCountTv = (TextView) findViewById(R.id.tv_over_count);
		overMoneyTv = (TextView) findViewById(R.id.tv_over_money);
		sendDateTv = (TextView) findViewById(R.id.tv_send_date);
		installDateTv = (TextView) findViewById(R.id.tv_install_date);
		checkDateTv = (TextView) findViewById(R.id.tv_check_date);
		checkTv = findViewById(R.id.tv_check);

		checkTv.setOnClickListener(this);
		sendDateTv.setOnClickListener(this);
		installDateTv.setOnClickListener(this);
		checkDateTv.setOnClickListener(this);

		// Each type gets its own set of visible sections. Any other type keeps the visibility
		// defined in the layout, and only type 1 sets a custom title here.
		if(typeNumber == 1){//更换材料
			mActualCountTx.setVisibility(View.GONE);
			nowRemarkTv.setVisibility(View.GONE);
			mInputCountLinear.setVisibility(View.VISIBLE);
			mInputReplaceRemarkEdit.setVisibility(View.VISIBLE);
			mApplyAllLinear.setVisibility(View.VISIBLE);
			setTitleContent("更换材料确认");
		} else if(typeNumber == 2){//个性化更换材料
			mActualCountTx.setVisibility(View.VISIBLE);
			nowRemarkTv.setVisibility(View.GONE);
			mInputCountLinear.setVisibility(View.GONE);
			mInputReplaceRemarkEdit.setVisibility(View.VISIBLE);
			mApplyAllLinear.setVisibility(View.GONE);
		} else if(typeNumber == 3){//合同中的材料
			mActualCountTx.setVisibility(View.VISIBLE);
			nowRemarkTv.setVisibility(View.VISIBLE);
			mCountTx.setVisibility(View.VISIBLE);
			mInputCountLinear.setVisibility(View.GONE);
			mInputReplaceRemarkEdit.setVisibility(View.GONE);
			mApplyAllLinear.setVisibility(View.GONE);
		}
	}

	/**
	 * Turning the switch on hides the section that applies only to the current region and makes
	 * _GetSubmit take its all-regions branch.
	 */
	@Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){
		if(isChecked){
            useallregion = 1;
            mAllAreaLinear.setVisibility(View.GONE);
        }else{
            useallregion = 0;
            mAllAreaLinear.setVisibility(View.VISIBLE);
        }
	}

	@Override public void onSuccess(String result, int tag){
		// The dialog is hidden for every tag, including the 20872 submit replies.
		setLoadingDiaLog(false);
		if(tag == 357){
			JSONObject object = Utils.jsonIsTrue(result);
			if(object.getIntValue("status") == 200){
				// Bind parses the raw result again on its own, rather than using the object parsed
				// here.
				Bind(result);
				// The chained 355 request is sent only after Bind has stored price, which
				// materialsBind needs to derive the upgrade price. Its reply also replaces
				// whatever the passed entity put on the replacement side.
				if(typeNumber == 5){//更换套餐材料
					_Volley().volleyRequest_GET("/mobilehandle/materialcategory/clientchosematerial.ashx?" +
							"action=materialdetail&projectId=" + projectId + "&goodsId=" + goodsId + "&type=ercode&setmealtype=0&regionmaterilid=" + regionmaterilid, 355, this);
				}
			} else {
				DialogBox.alert(this, object.getString("msg"));
			}
		} else if(tag == 355){
			JSONObject object = Utils.jsonIsTrue(result);
			if(object.getIntValue("status") == 200){
				materialsBind(result);
			} else {
				DialogBox.alert(this, object.getString("msg"));
			}
		} else if(tag == 20872){
			JSONObject object = Utils.jsonIsTrue(result);
			if(object.getIntValue("status") == 200){
				// On success, a broadcast with action area_marking carries selectIndex so a
				// listener can mark that list item, then this screen closes.
				Intent intent = new Intent();
				intent.putExtra("selectIndex", selectIndex);
				intent.setAction("area_marking");
				sendBroadcast(intent);

				if(typeNumber == 1){
					// Only for type 1 does this also ask SysApplication to remove
					// MealMaterialReplacementActivity.
					SysApplication.getInstance().removeActivity(MealMaterialReplacementActivity.class);
				}

				ToastUtils.showShortCenterToast(this, object.getString("msg"));
				finish();
			} else if(object.getIntValue("status") == 503){
				// Status 503 opens the region dialog. Its submit resends with the chosen region
				// ids and isConfirm=1, and floorId and selectType are not used.
				new RegionalSynUtils(this).builder(1).getShareDialog(result, new RegionalSynUtils.OperationRegional(){
					@Override public void submit(String regionIds, String floorId, int selectType){
						_GetSubmit(regionIds, 1, 0);
					}
				},projectId).show();
			}else if(object.getIntValue("status") == 504){
				// Status 504 asks for confirmation. Both buttons resend with no region ids and
				// isConfirm 0; Cancel sends confirmPositionType 2 and Confirm sends 1.
				AlertDialog dialog = new AlertDialog(this);
				dialog.builder();
				dialog.setTitle("[" + this.getResources().getString(R.string.activity_name) + "]")
						.setMsg(object.getString("msg")).setCancelable(false)
						.setNegativeButton("取消", new View.OnClickListener(){
							@Override public void onClick(View v){
								_GetSubmit("", 0, 2);
							}
						}).setPositiveButton("确认", new View.OnClickListener(){
					@Override public void onClick(View v){
						_GetSubmit("", 0, 1);
					}
				});
				dialog.show();
			} else {
				DialogBox.alert(this, object.getString("msg"));
			}
		}
	}

	@Override public void onFailure(Object result, int tag){
		setLoadingDiaLog(false);
		// Hides the loading dialog and leaves reporting of the failure to
		// Config.setRequestFailure.
		Config.setRequestFailure(this, result);
	}

	@Override protected void onIntentClick(View view){
	}

	@Override protected void onBackClick(View view){
		finish();
	}

	@Override protected String setTitleString(){
		return "材料详情";
	}

	@Override public void onClick(View view){
		switch (view.getId()){
			// Subtracts one only when the result stays at or above 0.1. For example, 3.5 becomes
			// 2.5, but 1.05 would give 0.05 and 0.6 would give −0.4, so both clicks do nothing.
			case R.id.iv_subtract://减少
				double sub_count_field = 0;
				try {
					sub_count_field = Utils.setDouble(mInputCountEdit.getText().toString());
				} catch (NumberFormatException e) {
					e.printStackTrace();
					// If parsing throws NumberFormatException, the click is ignored here and
					// likewise in the add case.
					return;
				}
				if(sub_count_field != 1){
					if(DoubleArithUtil.sub(sub_count_field, 1) >= 0.1){
						mInputCountEdit.setText(DoubleArithUtil.sub(sub_count_field, 1) + "");
					}
				}
				break;
			case R.id.iv_add://增加
				double add_count_field = 0;
				try {
					add_count_field = Utils.setDouble(mInputCountEdit.getText().toString());
				} catch (NumberFormatException e) {
					e.printStackTrace();
					break;
				}
				// A value of −1 jumps straight to 1, and any other value goes up by one, for
				// example 2.5 to 3.5. Setting the text fires AttTextWatcher, which refreshes the
				// compensation.
				if(add_count_field == -1){
					mInputCountEdit.setText(DoubleArithUtil.add(add_count_field, 2) + "");
				}else{
					mInputCountEdit.setText(DoubleArithUtil.add(add_count_field, 1) + "");
				}
				break;

			case R.id.tv_check:
				// Types 3 and 2 only update the schedule through updatepackagemateriltime and skip
				// _GetSubmit's quantity checks. Type 2 also sends the remark under both the remark
				// and remarks keys.
				if(typeNumber == 3){
					Map<String, Object> param = new HashMap<>();
					param.put("sendtime", sendDateTv.getText().toString());
					param.put("setuptime", installDateTv.getText().toString());
					param.put("accepttime", checkDateTv.getText().toString());
					setLoadingDiaLog(true);
					_Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx?" +
							"action=updatepackagemateriltime&regionmaterilid=" + regionmaterilid + "&projectId=" + projectId, 20872, param, this);
				} else if(typeNumber == 2){
					Map<String, Object> param = new HashMap<>();
					param.put("sendtime", sendDateTv.getText().toString());
					param.put("setuptime", installDateTv.getText().toString());
					param.put("accepttime", checkDateTv.getText().toString());
					param.put("remark", mInputReplaceRemarkEdit.getText().toString());
					param.put("remarks", mInputReplaceRemarkEdit.getText().toString());
					setLoadingDiaLog(true);
					_Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx?" +
							"action=updatepackagemateriltime&regionmaterilid=" + regionmaterilid + "&projectId=" + projectId, 20872, param, this);
				} else {
					// Every other type submits the replacement with no region ids, isConfirm 0 and
					// confirmPositionType 0.
					_GetSubmit("", 0, 0);
				}
				break;

			case R.id.tv_send_date:
                Calendar srcalendar = Calendar.getInstance();
                DatePickerDialog srdialog = new DatePickerDialog(this, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener(){
                    public void onDateSet(DatePicker dp, int year, int monthOfYear, int dayOfMonth){
						// monthOfYear is zero-based, hence the +1. The parts are not zero-padded,
						// so the text has the form year-M-d.
						sendDateTv.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                    }
                }, srcalendar.get(Calendar.YEAR), srcalendar.get(Calendar.MONTH), srcalendar.get(Calendar.DAY_OF_MONTH));
                // Blocking descendant focus stops the picker's fields from taking keyboard input,
                // so the date can only be picked.
                srdialog.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                // The minimum is the current moment, so days before today cannot be picked. The
                // two pickers below follow the same pattern for the installation and acceptance
                // dates.
                srdialog.getDatePicker().setMinDate(srcalendar.getTimeInMillis()); //最小可选的日期
                srdialog.show();
				break;

			case R.id.tv_install_date:
                Calendar digalendar = Calendar.getInstance();
                DatePickerDialog digdialog = new DatePickerDialog(this, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener(){
                    public void onDateSet(DatePicker dp, int year, int monthOfYear, int dayOfMonth){
						installDateTv.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                    }
                }, digalendar.get(Calendar.YEAR), digalendar.get(Calendar.MONTH), digalendar.get(Calendar.DAY_OF_MONTH));
                digdialog.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                digdialog.getDatePicker().setMinDate(digalendar.getTimeInMillis()); //最小可选的日期
                digdialog.show();
				break;

			case R.id.tv_check_date:
                Calendar chcalendar = Calendar.getInstance();
                DatePickerDialog chdialog = new DatePickerDialog(this, R.style.DatePickerDialog, new DatePickerDialog.OnDateSetListener(){
                    public void onDateSet(DatePicker dp, int year, int monthOfYear, int dayOfMonth){
						checkDateTv.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                    }
                }, chcalendar.get(Calendar.YEAR), chcalendar.get(Calendar.MONTH), chcalendar.get(Calendar.DAY_OF_MONTH));
                chdialog.getDatePicker().setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                chdialog.getDatePicker().setMinDate(chcalendar.getTimeInMillis()); //最小可选的日期
                chdialog.show();
				break;
		}
	}

	/**
	 * 提交
	 */
	private void _GetSubmit(String regionOrFloorId, int isConfirm, int confirmPositionType){
		// The all-regions branch sends the goodsId field with no quantity, dates or remark and
		// shows no loading dialog. It ends in the same 20872 handling as the POST.
		if(useallregion == 1){
			_Volley().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?" +
					"action=changeregionmaterial&regionmaterilid=" + regionmaterilid + "&projectId=" + projectId +
					"&changegoodsid=" + goodsId + "&useallregion=1&version=1" +
					"&isconfirm=" + isConfirm + "&regionids=" + regionOrFloorId + "&confirmPositionType=" + confirmPositionType + "&checkPosition=1", 20872, this);
			return;
		}

		// The quantity must be non-empty, parse as a number and not equal 0. For example, "abc"
		// gets the format toast, while a negative value passes all three checks.
		if(mInputCountEdit.getText().length() == 0){
			ToastUtils.showShortCenterToast(this, "实际数量不能为空！");
			return;
		}

		try {
			if(Double.valueOf(mInputCountEdit.getText().toString()) == 0){
				ToastUtils.showShortCenterToast(this, "实际数量不能为0！");
				return;
			}
		} catch (Exception e) {
			ToastUtils.showShortCenterToast(this, "实际数量格式出错！");
			return;
		}

		// Dates, remark and the confirmation flags go in the form body, while the quantity and the
		// replacement id go in the query string.
		Map<String, Object> param = new HashMap<>();
		param.put("isconfirm", isConfirm + "");
		param.put("regionids", regionOrFloorId);
		param.put("sendtime", sendDateTv.getText().toString());
		param.put("setuptime", installDateTv.getText().toString());
		param.put("accepttime", checkDateTv.getText().toString());
		param.put("remark", mInputReplaceRemarkEdit.getText().toString());
		setLoadingDiaLog(true);
		_Volley().volleyStringRequest_POST("/mobileHandle/materialcategory/clientchosematerial.ashx?" +
				"action=changeregionmaterial&regionmaterilid=" + regionmaterilid + "&projectId=" + projectId +
				"&number=" + mInputCountEdit.getText().toString() + "&changegoodsid=" + entity.goodsId + "&version=1" + "&confirmPositionType=" + confirmPositionType + "&checkPosition=1"
				, 20872, param, this);
	}

	/**
	 * 绑定
	 */
	public void Bind(String Json){
		// data.omdata describes the original material. data.excessdata and data.changedata, read
		// further down, are used only when their flags are above 0.
		JSONObject object = JSON.parseObject(Json);
		JSONObject dataObject = JSON.parseObject(object.getString("data"));
		JSONObject olddataObject = JSON.parseObject(dataObject.getString("omdata"));

		ImagerLoaderUtil.getInstance(this).displayMyImage(olddataObject.getString("goodsimg"), originalIv, R.mipmap.icon_material_img);
		originalNameTv.setText(olddataObject.getString("goodsname"));
		originalSizeTv.setText("规格：" + olddataObject.getString("spec") + "（单位：" + olddataObject.getString("unitname") + "）");
		originalModelTv.setText("型号：" + olddataObject.getString("barcode"));
		originalBrandTv.setText("品牌：" + olddataObject.getString("brandname"));
		originalRemarkTv.setText(olddataObject.getString("remark"));
		// Pre-fills the remark box with the original remark, which the changedata block replaces
		// when change data is present.
		mInputReplaceRemarkEdit.setText(olddataObject.getString("remark"));

		overPrice = olddataObject.getDoubleValue("excessprice");
		price = olddataObject.getDoubleValue("price");
		count = olddataObject.getDoubleValue("total");

		// A count of 0 shows "∞" and leaves the quantity box as it is. Otherwise the box is
		// pre-filled with count, which fires the watcher using whatever upGradePrice holds at that
		// point.
		standardCountTv.setText(count + "");
		if(count != 0){
			mInputCountEdit.setText(count + "");
		} else {
			standardCountTv.setText("∞");
		}

		// The formula label follows count and type. With count > 0, type 2 shows upgrade×quantity
		// and other types show standard plus overage. With count ≤ 0 it shows upgrade×actual, and
		// type 3 always gets standard plus overage.
		if(count > 0){
			if(typeNumber == 2){
				mCompensationPriceTx.setText("(升级价x数量)");
			} else {
				mCompensationPriceTx.setText("(升级价x标配数+\n超量数x超量价)");
			}
		} else {
			mCompensationPriceTx.setText("(升级价x实际数)");
		}

		if(typeNumber == 3){
			mCompensationPriceTx.setText("(升级价x标配数+\n超量数x超量价)");
		}

		overPriceTv.setText("￥" + olddataObject.getString("excessprice"));

		mActualCountTx.setText(dataObject.getString("totalQuantity"));

		sendDateTv.setText(dataObject.getString("sendtime"));
		installDateTv.setText(dataObject.getString("setuptime"));
		checkDateTv.setText(dataObject.getString("accepttime"));

		// Overage money is the excess total times the overPrice read from omdata; for example, 3 ×
		// 8 gives ￥24. If the multiplication throws, the money label is left unchanged.
		if(dataObject.getIntValue("isexcessdata") > 0){
			JSONObject excessdataObject = JSON.parseObject(dataObject.getString("excessdata"));

			overCountTv.setText(excessdataObject.getString("total"));
			try {
				overMoneyTv.setText("￥" + DoubleArithUtil.mul(excessdataObject.getDouble("total"), overPrice));
			} catch (Exception e) {
				e.printStackTrace();
			}
			mExcessAmountLinear.setVisibility(View.VISIBLE);
		}

		// Change data replaces the replacement side together with overPrice and upGradePrice, so
		// later recomputation uses the replacement's prices.
		if(dataObject.getIntValue("ischangdata") > 0){
			JSONObject changedataObject = JSON.parseObject(dataObject.getString("changedata"));

			ImagerLoaderUtil.getInstance(this).displayMyImage(changedataObject.getString("goodsimg"), nowIv, R.mipmap.icon_material_img);
			nowNameTv.setText(changedataObject.getString("goodsname"));
			nowSizeTv.setText("规格：" + changedataObject.getString("spec") + "（单位：" + changedataObject.getString("unitname") + "）");
			nowModelTv.setText("型号：" + changedataObject.getString("barcode"));
			nowBrandTv.setText("品牌：" + changedataObject.getString("brandname"));
			nowRemarkTv.setText(changedataObject.getString("remark"));
			mInputReplaceRemarkEdit.setText(changedataObject.getString("remark"));

			overPrice = changedataObject.getDoubleValue("excessprice");
			mActualCountTx.setText(dataObject.getString("totalQuantity"));

			overPriceTv.setText("￥" + changedataObject.getString("excessprice"));
			upGradePrice = changedataObject.getDoubleValue("updateprice");
			upGradePriceTv.setText(changedataObject.getString("updateprice"));
			// This initial figure has no overage term: it is upGradePrice × min(totalQuantity,
			// count) when count > 0, and otherwise upGradePrice × totalQuantity. For example, with
			// count 10, total 12 and upgrade 5 it shows ￥50. Parse errors leave the label
			// unchanged.
			try {
				if(count > 0){
					if(Double.valueOf(dataObject.getString("totalQuantity")) > count){
						compensationPriceTv.setText("￥" + DoubleArithUtil.mul(upGradePrice, count));
					} else {
						compensationPriceTv.setText("￥" + DoubleArithUtil.mul(upGradePrice, Double.valueOf(dataObject.getString("totalQuantity"))));
					}
				} else {
					compensationPriceTv.setText("￥" + DoubleArithUtil.mul(upGradePrice, Double.valueOf(dataObject.getString("totalQuantity"))));
				}
			} catch (Exception e) {
			}

		} else {
			// Type 3 with no change data hides the replacement section entirely.
			if(typeNumber == 3){
				mChangeLinear.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 绑定更改的材料
	 */
	private void materialsBind(String Json){
		JSONObject object = JSON.parseObject(Json);
		JSONObject dataObject = JSON.parseObject(object.getString("data"));
		// Replaces goodsId with the id from the detail reply, so a later all-regions submit sends
		// this id.
		goodsId = dataObject.getIntValue("id") + "";

		ImagerLoaderUtil.getInstance(this).displayMyImage(dataObject.getString("imgPath"), nowIv, R.mipmap.icon_material_img);
		nowNameTv.setText(dataObject.getString("name"));
		nowSizeTv.setText("规格：" + dataObject.getString("spec") + "（单位：" + dataObject.getString("unitName") + "）");
		nowModelTv.setText("型号：" + dataObject.getString("barCode"));
		nowBrandTv.setText("品牌：" + dataObject.getString("brandname"));

		// The upgrade price is the sale price minus the standard price stored by Bind; for
		// example, 120 − 100 gives 20.
		upGradePrice = DoubleArithUtil.sub(dataObject.getDoubleValue("salePrice"), price);
		upGradePriceTv.setText("￥" + upGradePrice);

		// Setting the quantity fires the watcher, so the compensation is recomputed with the new
		// upgrade price.
		mInputCountEdit.setText(dataObject.getDoubleValue("number") + "");
	}

	/**
	 * Only gaining focus does anything here; losing focus leaves the text and the label as they
	 * are.
	 */
	@Override public void onFocusChange(View v, boolean hasFocus){
		String countText = mInputCountEdit.getText().toString();
		if(hasFocus){// 此处为得到焦点时的处理内容
			// An empty, non-numeric or non-positive quantity is cleared when focus arrives, so the
			// user starts typing from blank. Otherwise all of the text is selected for replacement.
			double tempValue;
			try {
				tempValue = countText.length() == 0 ? 0 : Double.valueOf(countText);
			} catch (NumberFormatException e) {
				tempValue = 0;
			}
			if(countText.length() == 0 || tempValue <= 0){
				mInputCountEdit.setText("");
			} else {
				mInputCountEdit.setSelectAllOnFocus(true);
				mInputCountEdit.selectAll();
				try {
					// With count ≤ 0 there is no standard quantity, so every unit is charged at
					// upGradePrice; for example, 4 × 20 gives ￥80.
					if(count > 0){
						if(Double.valueOf(mInputCountEdit.getText().toString()) > count){
							// When focus arrives this recomputes the total, multiplying
							// upGradePrice by the standard count and then adding the
							// overage part.
							compensationPriceTv
									.setText("￥" + DoubleArithUtil.add(DoubleArithUtil.mul(upGradePrice, count),
											DoubleArithUtil.mul(DoubleArithUtil.sub(Double.valueOf(mInputCountEdit.getText().toString()), count), overPrice)));
						} else {
							compensationPriceTv.setText("￥" + DoubleArithUtil.mul(upGradePrice, Double.valueOf(mInputCountEdit.getText().toString())));
						}
					} else {
						compensationPriceTv.setText("￥" + DoubleArithUtil.mul(upGradePrice, Double.valueOf(mInputCountEdit.getText().toString())));
					}
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * All three callbacks run the same compensation formula over their text argument. The
	 * constructor-style count parameter shadows the field, which is why the field is reached
	 * through MealReplaceDetailActivity.this. Empty or non-numeric text makes Double.valueOf
	 * throw, and the exception is swallowed so the label keeps its last value.
	 */
	private class AttTextWatcher implements TextWatcher {

		/**
		 * Uses the text after the edit, so it covers the same value as afterTextChanged.
		 */
		@Override public void onTextChanged(CharSequence s, int start, int before, int count){
			try {
				if(MealReplaceDetailActivity.this.count > 0){
					if(Double.valueOf(s.toString()) > MealReplaceDetailActivity.this.count){
						compensationPriceTv.setText("￥" + DoubleArithUtil.add(DoubleArithUtil.mul(upGradePrice, MealReplaceDetailActivity.this.count),
								DoubleArithUtil.mul(DoubleArithUtil.sub(Double.valueOf(s.toString()), MealReplaceDetailActivity.this.count), overPrice)));
					} else {
						compensationPriceTv.setText("￥" + DoubleArithUtil.mul(upGradePrice, Double.valueOf(s.toString())));
					}
				} else {
					compensationPriceTv.setText("￥" + DoubleArithUtil.mul(upGradePrice, Double.valueOf(s.toString())));
				}
			} catch (Exception e) {
			}
		}

		/**
		 * Works on the text before the edit. When the new text does not parse, for example after
		 * the box is cleared, the label keeps the figure computed here from the old text.
		 */
		@Override public void beforeTextChanged(CharSequence s, int start, int count, int after){
			try {
				if(MealReplaceDetailActivity.this.count > 0){
					if(Double.valueOf(s.toString()) > MealReplaceDetailActivity.this.count){
						compensationPriceTv.setText("￥" + DoubleArithUtil.add(DoubleArithUtil.mul(upGradePrice, MealReplaceDetailActivity.this.count),
								DoubleArithUtil.mul(DoubleArithUtil.sub(Double.valueOf(s.toString()), MealReplaceDetailActivity.this.count), overPrice)));
					} else {
						compensationPriceTv.setText("￥" + DoubleArithUtil.mul(upGradePrice, Double.valueOf(s.toString())));
					}
				} else {
					compensationPriceTv.setText("￥" + DoubleArithUtil.mul(upGradePrice, Double.valueOf(s.toString())));
				}
			} catch (Exception e) {
			}
		}

		/**
		 * The last callback for an edit, so when the new text parses, its figure is the one that
		 * remains shown.
		 */
		@Override public void afterTextChanged(Editable s){
			try {
				if(MealReplaceDetailActivity.this.count > 0){
					if(Double.valueOf(s.toString()) > MealReplaceDetailActivity.this.count){
						compensationPriceTv.setText("￥" + DoubleArithUtil.add(DoubleArithUtil.mul(upGradePrice, MealReplaceDetailActivity.this.count),
								DoubleArithUtil.mul(DoubleArithUtil.sub(Double.valueOf(s.toString()), MealReplaceDetailActivity.this.count), overPrice)));
					} else {
						compensationPriceTv.setText("￥" + DoubleArithUtil.mul(upGradePrice, Double.valueOf(s.toString())));
					}
				} else {
					compensationPriceTv.setText("￥" + DoubleArithUtil.mul(upGradePrice, Double.valueOf(s.toString())));
				}
			} catch (Exception e) {
			}
		}

	}
}

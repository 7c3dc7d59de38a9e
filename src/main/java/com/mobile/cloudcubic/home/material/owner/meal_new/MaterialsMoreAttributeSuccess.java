/*
 * Shows one material's details in a popup anchored at the bottom of the screen. The constructor
 * inflates the popup layout and creates a loading dialog. init then builds and shows the
 * PopupWindow, and getData starts a GET request whose answer fills the popup with label and value
 * rows. Calls must come in that order, because setContent writes into detailsLinear, which only
 * init sets. Both init and getData return this, so they can be chained after the constructor. The
 * object is its own click listener, closing the popup from the back view, and its own network
 * callback for request code 355.
 */
package com.mobile.cloudcubic.home.material.owner.meal_new;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.home.coordination.process.utils.ViewUtils;
import com.mobile.cloudcubic.home.design.details.contract.ContractConfigView;
import com.mobile.cloudcubic.network.HttpClientManager;
import com.mobile.cloudcubic.network.HttpManagerIn;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.LoadingDialog;

/**
 * 新套餐列表物料详情
 */
public class MaterialsMoreAttributeSuccess implements View.OnClickListener,HttpManagerIn {
	private Activity mContext;
	private PopupWindow mPopupWindow;
	private View mPopupView;
	private LoadingDialog mDialog;
	private View backTx;
	private int goodsid;
	private LinearLayout detailsLinear;//数据填充的容器
	/**
	 * The layout is inflated through the application context's inflater with no parent. Its child
	 * views are looked up later, in init.
	 */
	public MaterialsMoreAttributeSuccess(Activity mContext){
		this.mContext = mContext;
		mDialog = new LoadingDialog(mContext,R.style.LodingDialogStyle);
		mPopupView = ((LayoutInflater) mContext.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.home_material_owner_meal_new_standard_confirm_details_materials_more_activity, null);
	}
	/**
	 * Call this once before getData. It wires the back view, caches the row container, sizes the
	 * popup with Utils.getUISize at factor 1.0 and DynamicView.dynamicHeight, and shows it at the
	 * bottom of parentView's window.
	 */
	public MaterialsMoreAttributeSuccess init(View parentView){
		backTx = mPopupView.findViewById(R.id.back_tx);
		backTx.setOnClickListener(this);
        detailsLinear=(LinearLayout)mPopupView.findViewById(R.id.details_linear);
		mPopupWindow = new PopupWindow(mPopupView, Utils.getUISize(mContext, 1.0) ,DynamicView.dynamicHeight(mContext));
		mPopupWindow.setAnimationStyle(R.style.acceptance_pop_anim);
		// A focusable popup that is also outside-touchable and has a background drawable can be
		// closed by touches outside it and by the back key.
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());//点击别的地方消失
		mPopupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
		return this;
	}
	//获取物料详情
	public MaterialsMoreAttributeSuccess getData(int goodsid){
		this.goodsid=goodsid;
		// The loading dialog is shown before the request, and both callbacks dismiss it. The goods
		// id is appended to the query, and request code 355 routes the answer to setContent in
		// onSuccess.
		mDialog.show();
		HttpClientManager.getInstance().volleyRequest_GET("/mobileHandle/materialcategory/clientchosematerial.ashx?action=getgoodsdetail&projectId=1209867&goodsid="+goodsid,355,this);
		return this;
	}



	@Override
	public void onClick(View v) {
		// Only the back view is registered with this listener, so clicks with any other id are
		// ignored.
		if (v.getId() == R.id.back_tx){
			mPopupWindow.dismiss();
		}
	}

	@Override
	public void onSuccess(String result, int requestCode) {
		// The dialog is dismissed before the request code is checked, so it closes for every code,
		// not only 355.
		mDialog.dismiss();
		if(requestCode==355){
			setContent(result);
		}
	}

	@Override
	public void onFailure(Object error, int requestCode) {
		// The context and the raw error object are passed to Config.setRequestFailure. The popup
		// stays open with its rows unfilled.
		mDialog.dismiss();
		Config.setRequestFailure(mContext, error);
	}
	private void setContent(String result){
		// Utils.jsonIsTrue turns the raw response into a JSONObject. Only status 200 fills rows;
		// any other status shows the msg field as a short centered toast.
		JSONObject object=Utils.jsonIsTrue(result);
		if(object.getIntValue("status")==200){
			// The data field is read as a string and parsed again into an object, and each row
			// below reads one named key from it.
			JSONObject data=JSON.parseObject(object.getString("data"));
			//名称
			detailsLinear.addView(ContractConfigView.getDetailsGroup(mContext,"名称                  ",data.getString("goodsname")));
			// Each detail row is followed by a divider from ViewUtils.getLeftLinesView, sized with
			// Utils.getUISize at factor 0.03. Rows are added in a fixed order, from name down to
			// material property.
			detailsLinear.addView(ViewUtils.getLeftLinesView(mContext, Utils.getUISize(mContext, 0.03)));
			//编号
			detailsLinear.addView(ContractConfigView.getDetailsGroup(mContext,"编号                  ",data.getString("number")));
			detailsLinear.addView(ViewUtils.getLeftLinesView(mContext, Utils.getUISize(mContext, 0.03)));
			//类别
			detailsLinear.addView(ContractConfigView.getDetailsGroup(mContext,"类别                  ",data.getString("categoryname")));
			detailsLinear.addView(ViewUtils.getLeftLinesView(mContext, Utils.getUISize(mContext, 0.03)));
			//规格
			detailsLinear.addView(ContractConfigView.getDetailsGroup(mContext,"规格                  ",data.getString("spec")));
			detailsLinear.addView(ViewUtils.getLeftLinesView(mContext, Utils.getUISize(mContext, 0.03)));
			//型号
			detailsLinear.addView(ContractConfigView.getDetailsGroup(mContext,"型号                  ",data.getString("barcode")));
			detailsLinear.addView(ViewUtils.getLeftLinesView(mContext, Utils.getUISize(mContext, 0.03)));
			//单位
			detailsLinear.addView(ContractConfigView.getDetailsGroup(mContext,"单位                  ",data.getString("unitname")));
			detailsLinear.addView(ViewUtils.getLeftLinesView(mContext, Utils.getUISize(mContext, 0.03)));
			//品牌
			detailsLinear.addView(ContractConfigView.getDetailsGroup(mContext,"品牌                  ",data.getString("brandname")));
			detailsLinear.addView(ViewUtils.getLeftLinesView(mContext, Utils.getUISize(mContext, 0.03)));
			//产地
			detailsLinear.addView(ContractConfigView.getDetailsGroup(mContext,"产地                  ",data.getString("locality")));
			detailsLinear.addView(ViewUtils.getLeftLinesView(mContext, Utils.getUISize(mContext, 0.03)));
			//供应商
			detailsLinear.addView(ContractConfigView.getDetailsGroup(mContext,"供应商               ",data.getString("supplierName")));
			detailsLinear.addView(ViewUtils.getLeftLinesView(mContext, Utils.getUISize(mContext, 0.03)));
			//批次
			detailsLinear.addView(ContractConfigView.getDetailsGroup(mContext,"批次                  ",data.getString("batchStr")));
			detailsLinear.addView(ViewUtils.getLeftLinesView(mContext, Utils.getUISize(mContext, 0.03)));
			//材料大类
			detailsLinear.addView(ContractConfigView.getDetailsGroup(mContext,"材料大类           ",data.getString("bigCategoryName")));
			detailsLinear.addView(ViewUtils.getLeftLinesView(mContext, Utils.getUISize(mContext, 0.03)));
			//材料属性
			detailsLinear.addView(ContractConfigView.getDetailsGroup(mContext,"材料属性           ",data.getString("propertyStr")));
			detailsLinear.addView(ViewUtils.getLeftLinesView(mContext, Utils.getUISize(mContext, 0.03)));


		}else{
			// No rows are added in this branch, so the popup keeps only its static layout.
			ToastUtils.showShortCenterToast(mContext,object.getString("msg"));
		}
	}
}

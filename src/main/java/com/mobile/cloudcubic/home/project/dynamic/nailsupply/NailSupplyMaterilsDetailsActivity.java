/*
 * Shows one material line of a supply order and lets the user edit its receipt records. onCreate
 * reads the order ids from the Intent, builds the detail URL once and requests it with flag 357.
 * Bind then fills the header views and refills the shared record list behind the adapter. A
 * pull-down or a "commodity_details" broadcast with isRefresh reloads the same URL. The adapter's
 * edit callback stores the row position and opens a dialog whose confirmed values go out as an
 * editsign request with flag 20872, and its success triggers another detail reload.
 */
package com.mobile.cloudcubic.home.project.dynamic.nailsupply;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mobile.cloudcubic.R;
import com.mobile.cloudcubic.basedata.BaseActivity;
import com.mobile.cloudcubic.home.project.dynamic.bean.FileProjectDynamic;
import com.mobile.cloudcubic.home.project.dynamic.nailsupply.adapter.MaterilsDetailsAdapter;
import com.mobile.cloudcubic.home.project.dynamic.orderactivity.entity.OrderConfirmRemark;
import com.mobile.cloudcubic.utils.Config;
import com.mobile.cloudcubic.utils.DynamicView;
import com.mobile.cloudcubic.utils.ScrollConstants;
import com.mobile.cloudcubic.utils.Utils;
import com.mobile.cloudcubic.utils.assist.DialogBox;
import com.mobile.cloudcubic.utils.assist.DoubleArithUtil;
import com.mobile.cloudcubic.utils.assist.ImagerLoaderUtil;
import com.mobile.cloudcubic.utils.assist.ToastUtils;
import com.mobile.cloudcubic.widget.dialog.AlertDialog;
import com.mobile.cloudcubic.widget.view.ListViewScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能:钉单详情 -- 货品详情
 */
public class NailSupplyMaterilsDetailsActivity extends BaseActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ScrollView>,MaterilsDetailsAdapter.EditInter,View.OnFocusChangeListener{

	@Override
	protected void onIntentClick(View view) {

	}

	@Override
	protected String setTitleString() {
		return "材料详情";
	}

	private ImageView iv_commodity_pic;
	private TextView tv_commodity_name;
	private TextView tv_commodity_number;
	private TextView tv_commodity_size;
	private TextView tv_commodity_brand;
	private TextView tv_commodity_order_count;
	private TextView tv_commodity_class;
	private TextView tv_commodity_price;
	private TextView tv_commodity_price_count;
	private TextView tv_commodity_remark;
	private TextView tv_commodity_product_area;
	private TextView tv_commodity_unit;
	private TextView tv_commodity_suplierName;
	private TextView tv_commodity_deliver_count;
	/**
	 * Declared as a TextView despite the prefix. It holds totalSignQty, the quantity already
	 * signed, which the quantity check and the numberCount extra read back as a number.
	 */
	private TextView et_commodity_check_count;
	/**
	 * Holds totalSignAmount, the amount already signed, which the amount check in the edit dialog
	 * adds to the typed amount.
	 */
	private TextView tv_commodity_deliver_money;
	private TextView tv_commodit_type;

	private ListViewScroll recyvCommodity;

	private PullToRefreshScrollView mScrollView;

	private MaterilsDetailsAdapter mCommodityAdapter;

	/**
	 * The same list instance is handed to the adapter, so Bind clears and refills it in place
	 * rather than replacing it; a new list would not be seen by the adapter.
	 */
	private List<OrderConfirmRemark> mCommodityList=new ArrayList<>();

	private Button btn_order_check;

	private BroadCast mBroadReceiver;

	private int projectId;
	private int orderId;
	private int id;
	private int commodityId;
	/**
	 * Read from the Intent with a default of 0; a value of 1 keeps the sign button hidden even
	 * when the record is not yet confirmed.
	 */
	private int isExamine;

	/**
	 * Only the base of the query. onCreate appends the ids exactly once, and every later reload
	 * reuses the completed string.
	 */
	private String urlPath="/newmobilehandle/JGHandler.ashx?action=goodsdetail&projectid=";


	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		setContentView(R.layout.home_project_dynamic_nailsupply_materilsdetail_activity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isExamine=getIntent().getIntExtra("isExamine",0);
		projectId=getIntent().getIntExtra("projectId",0);
		orderId=getIntent().getIntExtra("orderId",0);
		id=getIntent().getIntExtra("id",0);
		// The Intent key is "goodsId", but the value is kept as commodityId and forwarded under
		// the "commodityId" key.
		commodityId=getIntent().getIntExtra("goodsId",0);
		// For example, projectId 5, orderId 7, goodsId 9 and id 11 give
		// "...goodsdetail&projectid=5&orderid=7&goodsid=9&orderdetailid=11".
		urlPath+=projectId+"&orderid="+orderId+"&goodsid="+commodityId+"&orderdetailid="+id;
		// Views and the adapter must exist before the request is sent, because onSuccess calls
		// Bind and Bind writes into them.
		initViews();
		setLoadingDiaLog(true);
		_Volley().volleyRequest_GET(urlPath,357,this);
	}

	private void initViews() {

        // Registered here and unregistered in onDestroy; the two calls are kept as a pair for the
        // Activity's lifetime.
        mBroadReceiver=new BroadCast();
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("commodity_details");
        registerReceiver(mBroadReceiver, myIntentFilter);

		mScrollView = (PullToRefreshScrollView) findViewById(R.id.plsv_order);
		// Both pull directions are enabled, but only a pull-down reloads; a pull-up just ends the
		// indicator because nothing is paged.
		ScrollConstants.setScrollInit(mScrollView, PullToRefreshBase.Mode.BOTH,false);
		mScrollView.setOnRefreshListener(this);

		iv_commodity_pic=(ImageView)findViewById(R.id.iv_commodity_pic);
		tv_commodity_name=(TextView)findViewById(R.id.tv_commodity_name);
		tv_commodity_number=(TextView)findViewById(R.id.tv_commodity_number);
		tv_commodity_size=(TextView)findViewById(R.id.tv_commodity_size);
		tv_commodit_type=(TextView)findViewById(R.id.tv_commodit_type);
		tv_commodity_brand=(TextView)findViewById(R.id.tv_commodity_brand);
		tv_commodity_class=(TextView)findViewById(R.id.tv_commodity_class);
		tv_commodity_product_area=(TextView)findViewById(R.id.tv_commodity_product_area);
		tv_commodity_unit=(TextView)findViewById(R.id.tv_commodity_unit);
		tv_commodity_order_count=(TextView)findViewById(R.id.tv_commodity_order_count);
		tv_commodity_price=(TextView)findViewById(R.id.tv_commodity_price);
		tv_commodity_price_count=(TextView)findViewById(R.id.tv_commodity_price_count);
		tv_commodity_deliver_count=(TextView)findViewById(R.id.tv_commodity_deliver_count);
		tv_commodity_deliver_money=(TextView)findViewById(R.id.tv_commodity_deliver_money);
		tv_commodity_suplierName=(TextView)findViewById(R.id.tv_commodity_suplierName);
		tv_commodity_remark=(TextView)findViewById(R.id.tv_commodity_remark);
		et_commodity_check_count=(TextView) findViewById(R.id.et_commodity_check_count);
		btn_order_check=(Button)findViewById(R.id.btn_order_check);

		btn_order_check.setOnClickListener(this);

		recyvCommodity=(ListViewScroll)findViewById(R.id.commodity_list);
		ScrollConstants.setListViewEmpty(recyvCommodity,this);
		mCommodityAdapter=new MaterilsDetailsAdapter(this,mCommodityList);
		recyvCommodity.setAdapter(mCommodityAdapter);
		// The adapter calls back onClickEdit with the index of the tapped record in
		// mCommodityList.
		mCommodityAdapter.setEdit(this);
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadReceiver);
    }

    @Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        setLoadingDiaLog(true);
		_Volley().volleyRequest_GET(urlPath, 357, this);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// There is no further page to load, so only the refresh animation is stopped.
		this.mScrollView.onRefreshComplete();
	}

	@Override
	public void onSuccess(String result, int flag) {
        setLoadingDiaLog(false);
		this.mScrollView.onRefreshComplete();
		// The status is checked before the flag. A non-200 reply from either request shows the
		// server's msg in a dialog instead of binding or reloading.
		JSONObject jsonObject = Utils.jsonIsTrue(result);
		if (jsonObject.getIntValue("status") == 200) {
			if (flag == 357) {
                Bind(result);
			} else if(flag==20872){
				ToastUtils.showShortCenterToast(this,jsonObject.getString("msg"));
                setLoadingDiaLog(true);
				_Volley().volleyRequest_GET(urlPath, 357, this);
			}
		}else {
			DialogBox.alert(this,jsonObject.getString("msg"));
		}
	}

	@Override
	public void onFailure(Object error, int flag) {
        setLoadingDiaLog(false);
		this.mScrollView.onRefreshComplete();
		// Used for both the detail and the edit request; the loading dialog and the pull indicator
		// are cleared either way.
		ToastUtils.showShortToast(this, Config.RequestFailure);
	}

	@Override
	protected void onBackClick(View view) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.btn_order_check:
				// Both values are the qty and postQty strings written by Bind. Signing is refused
				// only when both the ordered and the delivered quantity are zero.
				if(Float.valueOf(tv_commodity_deliver_count.getText().toString())==0&&
						Float.valueOf(tv_commodity_order_count.getText().toString())==0){
					ToastUtils.showShortCenterToast(this,"发货或者订单数量是0，不能签收");
					break;
				}
				// numberCount is the already-signed quantity as a float. If that text does not
				// parse, the catch starts the same screen without the numberCount extra.
				try {
					startActivity(new Intent(this, MaterialsReceivingActivity.class)
						.putExtra("orderId", orderId)
						.putExtra("projectId", projectId)
						.putExtra("id", id)
						.putExtra("commodityId", commodityId)
						.putExtra("numberCount", Float.valueOf(et_commodity_check_count.getText().toString())));
				}catch (NumberFormatException e){
					e.printStackTrace();
					startActivity(new Intent(this, MaterialsReceivingActivity.class)
							.putExtra("orderId", orderId)
							.putExtra("projectId", projectId)
							.putExtra("id", id)
							.putExtra("commodityId", commodityId));
				}
				break;
			// These two ids belong to the edit dialog built in builder, which registers this
			// Activity as their click listener.
			case R.id.close_added_area_name_dialog:
				mDialog.cancel();
				break;
			case R.id.query_added_area_name_dialog:
				if(TextUtils.isEmpty(countEt.getText().toString().trim())){
					ToastUtils.showShortToast(this, "确认数量不能为空");
					break;
				}
				if (TextUtils.isEmpty(moneyEt.getText().toString().trim())) {
					ToastUtils.showShortToast(this, "确认数量不能为空");
					break;
				}
				// Only the positive button sends the edit. The negative button does nothing, so
				// the edit dialog stays open for another change.
				new AlertDialog(this).builder().setTitle("编辑确认")
						.setMsg("温馨提示：甲供单的材料收货明细只允许修改1次，请谨慎修改。")
						.setCancelable(false)
						.setPositiveButton("去修改", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								setLoadingDiaLog(true);
								// The record id comes from mCommodityList at the stored position,
								// and the raw texts of both fields are sent as qty and amount.
								_Volley().volleyRequest_GET("/newmobilehandle/JGHandler.ashx?action=editsign&projectid="+projectId+
														"&orderid="+orderId+
														"&signdetailid="+mCommodityList.get(position).id+
														"&qty="+countEt.getText().toString()+
														"&amount="+moneyEt.getText().toString(),
														20872,NailSupplyMaterilsDetailsActivity.this);
								// The edit dialog closes as soon as the request is issued; the
								// result arrives later in onSuccess under flag 20872.
								mDialog.cancel();
							}
						}).setNegativeButton("再想想", new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				}).show();
				break;
		}
	}

	private Dialog mDialog;
	private EditText countEt;
	private EditText moneyEt;
	@Override
	public void onClickEdit(int position) {
		// The position must be stored before builder runs, because builder and the confirm handler
		// both index mCommodityList with it.
		this.position=position;
		builder();
	}

	private void Bind(String result){
		// The reply's data field is read as a string and parsed again; all header fields and the
		// rows come from that inner object.
		String dataJson = JSON.parseObject(result).getString("data");
		JSONObject jsonObject=JSON.parseObject(dataJson);
		ImagerLoaderUtil.getInstance(this).displayMyImage(jsonObject.getString("goodsPicture"),
				iv_commodity_pic,R.mipmap.icon_material_img);
		tv_commodity_name.setText(jsonObject.getString("j_name"));
		tv_commodity_number.setText(jsonObject.getString("j_number"));
		tv_commodity_size.setText(jsonObject.getString("j_spec"));
		tv_commodit_type.setText(jsonObject.getString("j_barCode"));
		tv_commodity_brand.setText(jsonObject.getString("brandname"));
		tv_commodity_class.setText(jsonObject.getString("categoryName"));
		tv_commodity_product_area.setText(jsonObject.getString("locality"));
		tv_commodity_unit.setText(jsonObject.getString("unitName"));
		tv_commodity_order_count.setText(jsonObject.getString("qty"));
		tv_commodity_price.setText(jsonObject.getString("salePrice"));
		tv_commodity_price_count.setText(jsonObject.getString("totalAmount"));
		tv_commodity_deliver_count.setText(jsonObject.getString("postQty"));
		et_commodity_check_count.setText(jsonObject.getString("totalSignQty"));
		tv_commodity_deliver_money.setText(jsonObject.getString("totalSignAmount"));
		tv_commodity_suplierName.setText(jsonObject.getString("suplierName"));
		tv_commodity_remark.setText("备注："+jsonObject.getString("remarks"));

		// The list is cleared before refilling so that each reload replaces the rows instead of
		// appending duplicates.
		mCommodityList.clear();
		String rowsJson = jsonObject.getString("rows");
		JSONArray rowsArray=JSON.parseArray(rowsJson);
		// A missing or null rows array leaves the list empty, and the adapter is still notified so
		// old rows disappear.
		if(rowsArray!=null){
			for (int i = 0; i < rowsArray.size(); i++) {
				String rowsString = rowsArray.get(i).toString();
				JSONObject rowObject=JSON.parseObject(rowsString);
				if (rowObject!=null){
					OrderConfirmRemark mOrder=new OrderConfirmRemark();
					mOrder.id=rowObject.getIntValue("id");
					mOrder.signDate=rowObject.getString("date");
					mOrder.status=rowObject.getIntValue("status");
					mOrder.isEdit=rowObject.getIntValue("isEdit");
					mOrder.createTime=rowObject.getString("createTime");
					mOrder.createName=rowObject.getString("personnelName");
					mOrder.imgUrl=rowObject.getString("writestr");
					mOrder.signName=rowObject.getString("receiver");
					mOrder.Avatars=rowObject.getString("avatars");
					mOrder.count=rowObject.getString("signQty");
					mOrder.remark=rowObject.getString("remark");
					mOrder.signAmount=rowObject.getString("signAmount");

					String imgJson=rowObject.getString("pathRows");
					JSONArray imgArray=JSON.parseArray(imgJson);

					// imageRows is always set, even when pathRows is absent, so each record has a
					// non-null, possibly empty, image list.
					mOrder.imageRows=new ArrayList<>();
					if(imgArray!=null){
						for (int j = 0; j < imgArray.size(); j++) {
							String ImgString=imgArray.get(j).toString();
							JSONObject imgRowObject=JSON.parseObject(ImgString);
							if(imgRowObject!=null){
								FileProjectDynamic mImage=new FileProjectDynamic();
								mImage.url=imgRowObject.getString("path");
								mOrder.imageRows.add(mImage);

							}
						}
					}
					mCommodityList.add(mOrder);
				}
			}
		}
		mCommodityAdapter.notifyDataSetChanged();
		// For example, isConfirm 0 with isExamine 0 shows the button, isConfirm 0 with isExamine 1
		// hides it, and any non-zero isConfirm hides it.
		int isConfirm=jsonObject.getIntValue("isConfirm");
		if(isConfirm==0){
			btn_order_check.setVisibility(View.VISIBLE);
			if(isExamine==1){
				btn_order_check.setVisibility(View.GONE);
			}
		}else{
			btn_order_check.setVisibility(View.GONE);
		}
	}

	private void builder() {
		// A new dialog is inflated on every edit, and countEt and moneyEt are reassigned to its
		// fields, which the confirm handler then reads.
		View inflate = LayoutInflater.from(this).inflate(R.layout.home_project_dynamic_nailsupply_materilsdetail_dialog, null);
		ImageView closeView = (ImageView) inflate.findViewById(R.id.close_added_area_name_dialog);
		countEt = (EditText) inflate.findViewById(R.id.edit_count);
		moneyEt = (EditText) inflate.findViewById(R.id.edit_money);
		countEt.setOnFocusChangeListener(this);
		moneyEt.setOnFocusChangeListener(this);
		Button submitView = (Button) inflate.findViewById(R.id.query_added_area_name_dialog);
		mDialog = new Dialog(this, R.style.AlertDialogStyle);
		mDialog.setContentView(inflate);
		mDialog.setCancelable(false);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
		closeView.setOnClickListener(this);
		submitView.setOnClickListener(this);
		// The fields are prefilled from the selected record before the TextWatchers are attached,
		// so the prefill does not recompute the amount.
		countEt.setText(mCommodityList.get(position).count);
		// Each field is tagged with itself so that onFocusChange can get the EditText back through
		// getTag.
		countEt.setTag(countEt);
		Utils.setEditCursorLast(countEt);
		moneyEt.setText(mCommodityList.get(position).signAmount);
		moneyEt.setTag(moneyEt);
		Utils.setEditCursorLast(moneyEt);
		countEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(s.toString())) {
					return;
				}
				try {
					// The field turns red when the already-signed quantity plus the typed quantity
					// exceeds the ordered quantity. For example, signed 8 and ordered 10: typing 3
					// gives 11 > 10, red; typing 2 gives 10, normal.
					if ((Float.valueOf(et_commodity_check_count.getText().toString()) + Float.valueOf(s.toString()))
							> (Float.valueOf(tv_commodity_order_count.getText().toString()))
							&& Float.valueOf(s.toString()) > 0) {
						countEt.setTextColor(getResources().getColor(R.color.Orange_Red_Label_Prompt));
						countEt.setBackgroundResource(R.drawable.munifamepic_shape_red);
						// Padding is set again after each background change, since changing the
						// background can reset the view's padding.
						DynamicView.dynamicPadding(Utils.dip2px(NailSupplyMaterilsDetailsActivity.this, 10), 0, 0, 0, countEt);
					} else {
						countEt.setTextColor(getResources().getColor(R.color.wuse41));
						countEt.setBackgroundResource(R.drawable.munifamepic);
						DynamicView.dynamicPadding(Utils.dip2px(NailSupplyMaterilsDetailsActivity.this, 10), 0, 0, 0, countEt);
					}
					// The amount is recomputed as unit price times the typed quantity. Setting
					// moneyEt fires its own watcher, which then recolours the amount field.
					moneyEt.setText("" + DoubleArithUtil.mul(Float.valueOf(tv_commodity_price.getText().toString()),
							Float.valueOf(s.toString())));
				}catch (NumberFormatException e){
					e.printStackTrace();
				}
				Utils.setEditCursorLast(moneyEt);
			}
		});
		moneyEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// An emptied amount field is rewritten as "0". That setText fires this watcher
				// again with "0", which then goes through the check below.
				if (TextUtils.isEmpty(s.toString())) {
					moneyEt.setText("0");
					return;
				}
				try {
					// This is the same rule as for quantity, applied to money: the already-signed
					// amount plus the typed amount is compared with the line's totalAmount.
					if ((Float.valueOf(tv_commodity_deliver_money.getText().toString()) + Float.valueOf(s.toString()))
							> (Float.valueOf(tv_commodity_price_count.getText().toString()))
							&& Float.valueOf(s.toString()) > 0) {
						moneyEt.setTextColor(getResources().getColor(R.color.Orange_Red_Label_Prompt));
						moneyEt.setBackgroundResource(R.drawable.munifamepic_shape_red);
						DynamicView.dynamicPadding(Utils.dip2px(NailSupplyMaterilsDetailsActivity.this, 10), 0, 0, 0, moneyEt);
					} else {
						moneyEt.setTextColor(getResources().getColor(R.color.wuse41));
						moneyEt.setBackgroundResource(R.drawable.munifamepic);
						DynamicView.dynamicPadding(Utils.dip2px(NailSupplyMaterilsDetailsActivity.this, 10), 0, 0, 0, moneyEt);
					}
				}catch (NumberFormatException e){
					e.printStackTrace();
				}
			}
		});
	}

	class BroadCast extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// A reload happens only for this action and only when the isRefresh extra is true.
			if(intent.getAction().equals("commodity_details")){
				boolean isRefresh=intent.getBooleanExtra("isRefresh",false);
				if(isRefresh){
                    setLoadingDiaLog(true);
					_Volley().volleyRequest_GET(urlPath,357,NailSupplyMaterilsDetailsActivity.this);
				}
			}
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// The tag set in builder gives back the focused field. Gaining focus selects all text so
		// typing replaces it, and losing focus turns an empty field into "0".
		EditText editText= (EditText) v.getTag();
		if(hasFocus){
			Selection.selectAll(editText.getText());
		}else{
			if (TextUtils.isEmpty(editText.getText().toString())) {
				editText.setText("0");
			}
		}
	}

	/**
	 * This is the index into mCommodityList of the record being edited, set by onClickEdit.
	 */
	private int position;

}
